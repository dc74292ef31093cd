package com.ibm.hwmca.base.authcode;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.Translator;
import com.ibm.ui.framework.TaskActionEvent;

/**
 *
 *	Tasklet class for the AuthInternalCodeChange dialog. This tasklet creates the
 *  PanelBean and opens the dialog with the passed elements.
 *
 */
public class AuthInternalCodeChangeTasklet extends HwmcaPanelTasklet
    implements ProgressEndedListener, AuthInternalCodeChangeErrorIds
{
	private static final String TRACE_MASKT= "XMCMACMT";
	private static final String TRACE_MASKF= "XMCMACMF";
	private static final String TRACE_MASKD= "XMCMACMD";

    // the authorize Internal Code Change auiml
    private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.authcode.res.AuthInternalCodeChangeRes";

    // the authorize Internal Code Change panel id
    private static final String AUTHCODE_PANEL = "AuthInternalCodeChangePanel";

    // the saved disable request value
	private Boolean disableRequest;

    // the saved task name
    private LocalizableText taskName;

    /**
     * Set by ExecuteSave and cleared by progressEnded, both under the tasklet's monitor.
     */
    private boolean waitOnInProgressOkButton;


    /**
     * default constructor of the AuthInternalCodeChangeTasklet.
     */
    public AuthInternalCodeChangeTasklet()
    {
      Trace.trace(TRACE_MASKT, "<> AuthInternalCodeChangeTasklet() constructor");
    }


	/**
     * service takes the following actions...
     *    Tasklet Initial Request: creates and bean class and opens the dialog.
     *    Tasklet Handle Request: processes the 'SaveButton' by setting up a
     *                            'in progress' window while starting a thread
     *                            to performn the execute on the authorize
     *                            Internal Code Change task. After the 'in progress'
     *                            window completes, the tasklet terminates.
     *
     * @exception com.ibm.hwmca.fw.tasklet.TaskletException
     */
    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
        throws TaskletException
    {
      Trace.trace(TRACE_MASKT, "-> AuthInternalCodeChangeTasklet.service()");

      try
      {
        if (taskletRequest.isInitialRequest())
        {
            // the tasklet terminates explicitly
            setExplicitTerminate(true);

            // Create the Authorize Internal Code Change bean
            AuthInternalCodeChangeBean authInternalCodeChangeBean =
                new AuthInternalCodeChangeBean(AUTHCODE_PANEL);

            // set task name from Task UIInfo class (unlocalized)
            Task task = this.getTask();
            // Kept for the save thread, which uses it for the progress window title and id.
            taskName = task.getUIInfo().getUnlocalizedName();

            // A true value starts the panel with internal code changes not authorized. The bean
            // compares against it to detect changes on cancel.
            boolean hmcDisabled = BaseTower.getBaseTower().isUpdatingDisabled();
            authInternalCodeChangeBean.setInitialAuthorizeDisabled( hmcDisabled );

            // get the local server type value and pass to bean

            byte[] xcpxStatus =  SimServer.getSimServer().readSim(5);
		    // Only the first byte of sim 5 is read: 1 selects SE, 5 selects TKE, and any other
		    // value selects HMC. The bean therefore never gets a null location.
		    if (xcpxStatus[0] == 1) {
			authInternalCodeChangeBean.setServerRuntimeLocation( AuthInternalCodeChangeBean.SE_SERVER );
		    } else if (xcpxStatus[0] == 5) {
                authInternalCodeChangeBean.setServerRuntimeLocation( AuthInternalCodeChangeBean.TKE_SERVER );
            } else {
			authInternalCodeChangeBean.setServerRuntimeLocation( AuthInternalCodeChangeBean.HMC_SERVER );
		    } 



            // Stuff the bean into the tasklet response
            taskletResponse.replace(AUIML_FILE_NAME, AUTHCODE_PANEL,
                authInternalCodeChangeBean);
        }
        else if (taskletRequest.isDisposed() || taskletRequest.isCanceled())
        {
          taskletResponse.terminate();
        }
        else
        {
            // If terminate is true, just do it.
            if ( taskletRequest.getData("Terminate") != null ) {

                Trace.trace(TRACE_MASKF, "Tasklet terminate() after function performed" );
                taskletResponse.terminate();

            } else {  // else no terminate

				// determine the requested panel action
    	        TaskActionEvent event =
            	    (TaskActionEvent) taskletRequest.getData("event");
        	    // Terminate requests carry no "event", which is why they are handled before event
        	    // is read here.
        	    Trace.trace(TRACE_MASKF, "event is: "+event.getElementName() );

	            if(event.getElementName().equals("SaveButton")) {

        	        // handle a save button request

            	    Trace.trace(TRACE_MASKF, "Tasklet Save Button processing" );

					// get the disable request value from the task request
                    disableRequest = (Boolean)taskletRequest.getData("RequestDisable");

					// first remove the Authorize Internal Code Change panel
				    taskletResponse.dispose(AUTHCODE_PANEL);

                    // Startup the execute save thread.
                    ExecuteSave executeSave = new ExecuteSave();
                    // Runs the save off the request thread so service returns at once. The thread
                    // is a daemon so it does not keep the JVM alive, and it is named so it can be
                    // found in traces.
                    Thread  executeSaveThread = new Thread(executeSave);
                    executeSaveThread.setDaemon(true);
                    executeSaveThread.setName("authcodeExecuteSaveThread");
                    executeSaveThread.start();
	            } else if(event.getElementName().equals("CancelButton")) {
					Trace.trace(TRACE_MASKF, "doing a cancel (terminate) on only panel");
					taskletResponse.terminate();

	            } else {
					Trace.trace(TRACE_MASKF, "doing a no action");
					taskletResponse.noAction();
				
				}  // endif event name equal
			}  // endif no terminate
		} // endif not InitialRequest, not disposed, and not canceled
      }
      catch (Exception e)
      {
        Trace.trace(TRACE_MASKF, "Exception during AuthInternalCodeChangeTasklet.service(): "+e );
		// log diagnostic to trace file
        Trace.trace(TRACE_MASKF, "The Stack Trace is as follows:");
        Trace.trace(TRACE_MASKF, e);
        Trace.trace(TRACE_MASKF, "End of Stack Trace");

        // A TaskletException is rethrown as is, which avoids wrapping it twice; anything else is
        // wrapped.
        if (e instanceof TaskletException) {
          throw (TaskletException)e;
        }
        else {
          throw (new TaskletException(e));
        }
      }

      Trace.trace(TRACE_MASKT, "<- AuthInternalCodeChangeTasklet.service()");
    }

    /**
     *  logException takes a Throwable exception and generates the HWMCA log message
     *  for the exception.
     *
     *  @param throwable the exception to be reported
     *
     */
    public void logException(Throwable throwable)
    {
      Trace.trace(TRACE_MASKT,"-> AuthInternalCodeChangeTasklet.logException()");

      Trace.trace(TRACE_MASKT,"processing exception: " + throwable);

      // Take the throwable and log an HWMCA exception event
      FrameworkLog frameworkLog = new FrameworkLog( LOGINFO, (short) 2320,
                        throwable);
      frameworkLog.log();

      Trace.trace(TRACE_MASKT,"<- AuthInternalCodeChangeTasklet.logException()");
    }

    /**
     *  Signal the AuthInternalCodeChangeTasklet that the progress has ended.
     *
     *  @param id the progress id.
     *
     */
    public void progressEnded( String id )
    {
      Trace.trace(TRACE_MASKT,"-> AuthInternalCodeChangeTasklet.progressEnded()");
      synchronized( this )
      {
        waitOnInProgressOkButton = false;
        notifyAll();
      }

      Trace.trace(TRACE_MASKT,"<- AuthInternalCodeChangeTasklet.progressEnded()");
    }

   /**
    * Sleeps for a specified amount of time.  The thread does not
    * lose any CPU cycles over this call.
    * @param time int amount of time to sleep in milliseconds.
    */
   public static void bdvSleep(int time)
   {
     Trace.trace(TRACE_MASKT, "-> AuthInternalCodeChangeTasklet.bdvSleep()") ;
     // Loops until the full time has passed, since sleep may wake early and interrupts are
     // ignored. Example: 8000 ms is asked, the thread wakes after 3000, so it sleeps again for
     // 5000.
     while (time > 0)
     {
        long start= System.currentTimeMillis();
        try
        {
           Thread.currentThread().sleep(time); //might not sleep full time.
        }
        catch (InterruptedException pie){}
        time -= (System.currentTimeMillis() - start);
     }
   Trace.trace(TRACE_MASKT, "<- AuthInternalCodeChangeTasklet.bdvSleep()") ;
   }

	private class ExecuteSave implements Runnable
    {
        public void run()
        {
            Trace.trace(TRACE_MASKF, "-> AuthInternalCodeChangeTasklet.ExecuteSave.run()");
	        try
	        {

				Trace.trace(TRACE_MASKF, "about to enter synchronized block in ExecuteSave.run()");
				// Held for the whole save, including the dwell and execute. progressEnded
				// synchronizes on the same object, so it blocks until wait() below releases the
				// monitor.
				synchronized( AuthInternalCodeChangeTasklet.this )
                {
                    // audit log the authorize internal code changes request
                    systemEvent();

					// create the util class
					AuthInternalCodeChangeUtil authInternalCodeChangeUtil = new AuthInternalCodeChangeUtil();

		            // Call the util class for the progress data
					ProgressData[] progressData = authInternalCodeChangeUtil.getProgressData();
					// The progress id is the unlocalized task name key. The same id starts and
					// ends the progress and is passed to execute.
					String progressId = new String(taskName.getKey());

					// Get the PanelTaskletProgress Listener
			        PanelTaskletProgressListener progListener = new PanelTaskletProgressListener( AuthInternalCodeChangeTasklet.this  );
					long duration = 180;
				    LocalizableText inProgressText = new LocalizableText( "com/ibm/hwmca/fw/res/common", "progress.in_progress" );
				    ProgressStartEvent progressStartEvent = new ProgressStartEvent(
			    			taskName,
		    				progressData,
	    					duration,
    						inProgressText,
							progressId,
								// -- progress id
						(ProgressCancelListener) null,
								// no cancel listener
							AuthInternalCodeChangeTasklet.this
					 			// progress ended listener
						);

			        progListener.startProgress( progressStartEvent );
	 				// The dwell happens while still holding the monitor, so execute starts no
	 				// sooner than 8 seconds after startProgress.
	 				bdvSleep(8000); // dwell 8 seconds
	        		authInternalCodeChangeUtil.execute(disableRequest,progressId,AuthInternalCodeChangeTasklet.this,presentationTaskParms);

					// Must be true before endProgress is called. Setting it afterwards could
					// overwrite the false written by progressEnded and leave the loop below
					// waiting forever.
					waitOnInProgressOkButton = true;
					progListener.endProgress( new ProgressEndEvent( progressId ));

					// wait for OK button on the Progress window
			        while( waitOnInProgressOkButton )
				    {
						try
                        {
                            Trace.trace(TRACE_MASKF, "wait on In Progress window to be dismissed" );
							// wait() gives up the monitor so progressEnded can clear the flag. The
							// loop rechecks the flag after every wakeup or interrupt, so only the
							// flag ends the wait.
							AuthInternalCodeChangeTasklet.this.wait();
							Trace.trace(TRACE_MASKF, "wait on In Progress window signal received" );
                        }
                        catch( InterruptedException intexc )
                        {
                        }
			        }
				 	// fall through to post terminate back to the tasklet
	           	} // end synchronized block
	        }
            catch( Exception e)
            {
				// trace this exception
                Trace.trace(TRACE_MASKF, "AuthInternalCodeChangeTasklet.ExecuteSave.run() Exception = "+e );

				// log the stack trace to the hwmca trace file
                Trace.trace(TRACE_MASKF, "The Stack Trace is as follows:");
                Trace.trace(TRACE_MASKF, e);
                Trace.trace(TRACE_MASKF, "End of Stack Trace");

				// Logged only; the save is not retried, and the code below still posts Terminate.
				HException hException = new HException(e);
	            FrameworkLog exceptionLog = new FrameworkLog( LOGINFO, (short) 2323, hException );
	            exceptionLog.log();
			}

			// Reached whether or not the save succeeded, so the tasklet is always asked to
			// terminate. The request carries no "event".
			try
			{
	            // Post request to terminate the tasklet
	            PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("Terminate", Boolean.TRUE );


				Trace.trace(TRACE_MASKD, "about to postRequest() for Terminate");
				AuthInternalCodeChangeTasklet.this.postRequest(null,request);
			}
            catch (TaskletException te)
            {
				Trace.trace(TRACE_MASKF, "postRequest() Exception during AuthInternalCodeChangeTasklet.ExecuteSave.run(): "+te );

                Trace.trace(TRACE_MASKF, "The Stack Trace is as follows:");
                Trace.trace(TRACE_MASKF, te);
                Trace.trace(TRACE_MASKF, "End of Stack Trace");

				HException hException = new HException(te);
				FrameworkLog exceptionLog = new FrameworkLog( LOGINFO, (short) 2322, hException );
				exceptionLog.log();

                // If even the Terminate request cannot be posted, the tasklet is ended abnormally
                // so it is not left running.
                AuthInternalCodeChangeTasklet.this.abnormalTerminate();
			}

			Trace.trace(TRACE_MASKF, "<- AuthInternalCodeChangeTasklet.ExecuteSave.run()");
        }

        public void systemEvent()
        {
            Trace.trace(TRACE_MASKF, "-> AuthInternalCodeChangeTasklet.ExecuteSave.systemEvent()");

            try
            {
				// disableRequest must be non-null here, and the bean always sends it on save. Slot
				// 0 holds the enable or disable text and slot 3 the userid. Slots 1 and 4 both
				// take the trimmed sim 7 value, and slots 2 and 5 the sim 6 value.
				String[] substitution = new String[6];
			    // get request disable option text for log
				if (disableRequest) {
					LocalizableText localizableText = new LocalizableText(
                    	BaseTextBundle.getBundleName(), "aicc.disable.text");
					substitution[0] = localizableText.toString();

				} else {  // else enable request disable option
					LocalizableText localizableText = new LocalizableText(
                    	BaseTextBundle.getBundleName(), "aicc.enable.text");
					substitution[0] = localizableText.toString();
				} // endif enable request disable
    			String tempString = new String();
				SimServer simServer = SimServer.getSimServer();        				
				byte[] hmcNau = simServer.readSim(7);
	        	tempString = Translator.fromAsciiz(hmcNau);
	        	substitution[1] = substitution[4] = tempString.trim();
				byte[] hmcNetid = simServer.readSim(6);
	        	tempString = Translator.fromAsciiz(hmcNetid);
	        	substitution[2] = substitution[5] = tempString.trim();
				UserContext userContext = UserContext.getCurrentUserContext();
				substitution[3] = "userid(" + userContext.getUserid() + ")";
                FrameworkEventText frameworkEventText = new FrameworkEventText((short) 865,
					substitution);

                String eventName = "AUTHCODE";
                SystemEventLog systemEventLog = new SystemEventLog(
                    frameworkEventText, eventName);
                systemEventLog.log();
            }
            catch (HException hException)
            {
                // log a diagnostic warning to Hwmca log file
                Trace.trace(TRACE_MASKF,
                    "Exception occurred in AuthInternalCodeChangeTasklet.ExecuteSave.systemEvent().");
                // Only HException is absorbed, so a failed audit entry still lets the save go on.
                // Other exceptions reach run's handler and skip execute.
                FrameworkLog frameworkLog = new FrameworkLog( LOGINFO, (short) 2321, hException );
                frameworkLog.log();
            }

			Trace.trace(TRACE_MASKF, "<- AuthInternalCodeChangeTasklet.ExecuteSave.systemEvent()");
        }
	} //End ExecuteSave
}
