package ro.velrora.kameleon.base.callbacks;

/**
 * Receives an outcome through onResult, with a success flag, a value and an int source, and
 * completion through onFinished.
 */
public interface ResultCallback<T> {

    void onResult(boolean success, T result, int source);

    void onFinished();
}
