/*
 * Declares int constants naming animator resources for the app bar, floating action buttons,
 * buttons and chips. As static final primitives set from constants, they are inlined into any code
 * that uses them, so a changed value reaches that code only when it is recompiled.
 */
package unnamed;

/**
 * Resource ids of the animator resources.
 */
public final class MaterialAnimators {
  public static final int design_appbar_state_list_animator = 0x7f020000;
  public static final int design_fab_hide_motion_spec = 0x7f020001;
  public static final int design_fab_show_motion_spec = 0x7f020002;
  public static final int mtrl_btn_state_list_anim = 0x7f020009;
  public static final int mtrl_btn_unelevated_state_list_anim = 0x7f02000a;
  public static final int mtrl_chip_state_list_anim = 0x7f02000b;
  public static final int mtrl_fab_hide_motion_spec = 0x7f02000c;
  public static final int mtrl_fab_show_motion_spec = 0x7f02000d;
  public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f02000e;
  public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f02000f;
}
