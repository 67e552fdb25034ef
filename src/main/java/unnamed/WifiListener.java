package unnamed;

/**
 * A listener of Wi-Fi scan updates. Its update method takes the wifi-analyzer's SearchResults,
 * which that part brings into the build.
 */
public interface WifiListener {
    void onUpdate(SearchResults searchResults);
}
