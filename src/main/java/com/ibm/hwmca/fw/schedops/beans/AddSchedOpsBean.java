package com.ibm.hwmca.fw.schedops.beans;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.schedops.DisplayDataNew;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Add a scheduled operation panel. The dialog
 * panel for building scheduled operations.
 *
 */
//-----------------------------------------------------------------
public final class AddSchedOpsBean extends PanelBean implements DataBean {

    private final static String CLASS_NAME     = "[AddSchedOpsBean] ";
    private final static String TRACE_MASKT    = "XTIMxxxT";
    private final static String TRACE_MASKF    = "XTIMxxxF";
    private final static String TRACE_MASKD    = "XTIMxxxD";

    /**
     * Shell constants
     */
    private static final String OBJECT_GROUP     = "SelectOptionsGB";
    private static final String OBJECT_TABLE     = "ObjectTable";
    private static final String OPERATION_TABLE  = "SchedOperOpsTable";
    private static final String OK_BUTTON        = "OKButton";
    private static final String CANCEL           = "CANCEL";

    /**
     * Object table : Use for object data elements
     */
    private ItemDescriptor[]   m_idObjectTable;
    private ColumnDescriptor[] m_cdObjectTableStructure;
    private int[]              m_iObjectTableSelection;

    /**
     * Schedulable operation object data
     */
    private ItemDescriptor[]   m_idSchedOperOpsTable;
    private ColumnDescriptor[] m_cdSchedOperOpsTableStructure;
    private int[]              m_iSchedOperOpsTableSelection;

    /**
     * HMC/Node mode
     */
    private boolean            targetHMC = false;


    /**
     * DisplayData array list
     */
    private ArrayList displayData = new ArrayList();


    /**
     * Current object ID
     */
    private ObjectId currentObjectID = null;


    /**
     * Current Schedulable operation
     */
    private Integer currentSchedulable = null;


    /**
     * Current Schedulable operations
     */
    private ArrayList currentSchedulables = new ArrayList();
           

    /**
     * Primary constructor
     * @param name The user assigned name for this bean. 
     *
     * Serves as the assigned name for this object. This name is used by
     * the framework to identify this bean (via its tasklet).
     */
    //-----------------------------------------------------------------------------------    
    public AddSchedOpsBean(String name, ArrayList displayData, boolean targetHMC) {
     
        Trace.trace(TRACE_MASKT, CLASS_NAME+">> AddSchedOpsBean()");

        setBeanName(name);
        this.targetHMC = targetHMC;
        // dataLock is declared at the end of the class, but its initializer runs before this body,
        // so it is never null here.
        synchronized (dataLock) {
            // The caller's list itself is kept, not a copy, so later changes to it show up in the
            // object table.
            this.displayData = displayData;
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME+"<< AddSchedOpsBean()");

    }

    
    /*****************************************************************************************/



    /**
     * Prepare request as flow occurs : We initialize the Bean here since this is a new
     * UI construct for this session.
     */
    public void prepare() {
     
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> prepare() : BEAN=" + getBeanName());

        //---------------------------------------------------------
        // Initially select the first object row
        //---------------------------------------------------------
        if (getObjectTableRowCount() > 0) {
           	// Selecting row 0 through the setter also fills the operations table and clears any
           	// operation selection. The setter needs load() to have run first.
           	setObjectTableSelection(new int[]{0});
        }//if


        //---------------------------------------------------------------------------
        // If targetHMC is set then populate with the only possible choices i.e. HMC.
        // Hide the initial selection : ObjectGroup radio and ObjectTable list.
        // Also hidden for a single entry for HMC or Node.
        //---------------------------------------------------------------------------
        if (targetHMC || getObjectTableRowCount() == 1) {

            userTaskManager.setShown(getMountPrefix() + OBJECT_GROUP, false); 
            userTaskManager.setShown(getMountPrefix() + OBJECT_TABLE, false); 

        }
        
        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< prepare()");

    }   //prepare
    
