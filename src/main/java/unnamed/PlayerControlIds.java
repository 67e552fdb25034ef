/*
 * Holds a single integer identifier constant, exo_controls_playback_speeds.
 */
package unnamed;

public final class PlayerControlIds {
  public static final int exo_controls_playback_speeds = 2130903083;
}
