package com.ibm.hwmca.fw;

/**
 * Class containing error IDs for the Common Framework Package.
 */
public class FrameworkErrorIds {
	
    
    /** Error IDs for Com.ibm.hws.util.ObjectDumperImpl */
	public final static short ObjectDumperImpl                  = 0x0000;
	
	/** Error IDs for Com.ibm.hws.util.Log */
	public final static short Log                               = (0x0010);
	
	/** Error IDs for Com.ibm.hws.util.LoggerImpl */
	public final static short LoggerImpl						= (0x0020);
	
	/** Error IDs for Com.ibm.hws.util.Task */
	public final static short Task                              = (0x0030);

	/** Error IDs for Com.ibm.hws.util.BaseTowerSettingParms */
    public final static short BaseTowerSettingParms             = (0x0050);

    /** Error IDs for Com.ibm.hws.util.Logon */
    public final static short Logon             				= (0x0060);
    
    /** Error IDs for Com.ibm.hws.util.CommonResourceBundle */
    public final static short CommonResourceBundle              = (0x0070);

	/** Error IDs for Com.ibm.hws.util.LogDisplayerSC */
	public final static short LogDisplayerSC                    = (0x0080);

    /** Error IDs for Com.ibm.hws.LogData */
    public final static short LogData                           = (0x0090);

    /** Error IDs for LogDisplayerFC */
    public final static short LogDisplayerFC                    = (0x00a0);

    /** Error IDs for NetworkDiagInfoImpl */
    public final static short NetworkDiagInfoImpl               = (0x00b0);

    /** Error IDs for Com.ibm.hws.util.TextScrollPane */
    public final static short TextScrollPane                    = (0x00c0);

    /** Error IDs for Com.ibm.hws.RuntimeUtils */
    public final static short RuntimeUtils                      = (0x00d0);

    /** Error IDs for Com.ibm.hws.ClassId*/
    public final static short ClassId                       	= (0x00e0);

    /** Error IDs for LogDisplayerSecSC */
    public final static short LogDisplayerSecSC                 = (0x00f0);

    /** Error IDs for LogHexSC */
    public final static short LogHexSC                          = (0x0100);

    /** Error IDs for Com.ibm.hws.jniLogData */
    public final static short jniLogData                        = (0x0110);

    /** Error IDs for Com.ibm.hws.util.LogDisplayerSC2 */
    public final static short LogDisplayerSC2                   = (0x0120);

    /** Error IDs for Com.ibm.hws.UISettingsImpl */
    public final static short UISettingsImpl                    = (0x0130);

    /** Error IDs for Com.ibm.hws.PersistentProperties */
	public final static short PersistentProperties						= (0x0140);

	/** Error IDs for Com.ibm.hws.jniLogAllSystemEvents */
	public final static short jniLogAllSystemEvents 			= (0x0150);

	/** Error IDs for LogOff */
	public final static short LogOff 							= (0x0160);

    /** Error IDs for Com.ibm.hws.util.ManagePersistedObjs */
    public final static short ManagePersistedObjs               = (0x0170);

    /** Error IDs for Com.ibm.hws.util.ClassDescriptors */
    public final static short ClassDescriptors                  = (0x0180);

	/** Error IDs for com.ibm.hwmca.web.AdminUI */
	public final static short AdminUI                           = (0x0200);

	/** Error IDs for com.ibm.hwmca.web.DropDragTree */
	public final static short DropDragTree                      = (0x0210);

	/** Error IDs for com.ibm.hwmca.fw.AdminFunctionalTask */
	public final static short AdminFunctionalTask               = (0x0220);

	/** Error IDs for com.ibm.hwmca.fw.managed.BaseObject */
	public final static short BaseObject                        = (0x0230);

	/** Error IDs for com.ibm.hwmca.fw.managed.ObjectServer */
	public final static short ObjectServer                      = (0x0240);

	/** Error IDs for com.ibm.hwmca.fw.managed.HmcClient */
	public final static short HmcClient                         = (0x0250);

	/** Error IDs for MediaServices */
	public final static short MediaServices                     = (0x0260);

	/** Error IDs for com.ibm.hwmca.jni.IniFileProcessor */
	public final static short IniFileProcessor                  = (0x0280);

	/** Error IDs for com.ibm.hwmca.fw.cim.Cim */
	public final static short Cim                               = (0x0290);

	/** Error IDs for com.ibm.hwmca.util.LogDisplayerProperties */
	public final static short LogDisplayerProperties            = (0x0300);

    /** Error IDs for Com.ibm.hws.DFC */
    public final static short DFC                               = 0x0410;

    /** Error IDs for RBF */
    public final static short RBF                               = 0x0420;

    /** Error IDs for Com.ibm.hws.CustomizeAutomaticLogon */
    public final static short CustomizeAutomaticLogon           = 0x0430;

    /** Error IDs for Com.ibm.hws.ProductEngineeringAccess */
    public final static short ProductEngineeringAccess          = 0x0440;

