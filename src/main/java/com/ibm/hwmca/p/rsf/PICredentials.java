package com.ibm.hwmca.p.rsf;

import com.ibm.hwmca.base.rsf.sas.LocalCredentialStore;

/**
 * The credentials of the managed systems, by their "type-model*serial", for the requests sent on
 * their behalf (problem reports, repair verification); kept as the console keeps its own, under a
 * key of their own.
 */
public class PICredentials extends LocalCredentialStore
{
    private static PICredentials store;

    private PICredentials()
    {
        super("com.ibm.hwmca.p.rsf.PICredentials");
    }

    public static synchronized PICredentials getCredentialStore()
    {
        if (store == null)
            store = new PICredentials();
        return store;
    }
}
