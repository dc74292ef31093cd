package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;

/**
 * A request to the system authentication server to give a system a new password.
 */
public class ChangePasswordRequestBody extends RsfRequestBody {

    private static final long serialVersionUID = 1L;

    private SysInfo credentials;

    public ChangePasswordRequestBody(SysInfo credentials) {
        this.credentials = credentials;
    }

    public SysInfo getCredentials() {
        return credentials;
    }
}
