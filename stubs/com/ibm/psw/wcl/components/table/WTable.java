// Stand-in for the web component library's WTable: a table over a table model (selection, sorting, paging).
package com.ibm.psw.wcl.components.table;

import com.ibm.psw.wcl.components.toolbar.WToolbarLayout;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.form.IFormField;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View column 0 is the row selection column unless the selection mode is -1. Features: 1 sorting,
 * 4 paging, 8 shaded filler rows, 32 selection by links (else by check boxes or radio buttons
 * posted with the form). Triggers: "select(r)", "toggleSort(c)", "page(n)".
 */
public class WTable extends WContainer implements IFormField {
    public static final int FEATURE_SORT = 1;
    public static final int FEATURE_FILTER = 2;
    public static final int FEATURE_PAGING = 4;
    public static final int FEATURE_SHADING = 8;
    public static final int FEATURE_SELECT_LINKS = 32;
    public static final int SELECTION_NONE = -1;
    public static final String CLIENT_SELECT = "client-select";

    private IExtendedTableModel model;
    private int selectionMode;
    private int rowsPerViewport = 10;
    private int currentPage;
    private int sortColumn = -1;
    private boolean sortAscending = true;
    private String description;
    private final Map columns = new HashMap();
    private final WTableColumn selectColumn = new WTableColumn(Integer.MAX_VALUE, "");
    private final Map classRenderers = new HashMap();
    private final Map columnRenderers = new HashMap();
    private final DefaultCell defaultCell = new DefaultCell();
    private final DefaultCell selectCell = new DefaultCell();
    private transient ICellRenderer defaultRenderer;
    private final WTableComponent toolbar = new WTableComponent(this, WTableComponent.TOOLBAR);
    private final WTableComponent list = new WTableComponent(this, WTableComponent.LIST);
    private final WToolbarLayout toolbarLayout = new WToolbarLayout();
    private transient Object pendingSelection;
    private final IFormUpdateCallback update = new SelectionUpdate();

    public WTable(IExtendedTableModel model, ITableColumnModel columnModel, int features) {
        super(features);
        this.model = model;
        selectionMode = model == null ? SELECTION_NONE : model.getSelectionMode();
        add(defaultCell);
        add(selectCell);
        add(toolbar);
        add(list);
        toolbar.add(toolbarLayout);
    }

    public IExtendedTableModel getModel() {
        return model;
    }

    public void setModel(IExtendedTableModel model) {
        this.model = model;
        setDirty(true);
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode != SELECTION_NONE && model != null) {
            model.setSelectionMode(mode);
        }
        setDirty(true);
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    private boolean hasSelectColumn() {
        return selectionMode != SELECTION_NONE;
    }

    // ---- columns ----

    public int getColumnCount() {
        int n = model == null ? 0 : model.getColumnCount();
        return hasSelectColumn() ? n + 1 : n;
    }

    public int convertColumnIndexToModel(int viewColumn) {
        return hasSelectColumn() ? (viewColumn == 0 ? Integer.MAX_VALUE : viewColumn - 1) : viewColumn;
    }

    private WTableColumn column(int viewColumn) {
        int m = convertColumnIndexToModel(viewColumn);
        if (m == Integer.MAX_VALUE) {
            return selectColumn;
        }
        String name = model.getColumnName(m);
        Object[] cached = (Object[]) columns.get(new Integer(m));
        if (cached == null || !(name == null ? cached[0] == null : name.equals(cached[0]))) {
            WTableColumn c = new WTableColumn(m, name);
            c.setID(makeUnique("col" + m));
            cached = new Object[] { name, c };
            columns.put(new Integer(m), cached);
        }
        return (WTableColumn) cached[1];
    }

    public ITableColumnModel getColumnModel() {
        return new ITableColumnModel() {
            public int getColumnCount() {
                return WTable.this.getColumnCount();
            }

            public WTableColumn getColumn(int index) {
                return index >= 0 && index < getColumnCount() ? column(index) : null;
            }

            public Enumeration getColumns() {
                List all = new ArrayList();
                for (int i = 0; i < getColumnCount(); i++) {
                    all.add(column(i));
                }
                return Collections.enumeration(all);
            }
        };
    }

    public String getColumnName(int viewColumn) {
        Object header = column(viewColumn).getHeaderValue();
        return header == null ? "" : header.toString();
    }

    public int getSelectedColumn() {
        return -1;
    }

    // ---- rows ----

    public int getRowCount() {
        return model == null ? 0 : model.getRowCount();
    }

