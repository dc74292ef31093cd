package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.status.StatusMonitorBean;
import com.ibm.hwmca.ui.bonsai.status.StatusMonitorManager;
import com.ibm.hwmca.ui.bonsai.status.SystemHealthModel;
import com.ibm.psw.wcc.common.WccTitlebar;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.layout.WBoxLayout;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.resource.UrlResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves "health.do" for the health area frame. It keeps one EHealtharea per session under the
 * attribute "EHealtharea", and ButtonCommandListener reads that same attribute back, so the key
 * string must match in both places.
 */
public class HealthAction implements Action {

	/**
	 * Fields
	 */

	/**
	 * For framesetting. Used by a control hyperlink in the Taskbar as a target to indicate that the document at the link
	 * is to be opened in the Health area frame. Also used by this action to identify the HealthArea frame that resources
	 * are going to be put in via JavaScript. This value MUST be the same as the "id" hardcoded into the FRAMESET defining
	 * the frame area.
	 */
	public static final String FRAME_NAME = "health_frame"; //$NON-NLS-1$
	//
	/** Attach this to a frames array to get the health area frame handle. */
	public static final String FRAME_PATH = "frames['" + FRAME_NAME + "']"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * URI used to identify when the user's request is targeted at this UIA. or, when this UIA is generating URLs that
	 * need to be targeted at itself, the URL's "action" has this value.
	 */
	public static final String URI = "health.do"; //$NON-NLS-1$
	/** if the titlebar wrapped around the health area title is showing, use this value for the layout height. */
	public static final String TITLEBAR_HEIGHT = "23px";

