package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.List;

/**
 * Panel tasklet for the transmit-service-data task. The initial request builds the selection panel
 * from the parsed entries. A commit puts the selected entries, plus any PE pattern, virtual RETAIN
 * files and IOCDS files, into one TsdEntryData array, then either sends it or writes it to a media
 * device.
 */
public class TsdTasklet extends HwmcaPanelTasklet implements TsdErrorIds {

	//some trace masks
	private static final String TRACE_MASKT = "XTSD   T";
	private static final String TRACE_MASKF = "XTSD   F";
	private static final String TRACE_MASKD = "XTSD   D";
	
	//framework logging
	private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)0xD4, "TsdTasklet");	// Class identifier for TsdTasklet class
	private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;

	private static final String AUIML = "com.ibm.hwmca.base.tsd.res.TransSrvDataRes";
	
	//name of utility class
	private static final String utilClass = "com.ibm.hwmca.base.tsd.TransmitSvcDataUtils";
	
	private static final String PANEL = "TransSrvDataPanel";

	private static final String VRETAIN_PANEL = "VRetainFilesPanel";

	private static final String IOCDS_PANEL = "IOCDSFilePanel";
	
	//these are used to get files
	private static final String VIRTUAL_RETAIN_DIR = "virtualretain";
	
	private static final String IOCDS_FILE_LOCATION_PATTERN = ("iqzk????.dat");

	private static final String IOCDS_FILE_PATTERN = ("iqzk*"); 
	
	private static final String iocdsFilename = "iqysiocd.zip";

	private TransSrvDataBean bean;
	
	/**
	 * Indexed by the number embedded in each toggle name, "SrvDataSel" + i + "Toggle", so its
	 * order must stay as parsed for the selections in service() to map back correctly.
	 */
	private TsdEntryData[] tsdEntryData = null;

	private List tsdEntryList;

	/**
	 * Set by the "saveV" action and kept across requests, so every later commit includes these
	 * files until a new selection replaces them.
	 */
	private String[] vretainList = null;

	/**
	 * Set by the "saveI" action and kept across requests like vretainList.
	 */
	private String[] iocdsList = null;

	/**
	 * Both are set as a side effect of getVRetainFiles(), so "saveV" and a commit rely on a prior
	 * "vretain" action having run.
	 */
	private String vretainFilePath = null;
	private String vretainFilename = null;
	private String iocdsFilePath = null;
	
	/**
	 * When true, the "DisketteItem" destination writes to newDeviceIdentifier instead of
	 * identifier 1.
	 */
	private boolean disketteItemChanged = false;  // a new item (other than removable media) has been selected
	private int newDeviceIdentifier = 0;
	private LocalizableText newDeviceText = new LocalizableText("");

	private boolean sendRetainOk;   // OK to send to RETAIN flag
	
	
	//busy dialog bundle keys
	private static final String TSD_BUSY_TITLE = "tsd.busy.title";
	private static final String TSD_TASK_TITLE = "tsd.task.title";
	private static final String TSD_BUSY_QUERY_TEXT = "tsd.busy_query.text";
	private static final String TSD_BUSY_SEND_TEXT = "tsd.busy_send.text";
	private static final String TSD_BUSY_COPY_TEXT = "tsd.busy_copy.text";

	public static final String BUNDLE_NAME = "com/ibm/hwmca/base/tsd/res/TransSrvDataStuffRes";


	/**
	 * Default constructor for TsdTasklet.
	 */
	public TsdTasklet() {
		super();
		Trace.trace(TRACE_MASKT, "<-> TsdTasklet()");
	}
	
	/**
	 * Builds the main panel bean. Returns false when the task must not continue, and service()
	 * then terminates it. Any exception is logged and also gives false.
	 */
	public boolean initData() {
		Trace.trace(TRACE_MASKT, "--> initData()");
		boolean result = true;
		
		boolean busyDialogVisible = false;
		
		try {
			
			//display busy dialog
			showBusyDialog
				(new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_TITLE), new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_QUERY_TEXT));
			busyDialogVisible = true;
			
			// The array is sized from the list, so toArray fills it in place in list order.
			tsdEntryList = TsdEntryDataParser.parseTsdData();
			tsdEntryData = new TsdEntryData[tsdEntryList.size()];
			tsdEntryData = (TsdEntryData[]) tsdEntryList.toArray(tsdEntryData);

			// Cleared before the destroy call so that, if the destroy throws, the finally block
			// does not try a second time.
			busyDialogVisible = false;
			destroyBusyDialog();
			
			// An empty result only shows the error. The bean is still built, with no toggles.
			if (tsdEntryData == null || tsdEntryData.length == 0) {
				doInformationMessage("TSDQRYER", MsgType.ERROR_MESSAGE, false);
			}

			boolean retainOk = false;
			boolean rsfEnabled = false;
			boolean phoneServer = false;

 			//get the console RSF and initialize the bean
 			RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
 			if (rsf == null) {
 				HException h = new HException("console RSF unavailable");
 				logError( "TsdTasklet: console RSF unavailable", h, RSF_GENERAL_ERROR);
 				// Thrown inside the try, so it ends in the catch below, which logs it and returns
 				// false.
 				throw h;
 			}
 			else {
				rsfEnabled = rsf.isCallHomeEnabled();
				phoneServer = rsf.isCallHomeServerAvailable();
				if (rsfEnabled && phoneServer) {
					Trace.trace(TRACE_MASKF, "Rsf and phone server available");
					retainOk = true;
				}
				else {
					Trace.trace(TRACE_MASKF, "Rsf or phone server NOT available");
					//if local, put up 'NO RSF' message but continue
					//in remote, don't continue
					if (!UserContext.getCurrentUserContext().isLocalContext()) {
						String msgKey = "TSDDESNO";
						// On TKE, or with the TKE test flag, a different message key is used.
						if (TransmitSvcDataUtils.TKE || BaseRemoteSupportFacility.testFlag.equals("TEST_TKE")) {
							msgKey = "TSK0001";
						}
						doInformationMessage(msgKey, MsgType.WARNING_MESSAGE, false);
						Trace.trace(TRACE_MASKT, "<-- initData()");
						return false;
					}
					else {
						//if local in HMC or SE, put up 'we recommend you enable RSF' message
						if (!TransmitSvcDataUtils.TKE && !BaseRemoteSupportFacility.testFlag.equals("TEST_TKE")) {
							if (rsfEnabled) {
								doInformationMessage("TSDPHSRV", MsgType.WARNING_MESSAGE, false);
							}
							else {
								doInformationMessage("TSDRSFEN", MsgType.WARNING_MESSAGE, false);
							}
						}
					}
				}
			}
			
			bean = new TransSrvDataBean();
			LocalizableText lt = null;
			TsdEnableControl control = null;
			
			String[] st = new String[tsdEntryData.length];
			
			bean.setRsfEnabled(retainOk);
			
			//if in SE, replace the diskette with the SE's own media device
			//set no dvd available
			if (TransmitSvcDataUtils.SE || BaseRemoteSupportFacility.testFlag.equals("TEST_SE")) {
				disketteItemChanged = true;
				newDeviceIdentifier = 8;
				newDeviceText = MediaServices.getMediaServices().getMediaDisplayableName(newDeviceIdentifier);
				bean.setNewDisketteText(newDeviceText);
				bean.setNoDvd(true);
			}
			
			// The single substitution value placed into every entry label, chosen by platform.
			String[] args = new String[1];
			if (TransmitSvcDataUtils.SE) {
				args[0] = new LocalizableText("com/ibm/hwmca/base/tsd/res/TransSrvDataStuffRes", "HTSI_SUB_SE").toString();
			}
			else if (TransmitSvcDataUtils.TKE || BaseRemoteSupportFacility.testFlag.equals("TEST_TKE")) {
				args[0] = new LocalizableText("com/ibm/hwmca/base/tsd/res/TransSrvDataStuffRes", "HTSI_SUB_TKE").toString();
			}
			else {
				args[0] = new LocalizableText("com/ibm/hwmca/base/tsd/res/TransSrvDataStuffRes", "HTSI_SUB_HMC").toString();
			}


			for(int i=0; i<tsdEntryData.length; i++){
				short shortMsg = tsdEntryData[i].getMessageNumber();
				String msg = Short.toString(shortMsg);
				Trace.trace(TRACE_MASKF, "MSG STRING = " + msg);
				// The label key is built from the entry's message number. For example, message
				// number 18 gives "HTSI_MSG_18", with args[0] substituted.
				lt = new LocalizableText("com/ibm/hwmca/base/tsd/res/TransSrvDataStuffRes", "HTSI_MSG_" + msg , args);
				Trace.trace(TRACE_MASKF, "MSG NAME = " + lt);
				st[i] = lt.toString();
				// The RETAIN toggle is enabled only when the entry allows it and RSF and the phone
				// server are both available.
				control = new TsdEnableControl(tsdEntryData[i].isFileAvailFlag(), tsdEntryData[i].isRetainFlag() && retainOk, tsdEntryData[i].isDisketteFlag(), tsdEntryData[i].isDvdFlag());
				Trace.trace(TRACE_MASKF, "Put elementName = SrvDataSel" + i + "Toggle");
				// The key's fixed "SrvDataSel" prefix (10 characters) is what service() strips to
				// recover i. Both places must change together.
				bean.enableControl.put("SrvDataSel" + i + "Toggle", control);
			}

			bean.setNames(st);

			// The product engineering file field is offered only to these two role groups.
			if (User.getUser().hasAuth("base.rolegroup.pedebug") || User.getUser().hasAuth("base.rolegroup.service")) {
				bean.enablePeFiles(true);
			}
			
		}
		catch (Exception e) {
			new FrameworkLog(logInfo, TASKLET_INIT_ERROR, e).log();
			result = false;
		}
		finally {
			//delete the busy dialog if it's being shown
			if (busyDialogVisible) {
				try {
					destroyBusyDialog();
				}
				catch (Exception e) {
					Trace.trace(TRACE_MASKF, "TsdTasklet: exception destroying busy dialog: " + e.getMessage());
				}
			}
		}
		Trace.trace(TRACE_MASKT, "<-- initData()");
		return result;
	}

	/**
	 * Dispatches panel requests. Commit builds and sends or writes the data. "vretain" and "iocds"
	 * open modal child panels, and "saveV" and "saveI" store their selections. Any exception
	 * becomes a logged TaskletException.
	 */
	public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {		
		Trace.trace(TRACE_MASKT, "-> TsdTasklet.service("+request+", "+response+")");

		boolean busyDialogVisible = false;

		try {
			if (request.isInitialRequest()) {
				if (!initData()) {
					response.terminate();
				}
				else {
					response.replace(AUIML, PANEL, bean);
				}
			}

			else if (request.isDisposed() || request.isCanceled()) {
				response.terminate();
			}

			else  {
				String action = (String) request.getData("action");
				// Shadows the field. This is the bean posted with the request, and it is cast by
				// action: TransSrvDataBean for the main panel, TransVRetainBean or
				// TransIOCDSFilesBean for the child panels.
				PanelBean bean = (PanelBean) request.getData("bean");
				Trace.trace(TRACE_MASKF, "action = " + action);

				if (action.equals("commit")) {
					String[] selData = null;
					TsdEntryData[] tsdSendData;

					selData = ((TransSrvDataBean)bean).getSrvDataSelGBSelection();

					String peFileEdit = (((TransSrvDataBean)bean)).getProdEngFilesEdit();
					Trace.trace(TRACE_MASKF, "selData.length = " + selData.length + " peFileEdit length = " + peFileEdit.length() + " peFileEdit = " + peFileEdit);

					boolean dontChange = false;   //used to set the background change back after bad file pattern check - or error

					//if checkFilePattern returns false, tell the user about it and don't change background, don't add it to the list
					if (peFileEdit.length() > 0 && !TransmitSvcDataUtils.checkFilePattern(peFileEdit)) {
						doInformationMessage("TSDNOPEF", MsgType.INFORMATION_MESSAGE, false);
						dontChange = true;
					}
					else {

						//check for iocds and vretain files selected
						int numExtra = 0;
						// These two conditions must match the ones below that fill the extra
						// slots, or the array size and the writes will disagree.
						if (vretainList != null && (vretainList.length > 0)) {
							numExtra++;
						}
						if (iocdsList != null && (iocdsList.length > 0)) {
							numExtra++;
						}

						int baseEntries = selData.length;						

						if (peFileEdit.length() > 0) {
							Trace.trace(TRACE_MASKF, "Create PE file entry");
							baseEntries++;
							// Layout: selections at 0..n-1, the PE entry at n, then vretain and
							// iocds at baseEntries onward. For example, 2 selections with a PE
							// pattern and both file lists give size 5: PE at 2, vretain at 3,
							// iocds at 4.
							tsdSendData = new TsdEntryData[selData.length + 1 + numExtra];

							//add the PE file pattern
							tsdSendData[selData.length] = new TsdEntryData();
							tsdSendData[selData.length].setDataType((byte) 5);                              //is a TSF
							tsdSendData[selData.length].setMessageNumber((short)27);                        //dummy
							tsdSendData[selData.length].setProgramName("peData");
							tsdSendData[selData.length].setPeFilePattern(peFileEdit);                       //the pattern input by the user
							tsdSendData[selData.length].setTsdUtilObject(utilClass);                        //utility class in which to locate methods

							//set up file name: strip off last part of the pattern  and add .zip on the end
							//works if you put ? in the name too
							//should also work if there are directory slashes
							String peFilename = peFileEdit.substring(peFileEdit.lastIndexOf("/") + 1);
							peFilename.lastIndexOf(".");
							int peIndex = peFilename.lastIndexOf('.');
							if (peIndex == -1) {
								peFilename = peFilename.concat(".zip");
							}
							else {
								peFilename = peFilename.substring(0, peIndex + 1);
								peFilename = peFilename.concat("zip");
							}

							//chg * and ? to something less troublesome
							peFilename = peFilename.replace('*', '_');
							peFilename = peFilename.replace('?', '_');

							//get the correct file path
							String zipFilepath = BaseFileControl.getFilePath(peFilename);
							peFilename = zipFilepath.concat(peFilename);
							Trace.trace(TRACE_MASKF, "Zip file name =" + peFilename);
							
							tsdSendData[selData.length].setFileName(peFilename);                        //the file we pick the documents up from

						}
						else {
							tsdSendData = new TsdEntryData[selData.length + numExtra];
						}

						//we also need to know if logs are being sent (for diskette handling)
						boolean doingLogs = false;

						String indexStr = null;
						for(int i=0; i<selData.length; i++){
			  				// Strips the 10-character "SrvDataSel" prefix and the "Toggle" suffix.
			  				// For example, "SrvDataSel3Toggle" gives "3", which selects
			  				// tsdEntryData[3].
			  				indexStr = selData[i].substring(10, (selData[i].indexOf("Toggle")));
			  				int selIndex = Integer.valueOf(indexStr).intValue();
			  				Trace.trace(TRACE_MASKF, "Selections = " + selData[i]);
			  				Trace.trace(TRACE_MASKF, "Index = " + selIndex);
			  				tsdSendData[i] = tsdEntryData[selIndex];
							// Message number 18 marks the logs entry. It only matters for the
							// extra hint after a diskette runs out of space.
							if (tsdSendData[i].getMessageNumber() == 18) {
								doingLogs = true;
							}
						}

						//if v retain files need to be saved, save them here
						//set to zip and tsf type
						numExtra = 0;
						if (vretainList != null && (vretainList.length > 0)) {
							Trace.trace(TRACE_MASKT, "TsdTasklet.service() processing vretain files for commit.  Numextra=" + numExtra);

							TsdEntryData entryData = new TsdEntryData();
							entryData.setDataType((byte) 5);                              //is a TSF
							entryData.setMessageNumber((short)0x0001);                        //dummy
							entryData.setProgramName("vretainFiles");
							entryData.setTsdUtilObject(utilClass);                        //utility class in which to locate methods
							entryData.setParmData(vretainList);
							// Set by getVRetainFiles() when the child panel was opened.
							entryData.setFileName(vretainFilename);

							tsdSendData[baseEntries + numExtra++] = entryData;
						}


						//if IOCDS files need to be added, add them
						//set to zip and tsf type
						if (iocdsList != null && (iocdsList.length > 0)) {
							Trace.trace(TRACE_MASKT, "TsdTasklet.service() processing iocds files for commit.  Numextra=" + numExtra);

							TsdEntryData entryData = new TsdEntryData();
							entryData.setDataType((byte) 5);                              //is a TSF
							entryData.setMessageNumber((short)0x0001);                        //dummy
							entryData.setProgramName("iocdsFiles");
							entryData.setTsdUtilObject(utilClass);                        //utility class in which to locate methods
							entryData.setParmData(iocdsList);
							// The zip name is prefixed with the directory BaseFileControl gives
							// for it.
							entryData.setFileName(BaseFileControl.getFilePath(iocdsFilename) + iocdsFilename);

							tsdSendData[baseEntries + numExtra++] = entryData;
						}						

						Trace.trace(TRACE_MASKT, "TsdTasklet::service() number of entries=" + tsdSendData.length);

						String pmh = new String((((TransSrvDataBean)bean)).getPMHNumberEdit().toUpperCase());
						Trace.trace(TRACE_MASKF, "PMH field = " + pmh);
						String[] radioButton = new String[1];
						radioButton = (((TransSrvDataBean)bean)).getSrvDataDestChoiceSelection();
						Trace.trace(TRACE_MASKF, "RadioButton = " + radioButton[0]);

						// The radio value picks the destination. "IBMServiceItem" sends.
						// "DisketteItem" writes to the SE device when disketteItemChanged,
						// otherwise to identifier 1. Any other value writes to identifier 3,
						// traced as DVD.
						if (radioButton[0].equals("IBMServiceItem")) {
							Trace.trace(TRACE_MASKF, "Destination is RETAIN");
			
							//display busy dialog	
							showBusyDialog
								(new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_TITLE), new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_SEND_TEXT));
							busyDialogVisible = true;
							try {
								TsdSendData tsdSend = new TsdSendData();
								tsdSend.send(tsdSendData, pmh);
								
								busyDialogVisible = false;
								doInformationMessage("TSDRSOK1", MsgType.INFORMATION_MESSAGE, true);
							}
							catch (TsdRetrieveDataException e) {
								// Retrieve and internal errors do not set dontChange, so the task
								// ends after the message.
								logInfo( "TsdTasklet:Retrieve data exception", e, RSF_GENERAL_ERROR);
								// Each catch clears the flag before asking doInformationMessage to
								// destroy the busy dialog, so the finally block does not destroy
								// it a second time.
								busyDialogVisible = false;
								doInformationMessage("TSDERR02", MsgType.INFORMATION_MESSAGE, true);
							}
							catch (HException e) {
								logError( "TsdTasklet: Internal error exception", e, RSF_GENERAL_ERROR);
								busyDialogVisible = false;
								doInformationMessage("TSDERR01", MsgType.INFORMATION_MESSAGE, true);
							}
						}

						else if (radioButton[0].equals("DisketteItem") && disketteItemChanged) {
							Trace.trace(TRACE_MASKF, "Destination is " + newDeviceText);

							//issue an alert to the user before doing anything - give choice to back out
							//cancel means get out without doing anything further
							String[] args = new String[1];
							args[0] = newDeviceText.toString();
							LocalizableText button = showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE), new BaseMessageText("TSDDEVIN", args), MsgType.INFORMATION_MESSAGE, new LocalizableText[]{CommonMsgInterface.OK_BUTTON, CommonMsgInterface.CANCEL_BUTTON});
							// A null button, meaning the box was closed without a choice, counts
							// as cancel and returns to the panel.
							if (button == null || !button.equals(CommonMsgInterface.OK_BUTTON)) {
								//dismiss and return to the panel
								dontChange = true;
							}
							else {

								//display busy dialog
								showBusyDialog
									(new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_TITLE), new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_COPY_TEXT));
								busyDialogVisible = true;
								try {
									TsdWriteDisk tsdWrite = new TsdWriteDisk();
									tsdWrite.write(newDeviceIdentifier, tsdSendData);						


									// Cleared before the message call destroys the busy dialog,
									// for the same reason as in the catches.
									busyDialogVisible = false;
									doInformationMessage("TSDDSKOK", MsgType.INFORMATION_MESSAGE, true);
								}
								catch (TsdMediaNotReadyException e) {
									// Conditions the user can correct set dontChange, so the panel
									// stays open for a retry.
									logInfo("TsdTasklet:" + newDeviceText + " not ready exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDEVRY", args, MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaWriteProtectedException e) {
									logInfo("TsdTasklet: " + newDeviceText + " write protect exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDSKPR", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdRetrieveDataException e) {
									logInfo("TsdTasklet: Retrieve data exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR02", MsgType.INFORMATION_MESSAGE, true);
								}			
								catch (TsdCopyDataException e) {
									logInfo("TsdTasklet: " + newDeviceText + " copy exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR03", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdNoSpaceException e) {
									logInfo( "TsdTasklet: Not enough space exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDSPACE", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaInUseException e) {
									logInfo( "TsdTasklet: Media in use exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDEVBY", args, MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaLabelException e) {
									logInfo("TsdTasklet: Media label exception for " + newDeviceText + " should not happen", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR01", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (HException e) {
									logError( "TsdTasklet: Internal error exception", e, DEVICE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR01", MsgType.INFORMATION_MESSAGE, true);
								}
							}
						}

						else if (radioButton[0].equals("DisketteItem")){
							Trace.trace(TRACE_MASKF, "Destination is DISKETTE");
							LocalizableText button = showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE), new BaseMessageText("TSDDSKIN"), MsgType.INFORMATION_MESSAGE, new LocalizableText[]{CommonMsgInterface.OK_BUTTON, CommonMsgInterface.CANCEL_BUTTON});
							if (button == null || !button.equals(CommonMsgInterface.OK_BUTTON)) {  //make sure
								//go back to panel
								dontChange = true;
							}
							else {
								//display busy dialog
								showBusyDialog
									(new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_TITLE), new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_COPY_TEXT));
								busyDialogVisible = true;
								try {
									TsdWriteDisk tsdWrite = new TsdWriteDisk();
									tsdWrite.write(1, tsdSendData);
									
									busyDialogVisible = false;
									doInformationMessage("TSDDSKOK", MsgType.INFORMATION_MESSAGE, true);
								}
								catch (TsdMediaNotReadyException e) {
									logInfo( "TsdTasklet:Diskette not ready exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDSKRY", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaWriteProtectedException e) {
									logInfo( "TsdTasklet: Diskette write protect exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDSKPR", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdRetrieveDataException e) {
									logInfo( "TsdTasklet: Retrieve data exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR02", MsgType.INFORMATION_MESSAGE, true);
								}			
								catch (TsdCopyDataException e) {
									logInfo( "TsdTasklet: Diskette copy exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR03", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdNoSpaceException e) {
									logInfo( "TsdTasklet: Not enough space exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDSPACE", MsgType.INFORMATION_MESSAGE, true);
									// When logs were among the data, a second message follows the
									// space error.
									if (doingLogs) {
										doInformationMessage("TSDDSKLG", MsgType.INFORMATION_MESSAGE, false);
									}
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaInUseException e) {
									logInfo( "TsdTasklet: Media in use exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDSKBY", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaLabelException e) {
									logInfo( "TsdTasklet: Media label exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDSKLB", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (HException e) {
									logError( "TsdTasklet: Internal error exception", e, DISKETTE_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR01", MsgType.INFORMATION_MESSAGE, true);
								}
							}
						}

						else {
							Trace.trace(TRACE_MASKF, "Destination is DVD");

							LocalizableText button = showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE), new BaseMessageText("TSDDVDIN"), MsgType.INFORMATION_MESSAGE, new LocalizableText[]{CommonMsgInterface.OK_BUTTON, CommonMsgInterface.CANCEL_BUTTON});
							if (button == null || !button.equals(CommonMsgInterface.OK_BUTTON)) {  //make sure
								//go back to panel
								dontChange = true;
							}
							else {

								//display busy dialog
								showBusyDialog
									(new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_TITLE), new LocalizableText(BaseTextBundle.getBundleName(), TSD_BUSY_COPY_TEXT));
								busyDialogVisible = true;
								try {
									TsdWriteDisk tsdWrite = new TsdWriteDisk();
									tsdWrite.write(3, tsdSendData);

									
									busyDialogVisible = false;
									doInformationMessage("TSDDSKOK", MsgType.INFORMATION_MESSAGE, true);
								}
								catch (TsdMediaNotReadyException e) {
									logInfo( "TsdTasklet: Dvd not ready exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDVDRY", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaWriteProtectedException e) {
									logInfo( "TsdTasklet: Dvd write protect exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDDVDPR", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdRetrieveDataException e) {
									logInfo( "TsdTasklet: Retrieve data exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR02", MsgType.INFORMATION_MESSAGE, true);
								}			
								catch (TsdCopyDataException e) {
									logInfo( "TsdTasklet: Dvd copy exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR03", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdNoSpaceException e) {
									logInfo( "TsdTasklet: Not enough space exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDSPACE", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaInUseException e) {
									logInfo( "TsdTasklet: Media in use exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDINUSE", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (TsdMediaLabelException e) {
									logInfo( "TsdTasklet: Media label exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDLABEL", MsgType.INFORMATION_MESSAGE, true);
									//leaves background type selection in place
									dontChange = true;
								}
								catch (HException e) {
									logError( "TsdTasklet: Internal error exception", e, DVD_GENERAL_ERROR);
									busyDialogVisible = false;
									doInformationMessage("TSDERR01", MsgType.INFORMATION_MESSAGE, true);
								}
							}
						}
					}

					// Successful, failed-but-final and cancelled paths differ only in this flag.
					// true keeps the panel and false ends the task.
					if (!dontChange) {
						response.terminate();                     //go back to hub
					}
					else {
						response.noAction();                      //go back to panel
					}
				}

				else if (action.equals("vretain")) {   // vretain files checkbox selected 

					// The child panel lists the directory named by this number under the virtual
					// retain directory.
					int vRetNum = (int) ((TransSrvDataBean)bean).getVRetainNumber();

					//do another modal panel to get the desired files
					TransVRetainBean childBean = new TransVRetainBean((TransSrvDataBean)bean);
					// Besides listing files, this sets vretainFilePath and vretainFilename, which
					// "saveV" and the commit use later.
					childBean.setFileList(getVRetainFiles(vRetNum));

					response.openModalChild(AUIML, VRETAIN_PANEL, childBean);
				}

				else if (action.equals("iocds")) {   // iocds files checkbox selected

					//do another modal panel to get the desired files
					TransIOCDSFilesBean childBean = new TransIOCDSFilesBean((TransSrvDataBean)bean);
					childBean.setFileList(getIOCDSFiles());
					response.openModalChild(AUIML, IOCDS_PANEL, childBean);
				}

				else if (action.equals("cancel")) {    // cancel button on popups
					// Closes only the child panel. Previously saved lists stay as they were.
					response.dispose();
				}

				else if (action.equals("saveV")) {    // save v retain files
					// Replaces any earlier selection. The child returns bare names, so the
					// directory from getVRetainFiles() is prefixed to each.
					vretainList = ((TransVRetainBean)bean).getSelectedFiles();

					//tack on the path
					for (int i = 0; i < vretainList.length; i++) {
						vretainList[i] = vretainFilePath + vretainList[i];
					}

					Trace.trace(TRACE_MASKF, "TsdTasklet: v retain files=" + arrayToString(vretainList));

					response.dispose();
				}

				else if (action.equals("saveI")) {    // save iocds files
					iocdsList = ((TransIOCDSFilesBean)bean).getSelectedFiles();

					//tack on the path
					String iocdsFilePath = BaseFileControl.getFilePath(IOCDS_FILE_PATTERN);
					for (int i = 0; i < iocdsList.length; i++) {
						iocdsList[i] = iocdsFilePath + iocdsList[i];
					}				

					Trace.trace(TRACE_MASKF, "TsdTasklet: v retain files=" + arrayToString(vretainList));
					response.dispose();
				}



				else {
					response.noAction();
				}
			}
		}
		catch (Exception e) {          		  
			Trace.trace(TRACE_MASKF,  "TsdTasklet: exception caught");
			Trace.trace(TRACE_MASKF, e);
			TaskletException texc = new TaskletException(e);
			new FrameworkLog(logInfo, TASKLET_SERVICE_ERROR, texc).log();
			throw texc;
		}
		finally {
			//delete the busy dialog if it's being shown
			if (busyDialogVisible) {
				destroyBusyDialog();                             
			}
		}	
		Trace.trace(TRACE_MASKT, "<-- service()");
	}

		//formats an array for tracing
		private static String arrayToString(Object[] o) {
			if (o == null) {
				return "null";
			}
			else {
				if (o.length == 0) {
					return "empty";
				}
				else {
					StringBuffer buffer = new StringBuffer(" " + o[0]);
					for (int i = 1; i < o.length; i++) {
						buffer.append("," + o[i]);
					}
					return buffer.toString();
				}
			}
		}



	/**
	 * Returns bare file names matching the IOCDS patterns. The path is added on "saveI". Any
	 * failure gives an empty array, so the child panel shows no files.
	 */
	private String[] getIOCDSFiles() {

		try {       	 
			// The list is assumed non-null here. A null would throw and fall into the empty-array
			// catch.
			File[] list = TransmitSvcDataUtils.getFilesList(IOCDS_FILE_PATTERN, IOCDS_FILE_LOCATION_PATTERN);		
			String[] filenames = new String[list.length];

			StringBuffer buffer = new StringBuffer("");
			for(int i=0; i < list.length; i++){				  
				filenames[i] = list[i].getName();
				buffer.append(" " + i + " " + filenames[i]);
			}
			Trace.trace(TRACE_MASKF, "TsdTasklet: iocds files (" + list.length + ")= " + buffer.toString()); 
			return filenames;
		}
		catch (Exception e) {
			//no iocds files  - not a problem
			Trace.trace(TRACE_MASKF, "TsdTasklet: error getting IOCDS files");
			return new String[0];
		}
	}


	/**
	 * Lists bare file names in the numbered virtual retain directory. The path fields are set
	 * before the listing, so they stay set even when the listing fails and an empty array is
	 * returned.
	 */
	private String[] getVRetainFiles(int vRetNum) {
		try {
			String path = BaseFileControl.getFilePath(VIRTUAL_RETAIN_DIR);			
			vretainFilePath = path + vRetNum + File.separator;
			// For example, vRetNum 5 gives "iqysv5.zip", then prefixed with its directory.
			vretainFilename = "iqysv" + vRetNum + ".zip";
			vretainFilename = BaseFileControl.getFilePath(vretainFilename) + vretainFilename;
			File vretFile = new File(path + vRetNum);
			Trace.trace(TRACE_MASKF, "TsdTasklet: getting vretain files in " + vretFile);	
			// listFiles() returns null when the path is not a readable directory. The resulting
			// exception is caught and gives an empty array.
			File[] list = vretFile.listFiles();
			String[] filenames = new String[list.length];

			for(int i=0; i < list.length; i++){				  
				filenames[i] = list[i].getName();
			}
			return filenames;
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKF, "TsdTasklet: can't find vretain file path");	
			return new String[0];
		}
	}


	
	/**
	 * Convenience method to show a message in a dialog box with an OK button.
	 * @param msg				the message ID to be shown
	 * @param messageType		the message type
	 * @param destroyBusy 		whether a busy dialog should be destroyed
	 */
	public void doInformationMessage (String msg, MsgType messageType, boolean destroyBusy) {
		doInformationMessage(msg, null, messageType, destroyBusy);
	}
	
	/**
	 * Convenience method to show a message in a dialog box with an OK button.
	 * @param msg				the message ID to be shown
	 * @param args				any substitution values to be included in the message text, or null
	 * @param messageType		the message type
	 * @param destroyBusy 		whether a busy dialog should be destroyed
	 */
	public void doInformationMessage (String msg, Object[] args, MsgType messageType, boolean destroyBusy) {
		try {
			// Destroys the busy dialog first when asked, so callers that clear their own busy flag
			// depend on this call to remove it.
			if (destroyBusy) {
				destroyBusyDialog();               
			}
			BaseMessageText msgText;
			if (args == null) {
				msgText = new BaseMessageText(msg);
			}
			else {
				msgText = new BaseMessageText(msg, args);
			}
			showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), TSD_TASK_TITLE), msgText, messageType, new LocalizableText[]{CommonMsgInterface.OK_BUTTON});
		}
		catch (Exception e) {
			logInfo("TsdTasklet: exception showing message or deleting busy", e, TASKLET_GENERAL_ERROR);
		}
	}

	/**
	 * Convenience method to show a message and log a message and, if the throwable is non-null, the associated call stack.
	 * @param infoMsg			information message to display to user
	 * @param msgType			message type
	 * @param destroyBusy		whether or not to destroy any existing
	 *                             busy dialog before showing the panel message 
	 * @param logMsg			message to log
	 * @param t					(optional) throwable to format, which may be null
	 * @param errorId			log identifier
	 * @param errorLog			true to log as an error, false to log as information
	 */
	public void doInformationMessageAndLog (String infoMsg, MsgType msgType, boolean destroyBusy, String logMsg, Throwable t, short errorId, boolean errorLog) {
		doInformationMessage(infoMsg, msgType, destroyBusy);
		if (errorLog) {
			logError(logMsg, t, errorId);
		}
		else {
			logInfo(logMsg, t, errorId);
		}
	}

	/**
	 * Convenience method to trace and log a throwable.
	 * @param throwable			the throwable to output
	*/
	public void logException(Throwable throwable) {
		Trace.trace(TRACE_MASKT, "--> logException(" + throwable + ")");
		Trace.trace(TRACE_MASKT, throwable);

			new FrameworkLog(logInfo, TASKLET_GENERAL_ERROR, throwable).log();

		Trace.trace(TRACE_MASKT, "<-- logException()");
	}

	/**
	 * Traces a message and writes it to the information log.
	 * @param logMsg			message to log
	 * @param t					(optional) throwable to log, which may be null
	 * @param msgNumber			log identifier
	 */
	private static void logInfo (String logMsg, Throwable t, short msgNumber) {
		Trace.trace(TRACE_MASKF, logMsg);
		if (t != null) {
			Trace.trace(TRACE_MASKF, t);
		}
		FrameworkLog errLog = null;
		if (t != null) {
			errLog = new FrameworkLog(logInfo, msgNumber, t);
		}
		else {
			errLog = new FrameworkLog (logInfo, msgNumber);
		}
		errLog.add(logMsg);
		errLog.log(infoLog);
	}

	/**
	 * Traces a message and writes it to the error log.
	 * @param logMsg			message to log
	 * @param t					(optional) throwable to log, which may be null
	 * @param msgNumber			log identifier
	 */
	private static void logError (String logMsg, Throwable t, short msgNumber) {
		Trace.trace(TRACE_MASKF, logMsg);
		if (t != null) {
			Trace.trace(TRACE_MASKF, t);
		}
		FrameworkLog errLog = null;
		if (t != null) {
			errLog = new FrameworkLog(logInfo, msgNumber, t);
		}
		else {
			errLog = new FrameworkLog (logInfo, msgNumber);
		}
		errLog.add(logMsg);
		errLog.log();
	}

}
