package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.domain.DomainIdentifier;

/**
 * An event that carries data about a failure: the analysis domain it belongs to and its meta
 * data. A problem keeps the data events it was made from.
 */
public class CommonDataEvent extends CommonServiceEvent {

    private DomainIdentifier domainId;
    private EventMetaData metaData = new EventMetaData();

    public CommonDataEvent(Object source) {
        super(source);
    }

    public DomainIdentifier getDomainId() {
        return domainId;
    }

    public void setDomainId(DomainIdentifier domainId) {
        this.domainId = domainId;
    }

    public EventMetaData getMetaData() {
        return metaData;
    }
}
