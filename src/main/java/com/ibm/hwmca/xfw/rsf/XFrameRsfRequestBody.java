package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The body of a request of the consoles to the service provider's RETAIN system: named attributes,
 * the machine that reports, the function asked for, and the request type a subclass may name
 * itself. toXmlTransferFormat gives the form in which the handler sends it; the attachment stays
 * with the requester for its result processor.
 */
public class XFrameRsfRequestBody extends RsfRequestBody implements Persistable {

    private static final String TRACE_MASKF = "XRSFXF F";

    private static final long serialVersionUID = 1L;

    /** The function asked for; blank when the body names none. */
    protected char functionId = ' ';
    /** The request type for a body the facility's table does not know, or null. */
    protected String requestType = null;
    protected int requestTypeVersion = 0;
    /** Why the body is not valid, for getInvalidMessage. */
    protected String invalidMessage = null;

    /** The attribute that names the console's code levels. */
    public static final String UPDATE_LIST = "Update list";

    private Map attributes = new TreeMap();
    private RsfMachineInfo reportingMachineInfo;
    private transient Object userAttachment;

    public XFrameRsfRequestBody() {
    }

    public XFrameRsfRequestBody(PersistentData data) {
        Persistent p = (Persistent) data;
        functionId = p.functionId;
        requestType = p.requestType;
        requestTypeVersion = p.requestTypeVersion;
        attributes = p.attributes;
        reportingMachineInfo = p.reportingMachineInfo;
        setConsoleRequest(p.consoleRequest);
    }

    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        p.functionId = functionId;
        p.requestType = requestType;
        p.requestTypeVersion = requestTypeVersion;
        p.attributes = attributes;
        p.reportingMachineInfo = reportingMachineInfo;
        p.consoleRequest = isConsoleRequest();
        return p;
    }

    public boolean isUpgradeData() {
        return false;
    }

    private static class Persistent implements PersistentData {
        private static final long serialVersionUID = 1L;
        char functionId;
        String requestType;
        int requestTypeVersion;
        Map attributes;
        RsfMachineInfo reportingMachineInfo;
        boolean consoleRequest;
    }

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public String getRequestType() {
        return requestType;
    }

    public int getRequestTypeVersion() {
        return requestTypeVersion;
    }

    public RsfMachineInfo getReportingMachineInfo() {
        return reportingMachineInfo;
    }

    public void setReportingMachineInfo(RsfMachineInfo info) {
        reportingMachineInfo = info;
    }

    /** Makes this console the reporting machine. */
    public void initializeMachineInformation() {
        try {
            reportingMachineInfo = RsfMachineInfo.getLocalMachineInfo();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "initializeMachineInformation: " + e);
        }
    }

    /**
     * Names the code levels of this console in the attribute "Update list": for each of its
     * updateable components, its EC number and its applied level.
     */
    public void initializeUpdateList() {
        StringBuffer list = new StringBuffer();
        try {
            for (Iterator i = UpdateManager.getUpdateManager().getTowerUpdateableComponents().iterator(); i.hasNext();) {
                UpdateableComponent c = (UpdateableComponent) i.next();
                list.append(list.length() == 0 ? "" : " ").append(c.getECNumber()).append('.').append(c.getAppliedLevel());
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "initializeUpdateList: " + e);
        }
        putAttribute(UPDATE_LIST, list.toString());
    }

    public Object getUserAttachment() {
        return userAttachment;
    }

    /** Data of the requester that stays with it, for its result processor. */
    public void setUserAttachement(Object attachment) {
        userAttachment = attachment;
    }

    public boolean isValid() {
        if (reportingMachineInfo == null) {
            invalidMessage = "No reporting machine specified.";
            return false;
        }
        return true;
    }

    public String getInvalidMessage() {
        return invalidMessage;
    }

    /** The function part of the transfer format. */
    protected String buildUseridAndFunction() {
        return "<FID>" + functionId + "</FID>";
    }

    /**
     * The reporting machine and the attributes, each as an AT element with its name (N) and value
     * (V).
     */
    public String toXmlTransferFormat() {
        StringBuffer xml = new StringBuffer();
        if (reportingMachineInfo != null) {
            xml.append(reportingMachineInfo.toXmlTransferFormat());
        }
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            xml.append("<AT><N>").append(escape((String) e.getKey())).append("</N><V>")
               .append(escape((String) e.getValue())).append("</V></AT>");
        }
        return xml.toString();
    }

    protected static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    public String toString() {
        return toXmlTransferFormat();
    }
}
