package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaServicesBusyInterface;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.shutdown.ShutdownInProcessException;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tasklet behind the server certificate panels. service dispatches on the "Action" string each
 * panel sends. It also implements MediaServicesBusyInterface so media access can show a busy
 * message tied to this tasklet's panel.
 */
public class CertMgtTasklet extends CertMgtPanelTaskletBase implements MediaServicesBusyInterface, CertMgtConstants{
  /**
   * D is used for values returned by child panels, F for flow and error traces, and T for method
   * entry and exit.
   */
  private static final String TRACE_MASKD = "XCRTMGCD";
  private static final String TRACE_MASKF = "XCRTMGCF";
  private static final String TRACE_MASKT = "XCRTMGCT";

  public CertMgtTasklet() {    
    Trace.trace(TRACE_MASKT, "<->CertMgtTasklet()");
  }
  
  public static void main(String args[]) {
  }
  
  public void init() throws TaskletException {
    Trace.trace(TRACE_MASKT, "->init()");
    Trace.trace(TRACE_MASKT, "<-init()");
  }
  
  /**
   * Service fulfills user requests.
   * 
   * Target task will call this method to process the user's 
   * request as it was specified with the tasklet request object.  
   * The target task will pass in a reference to the appropriate tasklet 
   * response object which is specific to a user, window, and event tuple.
   * The tasklet response is where the target task delivers its reply.
   * 
   * The specific details (i.e. definition) of the original request must be 
   * decoded by the target task from data embedded in the tasklet request itself. 
   * 
   * @param request structure which identifies the request being made
   * @param response that will be sent back to the caller when the task
   * completes
   */
  public void service(PanelTaskletRequest request, PanelTaskletResponse response) 
                     throws TaskletException {
    
    String source = null;
	String actionCommand = null;
	Serializable data = null;
	Serializable data2 = null;
	HashMap taskletData = null;
	ServerCert certificate = null;
	
	Trace.trace(TRACE_MASKT, "->service(" + request + "," + response + ")");
    
	if (request.isInitialRequest() == true){
		
		ServerCert serverCert = null;
		
		try {
			// A missing certificate file is not an error. serverCert stays null and the panel
			// opens in its no-certificate state, and a certificate that cannot be parsed is logged
			// and shown the same way.
			serverCert = new ServerCert(CertUtils.getConfiguredServerCertFileName());
		} catch (FileNotFoundException e) {
			// Will be handled below.
		} catch (HException e){
			Trace.trace(TRACE_MASKF,"Error parsing the server certificate.");
			
			new FrameworkLog(LOG_INFO, ERRID_000B, e).log();
		}
		
		// Passing false replaces the tasklet's main window, so the first panel is always
		// ServerCertPanel.
		showCert(serverCert, "ServerCertPanel", response, false);
	}else if (request.isCanceled() == false
                && request.isDisposed() == false) {

	
		// Every request after the first carries its parameters under these keys. The casts assume
		// each child panel puts values of these exact types into its request.
		source = (String)request.getData("Source");
		Trace.trace(TRACE_MASKF,"source for the service() method is: " + source);
		
		actionCommand = (String)request.getData("Action");
		Trace.trace(TRACE_MASKF,"actionCommand for the service() method is: " + actionCommand);
		
		data = (Serializable)request.getData("Data");
		Trace.trace(TRACE_MASKF, "data for the service() method is: " + data);
		
		data2 = (Serializable)request.getData("Data2");
		Trace.trace(TRACE_MASKF, "data2 for the service() method is: " + data2);
		
		certificate = (ServerCert)request.getData("Cert");
		Trace.trace(TRACE_MASKF, "certificate for the service() method is: " + certificate);
		
		/* Processing for when "Create... > Server Certificate" is clicked */
		if (actionCommand.equals("CreateMenu.NewServerCertificateMenuItem")){
			
			response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
									"SigningChoicePanel",
									new SigningChoiceBean("SigningChoicePanel"));
			
		} else if (actionCommand.equals("SigningChoiceOKButton")){
		/* Processing for OK button on Signing Choice panel */
			
			boolean isSelfSigned = ((Boolean)data).booleanValue();
			
			response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
									"NewServerCertPanel", 
									new NewServerCertBean(null, "NewServerCertPanel", isSelfSigned));
		
		} else if (actionCommand.equals("SelectedMenu.ModifyMenuItem")){
		/* Handle the Modify... menu */
			
			Trace.trace(TRACE_MASKD, "row " + ((Integer)data).intValue() + " was selected");
		
			// The selected row number picks the editor. Row 4 edits the expiration, row 5 reopens
			// the new-certificate panel seeded with this certificate, and row 6 edits the
			// certificate itself. Every other row gets the not-supported box.
			switch (((Integer)data).intValue()){
			/* Check to see which item in the selected summary/value pair has been clicked on */
			
				case VALID_TILL_ROW_INDEX:
				{
					response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
											"ModifyServerCertExpPanel", 
											new ModifyCertExpBean(certificate, "ModifyServerCertPanel"));
					
					break;
				}
			
				case SUBJECT_ROW_INDEX:
				{
					
					response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
											"NewServerCertPanel", 
											new NewServerCertBean(certificate, "NewServerCertPanel", true));
					break;
				}
				
