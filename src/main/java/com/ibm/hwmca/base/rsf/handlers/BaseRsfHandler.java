/*
 * Handles one remote-support request in two broker phases. The constructor matches the request's
 * type and version against a static table, creates that entry's data transfer object by reflection
 * and builds the communication path. prepareToHandle resolves the country and account data, waits
 * for the path and makes sure sending credentials exist, enrolling remotely if they are missing.
 * handle opens the path and sends the body over a TCP connection, trying other sockets and then
 * other links after I/O failures, and turns the transfer return code into the broker response.
 * handlerState records how far processing got so terminate can log where it stopped, and a
 * synchronized cancel flag, set by pathCancelled, terminate and the cancel handlers, is checked
 * between steps.
 */
package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.sas.LocalCredentialStore;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.rbf.RbfHandleResponse;
import com.ibm.hwmca.fw.rbf.RbfPrepareResponse;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestHandler;
import com.ibm.hwmca.fw.rbf.RbfRequestType;
import com.ibm.hwmca.fw.rcs.conndata.AccountInfo;
import com.ibm.hwmca.fw.rcs.conndata.AccountingInfo;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.path.CallHomePath;
import com.ibm.hwmca.fw.rcs.path.DirectPath;
import com.ibm.hwmca.fw.rcs.path.InvalidStateException;
import com.ibm.hwmca.fw.rcs.path.PathCancelReason;
import com.ibm.hwmca.fw.rcs.path.PathCancelledException;
import com.ibm.hwmca.fw.rcs.path.PathCancelledListener;
import com.ibm.hwmca.fw.rcs.path.PathFailedException;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.rcs.path.PathPriority;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rcs.sas.SystemAuthentication;
import com.ibm.hwmca.fw.rcs.sas.SystemAuthenticationException;
import com.ibm.hwmca.fw.rcs.sas.SystemIdentifier;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The broker calls the constructor, then prepareToHandle, then handle; terminate's messages cover
 * every handler state, including the ones before prepare runs. The class also receives cancel
 * notices from the path once handle registers it.
 */
