/*
 * Names the panels, menus, menu items, buttons and fields of one AUIML resource, and builds the
 * action strings the certificate management screens use from them. It also holds keys for request
 * and tasklet data, the layout of the certificate property table, subject attribute names,
 * certificate type codes and error log ids. Menu actions join a menu name and an item name as
 * "menu.item", and button actions reuse the bare button id. Renaming any of these elements
 * therefore changes the action strings built from it. Every field is implicitly public, static and
 * final because it sits in an interface. The string and int values are compile-time constants, so
 * classes that use them copy the values in when compiled and must be recompiled after a change.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * Public interface used to keep the important constants
 */
public  interface CertMgtConstants
{

  // ======================================================================
  // Constants
  // ======================================================================

  

  static final String AUIML_FILE = "com.ibm.hwmca.fw.certs.res.CertMgt";

  //Names of the panels located in the above AUIML file
  static final String SERVER_CERT_PANEL = "ServerCertPanel";
  static final String MODIFY_SERVER_CERT_PANEL = "ModifyServerCertPanel";
  static final String MODIFY_SERVER_CERT_EXP_PANEL = "ModifyServerCertExpPanel";
  static final String ARCHIVED_SERVER_CERT_PANEL = "ArchivedServerCertPanel";
  static final String SIGNING_CHOICE_PANEL = "SigningChoicePanel";
  static final String REMOVABLE_MEDIA_CHOICE_PANEL = "RemovableMediaChoicePanel";
  static final String LIST_BOX_PANEL = "ListBoxPanel";
  static final String SIGNING_CERT_PANEL = "SigningCertPanel";
  static final String ARCHIVED_SIGNING_CERT_PANEL = "ArchivedSigningCertPanel";
  static final String NEW_SERVER_CERT_PANEL = "NewServerCertPanel";

  //Objects located in the AUIML panels
  //Menus
  static final String CREATE_MENU = "CreateMenu";
  static final String SELECTED_MENU = "SelectedMenu";
  static final String ADVANCED_MENU = "AdvancedMenu";
  static final String ARCHIVED_SERVER_CERT_ACTIONS_MENU = "ArchivedServerCertActionsMenu";
  static final String SIGNING_CERT_ACTIONS_MENU = "SigningCertActionsMenu";
  static final String ARCHIVED_SIGNING_CERT_ACTIONS_MENU = "ArchivedSigningCertActionsMenu";

  //Menu items
  static final String MODIFY_MENU_ITEM = "ModifyMenuItem";
  static final String VIEW_SIGNING_CERTIFICATE_MENU_ITEM= "ViewSigningCertificateMenuItem";
  static final String INSTALL_MENU_ITEM="InstallMenuItem";
  static final String VIEW_ARCHIVED_SIGNING_CERTIFICATE_MENU_ITEM = "ViewArchivedSigningCertificateMenuItem";
  static final String NEW_SERVER_CERTIFICATE_MENU_ITEM = "NewServerCertificateMenuItem";
  static final String DELETE_SERVER_CERTIFICATE_MENU_ITEM = "DeleteServerCertificateMenuItem";
  static final String WORK_WITH_ARCHIVED_SERVER_CERTIFICATE_MENU_ITEM = "WorkWithArchivedServerCertificateMenuItem";
  static final String IMPORT_SERVER_CERTIFICATE_MENU_ITEM = "ImportServerCertificateMenuItem";

  //Radio Buttons
  static final String SELF_SIGNED_RADIO_BUTTON = "SelfSignedRadioButton";
  static final String CA_SIGNED_RADIO_BUTTON = "CASignedRadioButton";

  //Choices
  static final String SELF_SIGNED_CHOICE = "SelfSignedRadioButton";
  /**
   * Like SELF_SIGNED_CHOICE above, this choice reuses the radio button id string, so a selected
   * choice can be compared directly with either the choice or the button constant.
   */
  static final String CA_SIGNED_CHOICE = "CASignedRadioButton";

