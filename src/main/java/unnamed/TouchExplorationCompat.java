/*
 * Registers and removes a custom touch exploration listener with the platform AccessibilityManager
 * by wrapping it in an adapter. Both methods return false below KitKat or for a null listener;
 * otherwise they return the manager's result.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityManager;

/**
 * Compatibility helpers for touch exploration state listeners.
 */
public final class TouchExplorationCompat {

    public static boolean addListener(AccessibilityManager manager, TouchExplorationListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (listener == null) {
                return false;
            }
            // Each call builds a new wrapper, so adding one listener twice passes two distinct but
            // equal wrappers.
            return manager.addTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(listener));
        } else {
            return false;
        }
    }

    public static boolean removeListener(AccessibilityManager manager, TouchExplorationListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (listener == null) {
                return false;
            }
            // A fresh wrapper can remove the registered one because wrapper equality and hash
            // codes come from the wrapped listener.
            return manager.removeTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(listener));
        } else {
            return false;
        }
    }

    public interface TouchExplorationListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }

    public static final class TouchExplorationListenerWrapper implements AccessibilityManager.TouchExplorationStateChangeListener {
        public final TouchExplorationListener listener;

        public TouchExplorationListenerWrapper(TouchExplorationListener listener) {
            this.listener = listener;
        }

        /**
         * Two wrappers are equal when their wrapped listeners are equal, which removeListener
         * relies on.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TouchExplorationListenerWrapper)) {
                return false;
            }
            TouchExplorationListenerWrapper listener = (TouchExplorationListenerWrapper) o;
            return this.listener.equals(listener.listener);
        }

        /**
         * Matches equals, so hash-based lookups treat wrappers of one listener alike.
         */
        public int hashCode() {
            return listener.hashCode();
        }

        public void onTouchExplorationStateChanged(boolean enabled) {
            listener.onTouchExplorationStateChanged(enabled);
        }
    }
}
