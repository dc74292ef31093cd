package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import javax.swing.tree.TreePath;

/**
 * The nodes of a tree field and which of them are selected.
 */
public interface PmTreeModel {

    public Object getRoot();

    public Object getChild(Object parent, int index);

    public int getChildCount(Object parent);

    public int getIndexOfChild(Object parent, Object child);

    public boolean isLeaf(Object node);

    public void valueForPathChanged(TreePath path, Object value);

    public TreePath[] getSelected();

    public void setSelected(TreePath[] selected);
}
