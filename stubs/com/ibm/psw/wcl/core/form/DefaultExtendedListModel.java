// Stand-in for the web component library's DefaultExtendedListModel: a list of entries with a selection.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;

public class DefaultExtendedListModel extends DefaultListModel implements IExtendedListModel {
    public static final int SINGLE_SELECTION = 0;
    public static final int SINGLE_INTERVAL_SELECTION = 1;
    public static final int MULTIPLE_INTERVAL_SELECTION = 2;

    private final BitSet selected = new BitSet();
    private final List selectionListeners = new ArrayList();
    private int selectionMode = SINGLE_SELECTION;
    private int anchor = -1;
    private int lead = -1;
    private boolean adjusting;

    private void changed(int first, int last, AContext context) {
        ExtendedListSelectionEvent e = new ExtendedListSelectionEvent(this, first, last, context);
        for (Iterator i = new ArrayList(selectionListeners).iterator(); i.hasNext();) {
            ((IExtendedListSelectionListener) i.next()).valueChanged(e);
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
        if (selectionMode == SINGLE_SELECTION) {
            selected.clear();
            lo = hi = index1;
        }
        selected.set(lo, hi + 1);
        anchor = index0;
        lead = index1;
        changed(lo, hi, context);
    }

    public void removeSelectionInterval(int index0, int index1, AContext context) {
        int lo = Math.min(index0, index1), hi = Math.max(index0, index1);
        selected.clear(lo, hi + 1);
        changed(lo, hi, context);
    }

    public int getMinSelectionIndex() {
        return selected.isEmpty() ? -1 : selected.nextSetBit(0);
    }

    public int getMaxSelectionIndex() {
        return selected.isEmpty() ? -1 : selected.length() - 1;
    }

    public boolean isSelectedIndex(int index) {
        return index >= 0 && selected.get(index);
    }

    public int getAnchorSelectionIndex() {
        return anchor;
    }

    public void setAnchorSelectionIndex(int index, AContext context) {
        anchor = index;
    }

    public int getLeadSelectionIndex() {
        return lead;
    }

    public void setLeadSelectionIndex(int index, AContext context) {
        lead = index;
    }

    public void clearSelection(AContext context) {
        if (!selected.isEmpty()) {
            int lo = getMinSelectionIndex(), hi = getMaxSelectionIndex();
            selected.clear();
            changed(lo, hi, context);
        }
    }

    public boolean isSelectionEmpty() {
        return selected.isEmpty();
    }

    public void insertIndexInterval(int index, int length, AContext context, boolean before) {
        int at = before ? index : index + 1;
        BitSet moved = new BitSet();
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            moved.set(i >= at ? i + length : i);
        }
        selected.clear();
        selected.or(moved);
    }

    public void removeIndexInterval(int index0, int index1, AContext context) {
        int lo = Math.min(index0, index1), n = Math.abs(index1 - index0) + 1;
        BitSet moved = new BitSet();
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            if (i < lo) {
                moved.set(i);
            } else if (i >= lo + n) {
                moved.set(i - n);
            }
        }
        selected.clear();
        selected.or(moved);
    }

    public void setValueIsAdjusting(boolean valueIsAdjusting, AContext context) {
        adjusting = valueIsAdjusting;
    }

    public boolean getValueIsAdjusting() {
        return adjusting;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getSelectionMode() {
        return selectionMode;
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
