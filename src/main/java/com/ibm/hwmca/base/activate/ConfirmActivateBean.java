package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The bean assicated with the ConfirmActivate task.It prompts the USER
 * to state whether or not they want to perform the activation.
 */

public class ConfirmActivateBean extends PanelBean  {

  /**
   * Class constants
   */
  private static final String TRACE_MASKT = "XACTCABT"; // ExpectionTest mask
  private static final String TRACE_MASKF = "XACTCABF"; // FunctionalTest mask
  private static final String TRACE_MASKD = "XACTCABD"; // Debug mask
  private static final String REQUEST_EVENT = "event";  

  /**
   * Bean name
   */
  static final String BEAN_NAME = "beanname";

  // HOLDS THE INFORMATION FOR THE ACTIVATE OBJECTS TABLE
  private ItemDescriptor[] m_idActivateObjTable;
  private ColumnDescriptor[] m_cdActivateObjTableStructure;
  private int[] m_iActivateObjTableSelection;
  private ActionDescriptor[] m_adContextMenu;
  private static final int NUMBER_OF_COLUMNS = 3;

  private boolean _highlight = false;
  
  // All of the objects we were given from the previous execution of tasklet
  private ActivationTaskletData atd;

  /**
   * MISSION:    Create a new ConfirmActivateBean Instance
   *
   */

  public ConfirmActivateBean(){
    Trace.trace(TRACE_MASKD,"<> ConfirmActivateBean() constructor");
    this.setBeanName("ConfirmActivateBean");  
  }

  /**
   * MISSION:    Create a new ConfirmActivate Bean that knows about the
   *             Partitions objects being used to activate and the
   *             Profiles.
   *
   * <br>ATD_IN: atd - Activation Tasklet Data
   * 
   */
  public ConfirmActivateBean(ActivationTaskletData atd) {
    Trace.trace(TRACE_MASKD,"<> ConfirmActivateBean(ActivationTaskletData) constructor");
    Trace.trace(TRACE_MASKD,"  ActivationTaskletData = "+atd);
    this.atd = atd;
  }
  
  /**
   * MISSION:    Produces a status-code describing the status of the
   *             users data / selection.
   * 
   * <br>RETURN: status code of the user entered data / selection
   */
  public int getActivateObjTableRowStatus() {
     
     return 3;
  }

  /**
   * MISSION:    Produces an integer representing the total number of
   *             rows in the ActivateObjTable data structure
   *
   */
  public int getActivateObjTableRowCount() {
     // The table is stored flat, so rows are its length divided by NUMBER_OF_COLUMNS. For example,
     // 4 targets give 12 entries and 4 rows. Before load() the table is null and this call throws.
     return m_idActivateObjTable.length /NUMBER_OF_COLUMNS;
  }

  /**
   * MISSION:    Return an array of ItemDescriptor elements for a particular
   *             row.
   * ROWID_IN:   The index of the desired row.
   * <br>RETURN: ItemDescriptor[] of row information
   * 
   * @see ItemDescriptor
   */
  public ItemDescriptor[] getActivateObjTableRowAt(int rowid) {
     ItemDescriptor[] cols = new ItemDescriptor[NUMBER_OF_COLUMNS];
     //  The bean received an array of complete table data; and will
     //  return just one row at a time, extracting from the input data
     //  at the rowid offset.
     for (int i=0; i < NUMBER_OF_COLUMNS; i++) {
       // Row-major layout: row 2, column 1 is at index 2*3+1 = 7.
       cols[i] = m_idActivateObjTable[rowid * NUMBER_OF_COLUMNS + i];
     }
     Trace.trace(TRACE_MASKD,"<> getActivateObjTableRowAt(" + rowid + ")");
     return cols;
  }


