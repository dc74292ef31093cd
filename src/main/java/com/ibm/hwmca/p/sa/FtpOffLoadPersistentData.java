package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * FtpOffLoadPersistentData is the external persistent data representation for the FTP off-load settings
 */
class FtpOffLoadPersistentData implements PersistentData
{
			/**
			 * Field names and defaults match FtpOffLoadPersistable, which copies each field by
			 * name in both directions.
			 */
			boolean  FtpOffLoadSetting  = false;						 /* true (enabled) or false (disabled) */
			String   FtpServerName  = "offload.example";				 /* FTP server host name               */
			String   FtpServerDirectory  = "/ssd/toibm/sharkdumps/";			 /* e.g. /ssd/toibm/sharkdumps/        */
			String   FtpServerUserName  = "anonymous";					   /* default is anonymous               */
			String   FtpServerUserPassword  ="offload@mail.example";				   /* FTP server password                */
			String   FtpServerPassiveMode  = "off";						 /* active mode = "off", passive = "on" */
			int FtpPort = 21;

			boolean  FtpFirewallSetting  = false;						 /* firewall off or on                 */
			String   FtpFirewallType  = "0"; 							   /* default is type 0                  */
			String  FtpFirewallHostName  = "";
			String  FtpFirewallUserName  = "";
			String  FtpFirewallUserPassword  = "";
			String   FtpFirewallExclusionList  = "";
			String   FtpFirewallPassiveMode  = "off";						 /* active mode = "off", passive = "on" */
			int FtpFirewallPort = 21;
			/**
			 * No code in FtpOffLoadPersistable reads or writes this, so it stays 0.
			 */
			int version = 0;

			/**
			 * Keep this value fixed. Changing it makes instances serialized earlier incompatible
			 * with this class.
			 */
			private final static long serialVersionUID = -780145814442949561L;

}
