/*
 * Decides per navigation whether the web view keeps loading. The scheme is compared ignoring case,
 * so HTTPS URLs also stay in the view and false lets the view load them. Any other scheme starts
 * DeepLinkActivity with the URI as its data, and true stops the view from loading it.
 */
package games.coresdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import games.coresdk.activity.DeepLinkActivity;

/**
 * Keeps http and https pages in the web view and sends any other URL, the sign-in redirect, back
 * to DeepLinkActivity. The WebResourceRequest form of shouldOverrideUrlLoading falls back to the
 * String form.
 */
public class WebViewCustomClient extends WebViewClient {

    private final Activity activity;

    public WebViewCustomClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // For a URL with no scheme getScheme is null, equalsIgnoreCase(null) is false, and such a
        // URL is sent to DeepLinkActivity.
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // CLEAR_TOP closes this screen; the running DeepLinkActivity gets the URL through
        // onNewIntent.
        Intent intent = new Intent(activity, DeepLinkActivity.class);
        intent.setData(uri);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // Reports the URL as handled, so the web view does not try to load the custom scheme.
        return true;
    }
}
