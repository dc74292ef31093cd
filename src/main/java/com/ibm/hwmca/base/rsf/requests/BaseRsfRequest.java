package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.rsf.sas.ChangePasswordRequestBody;
import com.ibm.hwmca.base.rsf.sas.CredentialResult;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.sas.LocalCredentialStore;
import com.ibm.hwmca.base.rsf.sas.UpdateSystemRequestBody;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.rbf.RbfManager;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestId;
import com.ibm.hwmca.fw.rbf.RbfRequestType;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RsfDisabledException;
import com.ibm.hwmca.fw.rsf.RsfException;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.rsf.RsfStatusListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps an RBF request as an RSF request. It maps RSF body types to RBF request types, obtains
 * signing credentials on submit, and turns RBF states into RSF states using per-wrapper flags.
 */
public class BaseRsfRequest implements RsfRequest,  BaseRsfRequestErrorIds
{
    private static String TRACE_MASKT = "XRSFBRQT";
    private static String TRACE_MASKF = "XRSFBRQF";
    private static String TRACE_MASKD = "XRSFBRQD";
    /**
     * All state and identity queries go to this impl. The flags below only adjust how that state
     * is reported.
     */
    BaseRsfRequestImpl request;


    //  These are flags used for keeping track of the request at the TRSF level
    private boolean handlingStarted = false;
    private boolean canceling = false;
    private boolean resultReporting = false;
    
    // Credential store to use for this request
    public CredentialStore store = null;
    
    // Count of credential attempts for this request
    private int credentialTries = 0;

    // Whether this request is restricted to a subset of handlers
    private boolean restrictedHandlers = false;

    //  These are tables for mapping the various RSF request body types to 'content handling types'
    //  and also mapping RBF state values to RSF state values
    private static HashMap contentTypes = new HashMap();
    private static HashMap stateMappings = new HashMap();

    private static String resultProcInterfaceName = "com.ibm.hwmca.fw.rsf.RsfResultProcessor";
    private static String resultProcessorName = "com.ibm.hwmca.base.rsf.requests.BaseRsfResultProcessor";
    private static Class resultProcessorInterface;

    // Class pathing for 'extended' RSF requests
    private static String rsfPath = "com.ibm.hwmca.xfw.rsf.";
    private static String baseRsfPath = "com.ibm.hwmca.base.rsf.requests.";
    
    // Shared BaseRemoteSupportFacility instance
    private static BaseRemoteSupportFacility baseRsf = BaseRemoteSupportFacility.getBaseRsf();
    
