package unnamed;

/**
 * Buffer size and rate threshold of the last speed test thread, read when the test decides to add threads.
 */
public class ThreadInfo {
    private int bufferSize;
    private int threshold;

    public int getBufferSize() {
        return bufferSize;
    }

    public int getThreshold() {
        return threshold;
    }

    public ThreadInfo() {
    }

    public ThreadInfo(int bufferSize, int threshold) {
        this.bufferSize = bufferSize;
        this.threshold = threshold;
    }

    /** SpeedTestEngine's record of a started thread: its number and name only name the thread. */
    public ThreadInfo(int number, String name, int bufferSize, int threshold) {
        this(bufferSize, threshold);
    }
}
