package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers that build and submit service agent requests, and that read and write single
 * fields of the customer-notify and FTP offload records.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass
{

    /**
     * Builds the inventory XML for the given VPD file and, when sendit is true, submits it under
     * the given machine's type, model and serial. Vpdfile must not be null, because its time and
     * length are read before anything else.
     */
    public static String ESAInventoryRequest(boolean sendit, String machType, String machModel, String machSerial, File Vpdfile)
    {
        int     rc          = 0;
        String  xmlResults  = new String();
        String  UUID        = null;

        UUID = machType + "." + machModel + "." + machSerial;
        
        Trace.trace("ESA    T", "[ServiceAgentUtils] ESAInventoryRequest");
        
        // Locale.US keeps the digits and separators in ASCII whatever the default locale is; only
        // the time zone follows the host.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The timestamp is the VPD file's modification time in the JVM's default zone, for example
        // "2024-03-05 14:07:09". A missing file gives lastModified 0 and length 0, so the request
        // carries the 1970 epoch in local time and a length of "0".
        String datetime = df.format( new Date( Vpdfile.lastModified() ) );

        Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for Inventory Request");
        Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:" + datetime);
        Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:" + Vpdfile.length());
    
        Map xmlParms = new HashMap();
        xmlParms.put("-TimeStamp",      datetime);
        xmlParms.put("-Length",         String.valueOf(Vpdfile.length()));   
        xmlParms.put("-NonDeltaReason", "DELTA-PROCESSING-UNAVAILABLE");
 
        // The request is built only from the file's timestamp and length, not its contents; the
        // file itself goes with the SDR request below. An empty result means nothing is sent, and
        // the empty string is returned to the caller.
        xmlResults = ESAProcessXMLRequest(6, xmlParms);
        if (xmlResults.length() > 0)
        {
            if(sendit) {
                Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
                // The same XML text that is submitted here is also returned, so the caller gets it
                // whether or not sendit is set.
                SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, Vpdfile);
                SdrRequestBody sdrRB = new SdrRequestBody();
                sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
                sdrRB.addRequest(sdr);
                rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaVPDReq");
            }
        }
        else
        {
            Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
        }
        return xmlResults;
    }

    /**
     * Builds the health check XML stamped with today's date only and, when sendit is true, submits
     * it. It carries no file, and the reporting machine comes from initializeMachineInformation
     * rather than from parameters.
     */
    public static String ESAHealthCheckRequest(boolean sendit, String reportingSystem, String frequency, String status)
    {
        int     rc          = 0;
        String  xmlResults  = new String();
        
        Trace.trace("ESA    T", "[ServiceAgentUtils] ESAHealthCheckRequest");
        
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String datetime = df.format( new Date() );

        Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for HealthCheck Request");
        Trace.trace("ESA    F", "[ServiceAgentUtils]        datetime:" + datetime);
        Trace.trace("ESA    F", "[ServiceAgentUtils] reportingSystem:" + reportingSystem);
        Trace.trace("ESA    F", "[ServiceAgentUtils]       frequency:" + frequency);
        Trace.trace("ESA    F", "[ServiceAgentUtils]          status:" + status);
        
        Map xmlParms = new HashMap();
        xmlParms.put("-TimeStamp",       datetime); 
        xmlParms.put("-ReportingSystem", reportingSystem);
        xmlParms.put("-Frequency",       frequency);
        xmlParms.put("-Status",          status);
 
        xmlResults = ESAProcessXMLRequest(7, xmlParms);
        if (xmlResults.length() > 0)
        {
            if(sendit) {
                Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
                // No file accompanies a health check, only the XML text.
                SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);
                SdrRequestBody sdrRB = new SdrRequestBody();
                sdrRB.initializeMachineInformation();
                sdrRB.addRequest(sdr);
                rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaHealthReq");
            }
        }
        else
        {
            Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
        }
        return xmlResults;
    }

    /**
     * Each customer-notify getter falls back to false, "" or 0 when the record cannot be read, so
     * a missing record looks the same as an unset value.
     */
    public static boolean getEmailSetting() 
    {  
        Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSetting");
        boolean EmailSetting = false;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            EmailSetting = cnp.EmailSetting;
        } 
        return EmailSetting;
    }

    /**
     * Each customer-notify setter reads the whole record, changes one field and writes the record
     * back. They return 3 when the record cannot be read, and otherwise the write result.
     */
    public static int setEmailSetting(boolean EmailSetting)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSetting");
        int rc = 3;
        
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            cnp.EmailSetting = EmailSetting;
            rc = writeCustomerNotifyPersistable(cnp);
        }
        return rc;
    }

    public static String getEmailSMTPServer()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSMTPServer");
        String EmailSMTPServer = "";
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            EmailSMTPServer = cnp.EmailSMTPServer;
        }
        return EmailSMTPServer;
    }

    public static int setEmailSMTPServer(String EmailSMTPServer)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSMTPServer");
        int rc = 3;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            cnp.EmailSMTPServer = EmailSMTPServer;
            rc = writeCustomerNotifyPersistable(cnp);
        }
        return rc;
    }

    public static int getEmailPort()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailPort");
        int EmailPort = 0;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            EmailPort = cnp.EmailPort;
        }
        return EmailPort;
    }

    public static int setEmailPort(int EmailPort)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailPort");
        int rc = 3;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            cnp.EmailPort = EmailPort;
            rc = writeCustomerNotifyPersistable(cnp);
        }
        return rc;
    }

    /**
     * The FTP getters fall back to false, "" or 0 when the record cannot be read, the same as an
     * unset field.
     */
    public static boolean getFtpOffLoadSetting()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpOffLoadSetting");
        boolean FtpOffLoadSetting = false;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpOffLoadSetting = ftp.FtpOffLoadSetting;
        }
        return FtpOffLoadSetting;
    }

    /**
     * The FTP server setters return 9 when the FTP record cannot be read; the firewall setters
     * further down return 12 in that case. Otherwise each returns the write result.
     */
    public static int setFtpOffLoadSetting(boolean FtpOffLoadSetting)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpOffLoadSetting");
        int rc = 9;
        
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpOffLoadSetting = FtpOffLoadSetting;
            rc = writeFtpOffLoadPersistable(ftp);
        }        
        return rc;
    }

    public static String getFtpServerName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerName");
        String FtpServerName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerName = ftp.FtpServerName;
        }
        return FtpServerName;
    }

    public static int setFtpServerName(String FtpServerName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerName");
        int rc = 9;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null)
        {
            ftp.FtpServerName = FtpServerName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpServerDirectory()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerDirectory");
        String FtpServerDirectory = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerDirectory = ftp.FtpServerDirectory;
        }
        return FtpServerDirectory;
    }

    public static int setFtpServerDirectory(String FtpServerDirectory)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerDirectory");
        int rc = 9;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpServerDirectory = FtpServerDirectory;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpServerUserName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserName");
        String FtpServerUserName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerUserName = ftp.FtpServerUserName;
        }
        return FtpServerUserName;
    }

    public static int setFtpServerUserName(String FtpServerUserName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserName");
        int rc = 9;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpServerUserName = FtpServerUserName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpServerUserPassword()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserPassword");
        String FtpServerUserPassword = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerUserPassword = ftp.FtpServerUserPassword;
        }
        return FtpServerUserPassword;
    }

    public static int setFtpServerUserPassword(String FtpServerUserPassword)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserPassword");
        int rc = 9;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            ftp.FtpServerUserPassword = FtpServerUserPassword;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static int getFtpPort()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpPort");
        int FtpPort = 0;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpPort = ftp.FtpPort;
        }
        return FtpPort;
    }

    public static int setFtpPort(int FtpPort)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpPort");
        int rc = 9;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpPort = FtpPort;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpServerPassiveMode()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerPassiveMode");
        String FtpServerPassiveMode = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerPassiveMode = ftp.FtpServerPassiveMode;
        }
        return FtpServerPassiveMode;
    }

    public static int setFtpServerPassiveMode(String FtpServerPassiveMode)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerPassiveMode");
        int rc = 9;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpServerPassiveMode = FtpServerPassiveMode;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static boolean getFtpFirewallSetting()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallSetting");
        boolean FtpFirewallSetting = false;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallSetting = ftp.FtpFirewallSetting;
        }
        return FtpFirewallSetting;
    }

    /**
     * Firewall settings share the FTP record with the server settings but use 12, not 9, as their
     * no-record code.
     */
    public static int setFtpFirewallSetting(boolean FtpFirewallSetting)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallSetting");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallSetting = FtpFirewallSetting;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallType()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallType");
        String FtpFirewallType = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallType = ftp.FtpFirewallType;
        }
        return FtpFirewallType;
    }

    public static int setFtpFirewallType(String FtpFirewallType)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallType");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallType = FtpFirewallType;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallHostName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallHostName");
        String FtpFirewallHostName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallHostName = ftp.FtpFirewallHostName;
        }
        return FtpFirewallHostName;
    }

    public static int setFtpFirewallHostName(String FtpFirewallHostName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallHostName");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallHostName = FtpFirewallHostName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallUserName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserName");
        String FtpFirewallUserName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallUserName = ftp.FtpFirewallUserName;
        }
        return FtpFirewallUserName;
    }

    public static int setFtpFirewallUserName(String FtpFirewallUserName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserName");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallUserName = FtpFirewallUserName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallUserPassword()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserPassword");
        String FtpFirewallUserPassword = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallUserPassword = ftp.FtpFirewallUserPassword;
        }
        return FtpFirewallUserPassword;
    }

    public static int setFtpFirewallUserPassword(String FtpFirewallUserPassword)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserPassword");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            ftp.FtpFirewallUserPassword = FtpFirewallUserPassword;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallExclusionList()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallExclusionList");
        String FtpFirewallExclusionList = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallExclusionList = ftp.FtpFirewallExclusionList;
        }
        return FtpFirewallExclusionList;
    }

    public static int setFtpFirewallExclusionList(String FtpFirewallExclusionList)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallExclusionList");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallExclusionList = FtpFirewallExclusionList;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallPassiveMode()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallPassiveMode");
        String FtpFirewallPassiveMode = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallPassiveMode = ftp.FtpFirewallPassiveMode;
        }
        return FtpFirewallPassiveMode;
    }

    public static int setFtpFirewallPassiveMode(String FtpFirewallPassiveMode)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallPassiveMode");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallPassiveMode = FtpFirewallPassiveMode;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static int getFtpFirewallPort()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallPort");
        int FtpFirewallPort = 0;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallPort = ftp.FtpFirewallPort;
        }
        return FtpFirewallPort;
    }

    public static int setFtpFirewallPort(int FtpFirewallPort)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallPort");
        int rc = 12;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallPort = FtpFirewallPort;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

   /**
    * Returns null when the notify record cannot be read; callers must check for this before
    * iterating.
    */
   public static Map getEmailList()
   {
       Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailList");
       Map EmailList = null;
       CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
       if (cnp != null) 
       {
           EmailList = cnp.EmailList;
       }
       return EmailList;
   }

   /**
    * Returns 1 for a duplicate, 3 when the notify record cannot be read, and otherwise the result
    * of the write.
    */
   public static int addEmailEntry(String EmailAddress, String EmailSetting)
   {
       Trace.trace("ESA    T", "[ServiceAgentUtils] addEmailEntry");
       int rc = 3;
       CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
       if (cnp != null) 
       {
           // entries are keyed by the upper-cased address
           if(true == cnp.EmailList.containsKey(EmailAddress.toUpperCase())) 
           {
               // 1 means the address is already present; the record is not written.
               rc = 1;
               Trace.trace("ESA    F", "[ServiceAgentUtils] EmailAddress["+EmailAddress+"] already exists");
           }
           else 
           {
               EmailValueObject Emailobj = new EmailValueObject();
               Emailobj.EmailAddress = EmailAddress;
               Emailobj.EmailSetting = EmailSetting;
               // The key is the upper-cased address, so addresses that differ only by case count
               // as duplicates. The value keeps the address as it was typed. toUpperCase uses the
               // default locale, so keys depend on it.
               cnp.EmailList.put(EmailAddress.toUpperCase(), Emailobj);

               rc = writeCustomerNotifyPersistable(cnp);
           }
       }
       return rc;
   }

   /**
    * Replaces the entry stored under EmailAddress with newEmailAddress and its setting. Returns 1
    * if the new address already belongs to another entry, 2 if the old one is not found, 3 if
    * there is no record, and otherwise the write result.
    */
   public static int updateEmailEntry(String EmailAddress, String newEmailAddress, String newEmailSetting)
   {
       Trace.trace("ESA    T", "[ServiceAgentUtils] updateEmailEntry");
       int rc = 3;
       CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
       if (cnp != null) 
       {
           Trace.trace("ESA    F", "[ServiceAgentUtils]    EmailAddress["+EmailAddress+"]");
           Trace.trace("ESA    F", "[ServiceAgentUtils] newEmailAddress["+newEmailAddress+"]");
           Trace.trace("ESA    F", "[ServiceAgentUtils] newEmailSetting["+newEmailSetting+"]");
           // EmailAddress is compared as given against the upper-cased new address. Keeping an
           // entry under its own key only skips the duplicate check when EmailAddress is already
           // in upper case; otherwise a new address that differs from the old one only by case
           // finds the old key and returns 1.
           if(!EmailAddress.equals(newEmailAddress.toUpperCase()) && true == cnp.EmailList.containsKey(newEmailAddress.toUpperCase())) 
           {
               rc = 1;
           }
           else
           { 
               // The old entry is removed before the new one is put, so an update that keeps the
               // same upper-case key replaces the entry in place. If nothing is stored under the
               // old address, 2 is returned and nothing is written.
               if(null == cnp.EmailList.remove(EmailAddress.toUpperCase()))
               {
                   rc = 2;
               }
               else
               { 
                   EmailValueObject Emailobj = new EmailValueObject();
                   Emailobj.EmailAddress = newEmailAddress;
                   Emailobj.EmailSetting = newEmailSetting;
                   cnp.EmailList.put(newEmailAddress.toUpperCase(), Emailobj);

                   rc = writeCustomerNotifyPersistable(cnp);
               }
           }
       }
       return rc;
   }

  /**
   * Returns 2 if no entry has this key, 3 if there is no record, and otherwise the write result.
   */
  public static int removeEmailEntry(String keyEmailAddress)
  {
      Trace.trace("ESA    T", "[ServiceAgentUtils] removeEmailEntry");
      int rc = 3;
      CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
      if (cnp != null) 
      {
          // The key is used exactly as given and is not upper-cased here, so callers must pass the
          // stored upper-case key. Any other casing misses the entry and returns 2 without
          // writing.
          if(null == cnp.EmailList.remove(keyEmailAddress))
          {
              rc = 2;
          }
          else
          {
              rc = writeCustomerNotifyPersistable(cnp);  
          }
      }
      return rc;
  }

  /**
   * The entry value held in EmailList: it keeps the address with its original casing, while the
   * map key is the upper-cased form.
   */
  public static class EmailValueObject implements Serializable
  {     
     public String EmailAddress;
     public String EmailSetting;
  }
}
