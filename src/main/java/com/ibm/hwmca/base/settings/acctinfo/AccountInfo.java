package com.ibm.hwmca.base.settings.acctinfo;

import java.io.Serializable;

/**
 * The console's account settings, kept by the base tower and saved with its persistent data.
 */
public class AccountInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
}
