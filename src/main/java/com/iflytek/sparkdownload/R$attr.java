/*
 * Holds integer resource ids for a number progress bar's attributes: a style attribute, current
 * and max progress, bar heights, colors, and text color, offset and size. R$styleable lists the
 * progress ids in this same ascending order.
 */
package com.iflytek.sparkdownload;

public final class R$attr {
  private R$attr() {
  }
  public static final int numberProgressBarStyle=2130903884;
  public static final int progress_current=2130903950;
  public static final int progress_max=2130903951;
  public static final int progress_reached_bar_height=2130903952;
  public static final int progress_reached_color=2130903953;
  public static final int progress_text_color=2130903954;
  public static final int progress_text_offset=2130903955;
  public static final int progress_text_size=2130903956;
  public static final int progress_unreached_bar_height=2130903957;
  public static final int progress_unreached_color=2130903958;
}
