/*
 * Gathers the string and integer constants shared by the outbound connectivity classes: resource
 * bundle names, panel, element, bean and tasklet names, map keys, command strings, list limits and
 * message IDs. Classes that implement the interface, such as the bean here, use them unqualified.
 * Commands travel as values under KEY_COMMAND in request maps, so sender and receiver must use the
 * same constant for an exchange to be recognised.
 */
package com.ibm.hwmca.fw.rcs.outconn;

/**
 * This interface contains Common Object definitions shared within the
 * Outbound Connectivity classes.
 */

public interface OutboundConnectivityConstants {

	//resource and static info
	public final static String RES_AUIML = "com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnRes";
	/**
	 * Message text is looked up in this bundle by message ID plus a suffix, as the bean does with
	 * NO_CONNECTIVITY.TITLE and NO_CONNECTIVITY.MSG.
	 */
	public final static String RES_MSGS  = "com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs";

	//Helper panel names
	public final static String PANEL_OUTBOUND_CONNECTIVITY = "OutboundConnectivityPanel";
	/**
	 * Panel names are passed as the KEY_SOURCE value in tasklet requests; the bean sends
	 * PANEL_OUTBOUND_CONNECTIVITY this way.
	 */
	public final static String PANEL_LOCAL_MODEM =           "LocalModemPanel";
	public final static String PANEL_ADD_PHONE_NUMBER =      "AddPhoneNumberPanel";
	public final static String PANEL_EDIT_PHONE_NUMBER =     "EditPhoneNumberPanel";
	public final static String PANEL_TEST_PHONE_NUMBER =     "TestPhoneNumberPanel";
	public final static String PANEL_INTERNET_VPN =          "InternetVpnPanel";
	public final static String PANEL_TEST_INTERNET_VPN =     "TestInternetVpnPanel";
	public final static String PANEL_PASSTHRU_SYSTEMS =      "PassThruSystemsPanel";
	public final static String PANEL_ADD_PASSTHRU_SYSTEM =   "AddPassThruSystemPanel";
	public final static String PANEL_EDIT_PASSTHRU_SYSTEM =  "EditPassThruSystemPanel";
	public final static String PANEL_TEST_PASSTHRU_SYSTEM =  "TestPassThruSystemPanel";

	public final static String PANEL_SERVICE_AGREEMENT =     "ServiceAgreementPanel";

	//button names
	public final static String BUTTON_OK =            "OkButton";
	/**
	 * Button names are matched with endsWith, so a prefixed element ending in CancelButton still
	 * counts as Cancel. A new button name must not end with an existing one, or it will be taken
	 * for that button.
	 */
	public final static String BUTTON_CANCEL =        "CancelButton";
	public final static String BUTTON_HELP =          "HelpButton";
	public final static String BUTTON_ADD =           "AddButton";
	public final static String BUTTON_REMOVE =        "RemoveButton";
	public final static String BUTTON_EDIT =          "EditButton";
	public final static String BUTTON_TEST =          "TestButton";
	public final static String BUTTON_UP =            "UpButton";
	public final static String BUTTON_DOWN =          "DownButton";
	public final static String BUTTON_MODEM_CONFIG =  "ModemConfigButton";
	public final static String BUTTON_START =         "StartButton";
	public final static String BUTTON_STOP =          "StopButton";
	public final static String BUTTON_ACCEPT =        "AcceptButton";
	public final static String BUTTON_DECLINE =       "DeclineButton";
	public final static String BUTTON_SELECT_AS_NUMBER = "SelectAsNumberButton";

	//Checkbox element names
	public final static String CHECKBOX_CALL_HOME_SERVER = "CallHomeServerCheckbox";
	/**
	 * Checkbox names are joined to the bean's mount prefix before use, as updateUTMElements does
	 * for CHECKBOX_CALL_HOME_SERVER.
	 */
	public final static String CHECKBOX_ALLOW_DIAL       = "AllowDialCheckbox";
	public final static String CHECKBOX_ALLOW_VPN        = "AllowVpnCheckbox";
	public final static String CHECKBOX_ALLOW_PASSTHRU   = "AllowPassThruCheckbox";

	//Combobox element names
	public final static String COMBOBOX_COUNTRY_REGION =  "CountryRegion";
	/**
	 * These are element names on the panel, separate from the KEY_COUNTRY_CODE and
	 * KEY_SUBDIVISION_CODE map keys further down.
	 */
	public final static String COMBOBOX_STATE_PROVINCE =  "StateProvince";

	//Editbox element names
	public final static String EDITBOX_COMMENT =          "Comment";
	public final static String EDITBOX_PHONE_NUMBER =     "PhoneNumber";
	public final static String EDITBOX_STATUS =           "Status";

