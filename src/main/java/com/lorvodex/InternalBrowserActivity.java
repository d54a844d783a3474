/*
 * Shows a URL passed in the launching Intent in a WebView, with a toast carrying a message from
 * the same Intent. It finishes itself with RESULT_OK once the page has reported full progress on
 * three timer ticks. MyWebChromeClient writes the latest load progress into the progress field.
 * UpdateTimeTask, run every second by a Timer, reads that field on the UI thread and counts the
 * ticks at 100. MyWebViewClient keeps link navigation inside the WebView and mirrors each URL into
 * the address field, while the close button and onDestroy stop the Timer.
 */
package com.lorvodex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import ru.cbalkp.rel2.R;

public class InternalBrowserActivity extends Activity {
    /**
     * Number of timer ticks seen while progress was 100; it is never reset, so the counted ticks
     * need not be consecutive.
     */
    private int countProgress;
    /**
     * With ticks at 1 s, 2 s, 3 s…, a page already fully loaded finishes the activity about three
     * seconds after the timer starts.
     */
    public final int needCountProgress = 3;
    /**
     * Latest load percentage from MyWebChromeClient, read by the timer task through runOnUiThread.
     */
    private int progress;
    private Timer mTimer;
    private WebView mWebView;
    private LinearLayout close2;
    private EditText urlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.internal_browser);

        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Serves cached resources when present, even if stale, and goes to the network only on a
        // cache miss.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        final Intent intent = getIntent();
        // ShopsLinker supplies both extras under these keys.
        String pageLoad = intent.getStringExtra("urlDecoded");
        String messageFor = intent.getStringExtra("messageFor");

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), messageFor, duration);
        toast.show();

        Button close = findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }


        });

        close2 = findViewById(R.id.close2);

        urlView = findViewById(R.id.urlView);
        urlView.setText(pageLoad);
        mWebView.loadUrl(pageLoad);

        // The timer starts after loadUrl, and countProgress starts at 0 for each new instance of
        // the activity.
        startTimer();
    }

    class UpdateTimeTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Every tick at 100 counts, including ticks after a later navigation
                    // completes, so the three ticks may span more than one page.
                    if (progress == 100) {
                        countProgress++;
                    }

                    if (countProgress == needCountProgress) {
                        mTimer.cancel();
                        // An empty but non-null Intent is needed because
                        // ShopsLinker.onActivityResult acts only when the result is RESULT_OK and
                        // the data Intent is not null.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }

    private void startTimer() {
        //если таймер уже запущен, его нужно перезапустить
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        UpdateTimeTask timeTask = new UpdateTimeTask();
        // The first run comes after 1000 ms and then every 1000 ms on the Timer's own thread,
        // which is why the task hops to the UI thread.
        mTimer.schedule(timeTask, 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves focus from the address field to close2 each time the activity resumes.
        urlView.clearFocus();
        close2.requestFocus();
    }

    public void close() {
        // No result is set on this path, so the caller gets the default canceled result and
        // ShopsLinker does not open the app.
        mTimer.cancel();
        super.finish();
    }

    /**
     * Back or a recreation finishes without close(), so the timer is stopped here.
     */
    @Override
    protected void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only at its start does it leave the activity,
        // again without setting a result.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView and
            // keeps the address field in step.
            urlView.setText(url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The stored value is what the timer compares with 100.
            progress = newProgress;
        }
    }
}
