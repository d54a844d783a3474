/*
 * Cordova plugin that drives VK SDK login from JavaScript. init configures the SDK with an app id,
 * login starts the SDK's login flow with the given permission scopes, and logout ends the session.
 * The login result returns through onActivityResult, where the SDK callback replies with email,
 * user_id and token. All actions share one stored callback, which each execute call replaces.
 */
package com.lorvodex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialVKAuth extends CordovaPlugin {
  private static final String TAG = "SocialVKAuth";
  private static final String ACTION_INIT = "init";
  private static final String ACTION_LOGIN = "login";
  private static final String ACTION_LOGOUT = "logout";

  private CallbackContext _callbackContext;

  @Override
  public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
    _callbackContext = callbackContext;

    if (ACTION_INIT.equals(action)) {
      // The app id arrives as a string, e.g. "123" becomes 123; a non-numeric string makes
      // parseInt throw NumberFormatException.
      int vkAppId = Integer.parseInt(args.getString(0));
      VKSdk.customInitialize(_getApplicationContext(), vkAppId, "5.21");
      _callbackContext.success();

      return true;
    }

    if (ACTION_LOGIN.equals(action)) {
      // Must be set before VKSdk.login starts its activity so the result reaches onActivityResult
      // here.
      cordova.setActivityResultCallback(this);
      JSONArray scopeJsonArr = args.getJSONArray(0);
      // Copies the JSON array of scope names into a String array in the same order, e.g.
      // ["friends","email"].
      String[] scopeArr = new String[scopeJsonArr.length()];

      for(int i = 0; i < scopeJsonArr.length(); i++){
        scopeArr[i] = scopeJsonArr.getString(i);
      }

      VKSdk.login(_getActivity(), scopeArr);

      return true;
    }

    if (ACTION_LOGOUT.equals(action)) {
      VKSdk.logout();
      _callbackContext.success();

      return true;
    }

    _callbackContext.error("Unimplemented method: " + action);

    return false;
  }

  private Activity _getActivity() {
    return this.cordova.getActivity();
  }

  private Context _getApplicationContext() {
    return _getActivity().getApplicationContext();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancel without data replies "cancelled" to the JS callback.
    if (resultCode == Activity.RESULT_CANCELED && data == null) {
      _callbackContext.error("cancelled");
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }

    // VKSdk.onActivityResult returns false when the result is not one it handles; only then does
    // the base class see it.
    if (!(VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
      @Override
      public void onResult(VKAccessToken accessToken) {
        // The token is saved to shared preferences before the reply is built.
        accessToken.saveTokenToSharedPreferences(_getApplicationContext(), accessToken.accessToken);
        JSONObject result = new JSONObject();
        try {
          result.put("email", accessToken.email);
          result.put("user_id", accessToken.userId);
          result.put("token", accessToken.accessToken);
        } catch (JSONException e) {
          _callbackContext.error("error");
        }
        _callbackContext.success(result);
      }
      @Override
      public void onError(VKError error) {
        _callbackContext.error(error.errorMessage);
      }
    }))) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
