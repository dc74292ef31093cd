// Stand-in for the web component library's WTree: a tree over a tree model; node links select or act.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Rows are the visible paths in order (children of expanded nodes; the root's children always
 * when the root is hidden). Feature 2 makes node links select ("treeSel(row)"), else they act
 * ("treeAct(row)"); "treeExp(row)" expands or collapses a row.
 */
public class WTree extends WContainer {
    public static final int FEATURE_SELECTION = 2;
    public static final String FUNCTION_PARAMETER = "treeFunc";

    private IExtendedTreeModel model;
    private boolean rootVisible = true;
    private boolean expandsSelectedPaths;
    private boolean selectionOnCollapse;
    private IValidationTarget validationTarget;
    private final Map cellRenderers = new HashMap();
    private final DefaultHyperlinkCell defaultCell = new DefaultHyperlinkCell();

    public WTree(IExtendedTreeModel model, int features) {
        super(features);
        this.model = model;
        add(defaultCell);
    }

    public IExtendedTreeModel getModel() {
        return model;
    }

    public void setModel(IExtendedTreeModel model) {
        this.model = model;
        setDirty(true);
    }

    public boolean isRootVisible() {
        return rootVisible;
    }

    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    public void setExpandsSelectedPaths(boolean expandsSelectedPaths) {
        this.expandsSelectedPaths = expandsSelectedPaths;
    }

    public void setSelectionOnCollapse(boolean selectionOnCollapse) {
        this.selectionOnCollapse = selectionOnCollapse;
    }

    /** The page does not scroll back to the component after a trigger. */
    public boolean isAnchoring() {
        return false;
    }


    public IValidationTarget getValidationTarget() {
        return validationTarget;
    }

    public void setValidationTarget(IValidationTarget validationTarget) {
        this.validationTarget = validationTarget;
    }

    public void addTreeSelectionListener(IExtendedTreeSelectionListener listener) {
        model.addTreeSelectionListener(listener);
    }

    public void removeTreeSelectionListener(IExtendedTreeSelectionListener listener) {
        model.removeTreeSelectionListener(listener);
    }

    public void setSelectionPath(TreePath path) {
        setSelectionPath(path, null);
    }

    public void setSelectionPath(TreePath path, AContext context) {
        model.setSelectionPath(path, context);
        if (expandsSelectedPaths && path != null && path.getParentPath() != null) {
            model.expandPath(path.getParentPath(), context);
        }
        setDirty(true);
    }

    public void clearSelection(AContext context) {
        model.clearSelection(context);
    }

    public void expandPath(TreePath path) {
        model.expandPath(path, null);
        setDirty(true);
    }

    public void collapsePath(TreePath path) {
        model.collapsePath(path, null);
        if (selectionOnCollapse && model.getSelectionPath() != null && path.isDescendant(model.getSelectionPath())
            && !path.equals(model.getSelectionPath())) {
            model.setSelectionPath(path, null);
        }
        setDirty(true);
    }

    public boolean isCollapsed(TreePath path) {
        return model.isCollapsed(path);
    }

    /** The visible paths, in the order they are drawn. */
    public List getVisibleRows() {
        List rows = new ArrayList();
        Object root = model.getRoot();
        if (root == null) {
            return rows;
        }
        TreePath rootPath = new TreePath(root);
        if (rootVisible) {
            rows.add(rootPath);
            if (model.isExpanded(rootPath)) {
                addChildren(rootPath, rows);
            }
        } else {
            addChildren(rootPath, rows);
        }
        return rows;
    }

    private void addChildren(TreePath parent, List rows) {
        Object node = parent.getLastPathComponent();
        int n = model.getChildCount(node);
        for (int i = 0; i < n; i++) {
            TreePath p = parent.pathByAddingChild(model.getChild(node, i));
            rows.add(p);
            if (!model.isLeaf(p.getLastPathComponent()) && model.isExpanded(p)) {
                addChildren(p, rows);
            }
        }
    }

    public TreePath getPathForIndex(int index) {
        List rows = getVisibleRows();
        return index >= 0 && index < rows.size() ? (TreePath) rows.get(index) : null;
    }

    public int getIndexForPath(TreePath path) {
        List rows = getVisibleRows();
        for (int i = 0; i < rows.size(); i++) {
            if (samePath((TreePath) rows.get(i), path)) {
                return i;
            }
        }
        return -1;
    }

    private boolean samePath(TreePath a, TreePath b) {
        if (a == null || b == null || a.getPathCount() != b.getPathCount()) {
            return false;
        }
        if (model instanceof DefaultExtendedTreeModel) {
            DefaultExtendedTreeModel d = (DefaultExtendedTreeModel) model;
            return d.getTreePathHashKey(a).equals(d.getTreePathHashKey(b));
        }
        return a.equals(b);
    }

    /** Nodes whose user object (or the node itself) is of the class are drawn with the cell and renderer. */
    public void setCellRenderer(Class valueClass, Class rendererClass, AWCell cell, RendererInfo info)
        throws RendererException {
        try {
            cellRenderers.put(valueClass, new Object[] { rendererClass.newInstance(), cell });
        } catch (Exception e) {
            throw new RendererException("Cannot make cell renderer " + rendererClass.getName(), e);
        }
        add(cell);
    }

    private Object[] rendererFor(Object node) {
        Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        Object[] r = null;
        for (Class c = user == null ? null : user.getClass(); r == null && c != null; c = c.getSuperclass()) {
            r = (Object[]) cellRenderers.get(c);
        }
        for (Class c = node == null ? null : node.getClass(); r == null && c != null; c = c.getSuperclass()) {
            r = (Object[]) cellRenderers.get(c);
        }
        return r;
    }

    public ICellRenderer getCellRenderer(Object node) throws RendererException {
        Object[] r = rendererFor(node);
        if (r != null) {
            return (ICellRenderer) r[0];
        }
        try {
            return (ICellRenderer) Class.forName("com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer")
                .newInstance();
        } catch (Exception e) {
            throw new RendererException("No default tree cell renderer", e);
        }
    }

    public AWCell getCell(Object node) {
        Object[] r = rendererFor(node);
        return r != null ? (AWCell) r[1] : defaultCell;
    }

    public TreeCellInfo getCellInfo(TreePath path) {
        return new TreeCellInfo(this, path.getLastPathComponent(), model.isPathSelected(path), path);
    }

    public void handleTrigger(TriggerContext tc, String action) {
        if (action == null || action.length() == 0) {
            action = tc.getParameter(FUNCTION_PARAMETER);
        }
        if (action == null) {
            return;
        }
        int open = action.indexOf('('), close = action.lastIndexOf(')');
        int row = -1;
        try {
            row = open > 0 && close > open ? Integer.parseInt(action.substring(open + 1, close)) : -1;
        } catch (NumberFormatException e) {
            row = -1;
        }
        TreePath path = getPathForIndex(row);
        if (path == null) {
            return;
        }
        String function = action.substring(0, open);
        if ("treeSel".equals(function)) {
            if (model.getSelectionMode() != 1 && model.isPathSelected(path)) {
                model.removeSelectionPath(path, tc);
            } else if (model.getSelectionMode() != 1) {
                model.addSelectionPath(path, tc);
            } else {
                model.setSelectionPath(path, tc);
            }
            if (expandsSelectedPaths && !model.isLeaf(path.getLastPathComponent())) {
                model.expandPath(path, tc);
            }
        } else if ("treeExp".equals(function)) {
            if (model.isExpanded(path)) {
                collapsePath(path);
            } else {
                model.expandPath(path, tc);
            }
        } else {
            fireCommand(tc, function);
        }
        setDirty(true);
    }
}
