package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored form of the customer notification settings (CustomerNotifyPersistable).
 */
class CustomerNotifyPersistentData implements PersistentData
{
    boolean EmailSetting = false;
    String EmailSMTPServer = "";
    int EmailPort = 25;
    Map EmailList = new HashMap();

    private final static long serialVersionUID = 1L;
}
