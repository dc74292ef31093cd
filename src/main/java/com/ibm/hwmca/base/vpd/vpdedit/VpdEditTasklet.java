/*
 * Runs a panel-driven editor over the VPD and VPDC data files, handling one browser request per
 * service() call and routing it on the request's "action" string. The initial request reads both
 * files into byte arrays, so a later restore action can write them back unchanged. Other actions
 * build VpdData packets and pass them to VpdManager.callVpdManager, either to list, search, alter
 * or delete FRU records, or to read and change the machine configuration. Listing and searching
 * fill the shared list frus and its count numVpdRecords. Selection, previous/next, update, delete
 * and undo then move currentIndex over that list, so one of the listing actions must come first.
 * One level of FRU undo lives in lastRecord, lastAction and lastIndex, and the configuration read
 * for display is kept in saveMachCfgData for its own undo.
 */
package com.ibm.hwmca.base.vpd.vpdedit;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.vpdmgr.VpdConfigurationData;
import com.ibm.hwmca.base.vpdmgr.VpdData;
import com.ibm.hwmca.base.vpdmgr.VpdDeviceData;
import com.ibm.hwmca.base.vpdmgr.VpdFileRecord;
import com.ibm.hwmca.base.vpdmgr.VpdFruData;
import com.ibm.hwmca.base.vpdmgr.VpdManager;
import com.ibm.hwmca.base.vpdmgr.VpdManagerException;
import com.ibm.hwmca.base.vpdmgr.VpdManagerNotFoundException;
import com.ibm.hwmca.base.vpdmgr.VpdRequestValue;
import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>VpdEditTasklet</code> class is the first tasklet for the VPD Editor. This
 * tasklet presents the user with the main options to Display/Alter the VPDC 
 * configuration data, Display/Alter the VPD Fru System data, and to Reset all the VPD files. 
 * 
 */
//The Trace Mask used in TRACE statements of this class are:
//XVPD   T - for Trace log
//XVPD   F - for file log
//XVPD   D - for console display 
//The Trace statements of this class also logs exceptions if they are thrown
//-----------------------------------------------------------------------
public class VpdEditTasklet extends PanelTasklet {
  /**
   * Mask for the entry and exit trace lines written by service() and logException().
   */
  private final static String TRACE_MASKT = "XVPD   T";
  /**
   * Mask for the step-by-step trace messages and exception text used throughout this class.
   */
  private final static String TRACE_MASKF = "XVPD   F";
  private final static String TRACE_MASKD = "XVPD   D";
  private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo(
      (byte) 47, "VpdEditTasklet");

  /**
   * Both file names are resolved against the directory that BaseFileControl.getFilePath returns
   * for VPD_FN, so the VPDC file is read from and written to that same directory.
   */
  private static final String VPD_FN = "iqyvpd.dat";
  private static final String VPDC_FN = "iqyvpdc.dat";
  /**
   * Byte images captured on the initial request. RestorFruSystemData writes them back as they are,
   * so they have to be filled before that action runs.
   */
  private byte[] vpdfile;
  private byte[] vpdcfile;
  
  private NativeBridge bridge;
  /**
   * Position in frus of the record shown on the FRU data panel. It is kept across requests and
   * moved by selection, previous/next, delete and undo.
   */
  private int currentIndex;
  /**
   * Working list of VpdFileRecord objects from the last full listing or search. numVpdRecords
   * mirrors its size and is adjusted by hand on each add and remove below.
   */
  private List frus;
  private int numVpdRecords;
  /**
   * Action name of the search kind (LocationRb, PartNumberRb, CcinRb or MachineTypeRb) chosen
   * before the search string is typed. performSearch reads it to pick the search command.
   */
  private String typeOfSearchString;
  /**
   * One-level FRU undo state. lastAction holds the command of the last update or delete,
   * lastRecord a field copy of the record before it, and lastIndex the list position it was at.
   */
  private VpdRequestValue lastAction;
  private VpdFileRecord lastRecord;
  private int lastIndex;
  /**
   * Machine configuration read when the system data panel is opened. UndoLastActionButton writes
   * it back, so it stays null until DisplayOrAlterSystemDataRb has succeeded.
   */
  private VpdConfigurationData saveMachCfgData;


  // This panel belongs to the auiml file named "VpdEditRes".
  private static final String AUIML_FILE_NAME = 
      "com.ibm.hwmca.base.vpd.vpdedit.res.VpdEditRes";
  /**
   * Panel names inside the AUIML resource. Each action below either opens one of these as a modal
   * child or replaces the current panel with it.
   */
  private static final String MAIN_PANEL_NAME = "VpdEditPanel";
  private static final String DISPLAY_LOCS_PANEL_NAME= "DisplayLocationsPanel";
  private static final String MACH_CFG_PANEL_NAME = 
      "ChangeMachineConfigDataPanel";
  private static final String SEARCH_TYPE_PANEL_NAME = "TypeOfSearchPanel";
  private static final String CHANGE_FRU_DATA_PANEL_NAME = "ChangeFruDataPanel";
  private static final String SEARCH_STRING_PANEL_NAME = "SearchKeyWordPanel";


  //---------------------------------------------------------------
  // The method service() is the control coupling logic of the tasklet
  // It sets up the output panel
  //---------------------------------------------------------------
  public void init() throws TaskletException {
    // Starts with the cursor on the first record and no undo record. The file images, frus and the
    // configuration copy are filled later by service().
    currentIndex = 0;
    lastRecord = null;
    lastIndex = 0;
    
  }

