package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

/**
 * Definition for ObjectBackground Settings.  This
 * is a user setting.
 *
 */
public class ObjectBackgroundSettings implements Serializable, UserSettings, Cloneable {

	// Fixed at the value computed before hashCode, so the settings stored with a user still read.
	private static final long serialVersionUID = 6830402336684258362L;

	private static final String TRACE_MASKT = "HUSTBE T";
	/**
	 * F traces method entry and exit, and D traces detail values.
	 */
	private static final String TRACE_MASKF = "HUSTBE F";
	private static final String TRACE_MASKD = "HUSTBE D";

	/**
	 * Class Name.
	 */
	public static final String CLASS_NAME = "com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings";

	/**
	 * Tasklet Class Name
	 */
	private static final String TASKLET_CLASS_NAME = "com.ibm.hwmca.base.settings.user.ObjectBackgroundSettingsTasklet";

	/**
	 * Help Panel Name
	 */
	private static final String HELP_PANEL_NAME = "ObjectBackgroundSettingsPanel";

	/**
	 * Help Panel ID
	 */
	private static final String HELP_PANEL_ID = "@" + HELP_PANEL_NAME;

	/**
	 * Help Panel Properties
	 */
	private static final String HELP_PANEL_PROPERTIES =
		"HELPSET:basehelp.hs;" +
		"HELPID:com.ibm.hwmca.base.settings.user.res." +
		"ObjectBackgroundSettingsRes." +
		HELP_PANEL_NAME;

	private static final LocalizableText ACCEPTABLE_TEXT = new LocalizableText(
		"com/ibm/hwmca/fw/res/common", "state.acceptable.text");
	private static final LocalizableText UNACCEPTABLE_TEXT = new LocalizableText(
		"com/ibm/hwmca/fw/res/common", "state.unacceptable.text");

	// default images
	private String acceptableColor = "/res/com/ibm/hwmca/fw/images/green.gif";
	private String unacceptableColor = "/res/com/ibm/hwmca/fw/images/red.gif";
	private String acceptablePattern = "/res/com/ibm/hwmca/fw/images/vertical.gif";
	private String unacceptablePattern = "/res/com/ibm/hwmca/fw/images/horizontal.gif";

	// we'll store the actual properties for the attentions in a couple maps accessed by
	// attention objectId
	private HashMap attentionColors = new HashMap();
	private HashMap attentionPatterns = new HashMap();
	/**
	 * Its key set is the list returned by getAttentionTaskObjectIds().
	 */
	private HashMap attentionUIInfos = new HashMap();

	private transient Object lock;

	/**
	 * Keyed by Status. add() and updateFromDefault() always put into both maps together.
	 */
	private HashMap colorsStatusMap = new HashMap();
	private HashMap patternsStatusMap = new HashMap();

	private boolean useColorsStatus = true; // true means use colors; false means use patterns
	private boolean useColorsOther = true;

	/**
	 * Constructor for object background settings.
	 */
	public ObjectBackgroundSettings(Properties props) {
		// Boolean(String) is true only for "true" in any case, so a missing or misspelled key
		// gives false, which selects patterns.
		setUseColorsStatus(new Boolean((String)props.get("background.usecolors.status")).booleanValue());
		setUseColorsOther(new Boolean((String)props.get("background.usecolors.other")).booleanValue());

		// acceptable/unacceptable color and pattern keys
		acceptableColor = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.acceptable.color");
		acceptablePattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.acceptable.pattern");
		unacceptableColor = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.unacceptable.color");
		unacceptablePattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.unacceptable.pattern");

		// status keys to handle
		String color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.exceptions.color");
		String pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.exceptions.pattern");
		// These status defaults are registered through add(), so any later add for the same Status
		// is refused and cannot override them.
		add(Status.EXCEPTIONS, color, pattern);

		color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.nopower.color");
		pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.nopower.pattern");
		add(Status.NO_POWER, color, pattern);

		color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.notcommunicating.color");
		pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.notcommunicating.pattern");
		add(Status.NOT_COMMUNICATING, color, pattern);

		color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.notoperating.color");
		pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.notoperating.pattern");
		add(Status.NOT_OPERATING, color, pattern);

		color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.operating.color");
		pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.operating.pattern");
		add(Status.OPERATING, color, pattern);

		color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.service.color");
		pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.service.pattern");
		add(Status.SERVICE, color, pattern);

		// one attention key to handle
		color = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.msgpending.color");
		pattern = "/res/com/ibm/hwmca/fw/images/" +
			(String)props.get("background.status.msgpending.pattern");
		// The default attention task is registered during construction, so its UIInfo is looked up
		// from ManagedObjectManager at that time.
		addAttention(ManagedObject.getDefaultAttentionTaskObjectId(), color, pattern);
	}