  //Pushbuttons
  static final String ADD_DNS_BUTTON = "AddDNSButton";
  static final String ADD_IPADDR_BUTTON = "AddIPAddrButton";
  static final String DELETE_DNS_BUTTON = "RemoveDNSButton";
  static final String DELETE_IPADDR_BUTTON = "RemoveIPAddrButton";
  static final String SUBJECT_ALT_NAMES_OK_BUTTON = "SubjectAltNamesOKButton";
  static final String NEW_SERVER_CERT_OK_BUTTON = "NewServerCertOKButton";
  static final String SERVER_CERT_APPLY_BUTTON = "ServerCertApplyButton";
  static final String MODIFY_SERVER_CERT_EXP_OK_BUTTON="ModifyServerCertExpOKButton";
  static final String SIGNING_CHOICE_OK_BUTTON = "SigningChoiceOKButton";
  static final String REMOVABLE_MEDIA_CHOICE_OK_BUTTON = "RemovableMediaChoiceOKButton";
  static final String LIST_BOX_OK_BUTTON = "ListBoxOKButton";
  static final String CANCEL_BUTTON = "CancelButton";
  static final String CLOSE_BUTTON = "CloseButton";

  // Actions
  static final String NEW_SERVER_CERT_ACTION = CREATE_MENU + "." + NEW_SERVER_CERTIFICATE_MENU_ITEM;
  /**
   * Joins the menu and item ids with a dot, so this evaluates to "SelectedMenu.ModifyMenuItem";
   * the other menu actions are built the same way.
   */
  static final String MODIFY_SERVER_CERT_ACTION =SELECTED_MENU + "." + MODIFY_MENU_ITEM;
  static final String VIEW_SIGNING_SIGNING_CERT_ACTION =SIGNING_CERT_ACTIONS_MENU +"."+ VIEW_SIGNING_CERTIFICATE_MENU_ITEM;
  static final String INSTALL_ARCHIVED_SERVER_CERT_ACTION =ARCHIVED_SERVER_CERT_ACTIONS_MENU +"."+ INSTALL_MENU_ITEM;
  /**
   * Puts the archived signing certificate item under the archived server certificate menu, giving
   * "ArchivedServerCertActionsMenu.ViewArchivedSigningCertificateMenuItem"; the next constant uses
   * the same item under the archived signing menu, so the two differ only in their prefix.
   */
  static final String VIEW_ARCHIVED_SIGNING_CERT_ACTION =ARCHIVED_SERVER_CERT_ACTIONS_MENU +"."+ VIEW_ARCHIVED_SIGNING_CERTIFICATE_MENU_ITEM;
  static final String VIEW_ARCHIVED_SIGNING_SIGNING_CERT_ACTION =ARCHIVED_SIGNING_CERT_ACTIONS_MENU +"."+ VIEW_ARCHIVED_SIGNING_CERTIFICATE_MENU_ITEM;

  /**
   * Each action on the advanced menu starts with "AdvancedMenu.", e.g.
   * "AdvancedMenu.DeleteServerCertificateMenuItem".
   */
  static final String DELETE_SERVER_CERT_ACTION = ADVANCED_MENU + "." + DELETE_SERVER_CERTIFICATE_MENU_ITEM;
  static final String WORK_WITH_ARCHIVED_SERVER_CERT_ACTION =ADVANCED_MENU +"."+ WORK_WITH_ARCHIVED_SERVER_CERTIFICATE_MENU_ITEM;
  static final String IMPORT_SERVER_CERT_ACTION =ADVANCED_MENU +"."+ IMPORT_SERVER_CERTIFICATE_MENU_ITEM;
  /**
   * Uses the same item as VIEW_SIGNING_SIGNING_CERT_ACTION, so the two actions are told apart only
   * by their menu prefix: "AdvancedMenu." versus "SigningCertActionsMenu.".
   */
  static final String VIEW_SIGNING_CERT_ACTION =ADVANCED_MENU +"."+ VIEW_SIGNING_CERTIFICATE_MENU_ITEM;


