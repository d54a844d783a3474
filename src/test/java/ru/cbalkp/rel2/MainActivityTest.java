/*
 * Starts MainActivity through CordovaHost and checks that the launch page loads and that each of
 * the four services maps to its plugin class.
 */
package ru.cbalkp.rel2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsTheLaunchPageAndRegistersTheFourPluginsFromConfigXml() throws Exception {
        CordovaHost host = new CordovaHost();
        // CordovaActivity gives its WebView the id 100.
        WebView webView = host.activity.findViewById(100);
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        // Each service name resolves to the class of the same name in com.lorvodex.plugin.
        for (String service : new String[] {"ShopsLinker", "StorageData", "SocialVKAuth", "GoogleSignInAuth"}) {
            assertEquals("com.lorvodex.plugin." + service, host.plugin(service).getClass().getName());
        }
    }
}
