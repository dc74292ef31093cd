/*
 * Backs a two-column user table (user id and description) built from a list of UserAttributes, and
 * turns the panel's menu actions into tasklet requests. fillUsers rebuilds the table from
 * _systemUsers and is run by setUTM (through prepare) and by update when a new list arrives.
 * Because fillUsers calls _utm.refreshElement, a task manager must be set before it runs. The
 * table is held as one flat array with row i at items 2i and 2i+1. panelAction reads the first
 * selected index and posts it with the action name, and asks isRemoveable for confirmation before
 * posting a remove.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.NodeDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;

public class AddUserBean extends PanelBean implements UserProfErrorIds{
  /**
   * Flat item store, two entries per row; its length is always twice the row count after
   * fillUsers.
   */
  private ItemDescriptor[]   m_idUserTable;
  private ColumnDescriptor[] m_cdUserTableStructure;
  private int[]              m_iUserTableSelection;
  private String[]   userids;
  private String[]   descriptions;
  UserTaskManager _utm;
    /**
     * Holds UserAttributes whose positions match table rows, so a selected row index is also an
     * index into this list.
     */
    List _systemUsers = new ArrayList();
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
      (byte) 85, "com.ibm.hwmca.base.userprof.AddUserBean");
    private static final String TRACE_MASKF = "USRAUBSF";
    private static final String TRACE_MASKT = "USRAUBST";
    private static final String TRACE_MASKD = "USRAUBSD";
    /**
     * @param myUsers
     */
    public AddUserBean(List myUsers)
    {
        super();
        Trace.trace(TRACE_MASKT,"-> AddUserBean(list) ");
        // The table is not filled here; that waits for setUTM or update.
        this._systemUsers = myUsers;
    }
    public void update( Object updatedObjects)
    {
       
        Trace.trace(TRACE_MASKT,"-> AddUserBean.update(object) ");      
       _systemUsers = (List)updatedObjects;
       fillUsers();
    }
    public AddUserBean(){}
    public ColumnDescriptor[] getUserTableRowStructure()
      {
        return m_cdUserTableStructure;
      }
      public int getUserTableRowStatus()
      {
        return 3;
      }
      public int getUserTableRowCount()
      {
            
        int retCount = 0;
        // each row holds two items: user id and description
        if (m_idUserTable != null)
        {
          // For example, 6 items give 3 rows.
          retCount = (m_idUserTable.length/2);
        }
        return retCount;
      } 
      public ItemDescriptor[] getUserTableRowAt(int index)
      {
            
        ItemDescriptor[] rowAt = new ItemDescriptor[2];
        rowAt[0] = new ItemDescriptor();
        rowAt[1] = new ItemDescriptor();
        // Row 2, for instance, reads items 4 and 5; the two fresh descriptors above are replaced
        // by the stored ones.
        rowAt[0] = m_idUserTable[index*2];
        rowAt[1] = m_idUserTable[(index*2)+1];
      
        return rowAt;
      }
      public void setUserTableRowAt(int index, ItemDescriptor[] items)
          throws IllegalUserDataException
      {
            
        // Writes into the existing array, so the array must already be sized by fillUsers to hold
        // index*2+1.
        m_idUserTable[index*2] = items[0];
        m_idUserTable[(index*2)+1] = items[1];
            
      }
      public int[] getUserTableSelection()
      {       
        return m_iUserTableSelection;
      }
      public void setUserTableSelection(int[] selected) 
                 throws IllegalUserDataException
      {
        int selectValue = 0;        
        if ( selected != null){
          for (int i =0; i<selected.length;i++){            
            selectValue =  selected[i]; 
          }          
        } 
        else {
          System.out.println("nothing selected ");
          m_iUserTableSelection = new int[0];
          return;
        }
        // Copies the caller's indices into a new array rather than keeping the caller's array.
        m_iUserTableSelection = new int[selected.length];
        for (int i =0; i<selected.length;i++){
          m_iUserTableSelection[i] = selected[i];
          selectValue =  selected[i];
        }
      }
    
      public Capabilities getCapabilities()
      {
        return null;
      }
    
      public void verifyChanges() throws IllegalUserDataException
      {
        
      }
    
      public void save(){}
      public void setUTM(UserTaskManager utm)
      {
        _utm = utm;
        fillUsers();
        
      }
      public UserTaskManager getUTM(){
        return _utm;
      }
      public void prepare()
      {
        // Uses the task manager inherited from the panel base, which also triggers the first table
        // fill.
        setUTM(userTaskManager);
        
      }
      
      public void load()
      {
        Trace.trace(TRACE_MASKT,"-> AddUserBean.load() ");      
        // Starts with empty table, columns and selection until fillUsers replaces them.
        m_idUserTable = new ItemDescriptor[0];
        m_cdUserTableStructure = new ColumnDescriptor[0];
        m_iUserTableSelection = new int[0];
                
      }
      public void fillUsers()
      {
        Trace.trace(TRACE_MASKT,"-> AddUserBean.fillUsers() ");      
        int  i = 0;
        int tableSize = 0;
        
        tableSize = _systemUsers.size(); 
        
        // Sized at two descriptors per user, so 3 users give 6 slots.
        m_idUserTable = new ItemDescriptor[tableSize*2];
        m_cdUserTableStructure = new ColumnDescriptor[0];
        // Placeholder selection of row 0 until the selection set at the end of this method
        // replaces it.
        m_iUserTableSelection = new int[1];
        m_iUserTableSelection[0] = 0; 
        
        for ( i =0; i<tableSize; i++){          
            ItemDescriptor newRow[] = new ItemDescriptor[2];
            // Item names are "i" or "s" plus the row, so row 3 gives "i3" and "s3"; the
            // description must be non-null because toString is called on it.
            newRow[0] = new ItemDescriptor("i" +String.valueOf(i), ((UserAttributes)_systemUsers.get(i)).getUserid());
            newRow[1] = new ItemDescriptor("s" +String.valueOf(i), ((UserAttributes)_systemUsers.get(i)).getDescription().toString());           
            setUserTableRowAt(i,newRow);
        } 
        // Two zero entries, so the first selected index read by panelAction is row 0.
        int myRow[] = new int[2];
        myRow[0] = 0;
        myRow[1] = 0;
        // The element name must match the table's name in the panel definition for the refresh to
        // reach it.
        _utm.refreshElement("UserTable");
        setUserTableSelection(myRow);
        Trace.trace(TRACE_MASKT,"<- AddUserBean.fillUsers() ");      
      }
      public void panelAction(TaskActionEvent event){
        
        NodeDescriptor[] mySelection = null;
        String actionCommand = event.getActionCommand();
        String command = event.getElementName();
        String userSelected = null;
        int[] itemSelected = null;
       
        // Build Request Event
        PanelTaskletRequest request = new PanelTaskletRequest();
        UserTaskManager utm = (UserTaskManager) event.getSource();
        // Nothing is posted unless both the event source and the inherited task manager are
        // present.
        if( utm == null || userTaskManager == null)
        {
            return;
        }          
        // Add is matched on the element name with exact case, while every other action is matched
        // on the action command ignoring case.
        if (command.equals("userMenu.add")){
          request.setData("action", "add");
          postTaskletRequest(request);          
        }      
        else if(actionCommand.equalsIgnoreCase("userMenu.copy")) {
          request.setData("action", "copy");
          itemSelected = getUserTableSelection();
          // Copy, modify and remove all act on the first selected index only, boxed into the
          // request as "index".
          request.setData("index", new Integer(itemSelected[0]));
          postTaskletRequest(request);
          
        }
        else if(actionCommand.equalsIgnoreCase("userMenu.remove"))  {
          request.setData("action","remove");
          itemSelected = getUserTableSelection();
        
          // The remove request is posted only when isRemoveable returns true; otherwise the event
          // ends with nothing posted.
          if (this.isRemoveable(itemSelected[0])) {
            request.setData("index", new Integer(itemSelected[0]));
            postTaskletRequest(request);
            
          }
        }
        else if(actionCommand.equalsIgnoreCase("userMenu.modify"))  {
          request.setData("action", "modify");
          itemSelected = getUserTableSelection();
          request.setData("index", new Integer(itemSelected[0]));
          postTaskletRequest(request);
          
        }
        
        else if (actionCommand.equalsIgnoreCase("CANCEL"))
        {
          
          // Cancel is sent as a canceled request instead of carrying an action.
          request.setCanceled();
          postTaskletRequest(request);            
          
        }
        else
        {
          
          // Any command not matched above closes the panel without posting a request.
          dispose();
        }        
        
        
      }
      /**
       * Decides removal with a dialog: a non-editable user gets an information message and false,
       * and an editable user gets a yes/no question where No gives false.
       */
      public boolean isRemoveable(int selected)
      {
        boolean removeable = true;
        // The index must be within _systemUsers, which holds as long as the table was filled from
        // the same list.
        UserAttributes badUser =(UserAttributes) _systemUsers.get(selected);   
        Trace.trace(TRACE_MASKT,"-> deleteUserRow() " + badUser.getUserid());   
        Trace.trace(TRACE_MASKT,"-> is this user editable? " + badUser.isEditable());   
        if (!(badUser.isEditable()))
        {
          removeable = false;
          BaseMessageTitle title = new BaseMessageTitle("ADM9011");
          BaseMessageText bmt[] = new BaseMessageText[1];
          bmt[0]= new BaseMessageText("ADM0021");
          LocalizableText[] options = { CommonMsgInterface.OK_BUTTON };
          try          {
            CommonMsgApp.showMessageBox( userTaskManager, title, bmt, "ADM0021", MsgType.INFORMATION_MESSAGE, options );
          }catch( Exception exc ) {
            HException ex = new HException( (Throwable)exc );
            // A failure to show the information box is logged under ERRID_0401, and the result
            // stays false.
            new FrameworkLog( classLogInfo, ERRID_0401, ex ).log();
          }
        }  
        else
        {
          try {
          LocalizableText ans = CommonMsgApp.showMessageBox( 
            userTaskManager, new BaseMessageTitle("ADM9004"), 
            new BaseMessageText("ADM0006"), null, 
            new LocalizableText[]{CommonMsgInterface.YES_BUTTON, CommonMsgInterface.NO_BUTTON} );
          // Any answer other than No, including Yes, keeps the result true.
          if(ans.equals(CommonMsgInterface.NO_BUTTON))
          {
            removeable = false;
          }
                    
        }catch(Exception e){}
        }
        return removeable;
      }    
  
}
