/*
 * Holds layout resource identifiers as int constants named after their layouts, for use wherever
 * Android takes a layout id, such as LayoutInflater.inflate. Each value has to equal the id in the
 * packaged resource table, or inflation throws Resources.NotFoundException or inflates another
 * layout.
 */
package unnamed;

/**
 * These are compile-time constants, so their values are copied into the classes that use them. A
 * changed value only reaches those classes once they are recompiled.
 */
public final class LayoutRes {

    public static final int cropimage = 2131558486;


    public static final int main = 2131558714;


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