  /**
   * MISSION:    Accept an array of ItemDescriptor elements for a
   *             particular row
   *
   * <br>ROWID_IN:  The index of the desired row.
   * <br>ITEMS_IN:  An array of ItemDescriptor[].
   *
   * @see ItemDescriptor
   */
  public void setActivateObjTableRowAt(int rowid, ItemDescriptor[] items)
                                      throws IllegalUserDataException {
     for (int i=0; i < items.length; i++) {
       Trace.trace(TRACE_MASKD," item is "+items[i]); 
       Trace.trace(TRACE_MASKD," item.title is "+items[i].getTitle()); 
       Trace.trace(TRACE_MASKD," item.name is "+items[i].getName()); 
       if (items[i].getUserObject() != null) {
         // The user object is cast to String for tracing, so a non-String user object throws
         // ClassCastException here.
         Trace.trace(TRACE_MASKD," item.contents is "+(String) items[i].getUserObject()); 
       }
       // Writes items.length slots starting at rowid*NUMBER_OF_COLUMNS. A row of exactly
       // NUMBER_OF_COLUMNS items fills only its own slots.
       m_idActivateObjTable[rowid * NUMBER_OF_COLUMNS + i] = items[i];
     }
     Trace.trace(TRACE_MASKD,"<> setActivateObjTableRowAt(" + rowid + ", " +
                 items.length + " column's data)");  
  }


  /**
   * MISSION:    Return an array of integer indexes that specify the
   *             current rows selected in the controls GUI table for all
   *             of the frame data (selection is specified by the USER)
   * <br>RETURN: integer array of indices into the current table
   */
  public int[] getActivateObjTableSelection() {
    Trace.trace(TRACE_MASKD,"<> getActivateObjTableSelection()");
    return m_iActivateObjTableSelection;
  }


  /**
   * MISSION:    Provide an array of integer indices representing
   *             desired selections to make in the controls GUI
   *
   * <br>INDEX_IN:  integer array of indices into the current table
   */
  public void setActivateObjTableSelection (int [] index)
                                        throws IllegalUserDataException {
    if (index != null) {
      Trace.trace(TRACE_MASKD,"<> setActivateObjTableSelection(" +
                  index.length + " selections)");
    } else {
      Trace.trace(TRACE_MASKD,"<> setActivateObjTableSelection(null)");
    }
    m_iActivateObjTableSelection  =  index;
  }


  /**
   * MISSION:   Provide an array of the actions that relate to the
   *            context menu of the controls (Appearently)
   *
   * <br>RC_OUT:   An array of ActionDescriptor elements
   * 
   * @see ActionDescriptor
   */
  public ActionDescriptor[] getContextMenuList() {
	    return m_adContextMenu;
  }


  public void verifyChanges() throws IllegalUserDataException {
    return;  
  } 
  /**
   * MISSION: Return ActivationTaskletData object.
   */
  public ActivationTaskletData getActivationTaskletData() {
    return atd;
  }

  public void setActivationTaskletData(ActivationTaskletData atd) {
    this.atd = atd;
  }
  
  /**
   * MISSION: Called by the FrameworkService to allow the bean an
   *          opportunity to save the beans data.
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#save()
   * @see com.ibm.hwmca.fw.tasklet.PanelTasklet
   */
  public void save() {
    return;  
  } // end of save()

  /**
   * MISSION: This method is called by the FrameworkService to allow a
   *          Bean the opportunity to populate data structures used by
   *          the Bean methods prior to the panel being displayed.
   *
   *          This Bean's data comes from the ActivationTaskletData
   *          given to it.
   *
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#load()
   * @see com.ibm.hwmca.fw.tasklet.PanelTasklet
   */
  public void load() {
   // atd must be set first, either by the one-argument constructor or by setActivationTaskletData.
   // The no-argument constructor leaves it null.
   ActivationTaskletTargetData[] attd = atd.getActivationTaskletTargetData();
   Trace.trace(TRACE_MASKD,"Number of lines is "+attd.length);
   int numlines = attd.length;
   
   m_idActivateObjTable = new ItemDescriptor[numlines * NUMBER_OF_COLUMNS];
   // One row array is reused for every target. This works because setActivateObjTableRowAt copies
   // the element references into the table, and each element is a new ItemDescriptor.
   ItemDescriptor[] newRow = new ItemDescriptor[NUMBER_OF_COLUMNS];
   // Reset on every load so a flag raised by an earlier load does not carry over.
   _highlight = false;
   for(int i=0; i<numlines; i++) {
     // Item names get the row index appended, keeping them distinct per row, e.g. NAME0, NEXT0,
     // LAST0.
     newRow[0] = new ItemDescriptor("NAME"+i,attd[i].getName().trim());
     newRow[1] = new ItemDescriptor("NEXT"+i,attd[i].getNextProfileName().trim());
     String name = attd[i].getLastUsedProfileName().trim();
     // An empty (or all-blank) last-used profile name is replaced by localized text for display.
     if(name.length() == 0) {
       // the system has not activate YET
       LocalizableText ltName = new LocalizableText("com/ibm/hwmca/base/res/text",
                                              "activate.nolastprof.text");
       name = ltName.toString();
     }
     newRow[2] = new ItemDescriptor("LAST"+i,name);

     if (attd[i].getHighlightConfirmation()) {
       // The flag is only ever set, never cleared, in the loop, so one target asking for
       // highlighting is enough.
       _highlight=true;  
     }
     
     setActivateObjTableRowAt(i,newRow);
   }
   if(_highlight) Trace.trace(TRACE_MASKD,"Highlight flag = TRUE");
   else Trace.trace(TRACE_MASKD,"Highlight flag = FALSE");
   
   // Empty arrays rather than null, so the getters return something iterable after load.
   m_cdActivateObjTableStructure = new ColumnDescriptor[0];
   m_iActivateObjTableSelection = new int[0];
   m_adContextMenu = new ActionDescriptor[0];
 } // end of load()

