package unnamed;

/**
 * Compile-time int constants are copied into the classes that use them, so a changed value takes
 * effect only after those classes are rebuilt. The entries from notification_bg to
 * notify_panel_notification_icon_bg form one consecutive run of values.
 */
public final class DrawableIds2 {

    public final static int btn_crop_operator = 2131230922;

    public final static int btn_crop_pressed = 2131230923;

    public final static int camera_crop_height = 2131230949;

    public final static int camera_crop_width = 2131230950;

    public final static int ic_rotate_left = 2131231473;

    public final static int ic_rotate_right = 2131231474;


    public final static int indicator_autocrop = 2131231502;

    public final static int notification_action_background = 2131231594;

    public final static int notification_bg = 2131231595;

    public final static int notification_bg_low = 2131231596;

    public final static int notification_bg_low_normal = 2131231597;

    public final static int notification_bg_low_pressed = 2131231598;

    public final static int notification_bg_normal = 2131231599;

    public final static int notification_bg_normal_pressed = 2131231600;

    public final static int notification_icon_background = 2131231601;

    public final static int notification_template_icon_bg = 2131231602;

    public final static int notification_template_icon_low_bg = 2131231603;

    public final static int notification_tile_bg = 2131231604;

    public final static int notify_panel_notification_icon_bg = 2131231605;

    public final static int round_layout_border_indoor = 2131231713;

    public final static int selector_crop_button = 2131231733;
}
