package com.ibm.hwmca.xfw.service;

import java.util.HashMap;
import java.util.Map;

/**
 * A raw HashMap, so keys and values of any type can be stored. The constants here are plain
 * strings and bytes.
 */
public class SD extends HashMap {

	private Map serviceData;
	
	// vv vv vv vv vv vv vv vv vv vv on serviceData keys - vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv v
	
	public static String KEY_SERVICE_DATA = "SERVICE_DATA";
	
	/**
	 * Each key's value equals its own name, so a key read back from the map can be matched by
	 * text.
	 */
	public static String LOCK_STATUS_VARIABLE = "LOCK_STATUS_VARIABLE";
	public static String USER_SELECTION_VARIABLE = "USER_SELECTION_VARIABLE";
	public static String CURRENT_STATE_VARIABLE = "CURRENT_STATE_VARIABLE";
	public static String PREVIOUS_STATE_VARIABLE = "PREVIOUS_STATE_VARIABLE";
	public static String OVERALL_STATUS_VARIABLE = "OVERALL_STATUS_VARIABLE";
	public static String ISOLATE_STATUS_VARIABLE = "ISOLATE_STATUS_VARIABLE";
	public static String SELECTED_FRUS_IDENTIFIED_VARIABLE = "SELECTED_FRUS_IDENTIFIED_VARIABLE";
	public static String FRU_SELECTION_STATUS_VARIABLE = "FRU_SELECTION_STATUS_VARIABLE";
	public static String SPCN_CARD_INFO_STATUS_VARIABLE = "SPCN_CARD_INFO_STATUS_VARIABLE";
	
	// ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ on serviceData keys - ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^
	
	// vv vv vv vv vv vv vv vv vv vv on commands - vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv
	
	public static String TRUE = "TRUE";
	/**
	 * These are strings, not Boolean values. Compare them as text.
	 */
	public static String FALSE = "FALSE";
	
	// generically applicable commands
	public static String CONTINUE = "CONTINUE";
	/**
	 * Every command string equals its constant's name, and no two constants share a value, so a
	 * stored string maps back to exactly one constant.
	 */
	public static String DELAY = "DELAY";
	public static String DELAY_HARDCOPY = "DELAY_HARDCOPY";
	
	public static String SWITCH_FRUS = "SWITCH_FRUS";
	public static String PROBLEM_FIXED = "PROBLEM_FIXED";
	public static String NO_SELECTION = "NO_SELECTION";
	public static String RETRY = "RETRY";
	public static String FAILED = "FAILED";
	
	public static String NOT_QUERIED = "NOT_QUERIED";
	public static String QUERIED = "QUERIED";
	
	public static String CONFIG_ID_SET = "CONFIG_ID_SET";
	public static String TMS_SET = "TMS_SET";
	public static String LOCKED = "LOCKED";
	public static String UNLOCKED = "UNLOCKED";
	
	public static String INITIAL = "INITIAL";
	public static String SETUP = "SETUP";
	public static String SELECT_FRUS = "SELECT_FRUS";
	public static String EXCHANGE_AND_VERIFY = "EXCHANGE_AND_VERIFY";
	public static String CLOSE_PROBLEMS = "CLOSE_PROBLEMS";
	public static String CLEANUP = "CLEANUP";
	public static String EXIT = "EXIT";
	
	public static String SET_LOCK = "SET_LOCK";
	public static String RESET_LOCK = "RESET_LOCK";
	public static String SET_IDENTIFY = "SET_IDENTIFY";
	public static String RESET_IDENTIFY = "RESET_IDENTIFY";
	
	public static String APPLICATION_LEVEL_DEACTIVATE = "APPLICATION_LEVEL_DEACTIVATE";	
	public static String SYSTEM_LEVEL_DEACTIVATE = "SYSTEM_LEVEL_DEACTIVATE";	
	public static String FRU_LEVEL_DEACTIVATE = "FRU_LEVEL_DEACTIVATE";
	
