/*
 * Lists the BlurryLayout attribute ids, each with a constant giving its index in that array.
 */
package com.iflytek.spark.framework;

public final class R$styleable {
  private R$styleable() {
  }
  /**
   * Order must match the index constants below; for example, entry 2 is blurOpacity's id.
   */
  public static final int[] BlurryLayout = {
    2130903154,
    2130903155,
    2130903156,
    2130903157,
  };
  public static final int BlurryLayout_blurColor = 0;
  public static final int BlurryLayout_blurImage = 1;
  public static final int BlurryLayout_blurOpacity = 2;
  public static final int BlurryLayout_blurRadius = 3;
}
