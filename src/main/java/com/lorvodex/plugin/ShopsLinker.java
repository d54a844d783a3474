/*
 * Cordova plugin whose goto action opens a shop app by deep link, either directly (type 1) or
 * after first showing a page in InternalBrowserActivity (type 2). Both paths check whether the
 * package has a launch intent, then reply 1 when the deep link was opened and 0 when it was not.
 * Type 2 keeps the callback and package state in fields, because its reply is sent from
 * onActivityResult once the browser activity finishes with RESULT_OK.
 */
package com.lorvodex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvodex.InternalBrowserActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ShopsLinker extends CordovaPlugin {
    public static final String TAG = "console";
    /**
     * Captured when goto runs and reused in onActivityResult, so an install made during the
     * browser visit is not seen.
     */
    private Boolean isAppInstalled;
    private String appPackage;
    private String appDeepLink;
    private String isAppInstalledStatus;
    private int typeAction;
    /**
     * Set only by type 2, whose reply comes after the activity result; a later type-2 goto
     * replaces it.
     */
    private CallbackContext pluginContext = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("goto")) {
            // Argument order is type, package, deep link, and for type 2 also page URL, installed
            // message and not-installed message.
            typeAction = args.getInt(0);
            appPackage = args.getString(1);
            appDeepLink = args.getString(2);
            isAppInstalled = isAppInstalled();

            // Types other than 1 and 2 return true without sending any reply.
            if (this.typeAction == 1) {
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        if (isAppInstalled) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appDeepLink));

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            cordova.getActivity().startActivity(intent);
                            callbackContext.success(1);
                        } else {
                            callbackContext.success(0);
                        }
                    }
                });
            } else if (this.typeAction == 2) {
                pluginContext = callbackContext;

                String pageLoad = args.getString(3);
                String messageIsInstalled = args.getString(4);
                String messageIsNotInstalled = args.getString(5);

                Intent intent = new Intent(cordova.getActivity().getApplicationContext(), InternalBrowserActivity.class);
                intent.putExtra("urlDecoded", pageLoad);

                // The browser's toast shows messageIsNotInstalled when the package has no launch
                // intent, and messageIsInstalled otherwise.
                String messageFor = !isAppInstalled ? messageIsNotInstalled : messageIsInstalled;
                intent.putExtra("messageFor", messageFor);
                // Passing this plugin makes Cordova deliver the result to onActivityResult below,
                // where request code 0 is not checked.
                cordova.startActivityForResult(this, intent, 0);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Leaving the browser by back or the close button yields no RESULT_OK, so no reply is sent
        // for that goto.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    if (isAppInstalled) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appDeepLink));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cordova.getActivity().startActivity(intent);
                        isAppInstalledStatus = "1";
                    } else {
                        isAppInstalledStatus = "0";
                    }
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isAppInstalledStatus);
                    // Keeping the callback lets the JavaScript side receive further results on the
                    // same callback.
                    pluginResult.setKeepCallback(true);
                    pluginContext.sendPluginResult(pluginResult);
                }
            });
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private boolean isAppInstalled() {
        // A package with no launcher activity counts as not installed.
        return (cordova.getActivity().getPackageManager().getLaunchIntentForPackage(appPackage) != null);
    }
}
