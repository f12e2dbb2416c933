/*
 * Listener for URI storage work: start, URI change, check result, finish and failure.
 */
package ro.velrora.kameleoncore.storage;

import android.net.Uri;

public final class UriCallbacks {
    public interface Listener {

        void onStarted();

        void onUriChanged(Uri uri);

        void onUriChecked(boolean result);

        void onFinished();

        void onFailed();
    }
}
