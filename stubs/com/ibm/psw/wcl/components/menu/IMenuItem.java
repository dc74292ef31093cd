// Stand-in for the web component library's IMenuItem: an entry of a menu.
package com.ibm.psw.wcl.components.menu;

public interface IMenuItem {
    String getText();

    boolean isEnabled();
}