    private static final String TRSF_OFFER = "TRSF_OFFER";
    static int CREDENTIAL_TRIES = 2;
    public static final String MACHINE_NAME = "Requesting Machine Identifier";
    static
    {
        Trace.trace (TRACE_MASKT,"-> static initializer");
        try
        {
          // If this fails, resultProcessorInterface stays null and the constructor's
          // isAssignableFrom check cannot run.
          resultProcessorInterface = Class.forName(resultProcInterfaceName);
        }
        catch (Exception e)
        {
           Trace.trace(TRACE_MASKF,"Execption: " + e.getMessage());
        }
        
        //  The table of content-types indexed by class name
        contentTypes.put(rsfPath + "ProblemReportRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(rsfPath + "MicrocodeFunctionRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(rsfPath + "RepairVerifyRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(rsfPath + "TransmitDataRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(rsfPath + "TopologyRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(baseRsfPath + "PhoneListRequestBody", BaseRemoteSupportFacility.phoneListType0);
        contentTypes.put(baseRsfPath + "LicccRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(baseRsfPath + "SoftwareRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(baseRsfPath + "CloningRequestBody", BaseRemoteSupportFacility.retainZType0);
        contentTypes.put(baseRsfPath + "SdrRequestBody", BaseRemoteSupportFacility.sdrType0);
        contentTypes.put("com.ibm.hwmca.z.esa.EsaComFile", BaseRemoteSupportFacility.eservZType0);
        
        // The p types...
        contentTypes.put("com.ibm.hwmca.p.rsf.FixpackDownloadRequestBody", BaseRemoteSupportFacility.retainZPIType0);
        contentTypes.put("com.ibm.hwmca.p.rsf.FixpackListRequestBody", BaseRemoteSupportFacility.retainZPIType0);
        contentTypes.put("com.ibm.hwmca.p.rsf.I_P_ProblemReportRequestBody", BaseRemoteSupportFacility.retainIPType0);
        contentTypes.put("com.ibm.hwmca.p.rsf.EssStorageProblemRequestBody", BaseRemoteSupportFacility.retainSSType0);
        contentTypes.put("com.ibm.hwmca.p.rsf.EssStorageDataRequestBody", BaseRemoteSupportFacility.retainSSType0);
        
        // The types used for registering systems with the SAS
        contentTypes.put("com.ibm.hwmca.base.rsf.sas.EnrollmentRequestBody", BaseRemoteSupportFacility.systemAuthType0);
        contentTypes.put("com.ibm.hwmca.base.rsf.sas.UpdateSystemRequestBody", BaseRemoteSupportFacility.systemAuthType0);
        contentTypes.put("com.ibm.hwmca.base.rsf.sas.ChangePasswordRequestBody", BaseRemoteSupportFacility.systemAuthType0);
        
        // Repair verify for P
        contentTypes.put("com.ibm.hwmca.p.rsf.PIRepairVerifyRequestBody", BaseRemoteSupportFacility.retainZPIType0);

        // This table maps the various RBF states to RSF states
        stateMappings.put(new Integer(RbfRequest.STATE_NEW),new Integer(0));
        stateMappings.put(new Integer(RbfRequest.STATE_SUBMITTED),new Integer(1));
        stateMappings.put(new Integer(RbfRequest.STATE_HANDLING),new Integer(2));
        stateMappings.put(new Integer(RbfRequest.STATE_CANCELING),new Integer(3));
        stateMappings.put(new Integer(RbfRequest.STATE_REPORT_PENDING),new Integer(4));
        stateMappings.put(new Integer(RbfRequest.STATE_COMPLETE),new Integer(5));
        
        Trace.trace (TRACE_MASKT,"<- static initializer");
    }

    /**
     * Constructor usually used with a new RSF request.
     */
    public BaseRsfRequest(RsfRequestBody body, String resultProcClassName, LocalizableText shortDescription) throws IllegalArgumentException, UnsupportedOperationException
    {
        // All three arguments are required. The result processor class must load and implement
        // RsfResultProcessor.
        if (body == null || resultProcClassName == null || shortDescription == null)
        {
            throw new IllegalArgumentException("One or more null input parameters");
        }
        try
        {
           // Make sure that the class implements the RSF Result Processor interface
           Class resultProcessorClass = Class.forName(resultProcClassName);
           if (!resultProcessorInterface.isAssignableFrom(resultProcessorClass))
           {
               throw new IllegalArgumentException("Result processor does not implement RsfResultProcessor");
           }
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException("Result processor class " + resultProcClassName + " not found");
        }

        // We now have to obtain the type of content, based on the object passed in.
        String requestBodyType = body.getClass().getName();
        // The lookup matches the exact runtime class name, so a subclass of a listed body type is
        // not found. It then needs an XFrame request type to be accepted.
        RbfRequestType rbfType = (RbfRequestType) contentTypes.get(requestBodyType);
        boolean inTable = true;
        if (rbfType == null)
        {
           inTable = false;
        }
        // Credential lookup uses its own type, because an XFrame body with a request type gets a
        // version-0 key here while rbfType carries the body's version.
        RbfRequestType credRbfType = rbfType;
        
        // Check if body type is XFrameRsfRequestBody
        // If so, get the request type from the body and use that
        if (body instanceof com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody)
        {
           String reqType = ((XFrameRsfRequestBody) body).getRequestType();
           if (reqType != null)
           {
              Trace.trace(TRACE_MASKF, "BaseRsfRequest:request type= " + reqType);
              // For signing with credentials, we set this type at zero
              credRbfType = new RbfRequestType("com.ibm.hwmca.base.rsf.BaseRsfImpl",reqType,0);
              rbfType = new RbfRequestType("com.ibm.hwmca.base.rsf.BaseRsfImpl",reqType, ((XFrameRsfRequestBody) body).getRequestTypeVersion());
           }
        }
        // Reached only when the table has no entry and the body supplies no request type.
        if (rbfType == null)
        {
           if (!inTable)
           {
               // No table entry exists for this body type, and no XFrame request type was
               // supplied.
               throw new UnsupportedOperationException("Request body type " + requestBodyType + "requires a 'setrequestType' for processing");
           }
           else
           {
               throw new UnsupportedOperationException("Request body type " + requestBodyType + "not supported");
           }
        }
        // The zstp check uses this type, which may come from the XFrame body rather than the
        // table.
        String reqType = rbfType.getType();
        
        // Get the credential store to use
        store = getCredentialStoreImpl(credRbfType);

 
        //  We will allow the request to be handled by all the phone servers, with the exception of
        //  the 'PhoneListRequestBody' and 'zstp' requests, which will be handled locally
        if (BaseRemoteSupportFacility.brokerRequests && (! (body instanceof PhoneListRequestBody)) && (!reqType.equals("zstp")))
        {
           Trace.trace(TRACE_MASKD, "Body type is " + requestBodyType);
           // The RBF request always gets BaseRsfResultProcessor. The caller's processor class is
           // stored separately by setRsfResultProcessor below.
           request = new BaseRsfRequestImpl(rbfType, body, shortDescription, resultProcessorName);
        }
        else
        {
           Trace.trace(TRACE_MASKD, "Rsf Request is local only");
           request = new BaseRsfRequestImpl(rbfType, body, shortDescription, resultProcessorName, false, 0);
        }
        request.setRsfRequest(this);
        // Set the actual result processor for later use
        request.setRsfResultProcessor(resultProcClassName);
        Trace.trace (TRACE_MASKT,"<> BaseRsfRequest()");
    }

    /**
     * Constructor used to retrieve a submitted request
     * 
     * @param rbfId
     */
    BaseRsfRequest(RbfRequestId rbfId)
    {
        // A wrapper built this way starts with all tracking flags false and no credential store.
        // Its state therefore comes only from the RBF state, and a submit through it skips the
        // credential path.
        request = (BaseRsfRequestImpl) RbfRequest.getRequest(rbfId);
        Trace.trace (TRACE_MASKT,"<> BaseRsfRequest()");
    }

    /**
     * A simple case for creating a wrapper for a RBF Request
     * @param rbfRequest
     */ 
    BaseRsfRequest(BaseRsfRequestImpl rbfRequest)
    {
        if (rbfRequest == null)
        {
            Trace.trace (TRACE_MASKT,"<> BaseRsfRequest() null rbfRequest");
        }
        else
        {
            Trace.trace (TRACE_MASKT,"<> BaseRsfRequest() with rbfRequest");
        }
        // A null impl is accepted, but every accessor dereferences it.
        request = rbfRequest;
    }
    
    /**
     * Get the associated BaseRsfRequestImpl object
     */
    public BaseRsfRequestImpl getImpl()
    {
        return request;
    }

    /**
     * The request identifer
     */
    public String getId()
    {
        return request.getId();
    }

    /**
     * A short description for this request
     */
    public LocalizableText getDescription()
    {
        return request.getShortDescription();
    }

    /**
     * Result processor name
     */
    public String getResultProcessor()
    {
        return request.getResultProcessor();
    }

    /**
     * Submit the RSF Request implementation 
     * @throws RsfException, IllegalStateException, UnsupportedOperationException
     */
    public void submit() throws IllegalStateException,UnsupportedOperationException, RsfException
    {
        Trace.trace(TRACE_MASKT, "-> submit()");
        // Check whether RSF requests may be sent

        if (! baseRsf.isCallHomeEnabled())
        {
            RsfDisabledException e = new RsfDisabledException();
            logInfo("RsfRequest.submit: Rsf is not enabled", e,(short) 12554);
            throw e;
        }
        
        // On this path, submission requires at least one resolvable phone server. The request is
        // then limited to exactly that handler set.
        if (BaseRemoteSupportFacility.SE_RSF || (BaseRemoteSupportFacility.testFlag.equals("TEST_SE_REG")))
        {
            Set handlerSet = getHandlers();
            if (handlerSet.isEmpty())
            {
                RsfDisabledException e = new RsfDisabledException();
                logInfo("RsfRequest.submit: Rsf is not enabled", e,(short) 12554);
                throw e;
            }
            this.request.setHandlerSubset(handlerSet);
            this.request.setScope(RbfRequest.SCOPE_SUBSET);
        }
        
        // A state check for RSFRequestImpl
        if (this.request.getState() != RbfRequest.STATE_NEW)
        {
            throw new UnsupportedOperationException("Submitted request not in new state");
        }

         // A check on the RSFRequestBody object - make sure that it's valid
         RsfRequestBody requestBody = (RsfRequestBody) this.request.getBody();
         if (! requestBody.isValid())
         {
             String invalidMessage = requestBody.getInvalidMessage();
             if (invalidMessage == null)
             {
                 logError("RsfRequest.submit: Invalid RsfRequestBody in request", null,(short) 12554);
                 throw new IllegalArgumentException("Invalid RsfRequestBody object in submitted request");
             }
             else
             {
                 logError("RsfRequest.submit: Invalid RsfRequestBody in request: " + invalidMessage, null,(short) 12554);
                 throw new IllegalArgumentException("Invalid RsfRequestBody: " + invalidMessage);
             }
         }
         
         // Put the local Machine ID in the request body,
         // so that the TRSF can add it to its map entry
         setMachineName(requestBody);

         // The credential path runs only when a store is configured for this type and devInfo is
         // set and is not BYPASS_CREDENTIALS. Otherwise only the two account body types get
         // credentials, and those come from the body itself.
         if (store != null && BaseRemoteSupportFacility.devInfo != null && ! BaseRemoteSupportFacility.devInfo.equals("BYPASS_CREDENTIALS"))
         {
             CredentialResult credentialResult = null;
             SysInfo credentials = null;
             // Get machine info from the request body
             RsfMachineInfo machInfo = null;
             // A flag to indicate whether or not we got the credentials locally
             boolean localRequest = false;
             
             // If the request is not from the console, check to see if the
             // machine info matches the local system
             if ((! requestBody.isConsoleRequest()) && (requestBody instanceof XFrameRsfRequestBody))
             {
                 machInfo = ((XFrameRsfRequestBody) requestBody).getReportingMachineInfo();
                 try
                 {
                     RsfMachineInfo localInfo = RsfMachineInfo.getLocalMachineInfo();
                     if (localInfo.equals(machInfo))
                     {
                         Trace.trace(TRACE_MASKF,"BaseRsfRequest: reporting machine info matches local console");
                         localRequest = true;
                         // This changes the caller's body: a non-console request from this same
                         // machine is marked as a console request.
                         requestBody.setConsoleRequest(true);
                     }
                 }
                 catch (Exception e)
                 {
                     Trace.trace(TRACE_MASKF,"BaseRsfRequest: exception comparing machine info: " + e.getMessage());
                 }
             }
             else
             {
                 // Console requests and bodies that are not XFrame bodies both use the console's
                 // own credentials.
                 localRequest = true;
             }
             
             // Check to see whether we are doing a PhoneListRequest
             boolean noUpdate = (requestBody instanceof PhoneListRequestBody);
             if (localRequest)
             {
                 // Use the console's own credentials
                 Trace.trace(TRACE_MASKF, "BaseRsfRequest: using console credentials");
                 
                 try
                 {
                     credentials = LocalCredentialStore.getCredentialStore().getCredential(null, noUpdate);
                 }
                 catch (Exception e)
                 {
                     Trace.trace(TRACE_MASKF,"Exception getting local credentials:");
                     Trace.trace(TRACE_MASKF, e);
                 }
                 if (credentials == null && ! noUpdate)
                 {
                     credentialResult = CredentialUtils.getNewLocalCredentialsSynchronous();
                     Trace.trace(TRACE_MASKF,"BaseRsfRequest.submit: Credential completion status: " + credentialResult.getStatus());
                     credentials = credentialResult.getCredentials();
                 }
             }
             else // Going against another console
             {
                 // Get credentials from a non-local store
                 Trace.trace(TRACE_MASKF,"BaseRsfRequest: using non-local credentials");

                 // Get the target value based on the machine info
                 String target = machInfo.getMachineType() + "-" + machInfo.getMachineModel() + "*" + machInfo.getMachineSerial();

                 try
                 {
                     credentials = CredentialUtils.getCredentials(target, store);
                 }
                 catch (Exception e)
                 {
                     Trace.trace(TRACE_MASKF,"Exception getting credentials for target " + target);                 
                     Trace.trace(TRACE_MASKF, e);
                 }
                 
                 if (credentials == null)
                 {
                     try
                     {
                         credentialResult = CredentialUtils.getNewCredentialsSynchronous(target, store);
                         Trace.trace(TRACE_MASKF,"BaseRsfRequest.submit: Credential completion status: " + credentialResult.getStatus());
                     }
                     catch (Exception e)
                     {
                         Trace.trace(TRACE_MASKF,"Exception getting new credentials for target " + target);                 
                         Trace.trace(TRACE_MASKF, e);
                     }
                     // credentialResult stays null if getNewCredentialsSynchronous threw.
                     credentials = (credentialResult != null) ? credentialResult.getCredentials() : null;
                 }
             }
             // The increment runs only when credentials are null, because && short-circuits. Once
             // the shared failure count has reached the allowed limit and a legacy backup is
             // configured, the request goes ahead with null owning credentials.
             if (credentials == null && (BaseRemoteSupportFacility.consecutiveCredentialFailures++ < BaseRemoteSupportFacility.allowedConsecutiveCredentialFailures || ! BaseRemoteSupportFacility.legacyBackup))
             {
                 // Without credentials the request fails, unless the allowed number of
                 // consecutive failures has been exceeded and a legacy backup is available.
                 String specMessage =  "No local credentials stored: Account Info Download will not be attempted";
                 if (noUpdate)
                 {
                     Trace.trace(TRACE_MASKF, specMessage);
                     throw new RsfException(specMessage);
                 }
                 else
                 {
                     RsfException e = new RsfException("Rsf request submission error: unable to obtain credentials");
                     logError("RsfRequest.submit: credentials error", e,(short) 12554);
                     throw e;
                 }
             }
             else
             {
                 this.request.setOwningCredentials(credentials);
             }
         }
         else
         {
             // For the account requests, the credentials come from the request body
             if (requestBody instanceof ChangePasswordRequestBody)
             {
                 this.request.setOwningCredentials(((ChangePasswordRequestBody) requestBody).getCredentials());
             }
             else if (requestBody instanceof UpdateSystemRequestBody)
             {
                 this.request.setOwningCredentials(((UpdateSystemRequestBody) requestBody).getCredentials());
             }
         }
         // Ok, we can now submit the request to RBF...
         logInfo("BaseRsfRequest: submitting request " + this.request.getId() + " with description= " + this.request.getShortDescription(), null, (short) 12553);
         
         RbfRequestId rbfId = request.getIdentifier();
         
         try
         {
             // Set the request into the baseRsf's requests map
             // Otherwise the baseRsf might not have the request to tell us about the
             // state later
             
             baseRsf.addRequest(rbfId.toString(), rbfId);
             request.submit();
         }
         catch (Exception e)
         {
                // This undoes the addRequest above, so the map never keeps a request that RBF did
                // not accept.
                baseRsf.removeRequest(rbfId.toString());
                RsfException rsfException = new RsfException(e);
                logInfo("RsfRequest.submit error: " + e.getMessage(), e, (short) 12554); 
                throw rsfException;
         }

        // Update controller to run state machine
        baseRsf.requestChanged(BaseRemoteSupportFacility.REQUEST_SUBMITTED, this);
        Trace.trace(TRACE_MASKT, "<- submit()");
    }
    
    public void addRsfStatusListener(String rsfStatusListenerClassName,String eventIdentifier) throws IllegalArgumentException,IllegalStateException
    {
       if (rsfStatusListenerClassName == null || eventIdentifier == null)
       {
           throw new IllegalArgumentException("addRsfStatusListener null parameter");
       }
       String classTag = rsfStatusListenerClassName;
       Trace.trace (TRACE_MASKT,"-> BaseRsfRequest::addRsfStatusListener() with class:" + classTag + " for event=" + eventIdentifier);
       // Listeners can be added only before submit.
       if (getState() != 0)
       {
           throw new IllegalStateException("RsfRequest must be in STATE_NEW to add a listener");
       }
       try
       {
           //try to construct the Class.
           Object o = Class.forName(rsfStatusListenerClassName).newInstance();
           if (!(o instanceof RsfStatusListener))
           {
               logInfo("BaseRsfRequest.addRsfStatusListener: "+rsfStatusListenerClassName+" doesn't implement RsfStatusListener",null,(short) 12557);
               throw new IllegalArgumentException("Class "+rsfStatusListenerClassName+" doesn't implement RsfStatusListener");
           }
       }
       catch (Exception e)
       {
           logInfo("BaseRsfRequest.addRsfStatusListener: error constructing rsfStatusListenerClassName",e,(short) 12557);
           throw new IllegalArgumentException("RsfStatusListener class not constructed");
       }
       request.addStatusListener(eventIdentifier, rsfStatusListenerClassName);
       Trace.trace (TRACE_MASKT,"<- BaseRsfRequest::addRsfStatusListener()");
    }

    void setMachineName(RsfRequestBody rsfRb) 
    {
       // First, get the local NAU...
       byte[] nauByte;
       String nau;
       String netid;
       
       try
       {
          nauByte = SimServer.getSimServer().readSim(7);
 
          // Count the bytes up to the first zero or the end of the buffer
          int len = 0;
          // The name ends at the first zero byte or at the end of the buffer. For example, the
          // bytes {'A','B',0,0} give "AB". The bytes are decoded with the platform default
          // charset.
          while (len < nauByte.length && nauByte[len] != 0)
          {
            len++;
          }
          nau = new String(nauByte, 0, len);
       }
       catch (Exception e)
       {
          // If the NAU cannot be read, the console name is used instead.
          HMC hmc = HMC.getHMC();
          nau = hmc.getName();
       }
       
       // Now get the netid...
       try
       {
          byte[] netidByte = SimServer.getSimServer().readSim(6);

          // Same as above for the NETID
          int len = 0;
          while (len < netidByte.length && netidByte[len] != 0)
          {
               len++;
          }
          netid = new String(netidByte, 0, len);
       }
       catch (Exception e)
       {
          netid = "ZZZZZZZZ";
       }
       // The identifier is NETID.NAU; a dummy NETID is used when none can be read.
       rsfRb.putAttribute(MACHINE_NAME,netid + "." + nau);
    }

    public Set getHandlers()
    {
        // For now, we'll get all the phone servers to try to fulfill the request
        Set handlers = new HashSet();
        String[] hostnames = getPhoneServers();
        // If the server list cannot be read, this returns an empty set, not null.
        if (hostnames == null)
        {
            return handlers;
        }
        InetAddress iaddr = null;
        for (int i = 0; i < hostnames.length; i++)
        {
            
            Trace.trace(TRACE_MASKF,"BaseRsfRequest.getHandlers: processing " + hostnames[i]);
            try
            {
                iaddr = InetAddress.getByName(hostnames[i].trim());
            }
            catch (Exception e)
            {
                logInfo("BaseRsfRequest.getHandlers: exception trying to get inet address for " + hostnames[i], e, (short) 12554);
                // A hostname that cannot be resolved is skipped, so the set may be smaller than
                // the server list.
                continue;
            }
                MachineId machId = FcsServer.getFcsServer().getMachineId(iaddr);
            if (machId == null)
            {
                String machName = hostnames[i].trim();
                // Everything up to and including the first dot is dropped, so "a.b.c" becomes
                // "b.c". A name with no dot, or with its only dot at the end, is kept unchanged.
                int nameIndex = machName.indexOf(".");
                nameIndex++;
                if (nameIndex < machName.length())
                {
                    machName = machName.substring(nameIndex);
                }
                //
                // If we don't have a machine ID for this phone server, fake one
                // based on the local machine ID.
                //
                MachineId localId = FcsServer.getFcsServer().getLocalMachineId();
                // The substitute ID takes every field except the name and address from the local
                // machine ID.
                machId = new MachineId(machName, localId.getGroup(), localId.getVersion(), localId.getType(), localId.getFcsVersion(), new InetAddress[]{iaddr}, new boolean[]{true});
            }
            if (machId != null)
            {
                handlers.add(machId);
            }
            else
            {
                logInfo("BaseRsfRequest.getHandlers: no machine id for " + hostnames[i] + " with InetAddress=" + iaddr, null, (short) 12554);
            }
        }
        return handlers;
    }

    public static String[] getPhoneServers()
    {
        String phoneServerClass = "com.ibm.hwmca.z.rsf.RsfUtils";
        String phoneServerMethod = "getRegisteredPhoneServers";
        try
        {
            // The class is loaded by reflection. Any failure, including a return value that is not
            // a String[], is logged and yields null.
            Class implClass = Class.forName(phoneServerClass);
            Method factory = implClass.getDeclaredMethod(phoneServerMethod, null);
            Object returnVal = factory.invoke(null, null);
            Trace.trace(TRACE_MASKT, "<- BaseRsfRequest.getPhoneServers() Ok for " + phoneServerMethod);
            return (String[]) returnVal;
        }
        catch (Exception e)
        {
            logError("BaseRsfRequest.getPhoneServers() returning null, invocation of " + phoneServerMethod + " on " + phoneServerClass + " threw an exception.", e, (short) 12554);
        }
        return null;
    }

    public static CredentialStore getCredentialStoreImpl(RbfRequestType type)
    {
        // Returns null when no store is registered for this exact type and version, and submit
        // then skips the credential lookup.
        String storeName = (String) BaseRemoteSupportFacility.credentialStores.get(type);
        if (storeName == null)
        {
            return null;
        }
        Trace.trace (TRACE_MASKT,"-> BaseRsfRequest::getCredentialStoreImpl():" + storeName);
        return CredentialUtils.getCredentialStoreImpl(storeName);
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.rsf.RsfRequest#cancel()
     */
    public void cancel() throws IllegalStateException
    {
        Trace.trace(TRACE_MASKT, "-> cancel()");
        // The flag is set before delegating, so getState reports canceling even if the RBF cancel
        // throws.
        canceling = true;
        request.cancel();
        Trace.trace(TRACE_MASKT, "<- cancel()");
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.rsf.RsfRequest#getState()
     */
    public int getState()
    {
        // The RBF state must be one of 0, 4, 8, 12, 16 or 20, mapped to 0 through 5 (for example,
        // 12 becomes 3). Any other value makes get return null, and unboxing it throws
        // NullPointerException.
        int state = ((Integer) (stateMappings.get(new Integer(request.getState())))).intValue();
        //
        // Adjust the mapped state to reflect whether or not the
        // actual handling has begun.
        //
        if (state == 1 && handlingStarted)
        {
           //
           // We've begun processing
           //
           state = 2;
        }
        // A completed request reads as still in progress until setReporting(true). It reads as 3
        // if cancel was called, 2 if handling began, and 1 otherwise.
        if (state == 4 && !resultReporting)
        {
           //
           // If we're not being told to call the result processor yet,
           // understate the state a bit, depending on how far we've
           // gotten.
           //
           if (canceling)
           {
               state = 3;
           }
           else if (handlingStarted)
           {
               state = 2;
           }
           else
           {
               state = 1;
           }
        }
        return state;
    }

    public String getCallHomeServerName()
    {
        int state = getState();
        // No server name exists before handling or in mapped state 5.
        if ((state == 0) || ((state == 1)) || (state == 5))
        {
            return null;
        }
        else
        {
            MachineId machine = request.getHandlingMachine();
            if (machine == null)
            {
                Trace.trace(TRACE_MASKT,"getCallHomeServerName() null machineId for " + request.getIdentifier());
                return "unavailable";
            }
            InetAddress[] address = machine.getNicAddresses();
            // This assumes the handling machine has at least one NIC address.
            return machine.getName() + "(" + address[0].getHostAddress() + ")";
        }
    }

    public Date getSubmitDate()
    {
        return request.getInitiationTime();
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.rsf.RsfRequest#getBody()
     */
    public RsfRequestBody getBody()
    {
        return (RsfRequestBody) request.getBody();
    }

       /**
        * Used to indicate to the request that it should start calling
        * the result processor.
        *
        */
       public void setReporting(boolean reporting)
       {
          resultReporting = reporting;
       }
       
       /**
        * Marks the request as being handled and logs the handling machine.
        *
        */
       public void beginningHandling()
       {
           handlingStarted = true;
           // The flag is set before notifying the controller, so listeners that read getState see
           // the handling state.
           baseRsf.requestChanged(BaseRemoteSupportFacility.REQUEST_HANDLING, this);
           //
           // Log the beginning of handling here - centralized access
           //
           String[] substParms = new String[] {"",request.getOriginMachine().getName()};
           MachineId machine = request.getHandlingMachine();
           if (machine != null) {
              String address = RbfManager.getRbfManager().getIpAddress(machine);
              substParms[0] = machine.getName()+"("+address+")";
           }
           FrameworkEventText eventText = new FrameworkEventText((short) 734,substParms);
           new SystemEventLog(eventText, TRSF_OFFER).log();
       }
       
       private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "RsfRequest");
       private static MicrocodeLogAttributes infoLog = com.ibm.hwmca.fw.log.MicrocodeLogAttributes.INFO_LOG;
       private static MicrocodeLogAttributes infoLogDisplayError = new MicrocodeLogAttributes(false, false, true, true, true, true, false, MicrocodeLogAttributes.NO_RESTART);

       /**
        * Writes to trace and the framework log, adding the throwable when one is given.
        */
       private static void logInfo(String errorMsg, Throwable t, short errorId)
       {
               Trace.trace(TRACE_MASKF, errorMsg);
               FrameworkLog errLog;
               if (t != null)
                       {
                               Trace.trace(TRACE_MASKF, t);
                               errLog = new FrameworkLog(logInfo,errorId, t);
                       }
                       else
                       {
                               errLog = new FrameworkLog(logInfo,errorId);
                       }
                       errLog.add(errorMsg);
                       errLog.log(infoLog);
       }

       /**
        * Same as logInfo except for the log attributes used.
        */
       private static void logError(String errorMsg, Throwable t, short errorId)
       {
               Trace.trace(TRACE_MASKF, errorMsg);
               FrameworkLog errLog;
               if (t != null)
                       {
                               Trace.trace(TRACE_MASKF, t);
                               errLog = new FrameworkLog(logInfo,errorId, t);
                       }
                       else
                       {
                               errLog = new FrameworkLog(logInfo,errorId);
                       }
                       errLog.add(errorMsg);
                       errLog.log(infoLogDisplayError);
       }
}
