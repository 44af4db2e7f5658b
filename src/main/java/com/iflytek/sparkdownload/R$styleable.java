/*
 * Groups attribute ids into two styleable arrays, NumberProgressBar and Themes, with index
 * constants giving each attribute's position in its array.
 */
package com.iflytek.sparkdownload;

public final class R$styleable {
  private R$styleable() {
  }
  /**
   * Entries follow R$attr's progress ids in order; for example,
   * NumberProgressBar_progress_text_size = 6 picks the seventh entry, which is the
   * progress_text_size id.
   */
  public static final int[] NumberProgressBar = {
    2130903950,
    2130903951,
    2130903952,
    2130903953,
    2130903954,
    2130903955,
    2130903956,
    2130903957,
    2130903958,
  };
  public static final int NumberProgressBar_progress_current=0;
  public static final int NumberProgressBar_progress_max=1;
  public static final int NumberProgressBar_progress_reached_bar_height=2;
  public static final int NumberProgressBar_progress_reached_color=3;
  public static final int NumberProgressBar_progress_text_color=4;
  public static final int NumberProgressBar_progress_text_offset=5;
  public static final int NumberProgressBar_progress_text_size=6;
  public static final int NumberProgressBar_progress_unreached_bar_height=7;
  public static final int NumberProgressBar_progress_unreached_color=8;
  /**
   * Holds only the numberProgressBarStyle id, so its sole index is 0.
   */
  public static final int[] Themes = {
    2130903884,
  };
  public static final int Themes_numberProgressBarStyle=0;
}
