// Stand-in for the web component library's MenuItemInfo: a menu entry running a script or firing a command.
package com.ibm.psw.wcl.components.menu;

import java.io.Serializable;

/** An entry with neither text nor command is drawn as a separator. */
public class MenuItemInfo implements IMenuItem, Serializable {
    private String command;
    private String text;
    private String onClick;
    private boolean enabled = true;

    public MenuItemInfo() {
    }

    public MenuItemInfo(String text) {
        this.text = text;
    }

    public MenuItemInfo(String command, String text) {
        this.command = command;
        this.text = text;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
