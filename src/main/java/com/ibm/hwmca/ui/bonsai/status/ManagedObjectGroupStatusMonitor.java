package com.ibm.hwmca.ui.bonsai.status;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.UIInfoConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.servlet.NavigationAction;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * ManagedObjectGroupStatusMonitor provides the number of members in a
 * managed object group and will expose those numbers in the status.
 * Additionally, if there are exceptions or attentions, the status will be
 * at a non-normal state.
 * 
 * <strong>Parameters:</strong>
 * <ol>
 * <li>"group" - the managed object class name of the group</li>
 * <li>"attentions" - indicates if there should be a listing of the number
 * of attentions; "off" disables it (defaults to on)</li>
 * <li>"status_path" - the colon separated path in the navigation tree the
 * navigator shall be directed when there are exceptions or attentions to
 * the managed objects.</li>
 * </ol>
 */
public class ManagedObjectGroupStatusMonitor extends AbstractStatusMonitor {
	
	private static final String TOTAL_TEXT_KEY = "status.mogroup.total";
	private static final String EXCEPTIONS_TEXT_KEY = 
		"status.mogroup.exceptions";
	private static final String ATTENTIONS_TEXT_KEY = 
		"status.mogroup.attentions";
	private static final String GROUP_PARAM_KEY = "group";
	private static final String ATTENTIONS_OFF_PARAM_KEY = "attentions";
	private static final String STATUS_PATH_PARAM_KEY = "status_path";
	
	private String className;
	private String shortId;
	/**
	 * Tokens of the status_path parameter, used to link to the navigation tree when the group has
	 * exceptions or attentions.
	 */
	private String[] poorStatusPath;
	private int total;
	private int exceptions;
	private int attentions;
	private boolean attentionsOn = true;
	
	/**
	 * @param userObj the UserObject owning this status monitor
	 * @param key the unique identifier of this status monitor
	 * @param parameters parameters to the status monitor
	 * @param uiConfigBean the UI information for the status monitor
	 * @see StatusMonitor#init(UserObject, String, Map, UIInfoConfigBean)
	 */
	public void init(UserObject userObj, String key, Map parameters,
		UIInfoConfigBean uiConfigBean) {
		
		super.init(userObj, key, parameters, uiConfigBean);
		
		// Assumes validateParameters has passed: a null status_path would make StringTokenizer
		// throw NullPointerException.
		className = (String)parameters.get(GROUP_PARAM_KEY);
		poorStatusPath = convertPathToArray(
			(String)parameters.get(STATUS_PATH_PARAM_KEY));
		String attentionsOnParam = 
			(String)parameters.get(ATTENTIONS_OFF_PARAM_KEY);
		// Only "off", in any case, disables the attentions line; any other value or no value keeps
		// it on.
		if (attentionsOnParam != null)
			attentionsOn = !attentionsOnParam.equalsIgnoreCase("off");
		
		shortId = getMOGroupShortId(className, userObj);
		
		if (shortId != null) {
			int[] data = getGroupData();
			total = data[0]; exceptions = data[1]; attentions = data[2];
		}
		
	}
	
	/**
	 * @return the up to date StatusMonitorBean
	 * @see StatusMonitor#getStatusMonitorBean()
	 */
	public StatusMonitorBean getStatusMonitorBean() {

		if (shortId == null) return null;
		
		Locale locale = getUserObject().getLocale();
		String url = null; String statusImage = 
			GraphicsConstants.getNormalImageIcon(); 
		String[] details = null;
		
		// An empty group shows just a total of "0", with the normal icon and no link.
		if (total == 0) {
			details = new String[] { new LocalizableText(BUNDLE_NAME,
				TOTAL_TEXT_KEY, new String[] { "0" } ).toString(locale) };
		} else {
			// Exceptions outrank attentions for the icon. The link can still be null if the tree
			// path does not resolve.
			if (exceptions > 0 || attentions > 0) {
				url = getUrl(poorStatusPath);
				statusImage = (exceptions > 0) ? 
					GraphicsConstants.getErrorImageIcon() : 
					GraphicsConstants.getWarningImageIcon();
			}
			
			// This local shadows the field, hence this.total in the argument.
			String total = new LocalizableText(BUNDLE_NAME, 
				TOTAL_TEXT_KEY, new String[] {
				String.valueOf(this.total) } ).toString(locale);
			String ex = new LocalizableText(BUNDLE_NAME, EXCEPTIONS_TEXT_KEY, 
				new String[] { String.valueOf(this.exceptions) } ).
				toString(locale);
			
			// Hiding the attentions line does not hide attentions from the icon, link or
			// acceptable flag.
			if (attentionsOn) {
				String at = new LocalizableText(BUNDLE_NAME, 
					ATTENTIONS_TEXT_KEY, new String[] { String.valueOf(
					this.attentions) } ).toString(locale);
				details = new String[] { total, ex, at };
			} else {
				details = new String[] { total, ex };
			}
		}
		
		UIInfo uiInfo = getUIInfo();
		
		// Links open in "navigation_frame"; acceptable only when both exceptions and attentions
		// are zero.
		return new StatusMonitorBean(getKey(), uiInfo.getName(locale),
			uiInfo.getCaption(locale), uiInfo.getImageName(), url,
			"navigation_frame", statusImage, details, 
			(exceptions == 0 && attentions == 0));
		
	}
	
