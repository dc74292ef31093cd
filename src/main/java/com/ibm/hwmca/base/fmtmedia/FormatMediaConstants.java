/*
 * Shared string keys and identifiers for the media-format panels. EVENT, LABEL and RADIO_BUTTON
 * are the keys the beans use in tasklet requests. The button strings are matched against action
 * commands, and the item strings match widget names used with setShown and as radio selections.
 */
package com.ibm.hwmca.base.fmtmedia;

public interface FormatMediaConstants {

      String EVENT = "event";
      String LABEL = null;
      String OK_BUTTON =  "OkButton";
      String RADIO_BUTTON =  "radiobutton";

      String DVD_BUTTON = "DvdItem";
      String DISKETTE_BUTTON = "DisketteItem";
      String FORMAT_BUTTON = "FormatButton";
      String CANCEL_BUTTON = "CANCEL";
      String CANCEL_BUTTON1 = "CancelButton";

      /**
       * These six values are both radio widget names and the values sent in the request.
       */
      String CHANGE_LEVEL = "ChangeLevelCartridgeRb";
      String BACKUP_RESTORE = "BackupRestoreCartridgeRb";
      String SERVICE_DATA = "ServiceDataCartridgeRb";
      String SECURITY_LOG = "SecurityLogCartridgeRb";
      String VIRTUAL_RETAIN = "VirtualRetainCartridgeRb";
      String IOCDS_DATA = "InputOutputCartridgeRb";

      String CHANGEMANAGEMENT_RADIOBUTTON = "ChangeManagementItem";
      String USERSPECIFIED_RADIOBUTTON = "UserSpecifiedItem";

      String MEMKEY_BUTTON = "MemoryKeyItem";
      String DISKETTE_DRIVE="DISKETTE DRIVE";
      String DVD_DRIVE="DVD DRIVE";
      String MEM_STICK="MEMORY STICK";
}
