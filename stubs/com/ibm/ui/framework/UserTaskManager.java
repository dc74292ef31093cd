package com.ibm.ui.framework;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

import java.util.Locale;

/**
 * Stand-in for the panel toolkit's UserTaskManager (com.ibm.ui.framework), which no registry
 * serves: the members the console calls on a displayed panel. The console asks for the technology
 * type both of the class and of a panel's instance, so this is a class; the one technology here
 * is the console's facade over its panel model, so it is a panel model of fw.servlet.pmod, and
 * the console's own implementation is com.ibm.hwmca.fw.util.HMCUserTaskManager.
 */
public abstract class UserTaskManager extends PanelModel
{
    protected UserTaskManager(PmDataBean dataBean, Locale[] locales)
    {
        super(dataBean, locales);
    }

    /** The technology that shows panels: the console's facade over its panel model. */
    public static String getTechnologyType()
    {
        return "HMC/AUIML_Facade-1.0";
    }

    public abstract void invoke() throws TaskManagerException;

    // dispose() is the panel model's

    public abstract DataBean[] getDataObjects();

    public abstract void addCancelListener(TaskActionListener listener);

    public abstract void addTaskActionListener(TaskActionListener listener);

    public abstract void addTaskSelectionListener(TaskSelectionListener listener, String elementName);

    public abstract void setNotifySelection(String elementName, boolean notify);

    public abstract void addAction(String menuName, String before, ActionDescriptor action);

    public abstract void removeAction(String actionName);

    public abstract void setAttribute(String elementName, int attribute, String value);

    public abstract void setCaptionText(String elementName, String text);

    public abstract String getCaptionText(String elementName);

    public abstract void setCaptionImageSrc(String elementName, String imageSrc);

    public abstract void setEnabled(String elementName, boolean enabled);

    public abstract boolean isEnabled(String elementName);

    public abstract void setShown(String elementName, boolean shown);

    public abstract boolean isSelected(String elementName);

    public abstract void setSelected(String elementName, boolean selected);

    public abstract int[] getSelectedRows(String elementName);

    public abstract String getValue(String elementName);

    public abstract String[] getSelectedElementNames(String elementName);

    public abstract ItemDescriptor[] getRow(String tableName, int row);

    public abstract void refreshElement(String elementName);

    public abstract void refreshContainer(String elementName);

    public abstract void refreshAllElements();

    public abstract void storeElement(String elementName);

    public abstract void storeAllElements();
}
