// Stand-in for the web component library's DefaultExtendedTreeModel: tree nodes with selection and expanded paths.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Paths are told apart by the child indices along them (getTreePathHashKey), so a path of an
 * older copy of the same tree names the same node. Selection mode 1 is single selection.
 */
public class DefaultExtendedTreeModel extends DefaultTreeModel implements IExtendedTreeModel {
    public static final int SINGLE_SELECTION = 1;

    /** Expanded paths by their hash key. */
    protected Map expandedPaths = new HashMap();

    private final List selection = new ArrayList();
    private int selectionMode = SINGLE_SELECTION;
    private final List selectionListeners = new ArrayList();
    private final List expansionListeners = new ArrayList();
    private final List willExpandListeners = new ArrayList();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public DefaultExtendedTreeModel(TreeNode root) {
        super(root);
    }

    public DefaultExtendedTreeModel(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
    }

    public void setRoot(TreeNode root) {
        expandedPaths.clear();
        selection.clear();
        super.setRoot(root);
    }

    /** The child indices from the root along the path, as text. */
    public Object getTreePathHashKey(TreePath path) {
        if (path == null) {
            return null;
        }
        StringBuffer b = new StringBuffer("r");
        Object[] nodes = path.getPath();
        for (int i = 1; i < nodes.length; i++) {
            b.append('.').append(getIndexOfChild(nodes[i - 1], nodes[i]));
        }
        return b.toString();
    }

