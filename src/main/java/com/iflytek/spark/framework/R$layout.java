/*
 * Holds the integer resource id of the blurry_layout layout.
 */
package com.iflytek.spark.framework;

public final class R$layout {
  private R$layout() {
  }
  public static final int blurry_layout=2131427357;
}
