package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;

/**
 * A failure from a managed system's platform error log (PEL): who created the entry and whether
 * a dump came with it.
 */
public class PelDataEvent extends DistributedDataEvent {

    private String creatorID;
    private boolean dump;

    public PelDataEvent(Object source) {
        super(source);
    }

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public boolean containsDump() {
        return dump;
    }

    public void setContainsDump(boolean dump) {
        this.dump = dump;
    }
}