	//Group Container names
	public final static String GROUP_MODEM =              "ModemGroup";
	public final static String GROUP_PHONE_NUMBERS =      "PhoneNumbersGroup";
	public final static String GROUP_DISCOVERED_SERVERS = "DiscoveredServersGroup";
	public final static String GROUP_PASSTHRU_SYSTEMS =   "PassThruSystemsGroup";

	//Table Helper element names
	public final static String TABLE_PHONE_NUMBERS =      "PhoneNumbersTable";
	public final static String TABLE_PREDEFINED_NUMBERS = "PredefinedNumbersTable";
	public final static String TABLE_DISCOVERED_SERVERS = "DiscoveredServersTable";
	public final static String TABLE_PASSTHRU_SYSTEMS =   "PassThruSystemsTable";

	//Tab Pane Helper element names
	public final static String TABPANE_CONNECTIVITY_METHODS = "ConnectivityMethodsTPane";

	//Tasklet path names
	public final static String TASKLET_OUTBOUND_CONNECTIVITY = "com.ibm.hwmca.fw.rcs.outconn.OutboundConnectivityTasklet";
	/**
	 * Tasklet entries are fully qualified class names held as strings. Renaming or moving one of
	 * those classes requires changing the string here, because the compiler does not check it.
	 */
	public final static String TASKLET_LOCAL_MODEM =           "com.ibm.hwmca.fw.rcs.outconn.LocalModemTasklet";
	public final static String TASKLET_MODEM_CONFIG =          "com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigTasklet";
	public final static String TASKLET_INTERNET_VPN =          "com.ibm.hwmca.fw.rcs.outconn.InternetVpnTasklet";
	public final static String TASKLET_PASSTHRU_SYSTEMS =      "com.ibm.hwmca.fw.rcs.outconn.PassThruSystemsTasklet";

	//UserDataBean names
	public final static String BEAN_OUTBOUND_CONNECTIVITY =    "OutboundConnectivityBean";
	/**
	 * Bean names mark the source of a tasklet request; the outbound bean passes
	 * BEAN_OUTBOUND_CONNECTIVITY to setSource.
	 */
	public final static String BEAN_LOCAL_MODEM =              "LocalModemBean";
	public final static String BEAN_ADD_PHONE_NUMBER =         "AddPhoneNumberBean";
	public final static String BEAN_EDIT_PHONE_NUMBER =        "EditPhoneNumberBean";
	public final static String BEAN_TEST_PHONE_NUMBER =        "TestPhoneNumberBean";
	public final static String BEAN_INTERNET_VPN =             "InternetVpnBean";
	public final static String BEAN_TEST_INTERNET_VPN =        "TestInternetVpnBean";
	public final static String BEAN_PASSTHRU_SYSTEMS =         "PassThruSystemsBean";
	public final static String BEAN_ADD_PASSTHRU_SYSTEM =      "AddPassThruSystemBean";
	public final static String BEAN_EDIT_PASSTHRU_SYSTEM =     "EditPassThruSystemBean";
	public final static String BEAN_TEST_PASSTHRU_SYSTEM =     "TestPassThruSystemrBean";
	public final static String BEAN_SERVICE_AGREEMENT =        "ServiceAgreementBean";

	//Key names
	public final static String KEY_SOURCE =            "Source";
	/**
	 * KEY_COMMAND selects the action in a request map; the bean's update() treats a map without it
	 * as an empty command and ignores it.
	 */
	public final static String KEY_COMMAND =           "Command";
	/**
	 * KEY_BEAN carries a bean object rather than a string, as in the commit request, which places
	 * the sending bean under it.
	 */
	public final static String KEY_BEAN =              "Bean";
	public final static String KEY_COUNTRY_CODE =      "CountyCode";
	public final static String KEY_SUBDIVISION_CODE =  "SubdivisionCode";
	public final static String KEY_PREDEF_NUMBERS =    "PredefinedNumbers";
	public final static String KEY_PHONE_INFO =        "PhoneInfo";
	public final static String KEY_DIAL_PREFIX =       "DialPrefix";
	public final static String KEY_PASSTHRU_INFO =     "PassThruInfo";
	public final static String KEY_STATUS_INFO =       "StatusInfo";
	public final static String KEY_MSG_ID =            "MsgId";
	public final static String KEY_PATH_PLATFORM =     "PathPlatform";