  /**
   * Button actions carry no menu prefix: this action string is just "AddDNSButton", so it matches
   * the button id itself.
   */
  static final String ADD_SUBJECT_ALT_DNS_NAME_ACTION = ADD_DNS_BUTTON;
  static final String ADD_SUBJECT_ALT_IPADDR_ACTION = ADD_IPADDR_BUTTON;
  static final String DELETE_SUBJECT_ALT_DNS_NAME_ACTION = DELETE_DNS_BUTTON;
  static final String DELETE_SUBJECT_ALT_IPADDR_ACTION = DELETE_IPADDR_BUTTON;
  /**
   * These finish actions are plain literals, not built from any element id in this interface.
   */
  static final String FINISH_NEW_SELF_SIGNED_SERVER_CERTIFICATE_ACTION = "finishSelfSignedServerCert";
  static final String FINISH_NEW_CA_SIGNED_SERVER_CERTIFICATE_ACTION = "finishCASignedServerCert";
  /**
   * Aliases the apply button id, so the action string equals "ServerCertApplyButton".
   */
  static final String APPLY_CHANGES_ACTION = SERVER_CERT_APPLY_BUTTON;
  static final String FINISH_MODIFY_SUBJECT_ALT_NAMES_ACTION = "finishModSubjectAltNames";
  static final String FINISH_MODIFY_EXP_ACTION = "finishModExp";
  static final String FINISH_MODIFY_SUBJECT_ACTION = "finishSubject";
  static final String FINISH_SIGNING_CHOICE_ACTION = SIGNING_CHOICE_OK_BUTTON;
  static final String FINISH_REMOVABLE_MEDIA_CHOICE_ACTION = REMOVABLE_MEDIA_CHOICE_OK_BUTTON;
  static final String FINISH_LIST_BOX_ACTION = LIST_BOX_OK_BUTTON;

  //Panel Objects
  static final String DNS_ENTRY = "DNSEntry";
  static final String DNS_LIST_BOX = "DNSListBox";
  static final String IP_ADDR_LIST_BOX = "IPAddrListBox";
  /**
   * The four byte entries are indexed 0 to 3, one per dotted part of an address.
   */
  static final String IP_ADDR_NETWORK_BYTE_0 ="IPAddrNetworkByte0";
  static final String IP_ADDR_NETWORK_BYTE_1 ="IPAddrNetworkByte1";
  static final String IP_ADDR_NETWORK_BYTE_2 ="IPAddrNetworkByte2";
  static final String IP_ADDR_NETWORK_BYTE_3 ="IPAddrNetworkByte3";
  static final String SERVER_CERT_TABLE = "ServerCertTable";
  static final String SIGNING_CERT_TABLE = "SigningCertTable";
  /**
   * These OK elements are aliases of the button ids above, not separate names, so each one equals
   * its button constant.
   */
  static final String MODIFY_SUBJECT_ALT_NAMES_OK_ELEMENT = SUBJECT_ALT_NAMES_OK_BUTTON;
  static final String MODIFY_EXPIRATION_OK_ELEMENT = MODIFY_SERVER_CERT_EXP_OK_BUTTON;
  static final String REMOVABLE_MEDIA_CHOICE_LIST_BOX = "RemovableMediaChoiceListBox";
  static final String LIST_BOX = "ListBox";
  static final String STATE_COMBO_BOX = "State";
  static final String NUMBER_OF_DAYS_VALID = "NumberOfDaysValidEntry";
  static final String NUMBER_OF_DAYS_VALID_LABEL = "String9";


  //Certificate fields
  static final int NUM_CERT_DISPLAYED_PROPERTIES=7;
  /**
   * The row indexes 0 through 6 cover exactly NUM_CERT_DISPLAYED_PROPERTIES (7) rows. With
   * PROPERTY_AND_VALUE_DIMENSION (2) they describe a 7-by-2 layout, with the property name in
   * column 0 and its value in column 1. Adding a row means raising the count so the new index
   * stays in range.
   */
  static final int VERSION_ROW_INDEX = 0;
  static final int SERIAL_NUMBER_ROW_INDEX = 1;
  static final int ISSUER_ROW_INDEX = 2;
  static final int VALID_FROM_ROW_INDEX = 3;
  static final int VALID_TILL_ROW_INDEX = 4;
  static final int SUBJECT_ROW_INDEX = 5;
  static final int SUBJECT_ALT_NAMES_ROW_INDEX = 6;
  static final int PROPERTY_AND_VALUE_DIMENSION = 2;
  static final int PROPERTY_COLUMN_INDEX=0;
  static final int VALUE_COLUMN_INDEX=1;
  /**
   * Key names for the parts of a request: source, action, two data slots and a certificate.
   */
  static final String REQUEST_SOURCE = "Source";
  static final String REQUEST_ACTION = "Action";
  static final String REQUEST_DATA = "Data";
  static final String REQUEST_DATA2 = "Data2";
  static final String REQUEST_CERTIFICATE = "Cert";
  /**
   * Unlike AUIML_FILE, which uses dots, this bundle name is written with slashes as a resource
   * path.
   */
  static final String CERT_MGT_BUNDLE_NAME = "com/ibm/hwmca/fw/certs/res/CertMgtText";