				case SUBJECT_ALT_NAMES_ROW_INDEX:
				{
					
					response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
											"ModifyServerCertPanel", 
											new ModifyCertBean(certificate, "ModifyServerCertPanel"));
					break;
				}
				
				default:
				{
					CertMgtPanelUtils.showNotSupportedMessageBox(response, this);
					
					break;
				}
			}
			
		} else if (actionCommand.equals("finishModSubjectAltNames")){
		/* Handle the result of the Modify... Subject Alt. Name dialog */
			
			Trace.trace(TRACE_MASKD,"Subject alt names finished: " + data);
			
			taskletData = new HashMap();
			taskletData.put("SUBJECT_ALT_NAMES", data);
			
			// Multiple response mode is set before sending two replies to one request. The first
			// closes this modal child and the second pushes the value to the parent
			// ServerCertPanel.
			response.setMultipleResponseMode();
			response.dispose();
			response.update("ServerCertPanel", taskletData);
			
		} else if (actionCommand.equals("finishModExp")){
		/* Handle the updating of the certificate's expiration */
			
			Trace.trace(TRACE_MASKD, "Expiration finished: " + data);
			
			taskletData = new HashMap();
			taskletData.put("EXPIRATION", data);
			
			response.setMultipleResponseMode();
			response.dispose();
			response.update("ServerCertPanel", taskletData);
			
		} else if (actionCommand.equals("finishSubject")){
		/* Handle the updating of the certificate's subject */
			
			taskletData = new HashMap();
			taskletData.put("SUBJECT", data);
			
			response.setMultipleResponseMode();
			response.dispose();
			response.update("ServerCertPanel", taskletData);
		
		} else if (actionCommand.equals("ArchivedServerCertActionsMenu.InstallMenuItem")){
			
			Trace.trace(TRACE_MASKD, "Installing archived certificate of " + certificate);
			
			taskletData = new HashMap();
			taskletData.put("NEW_CERTIFICATE", certificate);
			
			response.setMultipleResponseMode();
			response.dispose();
			response.update("ServerCertPanel", taskletData);
			
		} else if (actionCommand.equals("ArchivedServerCertActionsMenu.ViewArchivedSigningCertificateMenuItem")){
			
			X509Certificate archivedSigningCertificate = null;
			CertPrincipal issuer = null;
			
			issuer = (CertPrincipal)data;
			
			// A null result means no archived certificate matches the issuer, which gets message
			// 0052.
			archivedSigningCertificate = CertUtils.findArchivedX509SigningCertificate(issuer);
			
			if (archivedSigningCertificate != null){
				
				try {
					showArchivedSigningCert(new ServerCert(archivedSigningCertificate), 
							                "ArchivedSigningCertPanel", 
							                response, 
							                true);
				} catch (HException e) {
					
					CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0075"), response, this);
					
					response.noAction();
				}
							
			} else {
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0052"), response, this);
				
				response.noAction();
			}
			
		} else if (actionCommand.equals("AdvancedMenu.WorkWithArchivedServerCertificateMenuItem")){
		/* Process "Advanced... > Work with archived server certificate" menu option. */
			ServerCert archivedCertificate = null;
			
			try {
				
				// A missing archived certificate file gets its own message, separate from a file
				// that cannot be parsed.
				archivedCertificate = new ServerCert(CertUtils.getConfiguredArchivedServerCertFileName());
				
				showArchivedCert(archivedCertificate, "ArchivedServerCertPanel", response, true);
				
			} catch (FileNotFoundException e) {
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0035"), response, this);
				
				response.noAction();
			} catch (HException e) {
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0076"), response, this);
				
				response.noAction();
			}
			
		} else if (actionCommand.equals("AdvancedMenu.ImportServerCertificateMenuItem")){
		/* Process "Advanced... > Import server certificate..." menu option. */
			
			// Let the user choose the removable media device to import from.
			
			ArrayList qualifiedDevices = null;
			
			try {
				
				qualifiedDevices = CertUtils.getRemovableMediaDevices();
				
				// With no removable media there is nothing to import from, so the user is told and
				// the panel is closed.
				if (qualifiedDevices.size() > 0){
					
					try {
					// The empty String passed as the bean's data is what makes the later
					// RemovableMediaChoiceOKButton request take the import branch rather than the
					// signing-request branch.
					response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt",
											 "RemovableMediaChoicePanel", 
											 new RemovableMediaChoiceBean(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "ImportMediaIntroLabel"), 
													 					  qualifiedDevices, 
													 					  "",
													 					  "RemovableMediaChoicePanel"));
					} catch (HException e){
						
						new FrameworkLog(LOG_INFO, ERRID_0013).log();
						
						CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
						
						response.dispose();
					}				
				} else {
					
					Trace.trace(TRACE_MASKF, "There are no removable media devices to import from.");
					
					new FrameworkLog(LOG_INFO, ERRID_000F).log();
					
					CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0047"), response, this);
					
					response.dispose();
				}				
				
			} catch (MediaDeviceException mde){
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0036"), response, this);
				
				response.dispose();
			}
			
		} else if (actionCommand.equals("AdvancedMenu.ViewSigningCertificateMenuItem")){
		/* Process "Advanced... > View signing certificate" menu option. */
			
			X509Certificate signingCertificate = null;
			CertPrincipal issuer = null;
			
			// The checks run in order: a certificate must exist, it must have an issuer, and it
			// must not be self-signed. Only then is the signing certificate looked up.
			if (certificate != null){
				
				issuer = certificate.getIssuerX500Principal();
				
				if (issuer != null){
				
					// A self-signed certificate is its own signer, so the user gets an information
					// box instead of a lookup.
					if (certificate.isSelfSigned()){
						
						CertMgtPanelUtils.showInfoMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0039"), response, this);
						
						response.noAction();
					} else {
					
						signingCertificate = CertUtils.findX509SigningCertificate(issuer);
						
						if (signingCertificate != null){
							
							try {
								response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
														"SigningCertPanel", 
														new SigningCertMgtBean(new ServerCert(signingCertificate), "SigningCertPanel"));
							} catch (HException e) {

								CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0075"), response, this);
								
								response.noAction();
							}					
							
						} else {
							
							CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0053"), response, this);
							
							response.noAction();
						}
					}
				} else {
					
					CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0037"), response, this);
					
					response.noAction();
				}
			} else {
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0038"), response, this);
				
				response.noAction();
			}
			
		} else if (actionCommand.equals("finishSelfSignedServerCert")) {
		/* Process attempt at creating self signed certificate	*/
			ServerCert tempCertificate = null;
			SelfSignedServerCert partialServerCert = null;
			boolean showError = false;
			
			// Used to determine the translated message to be displayed to the user when an
			// error occurs in createCert.
			//
			String errorMessage = null;
			
			// showError stays true unless the user declines the retry. errorMessage stays null
			// unless a host lookup failed, in which case the generic 0021 text is used at the end.
			errorMessage = null;
			showError = true;

			partialServerCert = (SelfSignedServerCert)data;
			
			try {
				
				// The first attempt passes true. If it fails with an HException, the user is asked
				// whether to retry with false. An UnknownHostException on either attempt selects
				// message 0065 instead of asking again.
				tempCertificate = CertUtils.createCert(partialServerCert, true);
				
			} catch (UnknownHostException uhe) {
				errorMessage = "0065";
			}
			catch (HException he) {
				
				if (CertMgtPanelUtils.showQuestionMessageBox("0042", "0066", this)){
					
					try {
						
						tempCertificate = CertUtils.createCert(partialServerCert, false);
						
					} catch (UnknownHostException uhe) {
						errorMessage = "0065";
					}	catch (HException he1){
						// This leaves tempCertificate as null... and will be handled
						// below.
					}
					
				} else {
					
					// Dispose is called twice here and below, matching the two modal children the
					// create path stacks: SigningChoicePanel, then NewServerCertPanel.
					response.setMultipleResponseMode();
					response.dispose();
					response.dispose();
					
					showError = false;
				}			
			}
			
			if (tempCertificate != null){
				
				taskletData = new HashMap();
				taskletData.put("NEW_CERTIFICATE", tempCertificate);
				
				response.setMultipleResponseMode();
				response.dispose();
				response.dispose();
				
				response.update("ServerCertPanel", taskletData);
			}else if (showError == true){
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", errorMessage != null ? errorMessage : "0021"), response, this);				
				
				response.dispose();
			}
			
		} else if (actionCommand.equals("finishCASignedServerCert")){
		/* Process "Finish" for the NewServerCertPanel */
			ArrayList qualifiedDevices = null;

			// The partial certificate rides through the media choice panel inside this map and
			// comes back as data2 under the same key when its OK button is pressed.
			taskletData = new HashMap();
			taskletData.put("SELF_SIGNED_SERVER_CERT", data);

			try {
				
				qualifiedDevices = CertUtils.getRemovableMediaDevices();
				
				// With no removable media the signing request cannot be written out, so the user
				// is told and the panel is closed.
				if (qualifiedDevices.size() > 0){
					
					try {
						
					response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt",
											 "RemovableMediaChoicePanel", 
											 new RemovableMediaChoiceBean(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "RemovableMediaChoicePanelIntroLabel"), 
													 					  qualifiedDevices, 
													 					  taskletData,
													 					  "RemovableMediaChoicePanel"));
					} catch (HException e){
						
						new FrameworkLog(LOG_INFO, ERRID_0013).log();
						
						CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
						
						response.dispose();
					}				
				} else {
					
					Trace.trace(TRACE_MASKF, "There are no removable media devices to write the certificate signing request to.");
					
					new FrameworkLog(LOG_INFO, ERRID_000F).log();
					
					CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0040"), response, this);
					
					response.dispose();
				}				
				
			} catch (MediaDeviceException mde){
				
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0036"), response, this);
				
				response.dispose();
			}
			
		} else if (actionCommand.equals("RemovableMediaChoiceOKButton")){
		/* Process OK button on "Select a removable media device" panel. */
			File[] files = null;
			String deviceName = null;
			MediaDeviceIdentifier chosenDevice = null;
			File mediaMountPointFile = null;
			ServerCert serverCert = null;
			MediaDeviceIdentifier[] devices = null;
			ArrayList filesToList = null;
			File currentFile = null;
			MediaDevice mediaDevice = null;
		   
			deviceName = (String)data;
			
			/* The request is different depending on if this was from importing a certificate
			or creating a certificate signing request from a self signed cert*/
			
			// If the second piece of data (data2) is a HashMap this call to service(...) is from 
			// create a certificate signing request from a self signed cert
			if (data2 instanceof HashMap){
				
				serverCert = (SelfSignedServerCert)((HashMap)data2).get("SELF_SIGNED_SERVER_CERT");
			
				try {
					
					CertMgtPanelUtils.createCSR(response, this, deviceName, serverCert, 3, "ServerCertPanel");
					
				} catch (MediaDeviceException mde) {
						
					CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0036"), response, this);
						
					response.noAction();
				} catch (MediaServicesUtilException msue){
						
					// Error type 11 is the value the import path treats as the user cancelling
					// access to the device. In that case no error box is shown and the request
					// just ends.
					if (msue.getErrorType() != MediaServicesUtilException.USER_CANCELED_MEDIA_SERVICES){
						
						CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0077"), response, this);	
					}					
					response.noAction();
				}	

			
			// If the second piece of data (data2) is not a HashMap this call to service(...)
			// is from importing a server certificate
			} else {		
							
				try {
					
					devices = MediaServices.getMediaServices().getMediaDeviceIdentifiers();
					
				} catch (MediaDeviceException mde){
				
					Trace.trace(TRACE_MASKF, "Error getting media services.");
				}
			
				// Check that devices is not null.
				if (devices != null){
				
					// Get the attributes of the media device that the user selected
					// in this dialog. This MediaDeviceIdentifier will be used to
					// prepareMedia().

					chosenDevice = CertMgtPanelUtils.getChosenDevice(devices, deviceName);
				
					if (chosenDevice != null){
					
						// Try to prepare the device for reading. The get methods on the
						// resulting MediaDevice object will be used to list the files on the device.
						try {
							
							// This starts as null so the finally block unlocks only a device that
							// prepareMedia actually returned.
							mediaDevice = null;
							try{

								Trace.trace(TRACE_MASKF, "Calling prepareMedia(...)");

								mediaDevice = 
									new MediaServicesUtil(this).prepareMedia(chosenDevice, 
																			 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "certMgtTasklet"), 
									                                         true, 
									                                         null);
								
								Trace.trace(TRACE_MASKF, "Called prepareMedia(...)");

								// Get the mount point from the returned MediaDevice object.
								mediaMountPointFile = mediaDevice.getMountPoint();
							
								// List all the files and directories on the device.
								//
								Trace.trace(TRACE_MASKF, "Calling listFiles(...)");

								files = mediaMountPointFile.listFiles();
								
								Trace.trace(TRACE_MASKF, "Called listFiles(...)");
							
								// listFiles returns null when the mount point is not a readable
								// directory. That case gets its own message, distinct from an
								// empty device.
								if (files != null){
									
									filesToList = new ArrayList();
									
									// Loop through and add only the files (not directories).
									for (int i = 0; i < files.length; i++){
										
										currentFile = files[i];
										
										// Directories are skipped. A file whose canonical path
										// cannot be resolved is logged and left out rather than
										// ending the listing.
										if (!currentFile.isDirectory()){
											try {
												filesToList.add(currentFile.getCanonicalPath());
											} catch (IOException ioe) {
												new FrameworkLog(LOG_INFO, ERRID_0013).log();
											}	
										}
									}
									
									// If the device holds no plain files, no list panel is opened
									// and the user is told so instead.
									if (filesToList.size() > 0){

										taskletData = new HashMap();
										// IMPORT_TYPE 1 marks the first list step. The device name
										// is kept so the device can be found and prepared again
										// once the user has chosen, because the lock taken here is
										// released in the finally block below.
										taskletData.put("IMPORT_TYPE", new Integer(1));
										taskletData.put("FILES_TO_LIST", filesToList);
										taskletData.put("REMOVABLE_DEVICE", deviceName);
										
										try {
											// Replace the current panel with a ListBoxPanel that will let the user
											// select a file to import.
											response.replace("com.ibm.hwmca.fw.certs.res.CertMgt", 
															"ListBoxPanel", 
															new ListBoxBean(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "SelectServerCertIntroLabel"), filesToList, taskletData, true, false, "ListBoxPanel"));
										} catch (HException e1){
											new FrameworkLog(LOG_INFO, ERRID_0013).log();
											
											CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
											
											response.noAction();
										}
									} else {
										CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0049"), response, this);
										
										response.noAction();
									}
								} else {
									
									CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0050"), response, this);
									
									response.noAction();
								}
							} catch (MediaServicesUtilException msue){
								
								if (msue.getErrorType() != MediaServicesUtilException.USER_CANCELED_MEDIA_SERVICES){
									
									CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0077"), response, this);	
								}
								
								response.noAction();
							} catch (MediaDeviceException mde){
								
								new FrameworkLog(LOG_INFO, ERRID_0013).log();
								
								CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
								
								response.noAction();
							}	
							
						} finally {
							if (mediaDevice != null){
								try {
									mediaDevice.unlock();
								} catch (MediaDeviceLockException mdle){
									
									Trace.trace(TRACE_MASKF, "Warning. MediaDeviceLockException caught : " + mdle, mdle);
									new FrameworkLog(LOG_INFO, ERRID_0014, mdle).log();
								}
							}			
						}
					
					} else {
					
						CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0044"), response, this);
					
						response.noAction();
					}			
				} else {
				
					Trace.trace(TRACE_MASKF, "Removable media devices not found.");
				
					CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0036"), response, this);
				
					response.noAction();
				}
			}

		} else if (actionCommand.equals("ListBoxOKButton")) {
		/* Process OK button for the ListBoxPanel. */

			String[] filesToImport = null;
			boolean shutdownStarted = false;
			String savedKeyFileName = null;
			MediaDeviceIdentifier[] devices = null;
			MediaDeviceIdentifier chosenDevice = null;
			ServerCert serverCert = null;
			HashMap newTaskletData = null;
			Integer typeOfFileToImport = null;
			File tempChainFile = null;
			boolean certInstalled = false;
			String serverCertFileName = null;
			MediaDevice mediaDevice = null;

			// Used to determine if the user cancelled the attempt to access
			// the removable device in the call to prepareMedia().
			boolean userCancelledPrepare = false;

			// Each string in filesToImport is the canonical name (path) of
			// a file selected in the ListBoxPanel.
			filesToImport = (String[]) data;

			// data2 must be the HashMap built by the previous step, either at the first listing or
			// at the IMPORT_TYPE 2 hand-off.
			taskletData = (HashMap) data2;

			// The type of file to import determines the flow from here.
			
			typeOfFileToImport = (Integer) taskletData.get("IMPORT_TYPE");

			if (typeOfFileToImport != null) {

				// IMPORT_TYPE drives a two-step list flow. With 1, the user has just picked the
				// server certificate file and is now asked for signing certificates. Any other
				// value means both picks are done and installation starts.
				if (typeOfFileToImport.intValue() == 1) {
				// This means that we have the server certificate to import, and we need to
				// find out what signing certificate(s) to import to go along with the
				// server certificate chain.
					
					newTaskletData = new HashMap();
					// Only the first selected entry is taken as the server certificate file.
					// FILES_TO_LIST is not copied forward because the bean below is handed that
					// list directly.
					newTaskletData.put("IMPORT_TYPE", new Integer(2));
					newTaskletData.put("SERVER_CERT_FILE_NAME", filesToImport[0]);
					newTaskletData.put("REMOVABLE_DEVICE", (String)taskletData.get("REMOVABLE_DEVICE"));
					
					try {
					// Replace the current panel with a ListBoxPanel that will let the user
					// select any files that make up the signing certificate chain.
						response.replace("com.ibm.hwmca.fw.certs.res.CertMgt", 
								"ListBoxPanel", 
								new ListBoxBean(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "SelectSigningCertsIntroLabel"), 
										(ArrayList)taskletData.get("FILES_TO_LIST"),
										newTaskletData,
										false,
										true,
										"ListBoxPanel"));

					} catch (HException e) {
						new FrameworkLog(LOG_INFO, ERRID_0013).log();

						CertMgtPanelUtils.showErrorMessageBox(new MessageText(
								"com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);

						response.noAction();
					}

				} else {
				// This is the result of the ListBoxPanel invoked from the previous if(...) block.
				//
				// This means that we have the server certificate(s) to import, 
				// and we need to prepare the removable media device to access the selected
				// files.
					
					serverCertFileName = (String) taskletData.get("SERVER_CERT_FILE_NAME");
							
					if (serverCertFileName != null) {
					// We have the server certificate file to import.
						
						savedKeyFileName = CertUtils.getConfiguredSavedKeyFileName();
							
						try {
							// A failure here leaves devices null, which is reported by message
							// 0036 below.
							devices = MediaServices.getMediaServices().getMediaDeviceIdentifiers();
						} catch (MediaDeviceException mde) {
							Trace.trace(TRACE_MASKF, "Exception getting media services.");
						}
									
						if (devices != null) {
						// We have access to the removable media devices.
						
							// Get the attributes of the media device that the user selected
							// in this dialog. This MediaDeviceIdentifier will be used to
							// prepareMedia().
	
							chosenDevice = CertMgtPanelUtils.getChosenDevice(devices, (String) taskletData.get("REMOVABLE_DEVICE"));
							
							if (chosenDevice != null){
								// We found the chosen device.
										
								certInstalled = false;
								mediaDevice = null;
										
								try {
								// Prepare the media (return the MediaDevice object to do gets on and also lock
								// the device).
									mediaDevice = 
										new MediaServicesUtil(this).prepareMedia(chosenDevice, 
																				 new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "certMgtTasklet"), 
																				 false, 
																				 null);
								} catch (MediaServicesUtilException msue){
									Trace.trace(TRACE_MASKF, "Exception preparing media.");
											
									// A cancellation is only remembered here. It suppresses the
									// 0077 error box further down, but the request still ends with
									// noAction.
									if (msue.getErrorType() == MediaServicesUtilException.USER_CANCELED_MEDIA_SERVICES){
								// User cancelled attempt to unlock device.
										userCancelledPrepare = true;
									}
								}
												
								if (mediaDevice != null){
								// We have the MediaDevice and have locked it.
										
									try{
										if (filesToImport != null){
												
											// Two or more selected files are verified and joined
											// into a single chain file. One file is installed as
											// given. A null selection installs the server
											// certificate with no chain.
											if (filesToImport.length > 1){
											// Assume this is a Certificate Chain signed by an internal CA.
												
												// This try is here just to nest so we can make sure the 
												// temporary files get cleaned up.
												try {
										
													try{
														tempChainFile = CertUtils.verifyAndConcatenateCerts(filesToImport, this);
													} catch (FileNotFoundException fnfe){
														CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
													} catch (HException he){
														CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
													}
																								
													if (tempChainFile != null){
															
														try{certInstalled = CertUtils.install(serverCertFileName, 
																							  savedKeyFileName, 
																							  tempChainFile.getCanonicalPath(),
																							  true, 
																							  false,
																							  this);
														} catch (FileNotFoundException fnfe){
															CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
														} catch (IOException ioe){
															CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
														} catch (HException he){
															CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
														}
									
														// The saved private key is removed only after a
														// successful install, so a failed import can be
														// retried with the same key.
														if (certInstalled){
													// Delete the private key only if the installation was successful.
													
															new File(savedKeyFileName).delete();
												
														}
													}
												} finally {
													// The concatenated chain file is temporary and is
													// deleted whether or not verification or
													// installation succeeded.
													if (tempChainFile != null){
														tempChainFile.delete();
													}
												}
														
											} else {
											// A single certificate file from the removable media device.
												
												try {
													
													certInstalled = CertUtils.install(serverCertFileName, 
																					  savedKeyFileName, 
																					  filesToImport[0], 
																					  true,
																					  true,
																					  this);
												} catch (HException e1) {
													CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
												} catch (FileNotFoundException fnfe){
													CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0078"), response, this);
												}
												
											}																				
										} else {
									// No signing certificate files were selected.
												
											try {
												certInstalled = CertUtils.install(serverCertFileName, 
																				  savedKeyFileName, 
																				  null, 
																				  true,
																				  false,
																				  this);
											} catch (HException he) {
												CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0032"), response, this);
													
											} catch (FileNotFoundException fnfe){
												CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0032"), response, this);
											}
										}
									} finally {
										try {
									// Unlock the media device.
											mediaDevice.unlock();
										} catch (MediaDeviceLockException mdle){
											Trace.trace(TRACE_MASKF, "Warning. MediaDeviceLockException caught : " + mdle, mdle);
											new FrameworkLog(LOG_INFO, ERRID_0014, mdle).log();
										}
												
							
										if (certInstalled == true){
									// All good.. have the user restart.
										
											CertMgtPanelUtils.showInfoMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0055"), response, this);
										
											// A ShutdownInProcessException counts as started
											// because a shutdown is already under way. Only a
											// false return leaves the application running, and
											// then the panel is refreshed from the newly
											// configured certificate file.
											try {
												shutdownStarted = ShutdownManager.restartApplication(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "certMgtName"), 
												                                                     new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "restartReason"), 
												                                                     null);
											} catch (ShutdownInProcessException e1) {
												shutdownStarted = true;
											}
									
											if (shutdownStarted) {
												
												response.noAction();
										
											} else {
												
												try {
													serverCert = null;
													serverCert = new ServerCert(CertUtils.getConfiguredServerCertFileName());
												} catch (FileNotFoundException e1) {
													// Will be handled below.
												} catch (HException e1){
													Trace.trace(TRACE_MASKF,"Error parsing the server certificate.");
													
													new FrameworkLog(LOG_INFO, ERRID_0013, e1).log();
												}
												
												if (serverCert != null) {
													
													CertMgtPanelUtils.showInfoMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0055"), response, this);
													
													taskletData = new HashMap();
													taskletData.put("NEW_STATE", serverCert);
										
													// Multiple response mode is needed because this
													// request both closes the list panel and updates
													// ServerCertPanel.
													response.setMultipleResponseMode();
													response.dispose();
										
													response.update("ServerCertPanel", taskletData);
												
												}else{
										
													CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0061"), response, this);
										
													response.noAction();
												}
											}
										} else {          
								      // The certificate was not installed, so close the panel.
											response.dispose();
										}
									}										
								} else {
									if (!userCancelledPrepare){
								// This was not a user cancellation.
										CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0077"), response, this);
								
									}
									response.noAction();
								}
							} else {
								CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
									
								response.noAction();
							}
						} else {
							CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0036"), response, this);
									
							response.noAction();
						}
					} else {
						CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
							
						response.noAction();
					}
				}
			} else {
				CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0051"), response, this);
						
				response.noAction();
			}
			
		} else if (actionCommand.equals("ServerCertApplyButton")) {
	// Process the Apply button on the panel which allows the user to change - at least possibly - the
	// the certificate that the system uses as well as contains information about the certificate the
	// system is currently using.
			applyChanges((ServerCert)data, certificate, response);
			
		} else {
			
			Trace.trace(TRACE_MASKF, "Unknown event received in service(...).");
			new FrameworkLog(LOG_INFO, ERRID_0002).log();
		}
	} else {
    // Use the request's source to determine the panel from which the close was initiated.
		String panelName = null;
		// The source names the window being closed. Only closing the main ServerCertPanel ends the
		// whole tasklet.
		panelName = (String)request.getSource();
		
		if ("ServerCertPanel".equals(panelName))
		{
      // Close the tasklet when the user closes the server certificate panel
			Trace.trace(TRACE_MASKF, "terminating the task");
			response.terminate();
		}
		else
		{
      // The user has only closed a child window: just dispose and don't terminate the task
			Trace.trace(TRACE_MASKF, "disposing panel " + panelName);
			response.dispose();
		}
	}
    
    Trace.trace(TRACE_MASKT, "<-service(...)");
  }
  
  /**
   * The target task will call this method with an exception which it must log or throw.
   * This method is called outside the context of any specific user request, in this 
   * case with an exception.
   * 
   * @param e exception to be logged
   */
  public void logException(Throwable e) {
	// Exceptions that reach the tasklet outside any request are logged, never rethrown.
	new FrameworkLog(CertMgtConstants.LOG_INFO, CertMgtConstants.ERRID_0005, e).log();
  } 
  
  /**
   * Shows the server certificate dialog for the passed server certificate
   * 
   * @param ServerCert certificate - the certificate to show
   */
  private void showCert(ServerCert certificate, String panelName, PanelTaskletResponse response, boolean modalChildWindow){
	  
	  CertMgtBean bean = null;
	  
	  bean = new CertMgtBean(certificate, panelName);

	  if (modalChildWindow == true){
		  
		  response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
				                  panelName, 
				                  bean);
	  } else {
		  
		  response.replace("com.ibm.hwmca.fw.certs.res.CertMgt", "ServerCertPanel", bean);
	  }	  
  }
  
  /**
   * Shows the archived server certificate dialog for the passed server certificate
   * 
   * @param ServerCert certificate - the certificate to show
   * @param String panelName - the name of the panel to show to
   * @param PanelTaskletResponse response - the tasklet response object to use to show the dialog
   * @param boolean modalChildWindow - if true then the panel will be shown as a modal child window
   */
  private void showArchivedCert(ServerCert certificate, String panelName, PanelTaskletResponse response, boolean modalChildWindow){
	  
	  ArchivedServerCertBean bean = null;
	  
	  bean = new ArchivedServerCertBean(certificate, panelName);	  

	  if (modalChildWindow == true){
		  
		  response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
				                  panelName, 
				                  bean);
	  } else {
		  
		  response.replace("com.ibm.hwmca.fw.certs.res.CertMgt", "ArchivedServerCertPanel", bean);
	  }	  
  }
  
  /**
   * Shows the archived signing certificate dialog for the passed signing certificate
   * 
   * @param ServerCert certificate - the signing certificate to show
   * @param String panelName - the name of the panel to show to
   * @param PanelTaskletResponse response - the tasklet response object to use to show the dialog
   * @param boolean modalChildWindow - if true then the panel will be shown as a modal child window
   */
  private void showArchivedSigningCert(ServerCert certificate, String panelName, PanelTaskletResponse response, boolean modalChildWindow){
	  
	  ArchivedSigningCertBean bean = null;
	  
	  bean = new ArchivedSigningCertBean(certificate, panelName);	  

	  if (modalChildWindow == true){
		  
		  response.openModalChild("com.ibm.hwmca.fw.certs.res.CertMgt", 
				                  panelName, 
				                  bean);
	  } else {
		  
		  response.replace("com.ibm.hwmca.fw.certs.res.CertMgt", "ArchivedSigningCertPanel", bean);
	  }	  
  }
  
  /**
   * originalCertificate is the certificate the panel opened with and currentCertificate is the one
   * it shows now. Null and null, or two equal certificates, mean no change. Original only means
   * archive and delete. Current only means install, and both present but different means replace.
   * Every accepted change ends in a restart request.
   */
  private void applyChanges(ServerCert originalCertificate, ServerCert currentCertificate, PanelTaskletResponse response){
  // Apply the certificate that the user set in the panel.
	  
	  Trace.trace(TRACE_MASKT, "-> applyChanges");
	  
	  HashMap taskletData = null;
	  ArrayList qualifiedDevices = null;
	  ServerCert installedServerCert = null;
	  boolean shutdownStarted = false;
	  
	  if (currentCertificate == null){
	// There is no cert. Need to figure out if we are creating the cert or deleting the cert.
		  
		  Trace.trace(TRACE_MASKF, "There is no current certificate");
		  
		  if (originalCertificate == null){
	// There is no cert now, and there was not one when the panel was opened.
			  
			  Trace.trace(TRACE_MASKF, "There was no certificate when the user started and there is none now");
			  
			  CertMgtPanelUtils.showNoChangesMessageBox(response, this);
			  
			  response.noAction();
		  } else {
	// Original had a cert now has no cert (delete).			  
			  
			  Trace.trace(TRACE_MASKF, "There was a certificate when the user started but there is none now");
			  Trace.trace(TRACE_MASKF, "Prompting user to archive and delete existing certificate");
			  
			  if (CertMgtPanelUtils.showQuestionMessageBox("0005", "0006", this)){
				  
				  Trace.trace(TRACE_MASKF, "User said yes to archive and delete");

				  try {
					  CertUtils.archiveAndDelete(originalCertificate);
					  CertMgtPanelUtils.showInfoMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0029"), response, this);
					  
					  Trace.trace(TRACE_MASKF, "Deleted certificate successfully.. restarting");
					  
					  try {
						   shutdownStarted = ShutdownManager.restartApplication(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "certMgtName"), new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "restartReason"), null);
					  } catch (ShutdownInProcessException sipe){
						  shutdownStarted = true;
					  }
					  
					  if (shutdownStarted){
			    
						  response.noAction();
			    
					  } else {
						  
						  Trace.trace(TRACE_MASKF, "The request to start shutdown was rejected by a local user");
						  
						  taskletData = new HashMap();
						  // A null NEW_STATE tells the panel that no certificate is installed any
						  // more.
						  taskletData.put("NEW_STATE", null);		
						  response.update("ServerCertPanel", taskletData);   
					  }
				  } catch (HException he) {
					  
					  Trace.trace(TRACE_MASKF, he);
					  CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0030"), response, this);
					  
					  response.noAction();
				  }
				  
			  } else {
				  
				  Trace.trace(TRACE_MASKF, "User said no to archive and delete");
				  
				  response.noAction();
			  }
		  }	  
	  } else {
	// There is a cert. Need to figure out if we are creating a new cert or replacing an existing cert.
		  
		  Trace.trace(TRACE_MASKF, "There is a current certificate");
		  
		  if (originalCertificate == null){
	// There is a cert now, there was not one when the panel was opened.
			  Trace.trace(TRACE_MASKF, "There was no certificate when the user started but there is one now");
			  Trace.trace(TRACE_MASKF, "Prompting the user to install the new certificate");
			  
			  if (CertMgtPanelUtils.showQuestionMessageBox("0024", "0025", this)){
				  
				  Trace.trace(TRACE_MASKF, "User said yes to install certificate");

				  try {
					  CertUtils.doInstallSelfSigned(currentCertificate);
					  CertMgtPanelUtils.showInfoMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0031"), response, this);
					  
					  Trace.trace(TRACE_MASKF, "Installed certificate successfully.. restarting");
					  
					  try {
						   shutdownStarted = ShutdownManager.restartApplication(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "certMgtName"), new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "restartReason"), null);
					  } catch (ShutdownInProcessException sipe){
						  shutdownStarted = true;
					  }
					  
					  if (shutdownStarted) {
			    
						  response.noAction();
			    
					  }else{
						  
						  Trace.trace(TRACE_MASKF, "The request to start shutdown was rejected by a local user");
						  
						  try {
							  // The panel is refreshed from the configured file rather than from
							  // currentCertificate, so it shows what was actually installed.
							  installedServerCert = new ServerCert(CertUtils.getConfiguredServerCertFileName());
						  }catch (FileNotFoundException fnfe){
							  Trace.trace(TRACE_MASKF, "We do not have a server cert - unexpected");
							  Trace.trace(TRACE_MASKF, fnfe);
							  
							  installedServerCert = null;
						  }

						  if (installedServerCert != null) {
							  
							  Trace.trace(TRACE_MASKF, "Updating panel with new certificate");
							  
							  taskletData = new HashMap();
							  taskletData.put("NEW_STATE", installedServerCert);

							  response.update("ServerCertPanel", taskletData);
						  
						  } else {
							  
							  Trace.trace(TRACE_MASKF, "Install was ok, but panel can not be updated");
      						  
							  CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0061"), response, this);

							  response.noAction();
      					  }
					  }
				  } catch (HException he) {
					  Trace.trace(TRACE_MASKF, he);
					  CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0032"), response, this);
					  
					  response.noAction();
				  }
				  
			  } else {
				  
				  Trace.trace(TRACE_MASKF, "User said no to install certificate");

				  response.noAction();
			  }		  
		  } else {
	// There is a cert now, there was a cert when the panel was opened.
			  Trace.trace(TRACE_MASKF, "There was a certificate when the user started and there is one now");
			  
			  // Check to see if the cert objects are the same - if they are then don't do anything
			  if (currentCertificate.equals(originalCertificate)){
				  
				  // There's no difference between the new and old certificate, so nothing to do
				  Trace.trace(TRACE_MASKF, "Current and original certificate are the same.. doing nothing");
				  CertMgtPanelUtils.showNoChangesMessageBox(response, this);
				  response.noAction();
				  
			  } else {
	// The cert objects are different.
				  Trace.trace(TRACE_MASKF, "Prompting user to replace certificate");
				  
				  if (CertMgtPanelUtils.showQuestionMessageBox("0026", "0027", this)){
					  
					  Trace.trace(TRACE_MASKF, "User said yes to replace certificate");

					  try {
						  CertUtils.doInstallSelfSigned(currentCertificate);
						  CertMgtPanelUtils.showInfoMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0033"), response, this);	
						  
						  Trace.trace(TRACE_MASKF, "Replaced certificate successfully.. restarting");

						  try {
							   shutdownStarted = ShutdownManager.restartApplication(new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "certMgtName"), new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "restartReason"), null);
						  } catch (ShutdownInProcessException sipe){
							  shutdownStarted = true;
						  }
						  
						  if (shutdownStarted) {
				    
							  response.noAction();
				    
						  }else{
							  
		  					  Trace.trace(TRACE_MASKF, "Shutdown request rejected by local user");

		  					  try {
			  					  installedServerCert = new ServerCert(CertUtils.getConfiguredServerCertFileName());
			  				  }catch (FileNotFoundException fnfe){
			  					  Trace.trace(TRACE_MASKF, "No server cert file found - unexpected");
			  					  Trace.trace(TRACE_MASKF, fnfe);
	
			  					  installedServerCert = null;
			  				  }
	
	  						  if (installedServerCert != null) {
									  
	  	  						  Trace.trace(TRACE_MASKF, "Updating panel with new certificate");

	  	  						  taskletData = new HashMap();
	  	  						  taskletData.put("NEW_STATE", installedServerCert);

	  	  						  response.update("ServerCertPanel", taskletData);
	  	  					  
	  						  } else {     
	  							
	  							  Trace.trace(TRACE_MASKF, "Install was ok but couldn't update panel");

	  							  CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0061"), response, this);
	
	  							  response.noAction();
	  						  }
						  }
					  } catch (HException he) {
						  Trace.trace(TRACE_MASKF, he);
						  
						  CertMgtPanelUtils.showErrorMessageBox(new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0034"), response, this);
						  
						  response.noAction();
					  }
					  
				  } else { 
	  
					  Trace.trace(TRACE_MASKF, "User said no to replace certificate");
					  response.noAction();
				  }
			  }
		  }
	  }
	  
	  Trace.trace(TRACE_MASKT, "<- applyChanges");
	  
	  return;
  }
  

@Override
public boolean isBusyDesired() {
	
	// Media access started from this tasklet always asks for a busy indicator.
	return true;
}

@Override
public LocalizableText getBusyMessage() {
	
	// The message depends on whether the current media access is a read or a write.
	if (!isBeingWrittenTo()){
		return new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "busyReadingDeviceText");
	} else {
		return new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "busyWritingDeviceText");
	}
}

@Override
public PanelTasklet getPanelTasklet() {
	
	// Media services reach the tasklet's panels through this reference.
	return this;
}
  
}
