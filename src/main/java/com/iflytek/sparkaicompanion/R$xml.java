/*
 * Holds integer resource ids for the XML resources: backup rules, data extraction rules, file
 * paths and network security config.
 */
package com.iflytek.sparkaicompanion;

public final class R$xml {
  private R$xml() {
  }
  public static final int backup_rules=2132017152;
  public static final int data_extraction_rules=2132017153;
  public static final int file_paths=2132017154;
  public static final int network_security_config=2132017157;
}
