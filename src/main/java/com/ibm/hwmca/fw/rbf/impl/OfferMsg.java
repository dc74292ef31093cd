package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.rbf.RbfRequest;

import java.lang.reflect.Constructor;

/**
 * Offers a request to a machine that may handle it. It carries the request as its class and
 * persistent data, and its body: as is when serializable, as class and persistent data when
 * persistable.
 */
class OfferMsg extends RbfMsg {

    private String requestClass;
    private PersistentData requestData;
    private Object body;
    private String bodyClass;

    OfferMsg(RbfRequest request) {
        requestClass = request.getClass().getName();
        requestData = request.getPersistentData();
        Object b = request.getBody();
        if (b instanceof Persistable) {
            bodyClass = b.getClass().getName();
            body = ((Persistable) b).getPersistentData();
        } else {
            body = b;
        }
    }

    /** Makes this machine's copy of the offered request. */
    RbfRequest rebuild() throws RbfException {
        try {
            RbfRequest request = (RbfRequest) construct(requestClass, requestData);
            request.setBody(bodyClass == null ? body : construct(bodyClass, (PersistentData) body));
            return request;
        } catch (Exception e) {
            throw new RbfException(e);
        }
    }

    private static Object construct(String className, PersistentData data) throws Exception {
        Constructor c = Class.forName(className).getDeclaredConstructor(new Class[] {PersistentData.class});
        c.setAccessible(true);
        return c.newInstance(new Object[] {data});
    }

    RbfReply process(MachineId sender, int protocol) throws RbfException {
        return new OfferReply(RequestHandlingManager.getRequestHandlingManager().offer(rebuild(), sender));
    }

    public String toString() {
        return "OfferMsg[" + requestClass + "]";
    }
}
