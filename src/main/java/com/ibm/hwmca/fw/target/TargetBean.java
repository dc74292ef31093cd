package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This target bean is the data model for the Target Panel.  It receives
 * the target data from a TargetRetriever (such as Targets and
 * Target Actions) and structures them onto the Target Panel.
 * This target bean is interactive as it is both able to receive calls
 * from the panel and to make calls to the panel.  On the panel to Bean
 * interaction, TargetBean implements TaskActionListener and
 * TaskSelectionListener to receive task events.  On the Bean to panel
 * interaction, it uses the UserTaskManager to control the panel elements.
 */
public class TargetBean implements DataBean, 
                                   TaskActionListener,
                                   TaskSelectionListener,
                                   Serializable {

    /** 
     * Identifies trace which is to be enabled when trace of method and 
     * parameter trace is enabled on the system 
     */
    private final static String TRACE_MASKT = "XCMTBENT";

    /** 
     * Identifies trace which is to be enabled when trace of flow is
     * enabled on the system 
     */
    private final static String TRACE_MASKF = "XCMTBENF";

    /** 
     * Identifies trace which is to be enabled when trace of logic details 
     * is enabled on the system 
     */
    private final static String TRACE_MASKD = "XCMTBEND";

    /**
     * Array for storing result of Target retrieve request in serialized form.  The caller
     * of this bean turns the Targets into "table row" like structures which identify the
     * key for the Target (Target:identifier) and the set of columns that are used for
     * this Target.  This represents the actual data.
     */
    private ItemDescriptor[] m_idTargetTable;

    /**
     * Array for storing the column data of each Target row in the table.  Only set
     * when column headers are available; each entry holds the columns for one Target.
     */
    private ItemDescriptor[][] m_idTargetColumns;

    /**
     * Array for storing the structure of the "row entries" stored within the Target 
     * table.  The caller of this bean passes a set of columns that represent that
     * columns that are stored in the table.  This identifies those columns uniquely by
     * an identifier and the associated name.
     */
    private ColumnDescriptor[] m_cdTargetTableStructure;

    /**
     * Array for storing the user selected items in the Target table.  The caller of this
     * bean requests a list of indices that identify the items that are selected in the
     * table.  This represents an array of indices of the items selected.
     */
    private int[] m_iTargetTableSelection;

    /** 
     * User Task Manager used to initialize the Target panel and to recieve 
     * user event callbacks 
     */
    private UserTaskManager utm;
    
    /** TargetRetriever object out of which this bean is created */
    private TargetRetriever retriever;
    
    /** type of target panel */
    private int type;
    
    /** unique identifier of task being used */
    private String taskid;
    
    /** array of targets selected by the user */
    private Target[] selectedTargets = null;
    
    /** indicates if the panel has been disposed */
    private boolean disposed = false;

    /** targets loaded from the target retriever */
    private Target[] targets = null;
    
    /** maps action name to action foreach action */
    private HashMap menuMap = new HashMap();

    /** maps action name to target action listener for action */
    private HashMap actionMap = new HashMap();

    /** maps class id of managed type to the list of action names for any specific action */
    private HashMap typeMap = new HashMap();
    
    /** action selected by user */
    private TargetActionListener targetActionListener = null;
    
    /**
     * constructor which takes in the target retriever from which to get targets
     * @param retriever target retriever
     * @param taskid id of task
     * @param type target panel type
     * @see com.ibm.hwmca.fw.target.TargetRetriever
     */
    public TargetBean(TargetRetriever retriever, String taskid, int type) {
        // Nothing is fetched here. Rows and actions are filled only by load(), and column headers
        // are read lazily by getTargetTableRowStructure().
        this.retriever = retriever;
        this.taskid = taskid;
        this.type = type;
    }
    
    /**
     * Gets the read-only descriptor of the structure of the columns that represent
     * the rows within the table.  The column descriptor identifies a unique identifier
     * for each column and the user-presentable text representing that column.
     * @return array of column headers to be displayed to the user
     */
    public ColumnDescriptor[] getTargetTableRowStructure() {
        // The header descriptors are built once and cached, so later load() calls never rebuild
        // them. If the retriever returns null or no headers, null is returned and the next call
        // asks again. Ids run "ColumnHeader0", "ColumnHeader1", and so on.
        if ( m_cdTargetTableStructure==null ) {
            LocalizableText[] headers = retriever.getColumnHeaders(taskid);
            if ( headers!=null && headers.length>0 ) {
                m_cdTargetTableStructure = new ColumnDescriptor[headers.length];
                for ( int i=0;i<headers.length;i++ ) {
                    m_cdTargetTableStructure[i] = new ColumnDescriptor("ColumnHeader"+i, 
                        headers[i].toString(), false);
                }
            }
        }
        return m_cdTargetTableStructure;
    }

    /**
     * Gets the status of the presentation of the table.  This indicates whether the table
     * is editable (not permissible) or whether it is read-only.
     * @return the status of the presentation of the table
     */
    public int getTargetTableRowStatus() {
        return 3;
    }

    /**
     * Gets the total number of Targets in the table.
     * @return number of Targets in the table
     */
    public int getTargetTableRowCount() {
        // Zero before load() has run, or when the retriever returned no targets.
        int rows;
        if ( m_idTargetTable!=null)
            rows = m_idTargetTable.length;
        else
            rows = 0;
        return rows;
    }

    /**
     * Gets a table row at the specific index specified.  This row contains the set of columns of
     * ItemDescriptors that are used in the presentation of this row of data into the overall
     * table (list).  The row returned represents the complex object that is used to store the
     * key of the Target and the set of columns that are used to identify and label the data.
     * @param index = index at which the row is to be retrieved
     * @return the array of descriptors that identify the row
     */
    public ItemDescriptor[] getTargetTableRowAt(int index) {
        // Without column headers, each row is a single column holding the target name; otherwise
        // it is that target's column array. The index must be within the rows of the last load().
        ItemDescriptor[] rowAt = null;
        if ( m_idTargetColumns==null ) {
            // if we don't have a row, we're going to send a row with a single column from
            // the ItemDescriptor.
            rowAt = new ItemDescriptor[1];
            rowAt[0] = m_idTargetTable[index];
        } else {
            rowAt = m_idTargetColumns[index];
        }
        return rowAt;
    }

    /**
     * Sets a row at a specific index within the table.  This doesn't recalculate sizes, it
     * updates the row from within the table with the new elements.
     * @param index = index within the table at which to update the value.
     * @param items = the columns which represent the data for the key element and the columns
     *        that are used to identify the data.
     * @throws IllegalUserDataException thrown if the data cannot be stored within the table.
     */
    public void setTargetTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
        // Only the first descriptor is kept, and it replaces the name item of that row;
        // m_idTargetColumns is left as it is.
        m_idTargetTable[index] = items[0];
    }

    /**
     * Gets the selection for the table, in terms of the indices of the rows that are
     * selected.
     * @return the array of active selected targets
     */
    public int[] getTargetTableSelection() {
        Trace.trace(TRACE_MASKF, "<> TargetBean.getTargetTableSelection()");
        // Returns the stored array itself. It is null after every load() until the panel sets a
        // selection.
        return m_iTargetTableSelection;
    }
    
    /**
     * sets the selected targets
     * @param selected array of indexes in the target table that represent targets
     *        that are selected.
     */
    public void setTargetTableSelection(int[] selected) throws IllegalUserDataException {
        Trace.trace(TRACE_MASKF, "-> TargetBean.setTargetTableSelection()");
        // Copied, so later changes to the caller's array do not alter the stored selection.
        m_iTargetTableSelection = new int[selected.length];
        for ( int i=0;i<selected.length;i++ )
            m_iTargetTableSelection[i] = selected[i];
        Trace.trace(TRACE_MASKF, "<- TargetBean.setTargetTableSelection()");
    }
    
    /**
     * see if there are any changes in the data.  currently not implemented
     * @throws IllegalUserDataException if data in tasklet is illegal
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * save changes to data back into tasklet.  currently not implemented
     */
    public void save() {
    }

    
    /**
     * get capabilities of Target Panel.  currently not implemented
     */
    public com.ibm.ui.framework.Capabilities getCapabilities() {
        return null;
    }

    /**
     * set the user task manager obtained from the controler
     * @param utm user task manager
     */
    public void setUserTaskManager(UserTaskManager utm) {
        // Must be set before load() on a type 1 panel and before any event arrives, since those
        // paths call utm without a null check.
        this.utm = utm;
    }
    
    /**
     * load the target data
     */
    public void load() {
        Trace.trace(TRACE_MASKF, "-> TargetBean.load()");

        // get targets from backend
        targets = retriever.getTargets(taskid, null);
        if ( targets!=null ) {
            // All arrays share the order of targets: row i has id "Target_i" and maps back to
            // targets[i].
            m_idTargetTable = new ItemDescriptor[targets.length];
            LocalizableText[] headers = retriever.getColumnHeaders(taskid);
            // Headers are fetched again here, independently of the cached structure. The per-row
            // column arrays exist only when headers do.
            if ( headers!=null && headers.length>0 ) {
                m_idTargetColumns = new ItemDescriptor[targets.length][];
            } else {
                m_idTargetColumns = null;
            }
            for ( int i=0;i<targets.length;i++ ) {
                // Newlines in a name become ':' so it stays on one line, e.g. "A\nB" shows as
                // "A:B".
                m_idTargetTable[i] = new ItemDescriptor("Target_"+String.valueOf(i), 
                    targets[i].getName().toString().replace('\n',':'));
                if ( m_idTargetColumns!=null ) {
                    LocalizableText[] colData = targets[i].getColumnData();
                    if ( colData!=null && colData.length>0 ) {
                        m_idTargetColumns[i] = new ItemDescriptor[colData.length];
                        for ( int j=0;j<colData.length;j++ ) {
                            // Ids look like "Target_Column2_0" for row 2, column 0. Newlines in
                            // cell text become spaces.
                            m_idTargetColumns[i][j]=new ItemDescriptor("Target_Column"+String.valueOf(i)+
                            "_"+String.valueOf(j), colData[j].toString().replace('\n', ' '));
                        }
                    } else
                        m_idTargetColumns[i] = new ItemDescriptor[] { m_idTargetTable[i] };
                }
            }
        } else {
            m_idTargetTable = null;
        }
        
        Trace.trace(TRACE_MASKF, "-> TargetBean.load #1");

        // clear out old selection
        m_iTargetTableSelection = null;
        
        // Only panel type 1 has action menus. Other types just toggle OKButton in
        // selectionChanged().
        if ( type==1 ) {
            int selCount=0, genCount=0;
            Trace.trace(TRACE_MASKF, "-> TargetBean.load #2");
            // Generate the list of actions, removing any previously added ones first
            if ( !menuMap.isEmpty() ) {
                Set keyset = menuMap.keySet();
                for ( Iterator i=keyset.iterator();i.hasNext(); ) {
                    utm.removeAction((String)i.next());
                }
            }
            menuMap.clear();
            actionMap.clear();
            typeMap.clear();
            TargetActionListener[] tal = retriever.getActions(taskid);
            Trace.trace(TRACE_MASKF, "-> TargetBean.load #3");
            
            // create separate menu options for the tasks
            selCount = genCount = 0;
            if ( tal!=null ) {
                for ( int i=0; i<tal.length; i++ ) {

                    // put the general actions into a separate menu which doesn't have
                    // any response to the selected, so they will be enabled all the time
                    ClassId[] types = tal[i].getAllowedTypes();
                    String actionName = null;
                    String menuName = null;
                    boolean initEnablement = false;
                    // A null allowed-types array marks a general action: it goes in ActionMenu, is
                    // always enabled and is numbered apart from selected actions. For example,
                    // listeners [general, typed, general] become GeneralAction1, SelectedAction1,
                    // GeneralAction2.
                    if ( types==null ) {
                        genCount++;
                        actionName = "GeneralAction"+String.valueOf(genCount);
                        menuName = "ActionMenu";
                        initEnablement = true;
                    } else {
                        selCount++;
                        actionName = "SelectedAction"+String.valueOf(selCount);
                        menuName = "SelectedMenu";
                        initEnablement = false;
                        
                        // we need to keep track of the actions and the allowed types
                        // we also want to know which actions do what..
                        for ( int j=0; j<types.length; j++ ) {
                            // typeMap maps each class id to every action id allowing it. An action
                            // listing a type twice is added twice.
                            List typeList = (List)(typeMap.get(types[j]));
                            if ( typeList==null ) {
                                typeList = new ArrayList();
                                typeMap.put(types[j], typeList);
                            }
                            typeList.add(actionName);
                        }
                    }
                    // Building the descriptor also registers sub-actions in actionMap and typeMap
                    // under ids such as "SelectedAction1-0".
                    ActionDescriptor ad = buildActionDescriptor(actionName, tal[i]);                   
                    actionMap.put(actionName, tal[i]);
                    menuMap.put(actionName, tal[i]);
                    utm.addAction(menuName, null, ad);
                    // General actions start enabled. Selected actions start disabled until a
                    // matching selection is made.
                    utm.setEnabled(actionName, initEnablement);
                }
            }
            
            Trace.trace(TRACE_MASKF, "-> TargetBean.load #4");

            // if we have processed no general actions.. don't show the action menu.. if we
            // don't have any selected actions, then don't show that menu
            if ( genCount==0 )
                utm.setShown("ActionMenu", false);
            else
                utm.setShown("ActionMenu", true);
            if ( selCount==0 )
                utm.setShown("SelectedMenu", false);
            else {
                utm.setShown("SelectedMenu", true);
                // by default, disable all "selected" action items.. when user makes
                // a selection.. we'll enable as necessary
                if ( !actionMap.isEmpty() ) {
                    Set keyset = actionMap.keySet();
                    for ( Iterator i=keyset.iterator();i.hasNext(); ) {
                        String name = (String)i.next();
                        if ( name.startsWith("SelectedAction") ) {
                            Trace.trace(TRACE_MASKF, "disabling selected menu item ["+name+"]");
                            utm.setEnabled(name, false);
                        }
                    }
                }
            }
        }
        
        Trace.trace(TRACE_MASKF, "<- TargetBean.load()");
    }
    
    /**
     * Builds an action descriptor starting with the root and then including all the subactions, if
     * any.
     * @param actionName name of action to be used as id.
     * @param tal target action listener from which to build action descriptor
     * @return action descriptor generated
     */
    private ActionDescriptor buildActionDescriptor(String actionName, TargetActionListener tal) {
        Trace.trace(TRACE_MASKF, "-> TargetBean.buildActionDescriptor("+
            actionName+","+tal+")");
        ActionDescriptor ad = new ActionDescriptor(actionName, tal.getActionName().toString());
        // check to see if there are any sub-actions for the main action and allow the user
        // to click on those too
        TargetActionListener[] subTal = tal.getSubActions();
        if ( subTal!=null ) {
            ActionDescriptor[] subActions = new ActionDescriptor[subTal.length];
            for ( int j=0; j<subTal.length; j++ ) {
                // A sub-action id is the parent id plus "-" and its index, and it nests with
                // depth, e.g. "SelectedAction1-0-2". Sub-actions are not in menuMap.
                String subActionName = actionName+"-"+String.valueOf(j);
                subActions[j] = buildActionDescriptor(subActionName, subTal[j]);
                actionMap.put(subActionName, subTal[j]);
                ClassId[] types = subTal[j].getAllowedTypes();
                // Sub-actions without allowed types stay out of typeMap but are still in
                // actionMap, so a click on them is still resolved.
                if ( types!=null ) {
                    for ( int i=0; i<types.length; i++ ) {
                        List typeList = (List)(typeMap.get(types[i]));
                        if ( typeList==null ) {
                            typeList = new ArrayList();
                            typeMap.put(types[i], typeList);
                        }
                        typeList.add(subActionName);
                    }
                }
            }
            ad.setSubactions(subActions);
        }
        Trace.trace(TRACE_MASKF, "<- TargetBean.buildActionDescriptor()");
        return ad;
    }
    
    /**
     * Action performed (event from the controls within the table including
     * something like JButton).
     * @param evt contains information about event triggered
     */
    public void actionPerformed(TaskActionEvent evt) {
        Trace.trace(TRACE_MASKF, "-> TargetBean.actionPerformed()");
        String command = evt.getActionCommand();
        Trace.trace(TRACE_MASKF, "command=[" + command + "]");
        // Cancelling releases getTargets() with a null selection and leaves targetActionListener
        // unchanged.
        if ( command.equals("CANCEL") || command.equals("CancelButton") ) {
            utm.dispose();
            selectedTargets = null;
            // selectedTargets is assigned before this block, so the waiter in getTargets() sees it
            // once it reacquires the lock after notifyAll.
            synchronized (this) {
                disposed = true;
                notifyAll();
            }
        } else if ( command.equals("RefreshButton") ) {
            // The panel is refreshed after reloading so the rebuilt rows and menus are shown.
            load();
            utm.refreshAllElements();
        } else if ( command.equals("OKButton") || command.startsWith("GeneralAction") 
                    || command.startsWith("SelectedAction") ) {
            // Panel values are stored back before the selection below is read.
            utm.storeAllElements();
            if ( m_iTargetTableSelection!=null ) {
                selectedTargets = new Target[m_iTargetTableSelection.length];
                for ( int i=0;i<selectedTargets.length;i++ ) {
                    // Selection indexes map into targets from the most recent load().
                    selectedTargets[i] = targets[m_iTargetTableSelection[i]];
                }
            } else {
                selectedTargets = null;
            }
            // For menu commands, the listener is looked up by the command id, which may be a
            // sub-action id. OK clears it, so only targets are returned.
            if ( !command.equals("OKButton") )
                targetActionListener = (TargetActionListener)(actionMap.get(command));
            else
                targetActionListener = null;
            utm.dispose();
            synchronized (this) {
                disposed = true;
                notifyAll();
            }
        } else {
            Trace.trace(TRACE_MASKF, "unknown action [" + command + "]");            
        }
        Trace.trace(TRACE_MASKF, "<- TargetBean.actionPerformed()");
    }

    /**
     * selection changed in UI
     */
    public void selectionChanged(TaskSelectionEvent evt) {
        Trace.trace(TRACE_MASKF, 
            "-> TargetBean.selectionChanged("+evt.getElementName()+")");
        // Per-type action enablement applies only to type 1 panels.
        if ( type==1 ) {
            // if a target was selected.. we need to enable the actions that can be applied to the
            // type of that target (if they are selected items).. if there are no targets selected.. the
            // selected items menu should be disabled 
            if ( "TargetTable".equals(evt.getElementName()) ) {
                int[] selRows = utm.getSelectedRows("TargetTable");
                ClassId[] selectedTypes;
                if ( selRows!=null && selRows.length>0 ) {
                    // generate a list of all of the types for the selected rows
                    HashMap types = new HashMap();
                    for ( int i=0;i<selRows.length;i++ ) {
                        ItemDescriptor[] items = getTargetTableRowAt(selRows[i]);
                        if ( items!=null && items.length>0 )
                            Trace.trace(TRACE_MASKF, "Item: "+items[0].getTitle()+
                                " is currently selected");
                        // Row indexes from the panel index targets directly, so they rely on the
                        // order set in load().
                        ObjectId id = (targets[selRows[i]]).getObjectId();
                        Trace.trace(TRACE_MASKF, "adding type ["+id.getClassId()+
                            " to selected type map");
                        // The map serves as a set of distinct class ids, and its values are
                        // unused. For example, three rows of two classes give two types.
                        types.put(id.getClassId(), null);
                    }
                    selectedTypes = new ClassId[types.size()];
                    Set keyset = types.keySet();
                    int index = 0;
                    for ( Iterator i=keyset.iterator();i.hasNext(); ) {
                        selectedTypes[index] = (ClassId)i.next();
                        index++;
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "No rows currently selected");
                    selectedTypes = new ClassId[0];
                }

                // now we have the list of all of the types for the selected rows.. we need to compare
                // this to the allowed types for the action and the number of allowed types for that
                // action.  If the list of selected types does not match that set of allowed types.. i.e.
                // if they are not all covered.. enablement should be set to false.  Otherwise the item
                // should be enabled.
                if ( !typeMap.isEmpty() && !(actionMap.isEmpty()) ) {
                    Set keyset = actionMap.keySet();
                    for ( Iterator i=keyset.iterator();i.hasNext(); ) {
                        String name = (String)i.next();
                        if ( name.startsWith("SelectedAction") ) {
                            Trace.trace(TRACE_MASKF, 
                                "checking selected menu item ["+name+"]");
                            int validTypeCount=0;
                            for ( int j=0; j<selectedTypes.length; j++ ) {
                                Trace.trace(TRACE_MASKF, 
                                    "checking selected type ["+selectedTypes[j]+"]");
                                TargetActionListener tal = (TargetActionListener)actionMap.get(name);
                                if ( tal!=null ) {
                                    ClassId[] allowedTypes = tal.getAllowedTypes();
                                    for ( int k=0; allowedTypes!=null && k<allowedTypes.length; k++ ) {
                                        Trace.trace(TRACE_MASKF, 
                                            "checking allowed type ["+allowedTypes[k]+"]");
                                        if ( selectedTypes[j].equals(allowedTypes[k]) )
                                            validTypeCount+=1;
                                    }
                                }
                            }
                            if ( selectedTypes.length>0 && validTypeCount==selectedTypes.length ) {
                                Trace.trace(TRACE_MASKF, 
                                    "enabling selected menu item ["+name+"]");
                                utm.setEnabled(name, true);
                            } else {
                                Trace.trace(TRACE_MASKF, 
                                    "disabling selected menu item ["+name+"]");
                                utm.setEnabled(name, false);
                            }
                        }
                    }
                }
            }
            
        } else {
            // On other panel types, OK is enabled only while at least one TargetTable row is
            // selected. An event from any other element disables it.
            boolean enable = false;
            if ( "TargetTable".equals(evt.getElementName()) ) {
                int[] selRows = utm.getSelectedRows("TargetTable");
                if ( selRows!=null && selRows.length>0 )
                    enable = true;
            }
            utm.setEnabled("OKButton", enable);
        }

        Trace.trace(TRACE_MASKF, "<- TargetBean.selectionChanged()");
    }
    
    public Target[] getTargets() {
        Trace.trace(TRACE_MASKF, "-> TargetBean.getTargets()");
        // wait until the panel is disposed before returning the selected targets to the
        // caller
        synchronized ( this ) {
            // Blocks the caller until cancel, OK or an action disposes the panel. Interrupts are
            // ignored and waiting continues. disposed is never reset, so later calls return at
            // once.
            while ( disposed!=true ) {
                try {
                    wait();
                } catch(InterruptedException ie) {
                }
            }
        }
        Trace.trace(TRACE_MASKF, "<- TargetBean.getTargets()");
        // Null after cancel or when nothing was selected.
        return selectedTargets;
    }
    
    /**
     * returns target action listener selected by user from Target Panel
     * @return action selected by user
     */
    public TargetActionListener getTargetActionListener() {
        return targetActionListener;
    }

}
// end of class
