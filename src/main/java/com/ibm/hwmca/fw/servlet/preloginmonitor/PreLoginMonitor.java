package com.ibm.hwmca.fw.servlet.preloginmonitor;

import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * The PreLoginMonitor class provides the means for the jsp page to
 * query the current status of each of the functions it monitors through
 * calling the getCurrentStatus() method. The getXXXX... methods are used
 * to fetch each status, icon and caption retrieved through the
 * PreLoginMonitorTasklet, and the welcome page title and page.
 */
public class PreLoginMonitor{

    // Trace mask definitions
    private static final String TRACE_MASKT = "XPLMONCT";         // Trace
    /**
     * TRACE_MASKT traces method entry and errors. TRACE_MASKD traces the individual status values
     * after each refresh.
     */
    private static final String TRACE_MASKD = "XPLMONCD";         // Trace detail

    // Tasklet request types
    public static final String REQUEST_TYPE_GET_STATUS =
                                     "getAllStati"; 

    // Tasklet request types
    public static final String REQUEST_TYPE_GET_ICONS_CAPTIONS =
                                     "getIconsAndCaptions"; 

    // Requested key from PreLoginMonitorTasklet
    public static final String REQUEST_KEY = "aRequestKey";      // Tasklet key

    // Corresponds to stati array
    public static final int UNACCEPTABLE_OBJECTS_STATUS_IMAGE_INDEX = 0;
    public static final int HW_MESSAGES_EXIST_IMAGE_INDEX = 1;
    public static final int OS_MESSAGES_EXIST_IMAGE_INDEX = 2;
    /**
     * Indexes into m_saStatus and into the tasklet's status array. TOTAL_STATUS_ITEMS sizes
     * m_saStatus and is also the exact number of entries copied in getCurrentStatus(), so a new
     * index must raise it.
     */
    public static final int TOTAL_STATUS_ITEMS = 3;

    // Icon and Caption response hashmap keys
    public static final String HW_MESSAGES_ICON_IMAGE_KEY = "hwmsgs.icon";
    /**
     * These keys must match the keys the tasklet puts in its icons/captions map. For an absent
     * key, HashMap.get returns null.
     */
    public static final String HW_MESSAGES_NAME_KEY = "hwmsgs.name";
    public static final String HW_MESSAGES_CAPTION_KEY = "hwmsgs.caption";
    public static final String OS_MESSAGES_ICON_IMAGE_KEY = "osmsgs.icon";
    public static final String OS_MESSAGES_NAME_KEY = "osmsgs.name";
    public static final String OS_MESSAGES_CAPTION_KEY = "osmsgs.caption";

    // lengh of icons.captions hashmap
    public static final int TOTAL_ICONS_CAPTIONS = 6;
    
    
    /** 
     * BUNDLE_NAME defines the name of the resource bundle where
     * the prelogin messages can be found
     */
    public static final String BUNDLE_NAME =
      "com/ibm/hwmca/fw/servlet/preloginmonitor/res/preloginmonitor";
    
    /**
     * HMC_WELCOME_TITLE identifies the resource bundle key of the HMC
     *         welcome page locale-dependent title.
     */
    public static final String HMC_WELCOME_TITLE = "title_welcome_hmc";
    /**
     * SE_WELCOME_TITLE identifies the resource bundle key of the SE
     *         welcome page locale-dependent title.
     */
    public static final String SE_WELCOME_TITLE = "title_welcome_se";
    /**
     * HMC_WELCOME_PAGE identifies the resource bundle key of the HMC
     *         locale-dependent welcome page.
     */
    public static final String HMC_WELCOME_PAGE = "welcome_page_hmc";
    /**
     * SE_WELCOME_PAGE identifies the resource bundle key of the SE
     *         locale-dependent welcome page.
     */
    public static final String SE_WELCOME_PAGE = "welcome_page_se";
    /**
     * TKE_WELCOME_TITLE identifies the resource bundle key of the TKE
     *         welcome page locale-dependent title.
     */
    public static final String TKE_WELCOME_TITLE = "title_welcome_tke";
    /**
     * TKE_WELCOME_PAGE identifies the resource bundle key of the TKE
     *         locale-dependent welcome page.
     */
    public static final String TKE_WELCOME_PAGE = "welcome_page_tke";

    /**
     *  Throwable error code indicating a tasklet exception was received
     */
    public static final short ERROR_TASKLET_EXCEPTION = (short)0x0800;
    
    /**
     *  FrameworkClassLogInfo object for logging
     */
    public static FrameworkClassLogInfo LOGINFO =
        new FrameworkClassLogInfo(
            (byte) 85,
            "PreLoginMonitor"
            );
    /**
     *  The Client object to access the tasklet
     */
    Client m_client = null;

