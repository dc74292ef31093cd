/*
 * Maps a string ID to localized text with its %key placeholders filled in. getString reads the
 * part of the ID before the first dot. If that part starts with an underscore, it is matched
 * case-insensitively against the prefix constants to choose a bundle path and is then removed;
 * otherwise the default RV_SQUADRONS_STRING_BUNDLE is used. getStrTableString fetches the text
 * through LocalizableText and rewrites it token by token from a substitution map. The constants
 * are public, static and not final, so any code may reassign a bundle path or prefix and change
 * later lookups.
 */
package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/****************************************************************************
This Class defines variables, constants and methods used globally
across the application
*/
public class RVUtility
{
	/*
	 * Common variables used...
	 */
	
	public static String PHMC_NAMESPACE = "root/ibmhscV5_0";
	public static String USER_DATA_RECORD_STORE_NAME = "com/ibm/hwmca/fw/util";
	public static String MAP_DATA_RECORD_STORE_NAME = "com/ibm/hwmca/fw/util/datamap";
	
	/*
	 * RV Text properties files...
	 */
	public static String RV_SQUADRONS_STRING_BUNDLE = "com/ibm/hwmca/p/service/res/RVText";
	public static String RV_ZSERIES_STRING_BUNDLE = "com/ibm/hwmca/z/service/res/ZRVText";
	public static String RV_COMMON_STRING_BUNDLE = "com/ibm/hwmca/fw/service/res/RVTextCommon";
	public static String RV_DESCR_STRING_BUNDLE = "com/ibm/hwmca/fw/service/managedsystem/fru/descriptions";
	public static String RV_BPA_STRING_BUNDLE = "com/ibm/hwmca/xfw/service/res/RVBPAPowerText";
	public static String RV_ZSERIES_BPA_STRING_BUNDLE = "com/ibm/hwmca/z/service/res/RVZBpaText";
	public static String RV_ZSERIES_ISOLATE_STRING_BUNDLE = "com/ibm/hwmca/z/service/res/RVZIsolateText";
	public static String RV_ZSERIES_IO_STRING_BUNDLE = "com/ibm/hwmca/z/service/res/RVZIoText";
	public static String RV_ZSERIES_CABLE_STRING_BUNDLE = "com/ibm/hwmca/z/service/res/RVZCableText";
	public static String RV_BC_STRING_BUNDLE = "com/ibm/hwmca/p/service/res/RVBandCText";
	public static String RV_FedSwitch_STRING_BUNDLE = "com/ibm/hwmca/p/service/res/RVFedSwitchText";
	public static String RV_SQUADRONS_H_STRING_BUNDLE = "com/ibm/hwmca/p/service/res/RVSquadronsHText";
	public static String RV_SQUADRONS_IH_STRING_BUNDLE = "com/ibm/hwmca/p/service/res/RVSquadronsIHText";
	public static String RV_SQUADRONS_ISOLATION_STRING_BUNDLE = "com/ibm/hwmca/p/service/res/RVIsolateSquadronsHText";
	public static String RV_MEGAMOUTH_STRING_BUNDLE = "com/ibm/esshmc/panel/text/RVTextInstructionsMM";
	public static String RV_MEGAMOUTH_ISOLATION_STRING_BUNDLE = "com/ibm/esshmc/panel/text/RVTextIsolationMM";
	
	/*
	 * String IDs prefixes for the properties files listed above...
	 */
	public static String ZSERIES_STRING_PREFIX = "_zseries";
	public static String SQUADRONS_H_STRING_PREFIX = "_squadh";
	public static String SQUADRONS_IH_STRING_PREFIX = "_squadih";
	public static String SQUADRONS_ISOLATE_STRING_PREFIX = "_squadiso";
	public static String COMMON_STRING_PREFIX = "_common";
	public static String DESCR_STRING_PREFIX = "_descr";
	public static String BPA_STRING_PREFIX = "_bpa";
	public static String ZSERIES_BPA_STRING_PREFIX = "_zbpa";
	public static String ZSERIES_ISOLATE_STRING_PREFIX = "_ziso";
	public static String ZSERIES_IO_STRING_PREFIX = "_zio";
	public static String ZSERIES_CABLE_STRING_PREFIX = "_zcable";
	public static String BC_STRING_PREFIX = "_bandc";
	public static String FedSwitch_STRING_PREFIX = "_fedswitch";
	public static String MEGAMOUTH_STRING_PREFIX = "_mm";
	public static String MEGAMOUTH_ISO_STRING_PREFIX = "_mmiso";
	
	/*************************************************************************************
	Return locale specific strings from the String Table associated with 
	the given string ID, examples:
	"_zseries.50004"
	"_squadh.50004"
	"50004"
	
    @param	strStringId	This parameter represents the Id of the string table entry
		whose message text is to be returned in the current locale.
    
	@return	the requested string.
	*************************************************************************************/
	public static String getString(String strStringId)
	{
		// Uses an empty substitution map, so every %key placeholder comes back as "%key".
		return getString(strStringId, new HashMap());
	}

