/*
 * Declares fourteen consecutive short constants, 0x07C0 through 0x07CD, as message identifiers; a
 * class implementing this interface can use them without qualification.
 */
package com.ibm.hwmca.fw.settings.user;

/**
 * This interface defines base error IDs for user settings messages.
 */
public interface UserSettingsErrorIds
{
  /**
   * Each value equals the hex digits in its constant's name, so the name shows the number.
   */
  public static final short ERRID_07C0 = 0x07C0;

  public static final short ERRID_07C1 = 0x07C1;

  public static final short ERRID_07C2 = 0x07C2;

  public static final short ERRID_07C3 = 0x07C3;

  public static final short ERRID_07C4 = 0x07C4;

  public static final short ERRID_07C5 = 0x07C5;

  public static final short ERRID_07C6 = 0x07C6;

  public static final short ERRID_07C7 = 0x07C7;

  public static final short ERRID_07C8 = 0x07C8;

  public static final short ERRID_07C9 = 0x07C9;

  public static final short ERRID_07CA = 0x07CA;

  public static final short ERRID_07CB = 0x07CB;

  public static final short ERRID_07CC = 0x07CC;

  /**
   * The highest value in the block, still well below the short maximum of 0x7FFF.
   */
  public static final short ERRID_07CD = 0x07CD;

}
