package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.updates.AbstractUpdateableComponent;

import java.util.List;

/**
 * A component of the updates framework: one EC stream of internal code with its levels
 * (staged, applied, committed and the highest ones that can be applied or rejected without
 * disruption), its update collections and the updates not in a collection.
 */
public abstract class UpdateableComponent implements AbstractUpdateableComponent
{
    private UpdatesOwner owner;

    protected UpdateableComponent(UpdatesOwner owner)
    {
        this.owner = owner;
    }

    public UpdatesOwner getOwner()
    {
        return owner;
    }

    /** The id shown to the user: the EC number. */
    public String getDisplayableId()
    {
        return getECNumber();
    }

    public abstract String getName();

    public abstract String getECNumber();

    public abstract boolean isUpdatingEnabled();

    public abstract boolean isRemoteSupportSystemAvailable();

    public abstract List getUpdateCollections();

    public abstract List getUncollectedUpdates();

    public abstract int getStagedLevel();

    public abstract int getAppliedLevel();

    public abstract int getCommittedLevel();

    public abstract int getNonDisruptiveApplyLevel();

    public abstract int getNonDisruptiveRejectLevel();
}
