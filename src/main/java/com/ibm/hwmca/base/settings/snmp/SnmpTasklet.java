package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.snmp.SnmpTrapInterface;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Tasklet to configure SNMP agent and traps
 * (com.ibm.hwmca.base.settings.snmp.SnmpTasklet)
 */
public class SnmpTasklet
    extends PanelTasklet
    implements SnmpConstants, SnmpErrorIds {

  // Trace masks
  private static final String TRACE_MASKT = "XSNMPTKT";
  private static final String TRACE_MASKF = "XSNMPTKF";
  private static final String TRACE_MASKD = "XSNMPTKD";

  // Constants for AUIML resource files
  private static final String AUIML_FILE =
      "com.ibm.hwmca.base.settings.snmp.res.SnmpRes";
  private static final String AUIML_TAB_FILE =
      "com.ibm.hwmca.base.settings.snmp.res.tabpanel.SnmpTabRes";

  // Constant to post request to parent tasklet (bean)
  private static final String SETTINGS_FRAME_BEAN = "BASETOWERSETTINGSBEAN";

  // Constants for configuration file names
  private static final String SNMPD_CONF_TEMPLATE_FILE = "snmpd.conf.template";
  private static final String SNMPD_CONF_FILE = "snmpd.conf";
  private static final String SNMP_TRAPS_FILE = "snmp.traps.properties";
  private static final String PANEL_CONFIG_FILE = "snmp.panel.properties";
  private static final String DPI_DLMOD_FILE = "libdpidlmod.so";

  // BaseTower and trap map 
  private BaseTower baseTower;
  private HashMap towerTrapMap;
  private HashMap savedTrapMap;

  // Cached class references
  static Class towerClass;
  static Class snmpTrapInterfaceClass;

  /*======================================================================*
   * Constructor:
   *======================================================================*/
  public SnmpTasklet() {
    Trace.trace(TRACE_MASKT,
                "<> SnmpTasklet.SnmpTasklet()");
  }

  /*======================================================================*
   * PanelTasklet methods:
   *======================================================================*/

  /**
   * Initializes a new SnmpTasklet.
   */
  public void init() {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.init()");
    baseTower = BaseTower.getBaseTower();
    // Both trap maps are read only here; savedTrapMap is not refreshed after APPLY rewrites the
    // traps file, so a later initial request shows what was read at init.
    towerTrapMap = getTowersSnmpTraps();
    savedTrapMap = readSnmpTrapsFile();
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.init()");
  }

  /**
   * This is the entry point called by the task module when a request
   * is posted to this tasklet.
   * 
   * @param request  The request to process
   * @param response  The response to issue
   * @throws TaskletException 
   */
  public void service(PanelTaskletRequest request, 
                      PanelTaskletResponse response) throws TaskletException {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.service(" + request + ", " + response + ")");

    // The initial request builds the bean from current state: the tower settings, snmpd.conf as
    // read now, and the traps map read at init.
    if (request.isInitialRequest()) {
      // Initial request, so create the Bean
      SnmpBean snmpBean = new SnmpBean();
      snmpBean.setBeanName("SnmpBean");

      // Set enable/disable toggle and agent parms edit field
      if (baseTower ==  null) {
        // Without a base tower, the toggle and agent parameters keep the bean's own defaults.
        Trace.trace(TRACE_MASKT,
                    "BASE TOWER IS NULL!");
      } else {
        snmpBean.setEnableToggle(baseTower.isSnmpEnabled());
        snmpBean.setAgentParmsEdit(baseTower.getSnmpAgentParameters());
      }

      // Set names table data
      snmpBean.initializeNamesTableData(readSnmpdConfFile());

      // Set traps table data
      snmpBean.initializeTcpipTableData(savedTrapMap);
      
      // Set the panel appearance
      snmpBean.setPanelAppearance(getPanelAppearance());

      // Send the Bean back; use the tabbed panel resource when running
      // as a subtasklet
      if (isSubtasklet()) {
        response.replace(AUIML_TAB_FILE, "SnmpPanel", snmpBean);
      } else {
        response.replace(AUIML_FILE, "SnmpPanel", snmpBean);
      }
    } else {
      String panel = (String)request.getData("PANEL");
      if (panel.equals("SnmpPanel")) {
        // Main Snmp Configuration panel
        serviceSnmpConfig(request, response);
      } else if (panel.equals("SnmpEventPanel")) {
        // Add/Change Snmp Event IP address panel
        serviceSnmpEvent(request, response);
      } else if (panel.equals("ComNamePanel")) {
        // Add/Change Community names table
        serviceCommunityName(request, response);
      } else {
        // No action
        response.noAction();
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.service()");
  }

  /**
   * Get the panel appearance from the properties file. Defaults to FULL.
   */
  public String getPanelAppearance() {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.getPanelAppearance()");
    // Any failure, including a missing file, leaves "FULL"; a file without PANEL_CONFIG also gives
    // "FULL".
    String val = "FULL";
    FileInputStream is = null;
    try {
      // Open file
      is = new FileInputStream(BaseFileControl.getFilePath(
          PANEL_CONFIG_FILE) + PANEL_CONFIG_FILE);
      // Load the properties
      Properties properties = new Properties();
      properties.load(is);
      // Get the property
      val = properties.getProperty("PANEL_CONFIG","FULL");
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF,
                  exc);
    } finally {
      try {
        // Close the stream
        if (is != null) {
          is.close();
        }
      } catch (Exception exc) {
        Trace.trace(TRACE_MASKF,
                    exc);
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.getPanelAppearance(): returning " + val);
    return val;
  }

  /**
   * Method to log an exception
   *
   * @param throwable  Throwable object containing the exception.
   */
  public void logException(Throwable throwable) {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.logException(" + throwable + ")");
    Trace.trace(TRACE_MASKF,
                throwable);
    // Uses the same message id as the file methods' failure logging.
    new FrameworkLog(LOG_INFO, 
                     (short) 2130, 
                     throwable).log();
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.logException()");                     
  }

  /*======================================================================*
   * Private methods
   *======================================================================*/

  /**
   * Handle requests directed only to the SnmpPanel. 
   *
   * @param request  SnmpTasklet request object
   * @param response SnmpTasklet response object
   * @throws TaskletException 
   */
  private void serviceSnmpConfig(PanelTaskletRequest request, 
                                 PanelTaskletResponse response) 
        throws TaskletException {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.serviceSnmpConfig(" + 
                request + ", " + response + ")");

    // Get event
    String event = (String)request.getData("EVENT");
    if (event.equals("ADD_NAME")) {
      // Add new community name
      SnmpComNameBean snmpComNameBean = new SnmpComNameBean();
      snmpComNameBean.setBeanName("SnmpComNameBean");

      // Open add Community name panel
      response.openModalChild(AUIML_FILE, "ComNamePanel", snmpComNameBean);
    } else if (event.equals("CHANGE_NAME")) {
      // Change Community name
      SnmpComNameBean snmpComNameBean = new SnmpComNameBean();
      snmpComNameBean.setBeanName("SnmpComNameBean");

      // Get Community name information
      ArrayList rowData = (ArrayList)request.getData("DATA");
      // Row columns are name, address, network mask, access type, the same order
      // writeSnmpdConfFile expects for each row.
      snmpComNameBean.setNameEdit((String)rowData.get(0));
      snmpComNameBean.setAddressEdit((String)rowData.get(1));
      snmpComNameBean.setNetworkMaskEdit((String)rowData.get(2));
      snmpComNameBean.setAccessType((String)rowData.get(3));

      // Open change community name panel
      response.openModalChild(AUIML_FILE, "ComNamePanel", snmpComNameBean);
    } else if (event.equals("ADD_IP")) {
      // Add new Event IP address
      SnmpEventBean snmpEventBean = new SnmpEventBean();
      snmpEventBean.setBeanName("SnmpEventBean");

      // Add tower traps so they can be displayed in list
      snmpEventBean.initializeEventsTableData(towerTrapMap);

      // Open add Snmp Event panel
      response.openModalChild(AUIML_FILE, "SnmpEventPanel", snmpEventBean);
    } else if (event.equals("CHANGE_IP")) {
      // Change Event IP address
      SnmpEventBean snmpEventBean = new SnmpEventBean();
      snmpEventBean.setBeanName("SnmpEventBean");

      // Get IP and Trap information
      String ipAddress = (String)request.getData("IP_ADDRESS");
      ArrayList selectedTraps = (ArrayList)request.getData("SELECTED_TRAPS");
      snmpEventBean.setTcpipAddressEdit(ipAddress);
      snmpEventBean.setSelectedEvents(selectedTraps);

      // Add tower traps so they can be displayed in list
      snmpEventBean.initializeEventsTableData(towerTrapMap);

      // Open change Snmp Event panel
      response.openModalChild(AUIML_FILE, "SnmpEventPanel", snmpEventBean);
    } else if (event.equals("OK") ||  event.equals("APPLY")) {
      // OK or APPLY the names and/or Events tables
      // Get names table, enable toggler, agent parameters, and TRAPS map
      ArrayList namesTable = (ArrayList)request.getData("NAMES_TABLE");
      // SNMP_ENABLED is unboxed from Boolean, so the request must carry a non-null value.
      boolean snmpEnabled = (Boolean)request.getData("SNMP_ENABLED");
      String agentParms =  (String)request.getData("SNMP_PARMS");
      HashMap trapMap = (HashMap)request.getData("TRAP_MAP");

      // Write names table and traps map to files
      writeSnmpdConfFile(namesTable);
      // Both files are written before the tower settings change. Write failures are only traced
      // and logged, so the tower is still updated when a file could not be written.
      writeSnmpTrapsFile(trapMap);

      // Set enable/disable toggle and agent parameters
      if (baseTower == null) {
        Trace.trace(TRACE_MASKT,
                    "BASE TOWER IS NULL!");
      } else {    
        baseTower.setSnmpEnabled(snmpEnabled);
        baseTower.setSnmpAgentParameters(agentParms);
      }
      // OK also closes the panel, and when embedded in the settings frame it first posts a
      // disposed request to the frame bean; APPLY leaves the panel open.
      if (event.equals("OK")) {
        // Tell the parent settings frame that the panel is dismissed
        if (isSubtasklet()) {
          PanelTaskletRequest frameRequest = new PanelTaskletRequest();
          frameRequest.setDisposed();
          getParent().postRequest(SETTINGS_FRAME_BEAN, frameRequest);
        }
        response.terminate();
      } else {
        response.noAction();
      }
    } else if (event.equals("CANCEL")) {
      // Cancel the Snmp Settings panel 
      // Tell the parent settings frame that the panel is dismissed
      if (isSubtasklet()) {
        PanelTaskletRequest frameRequest = new PanelTaskletRequest();
        frameRequest.setDisposed();
        getParent().postRequest(SETTINGS_FRAME_BEAN, frameRequest);
      }
      response.terminate();
    } else {
      // No action
      response.noAction();
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.serviceSnmpConfig()");
  }

  /**
   * Handle requests directed only to the SnmpEventPanel. 
   *
   * @param request  SnmpTasklet request object
   * @param response SnmpTasklet response object
   * @throws TaskletException 
   */
  private void serviceSnmpEvent(PanelTaskletRequest request, 
                                PanelTaskletResponse response) 
        throws TaskletException {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.serviceSnmpEvent(" + 
                request + ", " + response + ")");

    // Get event
    String event = (String)request.getData("EVENT");
    if (event.equals("OK")) {
      // OK the IP address and trap list
      // Get IP address and trap list from panel
      String ipAddress = (String)request.getData("IP_ADDRESS");
      ArrayList trapList = (ArrayList)request.getData("TRAP_LIST");

      // Create an update request to pass up to main panel
      PanelTaskletRequest selfRequest = new PanelTaskletRequest();
      // The UPDATE request is posted back to this tasklet under the same panel name. It returns
      // through service() to the UPDATE branch below, which passes [ipAddress, trapList] to the
      // main panel's SnmpBean.
      selfRequest.setData("PANEL", "SnmpEventPanel");
      selfRequest.setData("EVENT", "UPDATE");
      ArrayList rowData = new ArrayList();
      rowData.add(ipAddress);
      rowData.add(trapList);
      selfRequest.setData("DATA", rowData);
      postRequest("SnmpBean", selfRequest);

      // Dispose of this panel
      response.dispose();
    } else if (event.equals("CANCEL")) {
      // Cancel the request
      // Dispose of this panel
      response.dispose();
    } else if (event.equals("UPDATE")) {
      // Update Events Table in main Snmp Configuration panel
      response.update("SnmpBean", request.getData("DATA"));
    } else {
      // No action
      response.noAction();
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.serviceSnmpEvent()");
  }

  /**
   * Handle requests directed only to the ComNamePanel. 
   *
   * @param request  SnmpTasklet request object
   * @param response SnmpTasklet response object
   * @throws TaskletException 
   */
  private void serviceCommunityName(PanelTaskletRequest request, 
                                    PanelTaskletResponse response) 
        throws TaskletException {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.serviceCommunityName(" + 
                request + ", " + response + ")");

    // Get event
    String event = (String)request.getData("EVENT");
    if (event.equals("OK")) {
      // OK the table data
      // Send the data back to the main panel
      PanelTaskletRequest selfRequest = new PanelTaskletRequest();
      // Same round trip as in serviceSnmpEvent: the posted UPDATE comes back here and hands DATA
      // unchanged to the main panel bean.
      selfRequest.setData("PANEL", "ComNamePanel");
      selfRequest.setData("EVENT", "UPDATE");
      selfRequest.setData("DATA", request.getData("DATA"));
      postRequest("SnmpBean", selfRequest);

      // Dispose of this panel
      response.dispose();
    } else if (event.equals("CANCEL")) {
      // Cancel the request
      // Dispose of this panel
      response.dispose();
    } else if (event.equals("UPDATE")) {
      // Update table data in main Snmp Configuration panel
      response.update("SnmpBean", request.getData("DATA"));
    } else {
      // No action
      response.noAction();
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.serviceCommunityName()");
  }

  /**
   * This method will create a map containing all the towers'
   * SNMP trap events.
   *
   * @return  Map containing tower events
   */
  private HashMap getTowersSnmpTraps() {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.getTowersSnmpTraps()");

    // Create the result map
    HashMap towerTrapMap = new HashMap();

    // The Tower and SnmpTrapInterface classes are loaded on first use and kept in static fields.
    // loadClass reports a missing class as NoClassDefFoundError, an Error that the catch
    // (Exception) below does not take.
    try {
      // Use ClassId to get the list of towers
      ClassId classId = new ClassId(towerClass == null ? 
          (towerClass = 
           loadClass("com.ibm.hwmca.fw.managed.Tower")) : 
              towerClass);
      ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
      Iterator iterator = mom.getInventory(classId).iterator();

      while (iterator.hasNext()) {
        Tower tower = (Tower)iterator.next();
        SnmpTrapInterface snmpTrapInterface = (SnmpTrapInterface)tower
            .getInterfaceImpl(snmpTrapInterfaceClass == null ?
                (snmpTrapInterfaceClass = 
                 loadClass("com.ibm.hwmca.fw.snmp.SnmpTrapInterface")) : 
                   snmpTrapInterfaceClass);
        if (snmpTrapInterface != null) {
          // Implements the interface, save the trap events
          Trace.trace(TRACE_MASKF,
                      "SnmpTasklet.getSnmpTraps(): " + tower.getName()
                      + " implements the SNMP trap interface.");
          Map traps = snmpTrapInterface.getSnmpTraps();
          // putAll lets a later tower replace an earlier tower's entry with the same key, so
          // inventory order decides which wins. An exception from any tower ends the loop, keeping
          // the traps gathered so far.
          towerTrapMap.putAll(traps);
        }
      }
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF,
                  exc);
    }

    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.getTowersSnmpTraps()");
    return towerTrapMap;
  }

  /**
   * This method will read the SNMP Traps properties file and create
   * a Map of ArrayLists containing the saved trap events.
   *
   * @return  Saved Map containing Event IP addresses and trap lists
   */
  private HashMap readSnmpTrapsFile() {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.readSnmpTrapsFile()");

    // Create the return object
    HashMap savedTrapMap = new HashMap();

    // Create a file stream object
    FileInputStream fileInputStream = null;
    try {
      // Create a file object
      File snmpTrapsFile = new File(BaseFileControl.getFilePath(
          SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
      
      // A missing or unreadable file yields an empty map without logging.
      if (snmpTrapsFile.exists() && snmpTrapsFile.canRead()) {
        // Property file exists and is readable, continue
        fileInputStream = new FileInputStream(snmpTrapsFile);
        Properties properties = new Properties();
        properties.load(fileInputStream);
        
        // Enumerate through the keys and add them to the map
        Enumeration enumeration = properties.keys();
        while (enumeration.hasMoreElements()) {
          String address = (String)enumeration.nextElement();
          String trapString = (String)properties.get(address);
          
          // Parse the trap string
          ArrayList trapsList = new ArrayList();
          // StringTokenizer skips empty tokens, so "a,,b" gives [a, b] and a value of only commas
          // gives an empty list.
          StringTokenizer tokenizer = new StringTokenizer(trapString, ",");
          while (tokenizer.hasMoreTokens()) {
            String trap = tokenizer.nextToken();
            trapsList.add(trap);
          }
          
          // Addresses with no traps are left out, so every list in the map is non-empty.
          if (trapsList.size() > 0) {
            // At least one trap, add to map
            savedTrapMap.put(address, trapsList);
          }
        }
      }
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF,
                  exc);
      new FrameworkLog(LOG_INFO, 
                       (short) 2130, 
                       exc).log();
    } finally {
      try {
        // Close the stream
        if (fileInputStream != null) {
          fileInputStream.close(); 
        }
      } catch (Exception exc) {
        Trace.trace(TRACE_MASKF,
                    exc);
        new FrameworkLog(LOG_INFO, 
                         (short) 2130, 
                         exc).log();
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.readSnmpTrapsFile()");
    return savedTrapMap;
  }

  /**
   * This method will write the Snmp Traps File. It takes a map of
   * ArrayLists containing the Event IP addresses and trap lists.
   *
   * @param trapMap  Map containing Event IP addresses and trap lists
   */
  private void writeSnmpTrapsFile(Map trapMap) {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.writeSnmpTrapsFile(" + trapMap + ")");

    FileOutputStream fileOutputStream = null;
    try {
      // Open the file
      File snmpTrapsFile = new File(BaseFileControl.getFilePath(
          SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
      // Opening the stream replaces the file, so addresses absent from trapMap disappear from it.
      fileOutputStream = new FileOutputStream(snmpTrapsFile);

      // Save the properties
      Properties properties = new Properties();
      Set keys = trapMap.keySet();
      Iterator iterator = keys.iterator();
      while (iterator.hasNext()) {
        String address = (String)iterator.next();
        ArrayList trapList = (ArrayList)trapMap.get(address);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < trapList.size(); i++) {
          String trap = (String)trapList.get(i);
          if (i == trapList.size() - 1) {
            // Last trap
            buffer.append(trap);
          } else {
            // Not the last, add "," separator
            buffer.append(trap + ",");
          }
          // Set after each trap, so the property ends up with the full joined string: ["a", "b"]
          // sets "a", then "a,b". An empty trap list sets no property, matching readSnmpTrapsFile,
          // which drops addresses with no traps.
          if (buffer.length() > 0) {
            properties.setProperty(address, buffer.toString());
          }
        }
      }
      // Properties.store escapes special characters in keys and values and writes a timestamp
      // comment; Properties.load reverses the escaping.
      properties.store(fileOutputStream, null);
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF,
                  exc);
      new FrameworkLog(LOG_INFO, 
                       (short) 2130, 
                       exc).log();
    } finally {
      try {
        // Close the file stream
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (Exception exc) {
        Trace.trace(TRACE_MASKF,
                    exc);
        new FrameworkLog(LOG_INFO, 
                         (short) 2130, 
                         exc).log();
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.writeSnmpTrapsFile()");
  }

  /**
   * This method will read the snmpd.conf file and parse the names
   * into an ArrayList.
   *
   * @return  ArrayList of names table data
   */
  private ArrayList readSnmpdConfFile() {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.readSnmpdConfFile()");

    ArrayList snmpdData = new ArrayList();
    BufferedReader bufferedReader = null;
    try {
      File snmpdConfFile = new File(BaseFileControl.getFilePath(
          SNMPD_CONF_FILE) + SNMPD_CONF_FILE);

      if (snmpdConfFile.exists() && snmpdConfFile.canRead()) {
        // File exists and is readable, continue.
        ArrayList communityNames = new ArrayList();
        ArrayList hostAddresses = new ArrayList();
        ArrayList networkMasks = new ArrayList();
        ArrayList accessTypes = new ArrayList();

        // Parse the file
        bufferedReader = new BufferedReader(new FileReader(snmpdConfFile));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          if (line.startsWith("com2sec")) {
            StringTokenizer tokenizer = new StringTokenizer(line);
            tokenizer.nextToken();
            String securityName = tokenizer.nextToken();
            accessTypes.add(securityName);
            String source = tokenizer.nextToken();
            int slash = source.indexOf("/");
            String address = source.substring(0, slash);
            hostAddresses.add(address);
            String networkMask = source.substring(slash + 1);
            networkMasks.add(networkMask);
            String communityName = tokenizer.nextToken(); 
            communityNames.add(communityName);
          }
        }
        // The result is four parallel columns in this order (names, addresses, masks, access
        // types), not the list of rows writeSnmpdConfFile takes. The columns are added only after
        // the whole file is parsed, so a parse failure leaves none of them.
        snmpdData.add(communityNames);
        snmpdData.add(hostAddresses);
        snmpdData.add(networkMasks);
        snmpdData.add(accessTypes);
      }
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF,
                  exc);
      new FrameworkLog(LOG_INFO, 
                       (short) 2130, 
                       exc).log();
    } finally {
      try {
        // Close the stream
        if (bufferedReader != null) {
          bufferedReader.close(); 
        }
      } catch (Exception exc) {
        Trace.trace(TRACE_MASKF,
                    exc);
        new FrameworkLog(LOG_INFO, 
                         (short) 2130, 
                         exc).log();
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.readSnmpdConfFile()");
    return snmpdData;
  }

  /**
   * This method will write the snmpd.conf file. It takes an ArrayList
   * of ArrayLists containing the names table.
   *
   * @param tableData ArrayList containing names table
   */
  private void writeSnmpdConfFile(ArrayList tableData) {
    Trace.trace(TRACE_MASKT,
                "-> SnmpTasklet.writeSnmpdConfFile(" + tableData + ")");

    BufferedReader bufferedReader = null;
    BufferedWriter bufferedWriter = null; 
    try {
      // Open the existing snmpd.conf template file
      File templateFile = new File(BaseFileControl.getFilePath(
          SNMPD_CONF_TEMPLATE_FILE) + SNMPD_CONF_TEMPLATE_FILE);
      // FileReader throws if the template cannot be opened; that happens before snmpd.conf is
      // opened below, so the existing snmpd.conf is left as it was.
      bufferedReader = new BufferedReader(new FileReader(templateFile));

      // Open a new snmpd.conf file
      File snmpdConfFile = new File(BaseFileControl.getFilePath(
          SNMPD_CONF_FILE) + SNMPD_CONF_FILE);
      // Opening the FileWriter truncates snmpd.conf; from here on the file holds only what this
      // method writes.
      bufferedWriter = new BufferedWriter(new FileWriter(snmpdConfFile));    

      // Write the file
      if (templateFile.exists() && templateFile.canRead()) {
        // Copy the contents of the template file to the new file
        String line;
        // The template is copied first, so the com2sec lines and the dlmod line always follow its
        // contents.
        while ((line = bufferedReader.readLine()) != null) {
          bufferedWriter.write(line + "\n");
        }

        // Write the com2sec entries 
        for (int i = 0; i < tableData.size(); i++) {
          // Get the names table data (row)
          ArrayList tableRow = (ArrayList)tableData.get(i);

          // Name entries
          String name = (String)tableRow.get(0);

          // Host address entries
          String address = (String)tableRow.get(1);

          // Network mask entries
          String networkMask = (String)tableRow.get(2);

          // Access type entries
          String accessType = (String)tableRow.get(3);

          // Each com2sec entry must stay on a single line
          if (!isSingleLine(name) || !isSingleLine(address)
              || !isSingleLine(networkMask) || !isSingleLine(accessType)) {
            // A line break in any field would begin a new line in snmpd.conf, so the whole row is
            // dropped rather than partly written.
            Trace.trace(TRACE_MASKF,
                        "SnmpTasklet.writeSnmpdConfFile(): skipping row " + i
                        + " containing a line break.");
            continue;
          }

          // Write out the com2sec entry
          if (networkMask.equals("255.255.255.255")) {
            bufferedWriter.write("com2sec  " + accessType + "  " + address 
                + "/" + "  " + name + "\n");
          } else {
            bufferedWriter.write("com2sec  " + accessType + "  " + address 
                + "/" + networkMask + "  " + name + "\n");
          }
        }

        // Add the dlmod entry
        String dlmodLoc = BaseFileControl.getFilePath(
                                              DPI_DLMOD_FILE) + DPI_DLMOD_FILE;
        // The dlmod line goes last, after a blank line, with the library path built by the same
        // directory lookup as the other files.
        bufferedWriter.write("\ndlmod hmc_dpi " + dlmodLoc + "\n");
      }
    } catch (Exception exc) {
      Trace.trace(TRACE_MASKF,
                  exc);
      new FrameworkLog(LOG_INFO, 
                       (short) 2130, 
                       exc).log();
    } finally {
      try {
        // Close the file
        if (bufferedReader != null) {
          bufferedReader.close();
        }
        if (bufferedWriter != null) {
          bufferedWriter.close();
        }
      } catch (Exception exc) {
        Trace.trace(TRACE_MASKF,
                    exc);
        new FrameworkLog(LOG_INFO, 
                         (short) 2130, 
                         exc).log();
      }
    }
    Trace.trace(TRACE_MASKT,
                "<- SnmpTasklet.writeSnmpdConfFile()");
  }

  /**
   * Returns true if the value contains no line break characters.
   */
  private static boolean isSingleLine(String value) {
    // A null field counts as single-line, so it is not skipped here.
    return value == null
        || (value.indexOf('\n') < 0 && value.indexOf('\r') < 0);
  }

  /**
   * Loads a class by name, rethrowing a missing class as
   * NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // NoClassDefFoundError is unchecked, so callers need no throws clause, and catch (Exception)
      // blocks do not take it.
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  }
}
