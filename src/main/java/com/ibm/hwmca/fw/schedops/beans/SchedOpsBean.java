package com.ibm.hwmca.fw.schedops.beans;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Panel bean for the list of scheduled operations of Customize Scheduled Operations. Each row is
 * the date, time, object and operation of one scheduled operation, as the tasklet gives them (at
 * first and with update). New, Delete and Details post the index of the row selected to the
 * tasklet; Exit closes the panel.
 */
public class SchedOpsBean extends PanelBean implements DataBean
{
   private static final String CLASS_NAME = "[SchedOpsBean] ";
   private static final String TRACE_MASKT = "XTIMxxxT";
   private static final String TRACE_MASKF = "XTIMxxxF";

   // Action commands
   private static final String NEW_BUTTON = "NewButton";
   private static final String DELETE_BUTTON = "DeleteButton";
   private static final String DETAILS_BUTTON = "DetailsButton";
   private static final String EXIT_BUTTON = "ExitButton";

   private static final String TABLE = "SchedOpsTable";

   private String[][] m_sRows;
   private int[] m_iSchedOpsTableSelection;

   /**
    * Constructs the SchedOpsBean object.
    *
    * @param sTaskletName  the name of this bean
    * @param rows          the date, time, object and operation of each scheduled operation
    */
   public SchedOpsBean(String sTaskletName, String[][] rows)
   {
      setBeanName(sTaskletName);
      m_sRows = rows;
   }

   /**
    * New rows from the tasklet; null keeps the rows shown.
    */
   public void update(Object data)
   {
      Trace.trace(TRACE_MASKT, CLASS_NAME + "<> update()");
      if (data != null)
      {
         m_sRows = (String[][]) data;
         m_iSchedOpsTableSelection = new int[0];
      }
      userTaskManager.refreshElement(TABLE);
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
                               "\n   ActionCommand : " + evt.getActionCommand());

      String sActionCommand = evt.getActionCommand();

      if (sActionCommand.endsWith(EXIT_BUTTON))
      {
         dispose();
      }
      else if (sActionCommand.endsWith(NEW_BUTTON))
      {
         sendTaskletRequest(sActionCommand, null);
      }
      else if (sActionCommand.endsWith(DELETE_BUTTON) || sActionCommand.endsWith(DETAILS_BUTTON))
      {
         // Both act on the operation of the row selected; without one nothing is sent.
         if (m_iSchedOpsTableSelection.length > 0)
         {
            sendTaskletRequest(sActionCommand, new Integer(m_iSchedOpsTableSelection[0]));
         }
      }
      else
         Trace.trace(TRACE_MASKF, CLASS_NAME + "\tUnknown event received...");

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
      PanelTaskletRequest ptr = new PanelTaskletRequest(
                                        getBeanName() + '.' + sActionCommand);
      ptr.setData("SOURCE", getBeanName());
      ptr.setData("ACTION", sActionCommand);
      ptr.setData("DATA", objData);

      postTaskletRequest(ptr);
   }

   public int getSchedOpsTableRowCount()
   {
      return m_sRows.length;
   }

   public ItemDescriptor[] getSchedOpsTableRowAt(int index)
   {
      ItemDescriptor[] row = new ItemDescriptor[m_sRows[index].length];
      for (int i = 0; i < row.length; i++)
      {
         row[i] = new ItemDescriptor("ROW " + index + " COL " + i, m_sRows[index][i]);
      }
      return row;
   }

   public void setSchedOpsTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException
   {
   }

   public ColumnDescriptor[] getSchedOpsTableRowStructure()
   {
      return new ColumnDescriptor[0];
   }

   public int getSchedOpsTableRowStatus()
   {
      return 3;
   }

   public int[] getSchedOpsTableSelection()
   {
      return m_iSchedOpsTableSelection;
   }

   public void setSchedOpsTableSelection(int[] selected) throws IllegalUserDataException
   {
      m_iSchedOpsTableSelection = selected;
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
      m_iSchedOpsTableSelection = new int[0];
   }
}