    // ---- selection ----

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    private int indexOf(TreePath path) {
        Object key = getTreePathHashKey(path);
        for (int i = 0; i < selection.size(); i++) {
            if (key.equals(getTreePathHashKey((TreePath) selection.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private void fireSelection(TreePath[] paths, boolean[] areNew, TreePath oldLead, AContext context) {
        if (paths.length == 0) {
            return;
        }
        ExtendedTreeSelectionEvent e = new ExtendedTreeSelectionEvent(this, paths, areNew, oldLead,
            getLeadSelectionPath(), context);
        for (Iterator i = new ArrayList(selectionListeners).iterator(); i.hasNext();) {
            ((IExtendedTreeSelectionListener) i.next()).valueChanged(e);
        }
    }

    public void setSelectionPath(TreePath path, AContext context) {
        setSelectionPaths(path == null ? new TreePath[0] : new TreePath[] { path }, context);
    }

    public void setSelectionPaths(TreePath[] paths, AContext context) {
        TreePath oldLead = getLeadSelectionPath();
        List changed = new ArrayList();
        List areNew = new ArrayList();
        List wanted = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i] != null && (selectionMode != SINGLE_SELECTION || wanted.isEmpty())) {
                wanted.add(paths[i]);
            }
        }
        for (Iterator i = new ArrayList(selection).iterator(); i.hasNext();) {
            TreePath p = (TreePath) i.next();
            boolean keep = false;
            for (Iterator j = wanted.iterator(); j.hasNext();) {
                keep |= getTreePathHashKey(p).equals(getTreePathHashKey((TreePath) j.next()));
            }
            if (!keep) {
                selection.remove(p);
                changed.add(p);
                areNew.add(Boolean.FALSE);
            }
        }
        for (Iterator j = wanted.iterator(); j.hasNext();) {
            TreePath p = (TreePath) j.next();
            int at = indexOf(p);
            if (at < 0) {
                selection.add(p);
                changed.add(0, p);
                areNew.add(0, Boolean.TRUE);
            } else {
                selection.set(at, p);
            }
        }
        boolean[] flags = new boolean[areNew.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = ((Boolean) areNew.get(i)).booleanValue();
        }
        fireSelection((TreePath[]) changed.toArray(new TreePath[changed.size()]), flags, oldLead, context);
    }

    public void addSelectionPath(TreePath path, AContext context) {
        addSelectionPaths(new TreePath[] { path }, context);
    }

    public void addSelectionPaths(TreePath[] paths, AContext context) {
        if (selectionMode == SINGLE_SELECTION) {
            setSelectionPaths(paths, context);
            return;
        }
        TreePath oldLead = getLeadSelectionPath();
        List added = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i] != null && indexOf(paths[i]) < 0) {
                selection.add(paths[i]);
                added.add(paths[i]);
            }
        }
        boolean[] flags = new boolean[added.size()];
        java.util.Arrays.fill(flags, true);
        fireSelection((TreePath[]) added.toArray(new TreePath[added.size()]), flags, oldLead, context);
    }

    public void removeSelectionPath(TreePath path, AContext context) {
        removeSelectionPaths(new TreePath[] { path }, context);
    }

    public void removeSelectionPaths(TreePath[] paths, AContext context) {
        TreePath oldLead = getLeadSelectionPath();
        List removed = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++) {
            int at = paths[i] == null ? -1 : indexOf(paths[i]);
            if (at >= 0) {
                removed.add(selection.remove(at));
            }
        }
        fireSelection((TreePath[]) removed.toArray(new TreePath[removed.size()]), new boolean[removed.size()],
            oldLead, context);
    }

    public void clearSelection(AContext context) {
        removeSelectionPaths(getSelectionPaths(), context);
    }

    public TreePath getSelectionPath() {
        return selection.isEmpty() ? null : (TreePath) selection.get(0);
    }

    public TreePath[] getSelectionPaths() {
        return (TreePath[]) selection.toArray(new TreePath[selection.size()]);
    }

    public TreePath getLeadSelectionPath() {
        return selection.isEmpty() ? null : (TreePath) selection.get(selection.size() - 1);
    }

    public int getSelectionCount() {
        return selection.size();
    }

    public boolean isPathSelected(TreePath path) {
        return path != null && indexOf(path) >= 0;
    }

    public boolean isSelectionEmpty() {
        return selection.isEmpty();
    }

    // ---- expansion ----

    public void expandPath(TreePath path, AContext context) {
        for (TreePath p = path; p != null; p = p.getParentPath()) {
            Object key = getTreePathHashKey(p);
            if (!expandedPaths.containsKey(key)) {
                expandedPaths.put(key, p);
                fireTreeExpanded(p, context);
            }
        }
    }

    public void expandPaths(TreePath[] paths) {
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i] != null) {
                expandPath(paths[i], null);
            }
        }
    }

    public void collapsePath(TreePath path, AContext context) {
        if (path != null && expandedPaths.remove(getTreePathHashKey(path)) != null) {
            fireTreeCollapsed(path, context);
        }
    }

    public void collapseAllPaths() {
        expandedPaths.clear();
    }

    public boolean isExpanded(TreePath path) {
        return path != null && expandedPaths.containsKey(getTreePathHashKey(path));
    }

    public boolean isCollapsed(TreePath path) {
        return !isExpanded(path);
    }

    public Vector getVisiblePaths() {
        return new Vector(expandedPaths.values());
    }

    protected void fireTreeExpanded(TreePath path, AContext context) {
        TreeExpansionEvent e = new TreeExpansionEvent(this, path);
        for (Iterator i = new ArrayList(expansionListeners).iterator(); i.hasNext();) {
            ((IExtendedTreeExpansionListener) i.next()).treeExpanded(e);
        }
    }

    protected void fireTreeCollapsed(TreePath path, AContext context) {
        TreeExpansionEvent e = new TreeExpansionEvent(this, path);
        for (Iterator i = new ArrayList(expansionListeners).iterator(); i.hasNext();) {
            ((IExtendedTreeExpansionListener) i.next()).treeCollapsed(e);
        }
    }

    // ---- listeners ----

    public void addTreeSelectionListener(IExtendedTreeSelectionListener listener) {
        if (!selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    public void removeTreeSelectionListener(IExtendedTreeSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void addTreeExpansionListener(IExtendedTreeExpansionListener listener) {
        expansionListeners.add(listener);
    }

    public void removeTreeExpansionListener(IExtendedTreeExpansionListener listener) {
        expansionListeners.remove(listener);
    }

    /**
     * This stub stores will-expand listeners, but expandPath and collapsePath never call them, so
     * no listener hears of an expansion or collapse before it happens. The library's model, whose
     * listener interface exists for that notice, tells them first.
     */
    public void addTreeWillExpandListener(IExtendedTreeWillExpandListener listener) {
        willExpandListeners.add(listener);
    }

    public void removeTreeWillExpandListener(IExtendedTreeWillExpandListener listener) {
        willExpandListeners.remove(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }
}
