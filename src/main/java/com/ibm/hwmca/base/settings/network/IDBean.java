/*
 * Holds the computer name, domain name and description edited on one panel of the network settings
 * task, backed by a shared NetworkInfo object. setNetworkInfo must be called first: it stores the
 * NetworkInfo, which setcomputerName reads for the platform, and seeds the three fields through
 * the validating setters. On OK or Apply, parentalAction stores the panel elements, copies the
 * fields into the NetworkInfo and posts it in an "idpanel" tasklet request. On Cancel it only
 * compares values and flags the parent as changed.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.StringUtils;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This class handles all the Controls found on the computer name page of the
 * Network Settings Task
 *
 * @see com.ibm.hwmca.fw.tasklet.PanelBean
 */
public class IDBean extends PanelBean implements SettingsConstants  {

  /* *
   * The computer name
   */
  private String m_scomputerName;

  /* *
   * The domain name
   */
  private String m_sDomainName;

  /* *
   * The computer description
   */
  private String m_scomputerDescription;

  /**
   * Null until setNetworkInfo runs; setcomputerName and parentalAction dereference it, so they
   * need that call first.
   */
  private NetworkInfo _networkInfo;

  /** A   TRACE category */
  private static final String TRACE_MASKT = "XSETIDBT";

  /** E/F TRACE category */
  private static final String TRACE_MASKF = "XSETIDBF";

  /** D   TRACE category */
  private static final String TRACE_MASKD = "XSETIDBD";

  /**
   * Prefix of every IllegalUserDataException thrown here, followed by a newline and the rejected
   * value in brackets, for example "...\n[my_host]".
   */
  protected LocalizableText invalidValueMsg = new LocalizableText(
    CommonResourceBundle.getBundleName(),
    "formatter.badvalue", null);

  /**
   * Gets the computer name
   *
   * @return the computer name
   *
   */
  public String getcomputerName() {
    return m_scomputerName;
  }

