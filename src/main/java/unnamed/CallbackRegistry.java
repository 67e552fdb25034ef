/*
 * Keeps listeners in insertion order and calls onNotify on each in that order; a listener added
 * twice is called twice.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {
    public List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onNotify();
        }
    }
}
