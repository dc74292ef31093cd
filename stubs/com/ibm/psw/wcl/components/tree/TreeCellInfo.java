// Stand-in for the web component library's TreeCellInfo: a tree node's value with its path.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.CellInfo;

import javax.swing.tree.TreePath;

public class TreeCellInfo extends CellInfo {
    private final TreePath path;

    public TreeCellInfo(WComponent owner, Object value, boolean selected, TreePath path) {
        super(owner, value, selected);
        this.path = path;
    }

    public TreePath getPath() {
        return path;
    }
}
