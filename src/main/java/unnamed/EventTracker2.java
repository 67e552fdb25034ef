package unnamed;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * The Facebook SDK's CallbackManager under the name the social screens use: TrackerFactory.create()
 * makes one (CallbackManager.Factory.create()), handleActivityResult hands an activity result
 * to it (onActivityResult), and callbackManager() is the SDK's own object, which the SDK's login
 * callbacks are registered on.
 */
public interface EventTracker2 extends CallbackManager {

    default boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    CallbackManager callbackManager();

    class TrackerFactory {
        public static EventTracker2 create() {
            final CallbackManager manager = CallbackManager.Factory.create();
            return new EventTracker2() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return manager.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public CallbackManager callbackManager() {
                    return manager;
                }
            };
        }
    }
}
