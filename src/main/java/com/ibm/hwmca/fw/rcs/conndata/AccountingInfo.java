package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The accounts of one platform in one country, keyed by account type (e.g. "Account_URSF").
 */
public class AccountingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map accounts = new HashMap();

    public synchronized void addAccountInfo(String key, AccountInfo info) {
        accounts.put(key, info);
    }

    public synchronized AccountInfo getAccountInfo(String key) {
        return (AccountInfo) accounts.get(key);
    }
}
