package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Calendar;
import java.util.Date;

/**
 * The XMITServiceInfoTransmitTasklet is used to present a panel that
 * configures and triggers the transmission of service information.
 */
public class XMITServiceInfoTransmitTasklet extends PanelTasklet 
									   	implements ServiceAgentAttr {

	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";

	//********************************* Trace Literals *********************************
	private static final String CLASS_NAME = "[XMITServiceInfoTransmitTasklet] ";
	//********************************* Trace Literals *********************************

	/**
	 * PanelHandler is an inner abstract interface. For each panel presented 
	 * by a tasklet a handler is required. It must be able to service a 
	 * PanelTaskletRequest.
	 * @see com.ibm.hwmca.fw.tasklet.PanelTasklet
	 * @see com.ibm.hwmca.fw.tasklet.PanelTaskletRequest
	 */
     interface PanelHandler {
		public void service( PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse )
			throws TaskletException;
	}

	// initial window handler
	private PanelHandler mainPanelHandler = new PanelHandler() {
    	public void service( PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse ) 
    		throws TaskletException {

			// A disposed or canceled request ends the task instead of handling the event.
			if ( ! taskletRequest.isDisposed() && ! taskletRequest.isCanceled()) {
				TaskActionEvent evt = (TaskActionEvent)taskletRequest.getData("event");      
				String elementName  = evt.getElementName();

				Trace.trace(TRACE_MASKF, CLASS_NAME + "      event: " + evt );
				Trace.trace(TRACE_MASKF, CLASS_NAME + "elementName: " + elementName);

				// Element names are qualified, so only their suffix is compared.
				if (elementName.endsWith("SendButton")) {
					Trace.trace(TRACE_MASKF,
								CLASS_NAME + "<--> Got SendButton");
					try 
					{
						Schedulable schedulable = null;
						Trace.trace(TRACE_MASKF, CLASS_NAME +
									"Start Service Agent SchedOps");
									   
						Calendar now = Calendar.getInstance();

						// Runs once, starting now. The interval is 20 * 60 * 1000 = 1,200,000 ms,
						// and with a count of 1 it never separates two runs.
						Schedule schedule = new Schedule(
						    now.getTime(), // when to execute the operation' first time
							20 * 60 * 1000,   // interval of 20 minutes (in ms).
							1,     // execute operation 1 time.
							1 );        // priority.

						// create Schedulable to execute
						schedulable = new ESAXmitServiceInfoSchedulable();
										
						// create ScheduledOperation
						OperationTarget target = HMC.getHMC();
						ScheduledOperation schedop = new ScheduledOperation(
						    target, schedulable, schedule, new ESAbatchXmitImmed() );
						// add ScheduledOperation to list of schedule operations
						target.getScheduler().addScheduledOperation(schedop);
						   
					} catch( Throwable t ) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "caught exception:");
						Trace.trace(TRACE_MASKF, t);
						taskletResponse.noAction();
						return;
					}

					showMessageBox(true,
								   new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"),
								   new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA0000E"),
								   MsgType.INFORMATION_MESSAGE,
								   new LocalizableText[]{
								      new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages","Ok.button")
								   }
					);

					taskletResponse.noAction();
				} else

				if (elementName.endsWith("SendPM")) {
					Trace.trace(TRACE_MASKF,
								CLASS_NAME + "<--> Got SendPM");

					// The immediate PM send goes through ServiceAgentUtils instead of building the
					// Schedule inline as SendButton does.
					if (ServiceAgentUtils.scheduleXmitPMImmed(new ESAbatchXmitPMImmed()) != 0) {
						taskletResponse.noAction();
						return;
					}

					showMessageBox(true,
							 new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"),
							 new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA00013"),
							 MsgType.INFORMATION_MESSAGE,
							 new LocalizableText[]{
								new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages","Ok.button")
							 }
					);
					taskletResponse.noAction();		   
				} else

				if (elementName.endsWith("OKButton")) {
					// A "bean" entry is attached only when OK is pressed, by either panelAction or
					// parentalAction.
					XMITServiceInfoTransmitPanelBean siPB = 
						(XMITServiceInfoTransmitPanelBean)taskletRequest.getData("bean");

					Trace.trace(TRACE_MASKF, CLASS_NAME + 
								"  Frequency: " + siPB.getFrequency() );
					Trace.trace(TRACE_MASKF, CLASS_NAME +
								"       Time: " + siPB.getTime() );
					Trace.trace(TRACE_MASKF, CLASS_NAME +
								"XmitSetting: " + siPB.isXmitScheduleSetting());

					Trace.trace(TRACE_MASKF, CLASS_NAME + 
								"PMFrequency: " + siPB.getPMFrequency() );
					Trace.trace(TRACE_MASKF, CLASS_NAME +
								"     PMTime: " + siPB.getPMTime() );
					Trace.trace(TRACE_MASKF, CLASS_NAME +
								"  PMSetting: " + siPB.isXmitPMSetting());

					//***********************************************************************
					// Store the settings and pass them to the Scheduler. 
					//***********************************************************************
					ServiceAgentUtils.setExecutionSetting(siPB.isXmitScheduleSetting());
					// The settings are persisted before the scheduled operations are rebuilt, even
					// when scheduling is switched off.
					ServiceAgentUtils.setExecutionFrequency(siPB.getFrequency());
					
					int freq = siPB.getFrequency();
					
					Calendar cal = siPB.getTime();
					// The Calendar becomes an absolute instant in epoch milliseconds, date
					// included, and that same instant is used as the start of the schedule below.
					java.util.Date date = cal.getTime(); 
					long ExecutionTimeOfDay = date.getTime();//milliseconds since January 1, 1970 UTC.
					ServiceAgentUtils.setExecutionTimeOfDay(ExecutionTimeOfDay);

					ServiceAgentUtils.setPMExecutionSetting(siPB.isXmitPMSetting());
					ServiceAgentUtils.setPMExecutionFrequency(siPB.getPMFrequency());
					
					int PMfreq = siPB.getPMFrequency();

					Calendar PMcal = siPB.getPMTime();
					// If no PM time was set, the PM schedule falls back to the instant of the main
					// transmit time.
					java.util.Date PMdate = (PMcal != null) ? PMcal.getTime() : cal.getTime();
					long PMExecutionTimeOfDay = PMdate.getTime();//milliseconds since January 1, 1970 UTC.
					ServiceAgentUtils.setPMExecutionTimeOfDay(PMExecutionTimeOfDay);
					
                    // Remove existing ESA scheduled operations
					ServiceAgentUtils.removeScheduledOps("ESAbatchXmitPMSched");

					if( siPB.isXmitPMSetting() ) {
						// Schedule new ESA operations with new intervals
						ServiceAgentUtils.scheduleXmitPMSched( new ESAbatchXmitPMSched(), PMdate, PMfreq );						
					}

					// Remove existing ESA scheduled operations
					ServiceAgentUtils.removeScheduledOps("ESAbatchXmitSched");
																				
					if( siPB.isXmitScheduleSetting() ) {
						// Schedule new ESA operations with new intervals
						ServiceAgentUtils.scheduleXmitSched( new ESAbatchXmitSched(), date, freq );
					}
	   
					taskletResponse.noAction();
				} else {
					taskletResponse.noAction();
				}
			}else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "Terminating the task" );      
				taskletResponse.terminate();
			}
		} // end service() of inner class
	};

	// current panel processor
	private PanelHandler currentPanel = mainPanelHandler;

	/**
	* Creates a new XMITServiceInfoTransmitTasklet object.
	*/
	public XMITServiceInfoTransmitTasklet() {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ".init");
	}

	/**
	 * An overridden method - for logging purposes; does nothing.
	 * @param throwable The exception.
	 */
	public void logException(Throwable throwable) {
	}

	/**
	 * Service a display request from a UI task director.
	 * The UITransaction will carry type and data if any, which
	 * should be appropriate for this tasklet.
	 * @param taskletRequest the tasklet request.
	 * @param taskletResponse the tasklet response.
	 * @exception com.ibm.hwmca.fw.tasklet.TaskletException
	 */
	public void service(	PanelTaskletRequest taskletRequest,
						PanelTaskletResponse taskletResponse ) 
	throws TaskletException {

		// The initial request builds the bean from the persisted settings and delivers the panel.
		// All later requests carry panel events.
		if( taskletRequest.isInitialRequest()) {
			// Bean for data to reach the Panel
			XMITServiceInfoTransmitPanelBean siPB = new XMITServiceInfoTransmitPanelBean();
		
			long ExecutionTimeOfDay = ServiceAgentUtils.getExecutionTimeOfDay();
			Calendar cal = Calendar.getInstance();
			// The stored value is epoch milliseconds, and the Calendar restores the full instant
			// that the OKButton branch saved.
			cal.setTime( new Date( ExecutionTimeOfDay ) ); 
			siPB.setTime( cal );
            // utm is still null here, so this setter changes no controls. setControls() queues
            // their state instead.
            siPB.setXmitScheduleSetting( ServiceAgentUtils.getExecutionSetting() );
            siPB.setFrequency( ServiceAgentUtils.getExecutionFrequency() );

			Trace.trace(TRACE_MASKF, "siPB.getFrequency: " + siPB.getFrequency() );
								   
			long PMExecutionTimeOfDay = ServiceAgentUtils.getPMExecutionTimeOfDay();
			Calendar PMcal = Calendar.getInstance();
			PMcal.setTime( new Date( PMExecutionTimeOfDay ) ); 
			siPB.setPMTime( PMcal );
            siPB.setXmitPMSetting( ServiceAgentUtils.getPMExecutionSetting() );
            siPB.setPMFrequency( ServiceAgentUtils.getPMExecutionFrequency() );
								   
			Trace.trace(TRACE_MASKF, "siPB.getPMFrequency: " + siPB.getPMFrequency() );
								   
			siPB.setBeanName("XMITServiceInfoTransmitPanelBean");
			// setControls() must run before the bean is delivered, so that the queued control
			// states exist when prepare() replays them.
			setControls(siPB);
			// Check the service agent's initial heartbeat
			ServiceAgentUtils.checkInitialHeartbeat();

			// set the new bean property for the tasklet to deliver.
			taskletResponse.replace( "com.ibm.hwmca.p.sa.res.ServiceAgent", "XMITServiceInfoTransmit", siPB );
		} else {
			currentPanel.service(taskletRequest, taskletResponse);
		}
	}
	
	/**
	 * The enabled state is taken from ServiceAgentUtils, the same source the bean was just loaded
	 * from, so the controls match the checkboxes.
	 */
	private static void setControls(XMITServiceInfoTransmitPanelBean siPB)
	{
	  if( ServiceAgentUtils.getExecutionSetting() ) {
	  	siPB.enableControl("Frequency");
	  	siPB.enableControl("Time");
	  } else { 
	  	siPB.disableControl("Frequency");
	  	siPB.disableControl("Time");
	  }
	  
	  if(  ServiceAgentUtils.getPMExecutionSetting() ) {
	  	siPB.enableControl("PMFrequency");
	  	siPB.enableControl("PMTime");
	  } else { 
	  	siPB.disableControl("PMFrequency");
	  	siPB.disableControl("PMTime");
	  }
	  
	  // Asks for selection notification on the two setting controls, so that changing them reaches
	  // the bean while the panel is open.
	  siPB.notifySelection("XmitPMSetting");
	  siPB.notifySelection("XmitScheduleSetting");
	}
	
	
}
