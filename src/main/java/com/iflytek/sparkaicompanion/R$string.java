/*
 * Holds the integer resource id of the appName string.
 */
package com.iflytek.sparkaicompanion;

public final class R$string {
  private R$string() {
  }
  public static final int appName=2131820572;
}
