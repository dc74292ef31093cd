/*
 * Backs a panel with one list box whose entries come from a list of non-empty strings checked by
 * the constructor. load builds one value descriptor per string and clears the list box name. The
 * panel framework hands the user's picks to setListBoxSelection. panelAction reacts to the OK
 * command by storing the panel's elements and checking the selection against requireChoice and
 * multipleSelectionsAllowed. It then either shows an error message or passes the selected titles,
 * with the opaque object, to the tasklet through CertMgtPanelUtils. The Cancel button sends a
 * cancel request instead.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A bean to handle single list box panels.
 */
public class ListBoxBean extends PanelBean implements CertMgtConstants {

    // tracing
    private static final String TRACE_MASKD = "XCRTLBBD";
  private static final String TRACE_MASKF = "XCRTLBBF";
  private static final String TRACE_MASKT = "XCRTLBBT";

  // --------------------------------------------------------------------------
  // Instance variables
  // --------------------------------------------------------------------------

  // state that needs to be kept
  private boolean                requireChoice;
  /**
   * When false, OK accepts exactly one selected entry; two or more produce an error message and no
   * request.
   */
  private boolean                multipleSelectionsAllowed;
  /**
   * Strings checked by the constructor to be non-null and non-empty; load turns them into
   * descriptors in iteration order.
   */
  private ArrayList              choices;
  /**
   * Passed unchanged with every tasklet request sent from the OK handler, whether or not choices
   * are included.
   */
  private Serializable           opaqueObject;
  /**
   * The constructor does not check this for null, but load calls toString on it, so it must be set
   * before load runs.
   */
  private LocalizableText        introLabel;

  // fields from panel description file
  private String                 m_sIntroLabel;          // Object for introduction label
  /**
   * Reset to an empty string by load.
   */
  private String                 m_sListBox;             // Object for list box
  /**
   * Rebuilt by load with one descriptor per choice, replacing anything set earlier through
   * setListBoxList.
   */
  private ValueDescriptor[]      m_vdListBox;            // Object for list box
  /**
   * Read when OK is pressed; null and a zero-length array are both treated as no selection.
   */
  private ValueDescriptor[]      m_vdListBoxSelection;   // Object for selection list box


  // --------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------

  /** Constructor. */
  public ListBoxBean( LocalizableText introLabel, ArrayList choices,
                       Serializable opaqueObject, boolean requireChoice,
                       boolean multipleSelectionsAllowed, String name )
                         throws HException {

    // do some preliminary validity checking
    String choice = null;
    this.introLabel = introLabel;
    this.requireChoice = requireChoice;
    this.multipleSelectionsAllowed = multipleSelectionsAllowed;

    // A null or empty list is rejected outright, so load always has at least one entry to show.
    if ((choices == null) || (choices.size() <= 0)) {

      throw new HException("Choice list is empty.");
    }

    // iterate over choices checking each choice
    Iterator i = choices.iterator();
    while (i.hasNext()) {

      // Each element is cast to String, so an element of another type ends construction with a
      // ClassCastException rather than an HException.
      choice = (String)i.next();
      if ((choice == null) || (choice.length() == 0)) {

        throw new HException("Choice is null or empty.");
      }
    }

    // The caller's list reference is kept, so load shows whatever that list holds when load is
    // called.
    this.choices = choices;
    this.opaqueObject = opaqueObject;
    setBeanName(name);

    Trace.trace(TRACE_MASKT, "<->ListBoxBean(" + introLabel + ", " + choices + ", " +
                             opaqueObject + ", " + name + ")");

  } // end of constructor


  // --------------------------------------------------------------------------
  // Instance methods
  // --------------------------------------------------------------------------

  /** Sets the introduction label. */
  public void setIntroLabel(String s) throws IllegalUserDataException {
      Trace.trace(TRACE_MASKT, "<->setIntrolLabel(" + s + ")");
      m_sIntroLabel = s;
  }

  /** Gets the introduction label. */
  public String getIntroLabel() {
      Trace.trace(TRACE_MASKT, "<->getIntrolLabel() returning " + m_sIntroLabel);
      return m_sIntroLabel;
  }

  // Sets the list box list
  public void setListBoxList(ValueDescriptor[] vdListBox) throws IllegalUserDataException {
    Trace.trace(TRACE_MASKT, "<->setListBoxList(" + vdListBox + ")");

    // set the list
    m_vdListBox = vdListBox;

  }


  // Gets the list box list
  public ValueDescriptor[] getListBoxList() {

    Trace.trace(TRACE_MASKT, "<->getListBoxList() returning " + m_vdListBox);
    return m_vdListBox;
  }


  // Sets the list box
  public void setListBox(String s) throws IllegalUserDataException {

    Trace.trace(TRACE_MASKT, "<->setListBox(" + s + ")");

    // set the name
    m_sListBox = s;
  }


  // Gets the list box
  public String getListBox() {

    Trace.trace(TRACE_MASKT, "<->getListBox() returning " + m_sListBox);
    return m_sListBox;
  }


  /** Sets the list box selection. */
  public void setListBoxSelection( ValueDescriptor[] selected ) throws IllegalUserDataException {

      Trace.trace(TRACE_MASKT, "<->setListBoxSelection(" + selected + ")");
      m_vdListBoxSelection = selected;
  }