	public static String SET_SERVICE_POSITION = "SET_SERVICE_POSITION";
	public static String REMOVE_FRUS = "REMOVE_FRUS";		
	public static String INSTALL_FRUS = "INSTALL_FRUS";		
	
	public static String RESET_SERVICE_POSITION = "RESET_SERVICE_POSITION";
	
	public static String FRU_LEVEL_ACTIVATE = "FRU_LEVEL_ACTIVATE";
	public static String FRU_LEVEL_VERIFY = "FRU_LEVEL_VERIFY";
	public static String SYSTEM_LEVEL_ACTIVATE = "SYSTEM_LEVEL_ACTIVATE";
	public static String SYSTEM_LEVEL_VERIFY = "SYSTEM_LEVEL_VERIFY";
	public static String APPLICATION_LEVEL_ACTIVATE = "APPLICATION_LEVEL_ACTIVATE";
	public static String APPLICATION_LEVEL_VERIFY = "APPLICATION_LEVEL_VERIFY";	
	
	public static String SAME_PROBLEM_DETECTED = "SAME_PROBLEM_DETECTED";	
	public static String NEW_PROBLEM_DETECTED = "NEW_PROBLEM_DETECTED";	

	public static String REPLACE_ORIGINAL_FRUS = "REPLACE_ORIGINAL_FRUS";	
	
	// spcn card specific
	public static String GET_SPCN_CARD_CONFIG_INFO = "GET_SPCN_CARD_CONFIG_INFO";
	public static String EXCHANGE = "EXCHANGE";
	public static String SET_SPCN_CARD_CONFIG_ID = "SET_SPCN_CARD_CONFIG_ID";
	public static String SET_SPCN_CARD_TMS = "SET_SPCN_CARD_TMS";
	
	// fru selector specific
	public static String AUTO_FRU_SELECTION = "AUTO_FRU_SELECTION";
	public static String USER_FRU_SELECTION = "USER_FRU_SELECTION";	
	public static String ISOLATE = "ISOLATE";
	
	public static String CHECK_SELECTED_FRUS_HISTORY = "CHECK_SELECTED_FRUS_HISTORY";
	public static String CHECK_SELECTED_FRUS_AVAILABLE = "CHECK_SELECTED_FRUS_AVAILABLE";
	public static String CHECK_SELECTED_FRUS_ALLOWABLE = "CHECK_SELECTED_FRUS_ALLOWABLE";
	public static String DISPLAY_SERVICE_EFFECT = "DISPLAY_SERVICE_EFFECT";	

	public static String NONE_SELECTED = "NONE_SELECTED";
	public static String SELECTED = "SELECTED";
	public static String AVAILABLE = "AVAILABLE";
	public static String ALLOWED = "ALLOWED";
	public static String NOT_ALLOWED = "NOT_ALLOWED";
	public static String NOT_AVAILABLE = "NOT_AVAILABLE";	
	public static String FRU_LIST_EXHAUSTED = "FRU_LIST_EXHAUSTED";	
	public static String HISTORY_OK = "HISTORY_OK";
	public static String SKIP_HISTORY = "SKIP_HISTORY";

	public static String NOT_DEFINED = "NOT_DEFINED";
	public static String DEFINED_NOT_RUN = "DEFINED_NOT_RUN";
	public static String DEFINED_RAN = "DEFINED_RAN";
	
	// ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ on commands - ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^
	
		
	// vv vv vv vv vv vv vv vv vv vv on mru/frun return values - vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv vv v
	
	// refrun return values - 
	public static final byte RV_UNDISTURBED = 0;         // 0X00
	/**
	 * The three groups below reuse the same numbers. For example, 1 means RV_EXCHANGED,
	 * RV_EXCHANGE or RV_NOT_RUN depending on the group, so a value is only meaningful together
	 * with its group.
	 */
	public static final byte RV_EXCHANGED = 1;           // 0X01
	public static final byte RV_REINSTALLED = 2;         // 0X02
	public static final byte RV_RESEATED = 3;            // 0X03
	public static final byte RV_SKIPPED = 4;             // 0X04
	public static final byte RV_SKIPPED_HISTORY = 5;     // 0X05
	public static final byte RV_NOT_AT_SITE = 6;         // 0X06

