/*
 * Drives the customer notification email dialog as a small state machine over three panel
 * handlers. The first request builds the main panel bean from the settings held by
 * ServiceAgentUtils and shows it, and every later request goes to whichever handler currentPanel
 * points at. The main handler copies the checkbox, SMTP server and port into ServiceAgentUtils on
 * its buttons, then switches currentPanel before opening the add or edit modal child. The child
 * handlers write address entries, rebuild the main bean from ServiceAgentUtils and hand control
 * back when they close. workEmailList carries the selected entries from the main panel to the edit
 * handler, which works through them one at a time.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The purpose of this class is to provide the functionality for the customer notification email settings window.
 * 
 * <ul>
 * <li>
 * <b>Panel beans:</b><br>
 * <ul>
 * <li>
 * <b>CustomerNotificationEmailPanelBean</b><br>
 * The panel with the email settings and the list of email addresses.
 * <li>
 * <b>CustomerNotificationEmailAddPanelBean</b><br>
 * The panel to add a new email address.
 * <li>
 * <b>CustomerNotificationEmailEditPanelBean</b><br>
 * The panel to edit an existing email address.
 * </ul>
 * </ul>
 * 
 * <p>
 * <b>I18N approach:</b><br>
 * All displayable texts on panels or messageboxes are resolved within the resource bundles
 * <code>ServiceAgent</code> and <code>SaMessages</code>.
 */
public class CustomerNotifyEmailTasklet extends PanelTasklet implements ServiceAgentAttr
{
	/**
	 * This interface is used internally for using functional parts of this class in an generic way.
	 */
	interface PanelHandler
	{
		/**
		 * Services a request.
		 * 
		 * @param request
		 *            the request
		 * @param response
		 *            the response back
		 * @exception TaskletException
		 *                thrown by service-methods for handling errors
		 */
		void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException;
	}

	/** The trace mask for the start and end of functions */
	private static final String TRACE_MASKT = "ESA    T"; //$NON-NLS-1$

	/** The trace mask for the panel handlers */
	private static final String TRACE_MASKF = "ESA    F"; //$NON-NLS-1$

	/** The trace mask for debug messages */
	private static final String TRACE_MASKD = "ESA    D"; //$NON-NLS-1$

