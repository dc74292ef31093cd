/*
 * Backs a three-column table panel that lists each activation target's partition name, next
 * profile name and last used profile name, and turns the user's Cancel or OK into a request posted
 * to the tasklet. The framework calls load() before display; it reads the targets from the
 * ActivationTaskletData supplied by the constructor or setter and fills a row-by-column grid
 * through setViewProfileTableRowAt. The table getters then serve rows, row count and selection to
 * the panel. panelAction reads the selection from the first data object of the UserTaskManager and
 * posts a show-details request naming the chosen target.
 */
package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The bean assicated with the ViewProfile task.
 * its the select profile dialog.
 */

public class ViewProfileBean extends PanelBean {

  private static final String TRACE_MASKT = "XACTVPBT"; // ExpectionTest mask
  private static final String TRACE_MASKF = "XACTVPBF"; // FunctionalTest mask
  private static final String TRACE_MASKD = "XACTVPBD"; // Debug mask
  /**
   * Key under which the Cancel request carries the raw TaskActionEvent.
   */
  private static final String REQUEST_EVENT = "event";

  // HOLDS THE VIEWPROFILETABLE INFORMATION
  private ItemDescriptor[][] m_idViewProfileTable;
  private ColumnDescriptor[] m_cdViewProfileTableStructure;
  /**
   * Stays null until load or the setter runs; load resets it to an empty array, which panelAction
   * treats as choosing the first row.
   */
  private int[] m_iViewProfileTableSelection;
  
  // All of the objects we were given from the previous execution of tasklet
  private ActivationTaskletData atd;
  

  /**
   * Each row holds exactly this many cells: partition name, next profile, last used profile. The
   * row setter and getter loop over this count, not over an array's length.
   */
  private static final int NUMBER_OF_COLUMNS = 3;

  /**
   * Leaves atd null, so setActivationTaskletData must be called before load or
   * getViewProfileTableRowCount, both of which dereference it.
   */
  public ViewProfileBean() {
      Trace.trace(TRACE_MASKD,"<> ViewProfileBean() constructor");
      this.setBeanName("ViewProfileBean");
  }

  /**
   * Unlike the no-argument constructor, this one does not call setBeanName.
   */
  public ViewProfileBean(ActivationTaskletData atd) {
    Trace.trace(TRACE_MASKD,"<> ViewProfileBean(ActivationTaskletData) constructor");
    Trace.trace(TRACE_MASKD,"  ActivationTaskletData = "+atd);
    this.atd = atd;
  }  
  

  public void setViewProfileTableSelection(int[] index)
                                                 throws IllegalUserDataException {
    m_iViewProfileTableSelection = index;
  }

  public int[] getViewProfileTableSelection() {
    return m_iViewProfileTableSelection;
  }

  /**
   * rowid must lie inside the grid built by load and items must have at least three elements, or
   * an ArrayIndexOutOfBoundsException is thrown. Only the element references are copied into the
   * grid, not the items array itself.
   */
  public void setViewProfileTableRowAt(int rowid, ItemDescriptor[] items)
                                                 throws IllegalUserDataException {
    Trace.trace(TRACE_MASKD,"-> setViewProfileTableRowAt("+items+")");
    Trace.trace(TRACE_MASKD,"Partition    name = " + items[0]);
    Trace.trace(TRACE_MASKD,"Next Profile name = " + items[1]);
    Trace.trace(TRACE_MASKD,"Last Profile name = " + items[2]);
    Trace.trace(TRACE_MASKD,"<- setViewProfileTableRowAt("+items+")");

    for (int i=0; i < NUMBER_OF_COLUMNS; i++) {
      m_idViewProfileTable[rowid][i] = items[i];
    }
  }

  /**
   * Builds a new array on each call, so a caller that changes the returned array does not change
   * the grid.
   */
  public ItemDescriptor[] getViewProfileTableRowAt(int rowid) {
    ItemDescriptor[] id = new ItemDescriptor[NUMBER_OF_COLUMNS];

    for (int i=0; i < NUMBER_OF_COLUMNS; i++) {
      id[i] = m_idViewProfileTable[rowid][i];
    }
    Trace.trace(TRACE_MASKD,"-> getViewProfileTableRowAt("+rowid+") = "+m_idViewProfileTable[rowid]);
    Trace.trace(TRACE_MASKD,"Partition    name = " + id[0]);
    Trace.trace(TRACE_MASKD,"Next Profile name = " + id[1]);
    Trace.trace(TRACE_MASKD,"Last Profile name = " + id[2]);
    Trace.trace(TRACE_MASKD,"<- getViewProfileTableRowAt()");

    return id;
  }

  /**
   * Counts from atd, not from the grid, so it matches the rows stored by load only while atd's
   * target array is unchanged.
   */
  public int getViewProfileTableRowCount() {
    ActivationTaskletTargetData[] attd = atd.getActivationTaskletTargetData();
    Trace.trace(TRACE_MASKD,"Number of lines is "+attd.length);
    return attd.length;
  }


  public int getViewProfileTableRowStatus() {
    return 3;
  }


  public ColumnDescriptor[] getViewProfileTableRowStructure() {
    return m_cdViewProfileTableStructure;
  }


