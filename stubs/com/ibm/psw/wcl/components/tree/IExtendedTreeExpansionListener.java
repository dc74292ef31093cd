// Stand-in for the web component library's IExtendedTreeExpansionListener: paths expanded or collapsed.
package com.ibm.psw.wcl.components.tree;

import java.util.EventListener;

import javax.swing.event.TreeExpansionEvent;

public interface IExtendedTreeExpansionListener extends EventListener {
    void treeExpanded(TreeExpansionEvent event);

    void treeCollapsed(TreeExpansionEvent event);
}
