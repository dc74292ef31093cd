// Stand-in for the web console components' WccTaskbar: a page with left area, task buttons and right area.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.WPage;

import java.beans.PropertyChangeEvent;

/** Adding, removing and selecting buttons is told to the property listeners under these names. */
public class WccTaskbar extends WPage {
    public static final String ITEM_ADD = "IWccTaskbarProperties.TASKBAR_ITEM_ADD";
    public static final String ITEM_REMOVE = "IWccTaskbarProperties.TASKBAR_ITEM_REMOVE";
    public static final String ITEM_SELECTED = "IWccTaskbarProperties.TASKBAR_ITEM_SELECTED";

    private final WContainer left = new WContainer();
    private final WContainer right = new WContainer();
    private final WccTaskButtonRow row = new WccTaskButtonRow();
    private String leftWidth;
    private String rightWidth;

    public WccTaskbar(String title) {
        super();
        setTitle(title);
        add(left);
        add(row);
        add(right);
    }

    public WContainer getLeftContainer() {
        return left;
    }

    public WContainer getRightContainer() {
        return right;
    }

    public WccTaskButtonRow getTaskButtonRow() {
        return row;
    }

    public String getLeftWidth() {
        return leftWidth;
    }

    public void setLeftWidth(String leftWidth) {
        this.leftWidth = leftWidth;
    }

    public String getRightWidth() {
        return rightWidth;
    }

    public void setRightWidth(String rightWidth) {
        this.rightWidth = rightWidth;
    }

    public synchronized void addTaskbarButton(WccTaskbarButton button, boolean select) {
        row.add(button);
        if (select) {
            button.setSelected(true);
        }
        setDirty(true);
        firePropertyChange(new PropertyChangeEvent(this, ITEM_ADD, null, button));
    }

    public synchronized void removeTaskbarButton(WccTaskbarButton button) {
        row.remove(button);
        setDirty(true);
        firePropertyChange(new PropertyChangeEvent(this, ITEM_REMOVE, button, null));
    }

    public synchronized WccTaskbarButton getTaskbarButton(int index) {
        return (WccTaskbarButton) row.getChildComponent(index);
    }

    public synchronized int getTaskbarButtonCount() {
        return row.getChildComponentCount();
    }
}
