/*
 * A serializable request body whose four values are fixed at construction: the system's
 * credentials, its identifier, its client location and its company. Each value is read back
 * through its getter. The license, user registration and platform enrollment getters always return
 * null, so the body carries none of those forms. It matches EnrollmentRequestBody apart from the
 * added credentials and the missing isValid check.
 */
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.ClientLocation;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rcs.sas.SystemIdentifier;
import com.ibm.hwmca.fw.rcs.sas.ZSeriesEnrollment;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;

/**
 * A request to the system authentication server to update what it knows of an enrolled system,
 * signed with the system's credentials.
 */
public class UpdateSystemRequestBody extends RsfRequestBody {

    private static final long serialVersionUID = 1L;

    private SysInfo credentials;
    private SystemIdentifier systemIdentifier;
    private ClientLocation clientLocation;
    private String companyIdentifier;

    /**
     * No argument is checked here, so null credentials or a null identifier are stored as given
     * and only surface where the body is read.
     */
    public UpdateSystemRequestBody(SysInfo credentials, SystemIdentifier systemIdentifier,
                                   ClientLocation clientLocation, String companyIdentifier) {
        this.credentials = credentials;
        this.systemIdentifier = systemIdentifier;
        this.clientLocation = clientLocation;
        this.companyIdentifier = companyIdentifier;
    }

    public SysInfo getCredentials() {
        return credentials;
    }

    public SystemIdentifier getSystemIdentifier() {
        return systemIdentifier;
    }

    public ClientLocation getClientLocation() {
        return clientLocation;
    }

    public String getCompanyIdentifier() {
        return companyIdentifier;
    }

    public Object getLicenseAcceptance() {
        return null;
    }

    public Object getRegisterUsers() {
        return null;
    }

    public Object getXSeriesEnrollment() {
        return null;
    }

    public ZSeriesEnrollment getZSeriesEnrollment() {
        return null;
    }

    public Object getPSeriesEnrollment() {
        return null;
    }
}
