package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>PanelBean</code> for the Attention popup. Each instance holds the
 * <code>ObjectId</code> of the server side managed object, which is sent with every
 * details or delete request posted to the tasklet.
 */
public final class HwMessagesBean extends PanelBean { 

   private static final String TRACE_MASKT = "XEMP001T";     // Tracepoint Flow mask
   private static final String TRACE_MASKF = "XEMP001F";     // Tracepoint Function mask
   private static final String TRACE_MASKD = "XEMP001D";     // Tracepoint Data mask

   private List tableData = new ArrayList();

   private ObjectId moID;

   private Lock tableLock = new Lock();

   // Needed for table related data
   private ActionDescriptor[] m_adContextMenu;
   private ItemDescriptor[] m_idMsgTable;
   private int[] m_iMsgTableSelection;
   private ColumnDescriptor[] m_cdMsgTableStructure;

   private static long unique = 0L;

   /**
    * Constructor.
    * @param moID The <code>ObjectId</code> of the managed object on the server side.
    */
   public HwMessagesBean(ObjectId moID) {

         Trace.trace(TRACE_MASKT, ">> HwMessagesBean() : ID=" + moID);

         // A null id is rejected here, so every details or delete request posted from panelAction
         // carries a managed object id.
         if (moID != null) { 
         this.moID = moID; 
      }
         else {
            throw new IllegalArgumentException("Illegal null value");
         }

      Trace.trace(TRACE_MASKT, "<< HwMessagesBean()");
   }

   /**
    * Installs new data for the table which displays Attention data. The entries must all be
    *    <code>AttentionCoreInfo</code> instances; they are sorted by creation date and the
    *    row selection is cleared.
    * @param newData The data for the table.
    */
   public void refreshTableData(List newData) {

      Trace.trace(TRACE_MASKT, ">> refreshTableData() : BEAN = " + getBeanName() +
            " : COUNT = " + (newData == null ? 0 : newData.size()));
      if (newData == null) { 
         throw new IllegalArgumentException("Illegal null value");
      }

      boolean ok = true;

      // The loop stops at the first entry that is not an AttentionCoreInfo; a null entry also
      // fails. An empty list passes.
      for (Iterator it = newData.iterator();it.hasNext() && ok;) {
         ok = (it.next() instanceof AttentionCoreInfo);
      }

      // The list is checked before the lock is taken, so rejected data leaves the current table
      // untouched.
      if (!ok) { 
         throw new IllegalStateException("Illegal value encountered");
      }

      synchronized (tableLock) {

         // The caller's list is kept and sorted in place, so its order changes, and later changes
         // the caller makes show up in the table.
         tableData = newData;
         Collections.sort(tableData, new SortByDescendingDate());

      } // synchronized tableLock

      // Before a user task manager is attached, only the data is replaced; the selection and the
      // display are left alone.
      if (userTaskManager != null) 
      { 
         // Required to get data displayed

         Trace.trace(TRACE_MASKF, "-----> Clearing row selection...");       // Tracepoint Function
         // Old selection indices point into the previous list and could be past its end. Clearing
         // them keeps the tableData lookups in panelAction within range.
         setMsgTableSelection(new int[0]);
         userTaskManager.refreshElement(getMountPrefix() + "MsgTable");
      }

      Trace.trace(TRACE_MASKT, "<< refreshTableData()");
   }

   /**
    * Prepares the Attention bean for processing by enabling the required push buttons.
    */
   public void prepare() { 

      // This calls userTaskManager directly, so it must only run once the manager is set.
      Trace.trace(TRACE_MASKT, ">> prepare() : BEAN = " + getBeanName());
      String prefix = getMountPrefix();
      userTaskManager.setEnabled(prefix+"DetailsButton", true);
      userTaskManager.setEnabled(prefix+"DeleteButton", true);
      userTaskManager.setEnabled(prefix+"SelectButton", true);
      userTaskManager.setEnabled(prefix+"DeselallButton", true);
      Trace.trace(TRACE_MASKT, "<< prepare()");
   }

