package com.ibm.hwmca.base.authcode;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The AuthInternalCodeChange Bean Class provides the ability to
 * enable or disable the authorization of Internal Code Changes.
 *
 *
 */

public class AuthInternalCodeChangeBean extends PanelBean implements AuthInternalCodeChangeErrorIds
{
	private static final String TRACE_MASKT= "XMCMACMT";
	private static final String TRACE_MASKF= "XMCMACMF";
	private static final String TRACE_MASKD= "XMCMACMD";

	/**
	 * Mirrors the panel's NotAllowInstallToggle. It is compared with initialAuthorizeDisabled to
	 * detect a change on cancel.
	 */
	private boolean m_bNotAllowInstallToggle; // True = Enable Not Allow Install, false= Disable
	private boolean initialAuthorizeDisabled;
	private String serverRuntimeLocation;

	public static final String HMC_SERVER = "HMC";
	public static final String SE_SERVER  = "SE";
	public static final String TKE_SERVER = "TKE";

	/**
	 * Constructor Method.
	 * @param name - Unique role name used to recognize this and other beans.
	 */
	public AuthInternalCodeChangeBean(String name)
	{
      Trace.trace(TRACE_MASKT, "<> AuthInternalCodeChangeBean() ctor") ;
		this.setBeanName(name);
	}


	/**
	 * accessMethod
	 * @return boolean
	 */
	public boolean isInitialAuthorizeDisabled() {
		return initialAuthorizeDisabled;
	}


	/**
	 * accessMethod
	 * @return String
	 */
	public String getServerRuntimeLocation() {
		return serverRuntimeLocation;
	}

	public boolean isNotAllowInstallToggle() {

		return m_bNotAllowInstallToggle;
	}


	/**
	 * mutatorMethod
	 * @param disabled boolean
	 */
	public void setInitialAuthorizeDisabled(boolean disabled) {
		initialAuthorizeDisabled = disabled;
	}

	/**
	 * mutatorMethod
	 * @param location String
	 */
	public void setServerRuntimeLocation(String location) {
		serverRuntimeLocation = location;
	}

	public void setNotAllowInstallToggle(boolean notAllow) {

		m_bNotAllowInstallToggle = notAllow;
	}

	/**
	 * verifyChanges
	 *
	 *
	 */
	public void verifyChanges()
	{
		Trace.trace(TRACE_MASKT, "<> AuthInternalCodeChangeBean.verifyChanges()" );

	}


	/**
	 * save
	 *
	 *
	 */
	public void save()
	{
	}


	/**
	 * load
	 *
	 *
	 */
	public void load()
	{
		Trace.trace(TRACE_MASKT, "-> AuthInternalCodeChangeBean.load()");
		// load always starts unchecked, and prepare then replaces the value with the initial
		// state.
		m_bNotAllowInstallToggle = false;
		Trace.trace(TRACE_MASKT, "<- AuthInternalCodeChangeBean.load()");
	}


	/**
	 * prepare
	 *
	 *
	 */
	public void prepare()
	{
		Trace.trace(TRACE_MASKT, "-> AuthInternalCodeChangeBean.prepare()");

		// initialize the request disable button
		m_bNotAllowInstallToggle = initialAuthorizeDisabled;
		if ( initialAuthorizeDisabled == false ) {
			Trace.trace(TRACE_MASKF, "Authorize Internal Code Changes is inititally ENABLED");
		} else {
			Trace.trace(TRACE_MASKF, "Authorize Internal Code Changes is inititally DISABLED");
		}

		// serverRuntimeLocation must be set first or equals throws; the tasklet sets it before
		// handing the bean over. An HMC location changes no caption and keeps the panel's default
		// text.
		if ( serverRuntimeLocation.equals(SE_SERVER) ) {
			userTaskManager.setCaptionText("MessageLabel",
				new LocalizableText( BaseTextBundle.getBundleName(),
					"aicc.console.se.text").toString());
		} else if ( serverRuntimeLocation.equals(TKE_SERVER) ) {
			userTaskManager.setCaptionText("MessageLabel",
				new LocalizableText( BaseTextBundle.getBundleName(),
					"aicc.console.tke.text").toString());
		}

		Trace.trace(TRACE_MASKT, "<- AuthInternalCodeChangeBean.prepare()");

	}


