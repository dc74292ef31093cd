/*
 * Shared keys for the emulator task: button element names, panel element names that double as
 * request data keys, request keys for the event and panel number, and resource keys for the
 * enabled and disabled choice values.
 */
package com.ibm.hwmca.base.cf3270em;

interface Cf3270EmConstants
{
	public static final String CANCEL_BUTTON_KEY = "CancelButton";
	public static final String HELP_BUTTON_KEY = "HelpButton";
	public static final String NEW_BUTTON_KEY = "NewButton";
	public static final String DEL_BUTTON_KEY = "DeleteButton";
	public static final String START_BUTTON_KEY = "StartButton";
	public static final String OK_BUTTON_KEY = "OkButton";

	/**
	 * These three values are generic element-name suffixes; panelAction in AddEmulatorSessionBean
	 * compares against the literals directly.
	 */
	public static final String COMPLETE_BUTTON_KEY = "Button1";
	public static final String ADD_CANCEL_BUTTON_KEY = "Button2";
	public static final String ADD_HELP_BUTTON_KEY = "Button3";

	/**
	 * Used both as the element name passed to storeElement and as the key under which the value
	 * travels in the request.
	 */
	public static final String ENABLE_DISABLE_CHOICE = "EnabledDisabledChoice";
	public static final String HOST_ADDRESS = "HostAddressEdit";

	public static final String EVENT_KEY = "Event";

	public static final String PANEL_NUM_KEY = "Panel";

	public static final String ENABLED_KEY = "AddSessionPanel.EnabledChoice.VALUE";
	public static final String DISABLED_KEY = "AddSessionPanel.DisabledChoice.VALUE";

	public static final String HOSTS = "hosts";
	public static final String HOST_IP = "ipAddr";

}