	// refrun deactivate, activate, verify return values - 
	public static final byte RV_NO_ACTION = 0;           // 0X00
	/**
	 * This group parallels the one above with different meanings for 2 and 3: RV_RESEAT is 2 here,
	 * while RV_REINSTALLED is 2 above.
	 */
	public static final byte RV_EXCHANGE = 1;            // 0X01
	public static final byte RV_RESEAT = 2;              // 0X02
	public static final byte RV_REINSTALL = 3;           // 0X03
	public static final byte RV_SKIP = 4;                // 0X04

	// spcn mru return values - 
	public static final byte RV_NONE_SPECIFIED = 0;      // 0X00
	/**
	 * Values run from 0 to 31 without gaps. A signed byte holds up to 127, so new values fit
	 * without a cast.
	 */
	public static final byte RV_NOT_RUN = 1;             // 0X01
	public static final byte RV_STARTED = 2;             // 0X02
	public static final byte RV_RAN_NO_FAILURES = 3;     // 0X03
	public static final byte RV_RAN_CONTINUE = 4;        // 0X04
	public static final byte RV_RAN_CONTINUE_NEW_DATA = 5; // 0X05
	public static final byte RV_RAN_NEW_PROBLEM = 6;     // 0X06
	public static final byte RV_RAN_CONTINUE_NO_PASL = 7; // 0X07
	public static final byte RV_RAN_NEW_DEFECTIVE = 8;   // 0X08
	public static final byte RV_RAN_HARDCOPY = 9;        // 0X09
	public static final byte RV_RAN_HARDCOPY_SUSPENDED = 10; // 0X0a
	public static final byte RV_RAN_FRULIST_MODIFIED = 11; // 0X0b
	public static final byte RV_RAN_RUN_ANOTHER_IP = 12; // 0X0c
	public static final byte RV_RAN_FIXED = 13;          // 0X0d
	public static final byte RV_RAN_FIXED_AND_VERIFIED = 14; // 0X0e
	public static final byte RV_RAN_CHANGE_TO_TYPE_2 = 15; // 0X0f
	public static final byte RV_RAN_IML_CANCELED = 16;   // 0X10
	public static final byte RV_STARTED_DELAYED = 17;    // 0X11
	public static final byte RV_RAN_FIXED_NO_FRUS = 18;  // 0X12
	public static final byte RV_RAN_FIXED_RESEAT = 19;   // 0X13
	public static final byte RV_RAN_NOT_AVAILABLE = 20;  // 0X14
	public static final byte RV_RAN_SUPPORT_FRU = 21;    // 0X15
	public static final byte RV_DELAYED_NOT_AVAILABLE = 22; // 0X16
	public static final byte RV_EXIT_NOT_AVAILABLE = 23; // 0X17
	public static final byte RV_NOT_STARTED_DELAYED = 24; // 0X18
	public static final byte RV_CANCELED = 25;           // 0X19
	public static final byte RV_RAN_STATUS_CHECK = 26;   // 0X1a
	public static final byte RV_RAN_CHECK_EXTERNAL = 27; // 0X1b
	public static final byte RV_NO_DISKETTE = 28;        // 0X1c
	public static final byte RV_NOT_CONCURRENT = 29;     // 0X1d
	public static final byte RV_RAN_CAGE_SUSPENDED = 30;         // 0X1e
	/**
	 * Keep the hex comment equal to the decimal value when adding entries; 31 is 0x1f.
	 */
	public static final byte RV_RAN_SPARING_FRU = 31;         // 0X1f

	// ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ on mru/frun return values - ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^ ^^
}
