package unnamed;

import java.io.Serializable;

/**
 * Told when a recipe test finishes; handed through intents as a Serializable extra, so it is
 * Serializable. onFinished receives the callback that was running.
 */
public interface TestCompletionCallback extends Serializable {

    default void onFinished(TestCompletionCallback callback) {
        onTestCompleted(callback);
    }

    void onTestCompleted(TestCompletionCallback callback);
}