    /*****************************************************************************************/
    

    
    /**
     * Handle the requests from the user.
     * 
     * @param inActionEvent The object containing the event that triggered this call
     */
    public void panelAction(TaskActionEvent inActionEvent) {

        Trace.trace(TRACE_MASKT, CLASS_NAME+">> panelAction() : \n" +
                    "\tBean Name     : " + getBeanName()                      + "\n" +
                    "\tCurrentElement: " + inActionEvent.getCurrentElement()  + "\n" +
                    "\tElementName   : " + inActionEvent.getElementName()     + "\n" +
                    "\tActionCommand : " + inActionEvent.getActionCommand());

                      
        //-----------------------------------------------------
        // Prepare request data for tasklet 
        //----------------------------------------------------
        HashMap requestData = null;
        String elementName    = inActionEvent.getElementName();
        String actionCommand  = inActionEvent.getActionCommand();

        //----------------------------------------------
        // Process any action command here 
        //----------------------------------------------
         if (actionCommand.endsWith(OK_BUTTON)) {

            //-------------------------------------------------------
            // Provide synchronization around data access.
            //-------------------------------------------------------
            synchronized (dataLock) {

                // Both must be set before anything is sent. Changing the object clears
                // currentSchedulable, so an operation must be picked again after each object
                // change.
                if (currentObjectID != null && currentSchedulable != null) {
                    
                    requestData = new HashMap();

                    //-------------------------------------------
                    // The objectID of the selected managed object
                    //------------------------------------------
                    requestData.put("OBJECTID", currentObjectID);


                    //-----------------------------------------------
                    // The uniqueID of the selected operation.
                    //----------------------------------------------
                    requestData.put("UNIQUEID", currentSchedulable);


                    Trace.trace(TRACE_MASKF, CLASS_NAME+ "   ObjectID  = " + currentObjectID);
                    Trace.trace(TRACE_MASKF, CLASS_NAME+ "   Operation = " + currentSchedulable);

                }//if


            }//synchronized


            //------------------------------------------------------------------
            // Only send the request when the request data was initialized.
            //------------------------------------------------------------------
            if (requestData != null) {
                // Without an object and an operation selected, OK sends nothing and the panel
                // stays as it is.
                sendTaskletRequest(actionCommand, requestData);
            }


        //----------------------------------------------------------------------
        // Handle the CANCEL button : by sending a null request data.
        //----------------------------------------------------------------------
        } else if (actionCommand.endsWith(CANCEL)) {

            // Cancel sends the action with null data, so the tasklet can only tell it apart by the
            // action name.
            sendTaskletRequest(actionCommand, null);
           
        } //if
        
        Trace.trace(TRACE_MASKT, CLASS_NAME+"<< panelAction()");


    }   //panelAction

    /*********************************************************************************/



    /**
     * Set button states as flow occurs
     */
    public void setButtonStates() {

        // Both arrays must be non-null here; load() starts them empty and the setters replace
        // them.
        int[] objTS  = getObjectTableSelection();
        int[] operTS = getSchedOperOpsTableSelection();
        
        //-------------------------
        // OK button enablement
        //------------------------
        userTaskManager.setEnabled(getMountPrefix() + OK_BUTTON, (objTS.length > 0 && operTS.length > 0));
        
    }   //setButtonStates

    /*********************************************************************************/



    /** 
     * Construct and post a tasklet request.
     * 
     * @param actionName the Name of the action
     * @param actionData the Data of the action.
     */
    private void sendTaskletRequest(String actionName, Object actionData) {
        
        //------------------------------------------------
        // Send a request to the tasklet.
        //------------------------------------------------
        PanelTaskletRequest panelRequest = new PanelTaskletRequest(getBeanName() + '.' + actionName);
        // The request name is the bean name, a dot and the action. For example, bean "B" with
        // action "xOKButton" gives "B.xOKButton".
        panelRequest.setData("SOURCE", getBeanName());
        panelRequest.setData("ACTION", actionName);
        panelRequest.setData("DATA",   actionData);
        postTaskletRequest(panelRequest);
       
    }   //sendTaskletRequest

