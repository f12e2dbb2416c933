/*
 * Listener for storage work: start, yes/no result, finish and failure.
 */
package ro.velrora.kameleoncore.storage;

public final class Callbacks {
    public interface Listener {

        void onStarted();

        void onResult(boolean result);

        void onFinished();

        void onFailed();
    }
}
