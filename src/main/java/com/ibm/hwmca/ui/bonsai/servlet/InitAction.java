package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.settings.user.BonsaiUserSettings;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.PluginConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.SettingsRetriever;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This UIA is called by the ControllerServlet to prepare a user's session by creating the framesetting environment
 * (banner, taskbar or toolbar, navigation, health and workarea frames) for it.
 */
public class InitAction extends ActionBase{

    /**
     * Frameset IDs
     */
    public static final String MAINFRAMESET_ID = "BonsaiMainFramesetID"; //$NON-NLS-1$
    public static final String NAVIGATION_AND_WORKAREA_FRAMESET_ID = "BonsaiNavigationWorkareaFramesetID"; //$NON-NLS-1$
    /**
     * HealthAction resizes the frameset with this ID, so it must match the ID set on
     * navAreaFrameset_.
     */
    public static final String NAVIGATION_AREA_FRAMESET_ID = "BonsaiNavigationFramesetID"; //$NON-NLS-1$
    public static final String WORKAREAFRAMESET_ID = "BonsaiWorkareaFramesetID"; //$NON-NLS-1$

    /**
     * These sizes must stay in step with the rows in createFrameset and with
     * HealthAction.TITLEBAR_HEIGHT. For example, "*,23px" relies on that height being "23px".
     */
    public static final String NAVIGATION_FRAME_MIN_SIZE = "70%"; //$NON-NLS-1$
    public static final String NAVIGATION_AREA_FRAMESET_SIZE_HEALTH_RESTORED = "70%,*"; //$NON-NLS-1$
    public static final String NAVIGATION_AREA_FRAMESET_SIZE_HEALTH_MINIMIZED = "*,23px"; //$NON-NLS-1$

    /**
     * HealthAction's button listener reads the EFrameset from the session under this key.
     */
    public static final String FRAMESET_SESSIONKEY = "EFrameset"; //$NON-NLS-1$

    /**
     * Used to identify when the user's request is targeted at this UIA. or, when this UIA is generating URLs that need
     * to be targeted at itself, the URL's "action" has this value.
     */
    public static final String URI = "init.do"; //$NON-NLS-1$

    // Trace Masks
    private static final String TRACEMASKT = "XBRWACTT"; //$NON-NLS-1$   --- logs Trace Entry
    private static final String TRACEMASKF = "XBRWACTF"; //$NON-NLS-1$   --- logs Exits
    private static final String TRACEMASKD = "XBRWACTD"; //$NON-NLS-1$   --- logs Data items

    /**
     * @see com.ibm.hwmca.ui.bonsai.servlet.Action#perform(javax.servlet.http.HttpServlet,
     *      javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
     *      com.ibm.psw.wcl.core.RenderingContext)
     */
    public WPage perform(HttpServlet ctrlrServlet, HttpServletRequest request, HttpServletResponse response,
        RenderingContext rc) throws IOException, ServletException {

        //Get all our settings details from backend so we can size our frames correctly. We use a helper class here to retrieve the settings encapsulated
        // as an object.
        BonsaiUserSettings userSettings = SettingsRetriever.getBonsaiUserSettings(HMCSession.getHMCSession(request.getSession()));

        // Set the skin to the default skin.
        setDefaultStyles(rc);

        HMCSession hmcSession = HMCSession.getHMCSession(rc.getSession());
        UserObject userObj = UserObject.getUserObject(hmcSession);

        // See if we have full frameset document associated with the session for this user/client session.
        EFrameset eFrameset = (EFrameset) hmcSession.getSessionAttribute(FRAMESET_SESSIONKEY);

        // One EFrameset is kept per session, so its show flags and the built page carry over
        // between requests.
        if (eFrameset == null)
        {
            eFrameset = new EFrameset();
            hmcSession.setSessionAttribute(FRAMESET_SESSIONKEY, eFrameset);
        }

        // The plugin config beans come from the config bean of the controller servlet
        WPage docContainer = eFrameset.getResourcesDocument(rc, userObj, ((ControllerServlet) ctrlrServlet)
            .getConfigBean_().getPlugins(), userSettings);

        return docContainer;
    }

    /**
     * Public so that HealthAction can cast the session attribute to this type and reach
     * getNavAreaFrameset.
     */
    public class EFrameset implements Serializable {

        // The layout for our frameset is,
        //
        //  mainFrameset_ (rows: banner 50, taskbar or toolbar 30, *)
        //      ---> bannerFrame_
        //      ---> taskbarFrame_ or toolbarFrame_
        //      ---> navigationAndWorkareaFrameset_ (columns: 30%, *)
        //              ---> navAreaFrameset_ (navFrame_, healthFrame_) or navFrame_
        //              ---> workareaFrameset_ (workareaFrame_)

        private WPage docContainer_ = null;
        private WFramesetLayout mainFrameset_ = null;

