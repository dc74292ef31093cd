/*
 * Holds the string and int constants shared by the base settings task panels. They fall into
 * resource bundle names, message keys ending in ".TEXT", ids for buttons, panels and beans, and
 * numeric codes for interface and address types. Because they are declared in an interface, every
 * field is implicitly public, static and final. A panel can use them by implementing the interface
 * or by qualifying each name with SettingsConstants.
 */
package com.ibm.hwmca.base.settings;

/**
 * Settings Constants.
 * This interface holds constants that are shared
 * by the panels of the base settings task.
 *
 */

public interface SettingsConstants
{
    /**
     * Settings constants.
     */
    public final static String RES_FILE = "com.ibm.hwmca.base.settings.res.BaseSettingsRes";
    /**
     * These carry the same bundle names as NETWORK_AUIML_FILE and ACCOUNT_AUIML_FILE further down,
     * and RES_FILE matches BASE_SETTINGS_AUIML_FILE. Each pair is two separate literals, so
     * renaming a bundle means editing both fields of the pair or the panels will split across two
     * names.
     */
    public final static String NETWORK_RES_FILE = "com.ibm.hwmca.base.settings.network.res.NetworkRes";
    public final static String ACCTINFO_RES_FILE = "com.ibm.hwmca.base.settings.acctinfo.res.AcctinfoRes";
    /**
     * Each building pair gives a title key and a message key: the plain pair is for the whole
     * settings task, NSBUILDING for network settings and AIBUILDING for account info.
     */
    public final static String BUILDING_PANEL_TITLE = "SettingsBuildingFrame.TEXT";
    public final static String BUILDING_PANEL_MSG = "SettingsBuildingMessage.TEXT";
    public final static String NSBUILDING_PANEL_TITLE = "NetworkSettingsBuildingFrame.TEXT";
    public final static String NSBUILDING_PANEL_MSG = "NetworkSettingsBuildingMessage.TEXT";
    public final static String AIBUILDING_PANEL_TITLE = "AccountInfoBuildingFrame.TEXT";
    public final static String AIBUILDING_PANEL_MSG = "AccountInfoBuildingMessage.TEXT";
    /**
     * Each tab key is a panel name from further down with ".TEXT" appended. For example,
     * NETWORK_PANEL_NAME "NetworkTabPanel" becomes "NetworkTabPanel.TEXT" and
     * ACCOUNT_INFO_TAB_PANEL_NAME "AcctinfoTab" becomes "AcctinfoTab.TEXT".
     */
    public final static String NETWORK_TAB_NAME = "NetworkTabPanel.TEXT";
    public final static String ACCTINFO_TAB_NAME = "AcctinfoTab.TEXT";
    public final static String DETAILS_TAB_NAME = "DetailsPanel.TEXT";

    /*
     * Update and refresh busy panels
     */

    public final static String UPDATE_PANEL_TITLE = "SettingsUpdateFrame.TEXT";
    public final static String UPDATE_BUSY_MSG = "SettingsUpdateMessage.TEXT";
    public final static String REFRESH_PANEL_TITLE = "SettingsRefreshFrame.TEXT";
    public final static String REFRESH_BUSY_MSG = "SettingsRefreshMessage.TEXT";

    public final static String PANEL = "panel";
    public final static String DATAUPDATES = "dataupdates";

    /* Buttons */
    public final static String ACTION = "action";                   // [...]
    /**
     * The values are component ids, and the bracketed trailing notes show the label each button
     * carries on screen.
     */
    public final static String NEW_BUTTON = "newButton";            // [New...]
    public final static String CHANGE_BUTTON = "changeButton";      // [Change...]
    public final static String DELETE_BUTTON = "deleteButton";      // [Delete...]
    public final static String OK_BUTTON = "okButton";
    public final static String APPLY_BUTTON = "applyButton";
    public final static String CANCEL_BUTTON = "cancelButton";
    public final static String AFTER_BUTTON = "afterButton";
    public final static String DETAILS_BUTTON = "detailsButton";


    public final static String ADD_DNS_BUTTON = "addDNS";
    public final static String REMOVE_DNS_BUTTON = "removeDNS";


    public final static String ADD_DOMAINSUFFIX_BUTTON = "addDomainSuffix";
    public final static String REMOVE_DOMAINSUFFIX_BUTTON = "removeDomainSuffix";

    public final static String ROUTEOK_BUTTON = "routeOkButton";
    public final static String ROUTECANCEL_BUTTON = "routeCancelButton";


    //From Detail windows
    public final static String DETAILSOK_BUTTON = "detailsOkButton";
    public final static String DETAILSCANCEL_BUTTON = "detailsCancelButton";


    /**
     * Field names and values differ here: ALLOW_IN_BUTTON holds "addFirewall" and
     * ALLOW_IN_BY_ADDR_BUTTON holds "addByIPAddr". When tracing where an id is used, search for
     * the string value as well as the field name.
     */
    public final static String ALLOW_IN_BUTTON = "addFirewall";
    public final static String ALLOW_IN_BY_ADDR_BUTTON = "addByIPAddr";
    public final static String REMOVE_FIREWALL_BUTTON = "removeFirewall";
    public final static String FIREWALL_OK_BUTTON = "firewallOkButton";
    public final static String FIREWALL_CANCEL_BUTTON = "firewallCancelButton";

    //From Popup
    public final static String POPUPDONE = "popupdone";



    public final static String RETURNALLDATA = "returnalldata";
    public final static String PREPARE_DONE = "preparedone";
    public final static String DATA = "data";
    public final static String DATA2 = "data2";


