/*
 * Stand-in for Google Sign-In, which is not rebuilt here: the account comes from the answer of
 * Google's sign-in screen and is kept in the app's SharedPreferences as the last signed-in one.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences kept = kept();
        if (!kept.contains("id")) {
            return null;
        }
        return new GoogleSignInAccount(kept.getString("email", null), kept.getString("id", null), kept.getString("idToken", null));
    }

    /**
     * Uses the context kept by an earlier getClient or getLastSignedInAccount call, so calling
     * this first fails here; the real method has no such order.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new Task<>(null, new ApiException(12501, "sign-in cancelled"));
        }
        kept().edit()
                .putString("email", data.getStringExtra("email"))
                .putString("id", data.getStringExtra("id"))
                .putString("idToken", data.getStringExtra("idToken"))
                .apply();
        return new Task<>(getLastSignedInAccount(appContext), null);
    }

    static SharedPreferences kept() {
        return appContext.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