        //  The following frames are created and added to the main frameset or their frameset depending on the
        // plugin configuration and the user's settings. See code below for details.
        WFrame bannerFrame_ = null;

        WFrame taskbarFrame_ = null;
        WFrame toolbarFrame_ = null;
        WFrame navFrame_ = null;
        WFrame healthFrame_ = null;
        WFrame workareaFrame_ = null;
        WFramesetLayout navigationAndWorkareaFrameset_ = null;
        WFramesetLayout navAreaFrameset_ = null;
        WFramesetLayout workareaFrameset_ = null;

        // These  flags identify whether we have "created" the item yet. If they change from call to call, then
        // this indicates the user changed their settings and so rebuild the GUI frameset
        boolean showBanner_ = true;
        /**
         * These start values do not prevent a build: docContainer_ is null on the first call,
         * which forces one anyway.
         */
        boolean showTaskbar_ = true;
        boolean showToolbar_ = false;
        boolean showHealthArea_ = true;

        /* Returns the frameset page for the session, recreating it when it does not exist yet or the layout items changed. */
        public WPage getResourcesDocument(RenderingContext rc, UserObject userObj, Map mpWhatToShow,
            BonsaiUserSettings userSettings) throws IOException, ServletException {
            Trace.trace(TRACEMASKT, "-> EHealtharea.getResourcesDocument()"); //$NON-NLS-1$

            // See if any of the screen layout items changed since the last call.
            // If so, recreate the frameset accordingly.

            boolean showBanner = ((PluginConfigBean) mpWhatToShow.get("banner")).shouldIShowMyselfOnScreen_() && userSettings.isShowBanner(); //$NON-NLS-1$
            boolean showTaskbar = ((PluginConfigBean) mpWhatToShow.get("taskbar")).shouldIShowMyselfOnScreen_(); //$NON-NLS-1$
            boolean showToolbar = ((PluginConfigBean) mpWhatToShow.get("toolbar")).shouldIShowMyselfOnScreen_(); //$NON-NLS-1$
            boolean showHealthArea = ((PluginConfigBean) mpWhatToShow.get("health")).shouldIShowMyselfOnScreen_(); //$NON-NLS-1$

            // if first time or any layout item changed: recreate the frameset to match. We do it this way instead of creating the framesets individually and then
            // messing with them via inserts, etc to keep the code simple

            if ((showBanner != showBanner_) || (showTaskbar != showTaskbar_) || (showToolbar != showToolbar_)
                || (showHealthArea != showHealthArea_) || (docContainer_ == null)) {
                // The fields are updated before createFrameset because it reads the fields, not
                // the local values. If nothing changed, the page built earlier is returned as it
                // is.
                showBanner_ = showBanner;
                showTaskbar_ = showTaskbar;
                showToolbar_ = showToolbar;
                showHealthArea_ = showHealthArea;
                createFrameset(rc, userObj);
            }

            Trace.trace(TRACEMASKT, "<- ETaskbarResources.createResourcesDocument()"); //$NON-NLS-1$

            return docContainer_;
        }

