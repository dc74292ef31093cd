package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer notification settings as ServiceAgentUtils keeps them: whether problems are told
 * by e-mail, the SMTP server and its port, and the e-mail addresses (EmailValueObject by the
 * upper-cased address).
 */
public class CustomerNotifyPersistable implements Persistable
{
    boolean EmailSetting = false;
    String EmailSMTPServer = "";
    int EmailPort = 25;
    Map EmailList = new HashMap();

    public CustomerNotifyPersistable()
    {
    }

    public CustomerNotifyPersistable(PersistentData persistentData)
    {
        CustomerNotifyPersistentData data = (CustomerNotifyPersistentData) persistentData;
        EmailSetting = data.EmailSetting;
        EmailSMTPServer = data.EmailSMTPServer;
        EmailPort = data.EmailPort;
        EmailList = data.EmailList;
    }

    public PersistentData getPersistentData()
    {
        CustomerNotifyPersistentData data = new CustomerNotifyPersistentData();
        data.EmailSetting = EmailSetting;
        data.EmailSMTPServer = EmailSMTPServer;
        data.EmailPort = EmailPort;
        data.EmailList = EmailList;
        return data;
    }

    public boolean isUpgradeData()
    {
        return true;
    }
}
