/*
 * Adds one file list to the request body, saved in a nested holder that wraps the parent's
 * persistent data. The list is written with ProblemReportRequestBody.fileListXml.
 * initializeCustomerContactInformation must be called before toXmlTransferFormat for the customer
 * attributes to appear.
 */
package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.ArrayList;

/**
 * Service data transmitted to RETAIN: the files (File) RETAIN reads, with the machine, code levels
 * and customer contact of the console.
 */
public class TransmitDataRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    private ArrayList fileList = new ArrayList();

    public TransmitDataRequestBody() {
    }

    /**
     * The data must be a holder made by getPersistentData of this class, or the cast throws
     * ClassCastException.
     */
    public TransmitDataRequestBody(PersistentData data) {
        super(((Persistent) data).parentData);
        fileList = ((Persistent) data).fileList;
    }

    private static class Persistent implements PersistentData {
        private static final long serialVersionUID = 1L;
        PersistentData parentData;
        ArrayList fileList;
    }

    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        p.parentData = super.getPersistentData();
        p.fileList = fileList;
        return p;
    }

    public void setFileList(ArrayList files) {
        // The list is kept as given; a null list writes no FLIST, because fileListXml returns ""
        // for null.
        fileList = files;
    }

    /** The customer's company, country and subdivision, from the customer information. */
    public void initializeCustomerContactInformation() {
        // The attributes are kept in a TreeMap sorted by name, so these three are written in
        // alphabetical order among the others.
        CustomerInfoData data = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        putAttribute("Customer Company", data.getAdminCompany());
        putAttribute("Customer Country", data.getSystemCountryCode());
        putAttribute("Customer Subdivision", data.getSystemSubdivisionCode());
    }

    public String toXmlTransferFormat() {
        // The files follow the parent's machine information and attributes.
        return super.toXmlTransferFormat() + ProblemReportRequestBody.fileListXml(fileList);
    }
}
