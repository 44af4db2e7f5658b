/*
 * Holds the integer resource id of the single drawable named image.
 */
package com.iflytek.spark.framework;

public final class R$drawable {
  private R$drawable() {
  }
  public static final int image=2131165374;
}
