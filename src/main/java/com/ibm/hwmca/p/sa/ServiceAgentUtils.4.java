package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.eventmon.email.Emailer;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ServiceAgentUtils
 * This class is used to obtain/store the information of the service agent
 * interconnections and email address list from persistence.
 */
public class ServiceAgentUtils
    implements com.ibm.hwmca.base.rsf.requests.SdrAdditionalData,
               ServiceAgentAttr, com.ibm.hwmca.fw.log.LogClass
{

    /**
     * Value type of the email list map, keyed by address. ESASendEmailMsg matches EmailSetting
     * against "ESA.All" and "ESA.CallHomeOnly".
     */
    public static class EmailValueObject
        implements java.io.Serializable
    {
        public String EmailAddress;
        public String EmailSetting;
    }

    public static int removeAllEmailEntries()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] removeAllEmailEntries");
        // Iterating over a copy keeps the loop independent of entries removed from the list by
        // removeEmailEntry.
        Map workEmailList = new HashMap(getEmailList());

        int rc = 0;
        for (Iterator i = workEmailList.keySet().iterator(); i.hasNext();)
        {
            // Stops at the first nonzero rc; entries removed before it stay removed.
            rc = removeEmailEntry((String) i.next());
            if (rc != 0)
                return rc;
        }
        return 0;
    }

    public static int sendEmailMsgToAddresses(
        String[] emailAddresses,
        com.ibm.hwmca.fw.util.LocalizableText subject,
        com.ibm.hwmca.fw.util.LocalizableText message)
    {
        java.util.HashMap results = null;
        // results is null, so the callee builds its own map and the per-address outcomes are not
        // returned to this caller.
        int rc = sendEmailMsgToAddresses(emailAddresses, subject, message, results);
        return rc;
    }

    public static int sendEmailMsgToAddresses(
        String[] emailAddresses,
        com.ibm.hwmca.fw.util.LocalizableText subject,
        com.ibm.hwmca.fw.util.LocalizableText message,
        java.util.HashMap results)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] sendEmailMsgToAddresses");
       
        /* make sure we have a valid output parm for results */
        if (results == null)
        {
            results = new java.util.HashMap();
        }
        else
        {
            results.clear();
        }
        byte rc_base = 3;
        byte saSubComp = (byte) 0xAA; /* SA */
        byte OSMid = (byte) 0xD3; /* Agent event */
        short msgNum = (short) 0; /* no message number */
        /* "SaEmailNtfy" identifies the log entry */
        /* as being associated with this method */
        com.ibm.hwmca.fw.log.Log theLog =
            new com.ibm.hwmca.fw.log.Log(saSubComp, OSMid, msgNum, "SaEmailNtfy",
                null, null, null, null);
        int rc = 0;
        String from =
            (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000001")).toString();

        /* set up address for from value for the e-mail header */
        com.ibm.hwmca.base.settings.network.NetworkInfo networkInfo =
            com.ibm.hwmca.base.settings.network.NetworkSettings.getNetworkSettings().getNetworkInfo();
        // The sender becomes "<from>@<computer>.<domain>" only when both names are non-empty;
        // otherwise the bare localized text is used.
        if ((networkInfo != null)
            && (networkInfo.getComputerName().length() > 0)
            && (networkInfo.getDomainName().length() > 0))
            from =
                from + "@" + networkInfo.getComputerName() + "."
                    + networkInfo.getDomainName();

        /*
         * loop through the e-mail process sending an e-mail message for each
         * e-mail address
         */
        String emailAddr = "";
        String EmailSMTPServer = getEmailSMTPServer();
        int EmailPort = getEmailPort();
        try
        {
            for (int i = 0; i < emailAddresses.length; ++i)
            {
                emailAddr = emailAddresses[i];
                // A new Emailer is made for every address, always with the same server and port,
                // which are read once before the loop.
                Emailer email = new Emailer(EmailSMTPServer, EmailPort);
                email.send(emailAddr, from, subject.toString(), message.toString());
                results.put(emailAddr, "SaEmailSuc");
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] Email sent to: " + emailAddresses[i]);
            }
        }
        catch (Exception e)
        {
            results.put(emailAddr, "SaEmailErr");
            rc_base++;
            theLog.add(rc_base, (Throwable) e);
            rc = 3;
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] send exception: " + e);
        }

        /* add generic infrastructure info to log for this call */
        theLog.add(
            (byte) 3,
            "SMTPServer["
                + EmailSMTPServer
                + "] Port["
                + Integer.toString(EmailPort)
                + "] subject["
                + subject.toString(java.util.Locale.US)
                + "] message["
                + message.toString(java.util.Locale.US));

        /*
         * collapse map to a string "<addr>[<res>]<addr>[<res>]..."
         */
        String res = "";
        // HashMap order is unspecified, so the pairs can come out in any order, e.g.
        // "a[SaEmailSuc]b[SaEmailErr]". Duplicate addresses share one key, so they appear only
        // once.
        for (java.util.Iterator j = results.entrySet().iterator(); j.hasNext();)
        {
            java.util.Map.Entry e = (java.util.Map.Entry) j.next();
            res =
                res + (String) e.getKey() + "[" + (String) e.getValue() + "]";
        }
        // rc_base starts at 3 and is bumped once per exception and once here. The summary entry
        // therefore goes in at 4 on a clean run and at 5 after a failure, which was logged at 4.
        rc_base++;
        theLog.add(rc_base, res);
        /* log this method accessing the logging component */
        theLog.log();

        return rc;
    }

    public static int ESASendEmailMsg(
        String calledhome,
        com.ibm.hwmca.fw.util.LocalizableText subject,
        com.ibm.hwmca.fw.util.LocalizableText message)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] ESASendEmailMsg (all addresses)");
            
        com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
            "[ServiceAgentUtils] message.toString["
                + message.toString()
                + "]");
                
        Map workEmailList = new HashMap(getEmailList());
        List emailList = new ArrayList(workEmailList.size());

        for (Iterator i = workEmailList.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            EmailValueObject Emailobj = (EmailValueObject) e.getValue();
            // Addresses with "ESA.All" are always mailed. Those with "ESA.CallHomeOnly" are mailed
            // only when calledhome is exactly "Y"; any other setting is skipped.
            if (Emailobj.EmailSetting.equals("ESA.All") ||
                (Emailobj.EmailSetting.equals("ESA.CallHomeOnly") && calledhome.equals("Y"))
               )
            {
                emailList.add(Emailobj.EmailAddress);
            }
            else
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] Email filtered: " +
                        Emailobj.EmailAddress);
            }
        }

        // An empty filtered list gives an empty array. No mail is sent, rc is 0 and the log entry
        // is still written.
        String[] addressArray = new String[emailList.size()];
        for (int idx = 0; idx < addressArray.length; idx++)
        {
            addressArray[idx] = (String) emailList.get(idx);
        }

        /* call API to handle mailings and return rc to caller */
        java.util.HashMap results = new java.util.HashMap();
        return sendEmailMsgToAddresses(addressArray, subject, message, results);
    }

    public static boolean getExecutionSetting()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getExecutionSetting");
        // Returns false when no persisted service info can be read.
        boolean ExecutionSetting = false;

        /* read in persistence and get the execution setting */
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            ExecutionSetting = cnp.ExecutionSetting;
        }
        return ExecutionSetting;
    }

    public static int setExecutionSetting(boolean ExecutionSetting)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setExecutionSetting");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = 6;
        // Read-modify-write of the whole record: only ExecutionSetting changes, and the other
        // persisted fields are written back as read.
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.ExecutionSetting = ExecutionSetting;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    public static int getExecutionFrequency()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getExecutionFrequency");
        // Returns 0 when no persisted service info can be read, so 0 also stands for
        // "unavailable".
        int ExecutionFrequency = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            ExecutionFrequency = cnp.ExecutionFrequency;
        }
        return ExecutionFrequency;
    }

    public static int setExecutionFrequency(int ExecutionFrequency)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setExecutionFrequency");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = 6;
        // Read-modify-write of the whole record: only ExecutionFrequency changes.
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.ExecutionFrequency = ExecutionFrequency;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    public static long getExecutionTimeOfDay()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getExecutionTimeOfDay");
        // Returns 0 when no persisted service info can be read.
        long ExecutionTimeOfDay = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            ExecutionTimeOfDay = cnp.ExecutionTimeOfDay;
        }
        return ExecutionTimeOfDay;
    }

    public static int setExecutionTimeOfDay(long ExecutionTimeOfDay)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setExecutionTimeOfDay");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = 6;
        // Read-modify-write of the whole record: only ExecutionTimeOfDay changes.
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.ExecutionTimeOfDay = ExecutionTimeOfDay;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    public static boolean getPMExecutionSetting()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getPMExecutionSetting");
        // Returns false when no persisted service info can be read.
        boolean PMExecutionSetting = false;

        /* read in persistence and get the PM execution setting */
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            PMExecutionSetting = cnp.PMExecutionSetting;
        }
        return PMExecutionSetting;
    }

    public static int setPMExecutionSetting(boolean PMExecutionSetting)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setPMExecutionSetting");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = 6;
        // Read-modify-write of the whole record: only PMExecutionSetting changes.
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.PMExecutionSetting = PMExecutionSetting;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    public static int getPMExecutionFrequency()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getPMExecutionFrequency");
        // Returns 0 when no persisted service info can be read.
        int PMExecutionFrequency = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            PMExecutionFrequency = cnp.PMExecutionFrequency;
        }
        return PMExecutionFrequency;
    }

    public static int setPMExecutionFrequency(int PMExecutionFrequency)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setPMExecutionFrequency");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = 6;
        // Read-modify-write of the whole record: only PMExecutionFrequency changes.
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.PMExecutionFrequency = PMExecutionFrequency;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    public static long getPMExecutionTimeOfDay()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getPMExecutionTimeOfDay");
        // Returns 0 when no persisted service info can be read.
        long PMExecutionTimeOfDay = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            PMExecutionTimeOfDay = cnp.PMExecutionTimeOfDay;
        }
        return PMExecutionTimeOfDay;
    }

    public static int setPMExecutionTimeOfDay(long PMExecutionTimeOfDay)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setPMExecutionTimeOfDay");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = 6;
        // Read-modify-write of the whole record: only PMExecutionTimeOfDay changes.
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.PMExecutionTimeOfDay = PMExecutionTimeOfDay;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    private static CustomerNotifyPersistable readCustomerNotifyPersistable()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] readCustomerNotifyPersistable");
        CustomerNotifyPersistable cnp = null;
        PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
        try
        {
            cnp =
                (CustomerNotifyPersistable) pMgr
                    .read("com.ibm.hwmca.p.sa.persist.CustomerNotify");
            if (cnp == null)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] CustomerNotify persisted data not initialized");
                cnp = new CustomerNotifyPersistable();
                // First use writes a default object, so the next read finds persisted data.
                pMgr.write(
                    "com.ibm.hwmca.p.sa.persist.CustomerNotify",
                    (Persistable) cnp);
            }
        }
        catch (PersistenceException exc)
        {
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] CustomerNotify persisted data exception"
                    + exc);
            // After a read error the corrupt file is replaced with this default. If that fails,
            // null is returned.
            cnp = new CustomerNotifyPersistable();
            cnp =
                (CustomerNotifyPersistable) handlePersistenceException(
                    cnp,
                    "com/ibm/hwmca/p/sa/persist/CustomerNotify",
                    "com.ibm.hwmca.p.sa.persist.CustomerNotify",
                    pMgr);

        }

        return cnp;
    }

    private static int writeCustomerNotifyPersistable(CustomerNotifyPersistable cnp)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] writeCustomerNotifyPersistable");
        /* specific rc's can be */
        /*    0 - success */
        /*    1 - write error */
        /*    2 - CustomerNotifyPersistable is null */
        int rc = 0;
        // A null argument returns 2 without touching persistence.
        if (cnp != null)
        {
            PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
            try
            {
                pMgr.write(
                    "com.ibm.hwmca.p.sa.persist.CustomerNotify",
                    (Persistable) cnp);
            }
            catch (PersistenceException exc)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] CustomerNotify write persisted data exception"
                        + exc);
                rc = 1;
            }

        }
        else
        {
            rc = 2;
        }

        return rc;
    }

    private static FtpOffLoadPersistable readFtpOffLoadPersistable()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] readFtpOffLoadPersistable");
        FtpOffLoadPersistable ftp = null;
        PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
        try
        {
            ftp =
                (FtpOffLoadPersistable) pMgr
                    .read("com.ibm.hwmca.p.sa.persist.FtpOffLoad");
            if (ftp == null)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] FtpOffLoad persisted data not initialized");
                ftp = new FtpOffLoadPersistable();
                // Offload and firewall start disabled, and both ports start at 21, the standard
                // FTP control port. The two types differ only in the server directory and in the
                // password: essHMC uses a fixed value, other types a sender name built from the
                // network settings.
                if (getHmcType().equals("essHMC"))
                {
                    ftp.FtpOffLoadSetting = false;
                    ftp.FtpServerName = "ftp.vendor.example";
                    ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
                    ftp.FtpServerUserName = "anonymous";
                    ftp.FtpServerUserPassword = "ftpuser@vendor.example";
                    ftp.FtpServerPassiveMode = "on";
                    ftp.FtpPort = 21;
                    ftp.FtpFirewallSetting = false;
                    ftp.FtpFirewallType = "0";
                    ftp.FtpFirewallHostName = "";
                    ftp.FtpFirewallUserName = "";
                    ftp.FtpFirewallUserPassword = "";
                    ftp.FtpFirewallExclusionList = "";
                    ftp.FtpFirewallPassiveMode = "on";
                    ftp.FtpFirewallPort = 21;
                }
                else
                {
                    String from = "ElectronicServiceAgent@console.example";
                    NetworkInfo networkInfo =
                        NetworkSettings.getNetworkSettings().getNetworkInfo();
                    if ((networkInfo != null)
                        && (networkInfo.getComputerName().length() > 0)
                        && (networkInfo.getDomainName().length() > 0))
                        from =
                            "ElectronicServiceAgent@"
                                + networkInfo.getComputerName()
                                + "."
                                + networkInfo.getDomainName();

                    ftp.FtpOffLoadSetting = false;
                    ftp.FtpServerName = "ftp.vendor.example";
                    ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
                    ftp.FtpServerUserName = "anonymous";
                    ftp.FtpServerUserPassword = from;
                    ftp.FtpServerPassiveMode = "on";
                    ftp.FtpPort = 21;
                    ftp.FtpFirewallSetting = false;
                    ftp.FtpFirewallType = "0";
                    ftp.FtpFirewallHostName = "";
                    ftp.FtpFirewallUserName = "";
                    ftp.FtpFirewallUserPassword = "";
                    ftp.FtpFirewallExclusionList = "";
                    ftp.FtpFirewallPassiveMode = "on";
                    ftp.FtpFirewallPort = 21;
                }
                // The defaults are stored at once, so later reads find persisted data instead of
                // rebuilding it.
                pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", (Persistable) ftp);
            }
        }
        catch (PersistenceException exc)
        {
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] FtpOffLoad persisted data exception" +
                    exc);
            // These defaults mirror the ones in the not-initialized branch above, so a change to
            // one must be made to both. They are returned only if handlePersistenceException
            // manages to replace the file.
            ftp = new FtpOffLoadPersistable();
            if (getHmcType().equals("essHMC"))
            {
                ftp.FtpOffLoadSetting = false;
                ftp.FtpServerName = "ftp.vendor.example";
                ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
                ftp.FtpServerUserName = "anonymous";
                ftp.FtpServerUserPassword = "ftpuser@vendor.example";
                ftp.FtpServerPassiveMode = "on";
                ftp.FtpPort = 21;
                ftp.FtpFirewallSetting = false;
                ftp.FtpFirewallType = "0";
                ftp.FtpFirewallHostName = "";
                ftp.FtpFirewallUserName = "";
                ftp.FtpFirewallUserPassword = "";
                ftp.FtpFirewallExclusionList = "";
                ftp.FtpFirewallPassiveMode = "on";
                ftp.FtpFirewallPort = 21;
            }
            else
            {
                String from = "ElectronicServiceAgent@console.example";
                NetworkInfo networkInfo =
                    NetworkSettings.getNetworkSettings().getNetworkInfo();
                if ((networkInfo != null)
                    && (networkInfo.getComputerName().length() > 0)
                    && (networkInfo.getDomainName().length() > 0))
                    from =
                        "ElectronicServiceAgent@" + networkInfo.getComputerName() +
                            "." + networkInfo.getDomainName();

                ftp.FtpOffLoadSetting = false;
                ftp.FtpServerName = "ftp.vendor.example";
                ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
                ftp.FtpServerUserName = "anonymous";
                ftp.FtpServerUserPassword = from;
                ftp.FtpServerPassiveMode = "on";
                ftp.FtpPort = 21;
                ftp.FtpFirewallSetting = false;
                ftp.FtpFirewallType = "0";
                ftp.FtpFirewallHostName = "";
                ftp.FtpFirewallUserName = "";
                ftp.FtpFirewallUserPassword = "";
                ftp.FtpFirewallExclusionList = "";
                ftp.FtpFirewallPassiveMode = "on";
                ftp.FtpFirewallPort = 21;
            }
            // realFile is the slash-separated file path and persistenceFile the dotted persistence
            // key; both name the same store.
            ftp =
                (FtpOffLoadPersistable) handlePersistenceException(
                    ftp,
                    "com/ibm/hwmca/p/sa/persist/FtpOffLoad",
                    "com.ibm.hwmca.p.sa.persist.FtpOffLoad",
                    pMgr);
        }

        return ftp;
    }

    private static int writeFtpOffLoadPersistable(FtpOffLoadPersistable ftp)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] writeFtpOffLoadPersistable");
        /* specific rc's can be */
        /*    rc of updateFtpFirewallFile after a successful write */
        /*    7 - write error */
        /*    8 - FtpOffLoadPersistable is null */
        int rc = 0;
        // A null argument returns 8 without touching persistence.
        if (ftp != null)
        {
            PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
            try
            {
                pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", (Persistable) ftp);
                // The firewall file is refreshed only after the persisted write succeeded, and its
                // rc becomes the result. A write failure returns 7 without touching that file.
                rc = updateFtpFirewallFile();
            }
            catch (PersistenceException exc)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] FtpOffLoad write persisted data exception" +
                        exc);
                rc = 7;
            }
        }
        else
        {
            rc = 8;
        }

        return rc;
    }

    private static Object handlePersistenceException(
        Object pObj,
        String realFile,
        String persistenceFile,
        PersistenceManager pMgr)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] handlePersistenceException");

        // assume pObj is instance of Persistable
        Object returnObj = null;
        boolean result = false;

        // Delete corrupted file
        try
        {
            String filePath =
                com.ibm.hwmca.base.util.BaseFileControl.getFilePath("persist");
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] checking for filePath: " + filePath);
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] checking for fileName: " + realFile);
            // The path is plain concatenation with no separator added, so the directory returned
            // for "persist" must already end in one; realFile is a slash path relative to it.
            File f = new File(filePath + realFile);
            if (f != null && f.isFile())
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] try to delete file: " + f.getPath());
                result = f.delete();
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] delete result: " + result);
            }
        }
        catch (Exception ioexc)
        {
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] IOException");
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F", ioexc);
        }

        // Defaults are written back only when an existing file was deleted. If the file was absent
        // or the delete failed, returnObj stays null, so callers of the read methods can receive
        // null after a persistence error.
        if (result)
        {
            //Write new object with default value
            try
            {
                // pObj must implement Persistable; otherwise this cast throws ClassCastException,
                // which is not caught here.
                pMgr.write(persistenceFile, (Persistable) pObj);
                returnObj = pObj;
            }
            catch (PersistenceException sexc)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] PersistenceException");
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F", sexc);
            }
        }
        return returnObj;
    }

}
