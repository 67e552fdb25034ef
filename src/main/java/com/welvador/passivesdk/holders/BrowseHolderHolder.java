/*
 * Three independent, lazily created singletons, each holding one BrowseHolder slot. The three
 * static getters are synchronized on the class, so each slot is created only once even when
 * callers arrive concurrently. Setting and getting the held result are synchronized on the
 * individual instance, so a reader sees the latest result set through that instance.
 */
package com.welvador.passivesdk.holders;

public class BrowseHolderHolder {
    private static volatile BrowseHolderHolder primaryInstance;
    private static volatile BrowseHolderHolder secondaryInstance;
    private static volatile BrowseHolderHolder tertiaryInstance;

    private BrowseHolder browseHolder;

    /**
     * The private constructor makes the three static getters the only way to obtain an instance.
     */
    private BrowseHolderHolder() {
    }

    public static synchronized BrowseHolderHolder getPrimaryInstance() {
        if (primaryInstance == null) {
            primaryInstance = new BrowseHolderHolder();
        }
        return primaryInstance;
    }

    public static synchronized BrowseHolderHolder getSecondaryInstance() {
        if (secondaryInstance == null) {
            secondaryInstance = new BrowseHolderHolder();
        }
        return secondaryInstance;
    }

    public static synchronized BrowseHolderHolder getTertiaryInstance() {
        if (tertiaryInstance == null) {
            tertiaryInstance = new BrowseHolderHolder();
        }
        return tertiaryInstance;
    }

    /**
     * Replaces any earlier result. Passing null empties the slot.
     */
    public synchronized void setBrowseHolder(BrowseHolder browseHolder) {
        this.browseHolder = browseHolder;
    }

    /** The held result (ActiveProbeTest's browse tasks read it, then clear it). */
    public synchronized BrowseHolder getBrowseHolder() {
        return browseHolder;
    }
}
