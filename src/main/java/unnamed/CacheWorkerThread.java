package unnamed;

/**
 * Declares no members of its own and runs as a plain Thread, distinguishable only by its type.
 */
public class CacheWorkerThread extends Thread {
}