   /**
    * Manages the hook which allows tasklet-generated requests to be processed by this
    * <code>PanelBean</code>. A <code>List</code> is taken as the new table data.
    */
   public void update(Object data) {

      Trace.trace(TRACE_MASKT, ">> update() : BEAN = " + getBeanName());

      // Data that is not a List is ignored. A List goes through the checks in refreshTableData, so
      // a List holding other element types throws IllegalStateException.
      if (data instanceof List)
      {
         refreshTableData((List) data);
      }

      Trace.trace(TRACE_MASKT, "<< update()");
   }

   /**
    * Processes user defined actions on the Attention panel. User selections on the push buttons
    * or the details choice are handled here.
    * @param event The <code>TaskActionEvent</code> containing information about the user action.
    */
   public void panelAction(TaskActionEvent event) {

      Trace.trace(TRACE_MASKT, ">> panelAction() : " +
               "\n   Bean Name     : " + getBeanName() +
               "\n   CurrentElement: " + event.getCurrentElement() +
               "\n   ElementName   : " + event.getElementName() +
               "\n   ActionCommand : " + event.getActionCommand());

      String element = event.getElementName();
      AttentionID[] ids = null;
      // This runs before the selection is read below, so the indices used are those stored from
      // the panel.
      userTaskManager.storeAllElements();

      int[] selections = getMsgTableSelection();
      
      // Element names are matched by suffix because they carry the mount prefix.
      if (element.endsWith("DetailsButton") || element.endsWith("DetailsChoice")) 
      {
         // With no rows selected, nothing is posted.
         if (selections.length > 0) 
         {
            ids = new AttentionID[selections.length];

            for (int i = 0; i < ids.length; i++) 
            {
               // Selection indices refer to positions in the sorted tableData. An index of size or
               // more throws IndexOutOfBoundsException.
               ids[i] = ((AttentionCoreInfo) tableData.get(selections[i])).getAttentionID();
            }

            // Both details and delete send the selected AttentionIDs, in selection order, as the
            // action data.
            AttentionRequest ar = new AttentionRequest(AttentionRequest.CLIENT_REQUEST, 
                                                   AttentionRequest.ATTENTION_DETAILS, 
                                                   moID,
                                                   ids);
            postTaskletRequest(ar);
         }
      }
      else if (element.endsWith("DeleteButton")) 
      {
         if (selections.length > 0) 
         {
            ids = new AttentionID[selections.length];

            for (int i = 0; i < ids.length; i++) 
            {
               ids[i] = ((AttentionCoreInfo) tableData.get(selections[i])).getAttentionID();
            }

            AttentionRequest ar = new AttentionRequest(AttentionRequest.CLIENT_REQUEST, 
                                                   AttentionRequest.ATTENTION_DELETE, 
                                                   moID,
                                                   ids);
            postTaskletRequest(ar);
         }
      }
      else if (element.endsWith("SelectButton")) 
      {
         // Set all rows as selected
         int i = 0;
         // Every row index is selected; for example, 4 rows give {0, 1, 2, 3}. An empty table
         // gives an empty selection.
         selections = new int[tableData.size()];
         for (i = 0; i < selections.length; i++) 
         {
            selections[i] = i;
         }
         Trace.trace(TRACE_MASKF, "-----> Selecting all rows...");      // Tracepoint Function
         setMsgTableSelection(selections);
         userTaskManager.refreshElement(getMountPrefix() + "MsgTable");
      }
      else if (element.endsWith("DeselallButton")) 
      {
         // clear all rows selected
         Trace.trace(TRACE_MASKF, "-----> Clearing row selections...");      // Tracepoint Function
         setMsgTableSelection(new int[0]);
         userTaskManager.refreshElement(getMountPrefix() + "MsgTable");
      }
      else if (element.endsWith("CancelButton")) 
      {
         dispose();
      }

      Trace.trace(TRACE_MASKT, "<< panelAction()");
   }