    /****************************************************************************/


    /**
     * Used to populate object names into the Object Table.
     */
    public int getObjectTableRowCount() {

        int size = 0;
        
        //----------------------------------------
        // Provide synchronized access.
        //----------------------------------------
        synchronized (dataLock) {

            // The row count follows displayData directly, so it changes if the caller's list
            // changes.
            size = displayData.size();

        }

        return size;

    }   //getObjectTableRowCount
    
    /******************************************************************************/

     

    /**
     * Used to populate columns with values for each row in the Object Table.
     */
    public ItemDescriptor[] getObjectTableRowAt(int inRow) {

        //-------------------------------------------------------------
        // Use Lock Object to synchronize access to task data.
        // --------------------------------------------------------------
        DisplayDataNew entry = null;

        synchronized (dataLock) {
                        
                // inRow must be within displayData, or ArrayList.get throws
                // IndexOutOfBoundsException.
                entry = (DisplayDataNew) displayData.get(inRow);
                

        }//synchronized

        
        // The object name is both the shown text and part of the item name, so two objects with
        // the same name get the same item name.
        String name = entry.getObjectName().toString();

        // The field is replaced on every call and only holds the row built last.
        m_idObjectTable = new ItemDescriptor[1];
        m_idObjectTable[0] = new ItemDescriptor(getMountPrefix() + name, name);

        return m_idObjectTable;
        
    }   //getObjectTableRowAt

    /******************************************************************************/
     


    /**
     * Get the selected row id in the ObjectTable.
     */
    public int[] getObjectTableSelection() {

        Trace.trace(TRACE_MASKT, CLASS_NAME+ "<> getObjectTableSelection() : " +
                (m_iObjectTableSelection.length > 0 ? m_iObjectTableSelection[0] : -1));

        // This returns the stored array itself, not a copy.
        return m_iObjectTableSelection;

    }   //getObjectTableSelection

    /*******************************************************************************/


    
    /**
     * Set/Store the selection list for the ObjectTable.
     */
    public void setObjectTableSelection(int[] inSelection) throws IllegalUserDataException {

        // If serialization is in progress then skip all computation.
        if ((UserTaskManager.getTechnologyType().indexOf("Facade") >= 0) &&
        		((PanelModel)userTaskManager).getImplAccess().isSerializationInProgress())
        {
        	// Serialization is in progress 
        	Trace.trace(TRACE_MASKT, CLASS_NAME + "-- Serialization in progress.. skipping this setter");
        	// Nothing is stored, so the object selection, current object and operations list keep
        	// their previous values.
        	return;
        } 


        Trace.trace(TRACE_MASKT, CLASS_NAME+ ">> setObjectTableSelection() : " +
                (inSelection.length > 0 ? inSelection[0] : -1));
        
        // The caller's array is stored as given.
        m_iObjectTableSelection = inSelection;
        
        //-------------------------------------------------
        // Now fill the SchedOperOperTable for selection
        // and lock the data access.
        //-------------------------------------------------
        synchronized (dataLock) {

            // Both are reset first, so an empty selection leaves no current object and an empty
            // operations list.
            currentObjectID = null;
            currentSchedulables = new ArrayList();
            if (inSelection.length > 0) {
            	
            	// Only the first selected index is used. An index outside displayData throws.
            	DisplayDataNew dnew = (DisplayDataNew) displayData.get(inSelection[0]);
                currentObjectID = dnew.getObjectID();
                // The map entries are copied into a list so they can be sorted and addressed by
                // row number. Keys are Integer unique IDs and values are LocalizableText.
                currentSchedulables = new ArrayList( dnew.getSchedulables().entrySet() );

                //-----------------------------------------
                // Sort the combo list
                //-----------------------------------------
                Collections.sort( currentSchedulables, new SortBySchedulable() );

            }
            
        }//synchronized


        //--------------------------------------------------------------
        // Set the operationTable selection to be empty,
        // since we don't want to update currentOperation with a stale 
        // selected row from before. This also ensures that the ok button
        // is guarded by the operation table selection row state.
        //--------------------------------------------------------------
        if (inSelection.length > 0) {

            // Clearing the operation selection also sets currentSchedulable to null, so OK stays
            // disabled and sends nothing until an operation is picked for the new object.
            setSchedOperOpsTableSelection(new int[0]);

        }//if
        
        //--------------------------------------------------
        // Refresh 2 panel controls.
        //--------------------------------------------------
        this.userTaskManager.refreshElement(getMountPrefix() + OBJECT_TABLE);
        // The operations table is refreshed so it redraws from the rebuilt, sorted list.
        this.userTaskManager.refreshElement(getMountPrefix() + OPERATION_TABLE);

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< setObjectTableSelection()");

    }   //setObjectTableSelection


