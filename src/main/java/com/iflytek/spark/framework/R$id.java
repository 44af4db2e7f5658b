/*
 * Holds integer view ids for a linear layout and an image view.
 */
package com.iflytek.spark.framework;

public final class R$id {
  private R$id() {
  }
  public static final int linearLayout=2131231010;
  public static final int imageView=2131230979;
}