	/**
	 * Registers a status on the shared default settings, not on any user's copy. Outside a unified
	 * or server location it does nothing and returns false. User copies gain the new status
	 * through updateFromDefault().
	 */
	public static boolean addStatus(Status status, String colorImage, String patternImage) {
		Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettings.addStatus()");
		boolean result = false;
		if (CommonSystem.getCommonSystem().isLocationUnified() ||
			CommonSystem.getCommonSystem().isLocationServer()) {
			Trace.trace(TRACE_MASKD, "   adding status " + status);
			Trace.trace(TRACE_MASKD, "   color is " + colorImage);
			Trace.trace(TRACE_MASKD, "   pattern is " + patternImage);
			ObjectBackgroundSettings d = (ObjectBackgroundSettings)
				DefaultUserSettings.getDefaultUserSettings().getUserSettings(CLASS_NAME);
			result = d.add(status, colorImage, patternImage);
		}
		Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettings.addStatus()");
		return result;
	}

	/**
	 * Add a Status.
	 */
	private boolean add(Status status, String colorImage, String patternImage) {
		// The first registration of a Status wins. A duplicate returns false and leaves both the
		// color and the pattern map untouched, so the two maps keep the same keys.
		boolean result = true;
		synchronized (getLock()) {
			if (colorsStatusMap.containsKey(status)) {
				result = false;
			} else {
				colorsStatusMap.put(status, colorImage);
				patternsStatusMap.put(status, patternImage);
			}
		}
		return result;
	}

	/**
	 * Get settings for current user context.
	 */
	public static ObjectBackgroundSettings getSettingsForCurrentUserContext() {
		// Returns null outside a unified or server location, or when the user's settings map has
		// no entry for CLASS_NAME.
		ObjectBackgroundSettings result = null;
		if (CommonSystem.getCommonSystem().isLocationUnified() ||
			CommonSystem.getCommonSystem().isLocationServer()) {
			Map m = User.getUser().getAllUserSettings();
			result = (ObjectBackgroundSettings)m.get(CLASS_NAME);
		}
		return result;
	}

	public boolean useColorsStatus() {
		return this.useColorsStatus;
	}

	/**
	 * Add the color and pattern images for an attention task.
	 * Returns false if the task is already registered.
	 */
	public boolean addAttention(ObjectId taskObjectId, String colorImage, String patternImage) {
		boolean result = true;
		synchronized (getLock()) {
			if (attentionColors.containsKey(taskObjectId)) {
				result = false;
			} else {
				attentionColors.put(taskObjectId, colorImage);
				attentionPatterns.put(taskObjectId, patternImage);
				ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
				attentionUIInfos.put(taskObjectId, mom.getProperty(taskObjectId, "UIInfo"));
			}
		}
		return result;
	}

	public boolean useColorsOther() {
		return this.useColorsOther;
	}

	/**
	 * Set flag to use colors for background status.
	 */
	public void setUseColorsStatus(boolean flag) {
		useColorsStatus = flag;
	}

	/**
	 * Set flag to use colors for other backgrounds.
	 */
	public void setUseColorsOther(boolean flag) {
		useColorsOther = flag;
	}

	public boolean usePatternsStatus() {
		return !useColorsStatus;
	}

	public boolean usePatternsOther() {
		return !useColorsOther;
	}

	/**
	 * Get the background image for a status for the current user.
	 * @param status the Status
	 * @return the background image name
	 */
	public String getBackgroundImageName(Status status) {
		return getBackgroundImageName(status, User.getUser());
	}