    /**
     * Entries are ordered by their display text using String.compareTo. This is case-sensitive and
     * not locale-aware, so "Z" sorts before "a". Equal texts keep their map order because
     * Collections.sort is stable.
     */
    private static class SortBySchedulable
    implements Comparator
    {

        public int compare( Object o1, Object o2 ) {

            Map.Entry e1 = (Map.Entry) o1;
            Map.Entry e2 = (Map.Entry) o2;

            String s1 = ( (LocalizableText) e1.getValue() ).toString();
            String s2 = ( (LocalizableText) e2.getValue() ).toString();
            return s1.compareTo( s2 );

        }//compare

    }//SortBySchedulable

    /*****************************************************************************************/


    /**
     * Used to populate schedulables into the Schedulable operation table.
     */
    public int getSchedOperOpsTableRowCount() {

        int size = 0;
        
        //----------------------------------------
        // Provide synchronized access.
        //----------------------------------------
        synchronized (dataLock) {

                // This is 0 until an object has been selected.
                size = currentSchedulables.size();

        }

        return size;

    }   //getSchedOperOpsTableRowCount

    /*****************************************************************************************/ 


    /**
     * Used to populate columns with values for each row in the SchedOperOps table.
     */
    public ItemDescriptor[] getSchedOperOpsTableRowAt(int inRow) {

        //-------------------------------------------------------------
        // Use Lock Object to synchronize access to task data.
        // --------------------------------------------------------------

        synchronized (dataLock) {
                        
                // inRow indexes the sorted list, not the order of the original map.
                Map.Entry entry = (Map.Entry) currentSchedulables.get(inRow);
                
                m_idSchedOperOpsTable = new ItemDescriptor[1];
                // The item name is the mount prefix plus " : " and the row number, for example
                // prefix + " : 2" for row 2. Identity is by position, so the same name refers to
                // another operation once the list is rebuilt.
                m_idSchedOperOpsTable[0] = new ItemDescriptor(getMountPrefix() + " : " + inRow,
                                                ((LocalizableText)entry.getValue()).toString());

        }//synchronized

        return m_idSchedOperOpsTable;

    }   //getSchedOperOpsTableRowAt

    /*****************************************************************************************/


    /**
     * Get the selected row id in the SchedOperOpsTable.
     */
    public int[] getSchedOperOpsTableSelection() {

		Trace.trace(TRACE_MASKT, CLASS_NAME+ "<> getSchedOperOpsTableSelection() : " +
				(m_iSchedOperOpsTableSelection.length > 0 ? m_iSchedOperOpsTableSelection[0] : -1));

		return m_iSchedOperOpsTableSelection;

    }   //getSchedOperOpsTableSelection

    /*****************************************************************************************/