	/** Get the string by string ID...

        @param	strStringId	This parameter represents the Id of the string table entry
        			whose message text is to be returned in the current locale.
        @param dm This parameter represents the table which hold the substitution strings            
		@return	the requested string.
	*/
	public static String getString(String strStringId, Map dm)
	{
		String strStringBundleName = RVUtility.RV_SQUADRONS_STRING_BUNDLE;
		String strReturnString = "";
		String strToken = "";
		
		// Check for and strip off prefix to identify which table to search...
		StringTokenizer st = new StringTokenizer(strStringId, ".");
		// An empty ID yields no token, so strToken stays "" and the default bundle is used.
		if (st.hasMoreTokens()) 
			strToken = st.nextToken();
			
		// Only a first token that starts with an underscore is treated as a prefix; "50004" goes
		// to the default bundle with the ID unchanged.
		if (strToken.startsWith("_"))
		{
			// Matching ignores case but is otherwise exact, so "_mm" and "_mmiso" cannot be
			// confused; an unknown prefix such as "_foo" keeps the default bundle but is still
			// stripped below.
			if (strToken.equalsIgnoreCase(RVUtility.COMMON_STRING_PREFIX))
			{
				strStringBundleName = RV_COMMON_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.DESCR_STRING_PREFIX))
			{
				strStringBundleName = RV_DESCR_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.BPA_STRING_PREFIX))
			{
				strStringBundleName = RV_BPA_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.BC_STRING_PREFIX))
			{
				strStringBundleName = RV_BC_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.FedSwitch_STRING_PREFIX))
			{
				strStringBundleName = RV_FedSwitch_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.MEGAMOUTH_STRING_PREFIX))
			{
				strStringBundleName = RV_MEGAMOUTH_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.MEGAMOUTH_ISO_STRING_PREFIX))
			{
				strStringBundleName = RV_MEGAMOUTH_ISOLATION_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.ZSERIES_STRING_PREFIX))
			{
				strStringBundleName = RV_ZSERIES_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.SQUADRONS_H_STRING_PREFIX))
			{
				strStringBundleName = RV_SQUADRONS_H_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.SQUADRONS_IH_STRING_PREFIX))
			{
				strStringBundleName = RV_SQUADRONS_IH_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.SQUADRONS_ISOLATE_STRING_PREFIX))
			{
				strStringBundleName = RV_SQUADRONS_ISOLATION_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.ZSERIES_BPA_STRING_PREFIX))
			{
				strStringBundleName = RV_ZSERIES_BPA_STRING_BUNDLE;
			}			else if (strToken.equalsIgnoreCase(RVUtility.ZSERIES_ISOLATE_STRING_PREFIX))
			{
				strStringBundleName = RV_ZSERIES_ISOLATE_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.ZSERIES_IO_STRING_PREFIX))
			{
				strStringBundleName = RV_ZSERIES_IO_STRING_BUNDLE;
			}
			else if (strToken.equalsIgnoreCase(RVUtility.ZSERIES_CABLE_STRING_PREFIX))
			{
				strStringBundleName = RV_ZSERIES_CABLE_STRING_BUNDLE;
			}
			
			// Removes everything up to the first dot only, so "_common.location.substitution"
			// looks up "location.substitution" in RV_COMMON_STRING_BUNDLE; an ID with no dot, like
			// "_zseries", gives indexOf -1, so substring(0) keeps the whole ID.
			strStringId = strStringId.substring(strStringId.indexOf('.') + 1);
		}
		else
		{
			strStringBundleName = RV_SQUADRONS_STRING_BUNDLE;
		}
		
		return getStrTableString(strStringId, strStringBundleName, dm);
	}
	/**
	 * Builds the result from the table text one token at a time, replacing each token that starts
	 * with % by its value in dm.
	 */
	public static String getStrTableString(String strStringId, String bundleName, Map dm)
	{
		String strTableString = new LocalizableText(bundleName, strStringId).toString();
		String strReturnString = "";
		
		// Delimiters come back as tokens, so spaces and punctuation are copied into the result
		// unchanged; % is not a delimiter, so "%location." splits into "%location" and ".".
		StringTokenizer st = new StringTokenizer(strTableString, " \t\n\r\f.,;:?/!<>()*-=", true);
		while (st.hasMoreTokens())
		{
			String strToken = st.nextToken();
			// With dm {location=P1-C1}, the text "Replace %location now." becomes "Replace P1-C1
			// now.".
			if (strToken.startsWith("%"))
			{
				// With a null map, every placeholder is copied through as written.
				if (dm != null)
				{
					// The key is the token without its %, so a lone "%" looks up the empty key.
					String strKey = strToken.substring(1);
					
					Object strValueObject = dm.get(strKey);
					String strValue = "";
					if (strValueObject != null)
					{
						// Array values are joined with "|": {"A","B"} becomes "A|B", and an empty
						// array becomes "".
						if (strValueObject instanceof java.lang.Object[])
						{
							for (int i = 0; i < ((Object[])strValueObject).length; i++)
							{
								if (i == 0)
								{
									strValue = ((Object[])strValueObject)[i].toString();
								}
								else
								{
									strValue += "|" + ((Object[])strValueObject)[i].toString();
								}	
							}
						}
						else
						{
							strValue = strValueObject.toString();
						}
					}
					else
					{
						// A key missing from dm, or mapped to null, is put back as "%key", so the
						// placeholder stays visible in the text.
						strValue = "%" + strKey;
					}
					
					strReturnString += strValue;
				}
				else
				{
					strReturnString += strToken;
				}
			}
			else
			{
				strReturnString += strToken;
			}
		}
		
		return strReturnString;
	}
	

}
