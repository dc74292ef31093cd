/*
 * A table model that lists the table properties of the tree node the user has selected, followed
 * by that node's tasks, in "Name" and "Caption" columns. It registers itself on the UserObject as
 * a tree-selection listener. setData rebuilds the rows when a new selection belongs to this
 * model's workarea. Name cells are pointed at a selection URL in "navigation_frame" before all
 * rows pass through TableData.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.TaskManager;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.hwmca.ui.bonsai.servlet.NavigationAction;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeSelectionListener;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TasksTableModel 
  extends DefaultExtendedTableModel 
  implements NavigationTreeSelectionListener
  {
//  ====================================================================================================
//  ATTRIBUTES
//  ====================================================================================================
    private static final List  COLUMN_KEYS = new ArrayList(2); 
    
    private String      workareaName;
    private UserObject  userObj;
    
//  ====================================================================================================
//  CONSTRUCTOR
//  ====================================================================================================
    static
      {
        COLUMN_KEYS.add("Name");
        COLUMN_KEYS.add("Caption");
      }
    
    
    public TasksTableModel(String workareaName, UserObject userObj)
      {
        this.workareaName = workareaName;
        this.userObj = userObj;
        
        // The listener is registered before the first fill, which uses the user's current tree
        // selection.
        userObj.addTreeSelectionListener(this);
        setData(BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(userObj.getTreeSelection()));
      }
  
//  ====================================================================================================
//  PUBLIC METHODS
//  ====================================================================================================
    public UserObject getUserObject()
      {
        return userObj;
      }
    
    public void treeSelectionChanged(String oldSelection, String newSelection)
      {
        BonsaiTreeNode node = BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(newSelection);
        // Selections whose node belongs to a different workarea leave this table unchanged.
        if(node.getWorkarea().equals(this.workareaName)) setData(node);
      }
    
    /**
     * Synchronized so that a selection change and another rebuild cannot interleave their
     * setDataVector calls.
     */
    public synchronized void setData(BonsaiTreeNode node)
      {
        List data = BonsaiTreeManager.getBonsaiTreeManager().
          getTableProperties(node.getId(), this.userObj);
        NameTableCellBean cell = null;
        for(Iterator i = data.iterator(); i.hasNext(); )
          {
            cell = (NameTableCellBean)((Map)i.next()).get("Name");
            if(cell != null)
              {
                // Changes the bean in the returned list in place, so each name links to the
                // selection URL for its own id.
                cell.setUrl(NavigationAction.getSelectionUrl(cell.getId()));
                cell.setUrlTarget("navigation_frame");
              }
          }
        
        // Task rows are added after the node rows, so they appear below them in the table.
        java.util.Iterator tasksIterator = TaskManager.getTaskManager().getTasks(node, this.userObj).iterator();
        while(tasksIterator.hasNext()) data.add(((TaskNode)tasksIterator.next()).getTableProperties(this.userObj));
        
        // With intersection on, a column shows only if every row, nodes and tasks alike, has that
        // key. If none does, TableData throws IllegalStateException.
        TableData tableData = new TableData(COLUMN_KEYS, data, true, null);
        
        // Column headers are localized with the user's locale.
        setDataVector(tableData.getData(), tableData.getColumnNames(this.userObj.getLocale()));
      }
    
  }
