/*
 * Holds integer resource ids for dialog close and default icons and for update images: bell,
 * background, cancel button and confirm button. Each update image also has a second variant whose
 * name ends in 2.
 */
package com.iflytek.sparkdownload;

public final class R$mipmap {
  private R$mipmap() {
  }
  public static final int ic_dialog_close=2131623939;
  public static final int ic_dialog_default=2131623940;
  public static final int updatebell=2131623942;
  public static final int updatebell2=2131623943;
  public static final int updatebg=2131623944;
  public static final int updatebg2=2131623945;
  public static final int updatecancelbtn=2131623946;
  public static final int updatecancelbtn2=2131623947;
  public static final int updateconfirbtn=2131623948;
  public static final int updateconfirbtn2=2131623949;
}
