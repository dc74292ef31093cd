/*
 * Constants shared by the message panel: image paths that CommonMsgApp picks by message type, and
 * localized button labels that serve as default options and as the values callers compare answers
 * against.
 */
package com.ibm.hwmca.fw.msgpanel;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Icons and standard buttons used by the common message panel.
 */
public interface CommonMsgInterface {
	
	/**
	 * Error, warning and question types get the matching icon; any other type falls back to
	 * INFO_ICON.
	 */
	public static final String ERROR_ICON = "com/ibm/hwmca/fw/images/error.gif";
    public static final String WARNING_ICON = "com/ibm/hwmca/fw/images/except.gif";
    public static final String QUESTION_ICON = "com/ibm/hwmca/fw/images/help.gif";
    public static final String INFO_ICON = "com/ibm/hwmca/fw/images/info.gif";

	public static final LocalizableText OK_BUTTON = new LocalizableText(
                    "com/ibm/hwmca/fw/res/common", "button.ok"); 
	
	public static final LocalizableText CANCEL_BUTTON = 
				new LocalizableText("com/ibm/hwmca/fw/res/common", "button.cancel");

	public static final LocalizableText YES_BUTTON = new LocalizableText(
                    "com/ibm/hwmca/fw/res/common", "button.yes"); 
	
	public static final LocalizableText NO_BUTTON = new LocalizableText(
                    "com/ibm/hwmca/fw/res/common", "button.no");

	/**
	 * When listed in the options, this maps to the separate HelpButton rather than one of the four
	 * lettered buttons.
	 */
	public static final LocalizableText HELP_BUTTON = new LocalizableText(
                    "com/ibm/hwmca/fw/res/common", "button.help");

	/**
	 * Returned by show when the panel ends through a session disconnect instead of a button press.
	 */
	public static final LocalizableText CLOSE_BUTTON = 
				new LocalizableText("CLOSE");
	}
