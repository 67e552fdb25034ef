package unnamed;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * The Facebook SDK's CallbackManager under the name the social screens use: TrackerFactory.create()
 * makes one (CallbackManager.Factory.create()), and handleActivityResult hands an activity result
 * to it (onActivityResult).
 */
public interface EventTracker2 extends CallbackManager {

    default boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    class TrackerFactory {
        public static EventTracker2 create() {
            final CallbackManager manager = CallbackManager.Factory.create();
            return (requestCode, resultCode, data) -> manager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
