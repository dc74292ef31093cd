package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.task.TaskEndedException;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.servlet.util.WindowOptions;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.hwmca.ui.bonsai.util.SortedList;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.context.WccContext;
import com.ibm.psw.wcc.taskbar.WccTaskbar;
import com.ibm.psw.wcc.taskbar.WccTaskbarButton;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.layout.WBoxLayout;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.resource.UrlResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TaskbarAction 
    extends ActionBase 
{
    public final static String FRAME_NAME = "taskbar_frame";

    /**
     * With FRAME_NAME this gives the JavaScript path "frames['taskbar_frame']".
     */
    public final static String FRAME_PATH = "frames['" + FRAME_NAME + "']";

    public final static String URI = "taskbar.do";

    private static final String TRACEMASKT = "XBUITBAT";
    private static final String TRACEMASKF = "XBUITBAF";
    private static final String TRACEMASKD = "XBUITBAD";

    private String helpURI;


    public WPage perform( HttpServlet        ctrlrServlet,
                          HttpServletRequest request, 
                          HttpServletResponse response,
                          RenderingContext   rc            )
        throws IOException, ServletException
    {
        // The help URI is read once and kept on the action, so every session shares it. It must be
        // set before getResourcesDocument() runs, because getHelpOnClickScript() copies it into
        // the help button's script while the taskbar is built.
        if ( helpURI == null )
            helpURI = ( ( ControllerServlet ) ctrlrServlet ).getConfigBean_().getHelpURI();

        HttpSession session = request.getSession();
        // Each HTTP session keeps a single ETaskbarResources under "ETaskbarResources". The first
        // request in a session creates and stores it, and later requests reuse it together with
        // its cached taskbar.
        ETaskbarResources eTaskbarResources = 
            ( ETaskbarResources ) session.getAttribute( "ETaskbarResources" );
        if ( eTaskbarResources == null )
        {
            eTaskbarResources = new ETaskbarResources();
            session.setAttribute( "ETaskbarResources", eTaskbarResources );
        }

        return eTaskbarResources.getResourcesDocument( rc, session );
    }


    /**
     * Per-session holder of the taskbar and the widgets it contains.
     */
    class ETaskbarResources 
     implements HMCSessionListener, PropertyChangeListener, Serializable 
    {
        private final String LOGOFF_TASK_KEY      = "base.task.logoff";
        private final String LOGOFF_NAME_KEY      = "task.logoff.name";

        private final String TASK_ID_CONTEXT_KEY      = "task.id";
        private final String TASK_PORTAL_CONTEXT_KEY  = "task.portal";

        /* The taskbar, cached between render passes. */
        WccTaskbar taskbar = null;

        private UserObject userObj = null; /* User object of the session, set when the taskbar is created. */


        /**
         * Empty constructor
         */
        public ETaskbarResources() 
        {
        }


        /**
         * Gets the WCC taskbar, creating it on first use.
         * The returned instance is cached, so multithreaded share should be considered.
         * @param rc        the RenderingContext for this page.
         * @param session   The current HttpSession
         * @return the WccTaskbar
         */
        public synchronized WccTaskbar getResourcesDocument( RenderingContext rc, HttpSession session )
            throws IOException, ServletException
        {
            Trace.trace( TRACEMASKT, "-> ETaskbarResources.getResourcesDocument()" );

            // The taskbar is built only once per ETaskbarResources, so each later render in the
            // session returns the same instance.
            if  ( taskbar == null )
                createResourcesDocument( rc, session );

            Trace.trace( TRACEMASKT, "<- ETaskbarResources.getResourcesDocument()" );

            return taskbar;
        }


        /**
         * Creates the taskbar with buttons for the running tasks and the help and
         * logoff controls, and registers this object as listener.
         * @param rc        the RenderingContext for this page.
         * @param session   The current HttpSession
         * @throws ServletException if the taskbar could not be created
         */
        private void createResourcesDocument( RenderingContext      rc,
                                              HttpSession           session  ) 
            throws IOException, ServletException
        {
            Trace.trace( TRACEMASKT, "-> ETaskbarResources.createResourcesDocument()" );

            try 
            {
                // userObj is set here and is used later by createTaskbarButton() for the locale
                // and by propertyChange() for the session. Both depend on this line having run
                // first.
                userObj = UserObject.getUserObject( HMCSession.getHMCSession( session ) );

                // Create the taskbar titled "Active Tasks"
                taskbar = new WccTaskbar( "Active Tasks" );
                taskbar.getTaskButtonRow().setAutoZOrder(false);

                // Buttons are added in start-time order, as returned by
                // getButtonsForAllRunningTasks().
                Iterator i = getButtonsForAllRunningTasks( userObj.getHMCSession() ).iterator();

                while ( i.hasNext() )
                    taskbar.addTaskbarButton( ( WccTaskbarButton ) i.next(), false );

                // The listeners are added only after the initial buttons are in place, so adding
                // those buttons never reaches propertyChange() or the session callbacks.
                taskbar.addPropertyChangeListener( this );
                userObj.getHMCSession().addHMCSessionListener( this );

                WImage taskbarImage = new WImage( GraphicsConstants.getTaskbarIcon() );

                taskbar.getLeftContainer().add( taskbarImage );
                taskbar.setLeftWidth( "30px" );

                WImageButton helpButton = new WImageButton();
                helpButton.setTitle( "Help me!" );
                helpButton.setAltText( "Help me!" );
                helpButton.setResource( new UrlResource( GraphicsConstants.getHelpIcon() ) );
                helpButton.setAlign("middle");
                helpButton.setOnClick( getHelpOnClickScript() );

                // Obtain logoff information
                String logoffUrl = getLogoffTaskUrl();
                // The logoff text is resolved in the locale of the rendering request that builds
                // the taskbar, and it then stays in that locale for the whole life of the cached
                // taskbar.
                String logoffText = new LocalizableText( 
                    "com/ibm/hwmca/ui/bonsai/res/text", 
                    LOGOFF_NAME_KEY ).toString( rc.getLocale() );

                WImageButton logoffButton = new WImageButton();
                logoffButton.setTitle( logoffText );
                logoffButton.setAltText( logoffText );
                logoffButton.setLinkUrl( logoffUrl );
                logoffButton.setResource( new UrlResource( GraphicsConstants.getLogoffIcon() ) );
                logoffButton.setAlign( "middle" );

                // The image button and the text link share the same logoff URL, so clicking either
                // one starts the logoff task.
                WHyperlink logoffLink = new WHyperlink( logoffUrl, logoffText );
                AStyleInfo hyperlinkStyle = new BaseHyperlinkStyleInfo();
                hyperlinkStyle.setStyleValue( "lnk1", "text-decoration", "none" ) ;
                hyperlinkStyle.setStyleValue( "lnk1", "font-family", "Arial, Helvetica, sans-serif" ) ;
                hyperlinkStyle.setStyleValue( "lnk1", "font-size", "smaller" ) ;
                // The 5-pixel right padding sits on the link only. The 3-pixel gap set on
                // logoffLayout separates the link from the image.
                hyperlinkStyle.setPadding( "lnk1", new Insets( 0, 0, 0, 5 ) );
                logoffLink.setStyleInfo( hyperlinkStyle );

                WBoxLayout logoffLayout = new WBoxLayout( "horizontal" );
                logoffLayout.setGap( 3 );
                logoffLayout.add( logoffButton );
                logoffLayout.add( logoffLink );
                logoffLayout.setAlignment( logoffButton, "right" );
                logoffLayout.setAlignment( logoffLink, "left" );

                WImage seperator = new WImage( "/wclres/wcl/images/tbl37.gif" );
                seperator.setHeight( "85%" );
                seperator.setAlign( "middle" );

                WBoxLayout rightLayout = new WBoxLayout( "horizontal" );
                rightLayout.setWidth( null );
                rightLayout.add( helpButton );
                rightLayout.add( seperator );
                rightLayout.add( logoffLayout );

                WBoxLayout rightLayoutLayout = new WBoxLayout( "horizontal" );
                // The outer box spans the full right container and aligns the inner box to the
                // right, which keeps help and logoff against the right edge.
                rightLayoutLayout.setWidth( "100%" );
                rightLayoutLayout.add( rightLayout );
                rightLayoutLayout.setAlignment( rightLayout, "right" );

                taskbar.getRightContainer().add( rightLayoutLayout );
                taskbar.setRightWidth( "110px" );
            } 
            catch ( Exception ex ) 
            {
                // Clearing the field means the next getResourcesDocument() call tries to build the
                // taskbar again instead of returning one that was only partly built.
                taskbar = null;
                throw new ServletException(
                    "Error creating WccTaskbar and contained objects in ETaskbarResources.",
                    ex );
            }

            Trace.trace( TRACEMASKT, "<- ETaskbarResources.createResourcesDocument()" );
        }


        /**
         * Get the URL that launches the "logoff" task.
         * @return the task URL built from the short ID of the "logoff" task.
         */
        private String getLogoffTaskUrl() 
        {
            // Create a task ID object to derive the short-string URL from
            ObjectId objId = new ObjectId( "com.ibm.hwmca.fw.managed.Task" );
            // The logoff task is identified by its Name key property, "base.task.logoff". The
            // short id taken from this ObjectId becomes the task part of the URL.
            objId.setKeyProperty( "Name", LOGOFF_TASK_KEY );

            // Derive and return the URL from the object ID
            String taskId = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager().
                getShortId( objId );
            TaskUrl url = new TaskUrl( taskId, 1 );
            return url.toString();
        }


        /**
         * Get the taskbar buttons for all of the running tasks in the session.
         * @param hmcSession   The current HMCSession.
         * @return a List of WccTaskbarButton objects for the running tasks, ordered by task start time.
         */
        private List getButtonsForAllRunningTasks( HMCSession hmcSession ) 
        {
            // The list is ordered by ascending start time, so the oldest running task gets the
            // leftmost button. Every running task must be a PanelModelTaskPortal or the
            // comparator's cast fails.
            List tasks = new SortedList( new Comparator(){
                public int compare( Object obj1, Object obj2 )
                {
                    PresentationTask task1 =
                        (( PanelModelTaskPortal ) obj1).getPresentationTask();
                    PresentationTask task2 =
                        (( PanelModelTaskPortal ) obj2).getPresentationTask();
                    return task1.getStartTime().compareTo( task2.getStartTime() );
                }
            }, hmcSession.getRunningTasks() );
            List buttons = new ArrayList( tasks.size() );
            Iterator i = tasks.iterator();
            while ( i.hasNext() )
            {
                PanelModelTaskPortal portal = ( PanelModelTaskPortal ) i.next();
                if ( hasButton( portal ) )
                    buttons.add( createTaskbarButton( portal ) );
            }
            return buttons;
        }


        /**
         * A task without a UIInfo (the startup hooks, the change of an expired password, a
         * reauthentication) shows in the main window and gets no taskbar button.
         */
        private boolean hasButton( PanelModelTaskPortal taskPortal )
        {
            return taskPortal.getPresentationTask().getParms().getUIInfo() != null;
        }


        /**
         * Create a WccTaskbarButton for the given task.
         * @param taskPortal A PanelModelTaskPortal representing the running task.
         * @return the WccTaskbarButton.
         */
        final WccTaskbarButton createTaskbarButton( PanelModelTaskPortal taskPortal ) 
        {
            IWccContext context = new WccContext();
            // The id is stored for taskEnded(), which looks up the button to remove by it. The
            // portal is stored for propertyChange(), which uses it to check panels and request
            // focus.
            context.put( TASK_ID_CONTEXT_KEY, taskPortal.getTaskId() );
            context.put( TASK_PORTAL_CONTEXT_KEY, taskPortal );

            WccTaskbarButton button = new WccTaskbarButton( context );
            UIInfo taskUIInfo = taskPortal.getPresentationTask().getParms().getUIInfo();
            // Newlines in the localized task name are turned into spaces so the button label stays
            // on one line.
            button.setText( taskUIInfo.getName( userObj.getLocale() ).replace( '\n', ' ' ) );
            button.setIconShown( false );
            
            return button;
        }


        /* PropertyChangeListener methods */
        /**
         * Listen for property change events.
         * <p>
         * A task has been removed or added to the taskbar.  Refresh the whole task list.
         * <p>
         * The following properties are interesting: <code>TASKBAR_ITEM_ADD, 
         * TASKBAR_ITEM_REMOVE, TASKBAR_ITEM_SELECTED</code>.
         * @param evt   the property change event.
         */
        public synchronized void propertyChange( PropertyChangeEvent evt )
        {
            String property = evt.getPropertyName();
            if ( property.equals( "IWccTaskbarProperties.TASKBAR_ITEM_ADD" ) || 
                 property.equals( "IWccTaskbarProperties.TASKBAR_ITEM_REMOVE" ) ) 
            {
                UIRefreshManager.refresh( UIRefreshManager.TASKBAR_CHANGED_REFRESH_TYPE, 
                                          userObj.getHMCSession() );
            } 
            else if ( property.equals( "IWccTaskbarProperties.TASKBAR_ITEM_SELECTED" ) ) 
            {
                // Only a selection (a new value of true) is acted on, and deselection events are
                // ignored. The new value must be a Boolean or the cast fails.
                if ( ( ( Boolean ) evt.getNewValue() ).booleanValue() ) 
                {
                    WccTaskbarButton selectedButton = ( WccTaskbarButton ) evt.getSource();
                    // The button is deselected every time it is clicked, whether the task then
                    // gets focus or the warning is shown.
                    selectedButton.setSelected( false );
                    IWccContext context = selectedButton.getContext();
                    PanelModelTaskPortal taskPortal = (PanelModelTaskPortal) context.get( TASK_PORTAL_CONTEXT_KEY );
                    boolean noPanels = false;
                    
                    try {
                        // A task that has already ended is treated like one with no panels, so the
                        // user sees the warning instead of a focus request.
                        noPanels = taskPortal.isPanelStackEmpty();
                    } catch ( TaskEndedException teEx) {
                        noPanels = true;
                    }

                    if ( noPanels ) 
                    {
                        try 
                        {
                            LocalizableText title = new LocalizableText( 
                                "com.ibm.hwmca.fw.tasklist.res.tasklist", // task headers & titles
                                "cantSwitchToPanelessTaskTitle" );
                            MessageText message = new MessageText(
                                "com.ibm.hwmca.fw.tasklist.res.tasklist", // task messages
                                "cantSwitchToPanelessTaskMessage" );
                            LocalizableText [] buttons = { CommonMsgInterface.OK_BUTTON };
                            /*
                             * no parent component, so pass null to allow framework to lookup the
                             * appropriate parent
                             */
                            CommonMsgApp.showMessageBox( null, title, message,
                                                         MsgType.WARNING_MESSAGE, buttons ); 
                        } 
                        catch ( HException hEx ) 
                        {
                            // unable to render message box - catch error, log it and discard.
                            Trace.trace( TRACEMASKT, "Exception rendering \"no panels\" message." );
                            Trace.trace( TRACEMASKT, hEx );
                        }
                    } 
                    else 
                    {
                        // The task still has at least one panel, so it is given focus.
                        taskPortal.requestFocus();
                    }
                }
            }
        }


        /* HMCSessionListener interface methods */
        /**
         * Required HMCSessionListener method for SessionConnected operations.
         */
        public void sessionConnected( HMCSession hmcSession ) 
        {
        }


        /**
         * Required HMCSessionListener method for SessionDisconnected operations.
         */
        public void sessionDisconnected( HMCSession hmcSession ) 
        {
        }


        /**
         * Required HMCSessionListener method for SessionDestroyed operations.
         */
        public void sessionDestroyed( HMCSession hmcSession ) 
        {
        }


        /**
         * Required HMCSessionListener method for ClientConnectivityLost operations.
         */
        public void clientConnectivityLost( HMCSession hmcSession ) 
        {
        }


        /**
         * Required HMCSessionListener method for ClientConnectivityGained operations.
         */
        public void clientConnectivityGained( HMCSession hmcSession ) 
        {
        }


        /**
         * Required HMCSessionListener override for TaskStarted operations.
         */
        public void taskStarted( HMCSession hmcSession, PanelModelTaskPortal portal ) 
        {
            // Add the button asynchronously on a separate thread.
            final PanelModelTaskPortal localPortal = portal;
            (new Thread("TaskbarAction.ETaskbarResources.taskStarted() handler" ) {
                public void run() {
                    // This locks the same monitor as the synchronized getResourcesDocument() and
                    // propertyChange(). On this separate thread, adding a button therefore never
                    // overlaps building the taskbar or handling its events.
                    synchronized( TaskbarAction.ETaskbarResources.this ) {
                        if ( hasButton( localPortal ) )
                            taskbar.addTaskbarButton( createTaskbarButton( localPortal ), false );
                    }
                }
            }).start();
        }


        /**
         * Required HMCSessionListener override for TaskRealized operations.
         * Although this method is unused, it must be defined here.
         */
        public void taskRealized( HMCSession hmcSession, PanelModelTaskPortal portal ) 
        {
        }


        /**
         * Required HMCSessionListener override for TaskEnded operations.
         */
        public void taskEnded( HMCSession hmcSession, final PanelModelTaskPortal portal ) 
        {
            // Same asynchronous update as in taskStarted() above.
            (new Thread("TaskbarAction.ETaskbarResources.taskEnded() handler"){
                public void run(){
                    // This holds the same lock as taskStarted(), so a button cannot be removed
                    // while another thread is adding one or building the taskbar.
                    synchronized( TaskbarAction.ETaskbarResources.this ) {
                        WccTaskbarButton button  = null;
                        String           taskId  = portal.getTaskId();
                        int              buttons = taskbar.getTaskbarButtonCount();
                        // The button count is read once before the loop. This is valid only
                        // because the loop stops straight after the single removal.
                        for ( int i = 0; i < buttons; i++ ) 
                        {
                            button = taskbar.getTaskbarButton( i );
                            // Buttons are matched by the task id stored in createTaskbarButton().
                            // If no button carries this id, the taskbar is left unchanged.
                            if ( button.getContext().get( TASK_ID_CONTEXT_KEY ).equals( taskId ) ) 
                            {
                                taskbar.removeTaskbarButton( button );
                                // Only the first match is removed. Leaving the loop here also
                                // stops it from reading an index that moved when the button was
                                // removed.
                                break;
                            }                        
                        }                    
                    }
                }
            }).start();
        }
    }


    /**
     * Get a JavaScript "onClick" handler for the Help image.
     * @return String containing the JavaScript code.
     */
    private String getHelpOnClickScript() {
        // A clone is edited here rather than TaskControllerQueue.DEFAULT_WINDOW_OPTIONS, which
        // other callers also read.
        WindowOptions helpWindowOptions = ( WindowOptions ) 
            TaskControllerQueue.DEFAULT_WINDOW_OPTIONS.clone();
        helpWindowOptions.setWidth( 900 );
        helpWindowOptions.setHeight( 600 );

        // This builds, for example, "window.open('<helpURI>', 'help', '<options>',
        // 'true').focus();". Because the window name is always 'help', a later click loads into
        // the same named window and does not open a new one.
        return new StringBuffer()
            .append( "window.open('" )
            .append( helpURI )
            .append( "', 'help', '" )
            .append( helpWindowOptions )
            .append( "', 'true').focus();" ).toString();
    }
}
