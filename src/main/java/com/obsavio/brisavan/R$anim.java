package com.obsavio.brisavan;

/**
 * Resource IDs for animation files. Each value packs the app package byte 0x7f, the type byte 0x01
 * and an entry index. For example, 0x7f01000c is entry 12 of this type. Entries run consecutively
 * in name order, so adding or removing a name shifts every later value. Refer to the field, never
 * to the literal number.
 */
public final class R$anim {
  /**
   * These are compile-time constants, so any class that uses them holds its own copy of the
   * number. After a renumbering, those classes must be rebuilt too, or they will load the wrong
   * animation.
   */
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  public static final int abc_tooltip_exit = 0x7f01000b;
  public static final int anim_dialogx_bottom_enter = 0x7f01000c;
  public static final int anim_dialogx_bottom_exit = 0x7f01000d;
  public static final int anim_dialogx_default_alpha_enter = 0x7f01000e;
  public static final int anim_dialogx_default_enter = 0x7f01000f;
  public static final int anim_dialogx_default_exit = 0x7f010010;
  public static final int anim_dialogx_left_enter = 0x7f010011;
  public static final int anim_dialogx_left_exit = 0x7f010012;
  public static final int anim_dialogx_right_enter = 0x7f010013;
  public static final int anim_dialogx_right_exit = 0x7f010014;
  public static final int anim_dialogx_top_enter = 0x7f010015;
  public static final int anim_dialogx_top_exit = 0x7f010016;
  public static final int anythink_reward_activity_close = 0x7f010017;
  public static final int anythink_reward_activity_open = 0x7f010018;
  public static final int anythink_reward_activity_stay = 0x7f010019;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001a;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001b;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001c;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001d;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001e;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001f;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010020;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010021;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010022;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010023;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010024;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010025;
  public static final int cyc = 0x7f010026;
  public static final int design_bottom_sheet_slide_in = 0x7f010027;
  public static final int design_bottom_sheet_slide_out = 0x7f010028;
  public static final int design_snackbar_in = 0x7f010029;
  public static final int design_snackbar_out = 0x7f01002a;
  public static final int download_confirm_dialog_slide_right_in = 0x7f01002b;
  public static final int download_confirm_dialog_slide_up = 0x7f01002c;
  public static final int fragment_close = 0x7f01002d;
  public static final int fragment_fast_out_extra_slow_in = 0x7f01002e;
  public static final int fragment_open = 0x7f01002f;
  public static final int in_from_bottom = 0x7f010030;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f010031;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f010032;
  public static final int mtrl_card_lowers_interpolator = 0x7f010033;
  public static final int out_to_bottom = 0x7f010034;
  public static final int push_bottom_in = 0x7f010035;
  public static final int push_bottom_out = 0x7f010036;
  public static final int rotate = 0x7f010037;
  public static final int sig_dialog_slide_in_bottom = 0x7f010038;
  public static final int sig_dialog_slide_out_bottom = 0x7f010039;
  public static final int slide_right_in = 0x7f01003a;
  public static final int slide_up = 0x7f01003b;
  public static final int translate_checkbox_shake = 0x7f01003c;
  public static final int xupdate_app_window_in = 0x7f01003d;
  /**
   * This is the highest index here, 0x3e, so the type holds 63 entries from 0 to 62.
   */
  public static final int xupdate_app_window_out = 0x7f01003e;

  /**
   * The private constructor keeps this holder of constants from being instantiated.
   */
  private R$anim() {}
}
