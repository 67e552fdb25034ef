/*
 * Holds integer resource ids for button alpha, media-button opacity and notification count limits
 * as static constants.
 */
package unnamed;

public final class PlayerResourceIds {

  public static final int cancel_button_image_alpha = 2131427332;
  public static final int exo_media_button_opacity_percentage_enabled = 2131427338;

  public static final int exo_media_button_opacity_percentage_disabled = 2131427337;

  public static final int status_bar_notification_info_maxnum = 2131427355;
}
