package com.ibm.hwmca.base.rcs.inconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;
import com.ibm.hwmca.fw.rcs.inconn.InboundConnectivityConstants;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

//=========================================================================
// This class represents a tasklet (process and data) for the Automatic
// Calling and Answering panel. It loads the inbound configuration data
// into the panel bean and stores the changed settings.
//
// This tasklet extends the PanelTasklet object, which provides the
// interface between the GUI and the Framework task.
//
//=========================================================================
public class AutoCallAnswerTasklet
	extends PanelTasklet implements InboundConnectivityConstants,
                                    AutoCallAnswerConstants
{
    //--- PRIVATE CONSTANTS
    // Define IDs to be used for trace and logging.
    private static final String TRACE_MASKT = "XRCSAATT";
    private static final String TRACE_MASKF = "XRCSAATF";
    private static final String TRACE_MASKD = "XRCSAATD";
    
    // This object contains information that is used to drive the 
    // Framework logging mechanism for this class.
    private static final FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo((byte) 85, "RCS-AutATskl");
    
    //--- PRIVATE VARIABLES
    // Inbound configuration data.
    private   InboundConfigData     inConfigData;
    // Tasklet request and response variables.
    private   String                taskletRequestId = toString();
    /**
     * Sequence part of ids from getUniqueTaskletRequestId. It is only read and incremented while
     * holding the lock on this. The base part, taskletRequestId, is this object's toString() taken
     * when the object is constructed.
     */
    private   int                   taskletRequestNum = 0;

    // Inbound configuration data beans.
    private AutoCallAnswerBean		autoCallAnswerBean;

    //=========================================================================    
    /**
     * Creates an new <code>AutoCallAnswerTasklet</code> object.
     * This object executes within an instance of Framework's task object.
     */
    public AutoCallAnswerTasklet()
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "<> AutoCallAnswerTasklet()");
    }//End public AutoCallAnswerTasklet()
    //=========================================================================    
    /**
     * Initializes an instance of this object. 
     * <p>
     * It is called only once during the lifetime of this
     * object. It must be called prior to calling the <code>service()</code>
     * method. The Framework calls the destroy method prior to removing this
     * object from active service.
     * </p>
     */
    public void init()
        throws TaskletException
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> init()");

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- init()");
    }//End public void init()
    //=========================================================================    
    /**
     * Releases this object's resources by calling the parent's destroy method.
     */
    public void destroy()
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> destroy()");

        super.destroy();

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- destroy()");
    }//End public void destroy()
    //=====================================================================    
    /**
     * Services a request within the task context. This method is called
     * by the back-end to service requests concurrently from the front-end 
     * and direct calls. It must not return until processing of the request
     * has completed and a response object is set within the response parameter.
     * 
     * @param   request     The PanelTaskletRequest object encapsulating the
     *                      information required to support processing of
     *                      the requestor's request.
     * @param   response    The PanelTaskletResponse object used to send the
     *                      response back to the front-end.
     * @exception TaskletException If an error occurs during the service.
     */
    public void service(
        PanelTaskletRequest request,
        PanelTaskletResponse response)
            throws TaskletException
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, 
            "-> service(" + request + ", " + response + ")");
        
		try {
			// The initial request builds the bean from the stored configuration and shows the
			// panel. Every later request comes from a panel action.
			if(request.isInitialRequest()) {
				// Instantiate the data beans.
				autoCallAnswerBean = new AutoCallAnswerBean();
				// The bean name matches the source the bean sets on the requests it posts.
				autoCallAnswerBean.setBeanName(BEAN_AUTO_CALL_ANSWER);
                
				// Obtain a reference to the InboundConfigManager object
				// used for managing the retrieval of configuration data.        
				InboundConfigManager inConfigMgr = 
					InboundConfigManager.getInboundConfigManager();

				// Retrieve the latest inbound configuration data.
				inConfigData = inConfigMgr.getInboundConfig();


				// The fetched configuration object is kept in inConfigData and changed in place on
				// commit. Any fields this panel does not edit are therefore stored back with the
				// values read here. A commit that arrives before an initial request finds
				// inConfigData null, and the resulting exception is rethrown as TaskletException.
				autoCallAnswerBean.setAutoCallAnswer(inConfigData.isAllowUnattendedService());
				autoCallAnswerBean.setModemPhoneNumber(inConfigData.getModemPhoneNumber());
				autoCallAnswerBean.setLoginName(inConfigData.getUnattendedUserName());
				autoCallAnswerBean.setPassword(inConfigData.getUnattendedPassword());
				// The stored password fills both entries, so the bean's match check passes when
				// the user leaves them unchanged.
				autoCallAnswerBean.setConfirmPassword(inConfigData.getUnattendedPassword());

                // Loads the initial data bean and panel.
                response.replace(ACA_AUIML, PANEL_AUTO_CALL_ANSWER, autoCallAnswerBean);
            
			}//End if(request.isInitialRequest())
			else { 
				// A disposed or canceled request ends the dialog without its data being read.
				if (!request.isDisposed() && !request.isCanceled()) {
					// Extract the request source.
					String source = (String) request.getData(KEY_SOURCE);
				   
					Trace.trace(TRACE_MASKF, "source=" + source);

					// A missing, empty or unknown source gets noAction and leaves the panel open.
					if (source == null || source.equals("")) {
						Trace.trace(TRACE_MASKF, "Unspecified source");
						response.noAction();
					}
					else if (source.equals(PANEL_AUTO_CALL_ANSWER)) {
						// Service the Automatic Call and Answer panel requests.
						serviceAutoCallAnswerPanel(request, response);
					} 
					else {
						Trace.trace(TRACE_MASKF, "Unknown source");
						response.noAction();
					} 
				} else {
					response.terminate();
				}
			}//End else - if(request.isInitialRequest())
		}//End - try
		catch(TaskletException te) {
			// TaskletException passes through unchanged, and every other exception is wrapped, so
			// callers only ever see TaskletException. On either path the exit trace below is
			// skipped.
			throw te;
		}//End catch(TaskletException te)
		catch(Exception e) {
			throw new TaskletException(e);
		}//End catch(Exception e)

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- service()");
    }//End public void service(PanelTaskletRequest, PanelTaskletResponse) 
    //=========================================================================
    //-------------------------------------------------------------------------
    /**
     * This method will be called whenever an exception is thrown from 
     * this tasklet's service method. It gives the implementing class the 
     * opportunity to log/trace the exception as is appropriate.
     * @param e The Throwable object that is passed into this method to
     *          log and/or trace.
     */
    public void logException(Throwable e)
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> logException(" + e + ")");
        
        // Log the caught exception in the persistent logs.
        FrameworkLog excLog = null;
        excLog = 
            new FrameworkLog(classLogInfo, RcsErrorIds.TASKLET_ERROR, e);        
        excLog.log();

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- logException()");
    }//End public void logException(Throwable e)   
    //=========================================================================    
    //-------------------------------------------------------------------------
    /**
     * Services change requests from the Automatic Call and answer panel.
     * 
     * @param   request     The PanelTaskletRequest object encapsulating the
     *                      information required to support processing of
     *                      the requestor's request.
     * @param   response    The PanelTaskletResponse object used to send the
     *                      response back to the front-end.
     * @exception TaskletException If an error occurs during the service.
     */
    private void serviceAutoCallAnswerPanel(
        PanelTaskletRequest request,
        PanelTaskletResponse response)
            throws TaskletException
    {
        //--- TRACE
        Trace.trace(TRACE_MASKT, "-> serviceAutoCallAnswerPanel()");

        // Extract the request command.
        String command = (String) request.getData(KEY_COMMAND);

        Trace.trace(TRACE_MASKF, "command=" + command);

        // A missing, empty or unknown command gets noAction, so the dialog stays open.
        if (command == null || command.equals("")) {
            Trace.trace(TRACE_MASKF, "Unspecified command");
            response.noAction();
        } 
		else if (command.equals(COMMAND_COMMIT)) {
            // Extract the configuration data bean.
            AutoCallAnswerBean bean =
                (AutoCallAnswerBean) request.getData(KEY_BEAN);

            // If the bean is not null then retrieve the configuration data in
            // order to store it.
            if (bean != null) {
                // Extract the configuration information.
                inConfigData.setAllowUnattendedService(bean.isAutoCallAnswer());
                // The confirmation password is not stored. The bean posts a commit only when both
                // entries match, so the single stored password is the value the user confirmed.
                inConfigData.setModemPhoneNumber(bean.getModemPhoneNumber());
                inConfigData.setUnattendedUserName(bean.getLoginName());
                inConfigData.setUnattendedPassword(bean.getPassword());
                
                // Obtain a reference to the InboundConfigManager object used 
                // for managing the saving of configuration data.        
                InboundConfigManager inConfigMgr = 
                    InboundConfigManager.getInboundConfigManager();
    
                // Store the latest inbound configuration data.
                inConfigMgr.setInboundConfig(inConfigData);
            }//End if (bean != null)

            // Terminate the dialog and send the response.
            response.terminate();           
        }//End else if (command.equals(COMMAND_COMMIT))
        else {
            Trace.trace(TRACE_MASKF, "Unknown command");
            response.noAction();
        }//End else - if (command == null || command.equals(""))

        //--- TRACE
        Trace.trace(TRACE_MASKT, "<- serviceAutoCallAnswerPanel()");
    }//End private void serviceAutoCallAnswerPanel(...)
    //=========================================================================
    //-------------------------------------------------------------------------
    /**
     * Creates and returns a connectivity unique request identifier string.
     *  
     * @return  The generated identifier object.     
     */
    private Object getUniqueTaskletRequestId() 
    {
        String id;
        
        // The increment and the read happen under one lock because service may run concurrently.
        // This gives each caller a distinct number, for example base-1 and then base-2. After
        // 2147483647 increments the int wraps, and the ids continue with negative numbers.
        synchronized (this) {
            StringBuffer buffer = new StringBuffer();
            
            buffer.append(taskletRequestId);
            buffer.append("-");
            buffer.append(++taskletRequestNum);
            
            id = buffer.toString();
        }//End synchronized (this)
        return id;
    }//End private Object getUniqueTaskletRequestId()   
    //=========================================================================    
}//End public class AutoCallAnswerTasklet ...