   private void setButtonStates() {
      if (userTaskManager != null) 
      {
      String prefix = getMountPrefix();
         int[] selections = getMsgTableSelection();
      if (selections.length == 0) 
      {
         userTaskManager.setEnabled(prefix + "DeleteButton", false);
         userTaskManager.setEnabled(prefix + "DetailsButton", false);
         userTaskManager.setEnabled(prefix + "DeselallButton", false);
      }
      else 
      {
         userTaskManager.setEnabled(prefix + "DeleteButton", true);
         userTaskManager.setEnabled(prefix + "DetailsButton", true);
         userTaskManager.setEnabled(prefix + "DeselallButton", true);
      }
   
      if ((tableData.size() > 0) && (selections.length < tableData.size())) {
         userTaskManager.setEnabled(prefix + "SelectButton", true);
      }
      else {
         userTaskManager.setEnabled(prefix + "SelectButton", false);
      }
      }
      else {
         Trace.trace(TRACE_MASKF, "   UserTaskManager not available yet..."); 
      }
   }

   /**
    * Gets the number of rows in the Attention table.
    */
   public int getMsgTableRowCount() {

      Trace.trace(TRACE_MASKT, "<> getMsgTableRowCount() : " + tableData.size());
      return tableData.size();
   }

   /**
    * Not for public use. Internal method which builds the date, time and text items
    * of the given row.
    */
   public ItemDescriptor[] getMsgTableRowAt(int row) {

      Trace.trace(TRACE_MASKT, ">> getMsgTableRowAt() : " + row);
      // The row must be in the range 0 to size - 1.
      AttentionCoreInfo data = (AttentionCoreInfo) tableData.get(row);

      DateFormat df = null;
      DateFormat tf = null;
      ClientUserContext uc = null;

      // Without a user context, the default locale and time zone of the JVM are used for both
      // formats.
      try {

         uc = ClientUserContext.getUserContext();
         df = DateFormat.getDateInstance(DateFormat.LONG, uc.getLocale());
         df.setTimeZone(uc.getTimeZone());
         tf = new SimpleDateFormat("HH:mm:ss z", uc.getLocale());
         tf.setTimeZone(uc.getTimeZone());

      }
      catch (NullContextException e) {

         // No user context: fall back to the default locale
         df = DateFormat.getDateInstance(DateFormat.LONG);
         tf = new SimpleDateFormat("HH:mm:ss z");
      }

      // The time column always uses the attention's own time zone, overriding the zone set above.
      // The date column keeps the user's or the default zone, so near midnight the date and time
      // can refer to different days.
      tf.setTimeZone(data.getTimeZone());
      // Item names carry the row number; for example, row 2 gives "Date_ROW2", "Time_ROW2" and
      // "Text_ROW2".
      String prefix = "_ROW" + row;
      // This field is overwritten on every call, so it only holds the last row built.
      m_idMsgTable = new ItemDescriptor[3];
      m_idMsgTable[0] = new ItemDescriptor("Date" + prefix, df.format(data.getCreationDate()));
      m_idMsgTable[1] = new ItemDescriptor("Time" + prefix, tf.format(data.getCreationDate()));
      m_idMsgTable[2] = new ItemDescriptor("Text" + prefix, data.getDescription().toString()); 

      Trace.trace(TRACE_MASKT, "<< getMsgTableRowAt()");
      return m_idMsgTable;
   }

   /**
    * Not for public use. Internal method which stores the items passed as argument
    * as the current row data.
    */
   public void setMsgTableRowAt(int row, ItemDescriptor[] data) { 

      Trace.trace(TRACE_MASKT, ">> setMsgTableRowAt() : " + row + " : " + data);
      m_idMsgTable = data;
      Trace.trace(TRACE_MASKT, "<< setMsgTableRowAt()");
   }