  /**
   * Sets the computer name
   *
   */
  public void setcomputerName(String computerName)
    throws IllegalUserDataException {

    Trace.trace(TRACE_MASKT, "IDBean: setcomputerName run: " + computerName);

    // Enters this block for a null or empty name, or one containing anything other than ASCII
    // letters, digits and hyphen.
    if (computerName == null ||
        computerName.length() == 0 ||
        !StringUtils.isValid(computerName,
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-")) {

      /* If the DEVELOPMENT_SYSTEM is set to YES allow an empty name */
      String dsProp = System.getProperty("DEVELOPMENT_SYSTEM");
      // Outside development mode, where the DEVELOPMENT_SYSTEM property is not exactly "YES",
      // every name reaching this block is rejected.
      if (dsProp == null || !dsProp.equals("YES")) {
        throw new IllegalUserDataException(invalidValueMsg.toString()+
                                           "\n["+computerName+"]");
      }
      else if (!StringUtils.isValid(computerName,
          "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-")) {
        throw new IllegalUserDataException(invalidValueMsg.toString()+
                                           "\n["+computerName+"]");
      }
    }
    String platform = _networkInfo.getPlatform();
    Trace.trace(TRACE_MASKF,"platform = "+platform);
    // Length limits depend on the platform: more than 8 characters on SE or ALTSE, more than 16 on
    // ZHMC, and no limit otherwise; "server123" (9 characters) is rejected on SE but accepted on
    // ZHMC.
    if ((computerName.length() > 8 && (platform.equals("SE") ||
                                   platform.equals("ALTSE"))) ||
        (computerName.length() > 16 &&
         platform.equals("ZHMC"))) {

      throw new IllegalUserDataException(invalidValueMsg.toString()+
                                         "\n["+computerName+"]");
    }
    // Assigned only after all checks pass, so a rejected name leaves the previous value in place.
    m_scomputerName = computerName;
  }

  /**
   * Gets the domain name
   *
   * @return the domain name
   */
  public String getDomainName() {
    return m_sDomainName;
  }

  /**
   * Sets the domain name
   *
   */
  public void setDomainName(String domainName) throws IllegalUserDataException {

    Trace.trace(TRACE_MASKF, "IDBean: setDomainName run: " + domainName);

    // Same character check as the computer name plus the dot; there is no empty or length check
    // here.
    if (!StringUtils.isValid(domainName,
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-")) {
      Trace.trace(TRACE_MASKF,"invalidValueMsg.toString() "+
                              invalidValueMsg.toString());
      throw new IllegalUserDataException(invalidValueMsg.toString()+
                                         "\n["+domainName+"]");
    }
    m_sDomainName = domainName;
  }

  /**
   * Gets the computer description
   *
   * @return the computer description
   */
  public String getcomputerDescription() {
    return m_scomputerDescription;
  }

  /**
   * Sets the computer description
   *
   */
  public void setcomputerDescription(String computerDescription)
    throws IllegalUserDataException {

    Trace.trace(TRACE_MASKT, "IDBean: setcomputerDescription run: " +
                             computerDescription);

    // The description is accepted as given, with no validation.
    m_scomputerDescription = computerDescription;
  }

  /**
   * Reports no capabilities; verifyChanges, save and load below are empty, so validation lives in
   * the setters and changes leave through the request posted in parentalAction.
   */
  public Capabilities getCapabilities() {
    return null;
  }

  public void verifyChanges () throws IllegalUserDataException {
  }

  public void save ()
  {
  }

  public void load ()
  {
  }
  /**
   * Overridden method.  Does nothing; button actions are handled in
   * parentalAction.
   *
   * @param event  TaskActionEvent
   */
  public void panelAction (TaskActionEvent event)
  {
  }

  /**
   * Commands are matched by element-name suffix, so the buttons are recognised whatever prefix
   * they are mounted under.
   */
  public void parentalAction (TaskActionEvent event, PanelBean parent)
  {
    String command = event.getElementName();

    Trace.trace(TRACE_MASKT, "-> IDBean.parentalAction() : " + command);

    // Built for every command but posted only in the OK/Apply branch.
    PanelTaskletRequest networkRequest = new PanelTaskletRequest("idpanel");

    /* Handle Ok and Apply buttons. */
    if (command.endsWith("okButton") || command.endsWith("applyButton"))
    {
      Trace.trace(TRACE_MASKF,
                  command.substring(command.lastIndexOf(".") + 1) +
                  " pressed! (IDBean) ");

      UserTaskManager utm = (UserTaskManager) event.getSource();

      // Must run before the three copies below so the NetworkInfo gets the values from the stored
      // elements rather than stale fields.
      storeMyElements(); // Make sure these get caught...
      _networkInfo.setComputerName(m_scomputerName);
      _networkInfo.setDomainName(m_sDomainName);
      _networkInfo.setComputerDescription(m_scomputerDescription);

      networkRequest.setData("panel", "idpanel");
      // The whole NetworkInfo object travels under "dataupdates", not just the three fields
      // changed here.
      networkRequest.setData("dataupdates", _networkInfo);

      postTaskletRequest(networkRequest);
    }
    else if (command.endsWith("cancelButton"))
    {
      Trace.trace(TRACE_MASKF,
                  command.substring(command.lastIndexOf(".") + 1) +
                  " pressed! (IDBean) ");

      UserTaskManager utm = (UserTaskManager) event.getSource();

      // Cancel stores the elements only to compare them; it writes nothing back into the
      // NetworkInfo.
      storeMyElements(); // Make sure these get caught...

      // if values changed, need to set data changed.
      if (!_networkInfo.getComputerName().equals(m_scomputerName) ||
          !_networkInfo.getDomainName().equals(m_sDomainName) ||
          !_networkInfo.getComputerDescription().equals(m_scomputerDescription))
      {
        ((NetworkInfoBean)parent).setDataChanged();
        Trace.trace(TRACE_MASKF, "IDBean believes data has changed");
      }

    }

    Trace.trace(TRACE_MASKT, "<- IDBean.parentalAction()");
  }

  public void storeMyElements()
  {
    Trace.trace(TRACE_MASKT, "-> IDBean.storeMyElements()");

    // Element names are the mount prefix plus the property names used by this bean's accessors.
    userTaskManager.storeElement(getMountPrefix() + "computerName");
    userTaskManager.storeElement(getMountPrefix() + "domainName");
    userTaskManager.storeElement(getMountPrefix() + "computerDescription");

    Trace.trace(TRACE_MASKT, "<- IDBean.storeMyElements()");
  }

  public void refreshMyElements()
  {
    Trace.trace(TRACE_MASKT, "-> IDBean.refreshMyElements()");

    // Refreshes the same three elements that storeMyElements stores.
    userTaskManager.refreshElement(getMountPrefix() + "computerName");
    userTaskManager.refreshElement(getMountPrefix() + "domainName");
    userTaskManager.refreshElement(getMountPrefix() + "computerDescription");

    Trace.trace(TRACE_MASKT, "<- IDBean.refreshMyElements()");
  }

  public void setNetworkInfo(NetworkInfo networkInfo)
  {
    Trace.trace(TRACE_MASKT, "-> IDBean.setNetworkInfo()");

    _networkInfo = networkInfo;

    // Each setter has its own try so a rejected value does not stop the others from loading; on
    // rejection that field keeps its old value and only a trace line records it.
    try {
      setcomputerName(_networkInfo.getComputerName());
    } catch (IllegalUserDataException e) {
      Trace.trace(TRACE_MASKF, "IDBean.setNetworkInfo(): " + e.getMessage());
    }
    try {
      setDomainName(_networkInfo.getDomainName());
    } catch (IllegalUserDataException e) {
      Trace.trace(TRACE_MASKF, "IDBean.setNetworkInfo(): " + e.getMessage());
    }
    try {
      setcomputerDescription(_networkInfo.getComputerDescription());
    } catch (IllegalUserDataException e) {
      Trace.trace(TRACE_MASKF, "IDBean.setNetworkInfo(): " + e.getMessage());
    }

    Trace.trace(TRACE_MASKT, "<- IDBean.setNetworkInfo()");
  }
}
