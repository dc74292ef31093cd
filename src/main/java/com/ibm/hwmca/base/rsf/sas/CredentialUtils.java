package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.rcs.sas.ClientLocation;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rcs.sas.SystemIdentifier;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The credentials of the remote support requests: where they are kept, and getting new ones from
 * the system authentication server by an enrollment request that the caller waits for.
 */
public class CredentialUtils {

    private static final String TRACE_MASKT = "XRSFCUTT";
    private static final String TRACE_MASKF = "XRSFCUTF";

    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 0xD4, "CredentialUtils");

    /** Days between changes of the console's password (credentialInfo.props). */
    public static int changePasswordFrequency = 30;
    /** Days before a failed password change is tried again. */
    public static int changePasswordRetry = 1;
    /** Test customer data: a console without a country calls home as one in the US, NY. */
    public static boolean credentialDataTest = false;
    /** Days that credentials stay good; 0 for no limit. */
    public static int credentialTimeout = 0;

    /** How long a caller waits for new credentials, in milliseconds. */
    private static final long WAIT = 10 * 60 * 1000L;

    private static final String LOCAL_STORE = "com.ibm.hwmca.base.rsf.sas.LocalCredentialStore";

    /** Enrollment requests waiting for their result, by request id; the value is the result. */
    private static Map results = new HashMap();

    /** One lock per system ("type-model*serial"), so that a system is enrolled once at a time. */
    private static Map locks = new ConcurrentHashMap();

    private CredentialUtils() {
    }

    public static CredentialStore getCredentialStoreImpl(String className) {
        if (LOCAL_STORE.equals(className)) {
            return LocalCredentialStore.getCredentialStore();
        }
        try {
            return (CredentialStore) Class.forName(className).getMethod("getCredentialStore", new Class[0])
                .invoke(null, new Object[0]);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "No credential store " + className + ": " + e);
            return null;
        }
    }

    public static SysInfo getLocalCredentials() throws Exception {
        return LocalCredentialStore.getCredentialStore().getCredential(null, false);
    }

    public static void clearLocalCredentials() {
        try {
            LocalCredentialStore.getCredentialStore().storeCredential(null, null);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "clearLocalCredentials: " + e);
        }
    }

    public static SysInfo getCredentials(String target, CredentialStore store) throws Exception {
        return store.getCredential(target, false);
    }

    /** Where this console is, for the system authentication server: its country and subdivision. */
    public static ClientLocation getLocalClientLocation() {
        CustomerInfoData data = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        return new ClientLocation(data.getSystemCountryCode(), ClientLocation.ISO2CH,
            data.getSystemSubdivisionCode(), null, null, null, null, TimeZone.getDefault(), null,
            data.getLastUpdated());
    }

    /** The company of the console's administrator. */
    public static String getLocalCompanyIdentifier() {
        return CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany();
    }

    /**
     * Enrolls this console with the system authentication server and keeps the credentials it
     * gives; returns when that is done (or failed, or timed out).
     */
    public static CredentialResult getNewLocalCredentialsSynchronous() {
        CredentialResult result = enroll(LocalCredentialStore.getLocalSystemIdentifier());
        if (result.getCredentials() != null) {
            try {
                LocalCredentialStore.getCredentialStore().storeCredential(null, result.getCredentials());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "Unable to keep the console's credentials: " + e);
            }
        }
        return result;
    }

    /**
     * Enrolls the system of the target ("type-model*serial") and keeps its credentials in the
     * store; returns when that is done.
     */
    public static CredentialResult getNewCredentialsSynchronous(String target, CredentialStore store) throws Exception {
        int dash = target.indexOf('-');
        int star = target.indexOf('*');
        if (dash < 0 || star < dash) {
            throw new IllegalArgumentException("Not a system: " + target);
        }
        synchronized (locks.computeIfAbsent(target, k -> new Object())) {
            // another caller may have enrolled the system while this one waited
            CredentialResult result = new CredentialResult();
            result.setCredentials(getCredentials(target, store));
            if (result.getCredentials() != null) {
                result.setStatus(CredentialCompletionStatus.SUCCESS);
                return result;
            }
            result = enroll(new SystemIdentifier(target.substring(0, dash),
                target.substring(dash + 1, star), target.substring(star + 1)));
            if (result.getCredentials() != null) {
                store.storeCredential(target, result.getCredentials());
            }
            return result;
        }
    }

    private static CredentialResult enroll(SystemIdentifier system) {
        Trace.trace(TRACE_MASKT, "-> enroll(" + system + ")");
        CredentialResult result = new CredentialResult();
        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
        if (rsf == null) {
            return result;
        }
        // A console without a country is refused, as BaseRsfHandler.prepare refuses its requests;
        // in credential test mode it enrolls as one in the US, NY.
        CustomerInfoData data = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        if (data.getSystemCountryCode() == null || data.getSystemCountryCode().trim().length() == 0) {
            if (!credentialDataTest) {
                FrameworkLog log = new FrameworkLog(logInfo, (short) 28417);
                log.add("CredentialUtils.enroll: no system country code available on system");
                log.log(FrameworkLogAttributes.ERROR_LOG);
                result.setStatus(CredentialCompletionStatus.REQUEST_FAILURE);
                Trace.trace(TRACE_MASKT, "<- enroll() no country code");
                return result;
            }
            data.setSystemCountryCode("US");
            data.setSystemSubdivisionCode("NY");
            CustomerInfoManager.getCustomerInfoManager().setCustomerInfo(data);
        }
        RsfRequest request = null;
        try {
            EnrollmentRequestBody body = new EnrollmentRequestBody(system, getLocalClientLocation(),
                getLocalCompanyIdentifier());
            body.setConsoleRequest(true);
            request = rsf.newRequestInstance(body, EnrollmentResultProcessor.class.getName(),
                new LocalizableText("Enrollment of " + system));
            synchronized (results) {
                results.put(request.getId(), null);
            }
            request.submit();
            long end = System.currentTimeMillis() + WAIT;
            synchronized (results) {
                while (results.get(request.getId()) == null && System.currentTimeMillis() < end) {
                    results.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                CredentialResult answer = (CredentialResult) results.remove(request.getId());
                if (answer != null) {
                    result = answer;
                } else {
                    result.setStatus(CredentialCompletionStatus.COMMUNICATION_FAILURE);
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "enroll: " + e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            if (request != null) {
                synchronized (results) {
                    results.remove(request.getId());
                }
            }
            result.setStatus(CredentialCompletionStatus.REQUEST_FAILURE);
        }
        Trace.trace(TRACE_MASKT, "<- enroll() " + result);
        return result;
    }

    /**
     * Hands the credential result of an enrollment request to the caller waiting for it.
     */
    public static class EnrollmentResultProcessor implements RsfResultProcessor {

        public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
            CredentialResult answer = null;
            if (result.getDetails() != null) {
                answer = (CredentialResult) result.getDetails().getAttribute("Credential Result");
            }
            if (answer == null) {
                answer = new CredentialResult();
                answer.setStatus(CredentialCompletionStatus.COMMUNICATION_FAILURE);
            }
            synchronized (results) {
                if (results.containsKey(request.getId())) {
                    results.put(request.getId(), answer);
                    results.notifyAll();
                }
            }
        }
    }
}