	/**
	 * @return true if the new status of this status monitor is different than
	 * its previous status
	 * @see StatusMonitor#updateData()
	 */
	public boolean updateData() {
		
		UserObject userObj = getUserObject();
		UIObjectsReader reader = userObj.getUIObjectsReader();
		
		if (shortId == null) {
			// Not found on last try.  Try again.
			if ((shortId = getMOGroupShortId(className, userObj)) == null)
				return false;
			// Filled in
			int[] data = getGroupData();
			total = data[0]; exceptions = data[1]; attentions = data[2];
			return true;
		} else {
			try {
				// The buffer is fetched only to test whether the short ID still resolves; its
				// contents are unused.
				reader.getBuffer(shortId);
			} catch (InvalidIdException iiEx) {
				// Could be invalid ID
				shortId = null;
				// The recursive call loads counts for the new ID; the old counts are restored so
				// the comparison below detects change. If no ID is found, true is returned because
				// the bean becomes null.
				int[] hold = new int[] { total, exceptions, attentions };
				boolean foundNewShortId = updateData();
				if (!foundNewShortId) return true;
				total = hold[0]; exceptions = hold[1]; attentions = hold[2];
			}
		}
		
		int[] data = getGroupData();
		// Any single count change reports true, e.g. 5/1/0 becoming 5/0/0.
		if (total == data[0] && exceptions == data[1] && attentions == data[2])
			return false;
		else {
			total = data[0]; exceptions = data[1]; attentions = data[2];
			return true;
		}
	
	}
	
	/**
	 * @param parameters the Map containing the parameters
	 * @throws BonsaiConfigException if any of the values are unacceptable
	 * @see StatusMonitor#validateParameters(Map)
	 */
	public void validateParameters(Map parameters)
		throws BonsaiConfigException {
		
		// group and status_path are both required; attentions is optional.
		String param1 = (String) parameters.get(GROUP_PARAM_KEY);
		String param2 = (String) parameters.get(STATUS_PATH_PARAM_KEY);
		
		if (param1 != null && param2 != null) {
			return;
		} else {
			throw new BonsaiConfigException("At least one parameter is" +
				" missing from the XML configuration!");
		}
	}
	
	/**
	 * @return the numbers resulting from an evaluation of a group
	 */
	private int[] getGroupData() {
		UIObjectsReader reader = getUserObject().getUIObjectsReader();
		int total = reader.getLeavesForGroup(shortId).size();
		int exceptions = reader.getUnacceptableManagedObjectShortIdsForGroup(
			shortId).size();
		int attentions = reader.getAttentionManagedObjectShortIdsForGroup(
			shortId).size();
		return new int[] { total, exceptions, attentions };
	}
	
	/**
	 * @param userObj the UserObject required to check if the Short ID can
	 * be resolved.
	 * @return a short ID of a group member or null if never resolved
	 */
	private static String getMOGroupShortId(String className, 
		UserObject userObj) {
			
		// Only the first inventory object of the class is tried, and its short ID is kept only if
		// this user's reader can resolve it.
		Set objIds = ManagedObjectManager.getManagedObjectManager().
			getInventoryObjectIds(new ClassId(className));
		if (objIds.isEmpty()) return null;
		
		String shortId = UIObjectsWriter.getUIObjectsWriter().
			getShortObjectIdManager().getShortId((ObjectId)objIds.
			iterator().next());
			
		try {
			userObj.getUIObjectsReader().getBuffer(shortId);
			return shortId;
		} catch (InvalidIdException iiEx) {
			return null;
		}
		
	}
	
	/**
	 * @return the URL to the path or null if the path resolution failed
	 */
	private String getUrl(String[] path) {
		List ids = BonsaiTreeManager.getBonsaiTreeManager().
			getTreeNodesByTreePath(path);
		// Only the first matching tree node is used for the link.
		if (ids.isEmpty()) return null;
		return NavigationAction.getSelectionUrl(((BonsaiTreeNode)ids.get(0)).
			getId());
	}
	
	/**
	 * @return a String array of all the tokens in the path
	 */
	private String[] convertPathToArray(String pathParameter) {
		
		// StringTokenizer skips empty tokens, so "a::b" gives {"a", "b"} and an empty string gives
		// an empty array.
		StringTokenizer tokens = new StringTokenizer(pathParameter, ":");
		String[] path = new String[tokens.countTokens()];
		
		for (int i = 0; i < path.length; i++)
			path[i] = tokens.nextToken();
		
		return path;
		
	}
	
}