	/**
	 * Passes a TaskActionEvent node object (which contains information
	 * including the element name) to this PanelBean. UIFW sends any
	 * events here only when the associated <action> element has its
	 * broadcastEvent attribute set to true. You are responsible for
	 * then taking the appropriate steps to process the event as
	 * defined by your task.
	 * @param evt com.ibm.ui.framework.TaskActionEvent
	 */
	public void panelAction(TaskActionEvent evt)
	{
		try
		{
			//get a handle to the action command
			String command = evt.getActionCommand();
			UserTaskManager utm = (UserTaskManager)evt.getSource();

			// need to save the request disable radio button
			utm.storeElement("NotAllowInstallToggle");

			Trace.trace(TRACE_MASKT, "-> AuthInternalCodeChangeBean.panelAction() for command: ["+command+"].");

			//handle the cancel action command...
			if (command.equals("CancelButton") ||
			    command.equals("CANCEL"))
			{
				// need to do cancel processing
				Trace.trace(TRACE_MASKF, "doing cancel button processing");

				IllegalUserDataException iuExc = null;
				// Check if the panel data has changed.
		        if ( m_bNotAllowInstallToggle != initialAuthorizeDisabled) {
					    // Panel data has changed.
					Trace.trace(TRACE_MASKF, "User changed the data.");
		        	LocalizableText authInternalCodeChangeTitle = new LocalizableText( BaseTextBundle.getBundleName(), "aicc.title");
		            LocalizableText[] options = { CommonMsgInterface.YES_BUTTON, CommonMsgInterface.NO_BUTTON };
		            try
		            {

						Trace.trace(TRACE_MASKF, "Display message 'Data has changed, Are you sure you want to cancel?'");
			        	LocalizableText result = CommonMsgApp.showMessageBox( utm,
			        				authInternalCodeChangeTitle,
			        				new BaseMessageText("AICC.CANCEL.CONFIRM.MSG"),
			        				null,
			                        options);
						if (result.equals(CommonMsgInterface.NO_BUTTON)) {
						 	iuExc = new IllegalUserDataException();
						 	iuExc.setFailingElement("NotAllowInstallToggle");
						}
		            }
		            catch( HException exc )
		            {
						Trace.trace(TRACE_MASKF, "HException thrown by CommonMsgApp." );
						// Rethrown to the generic handler below, which logs it and asks the
						// tasklet to terminate.
						throw exc;
		            }

				} else {
					Trace.trace(TRACE_MASKD, "Handler: Panel data did not change." );
				}

				// Thrown only when the user answered No. The failing element points back at the
				// toggle, and nothing is posted to the tasklet.
				if ( iuExc != null ) {
      				 throw iuExc;
				}
				// if iuExc is null, fall through to post request to tasklet.
				PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("event", evt);
				this.postTaskletRequest(request);
				Trace.trace(TRACE_MASKF, "Post Cancel request");

			}
			else if (command.equals("SaveButton"))
			{
				// need to do save processing
				Trace.trace(TRACE_MASKF, "doing save button processing");

				// Boxed because request data holds objects. The tasklet reads it back as
				// "RequestDisable" and unboxes it for the audit text.
				Boolean requestDisable = new Boolean(this.isNotAllowInstallToggle() );
				Trace.trace(TRACE_MASKF, "requestDisable =" + requestDisable);

				// set up and post tasklet request...
				PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("event", evt);
				request.setData("RequestDisable", requestDisable);
				this.postTaskletRequest(request);
			} else if (command.equals("ResetButton")) {
				// need to do reset button processing
				Trace.trace(TRACE_MASKF, "doing reset button processing");

				// Reset the data back to the initial value
	        	m_bNotAllowInstallToggle = initialAuthorizeDisabled;
				// Pushes the restored value back to the panel. Without it the panel would keep the
				// user's choice while the bean holds the initial one.
				utm.refreshElement("NotAllowInstallToggle");
        	} // endif command equals ResetButton

			Trace.trace(TRACE_MASKT, "<- AuthInternalCodeChangeBean.panelAction() for command: ["+command+"].");
		}
		catch( IllegalUserDataException iuExc )
		{
			// This handler has to stay ahead of the generic one. A refused cancel must reach the
			// caller, not be logged and turned into a Terminate request.
			Trace.trace(TRACE_MASKF, "Do nothing, user decided not to cancel");
			throw iuExc;
		}
		catch( Exception exc )
		{
			// Any other failure, including one from the confirmation box, ends the task. It is
			// logged, and a Terminate request with no event is posted.
			Trace.trace(TRACE_MASKT, "AuthInternalCodeChangeBean.panelAction exception: "+exc );
			FrameworkLog exceptionLog = new FrameworkLog( LOGINFO, (short) 2306, exc );
			exceptionLog.log();

			// Post request to tasklet to Terminate
			PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData("Terminate", Boolean.TRUE );
			this.postTaskletRequest(request);
		}

   }

}
