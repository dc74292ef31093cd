package com.ibm.hwmca.fw.ui;

/**
 * The key, in the common resource bundle, of the column label of a property of the UI objects.
 */
public class UIObjectsPropertyLabelKeys
{
    private UIObjectsPropertyLabelKeys()
    {
    }

    public static String getPropertyLabelKey(String propertyName)
    {
        return "uiobjects.property." + propertyName;
    }
}