    /**
     * m_saStatus will hold the current stati retrieved from the manager
     * health icon through the tasklet
     */
    String[] m_saStatus = new String[TOTAL_STATUS_ITEMS];

    /**
     * m_hmIconsCaptions will hold the static data for messages icons
     * and captions
     */
    HashMap m_hmIconsCaptions = null;
    

// *****************************************************************************
/**
 * Constructor for the prelogin status monitor. It creates a Client that
 * is used to set context to the manager and get data from the 
 * tasklets, retrieving the message icons and captions before returning.
 * 
 */
// *****************************************************************************
    public PreLoginMonitor() throws HException {

        // Construction order is: attach the manager connection context, create and init the
        // Client, then fetch the static icons and captions. A failure at any step propagates, so
        // no monitor object is returned.
        Trace.trace( TRACE_MASKT, "<> PreLoginMonitor.PreLoginMonitor()");
        
        try {
            Trace.trace( TRACE_MASKT,
                         "PreLoginMonitor.CTOR: creating ClientUserContext" );
            // The context is attached to the calling thread before the tasklet Client is created,
            // so the Client setup and first request below run with the manager context already in
            // place.
            ClientUserContext cuc =
                new ClientUserContext(new ConnectionFactory(
                                          CommonSystem.getCommonSystem().getManagerHost(),
					  ConnectionConstants.USER_PORT) );
            cuc.attachToThread(true);
        
            // Create a tasklet client
            m_client = new Client("com.ibm.hwmca.fw.servlet.preloginmonitor.PreLoginMonitorTasklet", null);
            // init() must run before any request, and initializeIconsCaptions() below depends on
            // it.
            m_client.init();

            // Invoke initializeIconsCaptions to get static data for message
            // icon image files and captions
            initializeIconsCaptions();

        } 
        catch(TaskletException te) {
        
            // A tasklet failure is traced, logged under ERROR_TASKLET_EXCEPTION, then rethrown
            // wrapped in HException.
            Trace.trace(TRACE_MASKT,  "PreLoginMonitor.CTOR recieved Tasklet Exception");
            Trace.trace(TRACE_MASKT, te);
            FrameworkLog fL = new FrameworkLog( LOGINFO, ERROR_TASKLET_EXCEPTION, te );
            fL.log();
            throw new HException(te);
        }
        catch( UnknownHostException uhe )
        {
	    // An unresolvable manager host is only traced, not logged, before being rethrown as
	    // HException.
	    Trace.trace( TRACE_MASKT, uhe );
            throw new HException(uhe);
        }
    }

// *****************************************************************************
/**
 * Requests the current stati from the tasklet and stores them for the
 * specific status getters.
 * 
 * @throws HException
 */
// *****************************************************************************
    public synchronized void
        getCurrentStatus()
        throws HException
    {
        final String METHODNAME = "getCurrentStatus()";

        Trace.trace( TRACE_MASKT, "-> PreLoginMonitor." + METHODNAME );

            
        String[] saResult = null;

        try
        {
            // Create and attach request to the object manager
            // core for processing
            //
            TaskletRequest request = new TaskletRequest();
            request.setData(REQUEST_KEY, REQUEST_TYPE_GET_STATUS);
            // The whole method is synchronized on this, so concurrent refreshes make their tasklet
            // round trips one at a time.
            TaskletResponse response = m_client.request(request);

            // The request type is also the response key. A null result leaves the previously
            // stored stati unchanged, so getters keep returning the last values received.
            saResult = (String[])response.getData(REQUEST_TYPE_GET_STATUS); 
            if( null != saResult )
            {
                // The getters lock the same array, so a reader sees either the old set or the
                // complete new set.
                synchronized(m_saStatus)
                {
                    // Exactly TOTAL_STATUS_ITEMS entries are copied. Extra entries are ignored,
                    // and a shorter array makes arraycopy throw IndexOutOfBoundsException.
                    System.arraycopy( saResult, 0, m_saStatus, 0, TOTAL_STATUS_ITEMS );
                }
                Trace.trace( TRACE_MASKD, "PreLoginMonitor.MOStatusBackground ="
                             + m_saStatus[UNACCEPTABLE_OBJECTS_STATUS_IMAGE_INDEX] );
                Trace.trace( TRACE_MASKD, "PreLoginMonitor.HWMessagesBackground ="
                             + m_saStatus[HW_MESSAGES_EXIST_IMAGE_INDEX] );
                Trace.trace( TRACE_MASKD, "PreLoginMonitor.OSMessagesBackground ="
                             + m_saStatus[OS_MESSAGES_EXIST_IMAGE_INDEX] );
            }
        }

        // Handle thrown exceptions
        //
        catch(TaskletException te)
        {
            // Same handling as the constructor: trace, log, rethrow as HException.
            Trace.trace( TRACE_MASKT,
                         "PreLoginMonitor." + METHODNAME
                         + " received Tasklet Exception" );
            Trace.trace(TRACE_MASKT, te);
            FrameworkLog fL = new FrameworkLog( LOGINFO, ERROR_TASKLET_EXCEPTION, te );
            fL.log();
            throw new HException(te);
        }
    }

// *****************************************************************************
/**
 * initializeIconsCaptions will obtain from the tasklet side all of the
 * static data including captions and icon file names for OS and HW problem
 * notifications.
 * 
 * @throws TaskletException
 */
// *****************************************************************************
    public void
    initializeIconsCaptions()
        throws TaskletException
    {
        final String METHODNAME = "initializeIconsCaptions()";

        Trace.trace( TRACE_MASKT, "-> PreLoginMonitor." + METHODNAME );
        String[] saResult = null;

        // Create and attach request to the object manager
        // core for processing
        //
        TaskletRequest request = new TaskletRequest();
        request.setData(REQUEST_KEY, REQUEST_TYPE_GET_ICONS_CAPTIONS);
        
        // TaskletException is not caught here. From the constructor, it is logged there.
        TaskletResponse response = m_client.request(request);

        // The whole map is replaced. The icon and caption getters read it without a null check, so
        // they depend on this call having returned a map.
        m_hmIconsCaptions = (HashMap)
            response.getData(REQUEST_TYPE_GET_ICONS_CAPTIONS);
    }
    


// *****************************************************************************
/**
 * Getter method for the welcome page image for valid MOs
 * 
 */
// *****************************************************************************
    public String getMOAcceptableStateImage()
    {

        // Every slot is null until a getCurrentStatus() call has received a non-null result.
        Trace.trace( TRACE_MASKT, "-> PreLoginMonitor.getMOAcceptableStateImage()" );
        synchronized(m_saStatus)
        {
	    /**
	     * If getCurrentStatus() method hasn't been called yet the value will be null and
	     * an illegalStateException will be thrown.
	     */
	    if( null == m_saStatus )
	    {
	        throw new IllegalStateException( "getCurrentStatus() must be invoked prior to getting specific status" );
	    }
	    
            return( m_saStatus[UNACCEPTABLE_OBJECTS_STATUS_IMAGE_INDEX] );
        }
    }


// *****************************************************************************
/**
 * Getter method for the HW messages background image.
 * 
 */
// *****************************************************************************
    public String getHWMessagesBackgroundImage()
    {

        Trace.trace( TRACE_MASKT, "-> PreLoginMonitor.getHWMessagesBackgroundImage()" );
        /**
         * If getCurrentStatus() method hasn't been called yet the value will be null and
         * an illegalStateException will be thrown.
         */
        if( null == m_saStatus )
        {
            throw new IllegalStateException( "getCurrentStatus() must be invoked prior to getting specific status" );
        }
        
        synchronized(m_saStatus)
        {
            return( m_saStatus[HW_MESSAGES_EXIST_IMAGE_INDEX] );
        }
    }

// *****************************************************************************
/**
 * Getter method for the OS messages background image.
 * 
 */
// *****************************************************************************
    public String getOSMessagesBackgroundImage()
    {

        Trace.trace( TRACE_MASKT, "-> PreLoginMonitor.getOSMessagesBackgroundImage()" );
        synchronized(m_saStatus)
        {
	    /**
	     * If getCurrentStatus() method hasn't been called yet the value will be null and
	     * an illegalStateException will be thrown.
	     */
	    if( null == m_saStatus )
	    {
	        throw new IllegalStateException( "getCurrentStatus() must be invoked prior to getting specific status" );
	    }
        
            return( m_saStatus[OS_MESSAGES_EXIST_IMAGE_INDEX] );
        }
    }
    
// *****************************************************************************
/**
 * Getter method for image file name for HW messages icon.
 * 
 */
// *****************************************************************************
    public String getHWMessagesIconImage()
    {
        // The tasklet supplies only a file name, and "/res/" is prefixed. For example, "icon.gif"
        // becomes "/res/icon.gif". An absent key yields "/res/null" through string concatenation.
        return( "/res/" +
                (String)m_hmIconsCaptions.get(HW_MESSAGES_ICON_IMAGE_KEY) );
    }

// *****************************************************************************
/**
 * Getter method for caption name text for HW messages icon.
 * 
 */
// *****************************************************************************
    public String getHWMessagesNameText()
    {
        return( (String)m_hmIconsCaptions.get(HW_MESSAGES_NAME_KEY) );
    }

// *****************************************************************************
/**
 * Getter method for caption full text for HW messages icon.
 * 
 */
// *****************************************************************************
    public String getHWMessagesCaptionText()
    {
        return( (String)m_hmIconsCaptions.get(HW_MESSAGES_CAPTION_KEY) );
    }

// *****************************************************************************
/**
 * Getter method for image file name for OS messages icon.
 * 
 */
// *****************************************************************************
    public String getOSMessagesIconImage()
    {
        return( "/res/" +
                (String)m_hmIconsCaptions.get(OS_MESSAGES_ICON_IMAGE_KEY) );
    }
    
// *****************************************************************************
/**
 * Getter method for caption name text for OS messages icon.
 * 
 */
// *****************************************************************************
    public String getOSMessagesNameText()
    {
        return( (String)m_hmIconsCaptions.get(OS_MESSAGES_NAME_KEY) );
    }

// *****************************************************************************
/**
 * Getter method for caption full text for OS messages icon.
 * 
 */
// *****************************************************************************
    public String getOSMessagesCaptionText()
    {
        return( (String)m_hmIconsCaptions.get(OS_MESSAGES_CAPTION_KEY) );
    }


