/*
 * Holds integer resource ids for two update dialog layouts and a download progress bar item
 * layout.
 */
package com.iflytek.sparkdownload;

public final class R$layout {
  private R$layout() {
  }
  public static final int dialog_update=2131427376;
  public static final int dialog_update2=2131427377;
  public static final int item_download_progressbar=2131427394;
}
