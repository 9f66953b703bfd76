/*
 * Drives the sign-in flow under Robolectric. A game activity launches DeepLinkActivity with the
 * authorize URL, and DeepLinkActivity opens WebViewController, which loads that URL. When the web
 * view meets the custom-scheme redirect, its client starts DeepLinkActivity again with CLEAR_TOP
 * and SINGLE_TOP. Delivering that intent to the existing instance hands the URI to the
 * DeepLinkManager listener and finishes the activity. An empty URL makes DeepLinkActivity finish
 * without starting anything.
 */
package games.coresdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import games.coresdk.DeepLinkManager;
import games.coresdk.util.WebViewController;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    private static final String AUTHORIZE_URL = "https://accounts.example.com/authorize?client_id=cid";

    @After
    public void tearDown() {
        // The listener is static, so it is cleared to keep it from receiving data in later tests.
        DeepLinkManager.setListener(null);
    }

    @Test
    public void signInRedirectReachesTheListener() {
        List<Uri> received = new ArrayList<>();
        DeepLinkManager.setListener(received::add);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.fy.rebgil", game.getPackageName());

        DeepLinkActivity.launch(game, AUTHORIZE_URL);
        // Robolectric only records started intents; the test builds the next activity from the
        // recorded one.
        ActivityController<DeepLinkActivity> bridge =
                Robolectric.buildActivity(DeepLinkActivity.class, shadowOf(game).getNextStartedActivity()).setup();

        Intent pageIntent = shadowOf(bridge.get()).getNextStartedActivity();
        assertEquals(WebViewController.class.getName(), pageIntent.getComponent().getClassName());
        // Moves the first activity to the background while the page is shown, as a real launch
        // would, so it can later be restarted.
        bridge.pause().stop();
        WebViewController page = Robolectric.buildActivity(WebViewController.class, pageIntent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The WebView is the first child of the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(AUTHORIZE_URL, shadowOf(webView).getLastLoadedUrl());

        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "rebgil://callback?code=abc"));
        Intent redirect = shadowOf(page).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), redirect.getComponent().getClassName());
        // The flags must be exactly these two, so the redirect reuses the running activity instead
        // of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, redirect.getFlags());

        // newIntent hands the redirect to the same instance, as SINGLE_TOP would, before it
        // resumes.
        bridge.newIntent(redirect).restart().resume();
        assertEquals(List.of(Uri.parse("rebgil://callback?code=abc")), received);
        // After forwarding the URI, the activity finishes itself.
        assertTrue(bridge.get().isFinishing());
    }

    @Test
    public void emptyUrlFinishesWithoutStartingAnything() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkActivity.launch(game, "");
        DeepLinkActivity bridge = Robolectric.buildActivity(
                DeepLinkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        assertTrue(bridge.isFinishing());
        // Nothing was started, so no web page is opened for an empty URL.
        assertNull(shadowOf(bridge).getNextStartedActivity());
    }
}
