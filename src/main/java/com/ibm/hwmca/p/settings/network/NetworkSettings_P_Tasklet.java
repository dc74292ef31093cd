/*
 * Extends the base network settings tasklet so the Details button on the LAN adapters panel opens
 * a modal frame with this package's IP address bean and a firewall bean as two child panels.
 * Initial, disposed and canceled requests go straight to the base service. For other requests it
 * reads the "panel" and "action" request data. For a details press, it stores the selected
 * interface and index through the base setters, then builds the beans from that stored state and
 * the base's network settings config. Every request it does not claim falls through to the
 * superclass.
 */
package com.ibm.hwmca.p.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.DetailsFrameBean;
import com.ibm.hwmca.base.settings.network.FirewallBean;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettingsTasklet;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

public class NetworkSettings_P_Tasklet extends
                  NetworkSettingsTasklet
                  implements SettingsConstants, SettingsErrorIds

{
    private static final String TRACE_MASKT = "XSETNSPT";
    private static final String TRACE_MASKF = "XSETNSPF";
    private static final String TRACE_MASKD = "XSETNSPD";

    private static FrameworkClassLogInfo _logInfo =
                            new FrameworkClassLogInfo((byte)0x55, "NetworkSettings");

    public void logException(Throwable t)
    {
        new FrameworkLog(_logInfo, (short)0x950, t).log();
    }


public NetworkSettings_P_Tasklet()
   {
      Trace.trace(TRACE_MASKT,  "<> NetworkSettings_P_Tasklet constructor");
   }


   public void service(PanelTaskletRequest request, PanelTaskletResponse response)
      throws TaskletException
{
    Trace.trace(TRACE_MASKT,  "-> NetworkSettings_P_Tasklet.service() request = "+request.toString());

    //--- Initialize the tasklet
    if (request.isInitialRequest() || request.isDisposed() || request.isCanceled() )
    {
        // Lifecycle requests go to the base, which sets up and tears down the tasklet.
        super.service(request,response);

    }
    else    //--- Handle remaining lifecycle events for this tasklet
    {
        // The panel and action names are read as Strings and compared with equals, so each
        // non-lifecycle request must carry them.
        String panel =(String)request.getData("panel");
        Trace.trace(TRACE_MASKF,  "NetSettings_P_Tasklet panel = " + panel);

        boolean handled = false;

        if (panel.equals("lanadapterspanel"))
        {
           Trace.trace(TRACE_MASKF,  "lanadapterspanel event");

           NetworkInterfaceInformation netif;

           // The processing popup is switched on for every LAN adapters event, before the action
           // is checked, including events later handed to the base.
           setProcessingPopup(true);
           String action = (String)request.getData("action");
           Trace.trace(TRACE_MASKF,  "action = " + action);

           if (action.equals("detailsButton"))
           {
              Trace.trace(TRACE_MASKF,  "lanadapterspanel Details button pressed");
              // Marks the request as claimed so the base service call at the end is skipped.
              handled = true;

              // "data" holds the selected interface and "data2" its Integer index. Both are saved
              // through the setters, and the beans below read them back through the getters.
              netif = (NetworkInterfaceInformation)request.getData("data");
              setLaNetif(netif);

              Integer netifi = (Integer)request.getData("data2");
              setNetifIndex(netifi);

              IP_P_AddressBean  ipPAddressBean;
              FirewallBean  firewallTab;

              ipPAddressBean = new IP_P_AddressBean();
              firewallTab = new FirewallBean();
              firewallTab.setBeanName("FirewallBean");

              // Both beans receive the same interface, index and network settings config taken
              // from the base tasklet.
              ipPAddressBean.setNetworkInterface(getLaNetif(), getNetifIndex(),
                        getNetworkSettingsConfig());

              firewallTab.setNetworkInterface( getLaNetif(), getNetifIndex());
              firewallTab.setNetConfig(getNetworkSettingsConfig());

              DetailsFrameBean  detailsFrameBean = new DetailsFrameBean();
              detailsFrameBean.setBeanName("DetailsFrameBean");

              // The parent frame descriptor takes its display text from the DetailsPanel.TEXT key
              // of the NetworkRes bundle.
              DisplayAreaDescriptorData descriptorData = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                                        "DetailsPanel",
                                        detailsFrameBean, new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes","DetailsPanel.TEXT"),
                                        "detailsFrameName");

              DisplayAreaDescriptor[] dadArray = new DisplayAreaDescriptor[0];

              DisplayAreaDescriptorData ipAddressDetails = null;

                  // Both child descriptors pass null text and the same "DetailsPane" argument,
                  // differing only in panel name, bean and mounted name.
                  ipAddressDetails = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                           "IPAddressPanel",
                           ipPAddressBean, null,
                           "IPAddrMountedName",
                           "DetailsPane");

              DisplayAreaDescriptorData firewallDetails = new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
                                        "FirewallPanel", firewallTab, null,
                                        "FirewallMountedName",
                                        "DetailsPane");

              // Replaces the empty array from above, with the IP address panel first and the
              // firewall panel second.
              dadArray = new DisplayAreaDescriptor[] {ipAddressDetails,
                                                 firewallDetails};

              // The panel-up flag is set before the modal child is opened.
              setPanelUp(true);
              response.openModalChild(descriptorData, dadArray);

        }
        else
        {
         // Other actions on the LAN adapters panel leave handled false, so the base service below
         // processes them.
         Trace.trace(TRACE_MASKF,  "<> NetSettings_SE_Tasklet"+panel+" let main tasklet handle it");
        }

    }
    // Reached for every request not claimed above, including all panels other than
    // lanadapterspanel.
    if (!handled)
        super.service(request, response);

    }
    Trace.trace(TRACE_MASKT,  "<- NetworkSettingsTasklet.service()");

    }
}