	/**
	 * Get the background image for a status.
	 * @param status the Status
	 * @param user the User
	 * @return the background image name
	 */
	public String getBackgroundImageName(Status status, User user) {
		// A null status is rejected. An unregistered status returns null. The choice between color
		// and pattern follows useColorsStatus.
		if (status == null) {
			throw new IllegalArgumentException(
				"'status' argument is null.");
		}

		if (useColorsStatus) {
			return getColorBackgroundImageName(status);
		} else {
			return getPatternBackgroundImageName(status);
		}
	}

	/**
	 * Get acceptable/unacceptable background for the current user.
	 * @param acceptable flag indicating acceptable
	 * @return the background image name
	 */
	public String getBackgroundImageName(boolean acceptable) {
		// Acceptable and unacceptable images follow the status flag, not useColorsOther.
		if (acceptable) {
			return getAcceptableImageName();
		} else {
			return getUnacceptableImageName();
		}
	}

	public UIInfo[] getAttentionUIInfos() {
		UIInfo[] result = null;
		synchronized (getLock()) {
			// Array order is the HashMap iteration order, not registration order.
			result = new UIInfo[attentionUIInfos.size()];
			int j = 0;
			Iterator i = attentionUIInfos.values().iterator();
			while (i.hasNext()) {
				result[j++] = (UIInfo)i.next();
			}
		}
		return result;
	}

	public UIInfo getAttentionUIInfo(ObjectId taskObjectId) {
		synchronized (getLock()) {
			return (UIInfo)attentionUIInfos.get(taskObjectId);
		}
	}

	public ObjectId[] getAttentionTaskObjectIds() {
		ObjectId[] result = null;
		synchronized (getLock()) {
			result = new ObjectId[attentionUIInfos.size()];
			int j = 0;
			Iterator i = attentionUIInfos.keySet().iterator();
			while (i.hasNext()) {
				result[j++] = (ObjectId)i.next();
			}
		}
		return result;
	}

	/**
	 * Method to get an attention image name for the specified task objectId
	 * @param taskObjectId task objectId
	 * @return String representing image name
	 */
	public String getAttentionImageName(ObjectId taskObjectId) {
		// Returns null for a task that was never registered. The map used follows useColorsOther.
		if (taskObjectId == null) {
			throw new IllegalArgumentException(
				"'taskObjectId' argument is null.");
		}
		Map attentionMap = useColorsOther ? attentionColors : attentionPatterns;
		return (String)attentionMap.get(taskObjectId);
	}

	public String getAnimatedAttentionImageName(ObjectId taskObjectId) {
		if (taskObjectId == null) {
			throw new IllegalArgumentException(
				"'taskObjectId' argument is null.");
		}
		String sImageName = getAttentionImageName(taskObjectId);
		// A null image name from an unregistered task is passed on unchanged to
		// getAnimatedForImageName.
		return StatusBackgroundConstants.getAnimatedForImageName(sImageName);
	}

	/**
	 * Get the image (color).
	 * For an ObjectBackgroundSettings, the default implementation gets background image name based
	 * on current property values.
	 * @param status the UI status
	 */
	public String getColorBackgroundImageName(Status status) {
		return (String)colorsStatusMap.get(status);
	}

	/**
	 * Get the image (pattern).
	 * For an ObjectBackgroundSettings, the default implementation gets background image name based
	 * on current property values.
	 * @param status the UI status
	 */
	public String getPatternBackgroundImageName(Status status) {
		return (String)patternsStatusMap.get(status);
	}

	/**
	 * Set the image (color or pattern).
	 * @param status the Status
	 * @param fileName the image file name
	 */
	public void setBackgroundImageName(Status status, String fileName) {
		// Only the map for the current mode changes. The image for the other mode keeps its old
		// value.
		HashMap map = useColorsStatus ? colorsStatusMap : patternsStatusMap;
		Trace.trace(TRACE_MASKD, "   changing image for Status " + status +
					 " from " + map.get(status) + " to " + fileName);
		map.put(status, fileName);
	}

