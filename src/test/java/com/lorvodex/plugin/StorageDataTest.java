/*
 * Tests the StorageData plugin against the app's default SharedPreferences. set writes each field
 * of a JSON object as a string and replies 1. remove deletes the named keys and also replies 1.
 * Any other action is unimplemented.
 */
package com.lorvodex.plugin;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.cbalkp.rel2.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class StorageDataTest {
    private final CordovaHost host = new CordovaHost();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity);

    @Test
    public void setStoresEachValueAsText() throws Exception {
        assertEquals("OK 1", host.exec("StorageData", "set", "[{\"name\": \"ann\", \"age\": 42}]").next());
        assertEquals("ann", prefs.getString("name", null));
        // The number 42 is stored as the text 42, not as an int.
        assertEquals("42", prefs.getString("age", null));
    }

    @Test
    public void removeDropsTheKeysAndRepliesOneEvenWithNoKeys() throws Exception {
        host.exec("StorageData", "set", "[{\"a\": 1, \"b\": 2, \"c\": 3}]");
        assertEquals("OK 1", host.exec("StorageData", "remove", "[\"a\", \"b\"]").next());
        // Only c remains after a and b are removed.
        assertEquals("[c]", prefs.getAll().keySet().toString());
        // An empty key list still replies 1 and changes nothing.
        assertEquals("OK 1", host.exec("StorageData", "remove", "[]").next());
        assertEquals("[c]", prefs.getAll().keySet().toString());
    }

    @Test
    public void anotherActionIsUnimplemented() throws Exception {
        assertEquals("ERROR \"Unimplemented method: get\"", host.exec("StorageData", "get", "[]").next());
    }
}