        /** Builds the frameset page and its frames */
        public void createFrameset(RenderingContext rc, UserObject userObj) throws IOException {

            docContainer_ = new WPage("BonsaiMainFramesetPage"); //$NON-NLS-1$
            mainFrameset_ = new WFramesetLayout();
            mainFrameset_.setID(MAINFRAMESET_ID);
            mainFrameset_.setFrameBorder("0"); //$NON-NLS-1$

            // Create the banner frame (which is just a region in a frameset). We add the frame to the main frameset if and only if
            // the banner is to be shown
            if (showBanner_) {
                // Rows and frames are paired by the order they are added, so each addRow must come
                // right before its frame. For example, banner plus taskbar gives rows "50", "30",
                // "*".
                mainFrameset_.addRow("50"); //$NON-NLS-1$

                bannerFrame_ = new WFrame("banner.do"); //$NON-NLS-1$
                bannerFrame_.setName("banner_frame"); //$NON-NLS-1$
                mainFrameset_.add(bannerFrame_);
                bannerFrame_.setTitle("BANNER_AREA_TITLE"); //$NON-NLS-1$
                bannerFrame_.setResizable(false);
                bannerFrame_.setBorderShown(false);
                bannerFrame_.setScrollable(false);
            }
            // Create the Taskbar frame, or else the toolbar frame.
            if (showTaskbar_) {
                mainFrameset_.addRow("30"); //$NON-NLS-1$

                taskbarFrame_ = new WFrame("taskbar.do"); //$NON-NLS-1$
                taskbarFrame_.setName("taskbar_frame"); //$NON-NLS-1$
                taskbarFrame_.setBorderShown(false);
                taskbarFrame_.setResizable(false);
                taskbarFrame_.setScrollable(false);
                mainFrameset_.add(taskbarFrame_);
            } else if (showToolbar_) {
                // The taskbar takes precedence: when both are configured, only the taskbar row is
                // created.
                mainFrameset_.addRow("30"); //$NON-NLS-1$

                toolbarFrame_ = new WFrame("toolbar.do"); //$NON-NLS-1$
                toolbarFrame_.setName("toolbar_frame"); //$NON-NLS-1$
                toolbarFrame_.setBorderShown(false);
                toolbarFrame_.setResizable(false);
                toolbarFrame_.setScrollable(false);

                mainFrameset_.add(toolbarFrame_);
            }

            // Create a frameset and its socket-able regions for the navigation tree and workarea
            mainFrameset_.addRow("*"); //$NON-NLS-1$
            // This frameset fills the final "*" row, which is the height left after the banner and
            // taskbar or toolbar rows. Its columns give navigation 30% of the width and the
            // workarea the rest.
            navigationAndWorkareaFrameset_ = new WFramesetLayout();
            navigationAndWorkareaFrameset_.setID(NAVIGATION_AND_WORKAREA_FRAMESET_ID);
            navigationAndWorkareaFrameset_.addColumn("30%"); //$NON-NLS-1$
            navigationAndWorkareaFrameset_.addColumn("*"); //$NON-NLS-1$
            navigationAndWorkareaFrameset_.setFrameBorder("2"); //$NON-NLS-1$

            // Create and add our navigation frame to the navigationAndWorkareaFrameset_.
            // Create and add our health frame to the navigationAreaFrameset_ if the health area is shown.
            // Add the nav/health frameset to the navigationAndWorkareaFrameset. Add the workarea frame to the navigationAndWorkareaFrameset.

            ///////// Navigation area area frame
            if (navFrame_ != null)
                rc.getFrameReloadManager().registerFrameReloadable(navFrame_);
            // On a rebuild, the previous navigation frame is passed to the reload manager before
            // it is replaced, and the new frame is registered as well. The workarea frame is
            // handled the same way.
            navFrame_ = new WFrame("navigation.do"); //$NON-NLS-1$
            navFrame_.setName("navigation_frame"); //$NON-NLS-1$

            rc.getFrameReloadManager().registerFrameReloadable(navFrame_);
            if (showHealthArea_ == true) {
                // Create a navigation and Status frameset, add the navigation area frame to it and add this frameset
                // to the skeleton navigationANdWorkareaframeset we already have.
                navAreaFrameset_ = new WFramesetLayout();
                navAreaFrameset_.setID(NAVIGATION_AREA_FRAMESET_ID);

                navAreaFrameset_.setFrameBorder("0"); //$NON-NLS-1$
                // These start rows are the restored sizes, "70%,*".
                navAreaFrameset_.addRow("70%"); //$NON-NLS-1$
                navAreaFrameset_.addRow("*"); //$NON-NLS-1$
                // The navigation frame must be added before the health frame, because HealthAction
                // treats rows[0] as navigation and rows[1] as health.
                navAreaFrameset_.add(navFrame_);

                // Create the health area frame, sets it's name and url.
                healthFrame_ = new WFrame("health.do"); //$NON-NLS-1$
                // This name must equal HealthAction.FRAME_NAME ("health_frame"), since links and
                // scripts target the frame by it.
                healthFrame_.setName("health_frame"); //$NON-NLS-1$

                // Add the health area frame to its frameset
                navAreaFrameset_.add(healthFrame_);
                navigationAndWorkareaFrameset_.add(navAreaFrameset_);
            } else {
                // Add our one region navigation frame to the navigationAndWorkareaFrameset.
                navigationAndWorkareaFrameset_.add(navFrame_);
            }

            ////////// Workareaarea frame region in its frameset
            // Create a frameset with the workarea frame. We'll add it to the nav/work frameset.
            workareaFrameset_ = new WFramesetLayout();
            workareaFrameset_.setID(WORKAREAFRAMESET_ID);
            workareaFrameset_.addRow("*"); //$NON-NLS-1$
            workareaFrameset_.setFrameBorder("2"); //$NON-NLS-1$

            // Create the workarea frame, sets it's name and url.
            if (workareaFrame_ != null)
                rc.getFrameReloadManager().registerFrameReloadable(workareaFrame_);

            workareaFrame_ = new WFrame("workarea.do"); //$NON-NLS-1$
            workareaFrame_.setName("workarea_frame"); //$NON-NLS-1$

            rc.getFrameReloadManager().registerFrameReloadable(workareaFrame_);
            workareaFrameset_.add(workareaFrame_);
            // Add the work area frameset to the navigation and workarea frameset, and that one to the main frameset.
            navigationAndWorkareaFrameset_.add(workareaFrameset_);
            mainFrameset_.add(navigationAndWorkareaFrameset_);

            docContainer_.add(mainFrameset_);

        }

        /**
         * Returns null until a build that includes the health area has run.
         */
        public WFramesetLayout getNavAreaFrameset() {
            return navAreaFrameset_;
        }

    }

}