  //Tasklet Data
  static final String TASKLET_DATA_SUBJECT_ALT_NAMES = "SUBJECT_ALT_NAMES";
  /**
   * Keys under which values are stored in tasklet data; each value is distinct, so entries do not
   * overwrite one another.
   */
  static final String TASKLET_DATA_EXP = "EXPIRATION";
  static final String TASKLET_DATA_SUBJECT = "SUBJECT";
  static final String TASKLET_DATA_CERTIFICATE = "NEW_CERTIFICATE";
  static final String TASKLET_DATA_RESET = "NEW_STATE";
  static final String TASKLET_DATA_MODIFIED_EXP = "MODIFIED_EXPIRATION";

  // Tasklet Opaque Data
  static final String TASKLET_OPAQUE_DATA_SELF_SIGNED_SERVER_CERT="SELF_SIGNED_SERVER_CERT";
  /**
   * Keys for opaque tasklet data, kept separate from the tasklet data keys above.
   */
  static final String TASKLET_OPAQUE_DATA_CA_SIGNED_SERVER_CERT="CA_SIGNED_SERVER_CERT";
  static final String TASKLET_OPAQUE_DATA_NUM_OF_DAYS_VALID="NUM_OF_DAYS_VALID";
  static final String TASKLET_OPAQUE_DATA_IMPORT_TYPE = "IMPORT_TYPE";
  static final String TASKLET_OPAQUE_DATA_FILES_TO_LIST = "FILES_TO_LIST";
  static final String TASKLET_OPAQUE_DATA_SERVER_CERT_FILE = "SERVER_CERT_FILE_NAME";
  static final String TASKLET_OPAQUE_DATA_REMOVABLE_DEVICE = "REMOVABLE_DEVICE";


  //Property names in the Subject of a Certificate
  static final String COUNTRY_PROPERTY = "C";
  /**
   * These are the usual short attribute names of an X.500 distinguished name (C, ST, L, O, OU,
   * CN); the email attribute uses the spelled-out key EMAILADDRESS instead.
   */
  static final String STATE_PROPERTY = "ST";
  static final String LOCALITY_PROPERTY = "L";
  static final String ORG_PROPERTY = "O";
  static final String ORG_UNIT_PROPERTY = "OU";
  static final String HOST_NAME_PROPERTY = "CN";
  static final String EMAIL_ADDRESS_PROPERTY = "EMAILADDRESS";
  //Certificate Types
  static final int SERVER_CERT = 1;
  /**
   * Type codes 1 and 2 are distinct, and neither one is 0.
   */
  static final int SIGNING_CERT = 2;

  //Log ID's
  static final short ERRID_0001 = 1;
  /**
   * Ids run consecutively from 1 to 21, and the hex suffix of each name equals its value; for
   * example, ERRID_000A is 10 and ERRID_0015 is 21.
   */
  static final short ERRID_0002 = 2;
  static final short ERRID_0003 = 3;
  static final short ERRID_0004 = 4;
  static final short ERRID_0005 = 5;
  static final short ERRID_0006 = 6;
  static final short ERRID_0007 = 7;
  static final short ERRID_0008 = 8;
  static final short ERRID_0009 = 9;
  static final short ERRID_000A = 10;
  static final short ERRID_000B = 11;
  static final short ERRID_000C = 12;
  static final short ERRID_000D = 13;
  static final short ERRID_000E = 14;
  static final short ERRID_000F = 15;
  static final short ERRID_0010 = 16;
  static final short ERRID_0011 = 17;
  static final short ERRID_0012 = 18;
  static final short ERRID_0013 = 19;
  static final short ERRID_0014 = 20;
  static final short ERRID_0015 = 21;


  /**
   * Built once, when the interface is first initialized, and then shared by every class that uses
   * these constants; the int literal is cast to byte to fit the constructor.
   */
  static final FrameworkClassLogInfo LOG_INFO =
       new FrameworkClassLogInfo((byte)91, "CertMgt");

}
