/*
 * Stand-in for Google Sign-In's options, which are not rebuilt here: they keep what was asked,
 * as the extras of the sign-in intent.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInOptions {
    /**
     * In this stub the default asks for nothing, while the real default already requests the user
     * id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Bundle());

    final Bundle asked;

    private GoogleSignInOptions(Bundle asked) {
        this.asked = asked;
    }

    public static final class Builder {
        private final Bundle asked;

        public Builder(GoogleSignInOptions options) {
            asked = new Bundle(options.asked);
        }

        public Builder requestEmail() {
            asked.putBoolean("email", true);
            return this;
        }

        public Builder requestId() {
            asked.putBoolean("id", true);
            return this;
        }

        public Builder requestProfile() {
            asked.putBoolean("profile", true);
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            asked.putString("idToken", serverClientId);
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            asked.putString("serverAuthCode", serverClientId);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new Bundle(asked));
        }
    }
}
