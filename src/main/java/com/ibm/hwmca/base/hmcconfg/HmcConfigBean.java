package com.ibm.hwmca.base.hmcconfg;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 *  This is the Main Bean for this dialog.
 *
 */
public class HmcConfigBean extends PanelBean implements HmcConfigErrorIds
{
   //==========
   // Constants
   //==========

   // trace mask
   private static final String TRACE_MASKT = "HCONCGBT";
   private static final String TRACE_MASKF = "HCONCGBF";
   private static final String TRACE_MASKD = "HCONCGBD";

   // log info
   private static FrameworkClassLogInfo logInfo =
      new FrameworkClassLogInfo( ((byte) 97), "HmcConfgBean");

   // tasklet request data
   public static final String COMMAND_DATA    = "command";
   public static final String BEAN_DATA       = "bean";

   // action command names
   public static final String CANCEL_BUTTON   = "CANCEL";
   public static final String OK_BUTTON       = "OkButton";

   //=====================
   // Variables / Accessors
   //=====================

   // ---System Information---
   private String m_sSystemMachineTypeEdit;
   public String getSystemMachineTypeEdit()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.getSystemMachineTypeEdit()");
      return m_sSystemMachineTypeEdit;
   }
   public void setSystemMachineTypeEdit(String sSystemMachineTypeEdit)
   {
      Trace.trace(TRACE_MASKT, "-> HmcConfigBean.setSystemMachineTypeEdit()");
      // The new value must not be null, because equals is called on it. Writing the same value
      // again leaves dataHasChanged untouched, so the cancel confirmation appears only after a
      // real edit.
      if ( !sSystemMachineTypeEdit.equals(m_sSystemMachineTypeEdit) )
      {
         dataHasChanged = true;
         m_sSystemMachineTypeEdit = sSystemMachineTypeEdit;
      }
      Trace.trace(TRACE_MASKT, "<- HmcConfigBean.setSystemMachineTypeEdit()");
   }

   private String m_sSystemModelEdit;

   public String getSystemModelEdit()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.getSystemModelEdit()");
      return m_sSystemModelEdit;
   }
   public void setSystemModelEdit(String sSystemModelEdit)
   {
      Trace.trace(TRACE_MASKT, "-> HmcConfigBean.setSystemModelEdit()");
      // Same rule as setSystemMachineTypeEdit: the value must be non-null, and the flag is set
      // only on a real change.
      if ( !sSystemModelEdit.equals(m_sSystemModelEdit) )
      {
         dataHasChanged = true;
         m_sSystemModelEdit = sSystemModelEdit;   
      }
      Trace.trace(TRACE_MASKT, "<- HmcConfigBean.setSystemModelEdit()");
   }

   private String m_sSystemSerialEdit;
   public String getSystemSerialEdit()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.getSystemSerialEdit()");
      return m_sSystemSerialEdit;
   }
   public void setSystemSerialEdit(String sSystemSerialEdit)
   {
      Trace.trace(TRACE_MASKT, "-> HmcConfigBean.setSystemSerialEdit()");
      // Same rule as setSystemMachineTypeEdit: the value must be non-null, and the flag is set
      // only on a real change.
      if ( !sSystemSerialEdit.equals(m_sSystemSerialEdit) )
      {
         dataHasChanged = true;
         m_sSystemSerialEdit = sSystemSerialEdit;
      }
      Trace.trace(TRACE_MASKT, "<- HmcConfigBean.setSystemSerialEdit()");
   }

   private String m_sHmcMachineTypeOutput; // Storage for task element
   public String getHmcMachineTypeOutput()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.getHmcMachineTypeOutput()");
      return m_sHmcMachineTypeOutput;
   }
   public void setHmcMachineTypeOutput(String sHmcMachineTypeOutput)
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.setHmcMachineTypeOutput()");
      // Output fields never set dataHasChanged, so filling them does not trigger the cancel
      // confirmation.
      m_sHmcMachineTypeOutput = sHmcMachineTypeOutput;
   }

   private String m_sHmcModelOutput; // Storage for task element
   public String getHmcModelOutput()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.getHmcModelOutput()");
      return m_sHmcModelOutput;
   }
   public void setHmcModelOutput(String sHmcModelOutput)
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.setHmcModelOutput()");
      m_sHmcModelOutput = sHmcModelOutput;
   }

   private String m_sHmcSerialOutput; // Storage for task element
   public String getHmcSerialOutput()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.getHmcSerialOutput()");
      return m_sHmcSerialOutput;
   }
   public void setHmcSerialOutput(String sHmcSerialOutput)
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.setHmcSerialOutput()");
      m_sHmcSerialOutput = sHmcSerialOutput;
   }
   //====================
   // UIBean Interface
   //====================

   /**
    *  Returns the capabilities of the bean. This bean provides no capabilities thus
    this just returns null.
    */
   public Capabilities getCapabilities()
   {
      return null;
   }

   /**
    * For this bean, there is nothing to verify.
    */
   public void verifyChanges()
   {
   }

   /**
    *  Nothing is stored by this bean.
    */
   public void save()
   {
   }

   /**
    * Resets the data changed flag.
    */
   public void load()
   {
      // Clearing the flag makes load the baseline. Only setter calls that change a value after
      // this point mark the data as changed.
      dataHasChanged = false;
   }

   //====================
   // Bean-Specific Methods
   //====================

   // flag used to track whether or not we need to save data
   private transient boolean dataHasChanged;

   // has changed?
   private boolean hasChanged()
   {
      Trace.trace(TRACE_MASKT, "<> HmcConfigBean.hasChanged()");
      return dataHasChanged;
   }

   //=================
   // TaskActionListener Interface
   //=================

   /**
    * Signals that one of the panel's action commands was actuated.
    * 
    */
   public void panelAction( TaskActionEvent evt)
   {
      // ui exception to be thrown later
      IllegalUserDataException uiExc = null;

      // command
      String command = null;

      try
      {
         // user task manager
         UserTaskManager utm = (UserTaskManager)evt.getSource();

         // command
         command = evt.getActionCommand();
         Trace.trace(TRACE_MASKT, "-> HmcConfigBean for command: [" + command + "].");

         // store all elements within the user task manager
         utm.storeAllElements();

         // get bean from user task manager user data objects       
         HmcConfigBean bean = ( HmcConfigBean )utm.getDataObjects()[ 0 ];

         // process cancel button
         if ( command.equals(CANCEL_BUTTON) )
         {
            // trace data change
            Trace.trace(TRACE_MASKF, "HmcConfigBean checking to see if data changed");

            // determine if bean has unsaved changes
            boolean bEndDialog = true;
            // The check uses the bean registered as the first data object, which must be an
            // HmcConfigBean, rather than this instance.
            if ( bean.hasChanged() )
            {
               Trace.trace( TRACE_MASKF, "we think data has changed" );

               // confirm popdown when changes made
               if ( !CommonMsgApp.showDataChangedConfirmation(utm) )
               {
                  // Declining the confirmation keeps the dialog open. No request is posted, and
                  // the exception is raised only after the try block, so the catch below neither
                  // logs it nor disposes the panel.
                  uiExc = new IllegalUserDataException();
                  bEndDialog = false;
               }
            }
            else 
            {
               Trace.trace( TRACE_MASKF, "we do not think data has changed" );
            }

            // end dialog if needed
            if ( bEndDialog )
            {
               // create tasklet request
               PanelTaskletRequest request = new PanelTaskletRequest();
               // Cancel with no changes, or with a confirmed discard, posts only the command.
               request.setData( COMMAND_DATA, command );
               postTaskletRequest( request );
            }
         }

         // process ok button
         else if ( command.equals(OK_BUTTON) )
         {

            // create tasklet request
            Trace.trace(TRACE_MASKF, "posting ok request");
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData( COMMAND_DATA, command );
            // OK posts the data object bean along with the command, so the tasklet receives the
            // edited values.
            request.setData( BEAN_DATA, bean );
            postTaskletRequest( request );

         }

      }
      catch ( Exception exc )
      {
         // Any failure is logged and closes the dialog as cancel would, including an empty data
         // object array or a data object of another type. Commands other than CANCEL and OkButton
         // do nothing.
         Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);

         // log exception
         new FrameworkLog( logInfo, (short) 515, exc ).log();

         // dispose as if cancel actuated
         dispose();

      }

      // throw client exception if thrown
      if ( uiExc != null )
      {
         Trace.trace(TRACE_MASKF, "Throwing new IllegalUserDataException");
         // This is reached only when the user declined to discard changes on cancel.
         throw uiExc;
      }

      Trace.trace(TRACE_MASKT, "<- HmcConfigBean for command: [" + command + "].");

   }
}
