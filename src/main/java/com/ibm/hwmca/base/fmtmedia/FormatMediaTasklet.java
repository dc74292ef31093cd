/*
 * Runs a panel-driven task that formats a DVD, a diskette or a high-speed memory device. The first
 * call to service probes which device kinds exist and opens the selection panel. Each later call
 * handles one panel event: it either opens a device-specific panel or locks, mounts, formats and
 * unlocks the chosen device. mountMedia stores the device it locks in the shared formatDevice
 * field and leaves it locked, so the caller must unlock it afterwards. The createdirectory flag
 * must be set before a mountMedia call for that call to create the mcl directory. Each outcome
 * becomes an integer code (0 for success, 1 to 12 otherwise) that formatMediaMessages turns into a
 * message box.
 */
package com.ibm.hwmca.base.fmtmedia;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

/**
 * Tasklet whose instance fields formatDevice, createdirectory and Platform persist across the
 * service calls of one task; Platform is set only by the initial request and read by later
 * OkButton requests.
 */
public class FormatMediaTasklet
    extends PanelTasklet
        implements FormatMediaErrorIds, FormatMediaConstants
{  
    /**
     * Resource bundle that holds PANEL_TITLE and BUSY_MSG1, the title and text of the busy dialog
     * shown while a format runs.
     */
    private static final String RES_BUNDLE_NAME = "com.ibm.hwmca.base.res.message";
    
    private static final String TRACE_MASKT = "XFMTSFTT";    // Method Tracing
    private static final String TRACE_MASKF = "XFMTSFTF";    // Fine Tracing
    private static final String TRACE_MASKD = "XFMTSFTD";    // Data Dump
                                                             
    public static final String PANEL_TITLE     = "DVD80007";  
    public static final String BUSY_MSG1       = "DVD80008";  

    /**
     * Panel resource passed to every openModalChild call; the PANEL_NAME_ constants below choose
     * which panel inside it is opened.
     */
    private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.fmtmedia.res.FormatMediaRes";
    
    private static final String PANEL_NAME_INITIAL    = "FormatMediaPanel";
    private static final String PANEL_NAME_DISKETTE   = "FormatDiskettePanel";
    private static final String PANEL_NAME_DVD        = "FormatDvdCartridgePanel";
    private static final String PANEL_NAME_HIGHSPEED  = "FormatHighSpeedPanel";
  
    /**
     * Logging identity shared by every FrameworkLog entry in this class; each entry also carries
     * its own short id so the failing site can be told apart in the log.
     */
    private static FrameworkClassLogInfo 
    _logInfo = new FrameworkClassLogInfo((byte) 3,
    "FormatMedia");
    
    /**
     * File system codes handed to MediaDevice.format; the DVD path uses FILESYSTEM_UDF and the
     * diskette and memory paths use FILESYSTEM_VFAT.
     */
    public static final int FILESYSTEM_UDF = 2;
    public static final int FILESYSTEM_ISO9660  = 3;  
    public static final int FILESYSTEM_EXT2  = 4; 
    public static final int FILESYSTEM_EXT3  = 5;
    public static final int FILESYSTEM_VFAT = 1;
    /**
     * Device locked by the last successful requestLock in mountMedia or in the memory path; when
     * requestLock throws, the field keeps its old value, which is why the DVD path sets it to null
     * before mounting.
     */
    MediaDevice formatDevice = null;
    /**
     * When true, the next mountMedia call creates an mcl directory on the mounted media;
     * mountMedia clears it after creating the directory and service clears it again after the
     * call, so a failed mount does not leave it set.
     */
    boolean createdirectory = false;
    /**
     * Platform string from NetworkInfo, set on the initial request and passed to the DVD and
     * diskette panel beans on later OkButton events; it stays null if no initial request ran on
     * this instance.
     */
    private String Platform = null;
    
    public FormatMediaTasklet()
    {
        Trace.trace(TRACE_MASKT, "<> FormatMediaTasklet constructor");
    }
    
    /**
     * On the initial request opens the media selection panel; on later
     * requests handles the events sent by the format panels.
     * 
     * @param taskletRequest
     *            the framework representation of the object sent to this tasklet
     *            via the setData(...) method.
     * @param taskletResponse
     *            the framework object (PanelTaskletResponse) that this tasklet
     *            populates to send information to the GUI or to terminate
     *            tasklet.
     */
    public void service(PanelTaskletRequest taskletRequest,
    		            PanelTaskletResponse taskletResponse)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> FormatMedia.service()");
        // First call of the task: probe each device kind and open the selection panel; the three
        // flags go into MediaFormatBean in DVD, diskette, memory order.
        if (taskletRequest.isInitialRequest()) 
        {
            
            Trace.trace(TRACE_MASKF, "-> FormatMedia.isInitialRequest()");
            NetworkInfo networkInfo = new NetworkInfo();
            Platform = networkInfo.getPlatform();
            Trace.trace(TRACE_MASKF, "Platform is : " + Platform);
            boolean dvd = true;
            boolean disk = true;
            boolean mem = true;
            String device = "DVD DRIVE";
            
            // Each probe only checks that MediaServices lists at least one device of that kind; it
            // does not check that media is inserted.
            dvd = isLocalMediaAvailable(device);
            Trace.trace(TRACE_MASKF, "isLocalMediaAvailable DVD returned "+dvd);
            device = "DISKETTE DRIVE";
            disk = isLocalMediaAvailable(device);
            Trace.trace(TRACE_MASKF, "isLocalMediaAvailable diskette returned "+disk);
           
            device = "MEMORY STICK";
            mem = isLocalMediaAvailable(device);
            mem = true;
            Trace.trace(TRACE_MASKF, "isLocalMediaAvailable mem stick returned "+mem);
            
            
                
            MediaFormatBean bean = new MediaFormatBean(dvd, disk,mem);
            bean.setBeanName("MediaFormatBean");                
            // Opens the selection panel as a modal child; its OK press comes back to this method
            // as a later request with event OkButton and the chosen radio button name.
            taskletResponse.openModalChild(AUIML_FILE_NAME, PANEL_NAME_INITIAL, bean);
            Trace.trace(TRACE_MASKF, "<- FormatMedia.isInitialRequest()");
        } 
        else 
        {
            String event;
            String label;
            String radiobutton;
            boolean stop = false;
            Trace.trace(TRACE_MASKF, "taskletRequest.getData(event): "
                                    + taskletRequest.getData("event") + ".");
            Trace.trace(TRACE_MASKF, "taskletRequest.getData(radio_button): "
                                    + taskletRequest.getData("radiobutton")
                                    + ".");

            Trace.trace(TRACE_MASKF, "taskletRequest.getData(label): "
                                    + taskletRequest.getData(LABEL)
                                    + ".");
            
            // Every later request carries the event name, the radio button name and the label from
            // the panel; a disposed or canceled request skips all device work and goes to the
            // dispose branch at the end.
            if (!taskletRequest.isDisposed() && !taskletRequest.isCanceled()) { // Some taskletRequest other than Cancel is pending.
                
                Trace.trace(TRACE_MASKF, "Some taskletRequest other than Cancel is pending.");
                
                // An event name that matches none of the branches below is only traced, and no
                // response method is called for it.
                event = (String) taskletRequest.getData("event");
                label = (String) taskletRequest.getData(LABEL);
                radiobutton = (String) taskletRequest.getData("radiobutton");
                Trace.trace(TRACE_MASKF, "event is " + event);
                Trace.trace(TRACE_MASKF, "radiobutton is " + radiobutton);
                Trace.trace(TRACE_MASKF, "label is " + label);
                // OkButton comes from the selection panel and only opens the device-specific
                // panel; no device is locked on this path.
                if (event.equals("OkButton")) // User entered in Ok_Button panel.
                { 
                	 Trace.trace(TRACE_MASKF, "OK button found tasklet side.");
                    
                    try
                    {
                    //get the radio button selected before entering ok code on the main panel.
                    	Trace.trace(TRACE_MASKF, "radiobutton for ok_button equals "+radiobutton);
                        // A radio button name other than the three below opens no panel, and no
                        // response method is called.
                        if(radiobutton.equals("DvdItem"))
                        {
                        	Trace.trace(TRACE_MASKF, "DVD radio button found tasklet side.");
                        	// The DVD and diskette beans receive the Platform read on the initial
                        	// request.
                        	FormatDvdCartridgeBean bean = new FormatDvdCartridgeBean(Platform);
                        	bean.setBeanName("FormatDvdCartridgeBean");
                        	taskletResponse.openModalChild(AUIML_FILE_NAME,
                            PANEL_NAME_DVD,bean);
                        }
                        else if(radiobutton.equals("DisketteItem"))
                        {
                        	Trace.trace(TRACE_MASKF, "Diskette radio button found tasklet side.");
                        	FormatDisketteBean bean = new FormatDisketteBean(Platform);
                        	bean.setBeanName("FormatDisketteBean");
                        	taskletResponse.openModalChild(AUIML_FILE_NAME,
                            PANEL_NAME_DISKETTE,bean);
                        }
                        else if(radiobutton.equals("MemoryKeyItem"))
                        {
                        	Trace.trace(TRACE_MASKF, "MemoryKey radio button found tasklet side.");
                        	// The memory device is probed again because availability can change
                        	// after the selection panel opened; when it is absent the user gets
                        	// message 12 and stays on the current panel.
                        	boolean mem= false;
                        	String device = "MEMORY STICK";
                        	device = "MEMORY STICK";
                            mem = isLocalMediaAvailable(device);
                       
                            Trace.trace(TRACE_MASKF, "isLocalMediaAvailable mem stick returned "+mem);
                            if(mem)
                            {
                            	FormatHighSpeedBean bean = new FormatHighSpeedBean();
                            	bean.setBeanName("FormatHighSpeedBean");
                            	taskletResponse.openModalChild(AUIML_FILE_NAME,
                                PANEL_NAME_HIGHSPEED, bean);
                            }
                            else
                            {
                            	formatMediaMessages(12);
                        		taskletResponse.noAction();
                            }
                        	
                        }
                    }
                    catch (Exception exc)
                    {
                        // Any exception while opening a panel is logged with id 12298, and no
                        // response method is called for this request.
                        HException hexc = new HException(exc);
                        (new FrameworkLog(_logInfo,
                            (short) 12298,
                            hexc)).log();        
                        Trace.trace(TRACE_MASKF, "Caught Exception in formatMediaMessages(int message)" + exc);
                    } 
                 }
                 else if(event.equals("DvdItem"))//user entered in dvd panel
                 {
                     // Event from the DVD panel: the radio button selects the volume label that
                     // format writes; an unknown button keeps the label sent by the panel.
                     Trace.trace(TRACE_MASKF, "DVD event found tasklet side.");
                     Trace.trace(TRACE_MASKF, "radiobutton for DVD event equals "+radiobutton);
                     if(radiobutton.equals("ChangeLevelCartridgeRb"))
                     {
                         Trace.trace(TRACE_MASKF, "Change level radio button found tasklet side.");
                         label = "ACTSUL";
                     }
                     else if(radiobutton.equals("BackupRestoreCartridgeRb"))
                     {
                          Trace.trace(TRACE_MASKF, "Backup restore radio button found tasklet side.");
                          label = "ACTBKP";
                     }
                     else if(radiobutton.equals("ServiceDataCartridgeRb"))
                     {
                          Trace.trace(TRACE_MASKF, "Service data radio button found tasklet side.");
                          label = "SRVDAT";
                     }
                     else if(radiobutton.equals("SecurityLogCartridgeRb"))
                     {
                          Trace.trace(TRACE_MASKF, "Security log data radio button found tasklet side.");
                          label = "ACTSECLG";
                     }
                     else if(radiobutton.equals("VirtualRetainCartridgeRb"))
                     {
                          Trace.trace(TRACE_MASKF, "Virtual Retain radio button found tasklet side.");
                          label = "VIRTRET";
                     }
                     else if(radiobutton.equals("InputOutputCartridgeRb"))
                     {
                          Trace.trace(TRACE_MASKF, "IOCDS radio button found tasklet side.");
                          label = "IOCDS";
                     }
                     else
                     {
                          Trace.trace(TRACE_MASKT, "I don't know this radio button: "+radiobutton+".");
                     }
                     
                     // lockDVD_error ends as the code shown to the user: 0 gives success message 6
                     // and ends the task, and any other value shows that code's message and keeps
                     // the panel open.
                     int lockDVD_error = 0;
                     boolean busy_msg_dvd = false;
                     
                     
                    try {
                    	Trace.trace(TRACE_MASKF, "Mount the DVD read write");
    					// After this call the device is locked unless the result is 9 or no device was
    					// locked (formatDevice stays null), so every branch below either unlocks or
    					// treats these as no lock held.
    					formatDevice = null;
    					lockDVD_error = mountMedia(2);
    					
    					// A general mount error (8), such as a DVD-RAM with no file system yet, still
    					// goes on to format the DVD, but only on the device this mount locked
    					if(lockDVD_error == 0 || (lockDVD_error == 8 && formatDevice != null)){
    						Trace.trace(TRACE_MASKF, "DVD after mount media call lockDVD_error is " +
    							lockDVD_error);
    						LocalizableText title = new LocalizableText(RES_BUNDLE_NAME, PANEL_TITLE);
    						LocalizableText msg = new LocalizableText(RES_BUNDLE_NAME,BUSY_MSG1);
    						// The busy dialog appears only once the mount step has passed;
    						// busy_msg_dvd records this so the dialog is destroyed after the try
    						// block even when format throws.
    						showBusyDialog(title, msg);
    						busy_msg_dvd = true; // busy dialog box created
    						Trace.trace(TRACE_MASKF, "Busy dialog box created for DVD.");
    						// Do format
    						Trace.trace(TRACE_MASKF, "Before calling format DVD");
    						Trace.trace(TRACE_MASKF, "label from screen is " + label);
    				        // Formats the unmounted media as UDF with the chosen label; mountMedia
    				        // unmounted it but the lock is still held.
    				        formatDevice.format(label, FILESYSTEM_UDF);
    				        
    				      
    				        Trace.trace(TRACE_MASKF, "Format DVD complete.");
    				        
    				        Trace.trace(TRACE_MASKF, "Unlock the DVD device for second remount.");
    				        // The lock is released before remounting because mountMedia requests a
    				        // new lock and stores it in formatDevice.
    				        formatDevice.unlock();
    				        Trace.trace(TRACE_MASKF, "DVD device unlocked for second remount.");
    				        
    				        // The remount result replaces the earlier code, so the final message
    				        // reports whether the new file system mounts. For example, a format
    				        // that succeeds followed by a remount returning 4 shows the DVD write
    				        // protected message instead of message 6.
    				        lockDVD_error = mountMedia(2);
    				        Trace.trace(TRACE_MASKF, "lockDVD_error on 2nd mount is " + lockDVD_error);
    				        
    				       
    				        Trace.trace(TRACE_MASKF, "Unlock the DVD device.");
    				        formatDevice.unlock();
    				        Trace.trace(TRACE_MASKF, "DVD device unlocked.");
    				        
    				        // Change level media get a third mount with createdirectory set, so
    				        // mountMedia creates the mcl directory; that mount's result again
    				        // replaces lockDVD_error.
    				        if (radiobutton.equals("ChangeLevelCartridgeRb")){
    				        	Trace.trace(TRACE_MASKF, "Change level DVD format. Create a directory mcl");
    				        	createdirectory = true;
    				        	Trace.trace(TRACE_MASKF, "Mount DVD and write directory.");
    							lockDVD_error = mountMedia(2);
    							Trace.trace(TRACE_MASKF, "Return from write. lockDVD_error is " + lockDVD_error);
    							createdirectory = false;
    							Trace.trace(TRACE_MASKF, "Unlock the DVD device.");
    				            formatDevice.unlock();
    						}
    					}
    					else if (lockDVD_error == 9 || formatDevice == null){
    						Trace.trace(TRACE_MASKF, "Mount error DVD already unlocked ");
    					}
    					else 
    					{
    						// For the DVD, mountMedia returns only 0, 2, 4, 8 or 9, so the codes
    						// left here are 2 or 4 with formatDevice set; the lock taken by
    						// mountMedia is released.
    						Trace.trace(TRACE_MASKF, "Mount error unlock DVD.");
    						formatDevice.unlock();
    				        Trace.trace(TRACE_MASKF, "DVD device unlocked.");
    				        
    					}
					} catch (MediaDeviceException e) {
						Trace.trace(TRACE_MASKT, "-> FormatMediaTaskletDVD.MediaDeviceException" );
			            Trace.trace(TRACE_MASKT, "   Error message is : " + e.getMessage());
			            Trace.trace(TRACE_MASKF, "Check to see if DVD is locked");
			            if (lockDVD_error == 9)
			            {
			            	Trace.trace(TRACE_MASKF, "DVD is already unlocked ");
			            }
			            else
			            {
			            	Trace.trace(TRACE_MASKF, "Unlock DVD.");
			                try {
			            		formatDevice.unlock();
			           		Trace.trace(TRACE_MASKF, "DVD device unlocked.");
			                } catch (Exception e1){
        					Trace.trace(TRACE_MASKF, 
        					"Exception from unlock DVD in  FormatMediaTaskletDVD.MediaDeviceException");
			                }
			            }
						lockDVD_error = 8;
						FrameworkLog log = new FrameworkLog(_logInfo, (short) 12303, e);
						log.log(MicrocodeLogAttributes.INFO_LOG);
						Trace.trace(TRACE_MASKT, "<- FormatMediaTaskletDVD.MediaDeviceException" );
					}
                  if (busy_msg_dvd){
                      //Destroy the busy dialog box if one was created.
                      Trace.trace(TRACE_MASKF, "About to destroy busy dialog box DVD");
                      destroyBusyDialog();
                  }
                  if (lockDVD_error == 0){
                 	formatMediaMessages(6); //DVD formatted successfully
                 	taskletResponse.terminate();
                  }
                  else {
                 	formatMediaMessages(lockDVD_error);
                 	//Stay in the process. Wait for user actions
                    taskletResponse.noAction(); 
                  }
                 	
                }
                 else if(event.equals("DisketteItem"))//User entered in Diskette panel
                 {
                     // Event from the diskette panel: ChangeManagementItem forces the label
                     // ACTSUL, and any other button keeps the label typed by the user.
                     Trace.trace(TRACE_MASKF, "Diskette event found tasklet side.");
                     Trace.trace(TRACE_MASKF, "radiobutton for diskette event equals "+radiobutton);
                     Trace.trace(TRACE_MASKF, "Label is : "+label);
                     if(radiobutton.equals("ChangeManagementItem"))
                     {
                         Trace.trace(TRACE_MASKF, "Change level radio button found tasklet side.");
                         label = "ACTSUL";
                         Trace.trace(TRACE_MASKF, "Label is : "+label);
                     }
                     else
                     {
                    	 Trace.trace(TRACE_MASKF, "UserSpecified radio button found tasklet side.");
                    	//Use the label entered by the user
                         Trace.trace(TRACE_MASKF, "Label is : "+label);
                     } 
                     //Call the Diskette format 
                     int lockDiskette_error = 0;
                     boolean busy_msg_diskette = false;
					Trace.trace(TRACE_MASKF, "Mount the diskette read write");
					// mountMedia catches its own exceptions, so for a diskette only its code comes
					// back: 0, 1, 3, 7 or 9. Here formatDevice is not cleared first and the call
					// sits outside the try.
					lockDiskette_error = mountMedia(1);
                     
					try{
									
						if(lockDiskette_error == 0){
							Trace.trace(TRACE_MASKF, "Diskette mounted read write");
							LocalizableText title = new LocalizableText(RES_BUNDLE_NAME, PANEL_TITLE);
							LocalizableText msg = new LocalizableText(RES_BUNDLE_NAME,BUSY_MSG1);
							showBusyDialog(title, msg);
							busy_msg_diskette = true; // busy dialog box created
							Trace.trace(TRACE_MASKF, "Busy dialog box created for diskette.");
							// Do format
							Trace.trace(TRACE_MASKF, "Before calling format diskette");
				        	// Diskettes are formatted as VFAT and are not remounted afterwards, so
				        	// the code stays 0 unless the change management step below fails.
				        	formatDevice.format(label, FILESYSTEM_VFAT);
				        	
				        	Trace.trace(TRACE_MASKF, "Format diskette complete.");
			                
			                Trace.trace(TRACE_MASKF, "Unlock the diskette device.");
			                formatDevice.unlock();
			                Trace.trace(TRACE_MASKF, "Diskette device unlocked.");
			                
			                if (radiobutton.equals("ChangeManagementItem")){
			                	Trace.trace(TRACE_MASKF, "Change level diskette format. Create a directory mcl");
			                	createdirectory = true;
			                	Trace.trace(TRACE_MASKF, "Mount diskette and write directory.");
			                	// Change management diskettes get a second mount with
			                	// createdirectory set to create the mcl directory; that mount's
			                	// code decides the message.
			                	lockDiskette_error = mountMedia(1);
			                	Trace.trace(TRACE_MASKF, "Return from write. lockDiskette_error is " + lockDiskette_error);
			                	createdirectory = false;
			                	Trace.trace(TRACE_MASKF, "Unlock the diskette device.");
			                	formatDevice.unlock();
			                }
						}
						else if (lockDiskette_error == 9){
							Trace.trace(TRACE_MASKF, "Mount error diskette already unlocked ");
						}
						else 
						{
							// Codes 1, 3 and 7 reach here and the lock is released; an unlock that
							// throws MediaDeviceException is handled by the catch below, which
							// sets code 7.
							Trace.trace(TRACE_MASKF, "Mount error unlock diskette.");
							formatDevice.unlock();
							Trace.trace(TRACE_MASKF, "Diskette device unlocked.");
						}
					} catch (MediaDeviceException e) {
						Trace.trace(TRACE_MASKT, "-> FormatMediaTaskletDiskette.MediaDeviceException" );
            			Trace.trace(TRACE_MASKT, "   Error message is : " + e.getMessage());
            			Trace.trace(TRACE_MASKF, "Check to see if diskette is locked");
            			if (lockDiskette_error == 9)
            			{
            				Trace.trace(TRACE_MASKF, "Diskette already unlocked ");
            			}
            			else
            			{
            				Trace.trace(TRACE_MASKF, "Unlock diskette.");
            				try {
    							formatDevice.unlock();
    							Trace.trace(TRACE_MASKF, "Diskette device unlocked.");
    						} catch (Exception e1){
    							Trace.trace(TRACE_MASKF, 
    							"Exception from unlock diskette in  FormatMediaTaskletDiskette.MediaDeviceException");
    						}
            			}
						// 7 selects the diskette format error message whichever step failed.
						lockDiskette_error = 7;
						FrameworkLog log = new FrameworkLog(_logInfo, (short) 12304, e);
						log.log(MicrocodeLogAttributes.INFO_LOG);
						Trace.trace(TRACE_MASKT, "<- FormatMediaTaskletDiskette.MediaDeviceException" );
					}  
					
					if (busy_msg_diskette){
						//Destroy the busy dialog box if one was created.
						Trace.trace(TRACE_MASKF, "About to destroy busy dialog box diskette");
						destroyBusyDialog();
					}
					if (lockDiskette_error == 0){
						formatMediaMessages(5); //Diskette formatted successfully
						taskletResponse.terminate();
					}
					else {
						formatMediaMessages(lockDiskette_error); 
						//Stay in process and wait for user actions
						taskletResponse.noAction();
					}
		                	  
                 }
                 else if(event.equals("MemoryKeyItem"))//User entered in Memory Key panel
                 {
                     // Event from the memory panel: availability is checked again, then the device
                     // is locked directly with requestLock and formatted as VFAT with the panel
                     // label, with no mount step.
                     Trace.trace(TRACE_MASKF, "Memory Key event found tasklet side.");
                     Trace.trace(TRACE_MASKF, "Label is : "+label);
                     String device = "MEMORY STICK";
                     boolean mem = isLocalMediaAvailable(device);
                     int lockMem_error = 0;
                     boolean busy_msg_mem = false;
                     
                     Trace.trace(TRACE_MASKF, "isLocalMediaAvailable mem stick returned "+mem);
                     if(mem)
                     {
                    	 try {
                    		Trace.trace(TRACE_MASKF, "Lock the High speed memory for use");
       						MediaServices msMedia = MediaServices.getMediaServices();
       						MediaDeviceIdentifier formatMediaId =
       					                               msMedia.getPreferredDevice(8);
       						
       						// A lock already held elsewhere raises MediaDeviceLockException,
       						// giving code 9 (device in use) before any busy dialog is shown.
       						formatDevice = msMedia.requestLock(new LocalizableText("Media format"), 
       				                formatMediaId);
       						
       						LocalizableText title = new LocalizableText(RES_BUNDLE_NAME, PANEL_TITLE);
       						LocalizableText msg = new LocalizableText(RES_BUNDLE_NAME,BUSY_MSG1);
       						showBusyDialog(title, msg);
       						busy_msg_mem = true; // busy dialog box created
       						Trace.trace(TRACE_MASKF, "Busy dialog box created for Memory.");
       						// Do format
       						Trace.trace(TRACE_MASKF, "Before calling format Memory");
       						Trace.trace(TRACE_MASKF, "label from screen is " + label);
       						formatDevice.format(label, FILESYSTEM_VFAT);
       				        
       				      
       				        Trace.trace(TRACE_MASKF, "Format High speed memory complete.");
       				        
       						Trace.trace(TRACE_MASKF, "Unlock the Memory device.");
       					    formatDevice.unlock();
       					    Trace.trace(TRACE_MASKF, "Memory device unlocked.");
       					    
                   		} catch (MediaDeviceLockException e) {
                   			Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.MediaDeviceLockException" );
                   			Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
                   			lockMem_error = 9;
                   					       
                   		} catch (MediaDeviceException e) {
      						// Other device failures, from requestLock, format or unlock, give code
      						// 11, the memory format error message; a failing unlock here is only
      						// traced.
      						Trace.trace(TRACE_MASKT, "-> FormatMediaTaskletMEM.MediaDeviceException" );
      			            Trace.trace(TRACE_MASKT, "   Error message is : " + e.getMessage());
      			            
      			            Trace.trace(TRACE_MASKF, "Unlock Memory.");
			               try {
       					       formatDevice.unlock();
       					       Trace.trace(TRACE_MASKF, "Memory device unlocked.");
      					} catch (Exception e1){
      						Trace.trace(TRACE_MASKF, 
      					"Exception from unlock Memory in  FormatMediaTaskletMEM.MediaDeviceException");
      					}
      					lockMem_error = 11;
      					FrameworkLog log = new FrameworkLog(_logInfo, (short) 12309, e);
      					log.log(MicrocodeLogAttributes.INFO_LOG);
      					Trace.trace(TRACE_MASKT, "<- FormatMediaTaskletMEM.MediaDeviceException" );
                   		} 
                   		
                   		 if (busy_msg_mem){
                             //Destroy the busy dialog box if one was created.
                        	Trace.trace(TRACE_MASKF, "About to destroy busy dialog box Memory");
                             destroyBusyDialog();
                         }
                    	
                     }
                     else
                     {
                    	Trace.trace(TRACE_MASKF, "High speed memory not installed");
                     	// 12 is the memory not inserted message, the same one the OkButton path
                     	// shows.
                     	lockMem_error = 12;
 					
                     }
                     
                     if (lockMem_error == 0){
                     	formatMediaMessages(10); //Memory key formatted successfully
                     	taskletResponse.terminate();
                     }
                     else {
                     	formatMediaMessages(lockMem_error); 
                     	//Stay in process and wait for user actions
                         taskletResponse.noAction();
                     }
                 }
                 else {
                     Trace.trace(TRACE_MASKT, "Unknown tasklet request sent to the FormatMedia.");
                 }
            } 
            else {  
            // taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().
            //  Client request that taskletResponse be disposed.
                Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");

                // Closes the task; this branch does no device work.
                taskletResponse.dispose();
            }  // of else,  taskletRequest.isDisposed() or isCanceled,
        }  // of else,   !taskletRequest.isInitialRequest()
        Trace.trace(TRACE_MASKT, "<- FormatMedia.service()");
    }
     
    /**
     * Shows one message box for a result code, using a title id and a single text id. As the
     * traces in each case name them, 1 to 4 are not ready and write protected conditions, and 5, 6
     * and 10 are success messages. 7, 8 and 11 are format errors, 9 is device in use and 12 is
     * memory not inserted.
     */
    public void formatMediaMessages(int message)
    {
        Trace.trace(TRACE_MASKT, "-> FormatMedia.formatMediaMessages(int message)");
        int choice = message;
        // A one-element array, because showMessageBox takes the message text as an array.
        BaseMessageText text[] = new BaseMessageText[1];
        BaseMessageTitle title = null;
        String msgId = null;
        
        try
        {
            switch (choice)
            {
            case 1:               
                Trace.trace(TRACE_MASKF, "Do setup for diskette not ready Panel");
                title = new BaseMessageTitle("DVD80005");
                text[0] = new BaseMessageText("DVD00001E");
                Trace.trace(TRACE_MASKF, "Setup complete for diskette not ready Panel");
                break;
                
            case 2:
                Trace.trace(TRACE_MASKF, "Do setup for DVD not ready panel");
                title = new BaseMessageTitle("DVD80003");
                text[0] = new BaseMessageText("DVD00002E");
                Trace.trace(TRACE_MASKF, "Setup complete for DVD not ready panel");
                break;
                
            case 3:
                Trace.trace(TRACE_MASKF, "Do setup for diskette write protected panel");
                title = new BaseMessageTitle("DVD80006");
                text[0] = new BaseMessageText("DVD00003E");
                Trace.trace(TRACE_MASKF, "Setup complete for diskette write protected panel");
                break;
                
            case 4:
                Trace.trace(TRACE_MASKF, "Do setup for DVD write protected panel");
                title = new BaseMessageTitle("DVD80004");
                text[0] = new BaseMessageText("DVD00004E");
                Trace.trace(TRACE_MASKF, "Setup complete for DVD write protected panel");
                break;
                
            case 5:
                Trace.trace(TRACE_MASKF, "Do setup for Format diskette successful Panel");
                title = new BaseMessageTitle("DVD80001");
                text[0] = new BaseMessageText("DVD00005I");
                Trace.trace(TRACE_MASKF, "Setup complete for Format diskette successful Panel");
                break;
               
            case 6:
                Trace.trace(TRACE_MASKF, "Do setup for Format DVD successful panel");
                title = new BaseMessageTitle("DVD80001");
                text[0] = new BaseMessageText("DVD00006I");
                Trace.trace(TRACE_MASKF, "Setup complete for Format DVD successful panel");
                break;
                
            case 7:
                Trace.trace(TRACE_MASKF, "Do setup for format diskette error panel");
                title = new BaseMessageTitle("DVD80002");
                text[0] = new BaseMessageText("DVD00007E");
                Trace.trace(TRACE_MASKF, "Setup complete for format diskette error panel");
                break;
                
            case 8:
                Trace.trace(TRACE_MASKF, "Do setup for format DVD error panel");
                title = new BaseMessageTitle("DVD80002");
                text[0] = new BaseMessageText("DVD00008E");
                Trace.trace(TRACE_MASKF, "Setup complete for format DVD error panel");
                break;

            case 9:
                Trace.trace(TRACE_MASKF, "Do setup for media device in use panel");
                title = new BaseMessageTitle("DVD80007");
                text[0] = new BaseMessageText("DVD00009I");
                Trace.trace(TRACE_MASKF, "Setup complete for media device in use panel");
                break;
                
            case 10:
                Trace.trace(TRACE_MASKF, "Do setup for Format Mem Key successful panel");
                title = new BaseMessageTitle("DVD80001");
                text[0] = new BaseMessageText("DVD00010I");
                Trace.trace(TRACE_MASKF, "Setup complete for Format Mem Key successful panel");
                break;
               
            case 11:
                Trace.trace(TRACE_MASKF, "Do setup for format Mem Key error panel");
                title = new BaseMessageTitle("DVD80002");
                text[0] = new BaseMessageText("DVD00011E");
                Trace.trace(TRACE_MASKF, "Setup complete for format Mem Key error panel");
                break;
               
            case 12:
                Trace.trace(TRACE_MASKF, "Do setup for Memory not inserted Panel");
                title = new BaseMessageTitle("DVD80009");
                text[0] = new BaseMessageText("DVD00012E");
                Trace.trace(TRACE_MASKF, "Setup complete for Memory not inserted Panel");
                break;
               
            // Any code outside 1 to 12 falls here and is logged with id 12300.
            default:
                HException hexc =  new HException("Unknown error");
                Trace.trace(TRACE_MASKF, hexc);
                Trace.trace(TRACE_MASKF, "Return code from Server does not match message box case number." + hexc);
                (new FrameworkLog(_logInfo, 
                    (short) 12300,
                     hexc)).log();
            }
            Trace.trace(TRACE_MASKF, "message to be displayed is : " + text[0].toString());
            // Any exception from building or showing the box is caught below and logged with id
            // 12301, so it is not passed back to service.
            showMessageBox(true, title, text, null, (MsgType)null, null);
           
            
        }
        catch (Exception exc)
        {
            HException hexc = new HException(exc);
            Trace.trace(TRACE_MASKF, "Caught Excecption in formatMediaMessages(int message)" + exc);
            (new FrameworkLog(_logInfo, 
                     (short) 12301,
                     hexc)).log();   
        }
        
        Trace.trace(TRACE_MASKT, "<- FormatMedia.formatMediaMessages(int message)");
    }
  

    /**
     * Logs the given exception.
     *
     * @param throwable the exception to log.
     */
    public void logException(Throwable throwable)
    {
        Trace.trace(TRACE_MASKT, "-> FormatMedia.logException()");
        Trace.trace(TRACE_MASKT, "processing exception: " + throwable);
        // The throwable is wrapped in HException so it can be logged with id 12299.
        HException hexc =  new HException(throwable);
        (new FrameworkLog(_logInfo,
            (short) 12299,
            hexc)).log();
        Trace.trace(TRACE_MASKT, "<- FormatMedia.logException()");
    }    
    
    
    
    /**
	 * 
	 * Mount read write the requested media.
	 * 
	 * @param  device         - 2 mounts the DVD, any other value the diskette.
	 * @return mountMedia_error - this method returns an error code if there were problems
	 *                            while mounting the diskette or DVD. A zero return indicates
	 *                            success
	 *                            
	 */
		public int mountMedia(int device) {

			// Result codes: 0 is success. For the DVD (device 2), 2 means no media, 4 write
			// protected and 8 any other failure. For any other device, 1, 3 and 7 fill the same
			// roles. 9 in both cases means requestLock reported the device locked.
			int mountMedia_error = 0;
			String mount_media = null;

			Trace.trace(TRACE_MASKT, "-> FormatMedia.mountMedia()");

			Trace.trace(TRACE_MASKF, "mount_media is = " + mount_media);

			try {
				Trace.trace(TRACE_MASKF, "Before creating class mediaServices");
				MediaServices msMedia = MediaServices.getMediaServices();
				Trace.trace(TRACE_MASKF, "After creating class mediaServices");

				MediaDeviceIdentifier formatMediaId = null;

				// Only 2 selects the DVD kind; every other value, 1 included, selects the diskette
				// kind.
				if (device == 2) {
					
					formatMediaId = msMedia
							.getPreferredDevice(6);
				} else {
					
					formatMediaId = msMedia
							.getPreferredDevice(1);
				}

				// The lock is stored in the shared field before mounting, so the caller can unlock
				// through formatDevice even when a later step throws; when requestLock itself
				// throws, formatDevice keeps its previous value.
				formatDevice = msMedia.requestLock(new LocalizableText(
						"Media format"), formatMediaId);

				Trace.trace(TRACE_MASKF, "Mount Media read write");
				// Failures here or in requestLock are turned into codes by the catches below,
				// tried in the order written.
				formatDevice.mountReadWrite();
				Trace.trace(TRACE_MASKF, "Media mounted read write");
				
                  if (createdirectory){
					
                	    // The path is built from the mount point while the media is still mounted,
                	    // as the mount point followed by /mcl/.
                	    String directoryPath = formatDevice.getMountPoint().getAbsolutePath() + "/mcl/";
                	    
				        Trace.trace(TRACE_MASKF, "create directory value is true");
				        Trace.trace(TRACE_MASKF, "directoryPath is : " +directoryPath);
				        
                	    File f1diskette = new File(directoryPath);
                	    
                        // mkdirs creates the directory and any missing parent directories.
                        f1diskette.mkdirs();
                        
                        Trace.trace(TRACE_MASKF, "directory created");
                        // Cleared so a later mount in the same request does not create the
                        // directory again.
                        createdirectory = false;
				}
                  Trace.trace(TRACE_MASKF, "Unmount Media");
                  // On success the media is unmounted but the lock is kept; the caller formats the
                  // unmounted device and then unlocks it.
                  formatDevice.unmount();
                  Trace.trace(TRACE_MASKF, "Media unmounted");
				
			} catch (IllegalArgumentException e) {
				Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.IllegalArgumentException" );
		        Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
				// IllegalArgumentException is treated as a general failure, 8 for the DVD and 7
				// otherwise, and logged with id 12302.
				if (device == 2) 
				{
					mountMedia_error = 8;
				} 
				else 
				{
					mountMedia_error = 7;
				}
				FrameworkLog log = new FrameworkLog(_logInfo, (short) 12302, e);
				log.log();
				
	         } catch (MediaDeviceLockException e) {
			        Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.MediaDeviceLockException" );
			        Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
			        // 9 means requestLock failed, so this call holds no lock, and callers skip the
			        // unlock for this code.
			        mountMedia_error = 9;
			        
		     } catch (MediaWriteProtectedException e) {
		            Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.MediaWriteProtectedException" );
				    Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
				    if (device == 2) 
					{	
						mountMedia_error = 4;
					}
				    else
				    {
				    	mountMedia_error = 3;
				    }
				    
		     } catch (NoMediaPresentException e) {
		    	    Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.NoMediaPresentException" );
		    	    Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
				    if (device == 2) 
					{	
						mountMedia_error = 2;
					}
				    else
				    {
				    	mountMedia_error = 1;
				    }
				    
		     } catch (MediaDeviceException e) {
		    	    Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.MediaDeviceException" );
		    	    Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
				    if (device == 2) 
					{	
						mountMedia_error = 8;
					}
				    else
				    {
				    	mountMedia_error = 7;
				    }
				    FrameworkLog log = new FrameworkLog(_logInfo, (short) 12305, e);
					log.log();
			
			}  catch (Exception e) {
				Trace.trace(TRACE_MASKT, "<-> FormatMedia.mountMedia.Exception" );
				Trace.trace(TRACE_MASKT, "<-> Error message is : " + e.getMessage());
				if (device == 2) 
				{	
					mountMedia_error = 8;
				}
				else
				{
					mountMedia_error = 7;
				}
				// Any other exception also becomes the general failure code and is logged with id
				// 12306, so mountMedia returns a code rather than throwing.
				FrameworkLog log = new FrameworkLog(_logInfo, (short) 12306, e);
				log.log();
				
			}
			Trace.trace(TRACE_MASKT, "<- FormatMedia.mountMedia()");
			return mountMedia_error;
		}
		
		/**
		 * Returns true when MediaServices lists at least one device of the kind named by media.
		 * The string is matched exactly against DISKETTE DRIVE and DVD DRIVE, and any other string
		 * checks the memory kind. Only the first listed device is kept, and only for tracing. A
		 * MediaDeviceException gives false and is logged with id 12307 when MediaServices could
		 * not be obtained, or 12308 when the lookup failed.
		 */
		private boolean isLocalMediaAvailable(String media)
	{
		MediaDeviceIdentifier local_media_device = null;
		
		Trace.trace(TRACE_MASKT, "-> FormatMedia.isLocalMediaAvailable(media)" );
		Trace.trace(TRACE_MASKT, "media is " + media);
		
		boolean flag = false;
		
		// A MediaServicesUtil is built with this tasklet before MediaServices is fetched; the
		// instance itself is not kept.
		new MediaServicesUtil(this);
		MediaServices ms = null;
		
		try
		{
			ms = MediaServices.getMediaServices();
			
			if(media.equals("DISKETTE DRIVE"))
        	{
				MediaDeviceIdentifier[] mdis = ms.getMediaDeviceIdentifiers(1);
            
				if( mdis != null && mdis.length != 0 )
				{
					local_media_device = mdis[0];
					flag= true;
            }
        	}
        	else if(media.equals("DVD DRIVE"))
        	{
        		MediaDeviceIdentifier[] mdis = ms.getMediaDeviceIdentifiers(3);
            
        		if( mdis != null && mdis.length != 0 )
        		{
        			local_media_device = mdis[0];
        			flag= true;
        		
        		}
        	}
        	else
        	{
        		MediaDeviceIdentifier[] mdis = ms.getMediaDeviceIdentifiers(8);
                
        		if( mdis != null && mdis.length != 0 )
        		{
        			local_media_device = mdis[0];
        			flag= true;
            
        		}
        	}
		}
		catch (MediaDeviceException mde)
		{
			Trace.trace(TRACE_MASKF, "  exception getting MediaServices = " + mde);
			if (ms == null)
			 {
				Trace.trace(TRACE_MASKF, "--  Media Services is null?");
                FrameworkLog fwLog = new FrameworkLog(_logInfo, (short) 12307, mde);
                fwLog.log();
         } else
         {
             FrameworkLog fwLog = new FrameworkLog(_logInfo, (short) 12308, mde);
             fwLog.log();
         }
			Trace.trace(TRACE_MASKF, "--  exception getting MediaServices = " + mde + "\nMessage: "
                    + mde.getMessage());
			flag = false;
		}
		
		// local_media_device is null when no device was listed or an exception occurred, and then
		// the device traces are skipped.
		if(local_media_device != null)
		{
    		Trace.trace(TRACE_MASKF, "  local media device type = " + local_media_device.getDeviceType());
    		Trace.trace(TRACE_MASKF, "    Name = " + local_media_device.getDisplayableDeviceName());
    		Trace.trace(TRACE_MASKF, "    Description = " + local_media_device.getDisplayableDeviceDescription());
		 }
		
		Trace.trace(TRACE_MASKT, "<- FormatMedia.isLocalMediaAvailable(media) == " + flag);
		return flag;
	}
    
    
}