	/**
	 * Update settings from default settings map.
	 */
	public boolean updateFromDefault() {
		// Only statuses this instance lacks are copied from the defaults, so images the user
		// already chose are kept. It returns true if anything was added.
		boolean result = false;
		if (CommonSystem.getCommonSystem().isLocationUnified() ||
			CommonSystem.getCommonSystem().isLocationServer()) {
			Map m = DefaultUserSettings.getDefaultUserSettings().getUserSettings();
			ObjectBackgroundSettings d = (ObjectBackgroundSettings)m.get(CLASS_NAME);
			Status[] ds = d.getStatus();

			// The scan is skipped when the defaults hold no more statuses than this instance. For
			// example, 7 defaults against 6 user entries scans once and adds the missing one.
			synchronized (getLock()) {
				if (ds.length > colorsStatusMap.size()) {
					ArrayList al = null;
					for (int j = 0; j < ds.length; j++) {
						if (!colorsStatusMap.containsKey(ds[j])) {
							colorsStatusMap.put(ds[j],
									d.getColorBackgroundImageName(ds[j]));
							patternsStatusMap.put(ds[j],
									d.getPatternBackgroundImageName(ds[j]));
							result = true;
						}
					}
				}
			}

		}
		return result;
	}

	public String getAcceptableImageName() {
		if (useColorsStatus) {
			return acceptableColor;
		} else {
			return acceptablePattern;
		}
	}

