package com.ibm.hwmca.base.rsf;

import com.ibm.hwmca.base.rsf.handlers.BaseRsfHandler;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequest;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.sas.ChangePasswordSchedulable;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.util.FtService;
import com.ibm.hwmca.base.rsf.util.RqService;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rbf.HandlerAlreadyRegisteredException;
import com.ibm.hwmca.fw.rbf.HandlerNotRegisteredException;
import com.ibm.hwmca.fw.rbf.RbfManager;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestId;
import com.ibm.hwmca.fw.rbf.RbfRequestType;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigEvent;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigListener;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RequestQueueListener;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.util.HThreadGroup;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base implementation of the Remote Support Facility.<P>
 * This class is the factory for {@link RsfRequest RsfRequest} objects.  It keeps the
 * waiting and active request queues, notifies registered queue listeners of queue
 * changes, and registers the configured RBF handlers while this instance is the
 * call home server.
 */
public class BaseRemoteSupportFacility implements RemoteSupportFacility, OutboundConfigListener, BaseRsfErrorIds {
    
    // Trace mask trace entry and exit from major methods here
    private static final String TRACE_MASKT = "XRSFBIMT";
    // Trace mask for general func trace
    private static final String TRACE_MASKF = "XRSFBIMF";
    
    // Trace mask for detailed trace
    private static final String TRACE_MASKD = "XRSFBIMD";
    
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo(
            (byte) -44,
            "BaseRemSup");

    private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
    private static MicrocodeLogAttributes errorLog = MicrocodeLogAttributes.ERROR_LOG;
    private static MicrocodeLogAttributes infoLogDisplayError = new MicrocodeLogAttributes(
            false, false, true, true, true, true, false, MicrocodeLogAttributes.NO_RESTART);
    
    /**
     * Config id for use in calls to BaseFileControl.getFilePath()
     */
    private static final String DFC_CONFIG_ID = "basersfimpl";
    
    /**
     * Fixed formatting information for handler configuration files
     */
    private static final String HANDLER_PREFIX = "handler_";
    private static final String CONFIG_SUFFIX = ".xml";
    private static final String SHIPPED_HANDLERS = "handler_base.xml";
    
    /**
     * Filename and key string for the credential info properties file
     */
    private static final String credential_props_filename = "credentialInfo.props";
    private static final String LEGACY_BACKUP = "CREDENTIAL_LEGACY_BACKUP";
    private static final String CONFIGURED_CREDENTIAL_RETRIES = "CREDENTIAL_RETRIES";
    private static final String DEFAULT_CUSTOMER_INFO = "DEFAULT_CUSTOMER_INFO";
    private static final String CREDENTIAL_TIMEOUT = "CREDENTIAL_TIMEOUT";
    private static final String TEST_FLAG = "TEST_FLAG";
    private static final String DEV_INFO = "DEV_INFO";
    
    /**
     * System types
     */
    public static boolean SE_RSF = false;
    public static boolean PI_RSF = false;
    public static boolean HMC_RSF = false;
    public static boolean TKE_RSF = false;
    
    /**
     * Singleton class.
     */
    private static BaseRemoteSupportFacility baseRsf = null;
    
    /**
     * List of registered handler data
     */
    private List handlers = new ArrayList();
    
    /**
     * Locks access to the handlers list.
     */
    private Object handlersLock = new Object();
    
    /**
     * Persistent configuration data
     */ 
    private BaseRsfConfigData persistentCfgData = null;
    
    /**
     * Locks access to the persistent configuration data.
     */
    private Object dataLock = new Object();
    
    /**
     * Ordered queue of RsfRequests waiting to be handled, available
     * via the {@link #getQueuedRequests(RequestQueueListener)
     * getQueuedRequests()} method.
     */
    private List waitingRequests = new LinkedList();
    
    /**
     * Queue of RsfRequests currently being handled, available
     * via the {@link #getQueuedRequests(RequestQueueListener)
     * getQueuedRequests()} method.
     */
    private List activeRequests = new LinkedList();
    
    /**
     * Used for restoring state during unit testing
     * Set to true if requests are currently to be cleared on restart
     */
    private boolean clearRequests = false;
    
    /**
     * Used to prevent updates to the request queues while they are copied.
     */
    private Object queueLock = new Object();
    
    /**
     * List of RsfRequestQueue listeners
     */
    private List queueListeners = new ArrayList();
    
    /**
     * Locks access to queueListeners list.
     */
    private Object listenerLock = new Object();
    
    /**
     * Used for dispatching waiting request queue listener events on separate thread.
     * The corresponding event constants indicate what eventNames[] entry to use in trace messages.
     */
    private static final int numEventTypes = 5;
    /**
     * Each name's position must equal the EVENT_ constant of the same name, since deliverEvents
     * indexes this array by event type.
     */
    private static final String[] eventNames = {
        "addedToWaiting"            ,
        "removedFromWaiting"        , 
        "requestChanged"            ,
        "movedFromWaitingToActive"  , 
        "removedFromActive"
    };
    private static final int EVENT_ADDED_TO_WAITING             = 0;
    private static final int EVENT_REMOVED_FROM_WAITING         = 1;
    private static final int EVENT_REQUEST_CHANGED              = 2; 
    private static final int EVENT_MOVED_FROM_WAITING_TO_ACTIVE = 3;
    private static final int EVENT_REMOVED_FROM_ACTIVE          = 4;
    
    /**
     * Used to generate monotonically increasing serial numbers for events enqueued
     * to eventQueue.  Needed to coordinate with getQueuedRequests()
     */
    private int eventSN = 0;
    
    /**
     * fireEvent() adds entries to eventQueue, and the event thread removes entries from
     * eventQueue and calls each listener with an appropriate
     * event notification. List entries are EventData objects.
     * If no event thread exists when a new entry is enqueued,
     * the event thread is created first.
     * Idle event threads terminate after idleTimeout seconds.  
     */
    private LinkedList eventQueue = new LinkedList();
    
    private Thread eventThread;
    private Object eventLock = new Object();
    private static final int idleTimeout = 60; // in seconds
    
    /**
     * Name of the persistence class for the BaseRsfConfigData object
     */
    private static final String PERSISTENCE_NAME = "com.ibm.hwmca.base.rsf.BaseRsfConfigData";
    
    /**
     * The implementation ID for this facility.
     */
	public static final String IMPL_ID = "com.ibm.hwmca.base.rsf.BaseRsfImpl";
    
    /**
     * The request was initially submitted.  No handler assigned.
     */
    public static final int REQUEST_SUBMITTED = 0;
    
    /**
     * Some handler is handling the request.
     */
    public static final int REQUEST_HANDLING = 1;
    
    /**
     * Some handler has sent the request, and is waiting for the result.
     */
    public static final int REQUEST_PROCESSING_RESULT = 2;
    
    /**
     * The request has completed.  It is no longer owned by any handler.
     */    
    public static final int REQUEST_DONE = 3;
    
/******************************************************************************************************/
/******************************************************************************************************/
/*   RSF SPECIFIC CODES                                                                               */
/******************************************************************************************************/
/******************************************************************************************************/
 
	
    /**
     * Constants used for types of remote support requests
     */
    final public static String STORAGE_TO_SDR = "ssdr";		   /* storage to SDR */
    final public static String STORAGE_TO_IP_RETAIN = "sipap"; /* storage to IP PAP */
    final public static String STORAGE_TO_Z_RETAIN = "szpap";  /* storage to Z PAP */
	final public static String OPTICAL_DEVICE = "opap";        /* optical PAP */
    
    final public static String Z_TO_SDR = "eserv";             /* Z to SDR */
	final public static String Z_TO_ZPAP = "zpap";             /* Z to Z PAP */
	final public static String Z_TO_STP = "zstp";              /* Z to STP */
    