	/**
     * This inner class handles window events on the EmailSettings.
     */
	private PanelHandler mainPanelHandler = new PanelHandler()
	{
		// Actions are chosen by the suffix of the event's element name, tested in order, so the
		// first matching suffix decides the branch.
		public void service(PanelTaskletRequest request,
		                    PanelTaskletResponse response) throws TaskletException
		{
			Trace.trace(TRACE_MASKF, "-> CustomerNotifyEmailTasklet.mainPanelHandler service(" + request + ", " + response + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			TaskActionEvent event;
			String elementName;

			// A closed or cancelled main window ends the whole task, and nothing from the panel is
			// copied into ServiceAgentUtils on this path.
			if (request.isDisposed() || request.isCanceled())
			{
				Trace.trace(TRACE_MASKF, "Terminating the task"); //$NON-NLS-1$
				response.terminate();
			}
			else
			{
				event = (TaskActionEvent) request.getData("event"); //$NON-NLS-1$
				// The id of the component that created the action event
				elementName = event.getElementName();

				if (elementName.endsWith("OKButton")) //$NON-NLS-1$
				{
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler OKButton"); //$NON-NLS-1$
					// The checkbox and port arrive as one-element arrays, so only index 0 is read,
					// and all three values go to ServiceAgentUtils before the task ends.
					boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSetting(EmailSetting[0]);
					String EmailSMTPServer = (String) request.getData("EmailSMTPServer"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);
					int[] EmailPort = (int[]) request.getData("EmailPort"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailPort(EmailPort[0]);
					response.terminate();
				}

				else if (elementName.endsWith("CancelButton")) //$NON-NLS-1$
				{
					// Cancel only ends the task; values already passed to ServiceAgentUtils by an
					// earlier Add, Edit, Remove or Test press stay as they were set.
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler CancelButton"); //$NON-NLS-1$
					response.terminate();
				}

				else if (elementName.endsWith("AddEmailButton")) //$NON-NLS-1$
				{
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler AddEmailButton"); //$NON-NLS-1$
					// The panel's current settings are stored before the child opens, because the
					// Add handler rebuilds the main bean from ServiceAgentUtils afterwards and
					// would otherwise show the stored values instead of what was typed.
					boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSetting(EmailSetting[0]);
					String EmailSMTPServer = (String) request.getData("EmailSMTPServer"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);
					int[] EmailPort = (int[]) request.getData("EmailPort"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailPort(EmailPort[0]);
					// currentPanel must switch before the modal child opens, so that the child's
					// events, which arrive through service, reach AddEmailPanelHandler rather than
					// this handler.
					currentPanel = AddEmailPanelHandler;
					response.openModalChild("com.ibm.hwmca.p.sa.res.ServiceAgent", "CustomerNotificationEmailAdd", //$NON-NLS-1$ //$NON-NLS-2$
					                        new CustomerNotificationEmailAddPanelBean());
				}

				else if (elementName.endsWith("EditEmailButton")) //$NON-NLS-1$
				{
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler EditEmailButton"); //$NON-NLS-1$
					boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSetting(EmailSetting[0]);
					String EmailSMTPServer = (String) request.getData("EmailSMTPServer"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);
					int[] EmailPort = (int[]) request.getData("EmailPort"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailPort(EmailPort[0]);
					int[] EmailAddressesSelection = (int[]) request.getData("EmailAddressesSelection"); //$NON-NLS-1$
					// An empty selection array means no address is picked, and the else branch
					// shows message ESA0000A and leaves the panel as it is.
					if (EmailAddressesSelection.length > 0)
					{
				          // The request's map is expected to hold at least one entry here, since
				          // the first entry is taken with next() and no hasNext() check.
				          workEmailList = (Map)request.getData("workEmailList"); //$NON-NLS-1$
				          CustomerNotificationEmailEditPanelBean EditPB = new CustomerNotificationEmailEditPanelBean();
				          Iterator i = workEmailList.entrySet().iterator();
				          Map.Entry e = (Map.Entry)i.next();
						  ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject)e.getValue();
						  EditPB.setEditEmailAddress(Emailobj.EmailAddress);
					  	  String[] EmailSelection = new String[1];
						  // Maps the stored setting to the edit panel's choice: "ESA.CallHomeOnly"
						  // becomes "EditCallHomeOnly", and any other value, such as "ESA.All"
						  // written by the Add handler, becomes "EditAllEvents".
						  if(Emailobj.EmailSetting.equals("ESA.CallHomeOnly")) //$NON-NLS-1$
					  	  {
						  	  EmailSelection[0] = "EditCallHomeOnly"; //$NON-NLS-1$
					  	  }
					  	  else
					  	  {
						  	  EmailSelection[0] = "EditAllEvents"; //$NON-NLS-1$
					  	  }
				          EditPB.setNotificationOptionSelection(EmailSelection);
				          // The key travels in the bean so that the Update press addresses the
				          // same stored entry even if its address text is changed in the dialog.
				          EditPB.setEmailKey((String)e.getKey()); 
				          // Removing the shown entry leaves only the addresses still waiting; with
				          // three selected, two remain for the edit handler to take on later
				          // Update presses.
				          workEmailList.remove(e.getKey());
						  currentPanel = EditEmailPanelHandler;      		
                          response.openModalChild("com.ibm.hwmca.p.sa.res.ServiceAgent", "CustomerNotificationEmailEdit", //$NON-NLS-1$ //$NON-NLS-2$
                          EditPB);
					}
					else
					{
						showMessageBox(true, new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
									   new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA0000A"), //$NON-NLS-1$ //$NON-NLS-2$
									   MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") }); //$NON-NLS-1$ //$NON-NLS-2$
						
						// noAction answers the request without changing the panel, so the main
						// window stays open behind the message box.
						response.noAction();
					}
				}

				else if (elementName.endsWith("RemoveEmailButton")) //$NON-NLS-1$
				{
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler RemoveEmailButton"); //$NON-NLS-1$
					boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSetting(EmailSetting[0]);
					String EmailSMTPServer = (String) request.getData("EmailSMTPServer"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);
					int[] EmailPort = (int[]) request.getData("EmailPort"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailPort(EmailPort[0]);
					int[] EmailAddressesSelection = (int[]) request.getData("EmailAddressesSelection"); //$NON-NLS-1$
					if (EmailAddressesSelection.length > 0)
					{
				          workEmailList = (Map)request.getData("workEmailList"); //$NON-NLS-1$
				          if (workEmailList != null)
				          {
							  // The confirmation text is built while deleting: each address is
							  // followed by "<br>", so entries a and b give "a<br>b<br>" as the
							  // single argument to message ESA0000B.
							  String delEmailAddresses = ""; //$NON-NLS-1$
							  for(Iterator i = workEmailList.entrySet().iterator(); i.hasNext(); ) 
							  {
								  Map.Entry e = (Map.Entry)i.next();
								  ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject)e.getValue();
								  delEmailAddresses = delEmailAddresses+Emailobj.EmailAddress+"<br>"; //$NON-NLS-1$
								  // Entries leave the stored list by key, one call per map entry,
								  // while the map itself is only read.
								  ServiceAgentUtils.removeEmailEntry((String)e.getKey());
							  }
							  
							  showMessageBox(true, new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
											 new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA0000B", new String[] { delEmailAddresses }), //$NON-NLS-1$ //$NON-NLS-2$
											 MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") }); //$NON-NLS-1$ //$NON-NLS-2$
							  // The main bean is rebuilt from ServiceAgentUtils, so the removed
							  // addresses drop out of the list and setControls disables the list
							  // buttons when none are left.
							  CustomerNotificationEmailPanelBean cnpb = new CustomerNotificationEmailPanelBean();
							  cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
							  cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
							  cnpb.setPort(ServiceAgentUtils.getEmailPort());
							  cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
							  setControls(cnpb);
							  currentPanel = mainPanelHandler;
							  // update is addressed to the bean named by myBeansName, which is the
							  // name given to the main bean on the initial request.
							  response.update(myBeansName, cnpb);
				          }
					}
					else
					{
						showMessageBox(true, new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
									   new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA0000A"), //$NON-NLS-1$ //$NON-NLS-2$
									   MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") }); //$NON-NLS-1$ //$NON-NLS-2$
						
						response.noAction();
					}
				}

				else if (elementName.endsWith("TestEmailButton")) //$NON-NLS-1$
				{
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler TestEmailButton"); //$NON-NLS-1$
					boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSetting(EmailSetting[0]);
					String EmailSMTPServer = (String) request.getData("EmailSMTPServer"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);
					int[] EmailPort = (int[]) request.getData("EmailPort"); //$NON-NLS-1$
					ServiceAgentUtils.setEmailPort(EmailPort[0]);
					int[] EmailAddressesSelection = (int[]) request.getData("EmailAddressesSelection"); //$NON-NLS-1$
					if (EmailAddressesSelection.length > 0)
					{
				          workEmailList = (Map)request.getData("workEmailList"); //$NON-NLS-1$
				          if (workEmailList != null)
				          {
				        	  // The array is sized from the map and k fills it in iteration order,
				        	  // so it holds one address per map entry.
				        	  String[] emailAddresses = new String[workEmailList.size()];
				        	  int k = 0;
							  for(Iterator i = workEmailList.entrySet().iterator(); i.hasNext(); ) 
							  {
								  Map.Entry e = (Map.Entry)i.next();
								  ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject)e.getValue();
								  emailAddresses[k] = Emailobj.EmailAddress;
								  k++;
							  }
							  
							  // sendEmailMsgToAddresses fills results, and the loop below reads
							  // each key as an address and each value as a result string.
							  HashMap results = new HashMap();
							  
							  ServiceAgentUtils.sendEmailMsgToAddresses(emailAddresses, 
		       								new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages","ESA.TestEmailSubject"), //$NON-NLS-1$ //$NON-NLS-2$
		       								new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages","ESA.TestEmailMessage"), //$NON-NLS-1$ //$NON-NLS-2$
		       								results);
							  
							  String delEmailAddresses = ""; //$NON-NLS-1$
							  String errEmailAddresses = ""; //$NON-NLS-1$
							  
							  for(Iterator j = results.entrySet().iterator(); j.hasNext(); ) 
							  {
								  Map.Entry e = (Map.Entry)j.next();
								  String res = (String) e.getValue();
								  // Only the exact value "SaEmailSuc" counts as delivered; any
								  // other result puts the address on the error list. For example,
								  // results {a=SaEmailSuc, b=other} give "a\n" for message
								  // ESA0000C and "b\n" for ESA00011.
								  if (res.equals("SaEmailSuc")) //$NON-NLS-1$
								  {
									  delEmailAddresses = delEmailAddresses+(String)e.getKey()+"\n"; //$NON-NLS-1$
								  }
								  else
								  {
									  errEmailAddresses = errEmailAddresses+(String)e.getKey()+"\n"; //$NON-NLS-1$
								  }
							  }
							  
							  // Each list shows its own message box only when non-empty, so a
							  // mixed outcome shows both boxes, success first.
							  if (delEmailAddresses.length() > 0)
							  {
								  showMessageBox(true, new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
												 new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA0000C", new String[] { delEmailAddresses }), //$NON-NLS-1$ //$NON-NLS-2$
												 MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") }); //$NON-NLS-1$ //$NON-NLS-2$
							  }
							  
							  if (errEmailAddresses.length() > 0)
							  {
								  showMessageBox(true, new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
												 new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA00011", new String[] { errEmailAddresses }), //$NON-NLS-1$ //$NON-NLS-2$
												 MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") }); //$NON-NLS-1$ //$NON-NLS-2$
							  }
							  
							  // The panel is rebuilt after a test so it shows the settings just
							  // stored above, with its controls set to match them.
							  CustomerNotificationEmailPanelBean cnpb = new CustomerNotificationEmailPanelBean();
							  cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
							  cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
							  cnpb.setPort(ServiceAgentUtils.getEmailPort());
							  cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
							  setControls(cnpb);
							  currentPanel = mainPanelHandler;
							  response.update(myBeansName, cnpb);
				          }
					}
					else
					{
						showMessageBox(true, new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
									   new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA0000A"), //$NON-NLS-1$ //$NON-NLS-2$
									   MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") }); //$NON-NLS-1$ //$NON-NLS-2$
						
						response.noAction();
					}
				}

				else
				{
					Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler unknown request"); //$NON-NLS-1$
					// Any unmatched element gets noAction, and currentPanel stays unchanged.
					response.noAction();
				}
			}

			Trace.trace(TRACE_MASKF, "<- CustomerNotifyEmailTasklet.mainPanelHandler service()"); //$NON-NLS-1$
		}
	};

	/**
     * This inner class handles window events for the page to add a new email address
     *
     */
	private PanelHandler AddEmailPanelHandler = new PanelHandler()
    {
        // Handles the modal Add dialog opened by the main handler; it stays the current handler
        // after each Add press because a new empty Add dialog is reopened each time.
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException
        {
            Trace.trace(
                TRACE_MASKF,
                "-> CustomerNotifyEmailTasklet.AddEmailPanelHandler service(" + request + ", " + response + ")");

            TaskActionEvent event;
            String elementName;

            // Closing or cancelling the Add dialog answers with dispose and routes later requests
            // back to mainPanelHandler; without that reset the main panel's button events would
            // land here.
            if(request.isDisposed() || request.isCanceled())
            {
            	response.dispose();
            	currentPanel = mainPanelHandler;
            }
            else
            {
                event = (TaskActionEvent)request.getData("event");
                // The id of the component that created the action event
                elementName = event.getElementName();
                
                if(elementName.endsWith("AddButton")) 
                {
                	Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.AddEmailPanelHandler AddButton"); 
                	CustomerNotificationEmailAddPanelBean AddPB = (CustomerNotificationEmailAddPanelBean) request.getData("bean");
                	// An address that is empty after trimming adds nothing, but the code below
                	// still refreshes the main panel and reopens the dialog.
                	if (AddPB.getNewEmailAddress().trim().length() > 0)
                	{
                		String[] EmailSetting = AddPB.getNotificationOptionSelection();
                		Trace.trace(TRACE_MASKF, "EmailSetting: " + EmailSetting[0]);
                		// Translates the dialog's choice to the stored form: a selection ending in
                		// "AddCallHomeOnly" is stored as "ESA.CallHomeOnly", anything else as
                		// "ESA.All".
                		if (EmailSetting[0].endsWith("AddCallHomeOnly"))
                		{
                			EmailSetting[0] = "ESA.CallHomeOnly";
                		}
                		else
                		{
                			EmailSetting[0] = "ESA.All";
                		}
                		// The trimmed address is stored, so surrounding blanks typed in the dialog
                		// never reach the list.
                		ServiceAgentUtils.addEmailEntry(AddPB.getNewEmailAddress().trim(), EmailSetting[0]);
                	}

          			// The main bean is rebuilt from ServiceAgentUtils so the new address appears
          			// in the list behind the dialog, and setControls enables the list buttons once
          			// the list is non-empty.
          			CustomerNotificationEmailPanelBean EmailPB = new CustomerNotificationEmailPanelBean();
          			EmailPB.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
          			EmailPB.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
          			EmailPB.setPort(ServiceAgentUtils.getEmailPort());
          			EmailPB.initEmailAddresses(ServiceAgentUtils.getEmailList());
          			setControls(EmailPB);
          			// Multiple response mode is set before the three calls that follow, which
          			// dispose the dialog, refresh the main panel under myBeansName and open a
          			// fresh Add dialog for the next address.
          			response.setMultipleResponseMode();
                	response.dispose();
                	response.update(myBeansName, EmailPB);
                	response.openModalChild("com.ibm.hwmca.p.sa.res.ServiceAgent", "CustomerNotificationEmailAdd", //$NON-NLS-1$ //$NON-NLS-2$
                			new CustomerNotificationEmailAddPanelBean());
                }
                else
                {
                    // Other elements are only traced, and no response method is called for them.
                    Trace.trace(
                        TRACE_MASKF,
                        "CustomerNotifyEmailTasklet.AddEmailPanelHandler unknown request");
                }
            }

            Trace.trace(
                TRACE_MASKF,
                "<- CustomerNotifyEmailTasklet.AddEmailPanelHandler service()");
        }
    };
    
    /**
     * This inner class handles window events for the page to edit an existing email address.
     *
     */
    private PanelHandler EditEmailPanelHandler = new PanelHandler()
    {
        // Handles the modal Edit dialog, stepping through the entries left in workEmailList after
        // the main handler took the first; each Update press saves one entry and loads the next.
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException
        {
            Trace.trace(
                TRACE_MASKF,
                "-> CustomerNotifyEmailTasklet.EditEmailPanelHandler service(" + request + ", " + response + ")");

            TaskActionEvent event;
            String elementName;

            // On close or cancel, entries still in workEmailList are left unedited and control
            // goes back to the main handler; the next Edit, Remove or Test press replaces the map
            // from its request.
            if(request.isDisposed() || request.isCanceled())
            {
            	response.dispose();
            	currentPanel = mainPanelHandler;
            }
            else
            {
                event = (TaskActionEvent)request.getData("event");
                // The id of the component that created the action event
                elementName = event.getElementName();
                
                if(elementName.endsWith("UpdateButton")) 
                {
                	Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.EditEmailPanelHandler UpdateButton"); 
                	CustomerNotificationEmailEditPanelBean EditPB = (CustomerNotificationEmailEditPanelBean) request.getData("bean");
                	String[] EmailSetting = EditPB.getNotificationOptionSelection();
              		Trace.trace(TRACE_MASKF, "EmailSetting: " + EmailSetting[0]);
              		// Same translation as in the Add dialog, from the edit panel's choice back to
              		// the stored form.
              		if (EmailSetting[0].endsWith("EditCallHomeOnly"))
              		{
              			EmailSetting[0] = "ESA.CallHomeOnly";
              		}
              		else
              		{
              			EmailSetting[0] = "ESA.All";
              		}
              		// Stored trimmed before moving on, so each non-blank address is saved as soon
              		// as Update is pressed, even if the dialog is cancelled later.
              		if (EditPB.getEditEmailAddress().trim().length() > 0)
              		{
              			// The key saved in the bean when this entry was loaded selects the entry;
              			// an address that trims to empty leaves the stored entry unchanged.
              			ServiceAgentUtils.updateEmailEntry(EditPB.getEmailKey(), EditPB.getEditEmailAddress().trim(), EmailSetting[0]);
              		}
              		
              		// Continue with the next selected address, if any
              		if (workEmailList.size() > 0)
              		{
              			// A new bean is filled from the next waiting entry in the same way as the
              			// main handler's Edit branch, and that entry is removed, so the map
              			// shrinks by one per Update; with three selected, the third Update finds
              			// it empty and closes the dialog.
              			EditPB = new CustomerNotificationEmailEditPanelBean();
  				        Iterator i = workEmailList.entrySet().iterator();
				        Map.Entry e = (Map.Entry)i.next();
						ServiceAgentUtils.EmailValueObject Emailobj = (ServiceAgentUtils.EmailValueObject)e.getValue();
						EditPB.setEditEmailAddress(Emailobj.EmailAddress);
					  	String[] EmailSelection = new String[1];
					  	if(Emailobj.EmailSetting.equals("ESA.CallHomeOnly")) //$NON-NLS-1$
					  	{
						  	EmailSelection[0] = "EditCallHomeOnly"; //$NON-NLS-1$
					  	}
					  	else
					  	{
						  	EmailSelection[0] = "EditAllEvents"; //$NON-NLS-1$
					  	}
          				EditPB.setNotificationOptionSelection(EmailSelection);
          				EditPB.setEmailKey((String)e.getKey()); 
          				workEmailList.remove(e.getKey());
  				        currentPanel = EditEmailPanelHandler;
  				        // The one-argument update is answered while the dialog stays open, as
  				        // dispose is not called on this path.
  				        response.update(EditPB);
              		}
              		else
              		{
              			// With no entries left, the main bean is rebuilt from ServiceAgentUtils so
              			// the edited addresses show in the list, and control returns to the main
              			// handler.
              			CustomerNotificationEmailPanelBean cnpb = new CustomerNotificationEmailPanelBean();
              			cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
              			cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
              			cnpb.setPort(ServiceAgentUtils.getEmailPort());
              			cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
              			setControls(cnpb);
              			currentPanel = mainPanelHandler;
              			// Multiple response mode is set before the two calls that close the dialog
              			// and refresh the main panel, in the same order the Add handler uses.
              			response.setMultipleResponseMode();
            			response.dispose();
              			response.update(myBeansName, cnpb);
              		}
                }
                else
                {
                    Trace.trace(
                        TRACE_MASKF,
                        "CustomerNotifyEmailTasklet.EditEmailPanelHandler unknown request");
                }
            }

            Trace.trace(
                TRACE_MASKF,
                "<- CustomerNotifyEmailTasklet.EditEmailPanelHandler service()");
        }
    };

    /**
     * Instance fields initialize in declaration order, so this must stay below mainPanelHandler;
     * declared above it, currentPanel would start as null and the first non-initial request would
     * fail.
     */
    private PanelHandler currentPanel = mainPanelHandler;
    
    /**
     * Held per instance, so each open task has its own map. The edit, remove and test branches
     * replace it with the map carried in the request, and the edit handler drains it one entry per
     * update.
     */
    private Map workEmailList = new HashMap();
    
    /**
     * The initial request sets this name on the main bean, and the handlers pass it to update so
     * their refresh is addressed to that bean.
     */
    private String myBeansName = "CustomerNotifyEmailBean";

	/**
	 * The default constructor.
	 */
	public CustomerNotifyEmailTasklet()
	{
		super();

		Trace.trace(TRACE_MASKT, "<-> CustomerNotifyEmailTasklet.ctor()"); //$NON-NLS-1$
	}

	/**
	 * This method logs an exception. Does nothing here.
	 * 
	 * @param throwable
	 *            the thrown exception
	 */
	public void logException(Throwable throwable)
	{
		/* Not used. */
	}

	/**
	 * This method handles window events.
	 * 
	 * @param request
	 *            the request to service
	 * @param response
	 *            the response to answer
	 * @exception TaskletException
	 *                thrown by service-methods for handling errors
	 */
	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
			throws TaskletException
	{
		Trace.trace(TRACE_MASKT, "-> CustomerNotifyEmailTasklet.service(" + request + ", " + response + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		// The initial request builds the main panel from stored settings and replaces the task's
		// window with it; all later requests go to currentPanel, which starts as mainPanelHandler.
		if(request.isInitialRequest())
		{
			CustomerNotificationEmailPanelBean cnpb = new CustomerNotificationEmailPanelBean();
			cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
			cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
			cnpb.setPort(ServiceAgentUtils.getEmailPort());
			cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
			cnpb.setBeanName(myBeansName);
			setControls(cnpb);
			response.replace("com.ibm.hwmca.p.sa.res.ServiceAgent", 
			                 "CustomerNotificationEmail", cnpb); //$NON-NLS-1$
		}
		else
		{
			currentPanel.service(request, response);
		}
		Trace.trace(TRACE_MASKT, "<- CustomerNotifyEmailTasklet.service()"); //$NON-NLS-1$
	}

	/**
	 * Enables or disables the controls of the panel according to the email setting and the list of addresses.
	 */
	private static void setControls(CustomerNotificationEmailPanelBean cnpb)
	{
		Trace.trace(TRACE_MASKT, "-> CustomerNotifyEmailTasklet.setControls(" + cnpb + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		
	    // Reads the stored setting rather than the bean's checkbox, so callers write
	    // ServiceAgentUtils first; the main handler's buttons do that before any rebuild.
	    if (ServiceAgentUtils.getEmailSetting())
	    {
	    	cnpb.enableControl("SMTPServer");
	        cnpb.enableControl("Port");
	        cnpb.enableControl("AddEmailButton");
		    // The list and its Edit, Remove and Test buttons are enabled only when the stored list
		    // has at least one address; with email enabled and no addresses, only the server, port
		    // and Add controls are usable.
		    if (ServiceAgentUtils.getEmailList().size() > 0)
		    {
		    	cnpb.enableControl("EmailAddresses");
		        cnpb.enableControl("EditEmailButton");
		        cnpb.enableControl("RemoveEmailButton");
		        cnpb.enableControl("TestEmailButton");
		    }
		    else
		    {
		    	cnpb.disableControl("EmailAddresses");
		        cnpb.disableControl("EditEmailButton");
		        cnpb.disableControl("RemoveEmailButton");
		        cnpb.disableControl("TestEmailButton");
		    }
	    }
	    else
	    {
	    	// With email disabled, all seven controls are disabled whatever the list holds.
	    	cnpb.disableControl("SMTPServer");
	        cnpb.disableControl("Port");
	        cnpb.disableControl("AddEmailButton");
	        cnpb.disableControl("EmailAddresses");
	        cnpb.disableControl("EditEmailButton");
	        cnpb.disableControl("RemoveEmailButton");	
	        cnpb.disableControl("TestEmailButton");
	    }
		cnpb.notifySelection("EnableEmailCheckbox");
		Trace.trace(TRACE_MASKT, "<- CustomerNotifyEmailTasklet.setControls()"); //$NON-NLS-1$
	}
}
