// Stand-in for the web component library's IExtendedTreeModel: tree data with its selection and expanded paths.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Selection mode 1 is single selection. Selection listeners get the model as the event source. */
public interface IExtendedTreeModel extends TreeModel {
    int getSelectionMode();

    void setSelectionMode(int mode);

    void setSelectionPath(TreePath path, AContext context);

    void setSelectionPaths(TreePath[] paths, AContext context);

    void addSelectionPath(TreePath path, AContext context);

    void addSelectionPaths(TreePath[] paths, AContext context);

    void removeSelectionPath(TreePath path, AContext context);

    void removeSelectionPaths(TreePath[] paths, AContext context);

    void clearSelection(AContext context);

    TreePath getSelectionPath();

    TreePath[] getSelectionPaths();

    TreePath getLeadSelectionPath();

    int getSelectionCount();

    boolean isPathSelected(TreePath path);

    boolean isSelectionEmpty();

    void expandPath(TreePath path, AContext context);

    void expandPaths(TreePath[] paths);

    void collapsePath(TreePath path, AContext context);

    void collapseAllPaths();

    boolean isExpanded(TreePath path);

    boolean isCollapsed(TreePath path);

    /** The expanded paths. */
    Vector getVisiblePaths();

    void addTreeSelectionListener(IExtendedTreeSelectionListener listener);

    void removeTreeSelectionListener(IExtendedTreeSelectionListener listener);

    void addTreeExpansionListener(IExtendedTreeExpansionListener listener);

    void removeTreeExpansionListener(IExtendedTreeExpansionListener listener);

    void addTreeWillExpandListener(IExtendedTreeWillExpandListener listener);

    void removeTreeWillExpandListener(IExtendedTreeWillExpandListener listener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
