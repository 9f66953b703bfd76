/*
 * Shows one URL full screen in a WebView, optionally sending extra request headers. Static loadURL
 * packs the URL and headers into the start intent. onCreate builds the WebView and its container,
 * and onResume reads the intent and starts the page load once, guarded by urlLoaded. onDestroy
 * flushes cookies and tears the view down. The webView and layout fields are created in initImpl
 * and then used by launchImpl and destroyImpl, so initImpl must run first.
 */
package games.coresdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebViewController extends Activity {
    private static String TAG = "WebViewController";

    private static final String EXTRA_URL
        = "games.coresdk.util.WebViewController.EXTRA_URL";

    private static final String EXTRA_HEADERS
            = "games.coresdk.util.WebViewController.EXTRA_HEADERS";

    private Activity activity;
    private WebView webView;
    private FrameLayout layout = null;

    /**
     * Set only once a load has been started, so later resumes, such as returning from another
     * screen, don't reload the page.
     */
    private boolean urlLoaded;

    public static void loadURL(Context context, String link) {
        Intent intent = new Intent(context, WebViewController.class);
        intent.putExtra(EXTRA_URL, link);
        context.startActivity(intent);
    }

    /**
     * launchImpl reads each header entry with getString, so a non-string value in the bundle is
     * sent as null.
     */
    public static void loadURL(Context context, String link, Bundle headers) {
        Intent intent = new Intent(context, WebViewController.class);
        intent.putExtra(EXTRA_URL, link);
        intent.putExtra(EXTRA_HEADERS, headers);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        urlLoaded = false;
        activity = this;
        // onCreate already runs on the UI thread, so runOnUiThread runs initImpl at once and
        // webView exists before onResume reaches launchImpl.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initImpl();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!urlLoaded) {
            handleResumeIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also runs at once on the UI thread; the teardown needs the webView and layout built by
        // initImpl.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyImpl();
            }
        });
    }

    private void handleResumeIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        // Missing extras, or a null or empty URL, close the screen without loading anything.
        if (extra == null) {
            finish();
        }
        else {
            final String url = extra.getString(EXTRA_URL);
            final Bundle headers = extra.getBundle(EXTRA_HEADERS);
            if (url == null || url.isEmpty()) {
               finish();
               return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launchImpl(url, headers);
                }
            });
        }
    }

    private void initImpl() {
        webView = new WebView(activity);
        try {
            final String packageName = activity.getPackageName();
            final PackageManager packageManager = activity.getPackageManager();
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // Web contents debugging is turned on only when the installed app is marked
            // debuggable. A failed lookup is swallowed, so setup goes on with debugging left off.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Allow debugging on debuggable builds
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception ex) {
            // Ignored
        }
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        WebViewCustomClient client = new WebViewCustomClient(activity);
        webView.setWebViewClient(client);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Page scripts get JavaScript, DOM storage and databases, while file URLs may not reach
        // other files or origins.
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // The container is created once and added over the activity's content, and the WebView
        // fills it.
        if(layout == null) {
            layout = new FrameLayout(activity);
            activity.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
        }
        layout.addView(webView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.NO_GRAVITY));
    }

    private void launchImpl(String url, Bundle headers) {
        if (headers == null) {
            webView.loadUrl(url);
        }
        else {
            // Copies the bundle into a map for loadUrl; for example, a bundle holding X-Token=abc
            // sends one header named X-Token with value abc.
            Map<String, String> headerMap = new HashMap<>();
            for (String key : headers.keySet()) {
                headerMap.put(key, headers.getString(key));
            }
            webView.loadUrl(url, headerMap);
        }
        urlLoaded = true;
    }

    /**
     * Cookies are written to storage before anything is torn down. The view is stopped and removed
     * from its parent before destroy, and the field is cleared after.
     */
    private void destroyImpl() {
        CookieManager.getInstance().flush();
        webView.stopLoading();
        layout.removeView(webView);
        webView.destroy();
        webView = null;
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed, so this screen closes only through finish or by the system.
        return;
    }
}
