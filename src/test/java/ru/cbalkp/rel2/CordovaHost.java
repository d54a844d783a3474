package ru.cbalkp.rel2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** MainActivity started as Android starts it, and its plugins called as PluginManager.exec calls them. */
public class CordovaHost {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    public CordovaPlugin plugin(String service) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return ((CordovaWebView) appView.get(activity)).getPluginManager().getPlugin(service);
    }

    public Replies exec(String service, String action, String rawArgs) throws Exception {
        Replies replies = new Replies();
        plugin(service).execute(action, rawArgs, replies);
        return replies;
    }

    /** Records what the plugin answers, replies from its thread pool included. */
    public static class Replies extends CallbackContext {
        private final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();

        Replies() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        /** The next reply as "OK 1" or "ERROR \"message\"", or "none" after 3 s without one. */
        public String next() throws InterruptedException {
            PluginResult result = results.poll(3, TimeUnit.SECONDS);
            return result == null ? "none" : PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage();
        }
    }
}
