/*
 * Holds integer resource ids for the DialogActivity and UpdateDialog styles.
 */
package com.iflytek.sparkdownload;

public final class R$style {
  private R$style() {
  }
  public static final int DialogActivity=2131886366;
  public static final int UpdateDialog=2131886850;
}
