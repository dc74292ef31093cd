/*
 * Holds one target as a row of the confirmation panels, which ActivationTaskletData collects into
 * its array and picks from for showDetailsFor. All fields are final and set once in the
 * constructor.
 */
package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.managed.ObjectId;

import java.io.Serializable;

/**
 * One target as the confirmation panels show it: its id, its name and its profiles.
 */
public class ActivationTaskletTargetData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ObjectId target;
    private final String name;
    private final String lastUsedProfileName;
    private final String nextProfileName;
    private final boolean highlightConfirmation;

    /**
     * Nothing is checked or normalized here, unlike in ActivationDataForApp, so a null id, name or
     * profile name is kept and returned as it is.
     */
    public ActivationTaskletTargetData(ObjectId target, String name, String lastUsedProfileName,
        String nextProfileName, boolean highlightConfirmation)
    {
        this.target = target;
        this.name = name;
        this.lastUsedProfileName = lastUsedProfileName;
        this.nextProfileName = nextProfileName;
        this.highlightConfirmation = highlightConfirmation;
    }

    public ObjectId getTarget()
    {
        return target;
    }

    public String getName()
    {
        return name;
    }

    public String getLastUsedProfileName()
    {
        return lastUsedProfileName;
    }

    public String getNextProfileName()
    {
        return nextProfileName;
    }

    public boolean getHighlightConfirmation()
    {
        return highlightConfirmation;
    }
}
