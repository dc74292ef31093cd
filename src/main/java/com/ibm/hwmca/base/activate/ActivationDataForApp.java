/*
 * Holds one target of an activate or deactivate together with the Activation implementation that
 * handles it and the confirmation details that implementation reported. The confirmation fields
 * match those of ActivationProfileData. The implementation is held only in memory, while the other
 * fields go along when the object is serialized.
 */
package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * A target of the task with the Activation implementation that handles it and what that
 * implementation gave for its confirmation.
 */
public class ActivationDataForApp extends ActivationData
{
    private static final long serialVersionUID = 1L;

    /**
     * Because this field is transient, it is not serialized, so a deserialized copy returns null
     * from getActivationImplClass until the implementation is set again.
     */
    private transient Activation activation;
    private String lastUsedProfileName = "";
    private boolean highlightConfirmation;
    private LocalizableText confirmationText;
    private ManagedObject[] secondaryObjects;

    public ActivationDataForApp(ManagedObject managedObject)
    {
        super(managedObject);
    }

    public Activation getActivationImplClass()
    {
        return activation;
    }

    public void setActivationImplClass(Activation activation)
    {
        this.activation = activation;
    }

    public String getLastUsedProfileName()
    {
        return lastUsedProfileName;
    }

    public void setLastUsedProfileName(String lastUsedProfileName)
    {
        // A null name is stored as "", and the field starts as "", so getLastUsedProfileName never
        // returns null.
        this.lastUsedProfileName = lastUsedProfileName == null ? "" : lastUsedProfileName;
    }

    public boolean getHighlightConfirmation()
    {
        return highlightConfirmation;
    }

    public void setHighlightConfirmation(boolean highlightConfirmation)
    {
        this.highlightConfirmation = highlightConfirmation;
    }

    public LocalizableText getConfirmationText()
    {
        return confirmationText;
    }

    public void setConfirmationText(LocalizableText confirmationText)
    {
        this.confirmationText = confirmationText;
    }

    public ManagedObject[] getSecondaryObjects()
    {
        return secondaryObjects;
    }

    public void setSecondaryObjects(ManagedObject[] secondaryObjects)
    {
        // The array is kept as given, so the caller and this object share it; it stays null until
        // it is set.
        this.secondaryObjects = secondaryObjects;
    }
}
