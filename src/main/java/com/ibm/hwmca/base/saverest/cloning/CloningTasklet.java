/*
 * Runs the cloning panel sequence for one tasklet instance. service() reads the request's "event"
 * string and sends each request to a handler. The initial request creates the CloningUtil kept in
 * cloningUtil and shows the machine list. "NextButton" records the chosen machines and shows the
 * save/restore item panel. "SaveButton" pushes the chosen items to the selected machines, and
 * "RestoreButton" pulls them from one selected machine. The later handlers call cloningUtil
 * without a null check, so they depend on the initial request having run first on this instance.
 */
package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * Cloning tasklet to launch the cloning panel sequence and
 * coordinate the appropriate cloning operations based on user
 * input
 **/
public class CloningTasklet extends PanelTasklet
		implements CloningConstants, CloningErrorIds {
	/**
	 * Trace mask for entry and exit statements, used by every handler.
	 */
	private static final String TRACE_MASKT = "XSRDCLTT";
	// Trace mask for functional level trace statements
	private static final String TRACE_MASKF = "XSRDCLTF";
	// Trace mask for debug level tracing
	private static final String TRACE_MASKD = "XSRDCLTD";
	
	/**
	 * Created once per tasklet instance in handleInitial and reused by the later handlers, so the
	 * supporting and selected machine sets persist from one panel to the next.
	 */
	private CloningUtil cloningUtil;
	
	/**
	 * Logs any throwable under id 257 with the framework log's default attributes, while the
	 * handlers log their own failures with INFO_LOG.
	 */
	public void logException( Throwable excpt ) {
		FrameworkLog err = new FrameworkLog(_logInfo,
				(short) 257, excpt);
		err.log();
		
	}
	
	/**
	 * Order matters here: the initial, disposed and canceled checks come before the event string
	 * is read, so those requests are handled whatever event they carry.
	 */
	public void service( PanelTaskletRequest request, PanelTaskletResponse response )
	throws TaskletException {
		Trace.trace( TRACE_MASKT, "-> CloningTasklet.service()" );
		String command = (String) request.getData("event");
		// A missing event becomes the empty string so the equals tests below cannot throw, and
		// such a request falls through to the TaskletException at the end.
		if( command == null ) {
			command="";
		}
		//parse the command
		if( request.isInitialRequest() ) {
			handleInitial( request, response );
		} else if( request.isDisposed() || request.isCanceled()) {
			Trace.trace( TRACE_MASKT, "Terminating the tasklet" );
			response.terminate();
		} else if( command.equals( "NextButton" ) ) {
			handleMachineSelection( request, response );
		} else if( command.equals( "SaveButton" )) {
			handleSave( request, response );
		} else if( command.equals( "RestoreButton" )) {
			handleRestore( request, response );
		} else if( command.equals("NetworkModeItem") ) {
			response.noAction();
		} else if( command.equals("LocalModeItem")) {
			response.redirect( "com.ibm.hwmca.base.saverest.SaveRestoreTasklet" );
		} else if( command.equals("ConfigureItem")) {
    		response.openModalChild(
    				new DisplayAreaDescriptorDelegate( "com.ibm.hwmca.base.saverest.cloning.CloningSettingsTasklet", null));
		} else if( command.equals("showMessage") ) {
			String msgid = (String) request.getData("showMessage");
			if( msgid == null ) {
				response.error( new LocalizableText("Unknown state!  No message to display"), command );
			} else {
				String[] args = (String[]) request.getData("showMessage_args");
				MessageText mt;
				// The resource bundle depends on the message id's prefix: an id such as
				// "XSRD.NOMACHINES.MSG" resolves in the cloning bundle, and any other id resolves
				// in the general save/restore text bundle.
				if (msgid.startsWith("XSRD")) {
					mt = new MessageText("com.ibm.hwmca.base.saverest.cloning.res.cloning_message", msgid, args);
				} else {
					mt = new MessageText("com.ibm.hwmca.base.saverest.res.saveresttext", msgid, args);
				}
				showMessageBox(
						true,
						new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestorePanel.TEXT"),
						new MessageText[ ] { mt },
						mt.getMsgId(), MsgType.ERROR_MESSAGE,
						new LocalizableText[ ] {
								new LocalizableText("com/ibm/hwmca/fw/res/common",
										"button.ok"),
						});
				response.noAction();
			}
		} else {
			throw new TaskletException("Unknown state!");
		}
		
	}
	
	/**
	 * The CloningUtil constructor queries the machines that support cloning, and their names go
	 * into the bean under "MachineTable". With no machines, an information box is shown and
	 * control returns to SaveRestoreTasklet; otherwise CloningPanel replaces the current panel.
	 */
	private void handleInitial( PanelTaskletRequest request, PanelTaskletResponse response )
	throws TaskletException {
		Trace.trace( TRACE_MASKT, "-> CloningTasklet.handleInitial()" );
		try {
			cloningUtil = new CloningUtil();
			CloningBean bean = new CloningBean();
			bean.setBeanName("CloningBean");
			HashMap data = new HashMap();
			LocalizableText[] machines = cloningUtil.getSupportingMachines();
			data.put("MachineTable", machines);
			bean.setData(data);
			if( machines.length == 0 ) {
				// if there are no supporting machines we have a problem...
				Trace.trace( TRACE_MASKF, "no machines available");
				showMessageBox(
						true,
						new LocalizableText("com.ibm.hwmca.base.saverest.cloning.res.cloning_message", "XSRD.NOMACHINES.TITLE"),
						new MessageText("com.ibm.hwmca.base.saverest.cloning.res.cloning_message", "XSRD.NOMACHINES.MSG"),
						MsgType.INFORMATION_MESSAGE,
						new LocalizableText[ ] {
								new LocalizableText("com/ibm/hwmca/fw/res/common",
										"button.ok"),
						});
				
				// and tell the tasklet to get outta this and to go back to SaveRestorePanel
				response.redirect( "com.ibm.hwmca.base.saverest.SaveRestoreTasklet" );
				response.terminate();
			} else {
				response.replace( "com.ibm.hwmca.base.saverest.cloning.res.CloningRes", 
						"CloningPanel", bean );
			}
		} catch( Exception e ) {
			FrameworkLog err = new FrameworkLog( _logInfo, (short) 258, e );
			err.log( MicrocodeLogAttributes.INFO_LOG );
			// Termination happens only if no response was set, so a redirect or replace issued
			// before the failure is kept.
			if( !response.isResponseSet() ) {
				response.terminate();
			}
		}
		Trace.trace( TRACE_MASKT, "<- CloningTasklet.handleInitial()" );
	}
	
	/**
	 * The names selected in "MachineTable" are mapped back to MachineIds inside cloningUtil. The
	 * two rows of raw item descriptor data then feed SaveRestorePanel, and that panel's Save and
	 * Restore buttons bring the next events back to service().
	 */
	private void handleMachineSelection( PanelTaskletRequest request,
			PanelTaskletResponse response ) throws TaskletException {
		Trace.trace( TRACE_MASKT, "-> handleMachineSelection()");
		try {
			// The cast and the loop inside setSelectedMachines expect a non-null array. Any
			// exception lands in the catch below and is logged under 263.
			cloningUtil.setSelectedMachines( (LocalizableText[]) request.getData( "MachineTable"));
			CloningSaveRestoreBean bean = new CloningSaveRestoreBean();
			bean.setBeanName("SaveRestBean");
			String[][] info = cloningUtil.getItemDescriptorRawData();
			bean.setItemDescriptorInfo( info[0], info[1] );
			response.replace("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestorePanel",
					bean);
		} catch( Exception e ) {
			FrameworkLog err = new FrameworkLog( _logInfo, (short) 263, e );
			err.log( MicrocodeLogAttributes.INFO_LOG );
			if( !response.isResponseSet())
				response.terminate();
		}
		Trace.trace( TRACE_MASKT, "<- handleMachineSelection()");
	}
	
	
	
	/**
	 * The busy dialog covers only the cloneItems call, and the finally block removes it even if
	 * cloning throws. After that, a message lists every selected machine and the panel stays put
	 * through noAction.
	 */
	private void handleSave( PanelTaskletRequest request,
			PanelTaskletResponse response )
	throws TaskletException {
		Trace.trace( TRACE_MASKT, "-> handleSave()" );
		try {
			showBusyDialog(
					new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestorePanel.TEXT"),
					new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestoreBusy.ExecutingMessage") );
			String[] selectedItems = (String[]) request.getData("items");
			try {
				cloningUtil.cloneItems( selectedItems );
			} finally {
				destroyBusyDialog();
			}
			MachineId[] machines = cloningUtil.getSelectedMachineIds();
			StringBuffer stringBuff = new StringBuffer(128);
			// Each name is preceded by a newline, so machines A and B give "\nA\nB" as the single
			// substitution argument. The order follows the set's iteration order.
			for( int i=0; i<machines.length; i++ ) {
				stringBuff.append( new StringBuffer().append("\n").append(machines[i].getName()).toString() );
			}
			String subst = stringBuff.toString();
			MessageText mt = new MessageText("com.ibm.hwmca.base.saverest.res.saveresttext", "xsrd.file.saved.to", new String[]{subst});
			showMessageBox(
					true,
					new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestorePanel.TEXT"),
					new MessageText[ ] { mt },
					mt.getMsgId(), mt.getMsgType(),
					new LocalizableText[ ] {
							new LocalizableText("com/ibm/hwmca/fw/res/common",
									"button.ok"),
					});
			response.noAction();
		} catch( Exception e ) {
			FrameworkLog err = new FrameworkLog( _logInfo, (short) 264, e );
			err.log( MicrocodeLogAttributes.INFO_LOG );
			if( !response.isResponseSet() ) {
				response.terminate();
			}
		}
		Trace.trace( TRACE_MASKT, "<- handleSave()" );
	}
	
	
	/**
	 * Same pattern as handleSave, but the data is pulled into this console from the source machine
	 * chosen by beCloned.
	 */
	private void handleRestore( PanelTaskletRequest request,
			PanelTaskletResponse response ) throws TaskletException {
		Trace.trace( TRACE_MASKT, "-> handleRestore()" );
		try {
			showBusyDialog(
					new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestorePanel.TEXT"),
					new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestoreBusy.ExecutingMessage") );
			String[] selectedItems = (String[]) request.getData("items");
			CompletionReport report;
			try {
				// report is assigned inside the try; if beCloned throws, the finally block still
				// removes the dialog and the exception goes to the outer catch, so report is never
				// read unassigned.
				report = cloningUtil.beCloned( selectedItems );
			} finally {
				destroyBusyDialog();
			}
			// The completion report is only traced here, and the confirmation box that follows is
			// built without its completion code.
			Trace.trace( TRACE_MASKF, new StringBuffer().append("report:")
					.append(report.toString()).toString());
			MachineId[] machines = cloningUtil.getSelectedMachineIds();
			StringBuffer stringBuff = new StringBuffer(128);
			for( int i=0; i<machines.length; i++ ) {
				stringBuff.append( new StringBuffer().append("\n").append(machines[i].getName()).toString() );
			}
			String subst = stringBuff.toString();
			MessageText mt = new MessageText("com.ibm.hwmca.base.saverest.res.saveresttext", "xsrd.data.restored.from", new String[]{subst});
			showMessageBox(
					true,
					new LocalizableText("com.ibm.hwmca.base.saverest.res.SaveRestoreRes", "SaveRestorePanel.TEXT"),
					new MessageText[ ] { mt },
					mt.getMsgId(), mt.getMsgType(),
					new LocalizableText[ ] {
							new LocalizableText("com/ibm/hwmca/fw/res/common",
									"button.ok"),
					});
			response.noAction();
		} catch( Exception e ) {
			FrameworkLog err = new FrameworkLog( _logInfo, (short) 265, e );
			err.log( MicrocodeLogAttributes.INFO_LOG );
			if( !response.isResponseSet() ) {
				response.terminate();
			}
		}
		Trace.trace( TRACE_MASKT, "<- handleRestore()" );
	}
}
