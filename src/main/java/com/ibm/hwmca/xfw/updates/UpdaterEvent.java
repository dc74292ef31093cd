/*
 * Carries what an Updater reports to its listeners; the Updater passed in is the event source.
 * Every field starts at 0 or null and is filled by setters after the event is built, so a listener
 * sees only the parts the updater chose to set.
 */
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;

import java.util.EventObject;
import java.util.List;

/**
 * The progress or end of an updater's operation: its completion status, its message, and the
 * update collections it imported or exported.
 */
public class UpdaterEvent extends EventObject
{
    /**
     * Stays 0 until setCompletionStatus is called.
     */
    private int completionStatus = 0;
    private MessageText message = null;
    private LocalizableText detailsMessage = null;
    /**
     * Both lists are null until set, so a listener must allow for null as well as for an empty
     * list.
     */
    private List importedUpdateCollections = null;
    private List exportedUpdateCollections = null;

    public UpdaterEvent(Updater source)
    {
        super(source);
    }

    public int getCompletionStatus()
    {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus)
    {
        this.completionStatus = completionStatus;
    }

    public MessageText getMessage()
    {
        return message;
    }

    public void setMessage(MessageText message)
    {
        this.message = message;
    }

    /** Further details of the message, or null. */
    public LocalizableText getDetailsMessage()
    {
        return detailsMessage;
    }

    public List getImportedUpdateCollections()
    {
        return importedUpdateCollections;
    }

    /**
     * The list is stored as given, so later changes to it by the caller show through this getter.
     */
    public void setImportedUpdateCollections(List collections)
    {
        importedUpdateCollections = collections;
    }

    public List getExportedUpdateCollections()
    {
        return exportedUpdateCollections;
    }

    public void setExportedUpdateCollections(List collections)
    {
        exportedUpdateCollections = collections;
    }
}
