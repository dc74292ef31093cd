package com.ibm.hwmca.xfw.pa.event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named facts that came with a data event, such as pdc_DELAYED_LOG.
 */
public class EventMetaData implements Serializable {

    private Map meta = new HashMap();

    public Object getMeta(String name) {
        return meta.get(name);
    }

    public void putMeta(String name, Object value) {
        meta.put(name, value);
    }
}
