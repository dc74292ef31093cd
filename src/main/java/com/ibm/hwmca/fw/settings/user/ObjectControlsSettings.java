package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.Serializable;
import java.util.Properties;

/**
 * User setting holding the hover help and single selection flags, read once from Properties at
 * construction.
 */
public class ObjectControlsSettings implements UserSettings, Serializable {

	// Fixed at the value computed before hashCode, so the settings stored with a user still read.
	private static final long serialVersionUID = 7718207723034374804L;

	/**
	 * Class Name.
	 */
	public static final String CLASS_NAME = "com.ibm.hwmca.fw.settings.user.ObjectControlsSettings";

	/**
	 * Show hover Help
	 */
	private boolean showHoverHelp;

	/**
	 * Single Selection.
	 */
	private boolean singleSelection;

	///////////////////////////////////////////////////
	// Help

	/**
	 * Help Panel Name
	 */
	private static final String HELP_PANEL_NAME = "ObjectControlsSettingsPanel";
	/**
	 * HELP Panel ID
	 */
	private static final String HELP_PANEL_ID = "@" + HELP_PANEL_NAME;
	/**
	 * Help Panel Properties
	 */
	private static final String HELP_PANEL_PROPERTIES = "HELPSET:basehelp.hs;HELPID:com.ibm.hwmca.base.settings.user.res.ObjectControlsSettingsRes."
			+ HELP_PANEL_NAME;

	public ObjectControlsSettings(Properties props) {
		// A missing key or any value other than "true" (in any case) yields false, so both options
		// default to off.
		this.setShowHoverHelp(
			new Boolean((String)props.get("controls.show.hoverhelp")).booleanValue());
		this.setSingleSelection(
			new Boolean((String)props.get("controls.singleselection")).booleanValue());
	}

	/**
	 * Get the show status.
	 * @return the show status
	 */
	public boolean isShowHoverHelp() {
		return showHoverHelp;
	}

	/**
	 * Set the hovering help status
	 * @param val hover help status
	 */
	public void setShowHoverHelp(boolean val) {
		showHoverHelp = val;
	}

	/**
	 * Get the single selection status
	 * @return the single selection
	 */
	public boolean isSingleSelection() {
		return singleSelection;
	}

	/**
	 * Set the single selection status
	 * @param val the single selection status
	 */
	public void setSingleSelection(boolean val) {
		singleSelection = val;
	}

	/**
	 * Make a copy.
	 */
	public Object clone() {
		ObjectControlsSettings obj = null;
		try {
			obj = (ObjectControlsSettings)super.clone();
			obj.showHoverHelp = this.showHoverHelp;
			obj.singleSelection = this.singleSelection;
		} catch (CloneNotSupportedException exc) {
			// Should not happen.
		}
		return obj;
	}

	public String getHelpPanelId() {
		return HELP_PANEL_ID;
	}

	public String getHelpPanelProperties() {
		return HELP_PANEL_PROPERTIES;
	}

	public String getTaskletClassName() {
		return "com.ibm.hwmca.base.settings.user.ObjectControlsTasklet";
	}

	public PersistentData getPersistentData() {
		return null;
	}

	public void setPersistentData(PersistentData pd) {
	}

	/**
	 * Equality depends only on the two flags. Two instances built from properties with the same
	 * flag values are equal.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof ObjectControlsSettings)) {
			ObjectControlsSettings ocs = (ObjectControlsSettings)obj;
			if ((ocs.showHoverHelp == this.showHoverHelp) && (ocs.singleSelection == this.singleSelection))
				result = true;
		}

		return result;
	}

	public int hashCode() {
		return (showHoverHelp ? 2 : 0) + (singleSelection ? 1 : 0);
	}

	public String toString() {
		// Appends both flags to Object.toString(), e.g.
		// "...@1a2b,showHoverHelp=true,singleSelection=false".
		return super.toString() + ",showHoverHelp=" + isShowHoverHelp() + ",singleSelection=" + isSingleSelection();
	}
}
