/*
 * Holds integer resource ids for the four blur attributes; the same values appear in
 * R$styleable.BlurryLayout.
 */
package com.iflytek.spark.framework;

public final class R$attr {
  private R$attr() {
  }
  public static final int blurColor = 2130903154;
  public static final int blurImage = 2130903155;
  public static final int blurOpacity = 2130903156;
  public static final int blurRadius = 2130903157;
}
