package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * <p>Tasklet component that fronts the Customer Notification Agent settings
 * component trees.</p>
 * 
 */
public class CustomerNotifyTasklet extends PanelTasklet {

    // Trace masks
    private static final String TRACE_MASKT = "FRTSKLTT";
    private static final String TRACE_MASKF = "FRTSKLTF";   
    private static final String TRACE_MASKD = "FRTSKLTD";

	/**
	 * <p>Default constructor.</p>
	 * 
	 */
	public CustomerNotifyTasklet()
	{
        super();
        Trace.trace(TRACE_MASKT, "<> CustomerNotifyTasklet.ctor()");
	}
	
	/**
	 * <p>This method is called by the framework to initialize the
	 * tasklet component.</p>
	 * <br>
	 */
	public void init() throws TaskletException
	{
    	Trace.trace(TRACE_MASKT, "-> CustomerNotifyTasklet.init()");  	
        super.init();
    	Trace.trace(TRACE_MASKT, "<- CustomerNotifyTasklet.init()");
	}
	
    /**
     * Ignores any <code>Throwable</code>s which occur in this tasklet.
     */
    public void logException(Throwable throwable) {
    }
    
	/**
	 * Dispatches the service request by carefully parsing it
	 * and generating appropriate response.
	 * 
	 * @param taskletRequest a tasklet service request.
	 * @param taskletResponse a tasklet service response.
	 * @throws TaskletException if any exception is raised.
	 */
    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) 
	    throws TaskletException {
        
		Trace.trace(TRACE_MASKT, "-> CustomerNotifyTasklet.service(), " +
		"request=" + taskletRequest + ", response=" + taskletResponse);
    
		// This is checked before the initial-request branch, so a request that is both initial and
		// canceled terminates instead of building the frame.
		if (taskletRequest.isDisposed() || taskletRequest.isCanceled()) {
			// Disposing means that this task will be permanently gone
			taskletResponse.terminate();
			
		} else if (taskletRequest.isInitialRequest()) {
			// Need to initialize this tasklet, create the notification frame with its two panels...
			Trace.trace(TRACE_MASKT, "CustomerNotifyTasklet service initial request");
	
			// Both panels use the mount point name "MountPoint". It must match the mount point
			// passed to the frame descriptor below.
			DisplayAreaDescriptorDelegate[] panelDescriptors = new DisplayAreaDescriptorDelegate[2];
			panelDescriptors[0] = new DisplayAreaDescriptorDelegate(
				"com.ibm.hwmca.p.sa.CustomerNotifyEmailTasklet", null);
			panelDescriptors[0].setMountPoint("MountPoint");
			panelDescriptors[1] = new DisplayAreaDescriptorDelegate(
				"com.ibm.hwmca.base.settings.snmp.SnmpTasklet", null);
			panelDescriptors[1].setMountPoint("MountPoint");
			
			/**
			 * Set the online HELP set & mapID
			 */
		    Properties props = new Properties();
			String helpset = "com/ibm/hwmca/p/sa/res/ServiceAgent.hs";
			String mapID = "com.ibm.hwmca.p.sa.res.ServiceAgent.CustomerNotificationEmail";
			// The key is "@" plus the data group name given to the frame descriptor,
			// "FrameDataGroup". The value joins the help set resource path and map ID as
			// "HELPSET:...;HELPID:...".
			props.put("@FrameDataGroup", "HELPSET:" + helpset + ";" + "HELPID:" + mapID);

			// Adding taskletId to the frame ID gives each tasklet instance a distinct frame ID.
			DisplayAreaDescriptorData descriptor = 
				new DisplayAreaDescriptorData("com.ibm.hwmca.p.sa.res.SaSnmpFrame", "FrameDataGroup",
					new FrameBean("CustomerNotifyFrameBean"),
	                new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.frametitle"),
					"SaSnmpFrame:" + taskletId, "MountPoint", props);
					
			taskletResponse.replace(descriptor, panelDescriptors);

		} else {

			// Any other request is only traced, and no call is made on the response.
			Trace.trace(TRACE_MASKT, "CustomerNotifyTasklet unknown request=" +
				taskletRequest + ", event=" + taskletRequest.getData("event"));
			
		}
		Trace.trace(TRACE_MASKT, "<- CustomerNotifyTasklet.service()");
    	}

}
