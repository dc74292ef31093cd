package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

/**
 * A request for licensed internal code configuration control (LICCC) data. RETAIN answers it with
 * byte valued attributes, which the handler returns under these names.
 */
public class LicccRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    public static final String RSF_PERMANENT_AP_DATA = "Permanent AP data";
    public static final String RSF_CAPACITY_BACKUP_DATA = "Capacity backup data";
    public static final String RSF_ADDITIONAL_AP_DATA = "Additional AP data";
    public static final String RSF_CAPACITY_BACKUP_PW = "Capacity backup password";

    public LicccRequestBody() {
    }

    public LicccRequestBody(PersistentData data) {
        super(data);
    }
}
