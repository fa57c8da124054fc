package com.obsavio.brisavan;

/**
 * Array IDs use type byte 0x03, numbered from 0 in name order.
 */
public final class R$array {
  public static final int fanliorder_title = 0x7f030000;
  public static final int in_colors_light = 0x7f030001;
  public static final int lottery_tab = 0x7f030002;
  public static final int lottery_titles = 0x7f030003;
  public static final int order_title = 0x7f030004;
  public static final int brisavan_title = 0x7f030005;

  private R$array() {}
}
