// Stand-in for the web component library's IExtendedTreeSelectionListener: tree selection changes.
package com.ibm.psw.wcl.components.tree;

import java.util.EventListener;

public interface IExtendedTreeSelectionListener extends EventListener {
    void valueChanged(ExtendedTreeSelectionEvent event);
}