    /** Error IDs for Com.ibm.hws.Grouping */
    public final static short Grouping                          = 0x0450;

    /** Error IDs for Com.ibm.hws.RestartManager */
    public final static short RestartManager                    = 0x0460;

    /** Error IDs for Com.ibm.hws.RSF */
    public final static short RSF                               = 0x0470;

    /**
     * Block base 0x0480. The next base is LogD at 0x0500, so this block has 0x80 (128) values free
     * before it, much wider than the usual 0x10 step.
     */
    public final static short BaseTower                         = 0x0480;


    /** Error IDs for Com.ibm.hws.util.LogD */
    public final static short LogD                              = 0x0500;

    /** Error IDs for com.ibm.hwmca.fw.ui */
    public final static short UI                                = 0x0700;

    /** Error IDs for com.ibm.hwmca.fw.ui.zSeries */
    public final static short ZSeriesUI                         = 0x0740;

    /** Error IDs for com.ibm.hwmca.fw.TaskDefinitionXML */
    public final static short TaskDefinitionXML                 = 0x0780;

    // Workbench Platform RCS Bunch is 0x0790-*
    public final static short RCS                               = (short)0x0790;

    /**
     * NET_DIAG starts at 0x07b0. That closes the RCS range noted above to 0x0790 through 0x07af,
     * which is 32 values. Adding another RCS base at or after 0x07b0 would collide with this
     * block.
     */
    public final static short NET_DIAG                          = (short)0x07b0;

    /**
     * Starts 0x10 above NET_DIAG, so NET_DIAG keeps 16 values (0x07b0 to 0x07bf). USER_SETTINGS
     * ends at 0x07cf, where MANAGER begins.
     */
    public final static short USER_SETTINGS                     = (short)0x07c0;

    /**
     * Base 0x07d0, directly below PreLoginMonitor at 0x0800. The values 0x07e0 to 0x07ff are not
     * assigned by any constant in this class.
     */
    public final static short MANAGER                           = (short)0x07d0;

    /**
     * This is the highest base and sits out of numeric order in the list. 0x7FF0 + 0x0F = 0x7FFF,
     * which is Short.MAX_VALUE, so a 16-value block here still fits in a positive short. A larger
     * block would overflow into negative values.
     */
    public final static short SamplePackages                    = (short)0x7FF0;

    /** Error IDs for com.ibm.hwmca.ui.PreLoginMonitor */
    public final static short PreLoginMonitor                   = (short)0x0800;
    
    /** Cust info IDs for com.ibm.hwmca.ui.CUST_INFO */
    public final static short CUST_INFO                        = (short)0x0810;
    
    /** Error IDs for com.ibm.hwmca.fw.PostLogonRestartManager */
    public final static short PostLogonRestartManager           = (short)0x0820;

    /** Error IDs for Com.ibm.hws.ConnMgr */
    public final static short ConnMgr                           = (short)0x0830;

    /** Error IDs for Com.ibm.hws.BaseShutdown */
    public final static short BaseShutdown                      = (short)0x0840;

    /** Error IDs for com.ibm.hwmca.fw.util.SnmpSettings */
    public final static short SnmpSettings                      = (short)0x0850;
    
    /** Error IDs for Com.ibm.hws.Fcs*/
    public final static short Fcs                       	     = (short)0x0860;

    /** Error IDs for Com.ibm.hws.MOMDebug */
    public final static short MOMDebug                          = (short)0x0870;
    
    /** Error IDs for Com.ibm.hws.LOGDSERV */
    public final static short LOGDSERV                          = (short)0x0880;

    /** Error IDs for Com.ibm.hws.UserProfiles */
    public final static short UserProfiles                      = (short)0x0911;
    
    /** Error IDs for UserRoles */
    public final static short UserRoles                     = (short)0x0920;

    /** Error IDs for Com.ibm.hws.TaskAndWindowMgmt */
    public final static short TaskAndWindowMgmt                      = (short)0x0930;

	/** Error IDs for Com.ibm.hws.SETTINGS */
	public final static short SETTINGS                              = (short)0x0950;

	/** Error IDs for Com.ibm.hws.AACONFIG */
	public final static short AACONFIG                              = (short)0x0970;

	/** Error IDs for Com.ibm.hws.MODEMCFG */
	public final static short MODEMCFG                              = (short)0x0980;

    /** Error IDs for Com.ibm.hws.ManagedObjectManager */
    public final static short ManagedObjectManager                            = (short)0x0990;
    
    /** Error IDs for Com.ibm.hws.Tasklet*/
    public final static short Tasklet                           = (short)0x09B0;

	/** Error IDs for Com.ibm.hws.DndUI */
    public final static short DndUI                             = (short)0x09C0;            
    
    /** Error IDs for Com.ibm.hws.DomSec */
    public final static short DomSec                             = (short)0x1000;
     
}