  /** Gets the list box selection. */
  public ValueDescriptor[] getListBoxSelection() {

      Trace.trace(TRACE_MASKT, "<->getListBoxSelection() returning " + m_vdListBoxSelection);
      return m_vdListBoxSelection;
  }


  /** Gets the capabilities of the bean. */
  public Capabilities getCapabilities() { return null; }


  /** Verifies changes. */
  public void verifyChanges() throws IllegalUserDataException {}

  /** Gets the data to display. */
  public void load() {

      int index = 0;
      setIntroLabel(introLabel.toString());
      // Sized to the choice count; for three choices, the descriptors fill indexes 0, 1 and 2, all
      // created with element name "ListBox".
      m_vdListBox = new ValueDescriptor[choices.size()];
      index = 0;
      Iterator i = choices.iterator();
      while (i.hasNext()) {
          m_vdListBox[index++] = CertMgtPanelUtils.createValueDescriptor("ListBox", (String)i.next());
      }
      m_sListBox = "";
  }

  /** Saves the data. */
  public void save() {}




  /**
   * Notifies the bean of a panel event occurring.
   */
  public void panelAction(TaskActionEvent event) {

      String elementName = null;
      String actionCommand = null;
      UserTaskManager utm = null;
      ValueDescriptor[] choices = null;
      String[] choicesAsStrings = null;
      int i;

      Trace.trace(TRACE_MASKT, "->panelAction(" + event + ")");                           // trace
      // A null event is ignored, so a caller may pass one without effect.
      if (event == null) {
          Trace.trace(TRACE_MASKT, "<-panelAction(...)");
          return;                                       // leave method
      }

      Trace.trace(TRACE_MASKF, "Bean Name     : " + getBeanName()
          + "\n\tCurrentElement: " + event.getCurrentElement()
          + "\n\tElementName   : " + event.getElementName()
          + "\n\tActionCommand : " + event.getActionCommand());

      elementName = event.getElementName();
      actionCommand = event.getActionCommand();
      utm = getUserTaskManager();

      // OK is matched on the action command, while Cancel below is matched on the element name; a
      // null action command would throw a NullPointerException here.
      if (actionCommand.equals("ListBoxOKButton")) {

          // save any information in the GUI to the task layer
          if (utm != null) {

              // Runs before the selection is read; without a task manager this step is skipped and
              // whatever selection was last set is used.
              utm.storeAllElements();

          }
          choices = getListBoxSelection();

          // check for empty selection when choice is required
          if ((choices == null) || (choices.length <= 0)) {
              // With a required choice, an empty selection produces only an error box and no
              // request is sent.
              if (requireChoice) {
                  if (utm != null) {
                      try {
                          CommonMsgApp.showMessageBox(utm, new LocalizableText(
                                  "com/ibm/hwmca/fw/certs/res/CertMgtText",
                                  "0012"), new MessageText(
                                  "com/ibm/hwmca/fw/certs/res/CertMgtText",
                                  "0048"), MsgType.ERROR_MESSAGE);

                      } catch (HException e) {
                          // A failure to show the message box is logged at info level and the
                          // event handling simply ends.
                          new FrameworkLog(LOG_INFO, ERRID_0004, e)
                                  .log();
                      }
                  }
              }
              else {
                  // When no choice is required, the request still goes out, with null in place of
                  // the choices array.
                  CertMgtPanelUtils.sendTaskletRequest(actionCommand, null,
                          opaqueObject, null, this);
              }
          }

          // reject multiple selections when they are not allowed
          else if (!multipleSelectionsAllowed && (choices.length != 1)) {
              // The empty case was handled above, so this branch is reached only for two or more
              // selections, for example three picks when only one is allowed.
              if (utm != null) {
                  try {
                      CommonMsgApp.showMessageBox(utm, new LocalizableText(
                              "com/ibm/hwmca/fw/certs/res/CertMgtText",
                              "0015"), new MessageText(
                              "com/ibm/hwmca/fw/certs/res/CertMgtText",
                              "0054"), MsgType.ERROR_MESSAGE);

                  } catch (HException e) {

                      // As above, a display failure is logged and no request is sent.
                      new FrameworkLog(LOG_INFO, ERRID_0004, e).
                          log();
                  }
              }
          }

          // otherwise pass choice to the task layer
          else {
              // Titles are copied in selection order, so descriptors titled A and B yield the
              // array {"A", "B"}.
              choicesAsStrings = new String[choices.length];
              for (i = 0; i < choicesAsStrings.length; i++) {
                  choicesAsStrings[i] = choices[i].getTitle();
                  Trace.trace(TRACE_MASKF, "Adding choice "+choicesAsStrings[i]);
              }
              // The tasklet receives the OK action command, the selected titles and the opaque
              // object given to the constructor.
              CertMgtPanelUtils.sendTaskletRequest(actionCommand, choicesAsStrings,
                      opaqueObject, null, this);
          }
      } else if (elementName.equals("CancelButton")) {
          // Cancel sends a cancel request and passes no selection along.
          CertMgtPanelUtils.sendCancelRequest(this);
      } else {
          Trace.trace(TRACE_MASKF, "Unknown event received in " +
                  "panelAction(...) : " + actionCommand);
          // Any other event is traced and logged, with no other effect on the bean.
          new FrameworkLog(LOG_INFO, ERRID_0007).log();
      }
      Trace.trace(TRACE_MASKT, "<-panelAction(...)");
  }
} // end of class ListBoxBean
