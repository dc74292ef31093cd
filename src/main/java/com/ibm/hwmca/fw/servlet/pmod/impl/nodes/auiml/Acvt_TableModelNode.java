package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumnModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTextEntryCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl.EditableTableCellUpdate;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.NodeControlBoundryNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ItemDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <code>&lt;acvt:TableModel hmc:model_id="table" hmc:binding_id="Binding"&gt;</code> of a converted
 * AUIML table: the table model of the panel, registered under the table's name. Its rows come
 * from the data bean as an AUIML table bean gives them, <code>get&lt;Binding&gt;RowCount()</code>
 * and <code>get&lt;Binding&gt;RowAt(int)</code> (one item a column, shown by its title), or, without
 * a row count, the lists of its columns (<code>get&lt;column binding&gt;List()</code>), and its
 * selection is <code>get/set&lt;Binding&gt;Selection</code>; its columns are the
 * <code>acvt:Column</code> and <code>acvt:Row</code> elements of its structure, headed by their
 * captions. A column with a maximum length (AUIML MAX-LENGTH) that is not read-only is entered
 * by the user: a changed cell goes back to the bean through <code>set&lt;Binding&gt;RowAt(int,
 * ItemDescriptor[])</code>. Not written out.
 */
public class Acvt_TableModelNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;
    private static final String TRACE_MASKF = "XPMNATMF";

    private transient List columns = null;
    private transient Object[][] rows = new Object[0][];
    private transient int[] selected = new int[0];

    public Acvt_TableModelNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void parseComplete(ParseCompleteVisitor visitor) throws PanelModelException {
        columns = new ArrayList();
        for (Iterator it = descendents().iterator(); it.hasNext();) {
            Object node = it.next();
            if (node instanceof Acvt_ColumnNode || node instanceof Acvt_RowNode)
                columns.add(node);
        }
        refresh();
        getPanelModel().getImplAccess().registerTableModel(fetchAttribute("hmc", "model_id", true), new Model());
    }

    private Object call(String method, Class[] types, Object[] args) {
        String binding = fetchAttribute("hmc", "binding_id", true);
        PmDataBean bean = getPanelModel().getDataBean();
        try {
            Method m = bean.getClass().getMethod(method.replaceFirst("#", binding), types);
            return m.invoke(bean, args);
        } catch (NoSuchMethodException e) {
            Trace.trace(TRACE_MASKF, bean + " has no " + method.replaceFirst("#", binding));
            return null;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads the rows and the selection from the bean again. */
    public void refresh() {
        Object count = call("get#RowCount", new Class[0], new Object[0]);
        int n = count instanceof Integer ? ((Integer) count).intValue() : listedRows();
        Object[][] newRows = new Object[n][];
        for (int i = 0; i < n; i++) {
            Object row = call("get#RowAt", new Class[] { Integer.TYPE }, new Object[] { new Integer(i) });
            newRows[i] = row instanceof Object[] ? (Object[]) row : new Object[0];
            if (newRows[i].length < columns.size())
                newRows[i] = fromColumnLists(newRows[i], i);
        }
        rows = newRows;
        Object selection = call("get#Selection", new Class[0], new Object[0]);
        selected = selection instanceof int[] ? (int[]) selection : new int[0];
    }

    /** Without a row count, as many rows as the longest list that the bean gives for a column. */
    private int listedRows() {
        int n = 0;
        for (Iterator it = columns.iterator(); it.hasNext();) {
            String binding = ((Node) it.next()).fetchAttribute(null, "binding_id", false);
            Object list = binding == null || binding.length() == 0 ? null : call("get" + binding + "List", new Class[0], new Object[0]);
            if (list instanceof Object[])
                n = Math.max(n, ((Object[]) list).length);
        }
        return n;
    }

    /** The row with the items that the bean gives a column at a time (get&lt;column binding&gt;List()). */
    private Object[] fromColumnLists(Object[] row, int index) {
        Object[] items = new Object[columns.size()];
        System.arraycopy(row, 0, items, 0, row.length);
        for (int c = row.length; c < items.length; c++) {
            String binding = ((Node) columns.get(c)).fetchAttribute(null, "binding_id", false);
            Object list = binding == null || binding.length() == 0 ? null : call("get" + binding + "List", new Class[0], new Object[0]);
            if (list instanceof Object[] && index < ((Object[]) list).length)
                items[c] = ((Object[]) list)[index];
        }
        return items;
    }

    /** The table model the table node shows. */
    private class Model implements PmTableModel, PmTableColumnModel {

        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            String caption = ((Node) columns.get(column)).fetchAttribute("acvt", "caption", false);
            return caption == null ? "" : caption;
        }

        public Class getColumnClass(int column) {
            return String.class;
        }

        public Object getValueAt(int row, int column) {
            Object item = column < rows[row].length ? rows[row][column] : null;
            if (item instanceof ItemDescriptor)
                return ((ItemDescriptor) item).getTitle();
            return item == null ? "" : item.toString();
        }

        public boolean isCellEditable(int row, int column) {
            return getColumn(null, column) != null;
        }

        public void setValueAt(Object value, int row, int column) {
            if (value instanceof EditableTableCellUpdate)
                value = ((EditableTableCellUpdate) value).getValue();
            ItemDescriptor[] items = new ItemDescriptor[columns.size()];
            for (int c = 0; c < items.length; c++) {
                Object item = c < rows[row].length ? rows[row][c] : null;
                items[c] = item instanceof ItemDescriptor ? (ItemDescriptor) item : new ItemDescriptor("", (String) getValueAt(row, c));
            }
            items[column] = new ItemDescriptor(items[column].getName(), value == null ? "" : value.toString());
            rows[row] = items;
            call("set#RowAt", new Class[] { Integer.TYPE, ItemDescriptor[].class }, new Object[] { new Integer(row), items });
        }

        public PmTableColumn getColumn(String tableName, int column) {
            Node node = (Node) columns.get(column);
            String maxLength = node.fetchAttribute(null, "maxLength", false);
            if (maxLength == null || maxLength.length() == 0 || "TRUE".equalsIgnoreCase(node.fetchAttribute(null, "read-only", false)))
                return null;
            int max = Integer.parseInt(maxLength);
            return new PmTableColumn(new PmTextEntryCellInfo(max, max));
        }

        public int[] getSelected() {
            return selected;
        }

        public void setSelected(int[] newSelection) {
            selected = newSelection;
            call("set#Selection", new Class[] { int[].class }, new Object[] { newSelection });
        }
    }
}