    /** Model rows in view order. */
    private Integer[] viewOrder() {
        Integer[] rows = new Integer[getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Integer(i);
        }
        if (sortColumn >= 0 && isFeatureEnabled(FEATURE_SORT) && sortColumn < getColumnCount()) {
            final int m = convertColumnIndexToModel(sortColumn);
            if (m != Integer.MAX_VALUE) {
                Arrays.sort(rows, new Comparator() {
                    public int compare(Object a, Object b) {
                        int r = compareValues(model.getValueAt(((Integer) a).intValue(), m),
                            model.getValueAt(((Integer) b).intValue(), m));
                        return sortAscending ? r : -r;
                    }
                });
            }
        }
        return rows;
    }

    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            try {
                return ((Comparable) a).compareTo(b);
            } catch (ClassCastException e) {
                // fall back to text
            }
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    public int getModelRowIndex(int viewRow) {
        Integer[] order = viewOrder();
        return viewRow >= 0 && viewRow < order.length ? order[viewRow].intValue() : -1;
    }

    public int getViewRowIndex(int modelRow) {
        Integer[] order = viewOrder();
        for (int i = 0; i < order.length; i++) {
            if (order[i].intValue() == modelRow) {
                return i;
            }
        }
        return -1;
    }

    public boolean isRowSelected(int viewRow) {
        int m = getModelRowIndex(viewRow);
        return m >= 0 && model.isSelectedIndex(m);
    }

    public int getSelectedRowCount() {
        return model == null ? 0 : model.getSelectedModelRowCount();
    }

    public int getLastSelectedModelRow() {
        if (model instanceof DefaultExtendedTableModel) {
            return ((DefaultExtendedTableModel) model).getLastSelectedModelRow();
        }
        int[] rows = model == null ? new int[0] : model.getSelectedModelRows();
        return rows == null || rows.length == 0 ? -1 : rows[rows.length - 1];
    }

    // ---- paging ----

    public int getRowsPerViewport() {
        return rowsPerViewport;
    }

    public void setRowsPerViewport(int rows) {
        rowsPerViewport = rows > 0 ? rows : 1;
        setDirty(true);
    }

    public int getRowsPerPage() {
        return isFeatureEnabled(FEATURE_PAGING) ? rowsPerViewport : Math.max(1, getRowCount());
    }

    public int getPageCount() {
        return Math.max(1, (getRowCount() + getRowsPerPage() - 1) / getRowsPerPage());
    }

    public int getCurrentPage() {
        if (currentPage >= getPageCount()) {
            currentPage = getPageCount() - 1;
        }
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        setDirty(true);
    }

    public int getFirstVisibleRow() {
        return isFeatureEnabled(FEATURE_PAGING) ? getCurrentPage() * getRowsPerPage() : 0;
    }

    public int getLastVisibleRow() {
        return Math.min(getFirstVisibleRow() + getRowsPerPage(), getRowCount());
    }

    /** No filler rows are added below the rows of the model. */
    public int getMinimumRowsDisplayed() {
        return 0;
    }


    // ---- sorting ----

    public boolean isColumnSorted(int viewColumn) {
        return viewColumn == sortColumn;
    }

    public int getSortedColumnIndex(int viewColumn) {
        return viewColumn == sortColumn ? 0 : -1;
    }

    public int getSortedColumnCount() {
        return sortColumn >= 0 ? 1 : 0;
    }

    public void toggleSort(int viewColumn) {
        if (viewColumn == sortColumn) {
            sortAscending = !sortAscending;
        } else {
            sortColumn = viewColumn;
            sortAscending = true;
        }
        WTableColumn c = column(viewColumn);
        c.setSortedAscending(sortAscending);
        setDirty(true);
    }

    // ---- look ----

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHeaderVisible() {
        return true;
    }


    public boolean isFooterVisible() {
        return isFeatureEnabled(FEATURE_PAGING) && getPageCount() > 1;
    }

    public boolean isActionbarVisible() {
        return false;
    }

    public boolean isFilterRowVisible() {
        return false;
    }

    public boolean isCollapsed() {
        return false;
    }

    public String makeUnique(String name) {
        return getUniqueId() + "_" + name;
    }

    // ---- parts and cells ----

    public WTableComponent getTableComponent(String name) {
        return "list".equals(name) ? list : toolbar;
    }

    public WToolbarLayout getToolbarLayout() {
        return toolbarLayout;
    }

    /** Values of the class (or a subclass) are drawn with the cell and a renderer of the class. */
    public void setClassRenderer(Class valueClass, Class rendererClass, AWCell cell, RendererInfo info)
        throws RendererException {
        classRenderers.put(valueClass, new Object[] { newRenderer(rendererClass), cell });
        add(cell);
    }

    /** The view column is drawn with the cell and the renderer. */
    public void setColumnRenderer(int viewColumn, ICellRenderer renderer, AWCell cell, RendererInfo info) {
        columnRenderers.put(new Integer(viewColumn), new Object[] { renderer, cell });
        add(cell);
    }

    static ICellRenderer newRenderer(Class rendererClass) throws RendererException {
        try {
            return (ICellRenderer) rendererClass.newInstance();
        } catch (Exception e) {
            throw new RendererException("Cannot make cell renderer " + rendererClass.getName(), e);
        }
    }