    /**
     * Set/Store the selection list for the SchedOperOpsTable.
     */
    public void setSchedOperOpsTableSelection(int[] inSelection) throws IllegalUserDataException {

        // If serialization is in progress then skip all computation.
        if ((UserTaskManager.getTechnologyType().indexOf("Facade") >= 0) &&
        		((PanelModel)userTaskManager).getImplAccess().isSerializationInProgress())
        {
        	// Serialization is in progress 
        	Trace.trace(TRACE_MASKT, CLASS_NAME + "-- Serialization in progress.. skipping this setter");
        	return;
        } 

        Trace.trace(TRACE_MASKT, CLASS_NAME+ ">> setSchedOperOpsTableSelection() : " +
                (inSelection.length > 0 ? inSelection[0] : -1));

        m_iSchedOperOpsTableSelection = inSelection;


        //-------------------------------------------------
        // Determine and store current Schedulable operation.
        // Lock the data access.
        //-------------------------------------------------
        synchronized (dataLock) {
            
            if (inSelection.length > 0) {
                
            	// The row index is resolved against the same sorted list the table was drawn from.
            	// Sorting it elsewhere without redrawing would select the wrong operation.
            	Map.Entry entry = (Map.Entry) currentSchedulables.get(inSelection[0]);

                // This key is the unique ID sent as UNIQUEID when OK is pressed.
                currentSchedulable = (Integer) entry.getKey();

            } else {
                
                // An empty selection makes OK send nothing.
                currentSchedulable   = null;

            }//if
                                            
        }//synchronized


        // Refresh panel control.

        this.userTaskManager.refreshElement(getMountPrefix() + OPERATION_TABLE);

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< setSchedOperOpsTableSelection()");


    }   //setSchedOperOpsTableSelection

    /*****************************************************************************************/


    //-----------------------------------------------------------------
    // DataBean implementation ...
    //-----------------------------------------------------------------
    public void load() {
    
        
        // Every array starts empty rather than null, because the getters and button logic read
        // .length. The column structures are never filled.
        m_idObjectTable = new ItemDescriptor[0];
        m_cdObjectTableStructure = new ColumnDescriptor[0];
        m_iObjectTableSelection = new int[0];

        m_idSchedOperOpsTable = new ItemDescriptor[0];
        m_cdSchedOperOpsTableStructure = new ColumnDescriptor[0];
        m_iSchedOperOpsTableSelection = new int[0];
    
    }//load
     
    /*******************************************************************************/



    /**
     * Save the changes to the task variables.
     */
    public void save() {
        ;
    }   //save
    /*******************************************************************************/



    /**
     * Provide column information for the Object Table.
     */
    public ColumnDescriptor[] getObjectTableRowStructure() {
        return m_cdObjectTableStructure;
    }//getObjectTableRowStructure
     

    public int getObjectTableRowStatus() {
        return 3;
    }

    public void setObjectTableRowAt(int inRow, ItemDescriptor[] inInput)
                                                    throws IllegalUserDataException {
        m_idObjectTable = inInput;
    }   //setObjectTableRowAt

    /*******************************************************************************/

    /**
     * Provide column information for the SchedOperOpsTable.
     */
    public ColumnDescriptor[] getSchedOperOpsTableRowStructure() {
        return m_cdSchedOperOpsTableStructure;
    }//getSchedOperOpsTableRowStructure


    public int getSchedOperOpsTableRowStatus() {
        return 3;
    }

    public void setSchedOperOpsTableRowAt(int inRow, ItemDescriptor[] inInput)
                                                    throws IllegalUserDataException {
        m_idSchedOperOpsTable = inInput;
    }   //setSchedOperOpsTableRowAt

    /*******************************************************************************/

    public Capabilities getCapabilities() {
        return null; 
    }//getCapabilities
    /*******************************************************************************/

    public void verifyChanges() throws IllegalUserDataException {
        ;
    }//verifyChnages
    /*******************************************************************************/



    // Use Lock Object to synchronize access to managed object
    // data.
    private static class Lock implements Serializable
    {
        /**
         * Lock is Serializable, unlike a plain Object, so dataLock can be written out if the bean
         * is serialized.
         */
        public Lock()
        {
            super();
        }//Lock

    }//Lock
    
    /*************************************************************************/


    private Lock dataLock = new Lock();

}   //AddSchedOpsBean
