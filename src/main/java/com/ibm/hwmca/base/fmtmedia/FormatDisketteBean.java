/*
 * Holds the panel state for formatting a diskette and turns a Format click into a tasklet request.
 * The constructor records a platform string. load seeds an empty label and the
 * ChangeManagementItem choice. On two platform values, prepare hides that choice and selects
 * UserSpecifiedItem instead. On Format, panelAction has the UserTaskManager store the widget
 * values into this bean, reads them back through the getters and posts one request carrying the
 * label, the chosen radio item and DisketteItem as the event, while either cancel command disposes
 * of the panel.
 */
package com.ibm.hwmca.base.fmtmedia;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class FormatDisketteBean
extends PanelBean implements DataBean, TaskActionListener, FormatMediaErrorIds, FormatMediaConstants {

/*******************************************************************************
 *  Trace Masks
 ******************************************************************************/
private static final String TRACE_MASKT  = "XFMTCFBT";
private static final String TRACE_MASKF  = "XFMTCFBF";
private static final String TRACE_MASKD  = "XFMTCFBD";

/****************************************************************************
 * Log info
 ****************************************************************************/
private static FrameworkClassLogInfo _logInfo        =
              new FrameworkClassLogInfo( (byte)3, "MediaFormatApp" );

/**
 * Platform string passed to the constructor; prepare calls equals on it, so it must be non-null by
 * the time prepare runs.
 */
private String Platform;

/****************************************************************************
 * The state for the widgets
 ****************************************************************************/
private String m_sLabelEdit;

/**
 * Radio selection held as an array; panelAction reads only element 0, so the array must have at
 * least one element when Format is pressed.
 */
private String[] m_sFormatTypeChoiceSelection;

/**
 *
 *  Constructor
 */
public FormatDisketteBean(String System) {
   Trace.trace(TRACE_MASKT,"-> FormatDisketteBean.constructor() = " + this);
   Trace.trace(TRACE_MASKF, "Platform is " + System );
   Platform = System;
   Trace.trace(TRACE_MASKT, "<- FormatDisketteBean.constructor()");
}
public String[] getFormatTypeChoiceSelection() {
   Trace.trace(TRACE_MASKF, "<> FormatDisketteBean.getFormatChoiceList()");
   return m_sFormatTypeChoiceSelection;
}

public void setFormatTypeChoiceSelection( String[] selected )
       throws IllegalUserDataException {
   Trace.trace(TRACE_MASKF, "<> FormatDisketteBean.setFormatChoiceList()");
   m_sFormatTypeChoiceSelection = selected;
}

/**
 *
 *  Obtain the capabilities and standards for this bean.
 *
 *  @return Capabilities
 */
public Capabilities getCapabilities()
{
    Trace.trace( TRACE_MASKF, "<> FormatDisketteBean.getCapabilities()");
    // No capabilities are reported; callers always receive null.
    return null;
}

/**
 * Verify changes and determine if they are acceptable.
 */
public void verifyChanges() throws IllegalUserDataException {
   // Every label and selection is accepted, since nothing here throws.
   Trace.trace(TRACE_MASKF, "<> FormatDisketteBean.verifyChanges()");
}

/**
 *  Save changes to the underlying data.
 */
public void save()
{
   // Nothing is persisted; the entered values leave this bean only through the request that
   // panelAction posts.
   Trace.trace(TRACE_MASKF, "<> FormatDisketteBean.save()");
}

public String getLabelEdit() {
  Trace.trace(TRACE_MASKF, "<> FormatDisketteBean.getLabelEdit()");
  return m_sLabelEdit;
}

public void setLabelEdit( String s ) throws IllegalUserDataException {
  Trace.trace(TRACE_MASKF, "<> FormatDisketteBean.setLabelEdit()");
  m_sLabelEdit = s;
}

 /**
  * Load data into class variables for later use by the user task.
  */
 public void load ()
 {
    Trace.trace(TRACE_MASKF,  "-> FormatDisketteBean.load()");
    m_sLabelEdit = "" ;
    // A one-element array matches how panelAction reads only index 0.
    m_sFormatTypeChoiceSelection = new String[1];
    m_sFormatTypeChoiceSelection[0] = "ChangeManagementItem";
    Trace.trace(TRACE_MASKF,  "<- FormatDisketteBean.load()");
 }

 /**
  * Prepare for the user task.
  */
 public void prepare ()
 {
    Trace.trace(TRACE_MASKT,  "-> FormatDisktteBean.prepare()");
    // On either listed platform the change-management widget is hidden, and a new selection array
    // replaces the current one, so the hidden item is no longer the choice once prepare has run.
    if (Platform.equals("PHMC") || Platform.equals("TKE")) {
       Trace.trace(TRACE_MASKT, "Platform is " + Platform + " Set not shown");
       userTaskManager.setShown ("ChangeManagementItem", false);
       m_sFormatTypeChoiceSelection = new String[1];
       m_sFormatTypeChoiceSelection[0] = "UserSpecifiedItem";
    }
    Trace.trace(TRACE_MASKT,  "<- FormatDisketteBean.prepare()");
 }
/**
 *    Code for the garbage collector to call when the object is about to be garbage
 *    collected, after it has been determined to be unreachable.
 *
 *    @throws Throwable from the superclass finalizer
 */
protected void finalize() throws Throwable {
    Trace.trace(TRACE_MASKF, "--bean--in FormatDisketteBean finalize of " + this );
    super.finalize();
}

/**
 * Handle any action performed in the user task
 *
 * @param event the panel action
 */
public void panelAction (TaskActionEvent event)
{
   Trace.trace(TRACE_MASKT,  "-> FormatDisketteBean.panelAction(TaskActionEvent) for" + this);

   PanelTaskletRequest request = new  PanelTaskletRequest();
   String cmd = event.getActionCommand();
   Trace.trace(TRACE_MASKF, "Command is " + cmd + ".");

   // Both CANCEL and CancelButton close the panel without posting anything.
   if (cmd.equals(CANCEL_BUTTON)||  cmd.equals(CANCEL_BUTTON1))
     {
       Trace.trace(TRACE_MASKT, "disposing");
       dispose();
     }
   else if (cmd.equals(FORMAT_BUTTON)) {
     Trace.trace(TRACE_MASKF, "OK Button depressed");
     UserTaskManager utm = (UserTaskManager) event.getSource();
     // Storing the elements moves the widget values into this bean, so the getters below return
     // what the user entered rather than the defaults from load or prepare.
     utm.storeAllElements();
     utm.storeElement("FormatTypeChoice");
     utm.storeElement("LabelEdit");

     String label = null;
     label = getLabelEdit();
     Trace.trace(TRACE_MASKF, "LABEL is = " + label);
     Trace.trace(TRACE_MASKF, "length of label is : " + (label == null ? 0 : label.length()));
     if (label == null) {
       Trace.trace(TRACE_MASKF, "label is null.");
     }
     // The label is put in the request even when null; the check above only traces that case.
     request.setData(LABEL, label);

     String[] Radio_button = getFormatTypeChoiceSelection();
     Trace.trace(TRACE_MASKF, "Radio button = " + Radio_button[0]);
     // Only two outcomes exist: ChangeManagementItem passes through unchanged, and any other first
     // element, for example UserSpecifiedItem, is sent as UserSpecifiedItem.
     if (Radio_button[0].equals(CHANGEMANAGEMENT_RADIOBUTTON)) {
         request.setData(RADIO_BUTTON,CHANGEMANAGEMENT_RADIOBUTTON);
     }else {
         request.setData(RADIO_BUTTON,USERSPECIFIED_RADIOBUTTON);
     }
     // The event entry tells the receiver of the request that the diskette path was chosen.
     request.setData(EVENT,DISKETTE_BUTTON);
     Trace.trace(TRACE_MASKT, "Right before post");
     postTaskletRequest( request );
   }
   else
     {
       // Any other command is only traced; nothing is posted or disposed.
       Trace.trace( TRACE_MASKT, "I don't know this button: " + cmd + "." );
     }
  Trace.trace(TRACE_MASKT,  "<- FormatDisketteBean.panelAction(TaskActionEvent).");
}


} // class
