package unnamed;

/**
 * A listener of CallbackRegistry, told when the registry notifies.
 */
public interface Listener {
    void onNotify();
}
