package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * What an Activation implementation gives for the confirmation of one target: the profile it is
 * activated with next and the one it was activated with last, whether the confirmation is to be
 * highlighted, its text and the other objects the operation reaches.
 */
public class ActivationProfileData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ObjectId objectId;
    private final String nextProfileName;
    private final String lastUsedProfileName;
    private final boolean highlightConfirmation;
    private final LocalizableText confirmationText;
    private final ManagedObject[] secondaryObjects;

    public ActivationProfileData(ObjectId objectId, String nextProfileName, String lastUsedProfileName,
        boolean highlightConfirmation, LocalizableText confirmationText, ManagedObject[] secondaryObjects)
    {
        this.objectId = objectId;
        this.nextProfileName = nextProfileName;
        this.lastUsedProfileName = lastUsedProfileName;
        this.highlightConfirmation = highlightConfirmation;
        this.confirmationText = confirmationText;
        this.secondaryObjects = secondaryObjects;
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }

    public String getNextProfileName()
    {
        return nextProfileName;
    }

    public String getLastUsedProfileName()
    {
        return lastUsedProfileName;
    }

    public boolean getHighlightConfirmation()
    {
        return highlightConfirmation;
    }

    public LocalizableText getConfirmationText()
    {
        return confirmationText;
    }

    public ManagedObject[] getSecondaryObjects()
    {
        return secondaryObjects;
    }
}
