/*
 * Drives the GoogleSignInAuth plugin through CordovaHost with the sign-in stubs. signIn starts the
 * sign-in screen with the options asked in its arguments, and the screen's answer becomes the
 * plugin's reply. The stubs keep the account in SharedPreferences. A later signIn, a new host or
 * getLastSignedInAccount therefore see it until revoke or signOut clears it. Each reply is read as
 * its status followed by its JSON message.
 */
package com.lorvodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.cbalkp.rel2.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInAuthTest {
    /**
     * The JSON the plugin replies for an account: email, user_id and token, taken from the email,
     * id and idToken extras of the answer.
     */
    private static final String ACCOUNT = "{\"email\":\"a@b.c\",\"user_id\":\"42\",\"token\":\"id-token\"}";
    private final CordovaHost host = new CordovaHost();
    /**
     * The intent that signIn started, or null when signIn replied at once without starting a
     * screen.
     */
    private Intent screen;

    private CordovaHost.Replies signIn() throws Exception {
        // Asks for the email and passes client-1 as the server client id, which the stub puts in
        // the idToken extra.
        CordovaHost.Replies replies = host.exec("GoogleSignInAuth", "signIn", "[{\"email\": true, \"token\": \"client-1\"}]");
        screen = shadowOf(host.activity).getNextStartedActivity();
        return replies;
    }

    @Test
    public void signInAsksForWhatWasGivenRepliesTheAccountAndKeepsIt() throws Exception {
        CordovaHost.Replies replies = signIn();
        assertTrue(screen.getBooleanExtra("email", false));
        assertEquals("client-1", screen.getStringExtra("idToken"));
        // Only what the arguments ask for reaches the screen, so there is no id, profile or server
        // auth code.
        assertFalse(screen.hasExtra("id") || screen.hasExtra("profile") || screen.hasExtra("serverAuthCode"));

        shadowOf(host.activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra("email", "a@b.c").putExtra("id", "42").putExtra("idToken", "id-token"));
        assertEquals("OK " + ACCOUNT, replies.next());

        // Once signed in, signIn replies the kept account at once and starts no screen.
        assertEquals("OK " + ACCOUNT, signIn().next());
        assertNull(screen);
        assertEquals("OK " + ACCOUNT, host.exec("GoogleSignInAuth", "getLastSignedInAccount", "[]").next());
        // Both revoke and signOut reply OK in turn; only after them does getLastSignedInAccount
        // report not logged.
        assertEquals("OK \"OK\"", host.exec("GoogleSignInAuth", "revoke", "[]").next());
        assertEquals("OK \"OK\"", host.exec("GoogleSignInAuth", "signOut", "[]").next());
        assertEquals("ERROR \"not logged\"", host.exec("GoogleSignInAuth", "getLastSignedInAccount", "[]").next());
    }

    @Test
    public void afterARestartTheCachedAccountSignsOut() throws Exception {
        CordovaHost.Replies replies = signIn();
        // An answer carrying only the id gives JSON with only user_id, so missing fields are left
        // out of the reply.
        shadowOf(host.activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("id", "42"));
        assertEquals("OK {\"user_id\":\"42\"}", replies.next());

        // A fresh host builds a new MainActivity and plugin. The account survives in the stub's
        // SharedPreferences, so signIn replies it without any screen answer.
        CordovaHost restarted = new CordovaHost();
        assertEquals("OK {\"user_id\":\"42\"}", restarted.exec("GoogleSignInAuth", "signIn", "[{}]").next());
        assertEquals("OK \"OK\"", restarted.exec("GoogleSignInAuth", "signOut", "[]").next());
        assertEquals("ERROR \"not logged\"", restarted.exec("GoogleSignInAuth", "getLastSignedInAccount", "[]").next());
    }

    @Test
    public void aCancelRepliesTheFailureAndNothingWorksBeforeASignIn() throws Exception {
        assertEquals("ERROR \"not logged\"", host.exec("GoogleSignInAuth", "getLastSignedInAccount", "[]").next());
        assertEquals("ERROR \"not logged\"", host.exec("GoogleSignInAuth", "signOut", "[]").next());
        assertEquals("ERROR \"not logged\"", host.exec("GoogleSignInAuth", "revoke", "[]").next());
        // An action the plugin does not handle replies Unimplemented method with the action's
        // name.
        assertEquals("ERROR \"Unimplemented method: silentSignIn\"", host.exec("GoogleSignInAuth", "silentSignIn", "[]").next());

        CordovaHost.Replies replies = signIn();
        // A cancel with no data makes the stub fail with ApiException 12501, and the plugin
        // replies that exception's message.
        shadowOf(host.activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("ERROR \"12501: sign-in cancelled\"", replies.next());
    }
}
