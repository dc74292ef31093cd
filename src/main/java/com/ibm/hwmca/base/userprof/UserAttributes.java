package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * One row of the user profiles list: the user id, its description, and whether the user may be
 * changed or removed.
 */
public class UserAttributes
{
    private String userid;
    private LocalizableText description;
    private boolean editable;

    public UserAttributes(String userid, LocalizableText description, boolean editable)
    {
        this.userid = userid;
        this.description = description;
        this.editable = editable;
    }

    public String getUserid()
    {
        return userid;
    }

    public LocalizableText getDescription()
    {
        return description;
    }

    public boolean isEditable()
    {
        return editable;
    }
}
