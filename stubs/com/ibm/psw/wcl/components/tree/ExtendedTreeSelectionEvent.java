// Stand-in for the web component library's ExtendedTreeSelectionEvent: a tree selection change with its context.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import java.util.EventObject;

import javax.swing.tree.TreePath;

public class ExtendedTreeSelectionEvent extends EventObject {
    private final TreePath[] paths;
    private final TreePath newLeadSelectionPath;
    private final transient AContext context;

    public ExtendedTreeSelectionEvent(Object source, TreePath[] paths, boolean[] areNew,
            TreePath oldLeadSelectionPath, TreePath newLeadSelectionPath, AContext context) {
        super(source);
        this.paths = paths;
        this.newLeadSelectionPath = newLeadSelectionPath;
        this.context = context;
    }

    /** The first path whose selection changed. */
    public TreePath getPath() {
        return paths == null || paths.length == 0 ? newLeadSelectionPath : paths[0];
    }






    public AContext getContext() {
        return context;
    }
}
