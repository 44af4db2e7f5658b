/*
 * Holds the integer resource id of the ic_launcher mipmap.
 */
package com.iflytek.sparkaicompanion;

public final class R$mipmap {
  private R$mipmap() {
  }
  public static final int ic_launcher=2131623941;
}
