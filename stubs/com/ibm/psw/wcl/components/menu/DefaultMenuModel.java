// Stand-in for the web component library's DefaultMenuModel: the root menu a menu button shows.
package com.ibm.psw.wcl.components.menu;

import java.io.Serializable;

public class DefaultMenuModel implements Serializable {
    private final MenuInfo root;

    public DefaultMenuModel() {
        this(new MenuInfo());
    }

    public DefaultMenuModel(MenuInfo root) {
        this.root = root;
    }

    public MenuInfo getRoot() {
        return root;
    }
}
