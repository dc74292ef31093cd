/*
 * Holds constants shared by the log display classes: the external program that GetRefcodeDesc
 * runs, the map keys LaunchExpander uses to pass objects to an expander's Map constructor, and
 * localized labels that are resolved once, when the class loads.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Log file displayer.
 */
public class LogDisplayer
{
  // the amount to display
  public final static int AMOUNT_TO_DISPLAY = 60;
  /**
   * GetRefcodeDesc runs this with the refcode, cut to 8 characters, as its only argument.
   */
  public final static String REFCODE_PROGRAM_NAME = "bbresrc";

  // Relay keys
  public static final String KEY_LOG = "logObject";
  /**
   * LaunchExpander puts the log block, its data, the request and the response under these keys.
   */
  public static final String KEY_LOG_BLOCK = "logBlockObject";
  public static final String KEY_LOG_BLOCK_DATA = "logBlockDataObject";
  public static final String KEY_REQUEST = "logRequestObject";
  public static final String KEY_RESPONSE = "logResponseObject";
  /**
   * LaunchExpander stores IS_FORMATTED under this key.
   */
  public static final String KEY_EXPANDER_TYPE="expanderType";
  public static final String IS_FORMATTED = "0";
  public static final String NOT_FORMATTED = "1";
  public static final String SAME_AS = "Same as EE block";

  // Text constants
  public final static String _linkBack =
    new LocalizableText (BaseTextBundle.getBundleName(), "xlds.link.back.name").toString();

  public final static String OK =
    new LocalizableText (BaseTextBundle.getBundleName(), "xlds.ok.name").toString();

  public final static String ZIP =
    new LocalizableText (BaseTextBundle.getBundleName(), "xlds.zip.name").toString();
}
