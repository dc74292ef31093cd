package com.ibm.hwmca.fw.schedops.beans;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for the set-up panel with Save and Cancel. It holds no field values of its own.
 */
public class SetUpSchedOpsBean extends PanelBean implements DataBean
{
   private static final String CLASS_NAME = "[SetUpSchedOpsBean] ";
   private static final String TRACE_MASKT = "XTIMxxxT";
   private static final String TRACE_MASKF = "XTIMxxxF";
   private static final String TRACE_MASKD = "XTIMxxxD";

   // Action commands
   private static final String SAVE_BUTTON = "SaveButton";
   private static final String CANCEL = "CANCEL";

   /**
    * Constructs the SetUpSchedOpsBean object.
    *
    * @param sTaskletName  the name of this bean
    */
   public SetUpSchedOpsBean(String sTaskletName)
   {
      // Associate this bean with the given name
      setBeanName(sTaskletName);
   }

   /**
    * Invoked whenever an action occurs on the panel (e.g., a button is
    * pushed)
    *
    * @param evt  the task action event
    */
   public void panelAction(TaskActionEvent evt)
   {
      Trace.trace(TRACE_MASKT, CLASS_NAME + ">> panelAction() : " +
                               "\n   Bean Name     : " + getBeanName() +
                               "\n   CurrentElement: " + evt.getCurrentElement() +
                               "\n   ElementName   : " + evt.getElementName() +
                               "\n   ActionCommand : " + evt.getActionCommand());

      String sElementName = evt.getElementName();
      String sActionCommand = evt.getActionCommand();

      // Save first stores all panel elements. Any exception is traced and abandons the save, so
      // neither the parent nor the tasklet is told.
      if (sActionCommand.endsWith(SAVE_BUTTON))
      {
         boolean isVerified = true;

         try
         {
            userTaskManager.storeAllElements();
         }
         catch (Exception e)
         {
            Trace.trace(TRACE_MASKF, e);
            isVerified = false;
         }

         if (isVerified)
         {
            // The parent gets a new event carrying the plain SAVE_BUTTON command rather than the
            // received, possibly prefixed, command. The tasklet request is sent only after the
            // parent has been notified.
            TaskActionEvent taeNew = new TaskActionEvent(getUserTaskManager(),
                                                         getBeanName(),
                                                         SAVE_BUTTON);

            // Forward the event to the parent bean
            postParentalAction(taeNew, this);

            // Invoke sendTaskletRequest
            sendTaskletRequest(sActionCommand, null);
         }
      }
      else if (sActionCommand.endsWith(CANCEL))
      {
         // Cancel skips storing the elements. Any other command is ignored without a trace.
         sendTaskletRequest(sActionCommand, null);
      }

      Trace.trace(TRACE_MASKT, "<< panelAction()");
   }

   /**
    * Sends a request to the tasklet.
    *
    * @param sActionCommand   the action command
    * @param objData          the data to send with the request
    */
   private void sendTaskletRequest(String sActionCommand, Object objData)
   {
      // Create a new request named after the bean and the action
      PanelTaskletRequest ptr = new PanelTaskletRequest(
                                        getBeanName() + '.' + sActionCommand);
      // The request name joins bean name and command with a dot, e.g. "SetUp" and "SaveButton"
      // give "SetUp.SaveButton". DATA is null for every caller in this class.
      ptr.setData("SOURCE", getBeanName());
      ptr.setData("ACTION", sActionCommand);
      ptr.setData("DATA", objData);

      // "Post" the request
      postTaskletRequest(ptr);
   }

   public Capabilities getCapabilities()
   {
      return null;
   }

   public void verifyChanges() throws IllegalUserDataException
   {
   }

   public void save()
   {
   }

   public void load()
   {
   }
}
