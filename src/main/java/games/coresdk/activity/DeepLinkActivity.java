/*
 * Opens an authorization URL in a separate web screen and then, when this screen comes back to the
 * front, hands the intent it then holds to DeepLinkManager and closes. launch starts it with the
 * URL. The first onResume opens the URL and sets intentLaunched. onNewIntent swaps in a returning
 * intent, and the next onResume delivers it and finishes. The flag is saved in the instance state,
 * so a recreated screen goes on to delivery instead of reopening the URL.
 */
package games.coresdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import games.coresdk.DeepLinkManager;
import games.coresdk.util.WebViewController;

public class DeepLinkActivity extends Activity {
    private static final String TAG = "DeepLinkActivity";

    private static final String EXTRA_AUTHORIZE_URL
            = "games.coresdk.activity.EXTRA_AUTHORIZE_URL";

    private static final String EXTRA_INTENT_LAUNCHED
            = "games.coresdk.activity.EXTRA_INTENT_LAUNCHED";

    /**
     * False until the URL has been handed to the web screen; it decides whether a resume opens the
     * URL or delivers data.
     */
    private boolean intentLaunched;

    public static void launch(Context context, String authorizeUrl) {
        Intent intent = new Intent(context, DeepLinkActivity.class);
        intent.putExtra(EXTRA_AUTHORIZE_URL, authorizeUrl);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, so the call reaches onNewIntent
        // instead of creating a second screen.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would still return the launch intent rather than the
        // returning one.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            intentLaunched = savedInstanceState.getBoolean(EXTRA_INTENT_LAUNCHED, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_INTENT_LAUNCHED, intentLaunched);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResumeIntent(getIntent());
    }

    private void handleResumeIntent(Intent intent) {
        Bundle extra = intent.getExtras();
        // Three cases: nothing opened and no extras closes at once; nothing opened with extras
        // tries to open the URL; already opened delivers the current intent and closes.
        if (!intentLaunched && extra == null) {
            finish();
        }
        else if (!intentLaunched) {
            String authorizeUrl = extra.getString(EXTRA_AUTHORIZE_URL);
            if (authorizeUrl == null || authorizeUrl.isEmpty()) {
                finish();
                return;
            }
            // Set before opening, so the resume after returning from the web screen takes the
            // delivery branch.
            intentLaunched = true;
            launchURL(authorizeUrl);
        }
        else {
            deliverData(intent);
            finish();
        }
    }

    private void launchURL(String url) {
        WebViewController.loadURL(this, url);
    }

    private void deliverData(Intent intent) {
        DeepLinkManager.receiveData(intent);
    }
}
