// Stand-in for the web component library's WPopupMenu: a menu opened from a cell.
package com.ibm.psw.wcl.components.menu;

import com.ibm.psw.wcl.core.WComponent;

public class WPopupMenu extends WComponent {
    private final MenuInfo root;

    public WPopupMenu(MenuInfo root) {
        this.root = root;
    }

    public MenuInfo getRoot() {
        return root;
    }
}
