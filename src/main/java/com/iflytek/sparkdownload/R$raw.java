/*
 * Holds integer resource ids for two raw resources, loading and lottie_running.
 */
package com.iflytek.sparkdownload;

public final class R$raw {
  private R$raw() {
  }
  public static final int loading=2131755008;
  public static final int lottie_running=2131755009;
}
