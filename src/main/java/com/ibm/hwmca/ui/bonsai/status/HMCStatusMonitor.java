package com.ibm.hwmca.ui.bonsai.status;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectProperties;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.ui.bonsai.config.UIInfoConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * HMCStatusMonitor is responsible to monitor whether the HMC has hardware
 * messages and present the status accordingly.  When hardware messages
 * exist, the presented status contains a link to the hardware messages task.
 */
public class HMCStatusMonitor extends AbstractStatusMonitor {
	
	private static final String HWMSGS_TEXT_KEY    = "status.hmc.hwmsgs";
	private static final String NO_HWMSGS_TEXT_KEY = "status.hmc.nohwmsgs";
	
	private String  shortId;
	private TaskUrl taskUrl;
	private boolean hasHWMsgs;
	
	/**
	 * @param userObj the UserObject owning this status monitor
	 * @param key the unique identifier of this status monitor
	 * @param parameters unused parameters
	 * @param uiConfigBean the UI information for the status monitor
	 * @see StatusMonitor#init(UserObject, String, Map, UIInfoConfigBean)
	 */
	public void init(UserObject userObj, String key, Map parameters,
		UIInfoConfigBean uiConfigBean) {
		
		super.init(userObj, key, parameters, uiConfigBean);

		// The hardware-messages task URL is built once here; each bean clones it before setting a
		// target, so this template never holds a target.
		ObjectId objId = new ObjectId("com.ibm.hwmca.fw.managed.Task");
		objId.setKeyProperty("Name", "base.task.hwmsg");
		String taskId = UIObjectsWriter.getUIObjectsWriter().
			getShortObjectIdManager().getShortId(objId);
		taskUrl = new TaskUrl(taskId, 2);
		
		// Determine ID
		shortId = getHMCShortId();
		
		// If ID found, determine if HW msgs.
		if (shortId != null)
			hasHWMsgs = UIObjectProperties.attentionsExist(userObj.
				getUIObjectsReader().getBuffer(shortId));
		
	}
	
	/**
	 * @return the up to date StatusMonitorBean
	 * @see StatusMonitor#getStatusMonitorBean()
	 */
	public StatusMonitorBean getStatusMonitorBean() {
	
		// Null while no HMC object is known; the manager then maps this key to a null bean until
		// updateData finds one.
		if (shortId == null) return null;
		
		Locale locale = getUserObject().getLocale();
		String url = null; String statusImage = null; String[] details = null;
		
		if (!hasHWMsgs) {
			statusImage = GraphicsConstants.getNormalImageIcon();
			details = new String[] {
				new LocalizableText(BUNDLE_NAME, NO_HWMSGS_TEXT_KEY).
				toString(locale)
			};
		} else {
			// Clone so the shared template is not changed between calls.
			TaskUrl urlObj = (TaskUrl)taskUrl.clone();
			urlObj.setTarget(shortId);
			url = urlObj.toString();
			statusImage = GraphicsConstants.getWarningImageIcon();
			details = new String[] {
				new LocalizableText(BUNDLE_NAME, HWMSGS_TEXT_KEY).
				toString(locale)
			};
		}
		
		UIInfo uiInfo = getUIInfo();
		
		// Acceptable exactly when there are no hardware messages, which is also the only case
		// where url stays null.
		return new StatusMonitorBean(getKey(), uiInfo.getName(locale),
			uiInfo.getCaption(locale), uiInfo.getImageName(), url, null,
			statusImage, details, !hasHWMsgs);
	
	}
	
	/**
	 * @return true if the new status of this status monitor is different than
	 * its previous status
	 * @see StatusMonitor#updateData()
	 */
	public boolean updateData() {
	
		UIObjectsReader reader = getUserObject().getUIObjectsReader();
		byte[] buffer = null;
		
		// The first successful lookup after a miss always reports a change, so the bean starts
		// appearing.
		if (shortId == null) {
			if ((shortId = getHMCShortId()) == null) 
				return false;
			hasHWMsgs = UIObjectProperties.attentionsExist(
				reader.getBuffer(shortId));
			return true;
		} else {
			try {
				buffer = reader.getBuffer(shortId);
			} catch (InvalidIdException iiEx) {
				// If this was an invalid ID, go through getting one again
				// and then give up or get the new one.
				shortId = null;
				// The recursive call recomputes hasHWMsgs for the new ID; the old value is
				// restored so the comparison below reports a real change. If no new ID is found,
				// true is returned because the bean now becomes null.
				boolean hold = hasHWMsgs;
				boolean foundNewShortId = updateData();
				if (!foundNewShortId) return true;
				buffer = reader.getBuffer(shortId);
				hasHWMsgs = hold;
			}
		}
		
		boolean newHWMsgsStatus = UIObjectProperties.attentionsExist(buffer);
		if (hasHWMsgs != newHWMsgsStatus) {
			hasHWMsgs = newHWMsgsStatus;
			return true;
		}
		
		return false;
	
	}
	
	/**
	 * @param parameters the Map containing the parameters
	 * @see StatusMonitor#validateParameters(Map)
	 */
	public void validateParameters(Map parameters) {
		
		// No parameters to validate in this implementation
		
	}
	
	/**
	 * @return the short ID of a HMC
	 */
	private String getHMCShortId() {
		UIObjectsReader reader =  getUserObject().getUIObjectsReader();
		// Any one object of this type is used; with several, the set's iteration order decides
		// which.
		Set ids = reader.getShortIdsByType((byte) 55);
		if (ids.isEmpty()) {
			return null;
		} else {
			return (String)ids.iterator().next();
		}
	}
	
}