  /**
   * Method called by the platform when the USER acts on the panel
   * (Cancel, Yes, No or Details); the matching request is posted
   * to the PanelTasklet.
   * @param tae The task action event
   */
  public void panelAction(TaskActionEvent tae) {
    Trace.trace(TRACE_MASKF," -> panelAction()");
    try {
      String command = tae.getActionCommand();
      Trace.trace(TRACE_MASKF,"panel action = "+command);
      Trace.trace(TRACE_MASKF,"THIS = "+this);
      // The task manager is taken lazily from the first event's source and kept for later events.
      if(userTaskManager == null) {
        userTaskManager = (UserTaskManager)tae.getSource();
        Trace.trace(TRACE_MASKF,"userTaskManager = "+userTaskManager);
      }
      
      // The first data object is taken to be this panel's bean. If it is of another type, the cast
      // throws and the catch below logs it.
      ConfirmActivateBean bean = (ConfirmActivateBean)userTaskManager.getDataObjects()[0];
      // Runs before the command is examined, so it happens for every command, including cancel.
      userTaskManager.storeAllElements(); 
      
      // Only CANCEL is matched exactly; the other commands are matched by suffix.
      if (command.equals("CANCEL")) {
        Trace.trace(TRACE_MASKF,"Cancel");

        // Inform the PanelTasklet to do the cancel
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData(REQUEST_EVENT, tae);
        request.setData(BEAN_NAME, this.getClass().getName());       

        this.postTaskletRequest(request);
      }
      else if(command.endsWith("YesButton")) {
        Trace.trace(TRACE_MASKF,"YES - do the activation");

        // Inform the PanelTasklet to do the "Yes" action
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Command 1 is set for Yes, 2 for No and 3 for Details. Each is posted under the key "Key
        // A" with the bean class name.
        atd.setCommand(1);        
        request.setData("Key A",atd);
        request.setData(BEAN_NAME, this.getClass().getName());

        bean.postTaskletRequest(request);         
      }
      else if(command.endsWith("NoButton")) {
        Trace.trace(TRACE_MASKF,"NO - do NOT do the activation");
        
        // Inform the PanelTasklet to do the "No" action
        PanelTaskletRequest request = new PanelTaskletRequest();
        atd.setCommand(2);        
        request.setData("Key A",atd);
        request.setData(BEAN_NAME, this.getClass().getName());        
        postTaskletRequest(request);        
      }
      else if(command.endsWith("DetailsItem")) {
        Trace.trace(TRACE_MASKF,"SHOW DETAILS ");
        
        // Get the activation data of the panel's bean
        ActivationTaskletData atdSelected = bean.getActivationTaskletData();
        Trace.trace(TRACE_MASKF,"atdSelected = "+atdSelected);

        // Inform the PanelTasklet to show the details
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Details uses the data of the bean from the task manager, not this instance's atd.
        atdSelected.setCommand(3);
        request.setData("Key A",atdSelected);
        request.setData(BEAN_NAME, this.getClass().getName());        
        
        bean.postTaskletRequest(request);        
      } 
    } catch (Exception e) {
      Trace.trace(TRACE_MASKF,"exception is "+e);
      new FrameworkLog(ActivateErrorIDs.LOGINFO,
        (short) 18176,e).log(); 
    }
    Trace.trace(TRACE_MASKF," <- panelAction()");
  }

} // EOF -- ConfirmActivateBean
