/*
 * Stand-in for Google Sign-In's client, which is not rebuilt here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.action.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtras(options.asked);
    }

    public Task<Void> signOut() {
        GoogleSignIn.kept().edit().clear().apply();
        return new Task<>(null, null);
    }

    /**
     * Only clears the kept account, like signOut; the real client also revokes the granted access.
     */
    public Task<Void> revokeAccess() {
        return signOut();
    }
}
