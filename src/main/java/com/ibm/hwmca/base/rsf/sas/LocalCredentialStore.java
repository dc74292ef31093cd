package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rcs.sas.SystemIdentifier;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The credentials this console keeps, in its persistent data: its own (target null) and those of
 * the systems it sends requests for. Credentials older than CredentialUtils.credentialTimeout days
 * (when that is set) are given out only to a caller that does not renew them.
 */
public class LocalCredentialStore implements CredentialStore {

    private static final String TRACE_MASKF = "XRSFLCSF";

    private static final String PERSISTENCE_NAME = "com.ibm.hwmca.base.rsf.sas.LocalCredentialStore";

    /** The key under which this store keeps its data in the persistent data. */
    private final String persistenceName;

    /** The key of the console's own credentials. */
    private static final String LOCAL = "";

    private static LocalCredentialStore store;

    private static class Stored implements PersistentData {
        private static final long serialVersionUID = 1L;
        Map credentials = new HashMap();
        Map dates = new HashMap();
    }

    protected LocalCredentialStore(String persistenceName) {
        this.persistenceName = persistenceName;
    }

    public static synchronized LocalCredentialStore getCredentialStore() {
        if (store == null) {
            store = new LocalCredentialStore(PERSISTENCE_NAME);
        }
        return store;
    }

    /** This console as the system authentication server knows it. */
    public static SystemIdentifier getLocalSystemIdentifier() {
        HMC hmc = HMC.getHMC();
        return new SystemIdentifier(hmc.getMachineType(), hmc.getMachineModel(), hmc.getMachineSerial());
    }

    private Stored read() {
        try {
            Object data = PersistenceManager.getPersistenceManager().read(persistenceName);
            if (data instanceof Stored) {
                return (Stored) data;
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "LocalCredentialStore.read: " + e);
        }
        return new Stored();
    }

    public synchronized SysInfo getCredential(String target, boolean noUpdate) throws Exception {
        Stored stored = read();
        String key = target == null ? LOCAL : target;
        SysInfo credentials = (SysInfo) stored.credentials.get(key);
        Date date = (Date) stored.dates.get(key);
        if (credentials != null && !noUpdate && CredentialUtils.credentialTimeout > 0 && date != null
                && date.getTime() + CredentialUtils.credentialTimeout * 86400000L < System.currentTimeMillis()) {
            Trace.trace(TRACE_MASKF, "Credentials of " + key + " from " + date + " are too old");
            return null;
        }
        return credentials;
    }

    public synchronized void storeCredential(String target, SysInfo credentials) throws Exception {
        Stored stored = read();
        String key = target == null ? LOCAL : target;
        if (credentials == null) {
            stored.credentials.remove(key);
            stored.dates.remove(key);
        } else {
            stored.credentials.put(key, credentials);
            stored.dates.put(key, new Date());
        }
        PersistenceManager.getPersistenceManager().write(persistenceName, stored);
    }

    /** Keeps the credentials the server gave this console for the system it enrolled. */
    public void storeLocalCredential(SysInfo credentials, SystemIdentifier systemIdentifier) {
        Trace.trace(TRACE_MASKF, "Storing the credentials of " + systemIdentifier);
        try {
            storeCredential(null, credentials);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to keep the credentials: " + e);
        }
    }
}
