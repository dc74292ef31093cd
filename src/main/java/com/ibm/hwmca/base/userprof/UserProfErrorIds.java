/*
 * Shared log info and short error ids, 2321 through 2325, that implementing classes pass to
 * FrameworkLog when logging user profile failures.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

public interface UserProfErrorIds
{
	public static FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 85, "UserProf");
	public static short USERPROF_TASKLET_ERROR = 2321;
	public static short USERPROF_APP_ERROR = 2322;
	public static short ERRID_0401 = 2323;
	public static short USERPROF_SAVEUPGRADE_ERROR = 2324;
	public static short USERPROF_RESTOREUPGRADE_ERROR = 2325;
}