    private Object[] rendererFor(int viewRow, int viewColumn) {
        Object[] r = (Object[]) columnRenderers.get(new Integer(viewColumn));
        if (r != null) {
            return r;
        }
        Object value = getCellInfo(viewRow, viewColumn).getValue();
        Class c = value == null ? model.getColumnClass(convertColumnIndexToModel(viewColumn)) : value.getClass();
        for (; c != null; c = c.getSuperclass()) {
            r = (Object[]) classRenderers.get(c);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    public ICellRenderer getCellRenderer(RendererInfo info, int viewRow, int viewColumn) throws RendererException {
        Object[] r = rendererFor(viewRow, viewColumn);
        if (r != null) {
            return (ICellRenderer) r[0];
        }
        if (defaultRenderer == null) {
            defaultRenderer = newRenderer(defaultRendererClass());
        }
        return defaultRenderer;
    }

    static Class defaultRendererClass() throws RendererException {
        try {
            return Class.forName("com.ibm.psw.wcl.renderers.cell.html.HTMLDefaultCellRenderer");
        } catch (ClassNotFoundException e) {
            throw new RendererException("No default cell renderer", e);
        }
    }

    public AWCell getCell(int viewRow, int viewColumn) {
        if (convertColumnIndexToModel(viewColumn) == Integer.MAX_VALUE) {
            return selectCell;
        }
        Object[] r = rendererFor(viewRow, viewColumn);
        return r != null ? (AWCell) r[1] : defaultCell;
    }

    public TableCellInfo getCellInfo(int viewRow, int viewColumn) {
        int m = getModelRowIndex(viewRow);
        boolean selected = m >= 0 && model.isSelectedIndex(m);
        int mc = convertColumnIndexToModel(viewColumn);
        // a row that the model no longer holds (its rows replaced while the page is drawn) is blank
        Object value = mc == Integer.MAX_VALUE ? Boolean.valueOf(selected) : m < 0 ? null : model.getValueAt(m, mc);
        return new TableCellInfo(this, value, selected, viewRow, viewColumn);
    }

    // ---- triggers ----

    /** Selects or deselects a view row as a link does. */
    public void select(int viewRow, AContext context) {
        int m = getModelRowIndex(viewRow);
        if (m < 0 || selectionMode == SELECTION_NONE) {
            return;
        }
        if (model.isSelectedIndex(m)) {
            model.removeSelectionInterval(m, m, context);
        } else if (selectionMode == 0) {
            model.setSelectionInterval(m, m, context);
        } else {
            model.addSelectionInterval(m, m, context);
        }
        setDirty(true);
    }

    public void handleTrigger(TriggerContext tc, String action) {
        int arg = argument(action);
        if (action == null) {
            super.handleTrigger(tc, action);
        } else if (action.startsWith("select(")) {
            select(arg, tc);
        } else if (action.startsWith("toggleSort(")) {
            toggleSort(arg);
        } else if (action.startsWith("page(")) {
            setCurrentPage(arg);
        } else {
            super.handleTrigger(tc, action);
        }
    }

    private static int argument(String action) {
        if (action == null || action.indexOf('(') < 0 || !action.endsWith(")")) {
            return -1;
        }
        try {
            return Integer.parseInt(action.substring(action.indexOf('(') + 1, action.length() - 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public IFormUpdateCallback getFormUpdateCallback() {
        return update;
    }

    /** Posted row check boxes (or radio buttons) replace the selection of the rows on the page. */
    private class SelectionUpdate implements IFormUpdateCallback, Serializable {
        public void setCurrentValue(TriggerContext tc) {
            String[] values = tc.getParameterValues(makeUnique(CLIENT_SELECT));
            if (values == null || selectionMode == SELECTION_NONE || isFeatureEnabled(FEATURE_SELECT_LINKS)) {
                pendingSelection = null;
                return;
            }
            Set rows = new HashSet();
            for (int i = 0; i < values.length; i++) {
                try {
                    rows.add(Integer.valueOf(values[i]));
                } catch (NumberFormatException e) {
                    // the empty marker
                }
            }
            pendingSelection = rows;
        }

        public boolean validate(TriggerContext tc, AWInputComponent component) {
            return true;
        }

        public void formUpdated(TriggerContext tc) {
            Set rows = (Set) pendingSelection;
            pendingSelection = null;
            if (rows == null) {
                return;
            }
            for (int r = getFirstVisibleRow(); r < getLastVisibleRow(); r++) {
                int m = getModelRowIndex(r);
                boolean want = rows.contains(new Integer(r));
                if (want != model.isSelectedIndex(m)) {
                    if (!want) {
                        model.removeSelectionInterval(m, m, tc);
                    } else if (selectionMode == 0) {
                        model.setSelectionInterval(m, m, tc);
                    } else {
                        model.addSelectionInterval(m, m, tc);
                    }
                }
            }
        }
    }
}
