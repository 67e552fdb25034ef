/*
 * Moves a list of points along a sine wave while running: start records the start time, a()
 * updates the points only between start and stop, and updatePoints derives the elapsed time within
 * a 1500 ms cycle. applyWave adds amplitude times the sine to point.f(), passes the sum to point.k
 * and then calls point.l().
 */
package unnamed;

import java.util.List;

public class RotatingPointAnimator implements k9 {

  public final int amplitude;
  public final List<gd1> points;
  public boolean running;
  public long startTimeMs;

  public RotatingPointAnimator(List<gd1> points, int amplitude) {
    this.amplitude = amplitude;
    this.points = points;
  }

  @Override
  public void a() {
    if (running) {
      updatePoints(points);
    }
  }

  public void updatePoints(List<gd1> points) {
    long currentTimeMs = System.currentTimeMillis();
    // Keep the animation time within one 1500 ms cycle.
    if (currentTimeMs - startTimeMs > 1500) {
      // Advances by one cycle per call, so after a long gap the elapsed time can stay above 1500
      // for a few calls; the sine repeats every 1500 ms, so the offsets are the same.
      startTimeMs += 1500;
    }
    long animationTimeMs = currentTimeMs - startTimeMs;
    int index = 0;
    for (gd1 point : points) {
      applyWave(point, animationTimeMs, index);
      index++;
    }
  }

  /**
   * With amplitude 20 at 375 ms, index 0 has phase 90 degrees and gets 20, while index 1 has phase
   * 210 degrees and gets -10; the int cast truncates toward zero.
   */
  public final void applyWave(gd1 point, long animationTimeMs, int index) {
    // Each point is shifted by 120 degrees against the previous one.
    float rotatedPosition =
        (int) (amplitude * Math.sin(Math.toRadians((animationTimeMs / 1500f) * 360f + index * 120f)));
    point.k((int) rotatedPosition + point.f());
    point.l();
  }

  @Override
  public void start() {
    running = true;
    startTimeMs = System.currentTimeMillis();
  }

  @Override
  public void stop() {
    running = false;
  }

}
