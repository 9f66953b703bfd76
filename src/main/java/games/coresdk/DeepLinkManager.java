/*
 * Holds one process-wide listener and forwards an intent's data URI to it. The last setListener
 * call wins, and passing null unregisters it.
 */
package games.coresdk;

import android.content.Intent;
import android.net.Uri;

/**
 * Hands the data of a returning sign-in intent to the listener that the game set.
 */
public class DeepLinkManager {

    public interface Listener {
        void onReceiveData(Uri data);
    }

    /**
     * Volatile because the game sets it from its own thread and the UI thread reads it.
     */
    private static volatile Listener listener;

    private DeepLinkManager() {}

    public static void setListener(Listener listener) {
        DeepLinkManager.listener = listener;
    }

    /**
     * With no listener set, the data is dropped.
     */
    public static void receiveData(Intent intent) {
        // Read once into a local, so a concurrent setListener(null) between the null check and the
        // call cannot cause a NullPointerException.
        Listener current = listener;
        if (current != null) {
            current.onReceiveData(intent.getData());
        }
    }
}
