// Stand-in for the web component library's IExtendedTreeWillExpandListener: paths about to expand or collapse.
package com.ibm.psw.wcl.components.tree;

import java.util.EventListener;

import javax.swing.event.TreeExpansionEvent;

public interface IExtendedTreeWillExpandListener extends EventListener {
    void treeWillExpand(TreeExpansionEvent event);

    void treeWillCollapse(TreeExpansionEvent event);
}