	// request types and type names
	public static final RbfRequestType eservZType0 = 
	        new RbfRequestType(IMPL_ID, Z_TO_SDR, 0);
	public static final RbfRequestType retainZType0 =
            new RbfRequestType(IMPL_ID, Z_TO_ZPAP, 0);
	public static final RbfRequestType retainIPType0 = 
            new RbfRequestType(IMPL_ID, "ipap", 0);
	public static final RbfRequestType retainSSType0 =
            new RbfRequestType(IMPL_ID, "spap", 0);
	public static final RbfRequestType sdrType0 = 
            new RbfRequestType(IMPL_ID, "sdr", 0);
	public static final RbfRequestType retainZPIType0 =
            new RbfRequestType(IMPL_ID, "zpi", 0);
	public static final RbfRequestType phoneListType0 = 
            new RbfRequestType(IMPL_ID, "phlist", 0);
    public static final RbfRequestType systemAuthType0 =
            new RbfRequestType(IMPL_ID, "sysauth", 0);
    public static final RbfRequestType siSdrType0 =
    	new RbfRequestType(IMPL_ID, STORAGE_TO_SDR, 0);
    public static final RbfRequestType siPapType0 =
    	new RbfRequestType(IMPL_ID, STORAGE_TO_IP_RETAIN, 0);
    public static final RbfRequestType szPapType0 =
    	new RbfRequestType(IMPL_ID, STORAGE_TO_Z_RETAIN, 0);
    public static final RbfRequestType oPapType0 =
            new RbfRequestType(IMPL_ID, OPTICAL_DEVICE, 0);
    public static final RbfRequestType stpType0 =
    	new RbfRequestType(IMPL_ID, Z_TO_STP, 0);
    
    /**
     * baseType is the type whose potential handlers decide which call home servers are listed and
     * whether one is available.
     */
    public static final RbfRequestType baseType = retainZType0;
	public static final RbfRequestType eservType0 = eservZType0;
	public static final RbfRequestType retainType0 = retainZType0;
	
    // HashMap for credential stores
    public static HashMap credentialStores = new HashMap();
    
    // backup for PICredentials
    public static boolean legacyBackup = false;
    
    // allowed and current number of consecutive credential failures
    public static int allowedConsecutiveCredentialFailures = 3;
    public static int consecutiveCredentialFailures = 0;
    
    // Firmware release level
    public static String firmwareRelease = "001";
    
    // control brokering requests or not
    public static boolean brokerRequests = true;
    
    // Contains a flag indicating test data if non-empty
    public static String testFlag = "";
    
    // Contains a flag indicating development data
    public static String devInfo = "";
    
    // Last stored credential data set
    public static String lastCredentialStoreImpl = null;
    
    // Test support for RQ
    public static boolean testRQ = false;
    public static int testWait = 10000;  // 10 seconds
    
    /**
     * Private constructor for singleton class.
     */
    private BaseRemoteSupportFacility() {
        // init traces or logs most failures itself, so construction normally completes even with
        // missing files or unreadable data.
        init();
        Trace.trace(TRACE_MASKT, "<> BaseRemoteSupportFacility()");
    }

    /**
     * Initialization routine.  Determine the system type, restore persistent data
     * from disk or create a new object, read the handler configuration files and
     * the credential properties, populate the credential store HashMap and
     * register with the outbound configuration manager.
     */
    private void init() {
        Trace.trace(TRACE_MASKT, "-> init()");
        
        // 2 is the starting value, so any value other than 4, 5, 1 or 3, a null or empty result,
        // or a read failure selects HMC_RSF. Exactly one of the four static flags is set true
        // here, and this class never sets one back to false.
        byte type = 2;
		try {
		    byte[] simData = SimServer.getSimServer().readSim(5);
		    if (simData != null && simData.length > 0) {
		        type = simData[0];
		    }
		}
		catch (Exception e) {
		    logError("BaseRemoteSupportFacility.init: Exception reading XCPX_STATUS",
		            e, (short)12802);
		}
		if (type == 4) {
		    PI_RSF = true;
		}
		else if (type == 5) {
		    TKE_RSF = true;
		}
        else if (type == 1 || type == 3) {
            SE_RSF = true;
        }
        else {
            HMC_RSF = true;
        }

		// Read serialized persistent config data
        PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
        // Persisted data wins over defaults. A failed read falls back to a new object and logs
        // error 12801, so startup continues without the saved requests and flags.
        if (persMgr.contains(PERSISTENCE_NAME)) {
            try {
                persistentCfgData = 
                    (BaseRsfConfigData) persMgr.read(PERSISTENCE_NAME);
                // For tests, clear requests for test repeatability
                if (clearRequests) {
                    persistentCfgData.getRbfRequests().clear();
                }
            } catch (PersistenceException pe) {
                Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility.init: Exception restoring persistent data");
                // persistence failed, create a new object
                persistentCfgData = new BaseRsfConfigData();
                logError("BaseRemoteSupportFacility.init: Exception reading persistent config data",
                        pe, (short)12801);
            }
        } else {
            String desc = "Persistent data " + PERSISTENCE_NAME + " unavailable";
            Trace.trace(TRACE_MASKF, desc);
            // cannot read persistent data, create a new object
            persistentCfgData = new BaseRsfConfigData();
            // This runs only when no persisted data exists. On non-PI systems, if the new object
            // reports call home on, the SIM flag is seeded with 1, or with 0 on TKE. PI keeps the
            // setting in the persisted object instead.
            if (!PI_RSF && persistentCfgData.isCallHome()) {
                byte[] callHome = {1};
                if (TKE_RSF) {
                    callHome[0] = 0;
                }
                try {
                    Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility.init: writeSim XMRC_RSF_ENABLED " + callHome[0]);
                    SimServer.getSimServer().writeSim(103, callHome);
                } catch (Exception e) {
                    logError("BaseRemoteSupportFacility.setCallHomeEnabled: Exception setting XMRC_RSF_ENABLED",
                            e, (short)12802);
                }
            }
        }
        

        // Read in and parse base rsf configuration data
        try {
            // An exception not caught by the inner handlers ends init early with only a trace.
            // Every later step is then skipped: the credential store map, the FtService and
            // RqService singletons, the outbound listener and handler registration.
            String configPath = BaseFileControl.getFilePath(DFC_CONFIG_ID);
            Trace.trace(TRACE_MASKF,"Base rsf config path=" + configPath);
            ConfigXmlHandler cfgHandler = new ConfigXmlHandler(this);
            
            // Only handler configuration files are recognized in this location; the one shipped
            // beside this class is put there when it holds none
            File[] handlerFiles = new File(configPath).listFiles(new HandlerFileFilter());
            if (handlerFiles != null && handlerFiles.length == 0) {
                File shipped = new File(configPath, SHIPPED_HANDLERS);
                Files.copy(BaseRemoteSupportFacility.class.getResourceAsStream(SHIPPED_HANDLERS), shipped.toPath());
                handlerFiles = new File[] {shipped};
            }
            // listFiles returns null when the path is not a readable directory. The handler list
            // then stays empty and nothing is registered later.
            if (handlerFiles != null) {
                // listFiles returns names in no defined order, so the order of the handlers list,
                // and of registration, is not fixed.
                for (int i=0; i<handlerFiles.length; i++) {
                    Trace.trace(TRACE_MASKF,"Handler file=" + handlerFiles[i]);
                    // Each file is parsed on its own. A file that fails to parse, names a class
                    // that cannot be loaded or has a non-numeric Version is skipped with a trace,
                    // and the remaining files still load.
                    try {
                        // parse the configuration file
                        FileReader handlerReader = new FileReader(handlerFiles[i]);
                        HandlerData handlerData;
                        try {
                            handlerData = cfgHandler.parseHandlerXML(handlerReader);
                        } finally {
                            handlerReader.close();
                        }
                        
                        // add the handler data to the handlers list with a lock
                        synchronized (handlersLock) {
                            handlers.add(handlerData);
                        }
                        
                        String desc = "Successfully configured " + handlerData.handlerClassName;
                        Trace.trace(TRACE_MASKF, desc);
                    } catch (Exception e) {
                        String desc = "Exception processing RSF configuration " + handlerFiles[i]
                            + ":\n" + getStackTrace(e);
                        Trace.trace(TRACE_MASKF, desc);
                    }
                }
            } else {
                Trace.trace(TRACE_MASKF,"No handler configuration files found");
            }
            
		// Read credential props file
		File propsFile = new File(configPath, credential_props_filename);
		Properties props = new Properties();
		try {
            // A missing or unreadable file throws here, so no key is read and every setting keeps
            // its initialized value.
            FileInputStream propsIn = new FileInputStream(propsFile);
            try {
                props.load(propsIn);
            } finally {
                propsIn.close();
            }
            
			// Legacy credential backup
    		String credentialLegacyBackup = 
				props.getProperty(LEGACY_BACKUP);
			String credentialRetries;
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CREDENTIAL_LEGACY_BACKUP='" +
				credentialLegacyBackup + "'");
			// For every boolean key only "true" or "false", in any case, changes the setting. An
			// absent key or any other text leaves the current value.
			if (credentialLegacyBackup != null) {
				if (credentialLegacyBackup.equalsIgnoreCase("false")) {
					legacyBackup = false;
				}
				else if (credentialLegacyBackup.equalsIgnoreCase("true")) {
					legacyBackup = true;
				}
				else {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: invalid value for CREDENTIAL_LEGACY_BACKUP");
				}
			}
				
			// Number of consecutive credential failures allowed
    		credentialRetries = 
				props.getProperty(CONFIGURED_CREDENTIAL_RETRIES);
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: " + CONFIGURED_CREDENTIAL_RETRIES + "='" +
				credentialRetries + "'");
			// parseInt takes the value as written, so a non-numeric value or one with trailing
			// spaces keeps the default of 3. No range check is applied: 0 or a negative number is
			// stored as given.
			if (credentialRetries != null) {
				try {
					allowedConsecutiveCredentialFailures = Integer.parseInt(credentialRetries);
				}
				catch (NumberFormatException e) {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CREDENTIAL_RETRIES not an integer, default used");
				}
			}
			
			// Use default test customer data
			String credentialTestData = 
				props.getProperty(DEFAULT_CUSTOMER_INFO);
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: " + DEFAULT_CUSTOMER_INFO + "='" +
				credentialTestData + "'");
			if (credentialTestData != null) {
				if (credentialTestData.equalsIgnoreCase("false")) {
					CredentialUtils.credentialDataTest = false;
				}
				else if (credentialTestData.equalsIgnoreCase("true")) {
					CredentialUtils.credentialDataTest = true;
				}
				else {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: invalid value for " + DEFAULT_CUSTOMER_INFO);
				}
			}

