/*
 * Holds integer resource ids for the LaunchTheme and NormalTheme styles.
 */
package com.iflytek.sparkaicompanion;

public final class R$style {
  private R$style() {
  }
  public static final int LaunchTheme=2131886369;
  public static final int NormalTheme=2131886390;
}
