/*
 * Checks WebViewController under Robolectric. loadURL starts the screen with a URL and an optional
 * Bundle of headers. The screen loads the URL into its WebView with the Bundle's entries as extra
 * HTTP headers. http and https navigation stays inside the view. On destroy, the WebView is
 * destroyed and removed from its parent. An empty URL makes the screen finish without loading
 * anything, even with null headers.
 */
package games.coresdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

    private static final String PAGE_URL = "https://www.example.com/news";

    /**
     * loadURL only starts an activity; the recorded intent is used to build and set up the screen.
     */
    private static ActivityController<WebViewController> open(String url, Bundle headers) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewController.loadURL(game, url, headers);
        return Robolectric.buildActivity(WebViewController.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /**
     * Assumes the WebView is the first child of the first child of the content view.
     */
    private static WebView webViewOf(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loadsTheUrlWithHeadersAndTearsDown() {
        Bundle headers = new Bundle();
        headers.putString("X-Token", "t1");
        ActivityController<WebViewController> controller = open(PAGE_URL, headers);
        WebView webView = webViewOf(controller.get());
        ShadowWebView shadow = shadowOf(webView);

        assertEquals(PAGE_URL, shadow.getLastLoadedUrl());
        // Each string entry of the Bundle becomes one additional HTTP header on the load.
        assertEquals(Map.of("X-Token", "t1"), shadow.getLastAdditionalHttpHeaders());
        // An https link returns false, so it loads in place and no activity is started.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/next"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
        // After destroy, the WebView is both destroyed and detached, so it no longer holds on to
        // the screen.
        assertNull(webView.getParent());
    }

    @Test
    public void emptyUrlFinishesTheScreen() {
        // A null header Bundle with an empty URL must not fail; the screen just finishes.
        WebViewController page = open("", null).get();

        assertTrue(page.isFinishing());
        assertNull(shadowOf(webViewOf(page)).getLastLoadedUrl());
    }
}
