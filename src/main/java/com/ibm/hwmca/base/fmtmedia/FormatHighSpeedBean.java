/*
 * Holds the label typed on the high-speed media format panel and turns a Format click into a
 * tasklet request. load seeds an empty label. On Format, panelAction has the UserTaskManager store
 * the label widget into this bean and posts a request with that label and MemoryKeyItem as the
 * event, while either cancel command disposes of the panel. Unlike the diskette and DVD beans, it
 * takes no platform string and shows every widget.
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

public class FormatHighSpeedBean
extends PanelBean implements DataBean, TaskActionListener, FormatMediaErrorIds, FormatMediaConstants {

/*******************************************************************************
 *  Trace Masks
 ******************************************************************************/
private static final String TRACE_MASKT  = "XFMTMKBT";
private static final String TRACE_MASKF  = "XFMTMKBF";
private static final String TRACE_MASKD  = "XFMTMKBD";

/****************************************************************************
 * Log info
 ****************************************************************************/
private static FrameworkClassLogInfo _logInfo        =
              new FrameworkClassLogInfo( (byte)3, "FormatHighSpeedBean" );

/****************************************************************************
 * The state for the widgets
 ****************************************************************************/
private String m_sLabelEdit;

/**
 *
 *  Constructor
 */
public FormatHighSpeedBean() {
   // No platform is recorded, so this panel has no platform-specific setup.
   Trace.trace(TRACE_MASKT, "<> FormatHighSpeedBean.constructor() = " + this);
}


public void setLabelEdit( String s ) throws IllegalUserDataException {
  Trace.trace(TRACE_MASKF, "<> FormatHighSpeedBean.setLabelEdit()");
  // The framework stores the label widget through this setter before panelAction reads it back.
  m_sLabelEdit = s;
}

public String getLabelEdit() {
  Trace.trace(TRACE_MASKF, "<> FormatHighSpeedBean.getLabelEdit()");
  return m_sLabelEdit;
}

/**
 *
 *  Obtain the capabilities and standards for this bean.
 *
 *  @return Capabilities
 */
public Capabilities getCapabilities()
{
    Trace.trace( TRACE_MASKF, "<> FormatHighSpeedBean.getCapabilities()");
    // No capabilities are reported; callers always receive null.
    return null;
}

/**
 * Verify changes and determine if they are acceptable.
 */
public void verifyChanges() throws IllegalUserDataException {
   // Every label is accepted, since nothing here throws.
   Trace.trace(TRACE_MASKF, "<> FormatHighSpeedBean.verifyChanges()");
}

 /**
  * Load data into class variables for later use by the user task.
  */
 public void load ()
 {
    Trace.trace(TRACE_MASKF,  "-> FormatHighSpeedBean.load()");
    // An empty label is the starting value until the user types one.
    m_sLabelEdit = "";
    Trace.trace(TRACE_MASKF,  "<- FormatHighSpeedBean.load()");
 }

/**
 *  Save changes to the underlying data.
 */
public void save()
{
   // Nothing is persisted; the label leaves this bean only through the posted request.
   Trace.trace(TRACE_MASKF, "<> FormatHighSpeedBean.save()");
}

/**
 * Handle any action performed in the user task
 *
 * @param event the panel action
 */

public void  panelAction (TaskActionEvent  event)
{
   Trace.trace(TRACE_MASKT,  "-> FormatHighSpeedBean.panelAction(TaskActionEvent) for" + this);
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
     // Storing the elements moves the typed label into this bean, so getLabelEdit returns the
     // user's text rather than the empty string from load.
     utm.storeAllElements();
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
     // The event entry tells the receiver of the request that the memory-key path was chosen.
     request.setData(EVENT, MEMKEY_BUTTON);
     Trace.trace(TRACE_MASKT, "Right before post");
     postTaskletRequest( request );
   }
   else
     {
       // Any other command is only traced; nothing is posted or disposed.
       Trace.trace( TRACE_MASKT, "I don't know this button: " + cmd + "." );
     }
  Trace.trace(TRACE_MASKT,  "<- FormatHighSpeedBean.panelAction(TaskActionEvent).");
}

} // class
