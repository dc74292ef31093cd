/*
 * Holds the FTP offload and FTP firewall settings for one tasklet panel and hands them on as a
 * PanelTaskletRequest. The two checkbox setters enable or disable their group of controls.
 * enableControl, disableControl, hideControl, showControl and NotifySelection queue control names
 * in vectors while utm is null, and prepare() replays those queues once it has the
 * UserTaskManager. load() builds the firewall-type choices from the map given to initFirewallTypes
 * and a fixed on/off passive-mode list, so initFirewallTypes must come first. panelAction and
 * parentalAction store the panel values into the bean and post them all, each under its own key.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class XMITServiceInfoFTPServerPanelBean
    extends PanelBean {

  /**
   * Stays null until prepare() runs, and whether it is null decides if control changes are queued
   * or applied at once. Being transient, it is not serialized and is null again in a deserialized
   * copy, so requests made there are queued.
   */
  private transient UserTaskManager utm = null;
  /**
   * Control names whose state change was requested before prepare(); each vector is created on
   * first use, keeps duplicates and is replayed in prepare().
   */
  private Vector prepareEnableVector = null;
  private Vector prepareDisableVector = null;
  private Vector prepareShowVector = null;
  private Vector prepareHideVector = null;
  private Vector prepareNotifyVector = null;
  private final static String TRACE_MASKT = "ESA    T";
  private final static String TRACE_MASKF = "ESA    F";
  private final static String TRACE_MASKD = "ESA    D";
  private final static String CLASS_NAME = "[XMITServiceInfoFTPServerPanelBean] ";

  private boolean m_bEnableFtpCheckbox;
  private String m_sFtpServerName;
  private int m_dFtpPort;
  private String m_sFtpServerDirectory;
  private String m_sFtpServerUserName;
  private String m_sFtpServerUserPassword;
  private String m_sFtpPassiveMode;
  /**
   * Passive-mode choices for the FTP server combobox; null until load() fills them.
   */
  private ValueDescriptor[] m_vdFtpPassiveMode;
  private boolean m_bFtpFirewallSetting;
  // Firewall types for the Firewall Combobox: the 'key' is the firewall type key,
  // the value is its LocalizableText title

 private Map m_FirewallTypes;


  private String m_sFtpFirewallType;
  /**
   * Firewall-type choices built by load(): each entry's name is a key from m_FirewallTypes and its
   * title is that key's localized text. Null before load().
   */
  private ValueDescriptor[] m_vdFtpFirewallType;
  private int m_dFtpFirewallPort;
  private String m_sFtpFirewallHostName;
  private String m_sFtpFirewallUserName;
  private String m_sFtpFirewallUserPassword;
  private String m_sFtpFirewallExclusionList;
  private String m_sFtpFirewallPassiveMode;
  private ValueDescriptor[] m_vdFtpFirewallPassiveMode;
  /**
   * Key of the chosen firewall type, kept in step with the title m_sFtpFirewallType:
   * setFtpFirewallType maps a title to its key, and load() maps this key back to its title.
   */
  private String FtpFirewallTypeKey = "";


  /**
   * Method to enable/disable the controls associated with creating an FTP Transport
   * method into the managed element
   * @param enableFtpCheckbox checkbox setting
   */
  public void setEnableFtpCheckbox(boolean enableFtpCheckbox) throws   IllegalUserDataException {

    // The flag is stored even when utm is null. In that case no control changes and none are
    // queued, because the enable/disable calls below are never reached.
    m_bEnableFtpCheckbox = enableFtpCheckbox;

    // Both branches touch the same six FTP server controls, so adding a control to the group means
    // adding it to both lists.
    if (utm != null) {
      if (m_bEnableFtpCheckbox) {
        enableControl("FtpServerDirectory");
        enableControl("FtpServerName");
        enableControl("FtpServerUserName");
        enableControl("FtpServerUserPassword");
        enableControl("FtpPassiveMode");
        enableControl("FtpPort");
      }
      else {
        disableControl("FtpServerDirectory");
        disableControl("FtpServerName");
        disableControl("FtpServerUserName");
        disableControl("FtpServerUserPassword");
        disableControl("FtpPassiveMode");
        disableControl("FtpPort");
      }
    }
    else {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
    }

  }   // end setEnableFtpCheckbox method

  /**
   * Method to extract the flag from the checkbox for creating an FTP Transport method
   * @return boolean FTP checkbox setting
   */
  public boolean isEnableFtpCheckbox() {
    return m_bEnableFtpCheckbox;
  }   // end isEnableFtpCheckbox method

  public void setFtpServerName(String ftpServerName) throws   IllegalUserDataException {
    m_sFtpServerName = ftpServerName;
  }

  public String getFtpServerName() {
    return m_sFtpServerName;
  }

  public void setFtpPort(int FtpPort) throws   IllegalUserDataException {
    m_dFtpPort = FtpPort;
  }

  public int getFtpPort() {
    return m_dFtpPort;
  }

  public void setFtpServerDirectory(String ftpServerDirectory) throws   IllegalUserDataException {
    m_sFtpServerDirectory = ftpServerDirectory;
  }

  public String getFtpServerDirectory() {
    return m_sFtpServerDirectory;
  }


  public void setFtpServerUserName(String ftpServerUserName) throws   IllegalUserDataException {
    m_sFtpServerUserName = ftpServerUserName;
  }

  public String getFtpServerUserName() {
    return m_sFtpServerUserName;
  }


    public void setFtpServerUserPassword(String ftpServerUserPassword) throws   IllegalUserDataException {
    m_sFtpServerUserPassword = ftpServerUserPassword;
  }

  public String getFtpServerUserPassword() {
    return m_sFtpServerUserPassword;
  }

  /**
   * Returns the same array that getFtpFirewallPassiveModeList returns, because load() assigns one
   * array to both fields.
   */
  public ValueDescriptor[] getFtpPassiveModeList() {
    return m_vdFtpPassiveMode;
  }

  public void setFtpPassiveMode(String passiveMode) throws   IllegalUserDataException {
    m_sFtpPassiveMode = passiveMode;
  }

  public String getFtpPassiveMode() {
    return m_sFtpPassiveMode;
  }


  /**
   * Method to enable/disable the controls associated with creating an Firewall Transport
   * method into the managed element
   * @param FtpFirewallSetting checkbox setting
   */
  public void setFtpFirewallSetting(boolean FtpFirewallSetting) throws   IllegalUserDataException {


    // As with the FTP checkbox, a call before prepare() only records the flag and changes no
    // control state.
    m_bFtpFirewallSetting = FtpFirewallSetting;

    if (utm != null) {
      if (m_bFtpFirewallSetting) {
        enableControl("FtpFirewallType");
        enableControl("FtpFirewallHostName");
        enableControl("FtpFirewallUserName");
        enableControl("FtpFirewallUserPassword");
        enableControl("FtpFirewallExclusionList");
        enableControl("FtpFirewallPassiveMode");
        enableControl("FtpFirewallPort");
      }
      else {
        disableControl("FtpFirewallType");
        disableControl("FtpFirewallHostName");
        disableControl("FtpFirewallUserName");
        disableControl("FtpFirewallUserPassword");
        disableControl("FtpFirewallExclusionList");
        disableControl("FtpFirewallPassiveMode");
        disableControl("FtpFirewallPort");
      }
    }
    else {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
    }

  }   // end setFtpFirewallSetting method

  /**
   * Method to extract the flag from the checkbox for creating a Firewall Transport method
   * @return boolean firewall checkbox setting
   */
  public boolean isFtpFirewallSetting() {
          return m_bFtpFirewallSetting;
  }   // end isFtpFirewallSetting method

  /**
   * Copies the caller's map, so later changes to it do not reach this bean. A HashMap has no
   * defined iteration order, so load() lists the firewall types in hash order, not in the order
   * they were given. Call this before load(), or the type list stays empty.
   */
  public void initFirewallTypes(Map FirewallTypes) throws IllegalUserDataException {

          m_FirewallTypes = new HashMap(FirewallTypes);

  }

  public ValueDescriptor[] getFtpFirewallTypeList() {


    return m_vdFtpFirewallType;
  }


  /**
   * Stores the displayed title, then searches the list built by load() for an entry with that
   * exact title (case-sensitive) and takes its name as the key. Example: with the list [("k1",
   * "Type A")], setFtpFirewallType("Type A") sets FtpFirewallTypeKey to "k1". If the list is null
   * or no title matches, the key keeps its previous value.
   */
  public void setFtpFirewallType(String ftpFirewallType) throws IllegalUserDataException {

    Trace.trace(TRACE_MASKF, CLASS_NAME + "setFtpFirewallType: " + ftpFirewallType);

    m_sFtpFirewallType = ftpFirewallType;


    ValueDescriptor[] fwTypes = this.getFtpFirewallTypeList();
    if (fwTypes != null) {
      for (int i=0; i<fwTypes.length; i++) {
        ValueDescriptor val = fwTypes[i];
        if (val.getTitle().equals(ftpFirewallType)) {
                    this.FtpFirewallTypeKey = val.getName();
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "ftpFirewallTypeKey: " + this.FtpFirewallTypeKey);
                    // The first matching title wins.
                    break;
        }
      }   // for
    }     // if
  }

  public String getFtpFirewallType() {
    return m_sFtpFirewallType;
  }

  /**
   * Sets only the key. The title is not updated until load() finds this key in m_FirewallTypes.
   */
  public void setFtpFirewallTypeKey(String ftpFirewallTypeKey) throws IllegalUserDataException {
    Trace.trace(TRACE_MASKF, CLASS_NAME + "setFtpFirewallTypeKey: " + ftpFirewallTypeKey);

    this.FtpFirewallTypeKey = ftpFirewallTypeKey;
  }

  public String getFtpFirewallTypeKey() {
    return this.FtpFirewallTypeKey;
  }


  public void setFtpFirewallPort(int FtpFirewallPort) throws   IllegalUserDataException {
    m_dFtpFirewallPort = FtpFirewallPort;
  }

  public int getFtpFirewallPort() {
    return m_dFtpFirewallPort;
  }

    public void setFtpFirewallHostName(String ftpFirewallHostName) throws   IllegalUserDataException {
    m_sFtpFirewallHostName = ftpFirewallHostName;
  }

  public String getFtpFirewallHostName() {
    return m_sFtpFirewallHostName;
  }


    public void setFtpFirewallUserName(String ftpFirewallUserName) throws   IllegalUserDataException {
    m_sFtpFirewallUserName = ftpFirewallUserName;
  }

  public String getFtpFirewallUserName() {
    return m_sFtpFirewallUserName;
  }


    public void setFtpFirewallUserPassword(String ftpFirewallUserPassword) throws   IllegalUserDataException {
    m_sFtpFirewallUserPassword = ftpFirewallUserPassword;
  }

  public String getFtpFirewallUserPassword() {
    return m_sFtpFirewallUserPassword;
  }


  public void setFtpFirewallExclusionList(String ftpFirewallExclusionList) throws   IllegalUserDataException {
    m_sFtpFirewallExclusionList = ftpFirewallExclusionList;
  }

  public String getFtpFirewallExclusionList() {
    return m_sFtpFirewallExclusionList;
  }


  public ValueDescriptor[] getFtpFirewallPassiveModeList() {
    return m_vdFtpFirewallPassiveMode;
  }

  public void setFtpFirewallPassiveMode(String firewallPassiveMode) throws   IllegalUserDataException {
    m_sFtpFirewallPassiveMode = firewallPassiveMode;
  }

  public String getFtpFirewallPassiveMode() {
    return m_sFtpFirewallPassiveMode;
  }



  public Capabilities getCapabilities() {
    return null;
  }


  public void verifyChanges() throws
      IllegalUserDataException {}

  /**
   * Builds the firewall type list from the firewall types and selects the
   * entry matching the current firewall type key
   *
   */

  public void load() {

    // Without a map from initFirewallTypes, the else branch leaves an empty list and the title is
    // not set from the key.
    if (m_FirewallTypes != null) {


      List itemlist = new ArrayList();
      Iterator i = m_FirewallTypes.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry entry = (Map.Entry) i.next();
        LocalizableText option = (LocalizableText) entry.getValue();
        itemlist.add(new ValueDescriptor((String)entry.getKey(), option.toString()));
        // The entry whose key equals the current FtpFirewallTypeKey becomes the selected title.
        // Example: with a key of "k1" and a map of {k1 -> "Type A"}, the title becomes "Type A".
        if (((String)entry.getKey()).equals(getFtpFirewallTypeKey())) {
          Trace.trace(TRACE_MASKF, CLASS_NAME + "match on FtpFirewallTypeKey: " + entry.getKey());
          // m_vdFtpFirewallType is only assigned after the loop, so the reverse lookup inside this
          // call sees the list from the previous load(), or null on the first one. The key is
          // therefore unchanged on the first load.
          setFtpFirewallType(option.toString());
        }
      }
        m_vdFtpFirewallType = (ValueDescriptor[]) itemlist.toArray(new ValueDescriptor [itemlist.size()]);

    }

    else {
            // An empty array rather than null, so the combobox always gets a list it can read.
            m_vdFtpFirewallType = new ValueDescriptor[0];

    }
    // passive mode "on", active mode "off"
    m_vdFtpPassiveMode = new ValueDescriptor[] { new ValueDescriptor("on", "on"), new ValueDescriptor("off", "off") };
    // Both passive-mode fields refer to one array object, so a change to one list's elements shows
    // in the other.
    m_vdFtpFirewallPassiveMode = m_vdFtpPassiveMode;
  }    // end load


  public void save() {}

  public void prepare() {

    // From here on utm is non-null, so the control methods below act directly instead of queuing.
    UserTaskManager taskletUtm = getUserTaskManager();
    utm = taskletUtm;

    // refresh all elements
    utm.refreshAllElements();

    // Every control name is prefixed with getMountPrefix(), the same way the direct calls in the
    // control methods address their controls.
    String strControlName = "";

    // disable controls
    if (prepareDisableVector != null) {
      Enumeration enumeration = prepareDisableVector.elements();
      while (enumeration.hasMoreElements()) {
        strControlName = (String) enumeration.nextElement();
        taskletUtm.setEnabled(getMountPrefix() + strControlName, false);
      }
    }
    // enable controls
    if (prepareEnableVector != null) {
      Enumeration enumeration = prepareEnableVector.elements();
      while (enumeration.hasMoreElements()) {
        strControlName = (String) enumeration.nextElement();
        taskletUtm.setEnabled(getMountPrefix() + strControlName, true);
      }
    }
    // hide controls
    if (prepareHideVector != null) {
      Enumeration enumeration = prepareHideVector.elements();
      while (enumeration.hasMoreElements()) {
        strControlName = (String) enumeration.nextElement();
        taskletUtm.setShown(getMountPrefix() + strControlName, false);
      }
    }
    // show controls
    if (prepareShowVector != null) {
      Enumeration enumeration = prepareShowVector.elements();
      while (enumeration.hasMoreElements()) {
        strControlName = (String) enumeration.nextElement();
        taskletUtm.setShown(getMountPrefix() + strControlName, true);
      }
    }
    // notify
    if (prepareNotifyVector != null) {
      Enumeration enumeration = prepareNotifyVector.elements();
      while (enumeration.hasMoreElements()) {
        strControlName = (String) enumeration.nextElement();
        taskletUtm.setNotifySelection(getMountPrefix() + strControlName, true);
      }
    }

  }


  /**
   * Control methods; before prepare() has run, the requests are queued and applied there.
   */

  public void disableControl(String strControl) {

    // A control name queued while utm is null is applied in prepare(); once utm is set, the change
    // goes straight to the UserTaskManager.
    if (utm == null) {
      if (prepareDisableVector == null) {
        prepareDisableVector = new Vector();
      }
      prepareDisableVector.addElement(strControl);
    }
    else {
      utm.setEnabled(getMountPrefix() + strControl, false);
    }

  }  // end disableControl


  public void enableControl(String strControl) {
    if (utm == null) {
      if (prepareEnableVector == null) {
        prepareEnableVector = new Vector();
      }
      prepareEnableVector.addElement(strControl);
    }
    else {
      utm.setEnabled(getMountPrefix() + strControl, true);
    }
  }


  public void hideControl(String strControl) {
    if (utm == null) {
      if (prepareHideVector == null) {
        prepareHideVector = new Vector();
      }
      prepareHideVector.addElement(strControl);
    }
    else {
      utm.setShown(getMountPrefix() + strControl, false);
    }
  }


  public void showControl(String strControl) {
    if (utm == null) {
      if (prepareShowVector == null) {
        prepareShowVector = new Vector();
      }
      prepareShowVector.addElement(strControl);
    }
    else {
      utm.setShown(getMountPrefix() + strControl, true);
    }
  }


  /**
   * Asks the UserTaskManager to report selection changes on this control, and is queued like the
   * others before prepare().
   */
  public void NotifySelection(String strControl) {
    if (utm == null) {
      if (prepareNotifyVector == null) {
        prepareNotifyVector = new Vector();
      }
      prepareNotifyVector.addElement(strControl);
    }
    else {
      utm.setNotifySelection(getMountPrefix() + strControl, true);
    }

  }

  /**
   * Method to perform the passing of the event to another class
   * to process the results of the selected action
   *
   */

  public void panelAction(TaskActionEvent event) {
    String elemName = event.getElementName();


    PanelTaskletRequest request = new PanelTaskletRequest(getClass().getName());

    // Cancel closes the panel without storing values or posting a request.
    if (elemName.endsWith("CancelButton")) {
      dispose();
    }
    else {

      // Any exception here is only traced and no request is posted. That includes calling this
      // before prepare(), when utm is still null.
      try {

        // Stores the panel's element values first, so the getters below read the values the user
        // just entered rather than older ones.
        utm.storeAllElements();
        request.setData("event", event);

        // Primitives are boxed because request data are objects. The FTP checkbox travels under
        // the key "FtpOffLoadSetting", and the receiver must use these request keys, which do not
        // always match the control names.
        request.setData("FtpOffLoadSetting", new Boolean(isEnableFtpCheckbox()));
        request.setData("FtpServerName", getFtpServerName());
        request.setData("FtpServerDirectory", getFtpServerDirectory());
        request.setData("FtpServerUserName", getFtpServerUserName());
        request.setData("FtpServerUserPassword", getFtpServerUserPassword());

        // The passive mode is sent under "FtpServerPassiveMode", while its control is named
        // "FtpPassiveMode".
        request.setData("FtpServerPassiveMode", getFtpPassiveMode());
        request.setData("FtpPort", new Integer(getFtpPort()));

        // Firewall settings

        request.setData("FtpFirewallSetting", new Boolean(isFtpFirewallSetting()));
        // Both the displayed title and its key are sent, so the receiver can use either one.
        request.setData("FtpFirewallType", getFtpFirewallType());
        request.setData("FtpFirewallTypeKey", getFtpFirewallTypeKey());
        request.setData("FtpFirewallHostName", getFtpFirewallHostName());
        request.setData("FtpFirewallUserName", getFtpFirewallUserName());
        request.setData("FtpFirewallUserPassword", getFtpFirewallUserPassword());
        request.setData("FtpFirewallExclusionList", getFtpFirewallExclusionList());
        request.setData("FtpFirewallPassiveMode", getFtpFirewallPassiveMode());
        request.setData("FtpFirewallPort", new Integer(getFtpFirewallPort()));

        postTaskletRequest(request);

      }
      catch (Exception e) {
        Trace.trace(TRACE_MASKF,  CLASS_NAME + "panelAction Exception");
        Trace.trace(TRACE_MASKF, e);

      }

    }
  }

  /**
   * Method to perform the passing of the event to another class
   * to process the results of the parental selection action
   *
   */

  public void parentalAction(TaskActionEvent event, PanelBean parent) {
    Trace.trace(TRACE_MASKF, CLASS_NAME + "parentalAction(" + event + ", " + parent + ")");

    String elemName = event.getElementName();

    // Handles OK on the parent panel with the same keys as panelAction. There is no try block
    // here, so prepare() must have run first or utm.storeAllElements() fails.
    if (elemName.endsWith("OKButton")) {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "parental OKButton");
      utm.storeAllElements();
      PanelTaskletRequest request = new PanelTaskletRequest(getClass().getName());
      request.setData("event", event);

        request.setData("FtpOffLoadSetting", new Boolean(isEnableFtpCheckbox()));
        request.setData("FtpServerName", getFtpServerName());
        request.setData("FtpServerDirectory", getFtpServerDirectory());
        request.setData("FtpServerUserName", getFtpServerUserName());
        request.setData("FtpServerUserPassword", getFtpServerUserPassword());
        request.setData("FtpServerPassiveMode", getFtpPassiveMode());
        request.setData("FtpPort", new Integer(getFtpPort()));

        // Firewall settings

        request.setData("FtpFirewallSetting", new Boolean(isFtpFirewallSetting()));
        request.setData("FtpFirewallType", getFtpFirewallType());
        request.setData("FtpFirewallTypeKey", getFtpFirewallTypeKey());
        request.setData("FtpFirewallHostName", getFtpFirewallHostName());
        request.setData("FtpFirewallUserName", getFtpFirewallUserName());
        request.setData("FtpFirewallUserPassword", getFtpFirewallUserPassword());
        request.setData("FtpFirewallExclusionList", getFtpFirewallExclusionList());
        request.setData("FtpFirewallPassiveMode", getFtpFirewallPassiveMode());
        request.setData("FtpFirewallPort", new Integer(getFtpFirewallPort()));

      postTaskletRequest(request);
    }

    else if (elemName.endsWith("CancelButton")) {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "parental CancelButton");

      // A parental Cancel posts only the event, with no settings and no storeAllElements. This
      // differs from a Cancel in panelAction, which disposes the panel and posts nothing.
      PanelTaskletRequest request = new PanelTaskletRequest(getClass().getName());
      request.setData("event", event);
      postTaskletRequest(request);
    }
  }

}
