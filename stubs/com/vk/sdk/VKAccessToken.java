/*
 * Stand-in for the VK Android SDK's access token, which is not rebuilt here.
 */
package com.vk.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;
    public final String email;

    VKAccessToken(String accessToken, String userId, String email) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.email = email;
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, accessToken).apply();
    }
}
