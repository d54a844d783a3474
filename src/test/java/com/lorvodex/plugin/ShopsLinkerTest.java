/*
 * Tests ShopsLinker's goto through CordovaHost. Type 1 opens the deep link with ACTION_VIEW and
 * replies 1 when the package is found; otherwise it replies 0 and opens nothing. Type 2 starts
 * InternalBrowserActivity with a page and a message chosen by whether the package is present. When
 * that screen finishes, the test hands its result back to MainActivity. A reply and the deep link
 * follow only when the browser closed itself.
 */
package com.lorvodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorvodex.InternalBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.cbalkp.rel2.CordovaHost;
import ru.cbalkp.rel2.R;

@RunWith(RobolectricTestRunner.class)
public class ShopsLinkerTest {
    private final CordovaHost host = new CordovaHost();
    private CordovaHost.Replies replies;
    private Intent started;

    @Test
    public void typeOneOpensTheDeepLinkWhenThePackageHasALaunchIntent() throws Exception {
        // ru.cbalkp.rel2 is this app, so it is found; the unknown package below gives 0.
        assertEquals("OK 1", host.exec("ShopsLinker", "goto", "[1, \"ru.cbalkp.rel2\", \"market://details?id=x\"]").next());
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=x", opened.getDataString());

        assertEquals("OK 0", host.exec("ShopsLinker", "goto", "[1, \"com.example.absent\", \"market://details?id=x\"]").next());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    /** goto type 2, then the browser screen it starts, showing the message for the package. */
    private InternalBrowserActivity openBrowser(String appPackage, String message) throws Exception {
        replies = host.exec("ShopsLinker", "goto",
                "[2, \"" + appPackage + "\", \"app://deep\", \"http://localhost/page\", \"installed\", \"missing\"]");
        started = shadowOf(host.activity).getNextStartedActivity();
        InternalBrowserActivity browser = Robolectric.buildActivity(InternalBrowserActivity.class, started).setup().get();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        return browser;
    }

    /** Hands the browser's result back to MainActivity, as Android does when the screen finishes. */
    private void returnFrom(InternalBrowserActivity browser) {
        assertTrue(browser.isFinishing());
        // receiveResult looks up the request by the intent that was started, so started must be
        // the one openBrowser saved.
        shadowOf(host.activity).receiveResult(started, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
    }

    @Test
    public void typeTwoRepliesOneWhenTheBrowserClosesItselfAndOpensTheDeepLink() throws Exception {
        InternalBrowserActivity browser = openBrowser("ru.cbalkp.rel2", "installed");
        WebView webView = browser.findViewById(R.id.webView);
        // Reporting the page as fully loaded is what leads the browser to close itself below.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Polls every 100 ms for up to 8 s, idling the main looper so that tasks the browser
        // posted with a delay can run.
        for (int waited = 0; !browser.isFinishing() && waited < 8000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        returnFrom(browser);

        // Here the reply is the string "1", not the number that type 1 replies.
        assertEquals("OK \"1\"", replies.next());
        assertEquals("app://deep", shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void typeTwoBringsNoReplyWhenTheBrowserIsClosed() throws Exception {
        InternalBrowserActivity browser = openBrowser("com.example.absent", "missing");
        // Closing by hand sends back no reply at all, so next gives none after its 3 s wait.
        browser.findViewById(R.id.close).performClick();
        returnFrom(browser);
        assertEquals("none", replies.next());
    }
}
