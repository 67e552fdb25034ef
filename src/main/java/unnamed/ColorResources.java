/*
 * Holds int constants named after color styles, many in dark and light pairs. Most are
 * compile-time constants that javac copies into each class reading them, so a changed value
 * reaches a caller only when that caller is recompiled. Eight fields are left blank and assigned
 * in the static block instead, which makes them ordinary static reads resolved when this class
 * initializes.
 */
package unnamed;

public final class ColorResources {
    /**
     * Within each dark and light pair, the light value is the dark value plus one, as with
     * 2131099819 and 2131099820.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099819;
    public static final int abc_background_cache_hint_selector_material_light = 2131099820;
    public static final int abc_btn_colored_borderless_text_material = 2131099821;
    public static final int abc_btn_colored_text_material = 2131099822;
    public static final int abc_color_highlight_material = 2131099823;
    /**
     * Declared without a value; the static block assigns 2131099824, filling the gap between its
     * neighbours. Because it is not a constant expression, it cannot serve as a switch case label.
     */
    public static final int abc_decor_view_status_guard;
    /**
     * Blank final assigned 2131099825 in the static block and read at runtime like the other blank
     * fields.
     */
    public static final int abc_decor_view_status_guard_light;
    public static final int abc_hint_foreground_material_dark = 2131099826;
    public static final int abc_hint_foreground_material_light = 2131099827;
    public static final int abc_primary_text_disable_only_material_dark = 2131099828;
    public static final int abc_primary_text_disable_only_material_light = 2131099829;
    public static final int abc_primary_text_material_dark = 2131099830;
    public static final int abc_primary_text_material_light = 2131099831;
    public static final int abc_search_url_text = 2131099832;
    public static final int abc_search_url_text_normal = 2131099833;
    public static final int abc_search_url_text_pressed = 2131099834;
    public static final int abc_search_url_text_selected = 2131099835;
    public static final int abc_secondary_text_material_dark = 2131099836;
    public static final int abc_secondary_text_material_light = 2131099837;
    /**
     * The six abc_tint fields are blank finals whose static-block values, 2131099838 to
     * 2131099843, continue the run after abc_secondary_text_material_light.
     */
    public static final int abc_tint_btn_checkable;
    public static final int abc_tint_default;
    public static final int abc_tint_edittext;
    public static final int abc_tint_seek_thumb;
    public static final int abc_tint_spinner;
    public static final int abc_tint_switch_track;
    /**
     * A compile-time constant again; its value follows directly after the last abc_tint value.
     */
    public static final int accent_material_dark = 2131099844;
    public static final int accent_material_light = 2131099845;
    /**
     * Values skip from 2131099845 to 2131099855 here, so neighbouring names need not hold
     * neighbouring values.
     */
    public static final int androidx_core_ripple_material_light = 2131099855;
    public static final int androidx_core_secondary_text_default_material_light = 2131099856;
    public static final int background_floating_material_dark = 2131099861;
    public static final int background_floating_material_light = 2131099862;
    public static final int background_material_dark = 2131099863;
    public static final int background_material_light = 2131099864;
    public static final int bright_foreground_disabled_material_dark = 2131099889;
    public static final int bright_foreground_disabled_material_light = 2131099890;
    public static final int bright_foreground_inverse_material_dark = 2131099891;
    public static final int bright_foreground_inverse_material_light = 2131099892;
    public static final int bright_foreground_material_dark = 2131099893;
    public static final int bright_foreground_material_light = 2131099894;
    public static final int button_material_dark = 2131099899;
    public static final int button_material_light = 2131099900;
    public static final int dim_foreground_disabled_material_dark = 2131099993;
    public static final int dim_foreground_disabled_material_light = 2131099994;
    public static final int dim_foreground_material_dark = 2131099995;
    public static final int dim_foreground_material_light = 2131099996;
    public static final int error_color_material_dark = 2131100010;
    public static final int error_color_material_light = 2131100011;
    public static final int foreground_material_dark = 2131100036;
    public static final int foreground_material_light = 2131100037;
    public static final int highlighted_text_material_dark = 2131100052;
    public static final int highlighted_text_material_light = 2131100053;
    /**
     * The material colour fields run from 2131100080 to 2131100091 in the order written, not in
     * the numeric order of the shade names. So grey_50 sits between grey_300 and grey_600.
     */
    public static final int material_blue_grey_800 = 2131100080;
    public static final int material_blue_grey_900 = 2131100081;
    public static final int material_blue_grey_950 = 2131100082;
    public static final int material_deep_teal_200 = 2131100083;
    public static final int material_deep_teal_500 = 2131100084;
    public static final int material_grey_100 = 2131100085;
    public static final int material_grey_300 = 2131100086;
    public static final int material_grey_50 = 2131100087;
    public static final int material_grey_600 = 2131100088;
    public static final int material_grey_800 = 2131100089;
    public static final int material_grey_850 = 2131100090;
    public static final int material_grey_900 = 2131100091;
    /**
     * These two values are not adjacent: 2131100138 has no name in this class.
     */
    public static final int notification_action_color_filter = 2131100137;
    public static final int notification_icon_bg_color = 2131100139;
    public static final int primary_dark_material_dark = 2131100157;
    public static final int primary_dark_material_light = 2131100158;
    public static final int primary_material_dark = 2131100159;
    public static final int primary_material_light = 2131100160;
    public static final int primary_text_default_material_dark = 2131100161;
    public static final int primary_text_default_material_light = 2131100162;
    public static final int primary_text_disabled_material_dark = 2131100163;
    public static final int primary_text_disabled_material_light = 2131100164;
    public static final int ripple_material_dark = 2131100171;
    public static final int ripple_material_light = 2131100172;
    public static final int secondary_text_default_material_dark = 2131100175;
    public static final int secondary_text_default_material_light = 2131100176;
    public static final int secondary_text_disabled_material_dark = 2131100177;
    public static final int secondary_text_disabled_material_light = 2131100178;
    /**
     * Three dark and light pairs for switch thumbs occupy 2131100205 to 2131100210 without gaps.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100205;
    public static final int switch_thumb_disabled_material_light = 2131100206;
    public static final int switch_thumb_material_dark = 2131100207;
    public static final int switch_thumb_material_light = 2131100208;
    public static final int switch_thumb_normal_material_dark = 2131100209;
    public static final int switch_thumb_normal_material_light = 2131100210;
    /**
     * Last pair in the class; like the others, these are public static final and cannot be changed
     * at runtime.
     */
    public static final int tooltip_background_dark = 2131100225;
    public static final int tooltip_background_light = 2131100226;

    static {
        // Runs once when the class initializes; reading any of these eight fields from another
        // class first triggers that initialization.
        abc_decor_view_status_guard = 2131099824;
        abc_decor_view_status_guard_light = 2131099825;
        abc_tint_btn_checkable = 2131099838;
        abc_tint_default = 2131099839;
        abc_tint_edittext = 2131099840;
        abc_tint_seek_thumb = 2131099841;
        abc_tint_spinner = 2131099842;
        abc_tint_switch_track = 2131099843;
    }
}
