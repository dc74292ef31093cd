package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's UserTaskManager (com.ibm.ui.framework), which no registry
 * serves: the members the console calls on a displayed panel. The console's own implementation is
 * com.ibm.hwmca.fw.util.HMCUserTaskManager, a panel model of fw.servlet.pmod.
 */
public interface UserTaskManager
{
    /** The technology that shows panels: the console's facade over its panel model. */
    static String getTechnologyType()
    {
        return "HMC/AUIML_Facade-1.0";
    }

    void invoke() throws TaskManagerException;

    void dispose();

    DataBean[] getDataObjects();

    void addCancelListener(TaskActionListener listener);

    void addTaskActionListener(TaskActionListener listener);

    void addTaskSelectionListener(TaskSelectionListener listener, String elementName);

    void setNotifySelection(String elementName, boolean notify);

    void addAction(String menuName, String before, ActionDescriptor action);

    void removeAction(String actionName);

    void setAttribute(String elementName, int attribute, String value);

    void setCaptionText(String elementName, String text);

    String getCaptionText(String elementName);

    void setCaptionImageSrc(String elementName, String imageSrc);

    void setEnabled(String elementName, boolean enabled);

    boolean isEnabled(String elementName);

    void setShown(String elementName, boolean shown);

    boolean isSelected(String elementName);

    void setSelected(String elementName, boolean selected);

    int[] getSelectedRows(String elementName);

    String getValue(String elementName);

    String[] getSelectedElementNames(String elementName);

    ItemDescriptor[] getRow(String tableName, int row);

    void refreshElement(String elementName);

    void refreshContainer(String elementName);

    void refreshAllElements();

    void storeElement(String elementName);

    void storeAllElements();
}
