/*
 * Tests the SocialVKAuth plugin with the VK stubs. init keeps the app id, and login starts VK's
 * screen with that id and the scopes. The screen's answer then becomes one of three replies: an
 * account reply with the token kept in the default SharedPreferences, an error reply, or a cancel.
 */
package com.lorvodex.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.cbalkp.rel2.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class SocialVKAuthTest {
    private final CordovaHost host = new CordovaHost();
    private Intent screen;

    private CordovaHost.Replies login() throws Exception {
        // The scopes come as one JSON array inside the argument array.
        CordovaHost.Replies replies = host.exec("SocialVKAuth", "login", "[[\"email\", \"friends\"]]");
        screen = shadowOf(host.activity).getNextStartedActivity();
        return replies;
    }

    @Test
    public void loginStartsVkWithTheScopesAndRepliesTheSavedToken() throws Exception {
        // The id arrives as a string and reaches the login intent as the int 51234.
        assertEquals("OK \"OK\"", host.exec("SocialVKAuth", "init", "[\"51234\"]").next());
        CordovaHost.Replies replies = login();
        assertEquals(51234, screen.getIntExtra("client_id", 0));
        assertArrayEquals(new String[] {"email", "friends"}, screen.getStringArrayExtra("scope"));

        shadowOf(host.activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "tok").putExtra("user_id", "7").putExtra("email", "a@b.c"));
        assertEquals("OK {\"email\":\"a@b.c\",\"user_id\":\"7\",\"token\":\"tok\"}", replies.next());
        // The token is saved in the default preferences under the key tok.
        assertEquals("tok", PreferenceManager.getDefaultSharedPreferences(host.activity).getString("tok", null));
    }

    @Test
    public void anErrorRepliesItsMessageAndACancelWithoutDataACancel() throws Exception {
        CordovaHost.Replies replies = login();
        // A cancel that carries an error extra replies that text.
        shadowOf(host.activity).receiveResult(screen, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        assertEquals("ERROR \"denied\"", replies.next());

        replies = login();
        // With no data the stub's error has a null message, and the plugin replies cancelled
        // instead.
        shadowOf(host.activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("ERROR \"cancelled\"", replies.next());
    }

    @Test
    public void logoutSucceedsAndAnotherActionIsUnimplemented() throws Exception {
        // logout replies OK even with no login before it.
        assertEquals("OK \"OK\"", host.exec("SocialVKAuth", "logout", "[]").next());
        assertEquals("ERROR \"Unimplemented method: share\"", host.exec("SocialVKAuth", "share", "[]").next());
    }
}
