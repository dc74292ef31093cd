/*
 * Backs the outbound connectivity panel's call-home checkbox and coordinates its OK and Cancel
 * buttons with child panels and the owning tasklet. Enabling call home while useServiceAgreement
 * is set sends the tasklet a request to open the service agreement panel. Otherwise the bean posts
 * a parental update and syncs the checkbox. update() receives enable or disable call-home commands
 * in a HashMap. On OK the bean stores all elements and posts a parental validate. It then reads
 * back validateErrorMsgInfo and connectivityEnabled, which are set through the public setters,
 * before either committing or showing a message.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

public class OutboundConnectivityBean extends PanelBean
                                      implements OutboundConnectivityConstants
{
	final static private String TRACE_MASKT = "XRCSOCBT";
	final static private String TRACE_MASKF = "XRCSOCBF";
	final static private String TRACE_MASKD = "XRCSOCBD";

	final static private FrameworkClassLogInfo classLogInfo =
	   new FrameworkClassLogInfo((byte)0x55, "RCS-OConBean");

	/**
	 * Set through setUseServiceAgreement; while false, enabling call home never produces a service
	 * agreement request.
	 */
	private boolean useServiceAgreement = false;

	/**
	 * Cleared at each OK press before validation, and only setConnectivityEnabled sets it true
	 * again.
	 */
	private boolean connectivityEnabled = false;
	/**
	 * When non-null after validation, element 0 must be a LocalizableText title and element 1 a
	 * MessageText body. Other types throw ClassCastException, which panelAction logs before
	 * disposing.
	 */
	private Object[] validateErrorMsgInfo = null;
	
	/**
	 * Mirrors the call-home checkbox: updateUTMElements pushes this value to the panel, and the OK
	 * check reads it.
	 */
	private boolean m_bCallHomeServer;


	public OutboundConnectivityBean() {
	}


	//********************************************************************************
	//UserDataBean Interface Methods
	//********************************************************************************
	/**
	 * setCallHomeServer - value changed
	 * @param   boolean - true  = enable CallHome,
	 *                    false = disable CallHome
	 *          if bool=true and useServiceAgreement==true,
	 *          launches service agreement process,
	 *          otherwise just updates PanelEvo
	 * @return  -                                  NA
	 */
	public void setCallHomeServer( boolean bool )
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKT, "-> setCallHomeServer("
															+ bool + ")" );
		// The flag is stored before the branch, so on the service-agreement path it already reads
		// true even though the checkbox is not refreshed there.
		m_bCallHomeServer = bool;

		if( m_bCallHomeServer && useServiceAgreement )
		{
			//check useServiceAgreement flag
			if( userTaskManager != null )
			{
				PanelTaskletRequest taskRequest = new PanelTaskletRequest();
				taskRequest.setSource( BEAN_OUTBOUND_CONNECTIVITY );
				taskRequest.setData( KEY_SOURCE, PANEL_OUTBOUND_CONNECTIVITY );
				taskRequest.setData( KEY_COMMAND, COMMAND_OPEN_SERVICE_AGREEMENT_PANEL );
				// The request names this bean as source and carries the open-service-agreement
				// command under KEY_COMMAND; the tasklet is asked for the panel rather than the
				// bean opening it.
				postTaskletRequest( taskRequest );
			}
		}
		else
		{
			//update PanelEVO
			if( userTaskManager != null )
			{
				TaskActionEvent evo = new TaskActionEvent( userTaskManager,
																				getBeanName(),
																				COMMAND_PARENTAL_UPDATE );
				postParentalAction( evo, this );
			}
			//update UTM elements
			updateUTMElements();
		}
		Trace.trace( TRACE_MASKT, "<- setCallHomeServer()" );
	}


	/**
	 * isCallHomeServer - query state
	 * @param   -                                  NA
	 * @return  boolean - true  = CallHome enabled,
	 *                    false = CallHome disabled
	 */
	public boolean isCallHomeServer() {
		return m_bCallHomeServer;
	}


	//********************************************************************************
	//UserDataBean Interface Support Methods
	//********************************************************************************
	public Capabilities getCapabilities() {
		return null;
	}


	public void verifyChanges()
	throws IllegalUserDataException
	{
		Trace.trace( TRACE_MASKT, "-> verifyChanges()" );
		Trace.trace( TRACE_MASKT, "<- verifyChanges()" );
	}


	public void load() {
		Trace.trace( TRACE_MASKT, "-> load()" );
		Trace.trace( TRACE_MASKT, "<- load()" );
	}


	public void save() {
		Trace.trace( TRACE_MASKT, "-> save()" );
		Trace.trace( TRACE_MASKT, "<- save()" );
	}



	/**
	 * setConnectivityEnabled - marks that at least one
	 *                          connectivity method is enabled
	 * @param   -          NA
	 * @return  -          NA
	 */
	public void setConnectivityEnabled() {
		// Only ever sets true; panelAction clears it at the next OK press.
		Trace.trace( TRACE_MASKT, "<> setConnectivityEnabled()" );

		connectivityEnabled = true;
	}


	/**
	 * setValidateErrorMsgInfo -
	 * @param   Object[] - message title and message text of a validation error
	 * @return  -          NA
	 */
	public void setValidateErrorMsgInfo( Object[] objArray ) {
		Trace.trace( TRACE_MASKT,
		             "<> setValidateErrorMsgInfo(" + objArray + ")" );

		validateErrorMsgInfo = objArray;
	}


	/**
	 * setUseServiceAgreement -
	 * @param   boolean - true = open the service agreement when CallHome is enabled
	 * @return  -          NA
	 */
	public void setUseServiceAgreement( boolean bool ) {
		Trace.trace( TRACE_MASKT,
		             "<> setUseServiceAgreement(" + bool + ")" );

		useServiceAgreement = bool;
	}


	//********************************************************************************
	//GenericTaskInterface Interface Methods
	//********************************************************************************
	public void prepare() {
		Trace.trace( TRACE_MASKT, "-> prepare()" );

		// updateDataBeanInfo only writes trace entries, so the visible effect of prepare is the
		// checkbox sync below.
		updateDataBeanInfo( true );

		updateUTMElements();

		Trace.trace( TRACE_MASKT, "<- prepare()" );
	}


	public void panelAction( TaskActionEvent event ) {
		Trace.trace( TRACE_MASKT, "-> panelAction(" + event + ")" );

		try {

			// Element names can carry a prefix, so buttons are matched by suffix; any name ending
			// in OkButton is treated as OK.
			String action = event.getElementName();

			//check for Standard Button Elements
			if( action.endsWith(BUTTON_OK) )
			{
				// If storeAllElements throws IllegalUserDataException, the whole OK step is
				// abandoned quietly: no validation, message or commit takes place, and the panel
				// stays open.
				try
				{
					//force refresh to UTM interface
					userTaskManager.storeAllElements();

					// Both fields are cleared before the validate post, so the checks below see
					// only values set during this validation and not values left from an earlier
					// OK press.
					validateErrorMsgInfo = null;
					connectivityEnabled = false;
					TaskActionEvent evo = new TaskActionEvent( userTaskManager,
																				getBeanName(),
																				COMMAND_PARENTAL_VALIDATE );
					postParentalAction( evo, this );

					//check for errors from notification to RCS panels
					if( validateErrorMsgInfo != null )
					{
						LocalizableText msgTitle = (LocalizableText) validateErrorMsgInfo[0];
						MessageText msgText = (MessageText) validateErrorMsgInfo[1];
						CommonMsgApp.showMessageBox( userTaskManager, msgTitle, msgText );
					}
					else
					{
						//verify Call Home connectivity becomes enabled
						if( m_bCallHomeServer && ! connectivityEnabled ) {
							//no enabled connectivity method,  NOT OK
							String msgID = MSG_NO_CONNECTIVITY;

							// Keys are built by suffixing the message ID, giving
							// NO_CONNECTIVITY.TITLE and NO_CONNECTIVITY.MSG in the RES_MSGS
							// bundle.
							LocalizableText msgTitle = new LocalizableText
							                         ( RES_MSGS, msgID + ".TITLE" );
							MessageText msgText = new MessageText
							                         ( RES_MSGS, msgID + ".MSG" );
							CommonMsgApp.showMessageBox( userTaskManager, msgTitle, msgText );
						} else {
							//ok to commit

							//notify the panels to commit
							evo = new TaskActionEvent( userTaskManager,
														getBeanName(),
														COMMAND_PARENTAL_COMMIT );
							// Panels are told to commit first, then the tasklet receives a commit
							// request that carries this bean itself under KEY_BEAN.
							postParentalAction( evo, this );

							//request the tasklet to commit
							PanelTaskletRequest taskRequest = new PanelTaskletRequest();
							taskRequest.setSource( BEAN_OUTBOUND_CONNECTIVITY );
							taskRequest.setData( KEY_SOURCE, PANEL_OUTBOUND_CONNECTIVITY );
							taskRequest.setData( KEY_COMMAND, COMMAND_COMMIT );
							taskRequest.setData( KEY_BEAN, this );  //send this bean along
							postTaskletRequest( taskRequest );
						}
					}
				}
				catch( IllegalUserDataException iude ) {
					//unable to store elements
				}

			}
			else if( action.endsWith(BUTTON_CANCEL) ) {   //Cancel

				// Cancel disposes without posting any commit, so nothing is passed to the panels
				// or the tasklet.
				dispose();
			}
		}
		catch( Exception exc ) {
			//problems during button handling
			new FrameworkLog( classLogInfo, RcsErrorIds.BEAN_ERROR, exc ).log();

			// Any other exception, including a ClassCastException from malformed validation info,
			// is logged and the panel is disposed.
			dispose();
		}

		Trace.trace( TRACE_MASKT, "<- panelAction()" );
	}


	public void update( Object data ) {
		Trace.trace( TRACE_MASKT, "-> update()" );

		try {
			// data must be a HashMap; a null or a different type throws, and the catch below logs
			// the error and disposes the panel.
			HashMap hMap = (HashMap) data;
			String command = (String) hMap.get( KEY_COMMAND );

			//treat a missing command as empty
			if( command == null ) { command = ""; }
			Trace.trace( TRACE_MASKF, "command=" + command );

			// A missing or empty command is only traced and changes no state.
			if( command.equals("") )
			{
				Trace.trace( TRACE_MASKF, "Unspecified command" );
			}
			else if( command.equals(COMMAND_DISABLE_CALL_HOME) )
			{
				// Both commands set the flag, post a parental update and resync the checkbox.
				// Unlike setCallHomeServer, enabling here never requests the service agreement
				// panel.
				m_bCallHomeServer = false;

				//update PanelEVO
				TaskActionEvent evo = new TaskActionEvent( userTaskManager,
																				getBeanName(),
																				COMMAND_PARENTAL_UPDATE );
				postParentalAction( evo, this );
				updateUTMElements();
			}
			else if( command.equals(COMMAND_ENABLE_CALL_HOME) )
			{
				m_bCallHomeServer = true;

				//update PanelEVO
				TaskActionEvent evo = new TaskActionEvent( userTaskManager,
																				getBeanName(),
																				COMMAND_PARENTAL_UPDATE );
				postParentalAction( evo, this );
				updateUTMElements();
			}
			else {
				Trace.trace( TRACE_MASKF, "Unknown command" );
			}
		}
		catch( Exception exc ) {
			//problems during update handling
			new FrameworkLog( classLogInfo, RcsErrorIds.BEAN_ERROR, exc ).log();

			dispose();
		}

		Trace.trace( TRACE_MASKT, "<- update()" );
	}
	
	
	//********************************************************************************
	//INTERNAL UTILITIES
	//********************************************************************************
	/**
	 * updateDataBeanInfo -
	 * @param   boolean - true  = initial update
	 * @return  -
	 */
	private void updateDataBeanInfo( boolean bInitialize ) {
		Trace.trace( TRACE_MASKT, "-> updateDataBeanInfo("
		                          + bInitialize + ")" );

		Trace.trace( TRACE_MASKT, "<- updateDataBeanInfo()" );
	}


	private void updateUTMElements() {
		Trace.trace( TRACE_MASKT, "-> updateUTMElements()" );

		// Does nothing until a user task manager is attached.
		if( userTaskManager != null ) {
			String prefix = getMountPrefix();

			if( m_bCallHomeServer ) {
				userTaskManager.setSelected( prefix + CHECKBOX_CALL_HOME_SERVER, true );
			} else {
				userTaskManager.setSelected( prefix + CHECKBOX_CALL_HOME_SERVER, false );
			}
			// Refreshes the element after setSelected so the panel shows the new checked state.
			userTaskManager.refreshElement( prefix + CHECKBOX_CALL_HOME_SERVER );
		}

		Trace.trace( TRACE_MASKT, "<- updateUTMElements()" );
	}
}