	/**
	 * Set the "acceptable" image.
	 * @param imageName the image name (full path)
	 */
	public void setAcceptableImageName(String imageName) {
		Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettings.setAcceptableImageName(), imageName=" +
				imageName);
		if (useColorsStatus) {
			acceptableColor = imageName;
		} else {
			acceptablePattern = imageName;
		}
	}

	public String getUnacceptableImageName() {
		if (useColorsStatus) {
			return unacceptableColor;
		} else {
			return unacceptablePattern;
		}
	}

	/**
	 * Set the "unacceptable" image.
	 * @param imageName the image name (full path)
	 */
	public void setUnacceptableImageName(String imageName) {
		Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettings.setUnacceptableImageName(), imageName=" +
				imageName);
		if (useColorsStatus) {
			unacceptableColor = imageName;
		} else {
			unacceptablePattern = imageName;
		}
	}

	public LocalizableText getAcceptableText() {
		return ACCEPTABLE_TEXT;
	}

	public LocalizableText getUnacceptableText() {
		return UNACCEPTABLE_TEXT;
	}

	/**
	 * Set the image used when the Attention Icon background is used.
	 * @param taskObjectId the task objectId
	 * @param imageName the full background image name.
	 */
	public void setAttentionImageName(ObjectId taskObjectId, String imageName) {
		Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettings.setAttentionImageName(), taskObjectId=" +
			taskObjectId + ", imageName=" + imageName);
		HashMap map = useColorsOther ? attentionColors : attentionPatterns;
		// Only an already registered task can be changed. An unknown id is traced and ignored, so
		// this never adds a new attention entry.
		if (map.get(taskObjectId) != null) {
			map.put(taskObjectId, imageName);
		} else {
			Trace.trace(TRACE_MASKF, "   Error, could not find taskObjectId");
		}
	}

	/**
	 * Get the url for an image.
	 * @param imageName the full name of an image (/res/com/ibm...)
	 * @return String the full url, as follows:  /images/fw/fw3.gif
	 */
	public String getImageURL(String imageName) {
		// Keeps the file name from the last "/" onward, e.g.
		// "/res/com/ibm/hwmca/fw/images/green.gif" becomes "/images/fw/green.gif". A name with no
		// "/" makes substring(-1) throw StringIndexOutOfBoundsException.
		return "/images/fw" + imageName.substring(imageName.lastIndexOf("/"));
	}

	/**
	 * Get the Status for this Settings.
	 * @return the Array of status used by this Settings
	 */
	public Status[] getStatus() {
		Status[] result = null;
		synchronized (getLock()) {
			// The status set is defined by the keys of the color map. The returned array is a
			// snapshot taken under the lock.
			Set keys = colorsStatusMap.keySet();
			result = (Status[])keys.toArray(new Status[keys.size()]);
		}
		return result;
	}

	/**
	 * Get the tasklet class name (null indicates not used)
	 * @return the tasklet class name
	 */
	public String getTaskletClassName() {
		return null;
	}

	/**
	 * Get the help panel id
	 * @return the help panel id
	 */
	public String getHelpPanelId() {
		return HELP_PANEL_ID;
	}

	/**
	 * Get the help panel properties
	 * @return the help panel properties
	 */
	public String getHelpPanelProperties() {
		return HELP_PANEL_PROPERTIES;
	}

	public Object clone() {
		ObjectBackgroundSettings obj = null;
		try {
			obj = (ObjectBackgroundSettings)super.clone();
			obj.acceptableColor = this.acceptableColor;
			obj.unacceptableColor = this.unacceptableColor;
			obj.acceptablePattern = this.acceptablePattern;
			obj.unacceptablePattern = this.unacceptablePattern;
			obj.useColorsStatus = this.useColorsStatus;
			obj.useColorsOther = this.useColorsOther;
			// The maps are copied so that put calls on the copy do not change this instance's
			// maps.
			obj.colorsStatusMap = (HashMap)this.colorsStatusMap.clone();
			obj.patternsStatusMap = (HashMap)this.patternsStatusMap.clone();
			obj.attentionColors = (HashMap)this.attentionColors.clone();
			obj.attentionPatterns = (HashMap)this.attentionPatterns.clone();
			obj.attentionUIInfos = (HashMap)this.attentionUIInfos.clone();
		} catch (CloneNotSupportedException exc) {
			// Should not happen.
		}
		return obj;
	}

	public boolean equals(Object obj) {
		Trace.trace(TRACE_MASKD, "-> ObjectBackgroundSettings.equals()");
		boolean result = false;
		if (obj instanceof ObjectBackgroundSettings) {
			synchronized (getLock()) {
				ObjectBackgroundSettings abs = (ObjectBackgroundSettings)obj;
				if (Objects.equals(abs.acceptableColor, acceptableColor) &&
					Objects.equals(abs.unacceptableColor, unacceptableColor) &&
					Objects.equals(abs.acceptablePattern, acceptablePattern) &&
					Objects.equals(abs.unacceptablePattern, unacceptablePattern) &&
					abs.useColorsStatus == useColorsStatus &&
					abs.useColorsOther == useColorsOther) {
					result = true;
					// The image strings and both flags matched. Now every status and attention key
					// of this instance is checked, taking keys from this side's maps.
					Iterator spit = colorsStatusMap.keySet().iterator();
					// while the basic settings match
					while (result && spit.hasNext()) {
						Status s = (Status)spit.next();
						if (!Objects.equals(abs.getColorBackgroundImageName(s), colorsStatusMap.get(s))) {
							result = false;
						} else if (!Objects.equals(abs.getPatternBackgroundImageName(s), patternsStatusMap.get(s))) {
							result = false;
						}
					}

					if (result) {
						spit = attentionColors.keySet().iterator();
						// while they still match and there are more to check
						while (result && spit.hasNext()) {
							ObjectId s = (ObjectId)spit.next();
							result = attentionColors.get(s).equals(abs.attentionColors.get(s));
						}
						if (result) {
							spit = attentionPatterns.keySet().iterator();
							// while they still match and there are more to check
							while (result && spit.hasNext()) {
								ObjectId s = (ObjectId)spit.next();
								result = attentionPatterns.get(s).equals(abs.attentionPatterns.get(s));
							}
							if (!result) Trace.trace(TRACE_MASKD, "   attention patterns do not match");
						} else Trace.trace(TRACE_MASKD, "   attention colors do not match");
					} else Trace.trace(TRACE_MASKD, "   status or pattern do not match");
				} else Trace.trace(TRACE_MASKD, "   booleans are not equal");
			}
		} else {
			Trace.trace(TRACE_MASKD, "   obj is not an ObjectBackgroundSettings");
			Trace.trace(TRACE_MASKD, obj);
		}
		Trace.trace(TRACE_MASKD, "<- ObjectBackgroundSettings.equals(), result is " + result);
		return result;
	}

	public int hashCode() {
		return (useColorsStatus ? 2 : 0) + (useColorsOther ? 1 : 0);
	}

	public PersistentData getPersistentData() {
		return null;
	}

	public void setPersistentData(PersistentData data) {
	}

	private Object getLock() {
		// The lock is transient, so after deserialization it is null and is created again on first
		// use.
		if (lock == null) {
			lock = new Object();
		}
		return lock;
	}

}