   /**
    * Not for public use. Internal method which sets the selected rows.
    */
   public void setMsgTableSelection(int[] selections) 
   { 
      // The selections must not be null, since their length is read here.
      Trace.trace(TRACE_MASKT, "<> setMsgTableSelection() : " + selections.length);
      m_iMsgTableSelection = selections;
   }

   /**
    * Not for public use. Internal method which returns the selected rows.
    */
   public int[] getMsgTableSelection() { 

      // This relies on load or setMsgTableSelection having set the array first, because its length
      // is read here.
      Trace.trace(TRACE_MASKT, "<> getMsgTableSelection() : " + m_iMsgTableSelection.length);
      return m_iMsgTableSelection;
   }

   /**
    * Initializes the empty context menu, the table row definitions and the empty
    * row selection. The Attentions table has the following columns:
    *    <ul>
    *       <li>Date.</li>
    *       <li>Time.</li>
    *       <li>Description.</li>
    *    </ul>
    */
   public void load() 
   { 
      m_adContextMenu = new ActionDescriptor[] {};

      m_idMsgTable = new ItemDescriptor[] {};
      m_iMsgTableSelection = new int[] {};
      // These three columns must stay in the same order as the three items built for each row in
      // getMsgTableRowAt.
      m_cdMsgTableStructure = new ColumnDescriptor[3];
      m_cdMsgTableStructure[0] = new ColumnDescriptor("DateCol001", "Date", false);
      m_cdMsgTableStructure[1] = new ColumnDescriptor("TimeCol001", "Time", false);
      m_cdMsgTableStructure[2] = new ColumnDescriptor("TextCol001", "Description", false);
   }

   /**
    * Not for public use. This method provides definitions for the Attentions table columns.
    */
   public ColumnDescriptor[] getMsgTableRowStructure() { 
      return m_cdMsgTableStructure; 
   }

   /**
    * Not for public use. This method returns the row status of the table.
    */
   public int getMsgTableRowStatus() { 
      return 3;
   }

   /**
    * Not for public use. This method returns the context menu for the Attention panel.
    */
   public ActionDescriptor[] getContextMenuList() {
      return null;
   }

   /**
    * Not for public use. This method returns the capabilities of the Attention panel.
    */
   public Capabilities getCapabilities() { 
      return null;
   }

   /**
    * Not for public use. 
    */
   public void verifyChanges() {
   } 

  /**
    * Not for public use. 
    */
   public void save() {
   }

   /**
    * The lock is Serializable, so the bean holding it can still be serialized; a plain Object is
    * not Serializable.
    */
   private static class Lock implements Serializable { public Lock() {} }

   /**
    * A class which compares two instances of <code>AttentionCoreInfo</code> objects for the
    * creation date.
    */
   private static class SortByDescendingDate implements Comparator {

      /**
       * Compares two Attention objects against their creation date.
       * @param objectA The first Attention object
       * @param objectB The second Attention object
       */
      public int compare(Object objectA, Object objectB) {

         if ((objectA instanceof AttentionCoreInfo) &&
             (objectB instanceof AttentionCoreInfo)) {
            // This returns B's date compareTo A's date, so Collections.sort places the later
            // creation date first.
            return ((AttentionCoreInfo) objectB).getCreationDate().compareTo(
                   ((AttentionCoreInfo) objectA).getCreationDate());
         }
         else {
            // Mixed or null entries throw ClassCastException. refreshTableData rejects such lists
            // before sorting.
            throw new ClassCastException("Incompatible classes");
         }
      }

      /**
       * Compares one instance of <code>SortByDescendingDate</code> with another.
       *    This class does not have any variable member data so this method
       *    returns <code>true</code> for any instance of this class.
       */
      public boolean equals(Object objectA) {
         // The comparator has no state, so every instance is equal to every other.
         return (objectA instanceof SortByDescendingDate);
      }
   }
}
