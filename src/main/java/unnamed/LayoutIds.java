package unnamed;

/**
 * Layout resource IDs. Each value must match R.layout of the same build; for example, 2131558487
 * is 0x7F0D0057, which is package 0x7F, type 0x0D, entry 0x57.
 */
public final class LayoutIds {

  public static final int custom_dialog = 2131558487;

  public static final int exo_list_divider = 2131558520;

  public static final int exo_player_control_view = 2131558521;

  public static final int exo_player_view = 2131558522;

  public static final int exo_styled_player_control_ffwd_button = 2131558523;

  public static final int exo_styled_player_control_rewind_button = 2131558524;

  public static final int exo_styled_player_control_view = 2131558525;

  public static final int exo_styled_player_view = 2131558526;

  public static final int exo_styled_settings_list = 2131558527;

  public static final int exo_styled_settings_list_item = 2131558528;

  public static final int exo_styled_sub_settings_list_item = 2131558529;

  public static final int exo_track_selection_dialog = 2131558530;

  public static final int notification_action = 2131558729;

  public static final int notification_action_tombstone = 2131558730;

  public static final int notification_media_action = 2131558731;

  public static final int notification_media_cancel_action = 2131558732;

  public static final int notification_template_big_media = 2131558733;

  public static final int notification_template_big_media_custom = 2131558734;

  public static final int notification_template_big_media_narrow = 2131558735;

  public static final int notification_template_big_media_narrow_custom = 2131558736;

  public static final int notification_template_custom_big = 2131558737;

  public static final int notification_template_icon_group = 2131558738;

  public static final int notification_template_lines_media = 2131558739;

  public static final int notification_template_media = 2131558740;

  public static final int notification_template_media_custom = 2131558741;

  public static final int notification_template_part_chronometer = 2131558742;

  public static final int notification_template_part_time = 2131558743;
}
