/*
 * Measures wall-clock time since start() in whole hours and minutes, and only while running.
 * getMinutes reuses the endTime that getHours last computed, so getHours must be called first to
 * get a current minute value.
 */
package unnamed;

public class ElapsedTimer {
    public long startTime = 0;
    public long savedTime = 0;
    public long savedOffset = 0;
    public long lastOffset = 0;
    public boolean running = false;
    public long endTime = 0;
    public long lastResume = 0;

    public ElapsedTimer()
    {
    }

    public long getHours() {
        if (this.running) {
            this.endTime = System.currentTimeMillis();

            // subtract the stored offset when one is set
            if (this.lastResume > 0)
                this.endTime -= this.lastResume;

            // return display elapsed time
            return ((this.endTime - this.startTime) / 1000 / 60 / 60);
        }
        return 0;
    }

    public long getMinutes() {
        if (this.running) {
            // For example, 5,430,000 ms elapsed is 90 minutes, so this returns 30, and getHours
            // returns 1.
            return ((this.endTime - this.startTime) / 1000 / 60) % 60;
        }
        return 0;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }
}