    //=========================================================================
    // Land of the Welcome Page Monitor
    //=========================================================================

    
    //*************************************************************************
    /**
    * Retrieve the title associated with the welcome page.
    * <P> 
    * 
    * @return The welcome page title.
    */
    //*************************************************************************
    public String
    getWelcomeTitle()
    {
        /** XCPX status identifying the type of remote entity. */
        byte[] xcpxStatus;
        
        // Read XCPX to get current type of remote entity
        try
        {
	        // Only element 0 of the result is examined. That index access sits outside the try.
	        xcpxStatus = SimServer.getSimServer().readSim( 5 );
        }
        catch(Exception e)
        {
	    // If we can't read XCPX default to HMC, likely we have another problem
	    // if we can't read XCPX
	    xcpxStatus = new byte[1];
	    // 2 matches neither 1 nor 5, so the chain below falls through to the HMC key.
	    xcpxStatus[0] = 2;
        }
        /** Current locale's resource bundle */
        ResourceBundle bundle =
        ResourceBundle.getBundle(BUNDLE_NAME);
        /** A single key used to read the correct welcome title. */
        String key;

        // Determine which title to use from XCPX (1 = SE, 5 = TKE, else HMC)
        if( xcpxStatus[0] == 1 )
        {
	    // The bundle was loaded with the JVM default locale, not a request locale. getString
	    // throws MissingResourceException if the chosen key is absent.
	    key = SE_WELCOME_TITLE;
        }
        else if( xcpxStatus[0] == 5 )
        {
            key = TKE_WELCOME_TITLE;
        }
        else
        {
	        key = HMC_WELCOME_TITLE;
        }
        // Return title from correct resource
        return bundle.getString(key);
    }
    

