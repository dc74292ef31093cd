/*
 * Backs a panel for editing a server certificate's subject alternative names, held as a list of
 * DNS names and a list of IP addresses. load() clears every field and fills both lists from the
 * certificate. panelAction then routes each button press. Add and remove presses go to the static
 * handleDNSAndIPAddrListBoxes, which works only through the DNSAndIPAddrListBoxesInterface getters
 * and setters, builds replacement arrays with handleAdd or handleDelete, and refreshes the panel
 * elements named by mount prefix plus element name. OK sends both edited lists in a tasklet
 * request, and Cancel sends a cancel request.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashSet;
import java.util.Iterator;

public class ModifyCertBean extends PanelBean
                            implements CertMgtConstants,
                                       DNSAndIPAddrListBoxesInterface {

  static private final String TRACE_MASKT="XCRTMODT";  // trace routine enter/exit
  static private final String TRACE_MASKF="XCRTMODF";  // trace flow
  static private final String TRACE_MASKD="XCRTMODD";  // trace data

  /**
   * Source of the initial list contents, and passed on with the OK and add/remove requests. When
   * it is null, both lists start empty.
   */
  private ServerCert certificate = null;

/**
 * user data fields
 */
  private String m_sDNSEntry;
  /**
   * Title of the DNS entry the user has selected, compared against entry titles by handleDelete
   * when Remove is pressed; m_vdDNSListBox holds the entries themselves.
   */
  private String m_sDNSListBox;
  private ValueDescriptor[] m_vdDNSListBox;

  /**
   * The four octets are kept as raw text; they are only parsed and range checked when the Add IP
   * button is handled, then joined with dots.
   */
  private String m_sIPAddrNetworkByte0;
  private String m_sIPAddrNetworkByte1;
  private String m_sIPAddrNetworkByte2;
  private String m_sIPAddrNetworkByte3;
  private String m_sIPAddrListBox;
  private ValueDescriptor[] m_vdIPAddrListBox;

  /**
   * Only the certificate and bean name are set here; the user data fields stay null until load()
   * runs.
   */
  public ModifyCertBean(ServerCert newCertificate, String fullBeanName) {
    certificate = newCertificate;
    setBeanName(fullBeanName);
    Trace.trace(TRACE_MASKT, "<->ModifyCertBean(" + newCertificate + ", " + ", "  + fullBeanName + ")");
  }

  public void setDNSEntry(String _sDNSEntry) throws IllegalUserDataException {
    Trace.trace(TRACE_MASKT, "<->setDNSEntry(" + _sDNSEntry + ")");
    m_sDNSEntry = _sDNSEntry;
  }

  public String getDNSEntry() {
    Trace.trace(TRACE_MASKT, "<->getDNSEntry() returning " + m_sDNSEntry);
    return m_sDNSEntry;
  }

  public ValueDescriptor[] getDNSListBoxList() {
    Trace.trace(TRACE_MASKT, "<->getDNSListBoxList() returning " + m_vdDNSListBox);
    return m_vdDNSListBox;
  }

  public void setDNSListBoxList(ValueDescriptor[] _vdDNSListBoxList) {
    Trace.trace(TRACE_MASKT, "<->setDNSListBoxList("  + _vdDNSListBoxList + ")");
    m_vdDNSListBox = _vdDNSListBoxList;
  }

  public void setDNSListBox(String _sDNSListBox) {
    Trace.trace(TRACE_MASKT, "<->setDNSListBox("  + _sDNSListBox + ")");
    m_sDNSListBox  =  _sDNSListBox;
  }

  public String getDNSListBox() {
    Trace.trace(TRACE_MASKT, "<->getDNSListBox() returning " + m_sDNSListBox);
    return m_sDNSListBox;
  }

  /**
   * Stores the text unchecked; validation of the octet happens in handleDNSAndIPAddrListBoxes, not
   * here.
   */
  public void setIPAddrNetworkByte0(String _sIPAddrNetworkByte0) throws IllegalUserDataException {
    int valueToSet = 0;
    Trace.trace(TRACE_MASKT, "<->setIPAddrNetworkByte0(" + _sIPAddrNetworkByte0 + ")");
    m_sIPAddrNetworkByte0  =  _sIPAddrNetworkByte0;
  }

  public String getIPAddrNetworkByte0() {
    Trace.trace(TRACE_MASKT, "<->getIPAddrNetworkByte0() returning " + m_sIPAddrNetworkByte0);
    return m_sIPAddrNetworkByte0;
  }

  public void setIPAddrNetworkByte1(String _sIPAddrNetworkByte1) throws IllegalUserDataException {
    int valueToSet = 0;
    Trace.trace(TRACE_MASKT, "<->setIPAddrNetworkByte1(" + _sIPAddrNetworkByte1 + ")");
    m_sIPAddrNetworkByte1  =  _sIPAddrNetworkByte1;
  }

  public String getIPAddrNetworkByte1() {
    Trace.trace(TRACE_MASKT, "<->getIPAddrNetworkByte1() returning " + m_sIPAddrNetworkByte1);
    return m_sIPAddrNetworkByte1;
  }

  public void setIPAddrNetworkByte2(String _sIPAddrNetworkByte2) throws IllegalUserDataException {
    int valueToSet = 0;
    Trace.trace(TRACE_MASKT, "<->setIPAddrNetworkByte2(" + _sIPAddrNetworkByte2 + ")");
    m_sIPAddrNetworkByte2  =  _sIPAddrNetworkByte2;
  }

  public String getIPAddrNetworkByte2() {
    Trace.trace(TRACE_MASKT, "<->getIPAddrNetworkByte2() returning " + m_sIPAddrNetworkByte2);
    return m_sIPAddrNetworkByte2;
  }

  public void setIPAddrNetworkByte3(String _sIPAddrNetworkByte3) throws IllegalUserDataException {
    int valueToSet = 0;
    Trace.trace(TRACE_MASKT, "<->setIPAddrNetworkByte3(" + _sIPAddrNetworkByte3 + ")");
    m_sIPAddrNetworkByte3  =  _sIPAddrNetworkByte3;
  }

  public String getIPAddrNetworkByte3() {
    Trace.trace(TRACE_MASKT, "<->getIPAddrNetworkByte3() returning " + m_sIPAddrNetworkByte3);
    return m_sIPAddrNetworkByte3;
  }

  public ValueDescriptor[] getIPAddrListBoxList() {
    Trace.trace(TRACE_MASKT, "<->getIPAddrListBoxList() returning " + m_vdIPAddrListBox);
    return m_vdIPAddrListBox;
  }

  public void setIPAddrListBoxList(ValueDescriptor[] _vdIPAddrListBoxList) {
    Trace.trace(TRACE_MASKT, "<->setIPAddrListBoxList("  + _vdIPAddrListBoxList + ")");
    m_vdIPAddrListBox = _vdIPAddrListBoxList;
  }

  public void setIPAddrListBox(String _sIPAddrListBox) {
    Trace.trace(TRACE_MASKT, "<->setIPAddrListBox("  + _sIPAddrListBox + ")");
    m_sIPAddrListBox  =  _sIPAddrListBox;
  }

  public String getIPAddrListBox() {
    Trace.trace(TRACE_MASKT, "<->getIPAddrListBox() returning " + m_sIPAddrListBox);
    return m_sIPAddrListBox;
  }

  /**
   * No capabilities, no verification and an empty save(): the edited lists leave this bean through
   * the OK request sent from panelAction.
   */
  public Capabilities getCapabilities() { return null; }

  public void verifyChanges() throws IllegalUserDataException { }

  /**
   * Every field is reset to an empty string or zero-length array before filling, so after load the
   * getters return non-null values, and a list that fails to fill stays empty.
   */
  public void load() {
    Trace.trace(TRACE_MASKT, "->load()");

    m_sDNSEntry = "";
    m_sDNSListBox = "";
    m_vdDNSListBox = new ValueDescriptor[0];

    m_sIPAddrNetworkByte0 = "";
    m_sIPAddrNetworkByte1 = "";
    m_sIPAddrNetworkByte2 = "";
    m_sIPAddrNetworkByte3 = "";
    m_sIPAddrListBox = "";
    m_vdIPAddrListBox = new ValueDescriptor[0];

    // Must run after the resets above, since it only overwrites a list when the certificate
    // supplied entries.
    initializeListBoxes();
    Trace.trace(TRACE_MASKT, "->load()");
  }

  public void save() { }

  /**
   * Each list is filled in its own try block, so an HException while reading DNS names is logged
   * and leaves that list empty while the IP address list is still loaded.
   */
  private void initializeListBoxes() {
    ValueDescriptor[] listBox = null;
    Trace.trace(TRACE_MASKT, "->initializeListBoxes()");
    try {
      listBox = createListBox(getAltDNSNames(), "DNSListBox");
      if (listBox != null) {
        m_vdDNSListBox = listBox;
      }
    } catch (HException caughtHException) {
      new FrameworkLog(LOG_INFO, ERRID_000B, caughtHException).log();
    }
    try {
      listBox = createListBox(getAltIPAddresses(), "IPAddrListBox");
      if (listBox != null) {
        m_vdIPAddrListBox = listBox;
      }
    } catch (HException caughtHException) {
      new FrameworkLog(LOG_INFO, ERRID_000B, caughtHException).log();
    }
    Trace.trace(TRACE_MASKT, "<-initializeListBoxes()");
  }

  /**
   * Builds one descriptor per set element, in the set's iterator order, each tagged with the given
   * list-box name and cast to String. Returns null rather than an empty array for a null or empty
   * set. Example: a set of two names gives an array of length 2.
   */
  private ValueDescriptor[] createListBox(HashSet elements, String name) {
    int numOfElements = 0;
    ValueDescriptor[] result = null;
    int index = 0;

    if (elements != null) {
      numOfElements = elements.size();
      if (numOfElements > 0) {
        result = new ValueDescriptor[numOfElements];
        index = 0;
        Iterator i = elements.iterator();
        while (i.hasNext()) {
          result[index++] = CertMgtPanelUtils.createValueDescriptor(name, (String)i.next());
        }
      }
    }

    return result;
  }

  /**
   * Returns null both when there is no certificate and when it has no DNS names, so createListBox
   * treats the two cases alike.
   */
  private HashSet getAltDNSNames() throws HException {
    HashSet altNames = null;
    if (certificate != null) {
      altNames = certificate.getSubjectAltNames().getDNSNames();
    }
    if ((altNames != null) && (altNames.size() > 0)) {
      return altNames;
    } else {
      return null;
    }
  }

  /**
   * Same as getAltDNSNames but for the certificate's IP address names.
   */
  private HashSet getAltIPAddresses() throws HException {
    HashSet altNames = null;
    if (certificate != null) {
      altNames = certificate.getSubjectAltNames().getIPAddrNames();
    }
    if ((altNames != null) && (altNames.size() > 0)) {
      return altNames;
    } else {
      return null;
    }
  }

  public void panelAction(TaskActionEvent te) {
    String elementName = null;
    String actionCommand = null;
    UserTaskManager utm = null;

    Trace.trace(TRACE_MASKT, "->panelAction(" + te + ")");

    if (te != null) {
      Trace.trace(TRACE_MASKF,
                  "Bean Name     : " + getBeanName() + "\n" +
                  "\tCurrentElement: " + te.getCurrentElement()  + "\n" +
                  "\tElementName   : " + te.getElementName()     + "\n" +
                  "\tActionCommand : " + te.getActionCommand());
      elementName = te.getElementName();
      actionCommand = te.getActionCommand();

      // Stores all elements first so that the values the user entered on the panel reach this
      // bean's fields before any handler reads them.
      utm = getUserTaskManager();
      if (utm != null) {
        utm.storeAllElements();
      }

      // if this is for an "add" or "remove" button, then handle it separately from the rest
      if ((actionCommand.equals("AddDNSButton"))       ||
          (actionCommand.equals("AddIPAddrButton"))    ||
          (actionCommand.equals("RemoveDNSButton"))    ||
          (actionCommand.equals("RemoveIPAddrButton"))) {
        // let the static method handle these button presses, but pass in the bean that the user
        // is based on (so it can get/set prompt fields and get/set listbox fields) and pass in
        // the name prefix that is used to get at the panels (for refreshes)
        handleDNSAndIPAddrListBoxes(actionCommand, elementName, utm, this, getMountPrefix(), certificate);

      } else if (elementName.equals("SubjectAltNamesOKButton")) {
        // Combines the current contents of both list boxes, including any adds and removes made on
        // this panel, and sends them with the certificate as a finishModSubjectAltNames request.
        // The add/remove branch above tests the action command, while this and the Cancel branch
        // test the element name.
        CertMgtPanelUtils.sendTaskletRequest("finishModSubjectAltNames",
                                             CertMgtPanelUtils.getSubjectAltNames(getDNSListBoxList(),
                                                                                  getIPAddrListBoxList()),
                                             null,
                                             certificate,
                                             this);

      } else if (elementName.equals("CancelButton")) {
        CertMgtPanelUtils.sendCancelRequest(this);

      } else {
        // Any other event is only traced and logged at info level; no field changes.
        Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
        new FrameworkLog(LOG_INFO, ERRID_0007).log();
      }

    }

    Trace.trace(TRACE_MASKT, "<-panelAction(...)");
  }

  /**
   * @see DNSAndIPAddrListBoxesInterface
   */
  public PanelBean getPanelBean() {
    return this;
  }

  /**
   * Static and driven only through the interface, so it reads and writes prompt and list fields
   * through bean. Each successful add or remove stores a new array through the setter and then
   * refreshes the element named mountPrefix plus the element name, so the panel shows the change.
   */
  static private void handleDNSAndIPAddrListBoxes(String actionCommand, String elementName,
                                                  UserTaskManager utm,
                                                  DNSAndIPAddrListBoxesInterface bean,
                                                  String mountPrefix,
                                                  ServerCert inCertificate) {
    ValueDescriptor[] newListBox = null;
    String newEntry = null;
    int byte0 = 0;
    int byte1 = 0;
    int byte2 = 0;
    int byte3 = 0;
    String dNSEntry = null;

    // was this an "add" button that was pressed?
    if (actionCommand.equals("AddDNSButton")) {
      // The DNS entry must be non-empty; otherwise an error box with message 0009 is shown and
      // neither the list nor the entry changes.
      dNSEntry = bean.getDNSEntry();
      if ((dNSEntry != null) &&
          (dNSEntry.length() > 0)) {
        // No duplicate check is made, so adding the same name twice gives two entries.
        newListBox = handleAdd(utm, dNSEntry, bean.getDNSListBoxList(), "DNSListBox");
        if (newListBox != null) {
          bean.setDNSListBoxList(newListBox);
          if (utm != null) {
            Trace.trace(TRACE_MASKD, "refreshing the list box using a mount prefix of " + mountPrefix);
            utm.refreshElement(mountPrefix + "DNSListBox");
          }
        }
        Trace.trace(TRACE_MASKD, "clearing out the DNS entry field");
        // The entry field is cleared and refreshed after the add, so the next name starts from a
        // blank field.
        bean.setDNSEntry("");
        if (utm != null) {
          Trace.trace(TRACE_MASKD, "refreshing the DNS entry field using a mount prefix of " + mountPrefix);
          utm.refreshElement(mountPrefix + "DNSEntry");
        }
      } else { // the user must type something in the entry field before adding it to the listbox
        if (utm != null) {
          try {
            CommonMsgApp.showMessageBox(utm,
                                        new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"), // title
                                        new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0009"),     // msg
                                        MsgType.ERROR_MESSAGE);
          } catch (HException caughtHException) {
            new FrameworkLog(LOG_INFO, ERRID_0004, caughtHException).log();
          }
        }
      }

    } else if (actionCommand.equals("AddIPAddrButton")) {
      String networkByte0 = bean.getIPAddrNetworkByte0();
      String networkByte1 = bean.getIPAddrNetworkByte1();
      String networkByte2 = bean.getIPAddrNetworkByte2();
      String networkByte3 = bean.getIPAddrNetworkByte3();
      // All four octets must be non-null and non-empty; otherwise message 0017 is shown and
      // nothing changes.
      if ((networkByte0 != null) &&
          (networkByte1 != null) &&
          (networkByte2 != null) &&
          (networkByte3 != null) &&
          (networkByte0.length() > 0) &&
          (networkByte1.length() > 0) &&
          (networkByte2.length() > 0) &&
          (networkByte3.length() > 0)) {
        try {
          // parseInt throws NumberFormatException for non-numeric text, which is caught below and
          // reported with the same message 0010 used for out-of-range octets.
          byte0 = Integer.parseInt(networkByte0);
          byte1 = Integer.parseInt(networkByte1);
          byte2 = Integer.parseInt(networkByte2);
          byte3 = Integer.parseInt(networkByte3);
          if ((byte0 >= 0) && (byte0 <= 255) &&
              (byte1 >= 0) && (byte1 <= 255) &&
              (byte2 >= 0) && (byte2 <= 255) &&
              (byte3 >= 0) && (byte3 <= 255)) {

            newEntry = networkByte0 + "." + networkByte1 + "." + networkByte2 + "." +
                       networkByte3;
            newListBox = handleAdd(utm, newEntry, bean.getIPAddrListBoxList(), "IPAddrListBox");
            if (newListBox != null) {
              bean.setIPAddrListBoxList(newListBox);
              if (utm != null) {
                Trace.trace(TRACE_MASKD, "refreshing the list box using a mount prefix of " + mountPrefix);
                utm.refreshElement(mountPrefix + "IPAddrListBox");
              }
            }
            Trace.trace(TRACE_MASKD, "clearing out the IP address entry fields");
            // All four octet fields are cleared and refreshed only after a valid address was
            // added; on an error they keep the user's input.
            bean.setIPAddrNetworkByte0("");
            bean.setIPAddrNetworkByte1("");
            bean.setIPAddrNetworkByte2("");
            bean.setIPAddrNetworkByte3("");
            if (utm != null) {
              Trace.trace(TRACE_MASKD, "refreshing the IP address entry fields using a mount prefix of " + mountPrefix);
              utm.refreshElement(mountPrefix + "IPAddrNetworkByte0");
              utm.refreshElement(mountPrefix + "IPAddrNetworkByte1");
              utm.refreshElement(mountPrefix + "IPAddrNetworkByte2");
              utm.refreshElement(mountPrefix + "IPAddrNetworkByte3");
            }

          } else {
            if (utm != null) {
              try {
                CommonMsgApp.showMessageBox(utm,
                                            new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"), // title
                                            new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0010"),    // msg
                                            MsgType.ERROR_MESSAGE);
              } catch (HException caughtHException) {
                new FrameworkLog(LOG_INFO, ERRID_0004, caughtHException).log();
              }
            }
          }
        } catch (NumberFormatException nfe) {
          if (utm != null) {
            try {
              CommonMsgApp.showMessageBox(utm,
                                          new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"), // title
                                          new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0010"),    // msg
                                          MsgType.ERROR_MESSAGE);
            } catch (HException caughtHException) {
              new FrameworkLog(LOG_INFO, ERRID_0004, caughtHException).log();
            }
          }
        }
      } else { // the user must enter all four network bytes prior to adding the IP address
        if (utm != null) {
          try {
            CommonMsgApp.showMessageBox(utm,
                                        new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0007"), // title
                                        new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0017"),    // msg
                                        MsgType.ERROR_MESSAGE);
          } catch (HException caughtHException) {
            new FrameworkLog(LOG_INFO, ERRID_0004, caughtHException).log();
          }
        }
      }

    } else if (actionCommand.equals("RemoveDNSButton")) {
      // Removal uses the selected title. handleDelete returns null when nothing is selected or
      // nothing matches, and in that case the list is neither replaced nor refreshed.
      newListBox = handleDelete(utm, bean.getDNSListBox(), bean.getDNSListBoxList());
      if (newListBox != null) {
        bean.setDNSListBoxList(newListBox);
        if (utm != null) {
          Trace.trace(TRACE_MASKD, "refreshing the list box using a mount prefix of " + mountPrefix);
          utm.refreshElement(mountPrefix + "DNSListBox");
        }
      }

    } else if (actionCommand.equals("RemoveIPAddrButton")) {
      newListBox = handleDelete(utm, bean.getIPAddrListBox(), bean.getIPAddrListBoxList());
      if (newListBox != null) {
        bean.setIPAddrListBoxList(newListBox);
        if (utm != null) {
          Trace.trace(TRACE_MASKD, "refreshing the list box using a mount prefix of " + mountPrefix);
          utm.refreshElement(mountPrefix + "IPAddrListBox");
        }
      }

    } else {
      // Reached only if a caller passes an action command other than the four handled above.
      Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
      new FrameworkLog(LOG_INFO, ERRID_0007).log();
    }
  }

  /**
   * Returns a copy of listBox without the first entry whose title equals selectedLine, or null
   * when there is no selection, no list or no match. A null selection also shows an error box with
   * messages 0012 and 0013.
   */
  static private ValueDescriptor[] handleDelete(UserTaskManager utm, String selectedLine,
                                                ValueDescriptor[] listBox) {
    int newListBoxLength = 0;
    ValueDescriptor[] newListBox = null;
    int i;
    boolean deletedLine = false;
    int j;

    Trace.trace(TRACE_MASKT, "->handleDelete(" + utm          + ", " +
                                                 selectedLine + ", " +
                                                 listBox      + ")");
    if (utm != null) {
      utm.storeAllElements();
    }

    if (selectedLine != null) {
      if (listBox != null) {
        // One slot shorter than the input. For a zero-length list this is -1, so no array is made,
        // the loop does not run and null is returned.
        newListBoxLength = listBox.length - 1;
        if (newListBoxLength >= 0) {
          newListBox = new ValueDescriptor[newListBoxLength];
        }
        deletedLine = false;
        j = 0;
        for (i = 0; i < listBox.length; i++) {
          // Only the first entry whose title equals the selection is skipped, and at most length-1
          // entries are copied. Example: titles a, b, c with b selected give a, c.
          if (deletedLine || !listBox[i].getTitle().equals(selectedLine)) {
            if (j < newListBoxLength) {
              Trace.trace(TRACE_MASKD, "copying element with a title of " + listBox[i].getTitle());
              newListBox[j++] = listBox[i];
            }
          } else {
            Trace.trace(TRACE_MASKD, "deleting element at index " + i);
            deletedLine = true;
          }
        }
        // The shortened array is returned only when a match was removed; otherwise the partial
        // copy is dropped and null is returned.
        if (deletedLine) {
          Trace.trace(TRACE_MASKT, "<-handleDelete(...) returning : " + newListBox);
          return newListBox;
        }
      }
    } else {
      if (utm != null) {
        try {
          CommonMsgApp.showMessageBox(utm,
                                      new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0012"),   // title
                                      new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText", "0013"),      // msg
                                      MsgType.ERROR_MESSAGE);
        } catch (HException caughtHException) {
          new FrameworkLog(LOG_INFO, ERRID_0004, caughtHException).log();
        }
      }
    }
    Trace.trace(TRACE_MASKT, "<-handleDelete(...) returning null");
    return null;
  }

  /**
   * Appends a descriptor for entryToAdd to a copy of listBox and treats a null listBox as empty,
   * so it never returns null. Example: a list of 2 entries gives a 3-element array with the new
   * entry at index 2.
   */
  static private ValueDescriptor[] handleAdd(UserTaskManager utm, String entryToAdd,
                                             ValueDescriptor[] listBox, String name) {
    int currentListBoxLen = 0;
    ValueDescriptor[] newListBox = null;

    // Stores the panel's elements again before the list is copied, as panelAction did, so the add
    // works on the latest panel values.
    if (utm != null) {
      Trace.trace(TRACE_MASKD, "storing all elements");
      utm.storeAllElements();
    }

    Trace.trace(TRACE_MASKD, "entryToAdd set to " + entryToAdd);

    currentListBoxLen = 0;
    if (listBox != null) {
      currentListBoxLen = listBox.length;
    }
    Trace.trace(TRACE_MASKD, "currentListBoxLen set to " + currentListBoxLen);

    newListBox = new ValueDescriptor[currentListBoxLen + 1];
    if (currentListBoxLen > 0) {
      // Copies existing entries in order, so the new entry always goes last.
      System.arraycopy(listBox, 0, newListBox, 0, currentListBoxLen);
    }
    newListBox[currentListBoxLen] = CertMgtPanelUtils.createValueDescriptor(name,
                                                                            entryToAdd);
    return newListBox;
  }

}
