/*
 * Keeps the latest TrackedValue delivered by a DeferredValue. The constructor registers a listener
 * through onAvailable, and whenever it runs the provider's value is stored in an AtomicReference,
 * which stays null until then.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public class ValueTracker implements ValueHolder {

  public final AtomicReference<TrackedValue> value;

  public final DeferredValue<TrackedValue> provider;

  public ValueTracker(DeferredValue<TrackedValue> provider) {
    this.provider = provider;
    value = new AtomicReference<>();
    provider
        .onAvailable(
            valueProvider -> storeValue(valueProvider));
  }

  private void storeValue(ValueProvider valueProvider) {
    // The cast throws ClassCastException if get() returns something other than a TrackedValue.
    value.set((TrackedValue) valueProvider.get());
  }
}
