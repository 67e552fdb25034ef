package unnamed;

/**
 * Layout resource IDs. Each value must match R.layout of the same build; for example, 2131558487
 * is 0x7F0D0057, which is package 0x7F, type 0x0D, entry 0x57.
 */
public final class LayoutIds {

  public static final int abc_action_bar_title_item = 2131558400;

  public static final int abc_action_bar_up_container = 2131558401;

  public static final int abc_action_menu_item_layout = 2131558402;

  public static final int abc_action_menu_layout = 2131558403;

  public static final int abc_action_mode_bar = 2131558404;

  public static final int abc_action_mode_close_item_material = 2131558405;

  public static final int abc_activity_chooser_view = 2131558406;

  public static final int abc_activity_chooser_view_list_item = 2131558407;

  public static final int abc_alert_dialog_button_bar_material = 2131558408;

  public static final int abc_alert_dialog_material = 2131558409;

  public static final int abc_alert_dialog_title_material = 2131558410;

  public static final int abc_cascading_menu_item_layout = 2131558411;

  public static final int abc_dialog_title_material = 2131558412;

  public static final int abc_expanded_menu_layout = 2131558413;

  public static final int abc_list_menu_item_checkbox = 2131558414;

  public static final int abc_list_menu_item_icon = 2131558415;

  public static final int abc_list_menu_item_layout = 2131558416;

  public static final int abc_list_menu_item_radio = 2131558417;

  public static final int abc_popup_menu_header_item_layout = 2131558418;

  public static final int abc_popup_menu_item_layout = 2131558419;

  public static final int abc_screen_content_include = 2131558420;

  public static final int abc_screen_simple = 2131558421;

  public static final int abc_screen_simple_overlay_action_mode = 2131558422;

  public static final int abc_screen_toolbar = 2131558423;

  public static final int abc_search_dropdown_item_icons_2line = 2131558424;

  public static final int abc_search_view = 2131558425;

  public static final int abc_select_dialog_material = 2131558426;

  public static final int abc_tooltip = 2131558427;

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

  public static final int select_dialog_item_material = 2131558781;

  public static final int select_dialog_multichoice_material = 2131558782;

  public static final int select_dialog_singlechoice_material = 2131558783;

  public static final int support_simple_spinner_dropdown_item = 2131558787;
}
