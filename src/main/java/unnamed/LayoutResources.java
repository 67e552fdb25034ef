package unnamed;

/**
 * Layout resource ids. Each value must equal the id in the app's compiled resource table, or
 * inflation loads a different layout.
 */
public final class LayoutResources {
    public static final int com_facebook_activity_layout = 2131558482;
    public static final int com_facebook_login_fragment = 2131558483;
    public static final int com_facebook_tooltip_bubble = 2131558484;
    public static final int messenger_button_send_blue_large = 2131558719;
    public static final int messenger_button_send_blue_round = 2131558720;
    public static final int messenger_button_send_blue_small = 2131558721;
    public static final int messenger_button_send_white_large = 2131558722;
    public static final int messenger_button_send_white_round = 2131558723;
    public static final int messenger_button_send_white_small = 2131558724;
}
