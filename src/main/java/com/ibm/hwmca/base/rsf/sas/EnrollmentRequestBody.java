package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.ClientLocation;
import com.ibm.hwmca.fw.rcs.sas.SystemIdentifier;
import com.ibm.hwmca.fw.rcs.sas.ZSeriesEnrollment;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;

/**
 * A request to the system authentication server to enroll a system and give it credentials. The
 * console enrolls with its identifier, location and company; the platforms' enrollment forms and
 * the license and user registrations are not filled in by it.
 */
public class EnrollmentRequestBody extends RsfRequestBody {

    private static final long serialVersionUID = 1L;

    private SystemIdentifier systemIdentifier;
    private ClientLocation clientLocation;
    private String companyIdentifier;

    public EnrollmentRequestBody(SystemIdentifier systemIdentifier, ClientLocation clientLocation,
                                 String companyIdentifier) {
        this.systemIdentifier = systemIdentifier;
        this.clientLocation = clientLocation;
        this.companyIdentifier = companyIdentifier;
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

    public boolean isValid() {
        return systemIdentifier != null;
    }
}
