// Stand-in for the web component library's MenuInfo: a menu (or submenu) holding entries.
package com.ibm.psw.wcl.components.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuInfo implements IMenuItem, Serializable {
    private String text;
    private boolean enabled = true;
    private final List children = new ArrayList();

    public MenuInfo() {
    }

    public MenuInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addChild(IMenuItem item) {
        children.add(item);
    }

    public void addChild(MenuInfo item) {
        children.add(item);
    }

    public void addChild(MenuItemInfo item) {
        children.add(item);
    }

    public void removeChild(IMenuItem item) {
        children.remove(item);
    }

    public void removeChild(MenuItemInfo item) {
        children.remove(item);
    }

    public IMenuItem getChild(int index) {
        return (IMenuItem) children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }
}
