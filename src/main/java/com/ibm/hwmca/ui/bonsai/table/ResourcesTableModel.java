/*
 * Supplies the table rows for the children of the tree node that is selected in one work area, and
 * keeps them in step with tree events. Tree selection changes rebuild the rows, while replace,
 * remove, status and UI-info events patch single rows through performReplace and performRemove.
 * Those patches set reloadPending rather than refreshing at once; queueEmpty then sends one
 * refresh for the resources view. DATA_LOCK guards data, parentId and reloadPending across these
 * callbacks. The row selection is held by row index, so each patch saves the selected row ids and
 * reselects them after the rows move.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener;
import com.ibm.hwmca.ui.bonsai.event.EventQueueListener;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeSelectionListener;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourcesTableModel  extends DefaultExtendedTableModel implements EventQueueListener, NavigationTreeSelectionListener, TreePropertyListener {
    
    /**
     * The lock is a private object rather than the model itself, so only this class's own blocks
     * contend for it.
     */
    private final Object            DATA_LOCK = new Object();
    
    /**
     * Id of the tree node whose children are shown as rows; it is set on every rebuild.
     */
    private String                  parentId;
    private TableData               data;
    private boolean                 reloadPending = false;
    private List                    maxColumnKeys;
    private String                  workareaName;
    private UserObject userObj;

    public ResourcesTableModel(List maxColumnKeys, String workareaName, UserObject userObj) {
        super();
        this.maxColumnKeys = maxColumnKeys;
        this.workareaName = workareaName;
        this.userObj = userObj;
        // Builds the first rows from whatever node the user has selected when the model is
        // created.
        setData(BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(userObj.getTreeSelection()));
    }
        
    public UserObject getUserObject() {
        return userObj;
    }
        
    public void treeSelectionChanged(String oldSelection, String newSelection) {
        BonsaiTreeNode node = BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(newSelection);
        // Selections that belong to another work area are ignored, so this model keeps showing its
        // own rows.
        if (node.getWorkarea().equals(workareaName)) {
            setData(node);
        }
    }
    
    public void setData(BonsaiTreeNode parent) {
        synchronized (DATA_LOCK) {
            // Any refresh flagged before the rebuild is dropped, because the rebuilt rows are
            // already current.
            reloadPending = false;
            rebuildData(parent);
        }
    }
    
    // EventQueueListener .........
    
    public void queueEmpty() {
        synchronized(DATA_LOCK) {
            // As with the other listeners, changes made while the view is hidden are discarded
            // when the flag is cleared.
            if (reloadPending && isVisible()) {
                // 2 identifies the resources view to refresh
                UIRefreshManager.refresh(2, userObj.getHMCSession());
            }
            reloadPending = false;
        }
    }
    
    // TreePropertyListener functions .........
   
    public void replace(BonsaiTreeNode oldNode, BonsaiTreeNode newNode) {
        synchronized(DATA_LOCK) {
            // A node that becomes hidden is removed only if it was shown before, while a shown
            // node is replaced or inserted.
            if (!newNode.isShown(userObj, false)) {
                if (oldNode.isShown(userObj, false)) {
                    if (performRemove(oldNode)) {
                        reloadPending = true;
                    }
                }
            } else {
                if (performReplace(newNode)) {
                    reloadPending = true;
                }
            }
        }
    }
          
    public void remove(BonsaiTreeNode node) {
        synchronized (DATA_LOCK) {
            if (performRemove(node)) {
                reloadPending = true;
            }
        }

    }

    /**
     * A shown node is replaced in place and a hidden node is removed. uiinfoChange applies the
     * same rule.
     */
    public void statusChange(BonsaiTreeNode node){
        synchronized (DATA_LOCK) {
            if (node.isShown(userObj, false)) {
                if (performReplace(node)) {
                    reloadPending = true;
                }
            } else {
                if (performRemove(node)) {
                    reloadPending = true;
                }
            }
        }
    }
    
    public void uiinfoChange(BonsaiTreeNode node) {
        synchronized(DATA_LOCK) {
            if (node.isShown(userObj, false)) {
                if (performReplace(node)) {
                    reloadPending = true;
                }
            } else {
                if (performRemove(node)) {
                    reloadPending = true;
                }
            }                    
        }
    }
    
    public void setSelectedRowsByIds(List rowIds) {
        Iterator i = rowIds.iterator();
        while (i.hasNext()) {
            setSelectedRowById((String)i.next());
        }
    }
        
    /**
     * Ids that are not in the current rows are skipped and return false, so stale ids in a saved
     * selection do no harm.
     */
    public boolean setSelectedRowById(String rowId) {
        int index = getRowIndex(rowId, data.getRowIds());
        if (index >= 0) {
            addSelectionInterval(index, index, null);
            return true;
        }
        return false;
    }
    
    public List getSelectedRowIds() {
        // Maps selected model row indexes to ids through the current row id list, so it must be
        // called while that list still matches the model rows.
        int[] rows = getSelectedModelRows();
        List rowIds = data.getRowIds();
        List selectedIds = new ArrayList(rows.length);
        for (int i = 0; i < rows.length; i++) {
            selectedIds.add(rowIds.get(rows[i]));
        }
        return selectedIds;
    }
    
    // -----------------------------------------------------------------------------
    // Private functions
    // -----------------------------------------------------------------------------
    
    private void rebuildData(BonsaiTreeNode parent){
        parentId = parent.getId();
        // Fetches the table properties of the parent's children for this user, then replaces the
        // whole data vector and its localized column names.
        data = new TableData(maxColumnKeys,  BonsaiTreeManager.getBonsaiTreeManager().getTableProperties(parentId, userObj),false, "");
        setDataVector(data.getData(), data.getColumnNames(userObj.getLocale()));
    }
    
    private boolean performRemove(BonsaiTreeNode node) {
        //If the nodes parent is no longer displayable by the current user
        //then the parent is removed instead
        BonsaiTreeNode bonsaiParent = node.getParent();
        // When there is no parent, the parent counts as displayable and the node itself is
        // handled.
        boolean parentDisplayable = true;
        try{
            if (bonsaiParent != null){
                parentDisplayable = bonsaiParent.isShown(userObj, true);
            }
        }catch(InvalidIdException iiEx){
            parentDisplayable = false;
        }
        if (!parentDisplayable){
            // Recurses upward: if the grandparent is also hidden, that node is removed instead,
            // and so on until a displayable parent or the root is reached.
            return performRemove(bonsaiParent);
        }else{
            String id = node.getId();
            List oldRowIds = data.getRowIds();
            if (oldRowIds.contains(id)) {
                // Captured before removeRow, while the row ids still match the model rows.
                List selectedBeforeRemove = getSelectedRowIds();
                boolean colsChanged = data.removeRow(id);
                // A change in columns forces a full reset of the data vector, which loses the
                // selection, so it is restored from the ids saved above.
                if (colsChanged) {
                    // cache the selection before setDataVector and restore it afterwards
                    boolean emptyTable = data.isEmpty();
                    List selectionIds = null;
                    // When the last row is gone, no selection is restored.
                    if (!emptyTable){
                        selectionIds = selectedBeforeRemove;
                    }
                    setDataVector(data.getData(), data.getColumnNames(userObj.getLocale()));
                    if (!emptyTable){
                        setSelectedRowsByIds(selectionIds);
                    }
                } else {
                    // When the columns are unchanged, only the one model row is removed. For
                    // example, removing b from rows a, b, c removes index 1.
                    removeRow(getRowIndex(id, oldRowIds));
                }
                return true;
            }
        }
        return false;
    }
    
    private boolean performReplace(BonsaiTreeNode node) {
        String id = node.getId();
        List oldRowIds = data.getRowIds();
        if (oldRowIds.contains(id)) {
            // The selection is saved before replaceRow, while the row ids still line up with the
            // model rows.
            List selectionIds = getSelectedRowIds();
            boolean colsChanged = data.replaceRow(node.getTableProperties(userObj));
            if (colsChanged) {
                setDataVector(data.getData(), data.getColumnNames(userObj.getLocale()));
                setSelectedRowsByIds(selectionIds);
            } else {
                int index = getRowIndex(id, oldRowIds);
                // The row is swapped at the same index, so the other rows keep their positions and
                // only this row's selection needs restoring.
                removeRow(index);
                insertRow(index, data.getRowData(id));
                if (selectionIds.contains(id)) {
                    setSelectedRowById(id);
                }
            }
        } else {
            // An unknown node causes a full rebuild when it is the table's parent or related to it
            // through isAncestor, or when it is a new child of the table's parent. Any other node
            // is ignored and returns false.
            if (isAncestorOfData(node) || (node.getParent() != null && parentId.equals(node.getParent().getId()))) {
                List selectionIds = getSelectedRowIds();
                rebuildData(BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(parentId));
                setSelectedRowsByIds(selectionIds);
            } else {
                return false;
            }
        }
        return true;
    }
    
    private boolean isAncestorOfData(BonsaiTreeNode node) {
        // The parent node itself counts as an ancestor, so a change to the parent rebuilds its
        // rows.
        if (parentId.equals(node.getId())) {
            return true;
        }
        return node.isAncestor(BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(parentId));
    }
    
    /**
     * Returns the position of id in rowIds, or -1 when it is absent.
     */
    private static int getRowIndex(String id, List rowIds) {
        int index = 0;
        Iterator i = rowIds.iterator();
        while (i.hasNext()) {
            if (id.equals(i.next())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private boolean isVisible() {
        return userObj.isModelVisible(workareaName);
    }
}