  public Capabilities getCapabilities() {
    return null;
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
  
  public void load() {
    ActivationTaskletTargetData[] attd = atd.getActivationTaskletTargetData();
    Trace.trace(TRACE_MASKD,"Number of lines is "+attd.length);
    int numlines = attd.length;

    // With zero targets the grid is empty and the loop below does not run.
    m_idViewProfileTable = new ItemDescriptor[numlines][NUMBER_OF_COLUMNS];
    // One array is reused for every row; this works because setViewProfileTableRowAt copies its
    // elements into the grid instead of keeping the array.
    ItemDescriptor[] newRow = new ItemDescriptor[NUMBER_OF_COLUMNS];

    for(int i=0;i<numlines;i++) {
      Trace.trace(TRACE_MASKD,"Partition    name["+i+"] = "+attd[i].getName().trim());
      Trace.trace(TRACE_MASKD,"Next Profile name["+i+"] = "+attd[i].getNextProfileName().trim());
      Trace.trace(TRACE_MASKD,"Last Profile name["+i+"] = "+attd[i].getLastUsedProfileName().trim());
      newRow[0] = new ItemDescriptor("NAME"+i,attd[i].getName().trim());
      newRow[1] = new ItemDescriptor("NEXT"+i,attd[i].getNextProfileName().trim());
      String name = attd[i].getLastUsedProfileName().trim();
      // A last profile name that is blank after trimming, such as "   ", becomes "" and is shown
      // as the localized text instead.
      if(name.length() == 0) {
        // the system has not activate YET
        LocalizableText ltName = new LocalizableText("com/ibm/hwmca/base/res/text",
                                               "activate.nolastprof.text");
        name = ltName.toString();
      }
      newRow[2] = new ItemDescriptor("LAST"+i,name);

      setViewProfileTableRowAt(i,newRow);
    }

    Trace.trace(TRACE_MASKD,"Now dump the saved data for debug purposes");
    // Reads each row back through the getter only to trace it; the grid is not changed.
    for(int i=0;i<numlines;i++) {
      newRow = getViewProfileTableRowAt(i);
      Trace.trace(TRACE_MASKD,"Partition    name["+i+"] = "+newRow[0]);
      Trace.trace(TRACE_MASKD,"Next Profile name["+i+"] = "+newRow[1]);
      Trace.trace(TRACE_MASKD,"Last Profile name["+i+"] = "+newRow[2]);
    }

    // Reset on every load, so a reload also clears any earlier selection.
    m_cdViewProfileTableStructure = new ColumnDescriptor[0];
    m_iViewProfileTableSelection = new int[0];
    return;
  }

  public void save() {
    return;
  }
  /**
   * Method called by the platform when the USER acts on the panel
   * (Cancel or OK); the matching request is posted to the
   * PanelTasklet.
   * @param tae The task action event
   */
  public void panelAction(TaskActionEvent tae) {
    Trace.trace(TRACE_MASKF," -> panelAction()");
    try {
      String command = tae.getActionCommand();
      
      Trace.trace(TRACE_MASKF,"panel action = "+command);
      Trace.trace(TRACE_MASKF,"THIS = "+this);
      
      // On the first action the event source is cast to UserTaskManager and cached in the
      // inherited field for later calls.
      if(userTaskManager == null) {
        userTaskManager = (UserTaskManager)tae.getSource();
        Trace.trace(TRACE_MASKF,"userTaskManager = "+userTaskManager);
      }
      
      // The bean used for selection, activation data and posting is the manager's first data
      // object, which may be a different instance from this; Cancel posts through this instead.
      ViewProfileBean bean = (ViewProfileBean)userTaskManager.getDataObjects()[0];
      userTaskManager.storeAllElements();

      // Cancel needs an exact match, while OK is matched by suffix, so any command ending in
      // "OkButton" takes the second branch.
      if (command.equals("CANCEL")) {
        Trace.trace(TRACE_MASKF,"Cancel");

        // Inform the PanelTasklet to do the cancel
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData(REQUEST_EVENT, tae);
        // The key is shared with ConfirmActivateBean; the value is this class's full name.
        request.setData(ConfirmActivateBean.BEAN_NAME, this.getClass().getName());
        postTaskletRequest(request);
      }
      else if (command.endsWith("OkButton")) {
        Trace.trace(TRACE_MASKF,"SHOW DETAILS - the user double-clicked");
        int [] selection = bean.getViewProfileTableSelection();
        Trace.trace(TRACE_MASKF,"selection = "+selection);
        Trace.trace(TRACE_MASKF,"Number of selections = "+selection.length);
        
        // Only the first selected index is used: a selection of {2, 0} shows details for the third
        // target. An empty selection falls back to row 0.
        if(selection.length == 0) {
          // The USER did not select anything; we will default to use the first
          Trace.trace(TRACE_MASKF,"Default selection to first item");
          selection = new int[1];
          selection[0] = 0;
        }
        
        // Get the activation data of the panel's bean
        ActivationTaskletData atdSelected = bean.getActivationTaskletData();
        Trace.trace(TRACE_MASKF,"atdSelected = "+atdSelected);

        ActivationTaskletTargetData[] attd =
           atdSelected.getActivationTaskletTargetData();
        Trace.trace(TRACE_MASKF,"attd = "+attd);
        Trace.trace(TRACE_MASKF,"Targets to look thru = "+attd.length);
        // With zero targets this index fails; the exception is caught below and no request is
        // posted.
        atdSelected.setShowDetailsFor(attd[selection[0]]);
        
        // Inform the PanelTasklet to show the details
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Command 3 is the same show-details code that ConfirmActivateBean sets for its Details
        // action.
        atdSelected.setCommand(3);
        request.setData("Key A",atdSelected);
        request.setData(ConfirmActivateBean.BEAN_NAME, this.getClass().getName());        
        
        bean.postTaskletRequest(request);        
      }
    } catch (Exception e) {
      // Any failure in handling the action is traced and logged under message number 18176, and it
      // is not rethrown to the platform.
      Trace.trace(TRACE_MASKF,"exception is "+e);
      new FrameworkLog(ActivateErrorIDs.LOGINFO,
        (short) 18176,e).log();
    }  
    Trace.trace(TRACE_MASKF," <- panelAction()");
  }

} // end of ViewProfileBean
