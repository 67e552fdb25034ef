package unnamed;

/** Told when a background load of the quick-drive result has finished. */
public interface ResultCallback {
    void onResult(String result);
}
