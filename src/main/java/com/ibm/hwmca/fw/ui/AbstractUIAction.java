package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * An action a UI offers on an object besides its tasks (such as opening a group), with the text
 * it shows and the id of its kind.
 */
public abstract class AbstractUIAction implements Serializable
{
    /** The text of an action that opens its object. */
    protected static final LocalizableText OPEN_TEXT = new LocalizableText("com/ibm/hwmca/fw/res/common", "uiaction.open");

    private final LocalizableText text;
    private final String id;

    protected AbstractUIAction(LocalizableText text, String id)
    {
        this.text = text;
        this.id = id;
    }
}
