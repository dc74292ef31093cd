/*
 * Backs a dialog for choosing which removable medium to format. The constructor records which of
 * DVD, diskette and memory key are available. Before display, prepare() hides the choices for
 * absent media, preselects the first present one and disables OkButton when none is present. On
 * OK, panelAction reads the chosen item and posts a tasklet request carrying it; on cancel it
 * disposes the panel. verifyChanges and save do nothing, so no data outlives the dialog.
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

/**
 * This is the Bean for the format media dialog.
 *
 */

public class MediaFormatBean extends PanelBean
   implements DataBean, TaskActionListener, FormatMediaErrorIds, FormatMediaConstants
{
   // Class fields
   private static final String TRACE_MASKT = "XFMTCMBT";
   private static final String TRACE_MASKF = "XFMTCMBF";
   private static final String TRACE_MASKD = "XFMTCMBD";

   private static FrameworkClassLogInfo _logInfo =
                  new FrameworkClassLogInfo( ((byte) 3), "MediaFormatApp");

   // Instance fields
   private String[] m_sMediaFormatChoiceSelection;    // radio button selection

   /**
    * The three availability flags are set only by the constructor and read by load() and
    * prepare(); nothing here changes them later.
    */
   private boolean dvdAvail;
   private boolean disketteAvail;
   private boolean memstickAvail;

   /**
    * Initializes the Bean
    */
   public MediaFormatBean(boolean dvd, boolean disk, boolean memstick)
   {
      Trace.trace(TRACE_MASKT, "-> MediaFormatBean.constructor() = " + this);
      dvdAvail      = dvd;
      disketteAvail = disk;
      memstickAvail = memstick;
      Trace.trace(TRACE_MASKT, "<- MediaFormatBean.constructor()");
   }


   /**
    * Returns the value of the radio button
    */
   public String[] getMediaFormatChoiceSelection()
   {
      Trace.trace(TRACE_MASKF, "<> MediaFormatBean.getMediaFormatChoiceList()");
      return m_sMediaFormatChoiceSelection;
   }
   /**
    * The array reference is kept as given, not copied, and index 0 is the only element panelAction
    * reads.
    */
   public void setMediaFormatChoiceSelection(String sMediaFormatChoiceSelection[]) throws IllegalUserDataException
   {
      Trace.trace(TRACE_MASKF, "<> MediaFormatBean.setFormatChoiceList()");
      m_sMediaFormatChoiceSelection = sMediaFormatChoiceSelection;
   }

   /**
    *  Returns the capabilities of the bean.
    */
   public Capabilities getCapabilities()
   {
      Trace.trace(TRACE_MASKF, "<> MediaFormatBean.getCapabilities()");
      // The bean declares no capabilities to the framework.
      return null;
   }
   /**
    * Ensures changes being made to the bean are valid and do not result in an
    * inconsistent state.
    */
   public void verifyChanges() throws IllegalUserDataException
   {
      Trace.trace(TRACE_MASKF, "<> MediatFormatBean.verifyChanges()");
   }

   /**
    *  Stores changes to the bean data permanently.
    */
   public void save()
   {
      Trace.trace(TRACE_MASKF, "<> MediatFormatBean.save()");
   }

   /**
    * Traces which media are available.
    */
   public void load()
   {
      Trace.trace(TRACE_MASKF, "-> MediaFormatBean.load()");

      Trace.trace(TRACE_MASKF, "dvd available = " + dvdAvail);
      Trace.trace(TRACE_MASKF, "diskette available = " + disketteAvail);
      Trace.trace(TRACE_MASKF, "memory stick available = " + memstickAvail);

      Trace.trace(TRACE_MASKF, "<- MediaFormatBean.load()");
   }
   /**
    *  Called just before the panel is shown and after load( ) has been called to
    *  allow this UIElement to prepare for being shown.
    */

   public void prepare()
   {
      Trace.trace(TRACE_MASKT, "-> MediaFormatBean.prepare()");

      // The element names passed to setShown are the same strings later stored as selection values
      // and posted as the radiobutton data.
      if ( dvdAvail==false ) {
         Trace.trace(TRACE_MASKT, "DVD is not installed set not shown for dvd option.");
         userTaskManager.setShown("DvdItem", false);
      }
      if ( disketteAvail==false ) {
         Trace.trace(TRACE_MASKT, "Diskette is not installed set not shown for diskette option.");
         userTaskManager.setShown("DisketteItem", false);
      }
      if ( memstickAvail==false ) {
         Trace.trace(TRACE_MASKT, "Flash memory stick is not installed set not shown.");
         userTaskManager.setShown("MemoryKeyItem", false);
      }

      /*
       * select the first available media; disable the format button if none is available.
       */
      if ( dvdAvail==true ) {
         // The preference order is DVD, then diskette, then memory key. For example, with
         // dvd=false, diskette=true and memstick=true, the selection becomes {"DisketteItem"}, and
         // the memory key item stays shown but unselected.
         m_sMediaFormatChoiceSelection = new String[1];
         m_sMediaFormatChoiceSelection[0] = "DvdItem";
      } else {
         if ( disketteAvail==true ) {
            m_sMediaFormatChoiceSelection = new String[1];
            m_sMediaFormatChoiceSelection[0] = "DisketteItem";
         } else {
            if ( memstickAvail==true ) {
               m_sMediaFormatChoiceSelection = new String[1];
               m_sMediaFormatChoiceSelection[0] = "MemoryKeyItem";
            } else {
               Trace.trace(TRACE_MASKT, "No selection available disable format button");
               // With no medium present, the selection array is left as it was, which is null if
               // nothing set it, and OK cannot be pressed.
               userTaskManager.setEnabled("OkButton", false);
            }
         }
      }

      Trace.trace(TRACE_MASKT, "<- MediaFormatBean.prepare()");

   }

   /**
    *  Traces the finalization of the bean.
    */
   protected void finalize() throws Throwable
   {
      Trace.trace(TRACE_MASKF, "--bean--in MediaFormatBean finalize of "+this);
      // Chains to the superclass finalizer after tracing so its cleanup still runs.
      super.finalize();
   }

   /**
    * Signals that one of the panel's action commands was actuated.
    */
   public void panelAction(TaskActionEvent event)
   {
      Trace.trace(TRACE_MASKT, "-> MediaFormatBean.panelAction(TaskActionEvent) for"+this);

      // tasklet request
      PanelTaskletRequest request = new PanelTaskletRequest();

      // command
      String cmd = event.getActionCommand();
      Trace.trace(TRACE_MASKF, "Command is " + cmd + ".");

      // Both the framework's cancel command and the panel's own cancel button end the dialog
      // without posting any tasklet request.
      if (cmd.equals("CANCEL") || cmd.equals("CancelButton")) {
         Trace.trace(TRACE_MASKT, "disposing");
         dispose();
      }
      else if (cmd.equals("OkButton")) {
         Trace.trace(TRACE_MASKF, "OK Button depressed");
         // The event source is cast to the user task manager so the panel's element values can be
         // stored before the selection is read.
         UserTaskManager utm = (UserTaskManager)event.getSource();
         utm.storeAllElements();
         utm.storeElement("MediaFormatChoice");
         // The selection is read only after both store calls.
         String sRadio_button[] = getMediaFormatChoiceSelection();
         Trace.trace(TRACE_MASKF, "Radio button = " + sRadio_button[0]);
         // Only index 0 decides the medium. "DisketteItem" and "MemoryKeyItem" are passed through
         // as they are, and any other value, including "DvdItem", is posted as "DvdItem".
         if (sRadio_button[0].equals("DisketteItem")) {
            request.setData("radiobutton","DisketteItem");
         }
         else {
            if (sRadio_button[0].equals("MemoryKeyItem")) {
               request.setData("radiobutton","MemoryKeyItem");
            }
            else {
               request.setData("radiobutton","DvdItem");
            }
         }
         // The "event" key tells the receiver of the request that OK was chosen; the cancel path
         // posts no request, so this is the only event value sent.
         request.setData("event","OkButton");
         Trace.trace(TRACE_MASKT, "Right before post");
         postTaskletRequest(request);
      }
      else {
         // Unrecognised commands are only traced, with no request posted and no dispose.
         Trace.trace(TRACE_MASKT, "I don't know this button: " + cmd + ".");
      }
      Trace.trace(TRACE_MASKT, "<- MediaFormatBean.panelAction(TaskActionEvent).");
   }

}