    // these are the key and value constants for popup window.
    public final static String ANY = "RouteEntryPanelPulldown.TEXT";
    /**
     * This value is the upper-case "CANCEL" and is distinct from CANCEL_BUTTON's "cancelButton",
     * so the two do not compare equal.
     */
    public final static String CANCEL ="CANCEL";


    /**
     * These are internal ids for Pre-Construction (loading) of the tasklet.
     */
    public final static String SETTINGS_FRAME_PANEL = "SettingsFramePanel";
    /**
     * Unlike the short ids around it, this value is a fully qualified class name, so it has to
     * follow that class if the class is moved or renamed.
     */
    public final static String TOP_PANEL = "com.ibm.hwmca.base.settings.network.NetworkSettingsTasklet";
    public final static String PARENT_BEAN = "BASETOWERSETTINGSBEAN";
    public final static String MOUNTPOINT = "MountPoint";
    //NetworkSettings Panels
    public final static String NETINFOPANEL = "netinfopanel";
    /**
     * These lower-case panel ids differ from the mixed-case *_PANEL_NAME values further down. For
     * example, IPADDRESSPANEL is "ipaddresspanel" while IPADDRESS_PANEL_NAME is "IPAddressPanel",
     * so the two sets are not interchangeable.
     */
    public final static String IDPANEL = "idpanel";
    public final static String IPADDRESSPANEL = "ipaddresspanel";
    public final static String IPSEADDRESSPANEL = "ipseaddresspanel";
    public final static String LANADAPTERSPANEL = "lanadapterspanel";
    public final static String DETAILSFRAMEPANEL = "detailsframepanel";

    //Beans
    public final static String LANADAPTERSBEAN_NAME = "LanAdaptersBean";
    public final static String DETAILSFRAMEBEAN_NAME = "DetailsFrameBean";


    /**
     * This is for setting the Screen name.
     */

    public final static String PANEL_NAME = "IPAddressPanel";

    public final static String DNSPANEL = "dnspanel";
    public final static String ROUTINGPANEL = "routingpanel";
    public final static String FIREWALLPANEL = "firewallpanel";
    public final static String FIREWALL_ADDR_PANEL = "FirewallAddressPanel";
    public final static String ROUTEENTRYPANEL = "routeentrypanel";
    public final static String ROUTINGBEAN_NAME = "RoutingBean";
    public final static String ROUTEENTRYBEAN_NAME = "RouteEntryBean";

    //Constants
    public final static String DHCPBUTTON = "DHCPBUTTON";
    public final static String MANUALBUTTON = "MANUALBUTTON";
    public final static String PUBLICBUTTON = "PUBLICBUTTON";
    public final static String PRIVATEBUTTON = "PRIVATEBUTTON";

    /**
     * Interface type and address type values.
     */
    public final static int INTERFACE_TYPE_FIXED_PUBLIC = 0;
    /**
     * The two code families overlap: 0 is both INTERFACE_TYPE_FIXED_PUBLIC and ADDRESS_TYPE_FIXED,
     * and 1 and 2 also appear in both. An int therefore only has meaning once it is known which
     * family it belongs to. Interface types run from 0 to 2 and address types from 0 to 3.
     */
    public final static int INTERFACE_TYPE_FIXED_PRIVATE = 1;
    public final static int INTERFACE_TYPE_CUSTOMER_CHOICE = 2;
    public final static int ADDRESS_TYPE_FIXED = 0;
    public final static int ADDRESS_TYPE_DHCP_CLIENT = 1;
    public final static int ADDRESS_TYPE_DHCP_SERVER = 2;
    public final static int ADDRESS_TYPE_CUSTOMER_CHOICE = 3;


    /*
     * HMC Customer Info constants.
     */
    //Panels
    public final static String ACCOUNTPANEL = "accountpanel";
    public final static String COMPANYPANEL = "companypanel";

    public final static String ACCOUNT_INFO_TAB_PANEL_NAME = "AcctinfoTab";
    public final static String ACCOUNT_PANEL_NAME = "AccountPanel";
    public final static String COMPANY_PANEL_NAME = "CompanyPanel";


    /**
     * AUIML resource files.
     */
    public final static String BASE_SETTINGS_AUIML_FILE = "com.ibm.hwmca.base.settings.res.BaseSettingsRes";
    public final static String NETWORK_AUIML_FILE = "com.ibm.hwmca.base.settings.network.res.NetworkRes";
    public final static String ACCOUNT_AUIML_FILE = "com.ibm.hwmca.base.settings.acctinfo.res.AcctinfoRes";

    public final static String IDENTIFICATION_PANEL_NAME = "IdentificationPanel";
    public final static String LANADAPTERS_PANEL_NAME = "LanAdaptersPanel";
    /**
     * This holds the same value as PANEL_NAME, so both fields name the IP address panel.
     */
    public final static String IPADDRESS_PANEL_NAME = "IPAddressPanel";
    public final static String SEIPADDRESS_PANEL_NAME = "SEIPAddressPanel";
    public final static String DETAILS_PANEL_NAME = "DetailsPanel";
    public final static String DNS_PANEL_NAME = "DNSPanel";
    public final static String ROUTING_PANEL_NAME = "RoutingPanel";
    public final static String NETWORK_PANEL_NAME = "NetworkTabPanel";
    public final static String ROUTE_ENTRY_PANEL_NAME = "RouteEntryPanel";

    /**
     * A fully qualified name inside this package, so it must track that type if the type is
     * renamed.
     */
    public final static String INTERFACE_NAME = "com.ibm.hwmca.base.settings.Settings";


    /**
     * A position maps to a card name: 0 is "Unknown", 1 is "Token Ring" and 2 is "Ethernet".
     * Reading with any index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] CARDTYPES = new String[] {"Unknown", "Token Ring", "Ethernet" };
    
}