	/**
	 * Text
	 *
	 */
	public static final LocalizableText minimizeText = new LocalizableText("com/ibm/hwmca/ui/bonsai/res/text",
		"status.summary.minimize"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final LocalizableText restoreText = new LocalizableText("com/ibm/hwmca/ui/bonsai/res/text",
		"status.summary.restore"); //$NON-NLS-1$ //$NON-NLS-2$

	// Trace Masks
	private static final String TRACEMASKT = "XBRWACTT"; //$NON-NLS-1$   --- logs Trace Entry
	private static final String TRACEMASKF = "XBRWACTF"; //$NON-NLS-1$   --- logs Exits
	private static final String TRACEMASKD = "XBRWACTD"; //$NON-NLS-1$   --- logs Data items

	/**
	 * @see com.ibm.hwmca.ui.bonsai.servlet.Action#perform(javax.servlet.http.HttpServlet, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.ibm.psw.wcl.core.RenderingContext)
	 */
	public WPage perform(HttpServlet ctrlrServlet, HttpServletRequest request, HttpServletResponse response,
		RenderingContext rc) throws IOException, ServletException {

		HMCSession hmcSession = HMCSession.getHMCSession(rc.getSession());

		UserObject userObj = UserObject.getUserObject(hmcSession);

		// See if we have an EHealtharea instance associated with the session.
		// If not, create one here.
		EHealtharea eHealtharea = (EHealtharea)hmcSession.getSessionAttribute("EHealtharea"); //$NON-NLS-1$

		// The EHealtharea is built only on the first request of a session. Later requests reuse
		// it, so the model and the listeners registered in its constructor are set up once per
		// session. Each request then only refreshes colors, the title bar and the entry list.
		if (eHealtharea == null) {
			eHealtharea = new EHealtharea(rc, userObj);
			hmcSession.setSessionAttribute("EHealtharea", eHealtharea); //$NON-NLS-1$
		}

		return eHealtharea.getResourcesDocument(rc, userObj);
	}

	/** This inner class contains instance data for each user session. */
	private class EHealtharea implements HMCSessionListener, Serializable {

		// All WCL components this class creates and uses for this client/session.
		// (Define a data member here so you don't have to find it in the code.
		// And the name will be self documented.)
		private WccTitlebar titlebar_ = null;
		private WBoxLayout titleLayout_ = null;
		private WBoxLayout monitorLayout_ = null;
		private UserObject userObj = null;
		private static final String MODEL_VISIBILITY_KEY = "com.ibm.hwmca.ui.bonsai.servlet.HealthAction"; //$NON-NLS-1$

		// controller stateful model
		private WPage docContainer_ = null;
		private WImage statusImage_ = null;
		private WImageButton expandCollapseImageButton_ = null;
		private SystemHealthModel model_ = null;

		// Title bar images and colors
		final String greenGradient = "/res/com/ibm/hwmca/ui/bonsai/images/fin_green_best.gif"; //$NON-NLS-1$
		final String redGradient = "/res/com/ibm/hwmca/ui/bonsai/images/fin_red_grad.gif"; //$NON-NLS-1$
		final String redAccent = "#c00"; //$NON-NLS-1$
		final String greenAccent = "#363"; //$NON-NLS-1$
		final String greenIcon = "/res/com/ibm/hwmca/ui/bonsai/images/normal_greenwhite.gif"; //$NON-NLS-1$
		final String redIcon = "/res/com/ibm/hwmca/ui/bonsai/images/error_redwhite.gif"; //$NON-NLS-1$

		final String redShade_ = "fee"; //$NON-NLS-1$
		final String greenShade_ = "#f2fff2"; //$NON-NLS-1$

		// Dynamically changed titlebar resources bassed upon acceptability of status
		private String titleStatusIcon_ = null;
		private String shadeColor_ = null;
		private String titlegradient_ = null;
		private String titleborderAccent_ = null;

		// localizable title text of the health area
		LocalizableText titleText = new LocalizableText("com/ibm/hwmca/ui/bonsai/res/text", "status.summary.title"); //$NON-NLS-1$ //$NON-NLS-2$

		final String leftIconImagePadding = "10px"; //$NON-NLS-1$

		public EHealtharea(RenderingContext rc, UserObject userObj) {
			this.userObj = userObj;
			// The model is attached to the user's StatusMonitorManager twice, once as a property
			// listener and once on its event queue. finalize, run at the end of the session,
			// removes exactly these two, so any listener added here needs a matching removal there.
			model_ = new SystemHealthModel(MODEL_VISIBILITY_KEY, userObj);
			StatusMonitorManager statusManager = userObj.getStatusMonitorManager();
			statusManager.addStatusMonitorPropertyListener(model_);
			statusManager.getEventQueue().addEventQueueListener(model_);
			userObj.getHMCSession().addHMCSessionListener(this);
			// The same MODEL_VISIBILITY_KEY goes to the model and to setModelVisible, which ties
			// the model's visibility to this action's URI.
			userObj.setModelVisible(URI, MODEL_VISIBILITY_KEY);

			// Composite layout including 2 layouts ; A for the titleBar image and text, B for titleBar
			// expand/collapse button
			statusImage_ = new WImage();
			statusImage_.setBorder("0"); //$NON-NLS-1$

			// The page and its layouts are created once here. getResourcesDocument only restyles
			// them and refills monitorLayout_, and it always returns this same WPage object.
			docContainer_ = new WPage("HealthActionPage"); //$NON-NLS-1$
			docContainer_.setID("HealthActionPageID"); //$NON-NLS-1$
			AStyleInfo pageStyle = docContainer_.getStyleInfo(rc.getSkin());
			pageStyle.setStyleValue("page1", "margin", "0px 0px 0px 0px"); //$NON-NLS-1$ //$NON-NLS-2$
			pageStyle.setStyleValue("page1", "padding", "0px 0px 0px 0px"); //$NON-NLS-1$ //$NON-NLS-2$
			docContainer_.setStyleInfo(pageStyle);
			// The listener does not keep a reference to this instance. It looks the EHealtharea up
			// in the session when the button is clicked.
			expandCollapseImageButton_ = new WImageButton();
			expandCollapseImageButton_.setAlign("middle"); //$NON-NLS-1$
			// the button image is set in updateTitleBar
			expandCollapseImageButton_.addCommandListener(new ButtonCommandListener());

			WTextComponent text = new WTextComponent(titleText.toString(rc.getLocale()));
			AStyleInfo textStyle = text.getStyleInfo(rc.getSkin());
			textStyle.setStyleValue("txt", "color", "fff"); //$NON-NLS-1$ //$NON-NLS-2$
			textStyle.setStyleValue("txt", "font-family", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
			textStyle.setStyleValue("txt", "color", "fff"); //$NON-NLS-1$ //$NON-NLS-2$
			textStyle.setStyleValue("txt", "font-size", "smaller"); //$NON-NLS-1$ //$NON-NLS-2$
			textStyle.setStyleValue("txt", "font-weight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$

			// The status image and title text are left aligned. The [+]/[-] button is right aligned

			titleLayout_ = new WBoxLayout("horizontal"); //$NON-NLS-1$
			titleLayout_.setAlignment(text, "left"); //$NON-NLS-1$
			WBoxLayout innerLayout = new WBoxLayout("horizontal"); //$NON-NLS-1$
			AStyleInfo titleLayoutStyle = innerLayout.getStyleInfo(rc.getSkin());
			titleLayoutStyle.setStyleValue("lyt2", "padding-left", "10px"); //$NON-NLS-1$ //$NON-NLS-2$
			innerLayout.setStyleInfo(titleLayoutStyle);

			innerLayout.add(statusImage_);
			innerLayout.add(text);
			// With no width set, the inner layout stays as wide as the icon and the text, so both
			// sit together on the left while titleLayout_ spans 100%.
			innerLayout.setWidth(null);
			innerLayout.setAlignment(statusImage_, "left"); //$NON-NLS-1$
			innerLayout.setAlignment(text, "left"); //$NON-NLS-1$

			// Add order sets the position: the image and text come first on the left, and the
			// toggle button comes second, aligned right.
			titleLayout_.add(innerLayout);
			titleLayout_.add(expandCollapseImageButton_);
			titleLayout_.setAlignment(expandCollapseImageButton_, "right");
			titleLayout_.setWidth("100%"); //$NON-NLS-1$
			docContainer_.add(titleLayout_);
			monitorLayout_ = new WBoxLayout("vertical"); //$NON-NLS-1$
			monitorLayout_.setGap(5);
			monitorLayout_.setWidth(null);

			// filled with the status entries in buildMonitorData
			docContainer_.add(monitorLayout_);

		}

		/**
		 * Return the health area page after updating its colors, title bar and status entries according to the
		 * current status of the monitored beans.
		 */
		public WPage getResourcesDocument(RenderingContext rc, UserObject userObj) throws IOException,
			ServletException {

			Trace.trace(TRACEMASKT, "-> EHealtharea.getResourcesDocument()"); //$NON-NLS-1$

			try {
				// One unacceptable bean is enough to turn the whole title bar red. With no beans
				// the status is acceptable and the bar is green.
				if (isUnacceptableStatus()) {
					titleStatusIcon_ = redIcon;
					titlegradient_ = redGradient;
					titleborderAccent_ = redAccent;
					shadeColor_ = redShade_;
				} else {
					titleStatusIcon_ = greenIcon;
					titlegradient_ = greenGradient;
					titleborderAccent_ = greenAccent;
					shadeColor_ = greenShade_;
				}
				// The background is set again on every request because the status can change
				// between requests.
				AStyleInfo pageStyle = docContainer_.getStyleInfo(rc.getSkin());
				pageStyle.setStyleValue("page1", "background-color", shadeColor_); //$NON-NLS-1$ //$NON-NLS-2$
				docContainer_.setStyleInfo(pageStyle);
				// This must run after the branch above, because it reads titlegradient_ and
				// titleStatusIcon_, which that branch sets.
				updateTitleBar(rc, userObj);
				// The following method is the main content of this class where we pickup the details of each
				// custom status object that needs to be in the DOM
				buildMonitorData(rc);
			}
			catch (Exception ex) {
				// Any failure while restyling or rebuilding becomes a ServletException, with the
				// original exception kept as its cause.
				throw new ServletException("Error creating WccToolbar and contained objects in ETaskbarResources.", ex);
			}

			Trace.trace(TRACEMASKT, "<- ETaskbarResources.createResourcesDocument()"); //$NON-NLS-1$

			return docContainer_;
		}

		/**
		 *  Update the title bar gradient, status icon and toggle button according to the status and the model
		 */
		protected void updateTitleBar(RenderingContext rc, UserObject userObj) {

			AStyleInfo boxLayoutStyle = titleLayout_.getStyleInfo(rc.getSkin());
			boxLayoutStyle.setStyleValue("lyt1", "background-image", "url(" + titlegradient_ + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			// TITLEBAR_HEIGHT is also the height of the minimized health frame row, set in
			// ButtonCommandListener and matching "23px" in
			// InitAction.NAVIGATION_AREA_FRAMESET_SIZE_HEALTH_MINIMIZED. With equal values the
			// minimized frame shows exactly the title bar, so change all three together.
			boxLayoutStyle.setStyleValue("lyt1", "height", TITLEBAR_HEIGHT); //$NON-NLS-1$ //$NON-NLS-2$
			titleLayout_.setStyleInfo(boxLayoutStyle);
			statusImage_.setURL(titleStatusIcon_);

			expandCollapseImageButton_.setTitle("toggle button"); //$NON-NLS-1$

			// Set button image and text according to model AKA view and controller setup
			if (model_.isMaximized() == true) {
				// The image shows the action a click will perform: a maximized area shows the
				// minimize image, and a minimized one shows restore.
				expandCollapseImageButton_.setAltText("Minimize"); //$NON-NLS-1$
				expandCollapseImageButton_
					.setResource(new UrlResource("/res/com/ibm/hwmca/ui/bonsai/images/minimize_light.gif")); //$NON-NLS-1$
			} else {
				expandCollapseImageButton_
					.setResource(new UrlResource("/res/com/ibm/hwmca/ui/bonsai/images/restore_light.gif")); //$NON-NLS-1$
			}

		}

		/**
		 * This method is the main content of this class where we pickup the details of each custom status object that
		 * needs to be in the DOM
		 */
		protected void buildMonitorData(RenderingContext rc) {
			AStyleInfo boxLayoutStyle = monitorLayout_.getStyleInfo(rc.getSkin());
			boxLayoutStyle.setStyleValue("lyt1", "padding", "20px 0px 0px 10px"); //$NON-NLS-1$ //$NON-NLS-2$
			monitorLayout_.setStyleInfo(boxLayoutStyle);

			// Entries are rebuilt from the current beans on each request. Without removeAll, every
			// refresh would append a second copy. With an empty bean list, only the title bar
			// remains.
			monitorLayout_.removeAll();

			Iterator i = model_.getBeans().iterator();
			WBoxLayout statusBoxLayout;
			while (i.hasNext()) {
				/**  Iterate through child beans */
				StatusMonitorBean bean = (StatusMonitorBean) i.next();
				String url = bean.getUrl();
				String urlTarget = bean.getUrlTarget();
				statusBoxLayout = new WBoxLayout("horizontal"); //$NON-NLS-1$
				statusBoxLayout.setWidth(null);
				statusBoxLayout.setGap(5);

				// Status Image
				WImageButton imageButton = new WImageButton();
				imageButton.setURL(bean.getStatusImage());
				imageButton.setAltText(bean.getCaption());
				// A bean with a URL gets a linked image and a hyperlink, both opening in the
				// bean's target. A bean without a URL gets a disabled image and plain text.
				if (url != null) {
					imageButton.setLinkUrl(url);
					imageButton.setLinkTarget(urlTarget);
				} else {
					imageButton.setEnabled(false);
				}
				statusBoxLayout.add(imageButton);
				statusBoxLayout.setAlignment(imageButton, "left"); //$NON-NLS-1$

				WHyperlink hyperlink = null;
				WTextComponent text = null;
				if (url != null) {
					// Status Hyperlink
					hyperlink = new WHyperlink();
					hyperlink.setURL(url);
					hyperlink.setTarget(urlTarget);
					hyperlink.setText(bean.getName());

					AStyleInfo hyperlinkStyle = hyperlink.getStyleInfo(rc.getSkin());
					hyperlinkStyle.setStyleValue("lnk1", "font-size", "smaller"); //$NON-NLS-1$ //$NON-NLS-2$
					hyperlink.setStyleInfo(hyperlinkStyle);
					statusBoxLayout.add(hyperlink);
					statusBoxLayout.setAlignment(hyperlink, "left"); //$NON-NLS-1$
				} else {
					// Status Text
					text = new WTextComponent(bean.getName());
					AStyleInfo textStyle = text.getStyleInfo(rc.getSkin());
					textStyle.setStyleValue("txt", "font-size", "smaller"); //$NON-NLS-1$ //$NON-NLS-2$
					text.setStyleInfo(textStyle);
					statusBoxLayout.add(text);
					statusBoxLayout.setAlignment(text, "left"); //$NON-NLS-1$
				}
				monitorLayout_.add(statusBoxLayout);
			} // end while
		}

		/**
		 * Returns true if any of the monitored beans reports an unacceptable status
		 */
		protected boolean isUnacceptableStatus() {
			StatusMonitorBean bean = null;

			// Stops at the first unacceptable bean, and returns false for an empty list.
			for (Iterator i = model_.getBeans().iterator(); i.hasNext();) {
				bean = (StatusMonitorBean) i.next();
				if (!bean.isStatusAcceptable()) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Undoes the two registrations made in the constructor.
		 */
		protected void finalize() {
			// remove the two listeners of this Health area model from the status monitor manager.
			StatusMonitorManager statusManager = userObj.getStatusMonitorManager();
			statusManager.removeStatusMonitorPropertyListener(model_);
			statusManager.getEventQueue().removeEventQueueListener(model_);
		}

		/**
		 * The thread of the status monitor manager's event queue keeps the model, and through it
		 * this area, reachable, so finalize would never run: the end of the session runs it.
		 */
		public void sessionDestroyed(HMCSession session) {
			finalize();
		}

		// the other events of the session leave the area as it is
		public void sessionConnected(HMCSession session) {}
		public void sessionDisconnected(HMCSession session) {}
		public void clientConnectivityLost(HMCSession session) {}
		public void clientConnectivityGained(HMCSession session) {}
		public void taskStarted(HMCSession session, PanelModelTaskPortal task) {}
		public void taskRealized(HMCSession session, PanelModelTaskPortal task) {}
		public void taskEnded(HMCSession session, PanelModelTaskPortal task) {}

		public SystemHealthModel getModel() {
			return model_;
		}

	} // end class

	/** ActionEvent listerner for our button images namely, "Expand" and "Collapse" */
	private class ButtonCommandListener implements ICommandListener {

		/**
		 * Switches the model between maximized and minimized and resizes the navigation area
		 * frameset to match. It expects the session to already hold both the EHealtharea and
		 * InitAction's EFrameset, and the frameset to have been built with the health area.
		 */
		public void commandPerformed(CommandEvent ce) {
			// Invoked whenever a user clicks on the Maximize or minimize button. We adjust the Navigation and health frameset that is viewing.
			WImageButton expandCollapseImageButton = (WImageButton) ce.getSource();
			HMCSession hmcSession = HMCSession.getHMCSession(ce.getTriggerContext().getSession());

			UserObject userObj = UserObject.getUserObject(hmcSession);

			// The EHealtharea instance associated with the session.
			EHealtharea eHealtharea = (EHealtharea) hmcSession.getSessionAttribute("EHealtharea"); //$NON-NLS-1$

			SystemHealthModel model = eHealtharea.getModel();
			InitAction.EFrameset eFrameset = (InitAction.EFrameset) hmcSession
				.getSessionAttribute(InitAction.FRAMESET_SESSIONKEY);
			WFramesetLayout navigationAreaFrameset = eFrameset.getNavAreaFrameset();
			if (model.isMaximized()) {
				expandCollapseImageButton.setAltText(restoreText.toString(ce.getTriggerContext().getLocale()));
				expandCollapseImageButton.setResource(new UrlResource(
					"/res/com/ibm/hwmca/ui/bonsai/images/restore_light.gif")); //$NON-NLS-1$
				// Marks the button as changed so it is rendered again with its new image and alt
				// text.
				expandCollapseImageButton.setDirty(true);
				// flag the model
				model.setMaximized(false);

				// minimize the health area display by shrinking its containing frame.
				String[] rows = navigationAreaFrameset.getRows();
				// rows[0] is the navigation frame and rows[1] the health frame, in the order
				// createFrameset adds them. Minimized, the rows become {"*", "23px"}: navigation
				// takes all remaining height and health keeps only its title bar.
				rows[0] = "*"; //$NON-NLS-1$
				rows[1] = TITLEBAR_HEIGHT;
				navigationAreaFrameset.setRows(rows);
				// setRows updates the stored layout used by later renders. resizeFrame receives
				// the same sizes as one string, "*,23px", so the two must agree.
				UIRefreshManager.resizeFrame(
					hmcSession,
					InitAction.NAVIGATION_AREA_FRAMESET_ID,
					InitAction.NAVIGATION_AREA_FRAMESET_SIZE_HEALTH_MINIMIZED);

				UIRefreshManager.refresh(UIRefreshManager.SYSTEM_HEALTH_CHANGED_REFRESH_TYPE, userObj.getHMCSession());

			} else // maximize the health area
			{
				expandCollapseImageButton.setAltText(minimizeText.toString(ce.getTriggerContext().getLocale()));
				expandCollapseImageButton.setResource(new UrlResource(
					"/res/com/ibm/hwmca/ui/bonsai/images/minimize_light.gif")); //$NON-NLS-1$
				expandCollapseImageButton.setDirty(true);
				//set the model's flag
				model.setMaximized(true);

				// restore the health area display by giving its containing frame the remaining space.
				String[] rows = navigationAreaFrameset.getRows();

				// Restored, the rows become {"70%", "*"}, the same as
				// NAVIGATION_AREA_FRAMESET_SIZE_HEALTH_RESTORED ("70%,*") and the initial rows
				// built in createFrameset.
				rows[0] = InitAction.NAVIGATION_FRAME_MIN_SIZE;
				rows[1] = "*"; //$NON-NLS-1$
				navigationAreaFrameset.setRows(rows);

				UIRefreshManager.resizeFrame(
					hmcSession,
					InitAction.NAVIGATION_AREA_FRAMESET_ID,
					InitAction.NAVIGATION_AREA_FRAMESET_SIZE_HEALTH_RESTORED);
				UIRefreshManager.refresh(UIRefreshManager.SYSTEM_HEALTH_CHANGED_REFRESH_TYPE, userObj.getHMCSession());
			}
		}

	} // end inner class

}
