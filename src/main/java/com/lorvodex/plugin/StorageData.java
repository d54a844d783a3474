/*
 * Cordova plugin that writes and deletes string entries in the app's default SharedPreferences.
 * set stores every key of a JSON object, converting each value to its string form, and remove
 * deletes each key passed as an argument; both reply 1. The preferences handle is fetched on first
 * use and kept in _sPref for later calls.
 */
package com.lorvodex.plugin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageData extends CordovaPlugin {
  public static final String TAG = "StorageData";
  private static final String ACTION_SET = "set";
  private static final String ACTION_REMOVE = "remove";
  private SharedPreferences _sPref;

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    if (ACTION_SET.equals(action)) {
      JSONObject params = args.getJSONObject(0);
      JSONArray keyJsonArr = params.names();

      if (this._sPref == null) {
        this._sPref = PreferenceManager.getDefaultSharedPreferences(this.cordova.getActivity());
      }

      SharedPreferences.Editor ed = this._sPref.edit();

      // names() is null for an empty object, which stores nothing.
      for (int i = 0; keyJsonArr != null && i < keyJsonArr.length(); i++) {
        // Every value is stored as a string: {"count": 5, "on": true} stores "5" and "true", and a
        // nested object is stored as its JSON text.
        ed.putString(keyJsonArr.getString(i), params.get(keyJsonArr.getString(i)).toString());
      }

      // apply writes to disk asynchronously, so success is sent before the write finishes, though
      // the new values are readable at once.
      ed.apply();

      callbackContext.success(1);
      return true;
    }

    if (ACTION_REMOVE.equals(action)) {
      int argsLength = args.length();

      // With no arguments nothing is touched, yet the call still replies 1.
      if (argsLength > 0) {
        if (this._sPref == null) {
          this._sPref = PreferenceManager.getDefaultSharedPreferences(this.cordova.getActivity());
        }

        SharedPreferences.Editor ed = this._sPref.edit();

        for (int i = 0; i < argsLength; i++) {
          ed.remove(args.getString(i));
        }

        ed.apply();
      }

      callbackContext.success(1);

      return true;
    }

    callbackContext.error("Unimplemented method: " + action);

    return false;
  }
}