  /**
   * Handles one request. An initial request snapshots both files and shows the main panel, a
   * dispose request closes the tasklet, and any other request is routed to one branch by its
   * "action" data. Each branch ends by opening a panel as a modal child, replacing the current
   * panel, or answering noAction after a message box.
   */
  public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse
                      taskletResponse) throws TaskletException  {
//-----------------------------------------------------------------------
// Build the resulting panel to send to the Browser
//-----------------------------------------------------------------------
    Trace.trace(TRACE_MASKT,"-> VpdEditTasklet.service()");
    // Any exception that escapes the branches is caught at the bottom, logged, and ends the
    // tasklet. This includes I/O errors on the file images and VpdManagerException.
    try {
      if(taskletRequest.isInitialRequest() ) {
        // For VPD edit, keep track of the original VPD file images while this tasklet is in control. 
        // This will allow the tasklet to place the original images back in the file system. 
        //
        String dataFilePath = BaseFileControl.getFilePath(VPD_FN);
        
        // The path is built by plain concatenation of the directory returned by getFilePath and
        // the file name. Each array is sized from available() before a single read() call.
        FileInputStream vpdStream  = new FileInputStream(dataFilePath + VPD_FN);  
        vpdfile = new byte[vpdStream.available()];
        vpdStream.read(vpdfile);
        vpdStream.close();
        
        // The VPDC file is opened in the directory found for the VPD file, not through its own
        // getFilePath lookup.
        vpdStream = new FileInputStream(dataFilePath + VPDC_FN);
        vpdcfile = new byte[vpdStream.available()];
        vpdStream.read(vpdcfile);
        vpdStream.close();

        // A default bean is enough for the main option panel, and replace() makes it the tasklet's
        // panel.
        VpdEditBean bean=new VpdEditBean();
        // Put the panel built above into the tasklet response
        taskletResponse.replace(AUIML_FILE_NAME, MAIN_PANEL_NAME, bean);

      } else {
        // Is the request a "dispose"?
        if(taskletRequest.isDisposed() ) {
          // Dispose only closes the tasklet; no file images are written back here.
          taskletResponse.dispose();
        } else {


          // Every request that is neither initial nor a dispose must carry an "action" string. If
          // it is missing, equals() throws NullPointerException, and the outer catch ends the
          // tasklet.
          String actionString = (String)taskletRequest.getData("action") ;

          // Lists every record. getAllVpdLocations refills frus and numVpdRecords, and only the
          // location of each record is sent to the locations panel.
          if( actionString.equals("DisplayOrAlterRb") ) {

            // -----------------------------------------------------------
            // "DisplayOrAlterRb"
            // Display all the VPD locations
            // -----------------------------------------------------------
            Trace.trace(TRACE_MASKF, "Display all the VPD locations");
            // On a not-found answer, getAllVpdLocations leaves an empty list and shows its own
            // message. The loop below then runs zero times and an empty locations panel still
            // opens.
            getAllVpdLocations();

            // Load the DisplayLocationsBean
            String [] locationsArray = new String[numVpdRecords];
            // Example: records with locations A, B and C give locationsArray {A, B, C} in list
            // order. The panel later sends one of these strings back as "location".
            for( int i=0; i < numVpdRecords; i++ ) {
              locationsArray[i]= 
                  ((VpdFileRecord)frus.get(i)).getFruLocation();  
            }
            DisplayLocationsBean bean = new DisplayLocationsBean();
            bean.setFrus(locationsArray);

            taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                           DISPLAY_LOCS_PANEL_NAME, bean);



          } else if( actionString.equals("SearchOnRb")) {

            // --------------------------------------------------
            // "SearchOnRb"
            // Display Search/Or Alter Screen
            // --------------------------------------------------
            Trace.trace(TRACE_MASKF, "Search on PN, MT, Loc or CCIN");

            // Only opens the panel for choosing the search kind; no search is made yet.
            TypeOfSearchBean bean = new TypeOfSearchBean();
            taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                           SEARCH_TYPE_PANEL_NAME, bean);




          } else if( actionString.equals("LocationRb") || 
                     actionString.equals("PartNumberRb") ||
                     actionString.equals("CcinRb") ||
                     actionString.equals("MachineTypeRb") ) {

            // ----------------------------------------------------------
            // "LocationRb" - "PartNumberRb" - "CcinRb" - "MachineTypeRb"
            // Display the SearchKeyWord Panel
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF, "Display the SearchKeyWord Panel");

            //-----------------------------------------------------------
            // save which type of search (loc, PN, ccin, machine type)
            // that is to be performed
            //-----------------------------------------------------------            
            typeOfSearchString = actionString;

            // The chosen kind is kept in typeOfSearchString because the later performSearch
            // request carries only the search string. It is also passed to the bean for the
            // keyword panel.
            SearchKeyWordBean bean = new SearchKeyWordBean();
            bean.setSearchType(typeOfSearchString);

            taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                           SEARCH_STRING_PANEL_NAME, bean);



          } else if( actionString.equals("performSearch") ) {

            // ----------------------------------------------------------
            // "performSearch"
            // Retrieve the search string & perform the search
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF, "Retrieve the search string & perform the search");
            // Blank request packet. The command and the single input field are set below according
            // to the search kind.
            VpdData vpddata = new VpdData();

            String searchString = 
                (String)taskletRequest.getData("searchString") ;

            // Upper-cased before searching, so a typed "ab12" is searched as "AB12".
            searchString = searchString.toUpperCase();


            // -----------------------------------------------------------
            // Form a basic vpddata request packet
            // specific parms, loc, PN, CCIN to be set below
            // -----------------------------------------------------------
            Trace.trace(TRACE_MASKF, "Performing a search of VPD");

            // typeOfSearchString is null if performSearch arrives before a search kind was chosen.
            // equals() then throws, and the outer catch ends the tasklet.
            if( typeOfSearchString.equals("LocationRb") ) {

              Trace.trace(TRACE_MASKF, "Searching for Location "+searchString);

              vpddata.setVpdCommand(VpdRequestValue.SEARCH_LOCATION);
              vpddata.getVpdInputData().setFruLocation(searchString);

            } else if( typeOfSearchString.equals("PartNumberRb") ) {

              Trace.trace(TRACE_MASKF, 
                          "Searching for Part Number " + searchString);

              vpddata.setVpdCommand(VpdRequestValue.SEARCH_PN);
              vpddata.getVpdInputData().setFruPn(searchString);

            } else if( typeOfSearchString.equals("CcinRb") ) {

              Trace.trace(TRACE_MASKF, "Searching for CCIN " + searchString);

              vpddata.setVpdCommand(VpdRequestValue.SEARCH_CCIN);
              vpddata.getVpdInputData().setFruCcin(searchString);
              
            } else if( typeOfSearchString.equals("MachineTypeRb") ) {

              Trace.trace(TRACE_MASKF,"Searching for Machine Type " + searchString);

              vpddata.setVpdCommand(VpdRequestValue.SEARCH_MACHINE_TYPE);
              vpddata.getVpdInputData().setFruCcin(searchString);
              
            }

            //-------------------------------------------------------
            // Retrieve the manager
            //-------------------------------------------------------
            VpdManager vpdmgr = VpdManager.getVpdManager();
            
            
            // A not-found result is answered below with a message. Any other manager error goes to
            // the outer catch.
            try {

              // -----------------------------------------------------
              // Request the VPD manager to perform the requested
              // search
              // -----------------------------------------------------
              vpddata = vpdmgr.callVpdManager(vpddata);

              // The matches replace frus and numVpdRecords, so later selection, previous/next and
              // update actions work only on these matches. currentIndex is not reset here, so the
              // selection action must set it.
              frus = new ArrayList(vpddata.getSearchData());
              numVpdRecords = frus.size();
              String [] locationsArray = new String[numVpdRecords];
              Trace.trace(TRACE_MASKF,"Search results --");

              // Locations are traced one-based; the first match is logged as location 1.
              for( int i=0; i < numVpdRecords; i++ ) {
                locationsArray[i]= 
                    ((VpdFileRecord)frus.get(i)).getFruLocation();  
                Trace.trace(TRACE_MASKF,"location " + (i+1) + " = "  + locationsArray[i]);
              }
              DisplayLocationsBean bean = new DisplayLocationsBean();
              bean.setFrus(locationsArray);

              taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                             DISPLAY_LOCS_PANEL_NAME, bean);



            } catch (VpdManagerNotFoundException notFoundExc) {

              //---------------------------------------------------------
              // No match for VPD found, inform the user
              //---------------------------------------------------------
              BaseMessageTitle messageTitle = 
                new BaseMessageTitle("VPDEDIT.TITLE");
              // The message takes the upper-cased search string as its single insert.
              BaseMessageText[] messageTextArray = new BaseMessageText[1];
              messageTextArray[0] = 
                new BaseMessageText("VPDEDIT.NOMATCH.TEXT",
                                    new Object[] {searchString});
              showMessageBox(true, messageTitle, messageTextArray, 
                             null, null, null);
              // The current panel stays in place. frus keeps its earlier contents, because the
              // manager threw before the assignment above could run.
              taskletResponse.noAction();



            }




          } else if( actionString.equals("DisplayOrAlterSystemDataRb")) {

            // ----------------------------------------------------------
            // "DisplayOrAlterSystemDataRb"
            // Display systemdata
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"DisplayOrAlterSystemData");

            // Reads the current VPDC configuration with a CONFIG_REQUEST packet and shows it in
            // the edit panel.
            try {
                //----------------------------------------------------------
                // Get Machine Config Data including SE Machine Model,Type and
                // Serial number of currently loaded SE
                //----------------------------------------------------------
                VpdData vpddata=new VpdData(VpdRequestValue.CONFIG_REQUEST);
                VpdManager Vpd=VpdManager.getVpdManager();
                // The returned packet replaces the request object; its existing-configuration part
                // supplies the values traced and shown below.
                vpddata =Vpd.callVpdManager(vpddata);
                
                
    
                //----------------------------------------------------------
                // Trace Message to indicate who this SE is for debug purpose
                //----------------------------------------------------------
                Trace.trace(TRACE_MASKF,"Setting SE machine model  = " +vpddata.getVpdConfigurationExistData().getMachineModel().trim());
                Trace.trace(TRACE_MASKF,"Setting SE machine type   = " +vpddata.getVpdConfigurationExistData().getMachineType().trim());
                Trace.trace(TRACE_MASKF,"Setting SE machine serial = " +vpddata.getVpdConfigurationExistData().getMachineSerial().trim());
    
    
                VpdConfigurationData vpdcData=vpddata.getVpdConfigurationExistData();
                // Whatever this call returned becomes the undo point that UndoLastActionButton
                // later writes back as the new configuration.
                saveMachCfgData = vpddata.getVpdConfigurationExistData();
    
                ChangeMachineConfigDataBean bean = new 
                ChangeMachineConfigDataBean();
                    
                // Each value is trimmed for its edit field, so padded data such as "AB12  " shows
                // as "AB12".
                bean.setMachineModelEdit(vpdcData.getMachineModel().trim());
                bean.setMachineTypeEdit(vpdcData.getMachineType().trim());
                bean.setMachineSerialNumberEdit(vpdcData.getMachineSerial().trim());
                bean.setIoWorldWidePortNumberEdit(vpdcData.getIoWorldWidePortNumber().trim());
                bean.setCecLocationEdit(vpdcData.getCecLocation().trim());
                bean.setExpansionBoxLocationEdit(vpdcData.getExpBoxLocation().trim());
                bean.setCecSerialNumberEdit(vpdcData.getCecSerial().trim());
                
                taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                               MACH_CFG_PANEL_NAME, bean);
                
            } catch (VpdManagerNotFoundException notFoundExc) {
                Trace.trace(TRACE_MASKF,"ERROR Restoring the original VPD and VPDC files"); 
                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");
                
                BaseMessageText[] messageTextArray = new BaseMessageText[1];
                
                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.ERROR.TEXT",null);
                    
                // A not-found answer shows the generic error text and leaves the current panel as
                // it is.
                showMessageBox(true, messageTitle, messageTextArray, 
                                 null, null, null);    
                taskletResponse.noAction();
            }



          } else if( actionString.equals("UpdateVpdButton")) {

            // ----------------------------------------------------------
            // "UpdateVpdButton"
            // Store the machine config data entered on the panel
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"UpdateVpdButton on VPDC Cfg Data");            
            // CONFIG_ALTER_NULL packet. Its new configuration is filled field by field from the
            // edited bean, which arrives whole under "CfgPanelData".
            VpdData vpddata = new VpdData(VpdRequestValue.CONFIG_ALTER_NULL);
            ChangeMachineConfigDataBean changedCfgBean = (ChangeMachineConfigDataBean)
                taskletRequest.getData("CfgPanelData");

            // 
            // Set up Config Data for Call to VPD Manager
            //
            vpddata.getVpdConfigurationNewData().setCecLocation(changedCfgBean.getCecLocationEdit());
            vpddata.getVpdConfigurationNewData().setCecSerial(changedCfgBean.getCecSerialNumberEdit());
            vpddata.getVpdConfigurationNewData().setExpBoxLocation(changedCfgBean.getExpansionBoxLocationEdit());
            vpddata.getVpdConfigurationNewData().setMachineModel(changedCfgBean.getMachineModelEdit());
            vpddata.getVpdConfigurationNewData().setMachineSerial(changedCfgBean.getMachineSerialNumberEdit());
            vpddata.getVpdConfigurationNewData().setMachineType(changedCfgBean.getMachineTypeEdit());
            vpddata.getVpdConfigurationNewData().setIoWorldWidePortNumber(changedCfgBean.getIoWorldWidePortNumberEdit());
        

            //----------------------------------------------------------
            // Trace Message to indicate who this SE is for debug purpose
            //----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"Setting SE Machine Model  = " +vpddata.getVpdConfigurationNewData().getMachineModel().trim());
            Trace.trace(TRACE_MASKF,"Setting SE Machine Type   = " +vpddata.getVpdConfigurationNewData().getMachineType().trim());
            Trace.trace(TRACE_MASKF,"Setting SE Machine Serial = " +vpddata.getVpdConfigurationNewData().getMachineSerial().trim());
            Trace.trace(TRACE_MASKF,"Setting SE CEC Location   = " +vpddata.getVpdConfigurationNewData().getCecLocation().trim());
            Trace.trace(TRACE_MASKF,"Setting SE CEC Serial     = " +vpddata.getVpdConfigurationNewData().getCecSerial().trim());
            Trace.trace(TRACE_MASKF,"Setting SE Exp Box Loc    = " +vpddata.getVpdConfigurationNewData().getExpBoxLocation().trim());
            Trace.trace(TRACE_MASKF,"Setting SE IO WW Port Num = " +vpddata.getVpdConfigurationNewData().getIoWorldWidePortNumber().trim());
            
            try {
                
                //----------------------------------------------------------
                // Call the VPD Manager to update the new Config data
                //----------------------------------------------------------                
                VpdManager Vpd=VpdManager.getVpdManager();
                // The panel is rebuilt from the new configuration in the returned packet, not from
                // the raw bean, so it shows the values that came back from the manager.
                vpddata =Vpd.callVpdManager(vpddata);
                
                //---------------------------------------------------------------
                // Send back "Successful completion" message upon success
                //---------------------------------------------------------------
                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");
                
                BaseMessageText[] messageTextArray = new BaseMessageText[1];
                
                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.SUCCESS.TEXT",null);

                // The success message is shown first, then the edit panel is opened again with the
                // stored values.
                showMessageBox(true, messageTitle, messageTextArray, 
                             null, null, null);
                // 
                // Re-display this panel after completion of Update
                // 
                VpdConfigurationData vpdcData = vpddata.getVpdConfigurationNewData();
                ChangeMachineConfigDataBean bean = new ChangeMachineConfigDataBean();
                    
                    bean.setMachineModelEdit(vpdcData.getMachineModel().trim());
                    bean.setMachineTypeEdit(vpdcData.getMachineType().trim());
                    bean.setMachineSerialNumberEdit(vpdcData.getMachineSerial().trim());
                    bean.setIoWorldWidePortNumberEdit(vpdcData.getIoWorldWidePortNumber().trim());
                    bean.setCecLocationEdit(vpdcData.getCecLocation().trim());
                    bean.setExpansionBoxLocationEdit(vpdcData.getExpBoxLocation().trim());
                    bean.setCecSerialNumberEdit(vpdcData.getCecSerial().trim());
                
                    taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                               MACH_CFG_PANEL_NAME, bean);
                 
            } catch (VpdManagerNotFoundException notFoundExc) {
                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");
                
                BaseMessageText[] messageTextArray = new BaseMessageText[1];
                
                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.ERROR.TEXT",null);
                    
                showMessageBox(true, messageTitle, messageTextArray, 
                                 null, null, null);    
                // On a not-found answer nothing is redisplayed; the current panel stays.
                taskletResponse.noAction();
                
            }


          } else if( actionString.equals("UndoLastActionButton")) {

            // ----------------------------------------------------------
            // "UndoLastActionButton"
            // Restore the machine config data saved when it was displayed
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"UndoLastActionButton on VPDC Cfg Data");
            //
            // Write the saved Machine Config data back through a vpddata packet
            // and rebuild the MachineConfigDataPanel
            //
            try {
                // Undo writes back saveMachCfgData, the values read when the system data panel was
                // last opened. After several updates, undo returns to that point, not to the
                // values before the latest update.
                VpdData vpddata=new VpdData(VpdRequestValue.CONFIG_ALTER_NULL);
                vpddata.setVpdConfigurationNewData(saveMachCfgData);
    
                Trace.trace(TRACE_MASKF,"Setting SE Machine Model  = " +vpddata.getVpdConfigurationNewData().getMachineModel().trim());
                Trace.trace(TRACE_MASKF,"Setting SE Machine Type   = " +vpddata.getVpdConfigurationNewData().getMachineType().trim());
                Trace.trace(TRACE_MASKF,"Setting SE Machine Serial = " +vpddata.getVpdConfigurationNewData().getMachineSerial().trim());
                Trace.trace(TRACE_MASKF,"Setting SE CEC Location   = " +vpddata.getVpdConfigurationNewData().getCecLocation().trim());
                Trace.trace(TRACE_MASKF,"Setting SE CEC Serial     = " +vpddata.getVpdConfigurationNewData().getCecSerial().trim());
                Trace.trace(TRACE_MASKF,"Setting SE Exp Box Loc    = " +vpddata.getVpdConfigurationNewData().getExpBoxLocation().trim());
                Trace.trace(TRACE_MASKF,"Setting SE IO WW Port Num = " +vpddata.getVpdConfigurationNewData().getIoWorldWidePortNumber().trim());
                // The version field of the saved data is traced as well, though the panel does not
                // show it.
                Trace.trace(TRACE_MASKF,"Existing VPDC Version Num = " +vpddata.getVpdConfigurationNewData().getVersion().trim());
               
                VpdManager Vpd=VpdManager.getVpdManager();
                // As after an update, the panel is rebuilt from the new configuration in the
                // returned packet.
                vpddata =Vpd.callVpdManager(vpddata);

                
                VpdConfigurationData vpdcData = vpddata.getVpdConfigurationNewData();
                ChangeMachineConfigDataBean bean = new
                ChangeMachineConfigDataBean();
                                    
                bean.setMachineModelEdit(vpdcData.getMachineModel().trim());
                bean.setMachineTypeEdit(vpdcData.getMachineType().trim());
                bean.setMachineSerialNumberEdit(vpdcData.getMachineSerial().trim());
                bean.setIoWorldWidePortNumberEdit(vpdcData.getIoWorldWidePortNumber().trim());
                bean.setCecLocationEdit(vpdcData.getCecLocation().trim());
                bean.setExpansionBoxLocationEdit(vpdcData.getExpBoxLocation().trim());
                bean.setCecSerialNumberEdit(vpdcData.getCecSerial().trim());
                    
                
                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");
                    
                BaseMessageText[] messageTextArray = new BaseMessageText[1];
                
                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.SUCCESS.TEXT",null);
                    
                showMessageBox(true, messageTitle, messageTextArray,
                                 null, null, null);
                                 
                
                // The edit panel is opened again with the restored values after the success
                // message.
                taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                               MACH_CFG_PANEL_NAME, bean);
            } catch (VpdManagerNotFoundException notFoundExc) {
                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");
                
                BaseMessageText[] messageTextArray = new BaseMessageText[1];
                
                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.ERROR.TEXT",null);
                    
                showMessageBox(true, messageTitle, messageTextArray, 
                                 null, null, null);    
                taskletResponse.noAction();
            }

           

          } else if( actionString.equals("DisplaySelectionLocationButton")  ) {

            // ----------------------------------------------------------
            // "DisplaySelectionLocationButton"
            // Display chosen Location to UpdateVpd, UndoLast or DeleteVpd
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"DisplaySelectionLocations Panel ");

            // The location picked on the locations panel. It is compared exactly, case included,
            // with the location of each record in frus.
            String sLocation=(String)taskletRequest.getData("location");

            VpdFileRecord record = null;

            // Linear search for the first record with that location. Example: locations {A, B, C}
            // and "B" give currentIndex 1. If nothing matches, currentIndex keeps its earlier
            // value and the panel opens on that record.
            for( int i=0; i < numVpdRecords; i++ ) {
              record = ((VpdFileRecord)frus.get(i));
              if( sLocation.equals(record.getFruLocation()) ){
                currentIndex = i;
                Trace.trace(TRACE_MASKF,"Found location " + sLocation + " at index " + i);
                break;
              }
            }
                // setupFruDataBean reads frus at currentIndex, so the list must hold a record
                // there. With an empty list it throws, and the outer catch ends the tasklet.
                taskletResponse.openModalChild(AUIML_FILE_NAME, 
                                               CHANGE_FRU_DATA_PANEL_NAME,
                                               setupFruDataBean( currentIndex ) );          


          } else if( actionString.equals("RestorFruSystemData") ) {

            // ----------------------------------------------------------
            // Restore FRU system data
            // Write the original file images saved at start back
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"RestorFruSystemData");
            // Writes both byte images captured on the initial request back over the files, undoing
            // every change made through the manager since then. frus, the undo fields and
            // saveMachCfgData are not refreshed.
            String dataFilePath = BaseFileControl.getFilePath(VPD_FN);
            
            // FileOutputStream truncates the file when it opens it, so each file ends up with
            // exactly the captured bytes.
            FileOutputStream vpdStream  = new FileOutputStream(dataFilePath + VPD_FN);  
            vpdStream.write(vpdfile);
            vpdStream.close();
            
            vpdStream = new FileOutputStream(dataFilePath + VPDC_FN);
            vpdStream.write(vpdcfile);
            vpdStream.close();
            
            BaseMessageTitle messageTitle = 
                new BaseMessageTitle("VPDEDIT.TITLE");
                
            BaseMessageText[] messageTextArray = new BaseMessageText[1];
            
            messageTextArray[0] = 
                new BaseMessageText("VPDEDIT.SUCCESS.TEXT",null);
                
            showMessageBox(true, messageTitle, messageTextArray, null, null, null);
            taskletResponse.noAction();



          } else if( actionString.equals("PerformSelectedActionButton") ) {

            // ----------------------------------------------------------
            // "PerformSelectedActionButton"
            // Perform Selected Operation on chosen location to UpdateVpd,
            // UndoLast or DeleteVpd from panel
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"PerformSelectedActionButton");

            // Applies the option chosen on the FRU data panel to the record at currentIndex. The
            // manager is called before frus is changed, so a not-found answer leaves the list and
            // cursor untouched. For update and delete, the undo fields are already set before that
            // call.
            try {

              // -----------------------------------------------------------------------
              // Recover the VPD info that we want to work with.
              // Save a copy of the current record in "tempRecord" so that the
              // action can be undone with the "UndoLast" option.
              // -----------------------------------------------------------------------

              String option = (String)taskletRequest.getData("VpdRbAction");
              // The panel sends its whole bean under "NewPanelData". Only the update branch uses
              // its data fields, while the location is traced for every option.
              ChangeFruDataBean changedBean = 
                  (ChangeFruDataBean)taskletRequest.getData("NewPanelData");

              VpdData vpddata = new VpdData();
              VpdFileRecord currentRecord = null;

              // -----------------------------------------------------------------------
              // If processing a DELETE or UNDOLAST, ignore and don't apply any changes
              // found on the panel, otherwise, form the vpddata packet with information 
              // that is to be an UPDATE.
              // -----------------------------------------------------------------------

              // Once the only record of the list is deleted, the panel still shows it, and the
              // copy saved for the undo stands in for it.
              currentRecord = (numVpdRecords > 0 ? (VpdFileRecord)frus.get(currentIndex) : lastRecord);

              // A field-by-field copy of the record is taken because an update replaces the
              // record held in frus once the manager call succeeds. Storing
              // currentRecord itself as lastRecord would make an undo write back the new values
              // instead of the old ones.
              VpdFileRecord tempRecord = new VpdFileRecord();

              tempRecord.setFruLocation(currentRecord.getFruLocation());
              tempRecord.getDeviceFileData().setFeatureCode(currentRecord.getDeviceFileData().getFeatureCode());
              tempRecord.getDeviceFileData().setMachineModel(currentRecord.getDeviceFileData().getMachineModel());
              tempRecord.getDeviceFileData().setMachineSerial(currentRecord.getDeviceFileData().getMachineSerial());
              tempRecord.getDeviceFileData().setMachineType(currentRecord.getDeviceFileData().getMachineType());
              tempRecord.getFruFileData().setCcin(currentRecord.getFruFileData().getCcin());
              tempRecord.getFruFileData().setEcLevel(currentRecord.getFruFileData().getEcLevel());
              tempRecord.getFruFileData().setFeature(currentRecord.getFruFileData().getFeature());
              tempRecord.getFruFileData().setPartNumber(currentRecord.getFruFileData().getPartNumber());
              tempRecord.getFruFileData().setSerialNumber(currentRecord.getFruFileData().getSerialNumber());
              // The TOD value is copied too, so an undo restores the earlier last-updated value.
              tempRecord.getFruFileData().setTod(currentRecord.getFruFileData().getTod());

              String panelLocation = changedBean.getLocationEdit();

              Trace.trace(TRACE_MASKF,"Current frus  location = " + currentRecord.getFruLocation() + " at index " + currentIndex);
              Trace.trace(TRACE_MASKF,"Current Panel location = " + panelLocation);


              // Update keeps the copy for undo and sends an ALTER_NULL packet built from the panel
              // fields at the panel's location. Example: the record at index 2 has location A and
              // the panel location is edited to B. The manager is asked to alter B, and frus[2]
              // then becomes a record with location B.
              if( option.equals("UpdateVpdRb") ) {

                Trace.trace(TRACE_MASKF,"User wants to ALTER location " + panelLocation);

                lastRecord = tempRecord;
                lastAction =  VpdRequestValue.ALTER_NULL;
                lastIndex = currentIndex;

                vpddata.setVpdCommand(VpdRequestValue.ALTER_NULL);
                vpddata.getVpdInputData().setFruLocation(panelLocation);

                vpddata.getVpdFruNewData().setCcin(changedBean.getCcinEdit());
                vpddata.getVpdFruNewData().setEcLevel(changedBean.getEcNumberEdit());
                vpddata.getVpdFruNewData().setFeature(changedBean.getPartFeatureCodeEdit());
                vpddata.getVpdFruNewData().setPartNumber(changedBean.getPartNumberEdit());
                vpddata.getVpdFruNewData().setSerialNumber(changedBean.getSerialNumberEdit());
                // The TOD is sent back as the panel showed it; no new time is set here.
                vpddata.getVpdFruNewData().setTod(changedBean.getTodLastUpdatedOutput());

                vpddata.getVpdDeviceNewData().
                    setFeatureCode(changedBean.getFeatureNumberEdit());
                vpddata.getVpdDeviceNewData().
                    setMachineModel(changedBean.getMachineModelEdit());
                vpddata.getVpdDeviceNewData().
                    setMachineSerial(changedBean.getMachineSerialNumberEdit());
                vpddata.getVpdDeviceNewData().
                    setMachineType(changedBean.getMachineTypeEdit());


                // -----------------------------------------------------------------------
                // Make the panel's version the current record
                // -----------------------------------------------------------------------

                currentRecord = new VpdFileRecord();
                currentRecord.setFruLocation(vpddata.getVpdInputData().getFruLocation());
                currentRecord.setDeviceFileData(vpddata.getVpdDeviceNewData());
                currentRecord.setFruFileData(vpddata.getVpdFruNewData());


              } else if( option.equals("DeleteVpdRb") ) {

                Trace.trace(TRACE_MASKF,"User wants to DELETE location " + 
                            currentRecord.getFruLocation());

                // Delete keeps the copy and the index so an undo can put the record back at the
                // same position. Only the location goes into the packet.
                lastRecord = tempRecord;
                lastAction =  VpdRequestValue.DELETE;
                lastIndex = currentIndex;

                vpddata.setVpdCommand(VpdRequestValue.DELETE);
                vpddata.getVpdInputData().setFruLocation(currentRecord.getFruLocation());


              } else if( option.equals("UndoLastActionRb") ) {

                // lastRecord is null until an update or delete has run. An undo before either
                // throws here, and the outer catch ends the tasklet.
                Trace.trace(TRACE_MASKF,"User wants to UNDO the last action at location " + 
                            lastRecord.getFruLocation());

                // An undone delete and an undone update are both sent as ALTER_NULL, at the saved
                // location and with the saved FRU and device data.
                vpddata.setVpdCommand(VpdRequestValue.ALTER_NULL);
                vpddata.getVpdInputData().setFruLocation(lastRecord.getFruLocation());

                // -----------------------------------------------------------------------
                // "Undo" the last thing we did. If it was a delete, we'll re-add it. If it was
                // an update, we'll update it back to what it was prior to the update.
                // -----------------------------------------------------------------------

                vpddata.setVpdFruNewData(lastRecord.getFruFileData());
                vpddata.setVpdDeviceNewData(lastRecord.getDeviceFileData());

                Trace.trace(TRACE_MASKF,"Calling VPD Manager with UNDO location " + vpddata.getVpdInputData().getFruLocation());
                Trace.trace(TRACE_MASKF,"Last VPD call Machine Type was " + vpddata.getVpdDeviceNewData().getMachineType());
                Trace.trace(TRACE_MASKF,"Last VPD call Part Number was " + vpddata.getVpdFruNewData().getPartNumber());

              }

              // Retrieve the manager
              VpdManager vpdmgr = VpdManager.getVpdManager();

              // -----------------------------------------------------------------------
              // Update/Delete/Undo the location requested
              // -----------------------------------------------------------------------
              vpddata = vpdmgr.callVpdManager(vpddata);

              // The list is adjusted only after the manager call has returned normally.
              if( option.equals("DeleteVpdRb") ) {

                Trace.trace(TRACE_MASKF,"Making DELETE adjustments");

                // remove() shifts the later records down by one, so the same cursor now points at
                // the next record.
                currentRecord = (VpdFileRecord)frus.remove(currentIndex);

                // The cursor steps back only when the last record was removed. numVpdRecords still
                // holds the old count when this is tested. Example: four records with cursor 3
                // leave three records with cursor 2. Cursor 1 of four stays at 1, which now shows
                // the old index 2. A single record at 0 leaves an empty list with cursor 0.
                if( currentIndex > 0 && currentIndex == this.numVpdRecords-1 ) {
                  currentIndex--;
                }
                this.numVpdRecords--;

              } else if( option.equals("UndoLastActionRb") ) {

                Trace.trace(TRACE_MASKF,"Making UNDO adjustments");

                // A delete is undone by inserting the copy back at lastIndex, and an update by
                // overwriting that slot; the cursor moves to lastIndex either way. Example:
                // deleting index 1 of {A, B, C} leaves {A, C}, and undo gives {A, B, C} with
                // cursor 1.
                if( lastAction == VpdRequestValue.DELETE ) {

                  Trace.trace(TRACE_MASKF,"UNDO a DELETE adjustments");

                  currentIndex = lastIndex;
                  frus.add(currentIndex,lastRecord);
                  this.numVpdRecords++;

                } else if( lastAction == VpdRequestValue.ALTER_NULL ) {

                  currentIndex = lastIndex;
                  frus.set(currentIndex, lastRecord);

                }

              } else if( option.equals("UpdateVpdRb") ) {

                Trace.trace(TRACE_MASKF,"Making UPDATE adjustments");

                // currentRecord is the new record built from the panel above; it replaces the
                // element at currentIndex only after the manager call has succeeded. A list left
                // empty by a delete gets it back.
                if( this.numVpdRecords == 0 ) {
                  frus.add(currentRecord);
                  this.numVpdRecords++;
                } else {
                  frus.set(currentIndex, currentRecord);
                }

              } 

              
              Trace.trace(TRACE_MASKF,"Display VPD Editor Success Msg");

              BaseMessageTitle messageTitle = 
                  new BaseMessageTitle("VPDEDIT.TITLE");

              BaseMessageText[] messageTextArray = new BaseMessageText[1];

              messageTextArray[0] = 
                  new BaseMessageText("VPDEDIT.SUCCESS.TEXT",null);

              // The same success text is used for update, delete and undo.
              showMessageBox(true, messageTitle, messageTextArray, null, null, null);

              // After a delete that leaves records, or an undo, the panel is rebuilt at the
              // adjusted cursor because the shown record may have changed. After an update, the
              // panel already shows the new values.
              if( (option.equals("DeleteVpdRb") && this.numVpdRecords > 0) || 
                  option.equals("UndoLastActionRb")) {

                // The FRU data panel is rebuilt at currentIndex, which after an undo is lastIndex.
                Trace.trace(TRACE_MASKF, "Display the panel again");
                taskletResponse.replace(AUIML_FILE_NAME, CHANGE_FRU_DATA_PANEL_NAME,
                                        setupFruDataBean( currentIndex ) );
              } else {

                // Reached after an update, or after a delete that left no records.
                Trace.trace(TRACE_MASKF, "Leave UPDATE panel as is");

                // Leave the panel intact upon completion
                taskletResponse.noAction();
              }


            } catch (VpdManagerNotFoundException notFoundExc) {

              BaseMessageTitle messageTitle = 
                  new BaseMessageTitle("VPDEDIT.TITLE");

              BaseMessageText[] messageTextArray = new BaseMessageText[1];

              messageTextArray[0] = 
                  new BaseMessageText("VPDEDIT.ERROR.TEXT",null);

              showMessageBox(true, messageTitle, messageTextArray, null, null, null);

              // On a not-found answer the panel and the list both stay as they were.
              taskletResponse.noAction();
            }


          } else if( actionString.equals("DisplayPreviousLocationButton") || 
                     actionString.equals("DisplayNextLocationButton") ) {

            // ----------------------------------------------------------
            // "DisplayPreviousLocationsButton"
            // -OR-
            // "DisplayNextLocationsButton"
            // 
            // ----------------------------------------------------------
            Trace.trace(TRACE_MASKF,"DisplayPreviousLocationsButton -OR-");
            // Moves the cursor one step within frus. At either end the cursor stays put and a
            // message says so, but the panel is still rebuilt at the same record.
            Trace.trace(TRACE_MASKF,"DisplayNextLocationsButton");

            if( actionString.equals("DisplayPreviousLocationButton") ) {

              if( currentIndex == 0 ){

                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");

                BaseMessageText[] messageTextArray = new BaseMessageText[1];

                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.ATSTART.TEXT",null);

                showMessageBox(true, messageTitle, messageTextArray, null, null, null);

              } else {
                currentIndex--;
              }


            } else {
              // frus.size() is used here, not numVpdRecords; the two agree because every add and
              // remove above adjusts both.
              if( currentIndex == frus.size() - 1) {

                BaseMessageTitle messageTitle = 
                    new BaseMessageTitle("VPDEDIT.TITLE");

                BaseMessageText[] messageTextArray = new BaseMessageText[1];

                messageTextArray[0] = 
                    new BaseMessageText("VPDEDIT.ATEND.TEXT",null);

                showMessageBox(true, messageTitle, messageTextArray, null, null, null);

              } else {
                currentIndex++;
              }
            }

            // frus must hold a record at currentIndex. With an empty list this get throws, and the
            // outer catch ends the tasklet.
            Trace.trace(TRACE_MASKF,"Displaying location " + ((VpdFileRecord)frus.get(currentIndex)).getFruLocation() + " at index " + currentIndex);
            taskletResponse.replace(AUIML_FILE_NAME, CHANGE_FRU_DATA_PANEL_NAME,
                                    setupFruDataBean( currentIndex ) );          
          }

        }
      }
    } catch( Exception e ) {
      // The exception is traced and printed here, then traced and printed again by logException,
      // and finally the tasklet is terminated.
      Trace.trace(TRACE_MASKF,"Exception = " + e);
      e.printStackTrace();
      logException(e);
      // Terminate the tasklet
      taskletResponse.terminate();
    }

    // The exit trace runs both after a normal branch and after the catch.
    Trace.trace(TRACE_MASKT, "<- VpdEditTasklet.service()");
  }

  
  //---------------------------------------------------------------
  // Log any exceptions thrown
  //---------------------------------------------------------------
  public void logException(Throwable t) {
    // Writes the throwable's text under the F mask and prints its stack trace to standard error;
    // nothing else is recorded.
    Trace.trace(TRACE_MASKT, "-> VpdEditTasklet.logException()");
    
    Trace.trace(TRACE_MASKF,"Exception = "+t);
    t.printStackTrace();

    Trace.trace(TRACE_MASKT, "<- VpdEditTasklet.logException()");
  }

  /**
   * Builds the FRU data panel bean from the record at index in frus, copying the location, FRU
   * fields and device fields one by one without trimming. index must lie within the list, or
   * List.get throws IndexOutOfBoundsException.
   */
  private ChangeFruDataBean setupFruDataBean( int index ) {
      Trace.trace(TRACE_MASKF,"->setupFruDataBean");
    ChangeFruDataBean bean = new ChangeFruDataBean();
    VpdFileRecord record = (VpdFileRecord)frus.get(index);
    VpdFruData fruFileData = record.getFruFileData();
    VpdDeviceData deviceFileData = record.getDeviceFileData();

    bean.setTodLastUpdatedOutput(fruFileData.getTod());
    bean.setLocationEdit(record.getFruLocation());
    bean.setSerialNumberEdit(fruFileData.getSerialNumber());
    bean.setCcinEdit(fruFileData.getCcin());
    bean.setPartFeatureCodeEdit(fruFileData.getFeature());
    bean.setPartNumberEdit(fruFileData.getPartNumber());
    bean.setMachineTypeEdit(deviceFileData.getMachineType());
    bean.setEcNumberEdit(fruFileData.getEcLevel());
    bean.setMachineModelEdit(deviceFileData.getMachineModel());
    bean.setFeatureNumberEdit(deviceFileData.getFeatureCode());
    bean.setMachineSerialNumberEdit(deviceFileData.getMachineSerial());
    return( bean );
  }

  /**
   * Refills frus and numVpdRecords with every record through a location search. A not-found answer
   * becomes an empty list plus a message instead of an exception, so callers get a list either
   * way. Other manager errors propagate as declared.
   */
  private void getAllVpdLocations() throws TaskletException, VpdManagerException {
      Trace.trace(TRACE_MASKF,"->GetAllVpdLocations");
     try {


      VpdData vpddata = new VpdData(VpdRequestValue.SEARCH_LOCATION);

      // Location "*" is the search key sent to ask for all records.
      vpddata.getVpdInputData().setFruLocation("*");

      //-------------------------------------------------------
      // Retrieve the manager
      //-------------------------------------------------------
      VpdManager vpdmgr = VpdManager.getVpdManager();

      // -----------------------------------------------------
      // Request the VPD manager to perform the requested
      // search
      // -----------------------------------------------------
      vpddata = vpdmgr.callVpdManager(vpddata);

      // The search data is copied into a new ArrayList, so the later remove, add and set calls
      // work on this tasklet's own list.
      frus = new ArrayList(vpddata.getSearchData());
      numVpdRecords = frus.size();

    } catch (VpdManagerNotFoundException notFoundExc) {

      //---------------------------------------------------------
      // No VPD found, inform the user
      //---------------------------------------------------------
      BaseMessageTitle messageTitle = 
          new BaseMessageTitle("VPDEDIT.TITLE");

      BaseMessageText[] messageTextArray = new BaseMessageText[1];
      // An empty list and a zero count are set, so callers loop zero times instead of reading a
      // stale list.
      frus = new ArrayList();
      numVpdRecords = 0;
      messageTextArray[0] = 
          new BaseMessageText("VPDEDIT.NOVPD.TEXT",null);
      showMessageBox(true, messageTitle, messageTextArray, 
                     null, null, null);
    }

  }

  
}
