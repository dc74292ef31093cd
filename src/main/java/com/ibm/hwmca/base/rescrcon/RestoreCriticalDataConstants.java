/*
 * Shared string keys: action commands that panelAction compares against, and data keys under which
 * posted requests carry their values. RestoreCriticalDataBean implements this interface to use
 * them unqualified.
 */
package com.ibm.hwmca.base.rescrcon;

public interface RestoreCriticalDataConstants
{
  String EVENT                = "event";
  String TYPE                 = "type";
  /**
   * Also posted as the value under EVENT when OK is pressed.
   */
  String OK_BUTTON            = "OkButton";
  String RADIO_BUTTON         = "radiobutton";
  String DISKETTE_BUTTON      = "DisketteItem";
  String FRAMEROLL_BUTTON     = "FrameRollItem";
  String DISCONTINUE_BUTTON     = "DiscontinueItem";
  String NONFRAMEROLL_BUTTON  = "NonFrameRollItem";
  /**
   * panelAction matches cancel against "CANCEL", not against CANCEL_BUTTON1.
   */
  String CANCEL_BUTTON        = "CANCEL";
  String CANCEL_BUTTON1       = "CancelButton";
  String RESTORE_BUTTON       = "RestoreButton";
  String ERASE_BUTTON         = "EraseButton";
  String MAIN                 = "mainPanel";
  String LIST                 = "ListTablePanel";  
  String TABLE_SELECTION      = "tableselection";
  String FILE_NAME            = "filename";
  String FULL_FILE_NAME       = "fullfilename";
}
