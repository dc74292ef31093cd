/*
 * Holds an owner, a list of listeners and the message of the last failure, and leaves the import,
 * listing and export work on media or the remote support system to subclasses. A subclass reports
 * an operation by building an UpdaterEvent and passing it to fireOperationProgressing or
 * fireOperationCompleted. Both fire methods call every listener registered at that moment.
 * Listeners are called on a copy of the list, so a listener may add or remove listeners during its
 * callback, and no lock is held while listener code runs.
 */
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.util.MessageText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Brings updates of an owner's components into its staging area, from the remote support system
 * or from media, and writes them to media; it tells its listeners how each operation goes.
 */
public abstract class Updater
{
    private UpdatesOwner owner;
    /**
     * Holds UpdaterListener objects and is guarded by its own monitor; add, remove and copy each
     * lock it.
     */
    private final List listeners = new ArrayList();
    private MessageText lastMessage = null;

    protected Updater(UpdatesOwner owner)
    {
        this.owner = owner;
    }

    public UpdatesOwner getOwner()
    {
        return owner;
    }

    /**
     * The list is an ArrayList, so a listener added twice is told of each event twice, and one
     * remove takes out just one of the entries.
     */
    public void addUpdaterListener(UpdaterListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public void removeUpdaterListener(UpdaterListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /**
     * A listener added while the event is being delivered is not told of this event, because the
     * loop walks the snapshot taken at the start.
     */
    protected void fireOperationProgressing(UpdaterEvent event)
    {
        for (Iterator i = copyOfListeners().iterator(); i.hasNext();)
        {
            ((UpdaterListener) i.next()).operationProgressing(event);
        }
    }

    protected void fireOperationCompleted(UpdaterEvent event)
    {
        for (Iterator i = copyOfListeners().iterator(); i.hasNext();)
        {
            ((UpdaterListener) i.next()).operationCompleted(event);
        }
    }

    /**
     * The copy is made under the lock, so a concurrent add or remove cannot change the list while
     * it is copied.
     */
    private List copyOfListeners()
    {
        synchronized (listeners)
        {
            return new ArrayList(listeners);
        }
    }

    /** The message of the last failure, or null. */
    protected MessageText getLastMessage()
    {
        return lastMessage;
    }

    /**
     * Kept apart from the listener lock; subclasses set it and read it back through
     * getLastMessage.
     */
    protected void setLastMessage(MessageText message)
    {
        lastMessage = message;
    }

    public abstract void importAllRemoteUnstagedUpdates(boolean forExporting);

    public abstract void importRemoteUpdatesThroughLevel(Collection levels, boolean forExporting);

    public abstract boolean isMediaApplicable(File mountPoint, int mediaType);

    public abstract void importAllUnstagedUpdatesFromMedia(File mountPoint, int mediaType);

    public abstract void importUpdatesThroughLevelFromMedia(File mountPoint, int mediaType,
                                                            Collection levels);

    public abstract Collection listAllUnstagedUpdateFilesOnMedia(File mountPoint, int mediaType);

    public abstract Collection listUpdateFilesThroughLevelOnMedia(File mountPoint, int mediaType,
                                                                  Collection levels);

    public abstract Collection getLatestUpdateLevelsFromMedia(File mountPoint, int mediaType,
                                                              Collection ecNumbers);

    public abstract void exportUpdatesToMedia(File mountPoint, int mediaType, Collection levels);
}