public class BaseRsfHandler 
extends RbfRequestHandler 
implements BaseRsfHandlersErrorIds, PathCancelledListener
{
    
    /**
     * F masks are used for detail traces and T masks for method entry and exit traces.
     */
    private static String TRACE_MASKF = "XRSFHANF";
    private static String TRACE_MASKT = "XRSFHANT";
    private static String TRACE_MASKD = "XRSFHAND";
    
    /**
     * Identifies this class in every FrameworkLog entry that logInfo and logError build.
     */
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "BaseRsfHndlr");
    private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
    private static MicrocodeLogAttributes errorLog = MicrocodeLogAttributes.ERROR_LOG;

    /**
     * logError writes with these attributes instead of infoLog; the meaning of each flag belongs
     * to MicrocodeLogAttributes.
     */
    private static MicrocodeLogAttributes infoLogDisplayError=new MicrocodeLogAttributes(false,false,true,true,true,true,false,MicrocodeLogAttributes.NO_RESTART);    

    
    /*************************************************************************
     * Object variables
     ************************************************************************/
    // Handler state inidicates where we are in processing the request
    private boolean terminating = false;
    
    /**
     * prepareToHandle and handle write this field, and terminate reads it to choose its message.
     */
    private int handlerState = INITIAL;
    
    /**
     * The values are not in processing order, and the code only compares them for equality. A new
     * state needs a distinct value and its own case in terminate's switch.
     */
    private final static int INITIAL = 0;
    private final static int PREPARING = 1;
    private final static int ERROR_PREPARING = 5;
    private final static int DONE_PREPARING = 2;
    private final static int RCS_CANCELED_PREPARING = 6;
    private final static int HANDLING = 3;
    private final static int DONE_HANDLING = 4;
    
	// Phase strings for System Event Log
	private final static String RSFSTART = "RSFSTART";
	/**
	 * SystemEventLog phase tags. RSFSTART is logged after each successful path open, RSFGOOD when
	 * rc is 0, and RSFERROR on most failing exits after the open.
	 */
	private final static String RSFERROR = "RSFERROR";
	private final static String RSFGOOD = "RSFGOOD";        
    /**
     * Phase tag for the start-of-processing event, which handle logs with the request source,
     * start time and description.
     */
    private final static String TRSF_SERVER = "TRSF_SERVER";  	
		
	
	/* Local tracing flag. */
    private static boolean localTrace = true;
    
    // For testing; when set, a DirectPath is used instead of a call home path.
    public static boolean testPath = false;
    // This variable is set if the Handler has been cancelled
    private boolean canceled = false;
    // This is for error logging
    private int errorEventId;
    private boolean verifyError = false;
    /*************************************************************************
     * Objects required in constructor and then prepare
     ************************************************************************/
    // The incoming request
    private BaseRsfRequestImpl request;
    /*************************************************************************
     * Objects required in prepare and then to handle
     ************************************************************************/
    // The body of the incoming request
    private RsfRequestBody content;
    // Details of a response from transmit
    private BaseRsfResultDetails responseDetails;
    // Response from handle to be passed to Broker
    private RbfHandleResponse response;
    // Request ID, used frequently, so just generate the String once
    private String requestId;
    // The data transfer object, filled in in the constructor
    private BaseRsfDataTransfer transferAgent;
    // The tcp destination, filled in in the constructor
    private int tcpDestination;
    // Communication path, filled in in the constructor
    private RcsPath commPath;
    // Remote connection
    private TcpConnection connection;   
    
    
    /* System identifier. */
    private SystemIdentifier sysIdentifier;
    
    /*************************************************************************
     * Handler selection and location data
     ************************************************************************/
    // Current handler information, including name of data transfer class and
    // path platform.
    private HandlerInfo currentHandler = null;  
	// Two-character country code, used in prepare if send request to destination
	private String countryCode;
	// Subdivision code that goes with the country code, used in prepare if 
	// send request to remote destination
    private String subdivisionCode;
	// Phone list file type
	private String phoneListType = "phlist";


	/**
	 * Table that the constructor searches by request type and version. Every entry uses version 0,
	 * so a request with any other version finds no handler. Each entry gives the transfer class
	 * loaded by reflection, the path platform, a priority string that HandlerInfo parses, and the
	 * TCP destination used for the connection.
	 */
	private static HandlerInfo[] handlers = {
		new HandlerInfo("eserv", 0, "com.ibm.hwmca.base.rsf.handlers.SdrHandler",
						PathPlatform.ZSERIES, "low", TcpConnection.SERVICE_AGENT),
		new HandlerInfo("zpap", 0, "com.ibm.hwmca.base.rsf.handlers.ZPapHandler", 
						PathPlatform.ZSERIES, "high", TcpConnection.RETAIN),
		new HandlerInfo("ipap", 0, "com.ibm.hwmca.p.rsf.IPapHandler", 
						PathPlatform.PISERIES, "high", TcpConnection.RETAIN),
		new HandlerInfo("zpi", 0, "com.ibm.hwmca.base.rsf.handlers.ZPapHandler", 
						PathPlatform.PISERIES, "low", TcpConnection.RETAIN),
		new HandlerInfo("spap", 0, "com.ibm.hwmca.p.rsf.EssStorageHandler", 
						PathPlatform.STORAGE, "high", TcpConnection.RETAIN),
		new HandlerInfo("phlist", 0, "com.ibm.hwmca.base.rsf.handlers.ZPapHandler", 
						PathPlatform.GENERIC, "high", TcpConnection.RETAIN),
		new HandlerInfo("sysauth", 0, "com.ibm.hwmca.base.rsf.sas.SystemAuthenticationHandler", 
						PathPlatform.GENERIC, "high", TcpConnection.SYSTEM_AUTHENTICATION),
		new HandlerInfo("sdr", 0, "com.ibm.hwmca.base.rsf.handlers.SdrHandler", 
						PathPlatform.PISERIES, "low", TcpConnection.SERVICE_AGENT),
		new HandlerInfo("szpap", 0, "com.ibm.hwmca.base.rsf.handlers.ZPapHandler", 
						PathPlatform.STORAGE, "low", TcpConnection.RETAIN),
		new HandlerInfo("sipap", 0, "com.ibm.hwmca.p.rsf.IPapHandler", 
						PathPlatform.STORAGE, "high", TcpConnection.RETAIN),
		new HandlerInfo("ssdr", 0, "com.ibm.hwmca.base.rsf.handlers.SdrHandler", 
						PathPlatform.STORAGE, "low", TcpConnection.SERVICE_AGENT),
		new HandlerInfo("zstp", 0, "com.ibm.hwmca.z.rsf.handlers.EtsHandler", 
						PathPlatform.ZSERIES, "low", TcpConnection.RETAIN)
	};

    /**
     * Loaded by name and created with its no-argument constructor, and only for the zstp type.
     */
    private static final String etsPathName = "com.ibm.hwmca.z.rcs.path.EtsPath";
    
    /**
     * Set only when a table entry matched and its transfer class could be created. When it is
     * false, prepareToHandle reports not capable and setCanceled does not touch the transfer
     * agent.
     */
    private boolean validHandler = false;
    /**
     * True for zstp. The constructor then builds the reflected path, and handle sends once with a
     * null connection instead of running the open, transmit and retry loop.
     */
    private boolean specialPath = false;
    /**
     * getRemoteCredentials sets this after opening the path, so the first open in handle is
     * skipped. handle clears it before retrying on a new link.
     */
    private boolean pathOpen = false;

    // Generic requests use the platform of the most recent platform-specific
    // request.
    private static PathPlatform currentPlatform = PathPlatform.GENERIC;
    /**
     * Guards currentPlatform, which is static and shared by every handler instance in this class.
     */
    private static Object platformSynch = new Object();
    /**
     * SimpleDateFormat is not thread-safe, so handle formats under a lock on dateFormatter and
     * uses timeFormatter inside the same block.
     */
    private static SimpleDateFormat dateFormatter;
    private static SimpleDateFormat timeFormatter;
    
    /**
     * The patterns give a year-month-day date and a 12-hour time with an AM/PM marker. The start
     * event joins them with a space.
     */
    static
    {
        // Creates and initializes the date formatter for date only (no time)
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // Create and initialize the date formatter for time only (no date)
        timeFormatter = new SimpleDateFormat("hh:mm:ss a");    
    }
    
    /****************************************************************************
     * BaseRsfHandler
     * 
     * Construct a BaseRsfHandler instance.
     *
     ***************************************************************************/
	public BaseRsfHandler(RbfRequest request) 
    {
	    super(request);
		Trace.trace(TRACE_MASKT,"<> BaseRsfHandler::BaseRsfHandler()");
	    // This cast assumes the broker passes a BaseRsfRequestImpl; any other request type throws
	    // ClassCastException here.
	    this.request = (BaseRsfRequestImpl) request;
	    requestId = this.request.getIdentifier().toString();
	    // RbfRequestType is a combination of Type(String) and Version(int)
	    RbfRequestType rbfType = request.getType();
	    int version = rbfType.getVersion();
	    String type = rbfType.getType();
 		// The flag is set before the table lookup, so it stays true even when no handler matches.
 		if (type.equals("zstp")) {
			specialPath = true;
		}

	    // Find matching currentHandler
	    for (int i=0; i<handlers.length; i++) {
	        // The loop does not break on a match, so if several entries matched, the last one in
	        // table order would be used.
	        if (handlers[i].handlerType.equals(type) && 
	            handlers[i].handlerVersion == version)
	        {
	            currentHandler = handlers[i];
	        }
	    }
	    
	    // On this early return commPath, transferAgent and response stay null and validHandler
	    // stays false. prepareToHandle then reports not capable.
	    if (currentHandler == null) {
	        logError("<> BaseRsfHandler: no matching handler found", null, (short) 28671);
	        return;
	    }
	    
	    Trace.trace(TRACE_MASKF, "BaseRsfHandler: found " + currentHandler);
	    
	    // Each handler gets a new transfer object; null means the class could not be loaded or
	    // created.
	    transferAgent = currentHandler.getDataTransferClass();
	    if (transferAgent==null) {
	        logError("<> BaseRsfHandler: unable to construct data transfer class", null, (short) 28671);
	        return;	        
	    }
	    
	    // This is set before the path is built. If the ETS path then fails to construct,
	    // validHandler is still true but commPath is null, and prepareToHandle checks that case on
	    // its own.
	    validHandler = true;

	    // testPath is static, so setting it affects every handler constructed after that.
	    if (testPath) {
	        commPath = new DirectPath(currentHandler.defaultPriority, this.request.getShortDescription());
	        commPath.setPlatform(currentHandler.platform);
	    }
	    else if (specialPath) {
	    	try {
				
				// Any failure here, including a missing class or a class that is not an RcsPath,
				// is caught below and leaves commPath null.
				commPath =  (RcsPath) Class.forName(etsPathName).newInstance();
				commPath.setPlatform(currentHandler.platform);
				commPath.setDescription(this.request.getShortDescription());
				commPath.setPriority(currentHandler.defaultPriority);
			}
			catch (Exception e) {
				logError("<> BaseRsfHandler: unable to construct time source path", null, (short) 28671);
				return;
			}	    	
	    }
	    else {
	        // Usual case: a call home path with the table entry's platform and priority.
	        commPath = new CallHomePath(currentHandler.platform, 
	                                    currentHandler.defaultPriority,
	                                    this.request.getShortDescription());
	    }

	    commPath.setSystem(this.request.getRequestSource());
	    commPath.setDate(this.request.getInitiationTime());
	    // Generic requests use the platform of the most recent platform-specific
	    // request.
	    synchronized (platformSynch) {
		    // GENERIC entries (phlist, sysauth) take the platform of the most recent non-generic
		    // handler built by this class. A generic request that comes before any other keeps
		    // GENERIC, the initial value. The read and the write sit under one lock so concurrent
		    // constructors see a consistent value.
		    if (currentHandler.platform.equals(PathPlatform.GENERIC)) {
		        commPath.setPlatform(currentPlatform);
		    }
		    else {
		        currentPlatform = currentHandler.platform;
		    }
	    }
	    Trace.trace(TRACE_MASKF,"<- BaseRsfHandler: RcsPath="+commPath+
	            ". Priority="+commPath.getPriority()+
	            ". Platform="+commPath.getPlatform()+
	            ". Description="+commPath.getDescription()+
	            ". System="+commPath.getSystem()+
	            ". Date="+commPath.getDate()+".");

	    tcpDestination = currentHandler.tcpDestination;        
		// Created once here and shared by every return in handle, so settings made early in handle
		// carry through to later exits unless they are overwritten.
		response = new RbfHandleResponse(this.request);
	}
	
    /**
     * Returns RbfPrepareResponse(0) only when the handler is valid, the path exists, the request
     * is not canceled, country and account data are present, the path becomes available and
     * sending credentials exist. Every other exit returns code 4 and sets handlerState to show
     * whether it ended by error or by cancel. The call can block while it waits for the path.
     */
    public RbfPrepareResponse prepareToHandle() 
    {
        
        handlerState = PREPARING;
		Trace.trace(TRACE_MASKT,"-> BaseRsfHandler::prepareToHandle() "
					+ requestId);
        
        if (!validHandler) {
            Trace.trace(TRACE_MASKT,
                "<- BaseRsfHandler::prepareToHandle() " + requestId +
                " returning not capable due to invalid handler");
            handlerState = ERROR_PREPARING;
		    logInfo("BaseRsfHandler.prepare returning with no valid handler for request "
						+ requestId + " and RcsPath="+commPath, null,(short) 28432);
            return new RbfPrepareResponse(4);	        
        }
        
        if (commPath==null) {
            Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::prepareToHandle() " + requestId +
                        " returning not capable due to null communication path");
            handlerState = ERROR_PREPARING;		    
		    logInfo("BaseRsfHandler.prepare returning with null path for request "
						+ requestId, null,(short) 28432);
					return new RbfPrepareResponse(4);
        }

	    // A cancel that arrived before preparing counts as a normal finish, DONE_PREPARING, rather
	    // than as an error.
	    if (isCanceled()) {
	        handlerState = DONE_PREPARING;
		    logInfo("BaseRsfHandler.prepare returning canceled request "
						+ requestId + " and RcsPath=" + commPath, null, (short) 28432);
			return new RbfPrepareResponse(4);
	    }    

	    // Country and subdivision codes are kept in fields because handle later uses them to build
	    // the TCP connection.
	    CustomerInfoData data = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
		// Get country code from customer info
		countryCode = data.getSystemCountryCode();
		subdivisionCode = data.getSystemSubdivisionCode();
		Trace.trace(TRACE_MASKF,"BaseRsfHandler.prepare: country code="+countryCode+
				" subdivision code="+subdivisionCode+".");
        // if no country code is set, default to US, NY on zSeries or in credential test mode
		if (countryCode==null || countryCode.trim().length()==0) {
            // This tests the static currentPlatform, which another handler may have set, and not
            // this handler's own table platform. For example, a GENERIC request made after a
            // ZSERIES one takes the default branch.
            if (currentPlatform.equals(PathPlatform.ZSERIES) || 
                CredentialUtils.credentialDataTest) {
                countryCode = "US";
                subdivisionCode = "NY";
                // The default is written back to the stored customer info, so later requests read
                // US and NY and never reach this branch.
                data.setSystemCountryCode(countryCode);
                data.setSystemSubdivisionCode(subdivisionCode);
                CustomerInfoManager.getCustomerInfoManager().setCustomerInfo(data);
            }
            else {
                logError("BaseRsfHandler.prepareToHandle: no system country code available on system", 
                        null, (short) 28417);				
                handlerState = ERROR_PREPARING;
                return new RbfPrepareResponse(4);
            }
		}

	    // Accounting data is looked up by the shared current platform and the location. Only the
	    // Account_URSF entry is used, and if it is missing preparation fails.
	    AccountingInfo acctingInfo = ConnectionInfoManager.getConnectionInfoManager().getAccountingInfo(currentPlatform, countryCode, subdivisionCode);
	    AccountInfo acctInfo = acctingInfo.getAccountInfo("Account_URSF");
	    if (acctInfo==null) {
	        logError("BaseRsfHandler:prepareToHandle unable to obtain account information", null, (short) 28417);
	        handlerState = ERROR_PREPARING;
	        return new RbfPrepareResponse(4);	        	        
	    }
	    request.setAccountInfo(acctInfo);
				
		// wait until path is available
		 try {
		     Trace.trace(TRACE_MASKF,"BaseRsfHandler:prepare to handler about to issue waitForAvailiability for commPath="+commPath);
					// Blocks until the path can be used. A problem ends the wait with
					// InvalidStateException or PathCancelledException, which the handlers below
					// sort into error or cancel outcomes.
					commPath.waitForAvailability();
			}
			catch (InvalidStateException e) {
			    // terminate sets the cancel flag before it closes the path. So an invalid state
			    // seen after that is reported as a cancel with DONE_PREPARING instead of being
			    // logged as an error.
			    if (!isCanceled()) {
			        HException h = new HException(e);
			        logError("BaseRsfHandler::prepareToHandle(): Illegal State '" +
			                 commPath.getState()+
			                 "' for RcsPath="+commPath,
					 h, (short) 28671);			        
			        handlerState = ERROR_PREPARING;
			    }
			    else {
			        Trace.trace(TRACE_MASKF,
					   "<- BaseRsfHandler::prepareToHandle: canceled path before available");
				    logInfo("BaseRsfHandler.prepare returning canceled request "
								+ requestId + " and RcsPath="+commPath, null, (short) 28432);
						handlerState = DONE_PREPARING;
			    }
				return new RbfPrepareResponse(4);
			}
			catch (PathCancelledException e) {
				// If the handler is terminate()'d while waiting, the request is
				// still canceled.

				boolean userCanceled = false;
			    boolean terminated;
				// terminating is read under the same instance lock that terminate uses when it
				// writes the field.
				synchronized (this) {
					terminated = terminating;
				}
				// Through setCanceled this also tells the transfer agent to start cancelling,
				// whatever the reason was.
				setCanceled(true);
				// A user cancel also cancels the request itself and gets its own state, so
				// terminate logs a distinct message. Other reasons fall through to the code below.
				if (commPath.getCancelReason().equals(PathCancelReason.USER)) {
   				Trace.trace(TRACE_MASKF, "BaseRsfHandler::prepareToHandle() "+
   				            "path canceled by user - calling cancel");
					request.cancel();
					handlerState = RCS_CANCELED_PREPARING;
                    // NOTE ANY UPDATES THAT GO HERE MAY NEED TO GO IN
                    // THE CATCH ABOVE FOR ILLEGAL STATE EXCEPTION
				    logInfo("BaseRsfHandler.prepare returning canceled request "
								+ requestId + " and RcsPath="+commPath, null, (short) 28432);
					return new RbfPrepareResponse(4);
				}

				Trace.trace(TRACE_MASKF,"BaseRsfHandler:: prepareToHandle - path canceled");
				Trace.trace(TRACE_MASKF,e);
				Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::prepareToHandle() "
							+ requestId + " request path canceled");
				// A cancel caused by terminate counts as a normal finish; any other non-user
				// cancel reason is recorded as a prepare error.
				if (terminated) {
				    handlerState = DONE_PREPARING;
				}
				else {
				    handlerState = ERROR_PREPARING;
				}
				logInfo("BaseRsfHandler.prepare returning canceled request "
							+ requestId + " and RcsPath="+commPath, null, (short) 28432);
				return new RbfPrepareResponse(4);
			}

			// Check for local credentials
			if (!checkLocalCredentials()) {
			    handlerState = ERROR_PREPARING;
			    logInfo("BaseRsfHandler.prepare returning because unable to get local credentials for request "
							+ requestId + " and RcsPath="+commPath, null, (short) 28432);
					return new RbfPrepareResponse(4);			        
			}

			Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::prepareToHandle() "
						+ requestId + " ready to handler request");
			handlerState = DONE_PREPARING;
			logInfo("BaseRsfHandler.prepare returning with ready to handle for request "
							+ requestId + " and RcsPath="+commPath, null,(short) 28432);
			return new RbfPrepareResponse(0);
    }
	
	/**
	 * Cancel listener that handle registers on the path. It sets the shared flag through the
	 * synchronized setCanceled, so the loops in handle see it at their next isCanceled check. Only
	 * a USER reason cancels the request as well.
	 */
	public void pathCancelled(PathCancelReason reason)
	{
	    Trace.trace(TRACE_MASKT,
	        "-> BaseRsfHandler::pathCancelled() "+requestId+" for reason:"+reason);
	    setCanceled(true);
	    // if the reason is user, then the request is canceled.
	    if (reason.equals(PathCancelReason.USER)) {
	        request.cancel();
	    }
	    Trace.trace(TRACE_MASKT,"<-BaseRsfHandler::pathCancelled() "+requestId);
	}
	
	/**
	 * Returns true when no sending credentials are needed or they already exist locally. Otherwise
	 * it gets them through getRemoteCredentials and stores them, and it returns false if any of
	 * those steps fails.
	 */
	private boolean checkLocalCredentials()
	{
	    Trace.trace(TRACE_MASKT,"-> BaseRsfHandler::checkLocalCredentials()");
		// Only a request signed with owning credentials is sent with the console's sending
		// credentials; one without (an enrollment, a legacy request) needs none.
		if (request.getOwningCredentials()==null) {
		    Trace.trace(TRACE_MASKT,"<-BaseRsfHandler::checkLocalCredentials(): already exist");
			return true;
		}

		SysInfo sendingCredentials = null;

	    try {
	        // An exception here is a hard failure; only a null result leads to remote enrollment.
	        sendingCredentials = CredentialUtils.getLocalCredentials();	        
	    }
	    catch (Exception e) {
	        logError("BaseRsfHandler: unable to obtain local credentials",
					 e, (short) 28671);
	        return false;
		}

	    if (sendingCredentials==null) {
	        // get it from remote
	        sendingCredentials = getRemoteCredentials();
	        if (sendingCredentials==null) {
	            logError("BaseRsfHandler::checkLocalCredentials() getRemote returned null", 
	                     null, (short) 28671);
	            return false;
	        }
	        // store local credentials
	        try {
	        	// getRemoteCredentials has already stored these with storeLocalCredential. This
	        	// call also adds them through storeCredential, and if it fails the check fails
	        	// even though enrollment worked.
	        	LocalCredentialStore.getCredentialStore().storeCredential(null, sendingCredentials);
	        }
	        catch (Exception e) {
	            logError("BaseRsfHandler: unable to store sending credentials in credential store",
	                     e, (short) 28671);
	            return false;
	        }
	    }

	    Trace.trace(TRACE_MASKT,
					"<-BaseRsfHandler::checkLocalCredentials() new local credentials obtained");
		return true;
	}

	
    /**
     * The broker calls this to end the handler at any stage. It marks the handler as terminating,
     * cancels and closes the path unless handling has finished, and logs an info message built
     * from the broker request state and handlerState.
     */
    public void terminate() 
    {
        // Set first and under the lock. If the close below ends a waitForAvailability in
        // prepareToHandle with PathCancelledException, prepare then sees the flag and records
        // DONE_PREPARING instead of an error.
        synchronized (this) {
            terminating = true;
        }
        
        int rbfState = request.getState();
        // Copied once so the switch reports the state as it was on entry.
        int state = handlerState;
        boolean canceling = false;
        int cancelReason = 0;
        
        String msg;

		// Broker state 12 selects the user-cancellation wording and suppresses the hints about
		// another server. State 6 only changes the opening words of the message.
		if (rbfState == 12) {
		    canceling = true;
		    msg = "Rsf Request " + requestId + ": Handler ended due to cancellation by requesting user ";
		}
		else if (rbfState == 6) {
		    msg = "Rsf Request " + requestId + ": Handler ended due to early termination by request broker ";
		}
		else {
		    msg = "Rsf Request " + requestId + ": Handler ended ";
		}		
		
		Trace.trace(TRACE_MASKT, "-> BaseRsfHandler::terminate() " + requestId);
		
        // Even DONE_PREPARING cancels and closes the path here, so a later handle call would find
        // the request canceled and return without sending.
        if (state != DONE_HANDLING) {
            setCanceled(true);
            // The path may not have been created by the constructor.
            if (commPath != null) commPath.close();        
        }

		switch (state) {
		case INITIAL:
			// The request hasn't moved into the processing state.
			msg += "before preparing to handle.";
			if (!canceling) {
				msg += "  This indicates another call home server may be handling this request.";
			}
			break;
		case PREPARING:
			msg += "while preparing to handle.";
			if (!canceling) {
				msg += "\n This indicates another call home server may be handling this request.";
			}
			break;
		case DONE_PREPARING:
			msg += "after returning from prepareToHandle.";
			if (!canceling) {
				msg += "\n This indicates another call home server may be handling this request.";
			}		
		    break;
		case HANDLING:
			msg += "while handling.";
			if (!canceling) {
				msg += "\n  The request was not canceled so this indicates an internal error.";
			}		
			break;
		case DONE_HANDLING:
			msg += "after completion of handling.";
			msg += "\n  This indicates the handler completed (either successfully or unsuccessfully).";
			break;
		case ERROR_PREPARING:
			msg += "after returning from prepareToHandle.";
			msg += "\n The handler is unable to handle due to an error.";
		    break;
		case RCS_CANCELED_PREPARING:
			// This replaces the opening words instead of adding to them, so the broker-state
			// wording is dropped in this case.
			msg = "Rsf Request " + requestId + ": Handler ended due to cancellation while waiting for path availability.";
		    break;
		default:
			msg += "at unknown handler state.";
			msg += "\n This indicates an internal error.";
			break;
		}
		// Logged as info even in the cases that point to an internal error.
		logInfo(msg,null,(short) 28432);

		Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::terminate() ");
	}

     /***************************************************************************
         * addDetails
         * 
         * 
         **************************************************************************/	
	private void addDetails()
	{
	    // Takes the transfer agent's result. When it is not null, it replaces whatever details the
	    // response had, including the reason-7 default set at the start of handle. When it is
	    // null, the earlier details stay.
	    Trace.trace(TRACE_MASKT,"-> BaseRsfHandler::addDetails()");
		// get any details back to pass to request user	
	    responseDetails = transferAgent.getResult();
 	    if (responseDetails!=null) {
 	        Trace.trace(TRACE_MASKF,
				 "BaseRsfHandler.addDetails null responseDetails received");				 
			response.setDetails(responseDetails);
		}
		Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::addDetails()");
	}
 	
     /***************************************************************************
         * setReasonCode
         * 
         * 
         **************************************************************************/	    
	private void setReasonCode(int reasonCode)
	{
	    // Sets the reason only when no transfer details were captured, so a reason code from
	    // addDetails is kept. Because the link loop resets responseDetails to null on each pass,
	    // an open or connection failure creates fresh details here, replacing the default object.
	    if (responseDetails==null) {
	        responseDetails = new BaseRsfResultDetails();
	        response.setDetails(responseDetails);
	        responseDetails.setReasonCode(reasonCode);
	    }
	}
	   
     /***************************************************************************
         * handle
         * 
         * 
         **************************************************************************/
    public RbfHandleResponse handle()
    {      
        // Set first so that a terminate during transmit reports that the handler ended while
        // handling.
        handlerState = HANDLING;
		Trace.trace(TRACE_MASKT,
		            "-> BaseRsfHandler::handle() " + requestId+ " with path="+commPath);

				/* Log event for beginning of processing with a time stamp */
                    String[] substParms = new String[3];
                    // Event text parameters: index 0 is the request source, 1 is the formatted
                    // start date and time, and 2 is the short description.
                    substParms[2] = request.getShortDescription().toString();
                    Date startDate = request.getInitiationTime();
                    synchronized (dateFormatter) {
                        substParms[1] = dateFormatter.format(startDate) + " "
                            + timeFormatter.format(startDate);
                    }
                    substParms[0] = request.getRequestSource();
                    FrameworkEventText eventText = new FrameworkEventText(
                        (short)0x02A1, substParms);
                    new SystemEventLog(eventText, TRSF_SERVER).log();
                   
                    
		// initialize reason code if none given
		BaseRsfResultDetails details = new BaseRsfResultDetails();
		// Default reason 7 stays on the response unless a transfer result or setReasonCode
		// replaces it.
		details.setReasonCode(7);
		response.setDetails(details);

		// for now assume success	
		response.setSuccess(true);	

		try {
			// The body must be an RsfRequestBody; anything else ends the request as unsuccessful
			// with no redrive.
			content = (RsfRequestBody) request.getBody();
		}
		catch (ClassCastException c) {
		    logError("BaseRsfHandler.handle: "
						+ "Request is not an instance of RsfRequestBody, but is a"
						 + request.getBody().getClass(), c, (short) 28671);			
			response.setSuccess(false);
			response.setRedrive(false);
            Trace.trace(TRACE_MASKT,
                "<- BaseRsfHandler::handle() " + requestId);
			handlerState = DONE_HANDLING;			
			return response;
		}
		
		// attempt to transmit the request to the destination
		int rc;
		// check to make sure we weren't canceled while waiting for path
		if (isCanceled()) {
			response.setSuccess(false);
			response.setRedrive(false);
            Trace.trace(TRACE_MASKT,
                "<- BaseRsfHandler::handle() " + requestId);
			handlerState = DONE_HANDLING;	        
			return response;
		}
		// Registered only now, so cancels during prepare are seen only as exceptions from
		// waitForAvailability, not through pathCancelled.
		commPath.setCancelListener(this);
		request.setPath(commPath);
		
		// Starts as the retryable-failure code, which the mappings below turn into a redrive.
		rc = 99;
		
		// ets sending is handled as a special case
		if (specialPath) 
		{			
		    logInfo("BaseRsfHandler.handle about to call transmit with "
							+ "RsfRequestBody data for request " + requestId +
							" and RcsPath="+commPath+":\n"+content, null,(short) 28432);
			
			// ETS sends once with a null connection and has no socket or link retry. An I/O error
			// returns a redrive, and this branch logs no start, good or error system event.
			try {
				rc = transferAgent.transmit(null, content, request);
				// get any details back to pass to request user
				addDetails();
		     }                   
			 catch (IOException e) {
			     logError("BaseRsfHandler: I/O exception from transmit on ets path",
						  e, (short) 28592);
			     addDetails();
				 response.setSuccess(false);
				 response.setRedrive(true);
				 handlerState = DONE_HANDLING;	  				 
				 return response;
			}			
            // Same meaning as in the main loop: 0 is success, 999 a permanent failure and 90 an
            // invalid request, the last two without redrive, and 99 is retryable. Unlike the main
            // loop, any other code fails here without redrive.
            if (rc == 0) {
                response.setSuccess(true);
                Trace.trace(TRACE_MASKT,
                    "<- BaseRsfHandler::handle() successful" + requestId);
            } else if (rc == 999) {
                response.setSuccess(false);
                response.setRedrive(false);
                Trace.trace(TRACE_MASKT,
                    "<- BaseRsfHandler::handle() finished with permanent failure "
                        + requestId);
            }
            else if (rc == 90) {
                response.setValidRequest(false);
                response.setRedrive(false);
                response.setSuccess(false);
                Trace.trace(TRACE_MASKT,
                    "<- BaseRsfHandler::handle() finished with invalid request "
                    + requestId);
            }                
            else if (rc == 99) {            	
                response.setSuccess(false);
                response.setRedrive(true);
                Trace.trace(TRACE_MASKT,
                    "<- BaseRsfHandler::handle() finished with failure "
                    + requestId);
            }
            else {
                response.setRedrive(false);
                response.setSuccess(false);
                Trace.trace(TRACE_MASKT,
                    "<- BaseRsfHandler::handle() finished with unknown rc "
                    + requestId);
            }        
            handlerState = DONE_HANDLING;					
            return response;
        }

		// Enter loop to open, transmit, and then close if successful
		// If failure (while opening or transmitting), log failure to allow
		// path to pick a new link, and then retry waitForAvaialability,
		// open, and transmit.
		// check to see if there are more links left on this path.

		boolean moreLinks = true;		
		// One pass per link of the path: open it, build a connection, try each socket, and if all
		// of them fail ask the path for another link. Every pass that reaches the result mapping
		// returns.
		while (moreLinks) {

			// Cleared on each attempt so setReasonCode can tell whether this attempt produced
			// transfer details.
			responseDetails = null;
			try {
				// Skipped when getRemoteCredentials already opened the path during prepare.
				if (!pathOpen) commPath.open();
			}
			catch (PathFailedException e) {
			    // A failed open ends the request with reason 6 and does not set redrive here. On
			    // the first pass no RSFERROR event follows, because RSFSTART has not been logged
			    // yet.
			    response.setSuccess(false);
			    setReasonCode(6);
			    logError("BaseRsfHandler.handle returning with path failed for " +
							 requestId +" and path=" + commPath, e, (short) 28486);
				handlerState = DONE_HANDLING;				
				return response;
			}
			catch (PathCancelledException e) {
			    response.setSuccess(false);
			    boolean userCancel = false;
				PathCancelReason reason = commPath.getCancelReason();
				// USER also cancels the request. USER and APPLICATION are logged as errors; any
				// other reason is only traced.
				if (reason.equals(PathCancelReason.USER)) {
				    request.cancel();
				    userCancel = true;
				}
				else if (reason.equals(PathCancelReason.APPLICATION)) {
				    userCancel = true;
				}

				// log the error if cancel is by user or application
				if (userCancel) {
				    logError("BaseRsfHandler::handle() with canceled path for path="
							 + commPath + " with reason '" + reason +
							 "' for " + requestId, e, (short) 28486);				    
				}
				else {
                    Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() with canceled path for path="
							 + commPath + " with reason '" + reason +
							 "' for " + requestId);
				}
                handlerState = DONE_HANDLING;
                return response;
			}
			catch (InvalidStateException e) {
			    response.setSuccess(false);
				setReasonCode(7);
				logError("BaseRsfHandler::handle() with invalid path state ' "
							 + commPath.getState() + "' for "
							 + requestId, e, (short) 28671);
				handlerState = DONE_HANDLING;				
				return response;
			}
			
			// Logged after each successful open, so a request that moves to a second link logs it
			// again.
			new SystemEventLog(new FrameworkEventText((short)0x0096),
			                        RSFSTART).log();




			// construct a connection
			boolean done = false;
			boolean moreSockets = true;
			try {
				// A new connection for each link, using the table destination and the country
				// codes resolved in prepare. Its sockets are tried in turn below.
				connection = new TcpConnection(
					currentHandler.tcpDestination, countryCode, subdivisionCode);
				connection.setHighPerformance(commPath.isHighPerformancePath());
			}
			catch (IllegalArgumentException e) {
				// Failing to build the connection closes the path and returns reason 7 without
				// trying another link.
				logError("BaseRsfHandler.handle: error constructing connection", 
				            e, (short) 28486);
				commPath.close();
				response.setSuccess(false);
				setReasonCode(7);
		   		Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() " + requestId);
                new SystemEventLog(new FrameworkEventText((short)0x0097),
                                   RSFERROR).log();
				handlerState = DONE_HANDLING;				
				return response;
			}			
			catch (HException e) {
				logError("BaseRsfHandler.handle: error constructing connection", 
				            e, (short) 28671);
				commPath.close();
				response.setSuccess(false);
				setReasonCode(7);
		   		Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() " + requestId);
                new SystemEventLog(new FrameworkEventText((short)0x0097),
                                   RSFERROR).log();
				handlerState = DONE_HANDLING;				
				return response;
			}
				
			// try to send request over possibly, multiple links of a single path.				
			while (! done && moreSockets) 
			{
				// Checked before each socket attempt, so a cancel from pathCancelled or terminate
				// stops the retries and returns unsuccessful.
				if (!isCanceled()) {
					logInfo("BaseRsfHandler.handle about to call transmit with "
								+ "RsfRequestBody data for request " + requestId +
								" and RcsPath="+commPath+":\n"+content, null,(short) 28432);
									
					try {
						// A normal return ends the socket loop whatever rc is; only an IOException
						// moves on to the next socket.
						rc = transferAgent.transmit(connection, content, request);
						done = true;
						// get any details back to pass to request user
						addDetails();
					}
					// if we get an I/O exception, mark the socket as failed, and we will
					// try a different link if any remain
					catch (IOException e) {
					    Trace.trace(TRACE_MASKF, "BaseRsfHandler: I/O exception from transmit");			     
						rc = 99;
						// add any details
						addDetails();
						
						// The loop ends with done still false once this returns false, which the
						// code treats as no sockets left.
						moreSockets = connection.failSocket();
					}
				}
				else {
					response.setSuccess(false);
			   		Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() " + requestId);
                    new SystemEventLog(new FrameworkEventText((short)0x0097),
                                       RSFERROR).log();
					handlerState = DONE_HANDLING;
					return response;
				}
			}

			// if the transmit failed, retry on a new link if moreLinks true, else we are done
			if (!done) {
				// The path decides whether another link remains. fail() is called only after every
				// socket on this link failed.
				moreLinks = commPath.fail();
			}
			if (!done && moreLinks) {
				moreSockets = true;
				// check if path is available again
				try {				
				    // Blocks until the next link is usable; the loop then reopens the path at its
				    // top because pathOpen is cleared.
				    commPath.waitForAvailability();
				// re-enter loop to try again
				    pathOpen = false;
				    continue;
				}
				catch (InvalidStateException e) {
				    // Same rule as in prepare: after a cancel, an invalid state is only traced and
				    // not logged as an error.
				    if (!isCanceled()) {
			            HException h = new HException(e);
				        logError("BaseRsfHandler::handle(): Illegal State '" +
								 commPath.getState()+
								 "' for RcsPath in waitForAvailability",
								 h, (short) 28671);
				    } else {
						Trace.trace(TRACE_MASKF, "<- BaseRsfHandler::handle");
				    }
                    new SystemEventLog(new FrameworkEventText((short)0x0097),
                                       RSFERROR).log();
					handlerState = DONE_HANDLING;
				    response.setSuccess(false);
					return response;
				}
				catch (PathCancelledException e) {
					// process to completion
					setCanceled(true);
					boolean userCancel = false;
					PathCancelReason reason = commPath.getCancelReason();
					if (reason.equals(PathCancelReason.USER)) {
                        Trace.trace(TRACE_MASKF, "BaseRsfHandler::handle() "+
							"path canceled by user - calling cancel");
					    userCancel = true;
					    request.cancel();
					}
					else if (reason.equals(PathCancelReason.APPLICATION)) {
					    userCancel = true;
					}

					if (userCancel) {
					    logError("BaseRsfHandler: handle - path="
					             + commPath + " canceled in retry waitForAvailability for reason=" 
								 + reason + " and request=" + requestId, 
								 e, (short) 28486);					    
					}
					else {
					    Trace.trace(TRACE_MASKF, "BaseRsfHandler:: handle - path canceled in retry waitForAvailability for reason:" + reason);
					    Trace.trace(TRACE_MASKF, e);
					}
			   		Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() " + requestId);
					response.setSuccess(false);
                    new SystemEventLog(new FrameworkEventText((short)0x0097),
                                       RSFERROR).log();
					handlerState = DONE_HANDLING;
					return response;
				}				
			}

			// Reached when a transmit completed or when no links are left; the path is closed
			// before rc is mapped. With no links left rc is 99, so the request is redriven.
			commPath.close();

			// if successful, return
			// if permanent failure (but successful communication), return an
			// unsuccessful job
			// if problems reaching the server (and retries exhausted)
			// return redrive.  In addition pass any details - e.g. canceled
			// if relevant exception
			if (rc == 0) {
				response.setSuccess(true);
                new SystemEventLog(new FrameworkEventText((short)0x0098),
                                   RSFGOOD).log();
				Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() " + requestId);
				
			}
			else if (rc == 999) {
				response.setSuccess(false);
				response.setRedrive(false);
                new SystemEventLog(new FrameworkEventText((short)0x0097),
                                   RSFERROR).log();
				Trace.trace(TRACE_MASKT, "<- BaseRsfHandler::handle() finished with Permanent failure "
							+ requestId);
			}
            else if (rc == 90) {
                response.setValidRequest(false);            	
                response.setRedrive(false);
                response.setSuccess(false);
                new SystemEventLog(new FrameworkEventText((short)0x0097),
                                   RSFERROR).log();
            }                
			else  {
				// any other rc, including comm fail, is
				// treated as a retryable failure
				response.setRedrive(true);
				response.setSuccess(false);
                new SystemEventLog(new FrameworkEventText((short)0x0097),
                                   RSFERROR).log();
			}
			
			handlerState = DONE_HANDLING;
			return response;

		}

		// All of the paths were bad, so return redrive
		response.setSuccess(false);
		response.setRedrive(true);
        new SystemEventLog(new FrameworkEventText((short)0x0097),
                           RSFERROR).log();
		handlerState = DONE_HANDLING;
		return response;
	}

    	
    	/***************************************************************************
         * getRemoteCredentials
         * 
         * 
         **************************************************************************/	
	private SysInfo getRemoteCredentials()
	{
		// Opens the path and enrolls this system through SystemAuthentication on a
		// SYSTEM_AUTHENTICATION connection, trying each socket and then each link the path offers.
		// Returns the stored credentials, or null after any path, connection or authentication
		// failure or when the links run out.
		Trace.trace(TRACE_MASKT,"-> BaseRsfHandler::getRemoteCredentials()");
		boolean moreLinks = true;
		SysInfo credentials = null;
		while (moreLinks) 
		{
		    
		    Trace.trace(TRACE_MASKF, "BaseRsfHandler::getRemoteCredentials() about to open path");
			try { 
			    commPath.open();
			    // Left true even if enrollment later fails; handle relies on it to skip its own
			    // open.
			    pathOpen = true;
			}
			catch (PathFailedException e) {
			 	Trace.trace(TRACE_MASKF,"<-BaseRsfHandler::getRemoteCredentials() with failed path");
			 	Trace.trace(TRACE_MASKF,e);
			 	return null;       
			}
			catch (PathCancelledException e) {
				PathCancelReason reason = commPath.getCancelReason();
				Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::getRemoteCredentials() with canceled path with reason '" 
							+ reason+ "'.");        
				return null;
			}
			catch (InvalidStateException e) {
				Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::getRemoteCredentials() with invalid path state ' "
							+ commPath.getState() + "'.");
				Trace.trace(TRACE_MASKF,e);
				return null;
			}			
			// construct a connection
			boolean done = false;
			boolean moreSockets = true;
			try {
				connection = new TcpConnection(
					TcpConnection.SYSTEM_AUTHENTICATION, countryCode, subdivisionCode);
			}
			catch (Exception e) {
			    Trace.trace(TRACE_MASKF, "BaseRsfHandler.getRemoteCredentials: error constructing connection");
			    Trace.trace(TRACE_MASKF, e);
			    return null;
			}
			
			while (!done && moreSockets) {
				try {
					// The local variable shadows the field of the same name, and the identifier is
					// read again on each socket attempt.
					SystemIdentifier sysIdentifier = LocalCredentialStore.getLocalSystemIdentifier();
					credentials = SystemAuthentication.enrollSystem(
						connection,
						sysIdentifier,
						CredentialUtils.getLocalClientLocation(),					
						CredentialUtils.getLocalCompanyIdentifier(),
						null,
						null,
						null,
						null,
						null
					);
					
					// Stored as the local credential right away, before checkLocalCredentials
					// stores the same object again.
					LocalCredentialStore.getCredentialStore().storeLocalCredential(credentials, sysIdentifier);
					done =true;
				}
				catch (SystemAuthenticationException e) {
				    Trace.trace(TRACE_MASKT,"<-BaseRsfHandler::getRemoteCredentials() System authentication exception");
				    Trace.trace(TRACE_MASKF,e);
				    return null;
				}
				catch (IOException e) {
					Trace.trace(TRACE_MASKF, "BaseRsfHandler::getRemoteCredentials I/O exception");
					Trace.trace(TRACE_MASKF,e);
					moreSockets = connection.failSocket();
				}
			}

			if (done) {
				break;
			}

			// As in handle, a new link is requested only after every socket on the current one
			// failed.
			moreLinks = commPath.fail();

			if (!moreLinks) {
				break;
			}
			
			moreSockets = true;
			try {
			    commPath.waitForAvailability();
			}
			catch (InvalidStateException e) {
			    Trace.trace(TRACE_MASKF,"<-BaseRsfHandler::getRemoteCredentials() - invalid path state on path retry");
			    Trace.trace(TRACE_MASKF,e);
			    return null;
			}
			catch (PathCancelledException e) {
			    Trace.trace(TRACE_MASKT,"<- BaseRsfHandler::getRemoteCredentials() -path canceled");
			    Trace.trace(TRACE_MASKF,e);
			    return null;
			}
		}
		return credentials;
	}

	/**
	 * Tells the transfer agent to start cancelling before it records the flag, and skips the agent
	 * when construction failed. It is synchronized along with isCanceled so that writes from
	 * pathCancelled, terminate, prepare and handle are seen across threads.
	 */
	private synchronized void setCanceled(boolean cancel)
	{
	    
	    if (validHandler && transferAgent!=null)
		transferAgent.requestCancelling();
	    canceled = cancel;
	}

	private synchronized boolean isCanceled()
	{
	    return canceled;
	}

	/**
	 * Traces the message and any throwable, then writes a framework log entry with this class's
	 * log info and the given id using INFO_LOG attributes.
	 */
	private void logInfo(String errorMsg, Throwable t, short errorId) {
	
	    Trace.trace(TRACE_MASKF, errorMsg);
	    FrameworkLog errLog;
	    if (t != null) {
	    	Trace.trace(TRACE_MASKF, t);
	        errLog = new FrameworkLog(logInfo, errorId, t);
	    }
	    else {
	        errLog = new FrameworkLog(logInfo, errorId);
	    }
	    errLog.add(errorMsg);
	    errLog.log(infoLog);    
	}
	
	/**
	 * Same steps as logInfo except that the entry is written with infoLogDisplayError.
	 */
	private void logError(String errorMsg, Throwable t, short errorId) {
	
	    Trace.trace(TRACE_MASKF, errorMsg);
	    FrameworkLog errLog;
	    if (t != null) {
	    	Trace.trace(TRACE_MASKF, t);
	        errLog = new FrameworkLog(logInfo, errorId, t);
	    }
	    else {
	        errLog = new FrameworkLog(logInfo, errorId);
	    }
	    errLog.add(errorMsg);
	    errLog.log(infoLogDisplayError);
	}		
	
	/**
	 * One row of the handler table; the outer class reads its package-visible fields directly.
	 */
	private static class HandlerInfo {
	    
	    String dataTransferClassName;
		PathPlatform platform;
	    String handlerType;
	    int handlerVersion;
	    PathPriority defaultPriority;
	    BaseRsfDataTransfer dataTransfer;
	    int tcpDestination;
	    
	    HandlerInfo(String type,
	                int version,
	                String transferClass, 
					PathPlatform pathPlatform,
					String priority,
					int tcpDestination)
	    {
	        this.handlerType = type;
	        this.handlerVersion = version;
	        this.dataTransferClassName = transferClass;
			this.platform = pathPlatform;
			// Exact, case-sensitive match: "high" gives HIGH, and any other string, "High"
			// included, gives LOW.
			if (priority.equals("high")) {
			    defaultPriority = PathPriority.HIGH;
			}
			else {
			    defaultPriority = PathPriority.LOW;
			}
	        
	        this.tcpDestination = tcpDestination;
	    }
	    
	    public String toString()
	    {
	        return "Handler: "+dataTransferClassName+". Path platform="+
					platform+". Priority="+defaultPriority+".";
	    }
	    
	    /**
	     * Creates a new instance through the no-argument constructor on each call. Every failure
	     * is traced and returns null, which the outer constructor treats as an invalid handler.
	     */
	    BaseRsfDataTransfer getDataTransferClass()
	    {
	        if (dataTransferClassName==null) {
	            Trace.trace(TRACE_MASKF, 
						"BaseRsfHandler: null data transfer class name.");
	            return null;
	        }
	        
	        try {
				// A class that does not implement BaseRsfDataTransfer fails this cast and is
				// caught below.
				return (BaseRsfDataTransfer)
					Class.forName(dataTransferClassName).newInstance();
	        }
	        catch (ClassNotFoundException e) {
				Trace.trace(TRACE_MASKF, 
							"BaseRsfHandler: data transfer class not found: "
							+ dataTransferClassName);
				return null;
	        }
	        catch (ClassCastException e) {
	            Trace.trace(TRACE_MASKF, 
						"BaseRsfHandler: data transfer class "
						+dataTransferClassName+" does not implement BaseRsfDataTransfer");
	            return null;
	        }
	        catch (Exception e) {
	            Trace.trace(TRACE_MASKF,
						"BaseRsfHandler: Exception trying to construct "+
						dataTransferClassName+" using the null constructor");
	            Trace.trace(TRACE_MASKF, e);
	            return null;
	        }
	    }
	}
}
