// Stand-in for the web component library's DefaultExtendedTableModel: rows of values with a row selection.
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/** Selection mode 0 is single, anything else multiple. Cells are not editable. */
public class DefaultExtendedTableModel extends DefaultTableModel implements IExtendedTableModel {
    private final BitSet selected = new BitSet();
    private final List selectionListeners = new ArrayList();
    private int selectionMode = 2;
    private int lastSelected = -1;

    public DefaultExtendedTableModel() {
    }

    public DefaultExtendedTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    private void changed(int first, int last, AContext context) {
        ExtendedListSelectionEvent e = new ExtendedListSelectionEvent(this, first, last, context);
        for (Iterator i = new ArrayList(selectionListeners).iterator(); i.hasNext();) {
            ((IExtendedListSelectionListener) i.next()).valueChanged(e);
        }
    }

    public void setDataVector(Vector data, Vector columnNames) {
        super.setDataVector(data, columnNames);
        // the new rows start unselected (null while the superclass constructor runs)
        if (selected != null) {
            clearSelection(null);
        }
    }

    public void insertRow(int row, Vector rowData) {
        super.insertRow(row, rowData);
        if (selected == null) {
            return;
        }
        BitSet moved = new BitSet();
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            moved.set(i >= row ? i + 1 : i);
        }
        selected.clear();
        selected.or(moved);
    }

    public void removeRow(int row) {
        super.removeRow(row);
        boolean wasSelected = selected.get(row);
        BitSet moved = new BitSet();
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            if (i != row) {
                moved.set(i > row ? i - 1 : i);
            }
        }
        selected.clear();
        selected.or(moved);
        // a selected row that goes leaves the selection
        if (wasSelected) {
            changed(row, row, null);
        }
    }

    public void setSelectionInterval(int index0, int index1, AContext context) {
        selected.clear();
        addSelectionInterval(index0, index1, context);
    }

    public void addSelectionInterval(int index0, int index1, AContext context) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        int lo = Math.min(index0, index1), hi = Math.max(index0, index1);
        if (selectionMode == 0) {
            selected.clear();
            lo = hi = index1;
        }
        selected.set(lo, hi + 1);
        lastSelected = index1;
        changed(lo, hi, context);
    }

    public void removeSelectionInterval(int index0, int index1, AContext context) {
        int lo = Math.min(index0, index1), hi = Math.max(index0, index1);
        selected.clear(lo, hi + 1);
        changed(lo, hi, context);
    }

    public void clearSelection(AContext context) {
        if (!selected.isEmpty()) {
            int lo = selected.nextSetBit(0), hi = selected.length() - 1;
            selected.clear();
            changed(lo, hi, context);
        }
    }

    public boolean isSelectedIndex(int row) {
        return row >= 0 && selected.get(row);
    }

    public int[] getSelectedModelRows() {
        int[] rows = new int[selected.cardinality()];
        int n = 0;
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            rows[n++] = i;
        }
        return rows;
    }

    public int getSelectedModelRowCount() {
        return selected.cardinality();
    }

    public int getLastSelectedModelRow() {
        return lastSelected >= 0 && selected.get(lastSelected) ? lastSelected : selected.length() - 1;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void addListSelectionListener(IExtendedListSelectionListener listener) {
        if (!selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    public void removeListSelectionListener(IExtendedListSelectionListener listener) {
        selectionListeners.remove(listener);
    }
}
