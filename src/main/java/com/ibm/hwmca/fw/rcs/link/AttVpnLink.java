package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectivityInfo;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.List;

public class AttVpnLink
  extends RcsLink
{

  private static final String TRACE_MASKT = "XRCSLATT";
  private static final String TRACE_MASKF = "XRCSLATF";
  private static final String TRACE_MASKD = "XRCSLATD";
    
  //Single-instanced class (AttVpnLink)
  private static AttVpnLink instance;

  //Singleton: Need to define it locally...
  protected AttVpnLink()
  {
    super(1, false);
    // Starts with failOver false, so the first activate may use SDC 1.
    failOver = false;
    
    Trace.trace(TRACE_MASKT, "<-> AttVpnLink()");
  }

  public static RcsLink getInstance()
  {
    // Created on the first call.
    if (instance == null)
    {
      instance = new AttVpnLink();
    }
    Trace.trace(TRACE_MASKT, "<-> getInstance() [" + instance + "]");
    return instance;
  }
  
  // Determines whether or not the link is currently active
  private boolean active = false;
  // Determines whether or not we have already failed over
  private boolean failOver;
  
  public boolean activate() throws LinkFailedException, LinkNotConfiguredException
  {
    Trace.trace(TRACE_MASKT, "--> activate()");
    int rc = 0;

    if (isActive())
    {
      ftrace("Already active.");
      return true;
    }
    
    if (!isConfigured())
      throw new LinkNotConfiguredException();
    
    try
    {
      // Get the configuration data
      OutboundConfigData outData = OutboundConfigManager.getOutboundConfigManager()
                                                        .getOutboundConfig();
      
      ModemConfigData modemData = ModemConfigManager.getModemConfigManager()
                                                    .getModemConfig();
      
      List pInfoList = outData.getPhoneInfo();
      
      //query the modem up to three times while it is locked
      int x;
      // Queries at most three times, 5 seconds apart, while the modem reports locked (201). That
      // is at most about 10 seconds of waiting. A reply of 0 fails at once; any other code goes on
      // to dialing.
      for (x=0; x<3; x++) 
      {
        rc = RcsControl.queryModem();
         
        if (rc == RcsControl.MODEM_NONE)
        {
          //Modem is not responding.  No sense in trying to connect
          //  at this point.
          throw new LinkFailedException("Failed to detect a modem (RC:" + rc + ")");
        }
        else if (rc != RcsControl.MODEM_LOCK) //201: modem locked
        {
          break;
        }
        else if (x == 2)
        {
          //Modem is still locked after the last attempt, give up
          // on the link.
          throw new LinkFailedException("Modem currently locked (RC:" + rc + ")");
          
        }        
        
        //Modem is locked, wait a few seconds and query again.
        try
        {
          Thread.sleep(5000);
        }
        catch(Exception e){}
      }
      
      // Now we will loop until dialing is successful or no more 
      // numbers are on the list.
      boolean connected = false;
      // Each number is tried once, in list order, with the dial prefix prepended. The first rc 0
      // stops the loop. With an empty list the reported rc is the last queryModem result.
      for (Iterator i = pInfoList.iterator(); i.hasNext(); )
      {
        PhoneInfo pInfo = (PhoneInfo) i.next();
        String number = modemData.getDialPrefix() + pInfo.getDialString();
        RcsConfig.getRcsConfig().setTemporaryConfigValue("modem_dial_number", number);  
        rc = RcsControl.startDial();
  
        if (rc == 0)
        {
          connected = true;
          break;
        }
      }
      
      if (!connected)
      {
        throw new LinkFailedException("Failed to dial (RC: " + rc + ")");
      }
      
      //loop through the SDC's to find some connectivity data to use in starting the VPN process
      int sdc;
      // Tries SDC 1 and then SDC 2. Once fail() has set failOver, only SDC 2 is tried.
      // Connectivity data is read again after each setSdc.
      for (sdc=PathManager.SDC_PRIMARY; sdc<=PathManager.SDC_SECONDARY; sdc++)
      {
        if (failOver && sdc == PathManager.SDC_PRIMARY)
        {
          //We already tried to activate over this path.
          continue;
        }

        PathManager.getPathManager().setSdc(sdc);
        CustomerInfoData custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        String country = custData.getSystemCountryCode();
        String region = custData.getSystemSubdivisionCode();
        ConnectionInfoManager cim = ConnectionInfoManager.getConnectionInfoManager();
        ConnectivityInfo ci = cim.getConnectivityInfo(country, region);
        
        ServerInfo si;
        si = ci.getServerInfo("Server_VPN");
        // Missing server entries are passed on as empty strings, not skipped.
        String vpn_server = (si == null) ? "" : si.getIpAddress();
        
        si = ci.getServerInfo("Server_RS3");
        String rs3_ip = (si == null) ? "" : si.getIpAddress();
        String rs3_port = (si == null) ? "" : String.valueOf(si.getPort());
        
        si = ci.getServerInfo("Server_SA");
        String sdr_ip = (si == null) ? "" : si.getIpAddress();
        
        si = ci.getServerInfo("Server_SAS");
        String sas_ip = (si == null) ? "" : si.getIpAddress();
        
        si = ci.getServerInfo("Server_URSF");
        String ursf_ip = (si == null) ? "" : si.getIpAddress();

        // Pass the server values to the VPN as temporary config values.
        RcsConfig cfg = RcsConfig.getRcsConfig();
        cfg.setTemporaryConfigValue("vpn_server", vpn_server);
        cfg.setTemporaryConfigValue("host_rs3", rs3_ip);
        cfg.setTemporaryConfigValue("port_rs3", rs3_port);
        cfg.setTemporaryConfigValue("host_sdr", sdr_ip);
        cfg.setTemporaryConfigValue("host_sas", sas_ip);
        cfg.setTemporaryConfigValue("host_ursf", ursf_ip);    
        
        // Start the VPN with the values set above.
        rc = RcsControl.startVpn();
  
        if (rc == 0)
        {
          active = true;
          break;
        }
        
      }
      
      // The reported rc is that of the last SDC tried.
      if (!active)
      {
        throw new LinkFailedException("Failed to start VPN (RC: " + rc + ")");
      }
    }
    //we want the below thrown again, don't send to the Trace area...
    catch (LinkFailedException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, "Exception: " + e);
      throw new LinkFailedException(e);
    }
    
    Trace.trace(TRACE_MASKT, "<-- activate()");
    return true;
  }

  public void deactivate()
  {
    Trace.trace(TRACE_MASKT, "--> deactivate()");
    try
    {
      //Essentially we will disconnect in the event you tell us to
      // even if we are not in the active state.
      // (if that is your thing we will do our thing anyway)

      RcsControl.stopVpn();
      // The VPN is stopped before the dial, and both run even when the link is not active.
      RcsControl.stopDial();
      
      // Set ourselves to not active.
      active = false;
      
      // set fail-over to false
      failOver = false;
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, "Exception: " + e);
    }
    Trace.trace(TRACE_MASKT, "<-- deactivate()");
  }

  public boolean isActive()
  {
    return active;
  }

  public boolean fail()
  {
    Trace.trace(TRACE_MASKT, "--> fail()");
    boolean fail = false;
    // Only the first call after a deactivate returns true, which lets the caller activate again on
    // SDC 2.
    if (!failOver)
    {
      // If it is active we need to kill it no matter what.
      // if it is not active we don't care anyway.
      if (active)
      {
        // deactivate clears failOver, so failOver must be set after this call, as it is below.
        deactivate();
      }
      
      // remember that we have failed once.
      failOver = true;
      // we are going to try to initialize on the second try. 
      fail = true;
    }
    else
    {
      // if it is active, we'll kill it
      if (active)
      {
        deactivate();
      }
      // failing over does not make sense at this point.
    }
    Trace.trace(TRACE_MASKT, "<-- fail() [" + fail + "]");
    return fail;
  }
  
  public boolean isConfigured()
  {
    OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager()
                                                   .getOutboundConfig();
    
    // Same conditions as AttLink: call-home server, dialing allowed, and the base class check.
    boolean configured = data.isCallHomeServer() && data.isAllowDial() && super.isConfigured();
    Trace.trace(TRACE_MASKT, "<-> isConfigured() [" + configured + "]");
    return configured;
  }
}
