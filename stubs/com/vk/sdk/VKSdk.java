/*
 * Stand-in for the VK Android SDK, which is not rebuilt here: it keeps the app id, starts VK's
 * login screen for a result and turns that screen's answer into a token or an error.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    public static final String ACTION_LOGIN = "com.vk.sdk.action.LOGIN";
    private static final int LOGIN_REQUEST_CODE = 0x564b;
    private static int appId;
    private static VKAccessToken currentToken;

    public static void customInitialize(Context context, int appId, String apiVersion) {
        VKSdk.appId = appId;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra("client_id", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            currentToken = new VKAccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), data.getStringExtra("email"));
            callback.onResult(currentToken);
        } else {
            callback.onError(new VKError(data == null ? null : data.getStringExtra("error")));
        }

        return true;
    }

    public static void logout() {
        currentToken = null;
    }
}
