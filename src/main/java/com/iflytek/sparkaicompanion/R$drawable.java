/*
 * Holds integer resource ids for this app's drawables: back, checked and unchecked icons, the
 * launch background, login button states, one-login backgrounds and buttons, and rounded shapes
 * with blue or light-blue edges in normal and pressed forms.
 */
package com.iflytek.sparkaicompanion;

public final class R$drawable {
  private R$drawable() {
  }
  public static final int back=2131165312;
  public static final int checked=2131165321;
  public static final int gt_one_login_test_pressed=2131165351;
  public static final int gt_one_login_test_unchecked_normal=2131165352;
  public static final int gt_test_bg_btn=2131165354;
  public static final int launch_background=2131165375;
  public static final int login_button_disabled=2131165376;
  public static final int login_button_enabled=2131165377;
  /**
   * Names ending in 2 are separate resources, each with its own id, not aliases of the unnumbered
   * ones.
   */
  public static final int login_button_enabled2=2131165378;
  public static final int one_login_bg_fuchsin=2131165451;
  public static final int one_login_bg_fuchsin2=2131165452;
  public static final int one_other_login_button=2131165453;
  public static final int one_other_login_button2=2131165454;
  public static final int onelogin=2131165455;
  public static final int onelogin2=2131165456;
  public static final int round_blue_edge_normal=2131165459;
  public static final int round_blue_edge_pressed=2131165460;
  public static final int round_light_blue_edge_normal=2131165461;
  public static final int round_light_blue_edge_pressed=2131165462;
  public static final int unchecked=2131165500;
}