			// Firmware release level
    		String releaseNo = 
				props.getProperty("FIRMWARE_RELEASE_LEVEL");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: FIRMWARE_RELEASE_LEVEL='" +
				releaseNo + "'");
			if (releaseNo != null) {
				firmwareRelease = releaseNo;
			}
			
			// Do we do Password Retry
    		String doPasswordRetry =
				props.getProperty("CHANGE_PASSWORD_RETRY");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CHANGE_PASSWORD_RETRY='" +
				doPasswordRetry + "'");
			if (doPasswordRetry != null) {
				if (doPasswordRetry.equalsIgnoreCase("false")) {
					ChangePasswordSchedulable.retryError = false;
				}
				else if (doPasswordRetry.equalsIgnoreCase("true")) {
					ChangePasswordSchedulable.retryError = true;
				}
				else {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: invalid value for CHANGE_PASSWORD_RETRY");
				}
			}
			
			// Can a failure to change the password be displayed
    		String displayChangePassword =
				props.getProperty("CHANGE_PASSWORD_DISPLAYABLE");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CHANGE_PASSWORD_DISPLAYABLE='" +
				displayChangePassword + "'");
			if (displayChangePassword != null) {
				if (displayChangePassword.equalsIgnoreCase("false")) {
					ChangePasswordSchedulable.canDisplay = false;
				}
				else if (displayChangePassword.equalsIgnoreCase("true")) {
					ChangePasswordSchedulable.canDisplay = true;
				}
				else {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: invalid value for CHANGE_PASSWORD_DISPLAYABLE");
				}
			}

			// How often should we try to change the Password
    		String changePassword =
				props.getProperty("CHANGE_PASSWORD_FREQUENCY");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CHANGE_PASSWORD_FREQUENCY='" +
				changePassword + "'");
			if (changePassword != null) {
				try {
					CredentialUtils.changePasswordFrequency = Integer.parseInt(changePassword);
				}
				catch (NumberFormatException e) {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CHANGE_PASSWORD_FREQUENCY not an integer, default used");
				}
			}

			// How often should we retry the Password change if there was an error
    		String passwordRetry =
				props.getProperty("CHANGE_PASSWORD_RETRY_FREQUENCY");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CHANGE_PASSWORD_RETRY_FREQUENCY='" +
				passwordRetry + "'");
			if (passwordRetry != null) {
				try {
					CredentialUtils.changePasswordRetry = Integer.parseInt(passwordRetry);
				}
				catch (NumberFormatException e) {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: CHANGE_PASSWORD_RETRY_FREQUENCY not an integer, default used");
				}
			}
			
			// Whether requests are brokered
    		String brokering =
				props.getProperty("BROKER_REQUESTS");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: BROKER_REQUESTS='" +
				brokering + "'");
			if (brokering != null) {
				if (brokering.equalsIgnoreCase("false")) {
					brokerRequests = false;
				}
				else if (brokering.equalsIgnoreCase("true")) {
					brokerRequests = true;
				}
				else {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: invalid value for BROKER_REQUESTS");
				}
			}
			
			// No vpn 
    		String noVpn =
				props.getProperty("INTRANET_CONNECT");
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: INTRANET_CONNECT='" +
				noVpn + "'");
			if (noVpn != null) {
                if (noVpn.equalsIgnoreCase("false")) {
                    BaseRsfHandler.testPath = false;
                }
                else if (noVpn.equalsIgnoreCase("true")) {
                    BaseRsfHandler.testPath = true;
                }
				else {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: invalid value for INTRANET_CONNECT");
				}
			}
			
			// Duration of validity for credentials
    		String credentialTimeoutString =
				props.getProperty(CREDENTIAL_TIMEOUT);
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: " + CREDENTIAL_TIMEOUT + "='" +
				credentialTimeoutString + "'");
			if (credentialTimeoutString != null) {
				try {
					CredentialUtils.credentialTimeout = Integer.parseInt(credentialTimeoutString);
				}
				catch (NumberFormatException e) {
					Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: " + CREDENTIAL_TIMEOUT + " not an integer, default used");
				}
			}
			
			// Test flag
    		String inputTestFlag =
				props.getProperty(TEST_FLAG);
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: " + TEST_FLAG + "='" +
				inputTestFlag + "'");
			if (inputTestFlag!= null) {
				testFlag = inputTestFlag;
			}
			
			// Base dev info
    		String inputDevInfo =
				props.getProperty(DEV_INFO);
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: " + DEV_INFO + "='" +
				inputDevInfo + "'");
			if (inputDevInfo!= null) {
				devInfo = inputDevInfo;
			}
			
			
        } catch (Exception e) {
        	Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility: exception getting credential properties, defaults used");
        	Trace.trace(TRACE_MASKF, e);
		}
		
		// credential store implementations
		credentialStores.put(eservZType0, 
			"com.ibm.hwmca.base.rsf.sas.LocalCredentialStore");
		// Keys are the RbfRequestType constants. retainZType0 is the same object as baseType and
		// retainType0, and eservZType0 the same as eservType0, so lookups through those aliases
		// hit these entries. systemAuthType0 and stpType0 map to null, so only containsKey tells
		// them apart from an unknown type.
		credentialStores.put(retainZType0, 
			"com.ibm.hwmca.base.rsf.sas.LocalCredentialStore");
		credentialStores.put(retainIPType0, 
			"com.ibm.hwmca.p.rsf.PICredentials");
		credentialStores.put(retainSSType0, 
			"com.ibm.hwmca.base.rsf.sas.LocalCredentialStore");
		credentialStores.put(sdrType0, 
			"com.ibm.hwmca.p.rsf.PICredentials");
		credentialStores.put(retainZPIType0, 
			"com.ibm.hwmca.p.rsf.PICredentials");
		credentialStores.put(phoneListType0, 
			"com.ibm.hwmca.base.rsf.sas.LocalCredentialStore");
		credentialStores.put(siSdrType0, 
			"com.ibm.hwmca.p.rsf.PICredentials");
		credentialStores.put(siPapType0, 
			"com.ibm.hwmca.p.rsf.PICredentials");
		credentialStores.put(szPapType0, 
			"com.ibm.hwmca.p.rsf.PICredentials");
		credentialStores.put(oPapType0,
		    "com.ibm.hwmca.base.rsf.sas.LocalCredentialStore");
		// no credential store
		credentialStores.put(systemAuthType0,
			null);
		// no credential store needed
		credentialStores.put(stpType0,
			null);
	
        
        // Make sure the FtService singleton is created
        FtService.getFtService();
        
        // Make sure the RqService singleton is created
        RqService.getRqService();
        
        
        // Register out bound configuration listener and determine current state
        OutboundConfigManager outCfgMgr = OutboundConfigManager.getOutboundConfigManager();
        // The listener is added before the current state is read. A change made between the two
        // calls then still reaches outboundConfigChanged instead of being lost.
        outCfgMgr.addOutboundConfigListener(this);
        OutboundConfigData outCfgData = outCfgMgr.getOutboundConfig();

        // The value is set directly rather than through setCallHomeServerEnabled, so nothing is
        // persisted here. At startup handlers are only registered, never deregistered.
        persistentCfgData.setCallHomeServer(outCfgData.isCallHomeServer());
        if (persistentCfgData.isCallHomeServer()) {
            registerHandlers();
        } 
        
        Trace.trace(TRACE_MASKF, persistentCfgData.toString());
        
        } catch (Exception e) {
            String desc = "Exception during initialization:\n"
                + getStackTrace(e);
            Trace.trace(TRACE_MASKF, desc);
        }
        Trace.trace(TRACE_MASKT, "<- init()");
        
    }
    
    /**
     * This factory method returns the BaseRemoteSupportFacility object.  Only one
     * instance is created, and the same instance is returned every time.
     * 
     * @return the BaseRemoteSupportFacility singleton
     */
    public static synchronized BaseRemoteSupportFacility getBaseRsf() {
        // Lazy creation under the class lock: the first caller runs init, and concurrent callers
        // wait and receive the same instance.
        if (baseRsf == null) {
            baseRsf = new BaseRemoteSupportFacility();
        }
        return baseRsf;
    }
    
    /**
     * This factory method returns the RemoteSupportFacility object, which is the
     * BaseRemoteSupportFacility singleton returned by {@link #getBaseRsf()}.
     * 
     * @return RemoteSupportFacility object
     */
    public static RemoteSupportFacility getRsf() {
        return getBaseRsf();
    }
    
    /**
     * This method creates a new RsfRequest object.  The object can be configured and
     * passed to the {@link RsfRequest#submitRequest()} method for processing.  The {@link #getRequest(java.lang.String)} method can be used to
     * obtain a previously submitted request.
     * 
     * @param body Initial request body object, or null.
     * @param resultProcClassName Name of initial ResultProcessor object, or null.
     * @param shortDesc Initial short description text of the RSF request, or null.
     * @return RsfRequest object.
     * @throws IllegalArgumentException if the body contains improper content.
     * @throws UnsupportedOperationException if a new RsfRequest cannot be generated.
     * @see com.ibm.hwmca.fw.rsf.RsfRequest
     */
    public RsfRequest newRequestInstance(RsfRequestBody body, 
        String resultProcClassName, LocalizableText shortDesc) 
        throws IllegalArgumentException, UnsupportedOperationException {
            
            Trace.trace(TRACE_MASKT, "-> newRequestInstance()");
            BaseRsfRequest request = new BaseRsfRequest(body,
                resultProcClassName, shortDesc);
            
            Trace.trace(TRACE_MASKT, "<- newRequestInstance()");
            return request;
    }
    
    /**
     * This method retrieves the RsfRequest identified by the provided
     * identifier.  If no such request is currently known, null is returned.
     *
     * @param id String identifier of a specific RsfRequest, such as the identifier
     * returned from the {@link RsfRequest#getId() RsfRequest#getId()} method.
     * @return RsfRequest object for the specified request identifier, or null.
     */
    public RsfRequest getRequest(String id) {
        Trace.trace(TRACE_MASKT, "-> getRequest(" + id + ")");
        RsfRequest request = null;
        RbfRequestId rbfReqId = null;
        
        // Get persistent data with lock
        synchronized (dataLock) {
            Map rbfRequests = persistentCfgData.getRbfRequests();
            // The id map is read under dataLock, and the RBF lookup after it runs without the
            // lock. An unknown id gives null here.
            rbfReqId = (RbfRequestId) rbfRequests.get(id);
        }
        BaseRsfRequestImpl rbfRequest = (BaseRsfRequestImpl) 
            RbfRequest.getRequest(rbfReqId);
        
        // Return the request unless the RBF request is in state 0 or 20
        if (rbfRequest != null && rbfRequest.getState() != RbfRequest.STATE_NEW
                && rbfRequest.getState() != RbfRequest.STATE_COMPLETE) {
            request = rbfRequest.getRsfRequest();
        }
        
        Trace.trace(TRACE_MASKT, "<- getRequest()");
        return request;
    }
    
    /**
     * Returns the implementation id of this facility.
     * 
     * @return the implementation id
     */
    public String getImplId() {
        return IMPL_ID;
    }
    
    
    /**
     * Provides access to the current queued RsfRequests.  Index 0 of the
     * returned array holds the requests which are currently active, index 1
     * the requests which are waiting.
     * <p>
     * The returned lists are copies, so changes to them will not
     * change the queue state.
     * <p>
     * If a listener is specified, it is registered (or, if already registered,
     * updated) so that it is only notified of events after the ones reflected
     * in the returned lists.
     *   
     * @param listener RequestQueueListener to be called if the request queue
     * entries change in the future, or null.  The caller can explicitly
     * de-register a listener by calling {@link #removeQueueListener(RequestQueueListener)}
     * @return the active and waiting request lists as described above.
     */
    public List[] getQueuedRequests(RequestQueueListener listener) {
        Trace.trace(TRACE_MASKT, "-> getQueuedRequests()");
        String meth = "getQueuedRequests: ";

        // Lock the listeners and the queues so that the returned lists and the
        // listener's event serial number are consistent
        synchronized (queueLock) {
            synchronized (listenerLock) {
                String moreMsg = "";
                // Index 0 is the active list and index 1 the waiting list; sourceLists and
                // listName must keep that order.
                List[] returnedLists = new List[2];
                List[] sourceLists = new List[2];
                String[] listName = new String[] { "Active list", "Waiting list" };
                sourceLists[0] = activeRequests;
                sourceLists[1] = waitingRequests;
                Trace.trace(TRACE_MASKD, meth + " about to copy list");
                
                // Handles exactly active and waiting list entries.
                for (int i=0; i<sourceLists.length; i++) {
                    // The lists are new, but the RsfRequest objects in them are the same instances
                    // held in the queues.
                    List l = new ArrayList(sourceLists[i].size());
                    Iterator iter = sourceLists[i].iterator();
                    while (iter.hasNext()) {
                        RsfRequest request = (RsfRequest) iter.next();
                        Trace.trace(TRACE_MASKD, meth + "Request " +
                                request.getId()+" added to " + listName[i]
                                + ".");
                        l.add(request);
                    }
                    returnedLists[i] = l;
                }
                if (listener != null) {
                    // The mark is the number of the last event already counted in the returned
                    // lists. queueLock is held, so no requestChanged call can change the queues or
                    // eventSN between the copy and this assignment.
                    ListenerEntry le = new ListenerEntry(listener, eventSN);
                    if (queueListeners.contains(le) == false) {
                        queueListeners.add(le);
                        moreMsg = " and new listener " + listener.getClass().getName() + " registered";
                    } else {
                        moreMsg = " but listener " + listener.getClass().getName() + " was already registered";
                        // ListenerEntry equality compares only the listener reference, so this
                        // finds the existing entry for the same listener object. Its mark is moved
                        // forward to match the lists just returned, and no second entry is added.
                        le = (ListenerEntry)queueListeners.get(queueListeners.indexOf(le));
                        le.eventSN=eventSN;
                    }
                }
                Trace.trace(TRACE_MASKF, meth + " Returning lists of requests ("
                    + returnedLists[0].size() + " active, " + returnedLists[1].size()
                    + " waiting) including event #" + eventSN + moreMsg);
                return returnedLists;
            }
        }
    }
    
    /**
     * Obtain the List of available call home servers.  Each List entry
     * is a String naming a call home server.
     * 
     * @return List of available call home servers, as a list of String
     */
    public List getAvailableCallHomeServers() {
        Trace.trace(TRACE_MASKT, "-> getAvailableCallHomeServers()");
        
        ArrayList available = new ArrayList();

        // SE takes the phone server path unless DEV_INFO is exactly "ALL_PHONE_SERVERS", with case
        // significant.
        if (SE_RSF && !devInfo.equals("ALL_PHONE_SERVERS")) {
            Trace.trace(TRACE_MASKF, "getAvailableCallHomeServers for SE");
            String[] callHomeServers = BaseRsfRequest.getPhoneServers();
            if (callHomeServers != null) {
                for (int i = 0; i < callHomeServers.length; i++) {
                    available.add(callHomeServers[i]);
                }
            }

            return available;
        }

        RbfManager rbfMgr = RbfManager.getRbfManager();
        Set potential = rbfMgr.getPotentialHandlers(baseType); 
        Iterator servers = potential.iterator();
        
        while (servers.hasNext()) {
            MachineId machineId = (MachineId) servers.next();
            String name = machineId.getName();
            String ipAddr = rbfMgr.getIpAddress(machineId);
            // Each entry is the machine name followed by its IP address in parentheses, as
            // "name(ipAddress)". The SE path returns the phone server strings as given.
            available.add(name + "(" + ipAddr + ")");
        }
        Trace.trace(TRACE_MASKT, "<- getAvailableCallHomeServers() " + available.size());
        return available;
    }
    
    /**
     * Remove a queue listener if previously registered.
     * 
     * @param listener RequestQueueListener listener to be removed.
     */
    public void removeQueueListener(RequestQueueListener listener) {
        Trace.trace(TRACE_MASKT, "-> removeQueueListener()");
        synchronized (listenerLock) {
            ListenerEntry lekey =
                new BaseRemoteSupportFacility.ListenerEntry(listener);
            if (queueListeners.remove(lekey)) {
                Trace.trace(TRACE_MASKF, listener.getClass().getName() + " deregistered");
            } else {
                Trace.trace(TRACE_MASKF, listener.getClass().getName() + " was not registered");
            }
        }
        Trace.trace(TRACE_MASKT, "<- removeQueueListener()");
    }
    
    /**
     * Store an indication whether or not this RSF instance is the call home
     * server.  This data is persistent.
     * 
     * @param enabled True if this instance is the call home server, false otherwise.
     */
    public void setCallHomeServerEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKT, "-> setCallHomeServerEnabled(" + enabled + ")");
        
        // Protect persistent data while value is updated
        synchronized (dataLock) {
            // Only a real change persists and re-registers, so repeated notices with the same
            // value do nothing. persist takes dataLock again, which Java allows on the same
            // thread.
            if (enabled != persistentCfgData.isCallHomeServer()) {
                persistentCfgData.setCallHomeServer(enabled);
                persist();
                // If now not the call home server, deregister handlers
                if (enabled) {
                    registerHandlers();
                } else {
                    deregisterHandlers();
                }
            }
        }
        
        Trace.trace(TRACE_MASKT, "<- setCallHomeServerEnabled()");
    }
    
    /**
     * Obtain an indication whether or not this RSF instance is the call home
     * server.
     * 
     * @return True if this instance is the call home server, false otherwise.
     */
    public boolean isCallHomeServerEnabled() {
        Trace.trace(TRACE_MASKT, "-> isCallHomeServerEnabled()");
        boolean enabled = persistentCfgData.isCallHomeServer();
        Trace.trace(TRACE_MASKT, "<- isCallHomeServerEnabled() " + enabled);
        return enabled;
    }
    
    /**
     * Store a flag indicating whether or not call home requests can be
     * sent.  On PI systems it is kept in the persistent data, otherwise
     * it is written to the SIM.
     *
     * @param enabled True if call home is enabled, false otherwise.
     */
    public void setCallHomeEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKT, "-> setCallHomeEnabled(" + enabled + ")");

		if (PI_RSF) {
	        // Protect persistent data while value is updated
	        synchronized (dataLock) {
	            if (enabled != persistentCfgData.isCallHome()) {
	                persistentCfgData.setCallHome(enabled);
	                persist();
	            }
	        }
		}
		else {
		    // On non-PI systems the setting lives only in the SIM entry that isCallHomeEnabled
		    // reads back, as one byte: 1 when enabled, 0 when disabled.
		    byte[] callHome = {0};
		    if (enabled) {
                callHome[0]  = 1;
		    }
		    
            try {
                Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility.setCallHomeEnabled: writeSim XMRC_RSF_ENABLED " + callHome[0]);
                SimServer.getSimServer().writeSim(103, callHome);
            } catch (Exception e) {
                logError("BaseRemoteSupportFacility.setCallHomeEnabled: Exception setting XMRC_RSF_ENABLED",
                        e, (short)12802);
            }
		}

        Trace.trace(TRACE_MASKT, "<- setCallHomeServerEnabled()");
    }
    
    /**
     * This method determines whether or not call home requests can be sent.
     *
     * @return True if call home is enabled, false otherwise.
     */
    public boolean isCallHomeEnabled() {
        Trace.trace(TRACE_MASKT, "-> isCallHomeEnabled()");

        // Call home counts as enabled by default. On non-PI systems only a first byte of 0
        // disables it, so a null or empty read or a read failure leaves it enabled.
        boolean enabled = true;
        
        if (PI_RSF) {
            enabled = persistentCfgData.isCallHome();
        }
        else {
            try {
                byte[] callHomeData = SimServer.getSimServer().readSim(103);
                if (callHomeData != null && callHomeData.length > 0) {
                    Trace.trace(TRACE_MASKF, "BaseRemoteSupportFacility.isCallHomeEnabled XMRC_RSF_ENABLED=" + callHomeData[0]);
                    if (callHomeData[0] == 0) {
                        enabled = false;
                    }
                }
            }
            catch (Exception e) {
            	logError("BaseRemoteSupportFacility.isCallHomeEnabled: Exception reading XMRC_RSF_ENABLED",
            	        e, (short)12802);
            }
        }
        Trace.trace(TRACE_MASKT, "<- isCallHomeEnabled() " + enabled);

        return enabled;
    }
    
    /**
     * This method determines whether or not a call home server is currently available.
     *
     * @return True if a call home server is available, false otherwise.
     */
    public boolean isCallHomeServerAvailable() {
        
        // Same SE rule as getAvailableCallHomeServers: a null or empty phone server list means
        // none is available. Otherwise any potential handler for baseType counts.
        if (SE_RSF && !devInfo.equals("ALL_PHONE_SERVERS")) {
            String[] phoneServers = BaseRsfRequest.getPhoneServers();
            if (phoneServers == null) {
                return false;
            }
            else {
                return (phoneServers.length > 0);
            }
        }

        return !RbfManager.getRbfManager().getPotentialHandlers(baseType).isEmpty();
    }
    
    /**
     * Add a request to the persistent configuration data.
     * 
     * @param requestId Id of the request to add
     * @param rbfRequestId RBF Id of the request to add
     */
    public void addRequest(String requestId, RbfRequestId rbfRequestId) {
        Trace.trace(TRACE_MASKT, "-> addRequest(" + requestId + ", " + rbfRequestId + ")");
        synchronized (dataLock) {
            // A repeated requestId replaces its earlier RBF id, and every call writes the whole
            // configuration object.
            persistentCfgData.getRbfRequests().put(requestId, rbfRequestId);
            persist();
        }
        Trace.trace(TRACE_MASKT, "<- addRequest()");
    }
    
    /**
     * Remove a request from the persistent configuration data.
     * 
     * @param requestId Id of the request to remove
     */
    public void removeRequest(String requestId) {
        Trace.trace(TRACE_MASKT, "-> removeRequest(" + requestId + ")");
        synchronized (dataLock) {
            // Removing an unknown id changes nothing but still writes the configuration.
            persistentCfgData.getRbfRequests().remove(requestId);
            persist();
        }
        Trace.trace(TRACE_MASKT, "<- removeRequest()");
    }
    
    /**
     * This method is called by a request to notify this facility of changes
     * to its current state and when it completes.  It is used
     * to update the appropriate queues and to fire queue events.
     *  
     * @param reason indication of why the method was called, one of
     * {@link #REQUEST_SUBMITTED}, {@link #REQUEST_HANDLING},
     *  {@link #REQUEST_PROCESSING_RESULT}, or {@link #REQUEST_DONE}.
     * @param request request whose changed state needs to
     * be represented in the waitingRequests queue or activeRequests queue
     * @see BaseRemoteSupportFacility#getQueuedRequests(RequestQueueListener)
     * BaseRemoteSupportFacility.getQueuedRequests()
     */
    public void requestChanged(int reason, RsfRequest request) {
        Trace.trace(TRACE_MASKT, "-> requestChanged()");

        // Synchronized to coordinate with getQueuedRequests()
        synchronized (queueLock) {
            // A submitted request is appended even if already queued, since a List keeps
            // duplicates. Later state changes act only on its first occurrence.
            if (reason == REQUEST_SUBMITTED) {
                Trace.trace(TRACE_MASKT, "Request submitted");
                // A new request is appended to the waiting queue
                waitingRequests.add(request);
                // eventSN is incremented only under queueLock and only when an event is fired.
                // Serial numbers therefore follow the order of queue changes and line up with what
                // getQueuedRequests copies. A number is used up even when fireEvent drops the
                // event for lack of listeners.
                fireEvent(new EventData(EVENT_ADDED_TO_WAITING, request, ++eventSN));
            } else if (reason == REQUEST_HANDLING) {
                // A handling notice for a waiting request moves it to the end of the active queue.
                // For any other request, including one in neither queue, only a change event is
                // fired.
                if (waitingRequests.contains(request)) {
                    Trace.trace(TRACE_MASKT, "Waiting request now handling");
                    waitingRequests.remove(request);
                    activeRequests.add(request);
                    fireEvent(new EventData(EVENT_MOVED_FROM_WAITING_TO_ACTIVE, request, ++eventSN));
                } else {
                    Trace.trace(TRACE_MASKT, "Active request changed handler");
                    fireEvent(new EventData(EVENT_REQUEST_CHANGED, request, ++eventSN));
                }
            } else if (reason == REQUEST_PROCESSING_RESULT) {
                // Only active requests processing a result generate an event
                if (activeRequests.contains(request)) {
                    Trace.trace(TRACE_MASKT, "Active request processing result");
                    fireEvent(new EventData(EVENT_REQUEST_CHANGED, request, ++eventSN));
                } else {
                    Trace.trace(TRACE_MASKT, "Waiting request processing result");
                }
            } else if (reason == REQUEST_DONE) {
                // A request found in neither queue is left alone and no event is fired. An
                // unrecognized reason value is ignored the same way.
                if (waitingRequests.contains(request)) {
                    Trace.trace(TRACE_MASKT, "Waiting request done");
                    waitingRequests.remove(request);
                    fireEvent(new EventData(EVENT_REMOVED_FROM_WAITING, request, ++eventSN));
                } else if (activeRequests.contains(request)) {
                    Trace.trace(TRACE_MASKT, "Active request done");
                    activeRequests.remove(request);
                    fireEvent(new EventData(EVENT_REMOVED_FROM_ACTIVE, request, ++eventSN));
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- requestChanged()");
    }
    
    /**
     * Queue an event for delivery to the registered queue listeners by the
     * event thread, starting the event thread if needed.  Nothing is queued
     * if no listeners are registered.
     *   
     * @param data Event data.
     */
    private void fireEvent(EventData data) {
        String meth = " fireEvent() ";
        // The listener check holds only listenerLock and releases it before taking eventLock.
        // requestChanged holds queueLock while calling here, so a listener that registers later
        // gets a getQueuedRequests copy that already includes this change, and dropping the event
        // loses nothing for it.
        synchronized (listenerLock) {
            // just come out if the listener list is empty
            if (queueListeners.isEmpty()) {
                Trace.trace(TRACE_MASKD, "fireEvent #" + data.eventSN + ". No Op, no listeners currently registered");
                return;
            }
        }
        
        boolean startedThread = false;
        boolean nudgedThread = false;
        synchronized (eventLock) {
            if (eventThread == null) {
                eventThread = HThreadGroup.defaultThreadGroup().createThread(
                    new Runnable() {
                        public void run() {
                            deliverEvents();
                        }
                    },
                    "Base Rsf Event Thread"
                );
                // A daemon thread, so an idle or busy event thread does not keep the JVM from
                // exiting.
                eventThread.setDaemon(true);
                eventThread.start();
                startedThread = true;
            }
            eventQueue.add(data);
            // if eventQueue is empty before added the new element
            // then the event thread is waiting and needs to be nudged
            if (eventQueue.size() == 1) {
                // The event thread waits only while the queue is empty, so a notify is needed only
                // when this add took the queue from empty to one entry. With more entries the
                // thread is already busy and takes the new one before waiting again. For a thread
                // started just above the notify is harmless.
                eventLock.notify();
                nudgedThread = true;
            }
            
            // Trace what happened so we know
            if (startedThread) {
                Trace.trace(TRACE_MASKD, "fireEvent #" + data.eventSN + ". Event thread started and event queued");
            } else if (nudgedThread) {
                Trace.trace(TRACE_MASKD, "fireEvent #" + data.eventSN + ". Event queued and event thread nudged");
            } else {
                Trace.trace(TRACE_MASKD, "fireEvent #" + data.eventSN + ". Event queued");
            }
        }
    }
    
    /**
     * Deliver events from the eventQueue.  This is run on its own thread.
     * 
     */
    private void deliverEvents() {
        final String meth = "deliverEvents: ";
        Trace.trace(TRACE_MASKT, "-> deliverEvents()");
        
        while (true) {  // keep going until we get no more events
            EventData event;
            // A new deadline, idleTimeout * 1000 = 60000 ms, is set on each pass, so the idle
            // period restarts after every delivered event.
            synchronized (eventLock) {
                // Time to wait in ms until idle timeout expires.
                long waitUntil = System.currentTimeMillis() + (idleTimeout * 1000);
                
                // Wait until the idle timeout expires if no queued events come in.
                while (eventQueue.isEmpty()) {
                    // The remaining time is recomputed on every pass, so a spurious wakeup or an
                    // interrupt resumes waiting only for what is left of the idle period.
                    long interval = waitUntil - System.currentTimeMillis();
                    // This check must come before waiting, because Object.wait(0) waits with no
                    // time limit and a negative value throws IllegalArgumentException. Once the
                    // deadline has passed, the loop has to leave instead of waiting again.
                    if (interval <= 0) break;
                    try {
                        eventLock.wait(interval);
                    } catch (InterruptedException ie) {}
                }
                // Still no queued events?  We're done.
                if (eventQueue.isEmpty()) {
                    // eventThread is cleared under eventLock, in the same block that found the
                    // queue empty. So fireEvent cannot queue an event between that check and the
                    // exit, and the next fireEvent sees null and starts a fresh thread.
                    eventThread = null;
                    Trace.trace(TRACE_MASKT, "<-" + meth + "Exiting due to idle timeout");
                    return;
                }
                // The event is taken under eventLock but delivered after it is released, so
                // fireEvent can keep queuing while listeners run.
                event = (EventData)eventQueue.remove(0);
            }

            // Treat invalid events as a no-op, report them, and go on to the next event.
            if (event.type < 0 || event.type >= eventNames.length) {
                Trace.trace(TRACE_MASKF, meth + "Ignoring event with unrecognized type: " + event.type);
                continue;
            }
            // Deliver the event to all listeners with a lock
            synchronized (listenerLock) {
                // make a copy of the listener list
                List ll = new ArrayList(queueListeners);
                if (ll.isEmpty()) {
                    Trace.trace(TRACE_MASKF, meth + "Discarding " + eventNames[event.type] +
                        " event for request #" + event.request.getId() + " since no listeners are now registered");
                } else {
                    Trace.trace(TRACE_MASKF, meth + "Delivering " + eventNames[event.type] +
                        " event for request #" + event.request.getId() + " to " +
                        ll.size() + " listener(s)");
                }
                // Listeners are called while listenerLock is held, so registering or removing a
                // listener from another thread waits until this event has reached every listener.
                for (Iterator iter = ll.iterator(); iter.hasNext();){
                    ListenerEntry le = (ListenerEntry) iter.next();
                    RequestQueueListener listener = le.listener;
                    // skip events already reflected in the listener's getQueuedRequests() result
                    if (event.eventSN <= le.eventSN) {
                        Trace.trace(TRACE_MASKF, meth + "Supressing event for listener: " +
                            listener.getClass().getName());
                        continue;
                    } 
                    
                    // A failing listener must not stop the delivery to the other listeners.
                    try {
                        Trace.trace(TRACE_MASKF, meth + "Calling listener: " +
                            listener.getClass().getName());
                        
                        switch(event.type) {
                        case EVENT_ADDED_TO_WAITING:
                            listener.addedToWaiting(event.request);
                            break;
                            
                        case EVENT_REMOVED_FROM_WAITING:
                            listener.removedFromWaiting(event.request);
                            break;
                            
                        case EVENT_REQUEST_CHANGED:
                            listener.activeRequestChanged(event.request);
                            break;
                            
                        case EVENT_MOVED_FROM_WAITING_TO_ACTIVE:
                            listener.moveFromWaitingToActive(event.request);
                            break;
                            
                        case EVENT_REMOVED_FROM_ACTIVE:
                            listener.removedFromActive(event.request);
                            break;
                        }
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, meth + "Exception thrown by listener");
                        Trace.trace(TRACE_MASKF, e);
                        
                    }
                }
                
                // Indicate when we're done
                if (!ll.isEmpty()) {
                    Trace.trace(TRACE_MASKF, meth + "Done delivering event");
                } 
            }
        }
    }
    
    /**
     * Persist the persistent configuration data.
     */
    private void persist() {
        Trace.trace(TRACE_MASKT, "-> persist()");
        Trace.trace(TRACE_MASKF, persistentCfgData.toString());
        
        // save the persistent data with a lock
        synchronized (dataLock) { 
            try {
                // A write failure is only traced. The in-memory change stays in effect, and the
                // next successful persist writes it out.
                PersistenceManager.getPersistenceManager().write(PERSISTENCE_NAME,
                        persistentCfgData);
            } catch (PersistenceException pe) {
                Trace.trace(TRACE_MASKF, "Unable to persist persistent data: "
                        + pe.getMessage());
            }
        }
        Trace.trace(TRACE_MASKT, "<- persist()");
    }

    /**
     * This method is called if the outbound configuration changes, and 
     * updates whether this instance is the call home server.
     * 
     * @param event Holds the changed outbound configuration data.
     */
    public void outboundConfigChanged(OutboundConfigEvent event) {
        Trace.trace(TRACE_MASKT, "-> outboundConfigChanged()");

        OutboundConfigData outConfigData = event.getOutboundConfigData();
        setCallHomeServerEnabled(outConfigData.isCallHomeServer());
        
        Trace.trace(TRACE_MASKT, "<- outboundConfigChanged()");
    }
    
    /**
     * Register the configured handler classes for their request types.
     */    
    private void registerHandlers() {
        Trace.trace(TRACE_MASKT, "-> registerHandlers()");
        
        RbfManager rbfMgr = RbfManager.getRbfManager();
        
        // Loop over handlers, registering all known request types
        // for each
        synchronized (handlersLock) {
            Iterator allHandlers = handlers.iterator();
            while (allHandlers.hasNext()) {
                HandlerData handlerData = (HandlerData) allHandlers.next();
                
                Iterator allTypes = handlerData.requestTypes.iterator();
                while (allTypes.hasNext()) {
                    RbfRequestType reqType = (RbfRequestType) allTypes.next();
                    // A type already registered is skipped, so this can run again without failing.
                    try {
                        rbfMgr.registerHandler(handlerData.handlerClass, reqType);
                    } catch (HandlerAlreadyRegisteredException hare) {
                        // continue on
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- registerHandlers()");
    }
    
    /**
     * Deregister the request types of the configured handlers.
     */
    private void deregisterHandlers() {
        Trace.trace(TRACE_MASKT, "-> deregisterHandlers()");
        
        RbfManager rbfMgr = RbfManager.getRbfManager();
        
        // Loop over handlers, deregistering all known request types
        // for each
        synchronized (handlersLock) {
            Iterator allHandlers = handlers.iterator();
            while (allHandlers.hasNext()) {
                HandlerData handlerData = (HandlerData) allHandlers.next();
                
                Iterator allTypes = handlerData.requestTypes.iterator();
                while (allTypes.hasNext()) {
                    RbfRequestType reqType = (RbfRequestType) allTypes.next();
                    try {
                        // Deregistration passes only the request type, not the handler class. A
                        // type not registered is skipped.
                        rbfMgr.deregisterHandler(reqType);
                    } catch (HandlerNotRegisteredException hnre) {
                        // continue on
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- deregisterHandlers()");
    }
    
    /**
     * Returns a String containing a stack trace from the specified Throwable.
     * 
     * @param throwable Throwable from which to obtain a stack trace
     * @return String containing a stack trace from the specified Throwable
     */
    private String getStackTrace(Throwable throwable) {
        // 1024 is only the starting buffer size, and the stream grows as needed. toString decodes
        // with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        throwable.printStackTrace(new PrintStream(baos));
        return baos.toString();
    }
    
    /**
     * Put out info log with optional exception data.
     * 
     * @param errorMsg Text of the error message
     * @param t Optional exception data
     * @param errorId Error ID of the error
     */
    private void logInfo(String errorMsg, Throwable t, short errorId) {
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        } else {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLog);
    }

    /**
     * Put out error log with optional exception data.
     * 
     * @param errorMsg Text of the error message
     * @param t Optional exception data
     * @param errorId Error ID of the error
     */
    private void logError(String errorMsg, Throwable t, short errorId) {
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        } else {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }
    
    /**
     * Inner class holding a registered queue listener and the serial number of
     * the last event already reflected for it by getQueuedRequests().
     */
    private class ListenerEntry {
        RequestQueueListener listener;
        int eventSN = 0;
                
        ListenerEntry(RequestQueueListener listener, int eventSN) {
            this.listener = listener;
            this.eventSN = eventSN;
        }
        
        /**
         * Used only as a lookup key for removal, so its mark stays 0.
         */
        ListenerEntry(RequestQueueListener listener) {
            this.listener = listener;
        }
        
        /**
         * hashCode and equals both depend only on the listener, so contains, indexOf and remove
         * find an entry by listener identity and ignore its eventSN mark.
         */
        public int hashCode() {
            return listener.hashCode();
        }
        
        public boolean equals(Object other) {
            // never equal to null
            if (other == null) return false;
            // must be a ListenerEntry object
            if (other instanceof ListenerEntry == false) return false;
            return listener == ((ListenerEntry)other).listener;
        }
    }
    
    /**
     * Inner class used for event processing queue entries.
     */
    private class EventData {
        int type;
        RsfRequest request;
        int eventSN;
        
        EventData(int type, RsfRequest request, int eventSN) {
            this.type = type;
            this.request = request;
            this.eventSN = eventSN;
        }
    }
    
    /**
     * Inner class used to filter handler XML configuration files
     */
    private class HandlerFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
           // Matching is case-sensitive: "handler_a.xml" is accepted, "Handler_a.xml" and
           // "handler_a.XML" are not.
           return name.startsWith(HANDLER_PREFIX) && name.endsWith(CONFIG_SUFFIX);
        }
    }
    
    /**
     * Inner class used for storing handler data
     */
    private class HandlerData {
        String handlerClassName;
        Class handlerClass;
        /**
         * Filled in document order from RequestType elements. An empty list means the handler is
         * registered for no type.
         */
        List requestTypes = new ArrayList();
    }
    
    /**
     * Inner class used for storing request type data
     */
    private class RequestTypeData {
        String owner;
        String type;
        int version;
    }
    
    /**
     * SAX event handler class for parsing configuration XML files
     */
    private static class ConfigXmlHandler extends DefaultHandler {
        
        private static final String ELEMENT_BASE_RSF_HANDLER = "BaseRsfHandler";
        private static final String ELEMENT_CLASS = "Class";
        private static final String ELEMENT_REQUEST_TYPE = "RequestType";
        private static final String ELEMENT_OWNER = "Owner";
        private static final String ELEMENT_TYPE = "Type";
        private static final String ELEMENT_VERSION = "Version";
        
        private XMLReader xmlReader;
        private StringBuffer chars;
        private HandlerData handlerData;
        private RequestTypeData reqTypeData;
        
        private final BaseRemoteSupportFacility outer;
        
        /**
         * Constructor for ConfigXmlHandler.
         */
        public ConfigXmlHandler(BaseRemoteSupportFacility outer) {
            this.outer = outer;
            
            // One parser and one text buffer are reused for every file, which is why
            // parseHandlerXML is synchronized.
            xmlReader = new SAXParser();
            chars = new StringBuffer();
            
            xmlReader.setContentHandler(this);
            xmlReader.setErrorHandler(this);
        }
        
        /**
         * Parses the contents of the XML stream, returns the HandlerData object created.
         * This method is synchronized.
         * 
         * @param reader Reader on the XML stream to be parsed
         * @return HandlerData object corresponding to the XML stream
         * @throws IOException if IOException occurs
         * @throws SAXException if parsing error occurs
         */
        public synchronized HandlerData parseHandlerXML(Reader reader)
                throws IOException, SAXException
        {
            // DefaultHandler's error() does nothing, so validation errors alone do not stop the
            // parse. Only fatal errors, which DefaultHandler rethrows, abort it.
            xmlReader.setFeature("http://xml.org/sax/features/validation", true);
            // do not resolve external general entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.parse(new InputSource(reader));
            return handlerData;
        }
        
        public void startDocument() throws SAXException {
            // reset for parsing another XML file
            chars.setLength(0);
            // A new HandlerData per document keeps each file's result separate from earlier ones.
            handlerData = outer.new HandlerData();
        }
        
        public void endDocument() throws SAXException {
            // don't content check, delegate error handling to caller
        }

        public void startElement(String uri, String localName, String qName, 
                                 Attributes atts) throws SAXException 
        {
            // Owner, Type and Version are stored in the object created here, so they must appear
            // inside a RequestType element; the type is built when that element ends. A missing
            // Version leaves 0 and a missing Owner or Type leaves null.
            if (localName.equals(ELEMENT_REQUEST_TYPE)) {
                // start new request type data
                reqTypeData = outer.new RequestTypeData();
            }
            // either way, clear the character data in preparation for more data
            chars.setLength(0);
        }
        
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.equals(ELEMENT_BASE_RSF_HANDLER)) {
                // create handler class from class name
                try {
                    // The class is loaded when the BaseRsfHandler element closes, so the Class
                    // element must come before that end tag. An unknown name becomes a
                    // SAXException and the whole file is rejected.
                    handlerData.handlerClass = Class.forName(handlerData.handlerClassName);
                } catch (ClassNotFoundException cnfe) {
                    throw new SAXException(cnfe);
                }
            } else if (localName.equals(ELEMENT_CLASS)) {
                // The text is taken as written, without trimming, so whitespace around the class
                // name makes the load fail.
                handlerData.handlerClassName = chars.toString();
            } else if (localName.equals(ELEMENT_REQUEST_TYPE)) {
                // create request type, add to handler object
                RbfRequestType reqType = new RbfRequestType(reqTypeData.owner,
                        reqTypeData.type, reqTypeData.version);
                handlerData.requestTypes.add(reqType);
            } else if (localName.equals(ELEMENT_OWNER)) {
                reqTypeData.owner = chars.toString();
            } else if (localName.equals(ELEMENT_TYPE)) {
                reqTypeData.type = chars.toString();
            } else if (localName.equals(ELEMENT_VERSION)) {
                // A non-numeric Version throws NumberFormatException out of parse, which init
                // treats as a failure of that file.
                reqTypeData.version = new Integer(chars.toString()).intValue();
            }
            // either way, clear the character data bucket
            chars.setLength(0);
        }
        
        public void characters(char[] ch, int start, int length) throws SAXException {
            // A parser may deliver one text node in several calls, so text is appended. The buffer
            // is cleared at each element start and end, so it holds only the text of the innermost
            // element.
            chars.append(ch, start, length);
        }
    }
}
