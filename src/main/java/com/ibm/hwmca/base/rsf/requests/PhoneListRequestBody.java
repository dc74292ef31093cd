package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to RETAIN for the data files the console keeps a copy of (phone numbers, servers,
 * accounts): for each file by its RETAIN name, the path it is downloaded to.
 */
public class PhoneListRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    private HashMap stagingPaths = new HashMap();

    public PhoneListRequestBody() {
    }

    public PhoneListRequestBody(PersistentData data) {
        super(((Persistent) data).parentData);
        stagingPaths = ((Persistent) data).stagingPaths;
    }

    private static class Persistent implements PersistentData {
        private static final long serialVersionUID = 1L;
        PersistentData parentData;
        HashMap stagingPaths;
    }

    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        p.parentData = super.getPersistentData();
        p.stagingPaths = stagingPaths;
        return p;
    }

    /** Asks for the file of the RETAIN name, to be written to the path. */
    public void addFile(String retainName, String stagingPath) {
        stagingPaths.put(retainName, stagingPath);
        putAttribute("Files", stagingPaths.keySet().toString());
    }

    /** The path the file of the RETAIN name is downloaded to, or null when it was not asked for. */
    public String getStagingFilePath(String retainName) {
        return (String) stagingPaths.get(retainName);
    }
}
