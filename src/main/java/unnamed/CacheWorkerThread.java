package unnamed;

/**
 * Worker thread of the UDP test screen; stopWorker ends it.
 */
public class CacheWorkerThread extends Thread {

    public void stopWorker() {
        interrupt();
    }
}
