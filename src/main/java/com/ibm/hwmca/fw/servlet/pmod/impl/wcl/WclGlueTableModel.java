/*
 * Adapts a PmTableModel to the web table's extended table model: table calls go straight to the
 * model, and the selection is never kept here but read from the model's selected rows and written
 * back on each change. Every change builds a sorted row set and hands it to select(), which stores
 * and traces it and then notifies the selection listeners with the touched range and the request
 * context.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.event.TableModelListener;

/**
 * Shows a panel's table model in a web table: the rows and columns are the model's, and the rows
 * selected on the page become the model's selection at once; the table's selection listeners are
 * told of each change.
 */
public class WclGlueTableModel implements IExtendedTableModel {

    private static final String TRACE_MASKF = "XPMWGLTF";

    /** Single selection; any other mode allows several rows. */
    private static final int SINGLE_SELECTION = 0;

    /**
     * Every selection call reads getSelected and replaces the whole array with setSelected.
     */
    private final PmTableModel model;
    private final PanelModel panelModel;
    /**
     * Only changes the trace text here; the model is updated at once either way.
     */
    private final boolean notifyImmediate;
    private final List selectionListeners = new ArrayList();
    private final List tableListeners = new ArrayList();
    /**
     * Any mode but SINGLE_SELECTION, so several rows can be selected until setSelectionMode says
     * otherwise.
     */
    private int selectionMode = 2;

    public WclGlueTableModel(PmTableModel model, PanelModel panelModel, boolean notifyImmediate) {
        this.model = model;
        this.panelModel = panelModel;
        this.notifyImmediate = notifyImmediate;
    }

    public PmTableModel getRawModel() {
        return model;
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        // A column the model gives no class for is shown as Object.
        Class c = model.getColumnClass(column);
        return c == null ? Object.class : c;
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }

    public void addTableModelListener(TableModelListener l) {
        tableListeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        tableListeners.remove(l);
    }

    // ---------------------------------------------------------------- selection

    private TreeSet selection() {
        // A model array of {4, 2, 4} becomes {2, 4}; a null array gives an empty set.
        TreeSet set = new TreeSet();
        int[] selected = model.getSelected();
        for (int i = 0; selected != null && i < selected.length; i++)
            set.add(new Integer(selected[i]));
        return set;
    }

    /**
     * first and last are the range the caller touched, not the bounds of the new selection.
     */
    private void select(TreeSet rows, int first, int last, AContext context) {
        int[] selected = new int[rows.size()];
        int i = 0;
        for (Iterator it = rows.iterator(); it.hasNext();)
            selected[i++] = ((Integer) it.next()).intValue();
        Trace.trace(TRACE_MASKF, "Pmod(" + panelModel.getImplAccess().getTraceId() + ") table selection " + rows
            + (notifyImmediate ? " (immediate)" : ""));
        model.setSelected(selected);
        ExtendedListSelectionEvent event = new ExtendedListSelectionEvent(this, first, last, context);
        // Iterating a copy lets a listener add or remove listeners while it is being notified.
        for (Iterator it = new ArrayList(selectionListeners).iterator(); it.hasNext();)
            ((IExtendedListSelectionListener) it.next()).valueChanged(event);
    }

    public void setSelectionInterval(int index0, int index1, AContext context) {
        TreeSet rows = new TreeSet();
        // Single selection keeps only index1: (3, 7) selects {7}, and other modes select {3, 4, 5,
        // 6, 7}. The old selection is dropped, and the event reports 3 to 7 either way.
        int low = selectionMode == SINGLE_SELECTION ? index1 : Math.min(index0, index1);
        for (int i = low; i <= (selectionMode == SINGLE_SELECTION ? index1 : Math.max(index0, index1)); i++)
            rows.add(new Integer(i));
        select(rows, Math.min(index0, index1), Math.max(index0, index1), context);
    }

    public void addSelectionInterval(int index0, int index1, AContext context) {
        if (selectionMode == SINGLE_SELECTION) {
            setSelectionInterval(index1, index1, context);
            return;
        }
        // With {1} selected, adding (5, 3) gives {1, 3, 4, 5} and an event for 3 to 5.
        TreeSet rows = selection();
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++)
            rows.add(new Integer(i));
        select(rows, Math.min(index0, index1), Math.max(index0, index1), context);
    }

    public void removeSelectionInterval(int index0, int index1, AContext context) {
        // Listeners are told even if none of these rows were selected.
        TreeSet rows = selection();
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++)
            rows.remove(new Integer(i));
        select(rows, Math.min(index0, index1), Math.max(index0, index1), context);
    }

    public void clearSelection(AContext context) {
        TreeSet rows = selection();
        // No selection means no event; otherwise the event spans the old lowest to highest
        // selected row.
        if (!rows.isEmpty())
            select(new TreeSet(), ((Integer) rows.first()).intValue(), ((Integer) rows.last()).intValue(), context);
    }

    public boolean isSelectedIndex(int row) {
        return selection().contains(new Integer(row));
    }

    public int[] getSelectedModelRows() {
        int[] selected = model.getSelected();
        // A null array from the model becomes an empty one.
        return selected == null ? new int[0] : selected;
    }

    public int getSelectedModelRowCount() {
        return getSelectedModelRows().length;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void addListSelectionListener(IExtendedListSelectionListener listener) {
        // A listener added twice is notified once.
        if (!selectionListeners.contains(listener))
            selectionListeners.add(listener);
    }

    public void removeListSelectionListener(IExtendedListSelectionListener listener) {
        selectionListeners.remove(listener);
    }
}
