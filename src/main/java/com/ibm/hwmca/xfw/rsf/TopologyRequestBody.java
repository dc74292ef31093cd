package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * The topology of the machines a console manages, sent to RETAIN; its files go as they are, never
 * zipped.
 */
public class TopologyRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    public TopologyRequestBody() {
    }

    public TopologyRequestBody(PersistentData data) {
        super(data);
    }
}
