package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.rcs.conndata.RetainUpdatableFile;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.List;

/**
 * Refreshes the data files the console keeps a copy of: asks RETAIN for them (a PhoneListRequestBody,
 * handled by this console) and is told the result. The files arrive in their staged names, which the
 * files take up when next read.
 */
public class PhoneListRequestProcessor implements RsfResultProcessor {

    private static final String TRACE_MASKF = "XRSFPLPF";

    /**
     * Submits the request for the files (RetainUpdatableFile); the result comes later.
     */
    public static void getRetainPhoneList(List retainUpdatableFiles) {
        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
        if (rsf == null) {
            return;
        }
        PhoneListRequestBody body = new PhoneListRequestBody();
        body.initializeMachineInformation();
        body.setConsoleRequest(true);
        for (Iterator i = retainUpdatableFiles.iterator(); i.hasNext();) {
            RetainUpdatableFile file = (RetainUpdatableFile) i.next();
            body.addFile(file.getRetainFileName(), file.getStagedFile().getAbsolutePath());
        }
        try {
            RsfRequest request = rsf.newRequestInstance(body, PhoneListRequestProcessor.class.getName(),
                new LocalizableText("Connection data refresh"));
            request.submit();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "getRetainPhoneList: " + e);
        }
    }

    public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
        Trace.trace(TRACE_MASKF, "Connection data refresh " + request.getId() + " ended: " + result.getStatusCode()
            + (result.getDetails() == null ? "" : ", files " + result.getDetails().getAttribute("Files downloaded")));
    }
}
