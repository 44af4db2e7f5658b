/*
 * Holds integer resource ids for four update shape drawables: a purple gradient background, a
 * yellow background, a yellow gradient button and a transparent bordered button.
 */
package com.iflytek.sparkdownload;

public final class R$drawable {
  private R$drawable() {
  }
  public static final int shape_update_bg_gradient_purple_radius_11=2131165463;
  public static final int shape_update_bg_yellow_radius_12=2131165464;
  public static final int shape_update_btn_gradient_yellow_radius_11=2131165465;
  public static final int shape_update_transparent_button_border=2131165466;
}