	//command strings
	public final static String COMMAND_PARENTAL_UPDATE =  "ParentalUpdate";
	/**
	 * The PARENTAL_ commands go from the bean to its child panels through postParentalAction. On
	 * OK they are sent in the order validate then commit, and an update is sent whenever call home
	 * changes.
	 */
	public final static String COMMAND_PARENTAL_COMMIT =  "ParentalCommit";
	public final static String COMMAND_PARENTAL_VALIDATE =  "ParentalValidate";
	public final static String COMMAND_CANCEL =           "Cancel";
	/**
	 * COMMIT, unlike PARENTAL_COMMIT, is sent to the tasklet in a request map rather than to the
	 * panels.
	 */
	public final static String COMMAND_COMMIT =           "Commit";
	public final static String COMMAND_GET_UPDATE =       "GetUpdate";
	public final static String COMMAND_OPEN_ADD_PANEL =   "OpenAddPanel";
	public final static String COMMAND_ADD_PHONE_NUMBER = "AddPhoneNumber";
	public final static String COMMAND_OPEN_EDIT_PANEL =  "OpenEditPanel";
	public final static String COMMAND_UPDATE_PHONE_NUMBER = "UpdatePhoneNumber";
	public final static String COMMAND_UPDATE_STATUS =    "UpdateStatus";
	public final static String COMMAND_OPEN_TEST_PANEL =  "OpenTestPanel";
	public final static String COMMAND_TEST_COMPLETE =    "TestComplete";
	public final static String COMMAND_UPDATE_DIAL_PREFIX = "UpdateDialPrefix";
	public final static String COMMAND_ADD_PASSTHRU_SYSTEM =    "AddPassThruSystem";
	public final static String COMMAND_UPDATE_PASSTHRU_SYSTEM = "UpdatePassThruSystem";
	public final static String COMMAND_START =                  "Start";
	public final static String COMMAND_STOP =                   "Stop";
	public final static String COMMAND_OPEN_MODEM_CONFIG_PANEL = "OpenModemConfigPanel";
	public final static String COMMAND_DISPLAY_MSG =            "DisplayMsg";
	public final static String COMMAND_OPEN_SERVICE_AGREEMENT_PANEL = "OpenServiceAgreementPanel";
	public final static String COMMAND_ACCEPT =                 "Accept";
	public final static String COMMAND_DECLINE =                "Decline";
	/**
	 * The bean's update() acts only on these two commands and on an empty one; any other value is
	 * traced as unknown and changes nothing.
	 */
	public final static String COMMAND_DISABLE_CALL_HOME =      "DisableCallHome";
	public final static String COMMAND_ENABLE_CALL_HOME =       "EnableCallHome";

	//Limits
	public final static int MIN_PHONE_NUMBERS = 1;
	/**
	 * Integer bounds, 1 and 5, for the phone-number and pass-through lists; as plain constants
	 * they enforce nothing themselves, so any check against them must be made by the code that
	 * uses them.
	 */
	public final static int MAX_PHONE_NUMBERS = 5;
	public final static int MIN_PASSTHRU_SYSTEMS = 1;
	public final static int MAX_PASSTHRU_SYSTEMS = 5;
	
	//Message ID strings
	public final static String MSG_TEST_PHONE =      "TEST_PHONE";
	/**
	 * Each message ID is a key stem: the bean appends .TITLE and .MSG to MSG_NO_CONNECTIVITY to
	 * find the title and body in RES_MSGS.
	 */
	public final static String MSG_TEST_INTERNET =   "TEST_INTERNET";
	public final static String MSG_TEST_PASSTHRU =   "TEST_PASSTHRU";
	public final static String MSG_TEST_BEGIN =      "TEST_BEGIN";
	public final static String MSG_TEST_STOP =       "TEST_STOP";
	public final static String MSG_TEST_FAILED =     "TEST_FAILED";
	public final static String MSG_TEST_SUCCESS =    "TEST_SUCCESS";
	public final static String MSG_DATA_NAME =       "DATA_NAME";
	public final static String MSG_DATA_CAPTION =    "DATA_CAPTION";
	/**
	 * Shown by the bean on OK when call home is on but no setConnectivityEnabled call arrived
	 * during validation.
	 */
	public final static String MSG_NO_CONNECTIVITY = "NO_CONNECTIVITY";
	public final static String MSG_MIN_PHONE_NUMBERS = "MIN_PHONE_NUMBERS";
	public final static String MSG_NO_PHONE_NUMBER   = "NO_PHONE_NUMBER";
	public final static String MSG_MIN_PASSTHRU_SYSTEMS = "MIN_PASSTHRU_SYSTEMS";
	/**
	 * The CONNECTION_ IDs differ from their constant names, so lookups use the string value, for
	 * example CONNECTION_WAITING for MSG_CONN_WAITING.
	 */
	public final static String MSG_CONN_WAITING = "CONNECTION_WAITING";
	public final static String MSG_CONN_OPENING = "CONNECTION_OPENING";
	public final static String MSG_CONN_CANCELED = "CONNECTION_CANCELED";
	public final static String MSG_CONN_SUCCESS = "CONNECTION_SUCCESS";
	public final static String MSG_CONN_FAILED = "CONNECTION_FAILED";
	public final static String MSG_CONN_CLOSING = "CONNECTION_CLOSING";
	public final static String MSG_FIELD_REQUIRED = "FIELD_REQUIRED";
	public final static String MSG_FIELD_MAY_CONTAIN = "FIELD_MAY_CONTAIN";
	public final static String MSG_QUEUE_ON_HOLD = "QUEUE_ON_HOLD";
}
