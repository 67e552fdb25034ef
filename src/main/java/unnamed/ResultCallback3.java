package unnamed;

import java.io.Serializable;

/**
 * Told when a recipe test finishes; handed through intents as a Serializable extra, so it is
 * Serializable. onFinished receives the callback that was running.
 */
public interface ResultCallback3 extends Serializable {

    default void onFinished(ResultCallback3 callback) {
        onTestCompleted(callback);
    }

    void onTestCompleted(ResultCallback3 callback);
}