   //*************************************************************************
    /**
    * Retrieve the page associated with the welcome page.
    * <P> 
    * 
    * @return The welcome page file name.
    */
    //*************************************************************************
    public String
    getWelcomePage()
    {
        /** XCPX status identifying the type of remote entity. */
        byte[] xcpxStatus;
        
        // Read XCPX to get current type of remote entity
        try
        {
	        // Same read and fallback as getWelcomeTitle(), so the page choice always agrees with
	        // the title choice.
	        xcpxStatus = SimServer.getSimServer().readSim( 5 );
        }
        catch(Exception e)
        {
	    // If we can't read XCPX default to HMC, likely we have another problem
	    // if we can't read XCPX
	    xcpxStatus = new byte[1];
	    xcpxStatus[0] = 2;
        }
        /** Current locale's resource bundle. */
        ResourceBundle bundle =
          ResourceBundle.getBundle(BUNDLE_NAME);
        /** A single key used to read the correct welcome page. */
        String key;

        // Determine which page to use from XCPX (1 = SE, 5 = TKE, else HMC)
        if( xcpxStatus[0] == 1 )
        {
	        key = SE_WELCOME_PAGE;
        }
        else if( xcpxStatus[0] == 5 )
        {
            key = TKE_WELCOME_PAGE;
        }
        else
        {
	        key = HMC_WELCOME_PAGE;
        }
        // Return page from correct resource
        return bundle.getString(key);
    }
}
