/*
 * Checks the in-app browser screen. Started with a url and a message, it loads the url, shows it
 * in the address field, toasts the message and focuses close2. Links then load in the same
 * WebView, and back walks the history before it finishes the screen.
 */
package com.lorvodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.cbalkp.rel2.R;

@RunWith(RobolectricTestRunner.class)
public class InternalBrowserActivityTest {
    @Test
    public void loadsThePageFollowsLinksInPlaceAndStepsBack() {
        Intent intent = new Intent().putExtra("urlDecoded", "http://localhost/a").putExtra("messageFor", "hello");
        InternalBrowserActivity browser = Robolectric.buildActivity(InternalBrowserActivity.class, intent).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        EditText urlView = browser.findViewById(R.id.urlView);
        assertEquals("http://localhost/a", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://localhost/a", urlView.getText().toString());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(browser.findViewById(R.id.close2).isFocused());
        // Pushed by hand so that the back steps below have a history entry to return to.
        shadowOf(webView).pushEntryToHistory("http://localhost/a");

        // True means the client handled the link itself by loading it in this WebView rather than
        // handing it elsewhere.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/b"));
        assertEquals("http://localhost/b", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://localhost/b", urlView.getText().toString());
        shadowOf(webView).pushEntryToHistory("http://localhost/b");

        // With two entries the first back returns to the previous page and keeps the screen open.
        // The second back, with nothing left to go back to, finishes it.
        browser.onBackPressed();
        assertEquals("http://localhost/a", webView.getUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
