/*
 * Holds the panel state for formatting a DVD cartridge and turns a Format click into a tasklet
 * request naming one of six cartridge purposes. The constructor records a platform string. load
 * selects ChangeLevelCartridgeRb, and prepare, on two platform values, hides four of the radio
 * buttons and selects BackupRestoreCartridgeRb instead. On Format, panelAction stores the widget
 * values into this bean, reads element 0 of the selection, copies a recognised value into the
 * request and posts it with DvdItem as the event, while either cancel command disposes of the
 * panel.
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

public class FormatDvdCartridgeBean
extends PanelBean implements DataBean, TaskActionListener, FormatMediaErrorIds, FormatMediaConstants {

/*******************************************************************************
 *  Trace Masks
 ******************************************************************************/
private static final String TRACE_MASKT = "XFMTCDBT";
private static final String TRACE_MASKF = "XFMTCDBF";
private static final String TRACE_MASKD = "XFMTCDBD";


/****************************************************************************
 * Log info
 ****************************************************************************/
private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo( (byte)3, "MediaFormatApp" );
/**
 * Platform string from the constructor; prepare calls equals on it, so it must be non-null when
 * prepare runs.
 */
private String Platform;

/****************************************************************************
 * The state for the widgets
 ****************************************************************************/
private String[] m_sDvdFormatTypeChoiceSelection;

/**
 *
 *  Constructor
 */
public FormatDvdCartridgeBean(String System) {
   Trace.trace(TRACE_MASKT,  "-> FormatDvdCartridgeBean.constructor() = " + this);
   Trace.trace(TRACE_MASKF, "Platform is " + System );
   Platform = System;
   Trace.trace(TRACE_MASKT, "<- FormatDvdCartridgeBean.constructor()");
}

public String[] getDvdFormatTypeChoiceSelection() {
   Trace.trace(TRACE_MASKF,  "<> FormatDvdCartridgeBean.getDvdTypeChoiceList()");
   return m_sDvdFormatTypeChoiceSelection;
}

public void setDvdFormatTypeChoiceSelection( String[] selected )
       throws IllegalUserDataException {
   Trace.trace(TRACE_MASKF,  "<> FormatDvdCartridgeBean.setDvdTypeChoiceList()");
   m_sDvdFormatTypeChoiceSelection = selected;
}

/**
 *
 *  Obtain the capabilities and standards for this bean.
 *
 *  @return Capabilities
 */
public Capabilities getCapabilities()
{
    Trace.trace( TRACE_MASKF, "<> FormatDvdCartridgeBean.getCapabilities()");
    // No capabilities are reported; callers always receive null.
    return null;
}

/**
 * Verify changes and determine if they are acceptable.
 */
public void verifyChanges() throws IllegalUserDataException {
   // Every selection is accepted, since nothing here throws.
   Trace.trace(TRACE_MASKF, "<> FormatDvdCartridgeBean.verifyChanges()");
}

/**
 *  Save changes to the underlying data.
 */
public void save()
{
   // Nothing is persisted; the choice leaves this bean only through the posted request.
   Trace.trace(TRACE_MASKF, "<> FormatDvdCartridgeBean.save()");
}

 /**
  * Load data into class variables for later use by the user task.
  */
 public void load ()
 {
    Trace.trace(TRACE_MASKF,  "-> FormatDvdCartridgeBean.load()");
    // Default choice is the change-level cartridge, stored as a one-element array to match how
    // panelAction reads it.
    m_sDvdFormatTypeChoiceSelection = new String[1];
    m_sDvdFormatTypeChoiceSelection[0] = "ChangeLevelCartridgeRb";
    Trace.trace(TRACE_MASKF,  "<- FormatDvdCartridgeBean.load()");
 }

 /**
  * Prepare for the user task.
  */
 public void prepare ()
 {
    Trace.trace(TRACE_MASKT,  "-> FormatDvdCartridgeBean.prepare()");
    // On either listed platform four of the six choices are hidden and the selection is replaced
    // with BackupRestoreCartridgeRb, so no hidden item remains selected once prepare has run.
    if (Platform.equals("PHMC") || Platform.equals("TKE")) {
       Trace.trace(TRACE_MASKT, "Platform is " + Platform + " Set specific options");
       userTaskManager.setShown ("ChangeLevelCartridgeRb", false);
       userTaskManager.setShown ("SecurityLogCartridgeRb", false);
       userTaskManager.setShown ("VirtualRetainCartridgeRb", false);
       userTaskManager.setShown ("InputOutputCartridgeRb", false);
       m_sDvdFormatTypeChoiceSelection = new String[1];
       m_sDvdFormatTypeChoiceSelection[0] = "BackupRestoreCartridgeRb";
    }
    Trace.trace(TRACE_MASKT,  "<- FormatDvdCartridgeBean.prepare()");
 }

 /**
  *    Code for the garbage collector to call when the object is about to be garbage
  *    collected, after it has been determined to be unreachable.
  *
  *    @throws Throwable from the superclass finalizer
  */
protected void finalize() throws Throwable {
  Trace.trace(TRACE_MASKF, "--bean--in FormatDvdCartridgeBean finalize of " + this );
  super.finalize();
}

/**
 * Handle any action performed in the user task
 *
 * @param event the panel action
 */
public void  panelAction (TaskActionEvent  event)
{
   Trace.trace(TRACE_MASKT,  "-> FormatDvdCartridgeBean.panelAction(TaskActionEvent) for" + this);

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
     // Storing the elements moves the chosen radio item into this bean before the getter below
     // reads it.
     utm.storeAllElements();
     utm.storeElement("DvdFormatTypeChoice");

     String[] Radio_button = getDvdFormatTypeChoiceSelection();
     Trace.trace(TRACE_MASKF, "Radio button = " + Radio_button[0]);
     // Each recognised value is copied unchanged into the request, for example
     // ServiceDataCartridgeRb is sent as ServiceDataCartridgeRb.
     if (Radio_button[0].equals(CHANGE_LEVEL)) {
         request.setData(RADIO_BUTTON,CHANGE_LEVEL);
     } else if (Radio_button[0].equals(BACKUP_RESTORE)) {
         request.setData(RADIO_BUTTON,BACKUP_RESTORE);
     } else if (Radio_button[0].equals(SERVICE_DATA)) {
         request.setData(RADIO_BUTTON,SERVICE_DATA);
     } else if (Radio_button[0].equals(SECURITY_LOG)) {
         request.setData(RADIO_BUTTON,SECURITY_LOG);
     } else if (Radio_button[0].equals(VIRTUAL_RETAIN)) {
         request.setData(RADIO_BUTTON,VIRTUAL_RETAIN);
     } else if (Radio_button[0].equals(IOCDS_DATA)) {
         request.setData(RADIO_BUTTON,IOCDS_DATA);
     } else {
        // An unrecognised value is only traced; the request then carries no radio entry but is
        // still posted below.
        Trace.trace(TRACE_MASKT, "I don't know this button: " + Radio_button[0] + "." );
     }
     // The event entry tells the receiver of the request that the DVD path was chosen.
     request.setData(EVENT,DVD_BUTTON);
     Trace.trace(TRACE_MASKT, "Right before post");
     postTaskletRequest( request );
   }
   else
     {
       // Any other command is only traced; nothing is posted or disposed.
       Trace.trace( TRACE_MASKT, "I don't know this button: " + cmd + "." );
     }
  Trace.trace(TRACE_MASKT,  "<- FormatDvdCartridgeBean.panelAction(TaskActionEvent).");
}


} // class
