package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Sets owner, group and flags on a file, either immediately or later. For later changes the values
 * are recorded in a data file and a shutdown script is registered. All work goes through a private
 * singleton.
 */
public final class FilePermissionsChanger
	implements UpdatesErrorIds
{

	//trace macros
	private static final String TRACE_MASKT = "XMCFPRMT";
	private static final String TRACE_MASKF = "XMCFPRMF";
	private static final String TRACE_MASKD = "XMCFPRMD";
	private static final String TRACE_CLASS = "FilePermissionsChanger";
	private static final String TRACE_IN    = "-> ";
	private static final String TRACE_OUT   = "<- ";
	private static final String TRACE_INOUT = "<> ";
	private static final String TRACE_OTHER = "   ";

	private static final FrameworkClassLogInfo classLogInfo =
		new FrameworkClassLogInfo((byte) 2, "McfPerms");

/*************************************************************************
 *                                                                       *
 * Attributes                                                            *
 *                                                                       *
 *************************************************************************/
	private static FilePermissionsChanger theFilePermissionsChanger = null;  //the instance

	/**
	 * Resolved against BaseFileControl.getFilePath. The whole file is rewritten on every deferred
	 * change.
	 */
	private static final String PERMISSIONS_DATA_FILE = "iqzmPermissions.dat";
	private static final String SHUTDOWN_SCRIPT_NAME = "iqzmShutdownProcessing.pl";

	//defaults, for use for safe dirs for new files
	private static final String DEFAULT_SAFE_OWNER = "hmcmanager";
	private static final String DEFAULT_SAFE_GROUP = "nobody";
	private static final String DEFAULT_SAFE_FLAGS = "755";

	//serializes all permission changes and access to the permissions data
	private static final Object mylock = new Object();

	//constants, values arbitrary
	//when
	public static final int WHEN_NOW = 711;
	public static final int WHEN_REBOOT = 712;

	//new or replace
	public static final int MODE_ADD = 821;
	public static final int MODE_EXIST = 822;

	//data
	private Hashtable filePerms; //track the files, and perms

	/**
	 * Private, so all outside access goes through changeFilePermissions.
	 */
	private static synchronized FilePermissionsChanger getFilePermissionsChanger()
	{
		final String TRACE_METHOD = ".getFilePermissionsChanger()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		if ( null == theFilePermissionsChanger ) {
			theFilePermissionsChanger = new FilePermissionsChanger();
		}
		
		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		return theFilePermissionsChanger;
	}


	private FilePermissionsChanger()
	{
		final String TRACE_METHOD = ".ctor()";
		Trace.trace(TRACE_MASKT,TRACE_INOUT+TRACE_CLASS+TRACE_METHOD);
		filePerms = new Hashtable();
	}

/****************************************************************************
 *
 * Function  : changeFilePermissions
 *
 * Trace Tags: (see sub functions for details)
 *
 * Input     : file is a file qualified with the path
 *           : owner, group, flags are permission flags
 *           :  null is treated as omitted
 *           : when is "when" to apply the rules (now, reboot):
 *           :  now is 711
 *           :  reboot is 712
 *           : mode is where the file is expected to exist:
 *           :  new file is 821
 *           :  exist already is 822
 *           : if file is new, and the path is safe, default is:
 *           :  owner:group:mode = hmcmanager:nobody:755
 *           :  can still be overridden
 *           : if file is new, and the path is <not> safe:
 *           :  owner, group, flags must be set on the input
 * Output    : (true/false) permissions rules were applied successfully
 *           : true does <not> mean that the perms are applied,
 *           : only that the rules were either applied or deferred
 *           : successfully.
 * Modifies  : file perms
 * Error     : IllegalArgumentException 
 *
 ****************************************************************************/

	public static boolean changeFilePermissions(String file,
	                                            String owner, String group,
	                                            String flags,
	                                            int when,
	                                            int mode
	                                           )
		throws IllegalArgumentException
	{

		final String TRACE_METHOD = ".changeFilePermissions()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		FilePermissionsChanger me = getFilePermissionsChanger();

		// Computed for every call but consulted only for MODE_ADD.
		boolean isSafe = PatchFile.isPathSafe(file);
		boolean doItNow;
		boolean modeNew;

		if ( WHEN_NOW == when ) {
			doItNow = true;
		} else if ( WHEN_REBOOT == when ) {
			doItNow = false;
		} else {
			throw new IllegalArgumentException("Invalid \"when\" argument");
		}
		if ( MODE_ADD == mode ) {
			modeNew = true;
		} else if ( MODE_EXIST == mode ) {
			modeNew = false;
		} else {
			throw new IllegalArgumentException("Invalid \"mode\" argument");
		}
		
		//move null into empty string
		if ( null == owner ) {
			owner = "";
		}
		if ( null == group ) {
			group = "";
		}
		if ( null == flags ) {
			flags = "";
		}
		
		//check, enforce a few rules

		//rules if new
		if ( MODE_ADD == mode ) {
			//if safe, then default to hmcmanager, nobody, 755
			//if not safe, then must set all 3 attributes
			if ( isSafe ) {
				if ( owner.equals("") )
					owner = DEFAULT_SAFE_OWNER;
				if ( group.equals("") )
					group = DEFAULT_SAFE_GROUP;
				if ( flags.equals("") )
					flags = DEFAULT_SAFE_FLAGS;
			}
			else {
				// An unsafe new path throws before anything is applied or recorded.
				if ( owner.equals("") )
					throw new IllegalArgumentException("Missing required \"owner\" argument");
				if ( group.equals("") )
					throw new IllegalArgumentException("Missing required \"group\" argument");
				if ( flags.equals("") )
					throw new IllegalArgumentException("Missing required \"flags\" argument");
			}
		}
		//if (MODE_EXIST == mode) no defaults
		
		String whenStr = "WHEN_REBOOT";
		if ( WHEN_NOW == when ) {
			whenStr = "WHEN_NOW";
		}
		String modeStr = "MODE_EXIST";
		if ( MODE_ADD == mode ) {
			modeStr = "MODE_ADD";
		}
		
		//trace inputs
		Trace.trace(TRACE_MASKF,
		            TRACE_OTHER+TRACE_CLASS+TRACE_METHOD+" - file is ["+file+"]"+
		            ", owner is ["+owner+"]"+
		            ", group is ["+group+"]"+
		            ", flags are ["+flags+"]"+
		            ", when is "+whenStr+
		            ", mode is "+modeStr
		           );
		
		//call the appropriate method
		boolean success = false;

		// The static method runs its instance work under mylock, not under the singleton's own
		// monitor.
		synchronized(mylock) {
			if ( WHEN_NOW == when ) {
				success = me.changePermissionsNow(file,owner,group,flags);
			} else {
				success = me.deferPermissionsChanges(file,owner,group,flags);
			}
		}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		return success;
	}

/****************************************************************************
 *
 * Function : changePermissionsNow
 *
 * Trace Tags: XMCFPRMT
 *
 * Input : file, owner, group, flags
 * Output: (true/false) permissions were set
 *
 ****************************************************************************/
	private boolean changePermissionsNow(String file,
	                                     String owner, String group,
	                                     String flags
	                                    )
	{
		final String TRACE_METHOD = ".changePermissionsNow()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD+
		            " - ["+file+"], ["+owner+"], ["+group+"], ["+flags+"]");

		//just use the PatchFile object to set the permissions
		PatchFile theFile = new PatchFile(file);
		// The immediate path does not touch filePerms, so an earlier deferred entry for the same
		// file stays and is still written at each rewrite.
		boolean result = theFile.setFilePermissions(owner,group,flags);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD+" - " + result);

		return result;
	}

/****************************************************************************
 *
 * Function : deferPermissionsChanges
 *
 * Trace Tags: XMCFPRMT
 *
 * Input : file, owner, group, flags
 * Output: (true/false) the changes were queued for the shutdown processing
 *
 ****************************************************************************/
	private boolean deferPermissionsChanges(String file,
	                                        String owner, String group,
	                                        String flags
	                                       )
	{
		final String TRACE_METHOD = ".deferPermissionsChanges()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD+
		            " - ["+file+"], ["+owner+"], ["+group+"], ["+flags+"]");

		//regardless, we put it in the hashtable, but only keep the latest
		//one if more than one record for the same file is created
		
		//mark the last intended operation for the file
		boolean success = false;
		PermEntry newEntry = new PermEntry(file,owner,group,flags);
		if ( filePerms.containsKey(file) ) {
			filePerms.remove(file);
		}
		filePerms.put(file,newEntry);
		
		//write the file
		success = writeData();

		//if the file is written out, then start the chain of calls
		if ( success ) {


			ShutdownManager shutdownManager = ShutdownManager.getShutdownManager();
			try {
				// The script is registered only after the data file has been rewritten. If
				// registration throws, the call returns false, but the entry stays in filePerms
				// and in the data file.
				shutdownManager.addScript(SHUTDOWN_SCRIPT_NAME,1);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT, TRACE_OTHER+TRACE_CLASS+TRACE_METHOD+
				            " - exception when writing deferred permissions data "+
				            "file - data was ["+file+"], ["+owner+"], ["+group+"], ["+flags+"]");
				success = false; //can't do it if it's not in the chain of calls
			}

		}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD+" - "+success);
		return success;
	}

/****************************************************************************
 *
 * Function : writeData
 *
 * Trace Tags: XMCFPRMT
 *             XMCFPRMF
 *
 * Input : None
 * Output: (true/false) the data file was written
 *
 ****************************************************************************/
	private boolean writeData()
	{
		final String TRACE_METHOD = ".writeData()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		boolean success = true; //default

		try {
			
			//get the filename/path
			String filename = BaseFileControl.getFilePath(PERMISSIONS_DATA_FILE);
			filename += PERMISSIONS_DATA_FILE;

			//==========================
			//Build the file
			//==========================
			
			Collection perms = filePerms.values();

			// Deleting first means an empty table leaves no data file at all. Otherwise the file
			// is recreated holding every current entry.
			File file = new File(filename);
			file.delete();
			if ( !perms.isEmpty() ) {
				PrintStream fp = new PrintStream(new FileOutputStream(file));

				String tmp = "";
				Iterator i = perms.iterator();
				while ( i.hasNext() ) {
					PermEntry entry = (PermEntry)i.next();
					// Each record starts with a "< file>" line (note the space inside the tag). It
					// is followed by owner, group and flags lines only where they are non-empty.
					// Records come out in Hashtable order, not insertion order.
					fp.println("< file>"+entry.getFile());
					tmp = entry.getOwner();
					if ( !tmp.equals("") )
						fp.println("<"+"owner"+">"+tmp);
					tmp = entry.getGroup();
					if ( !tmp.equals("") )
						fp.println("<"+"group"+">"+tmp);
					tmp = entry.getFlags();
					if ( !tmp.equals("") )
						fp.println("<"+"flags"+">"+tmp);
				}

				if ( fp.checkError() )
					success = false;
				fp.close();
			}
		}

		catch (Exception e) {
			success = false;
			Trace.trace(TRACE_MASKF,
			            "Exception writing deferred permissions data file "+
			            "["+PERMISSIONS_DATA_FILE+"]");
			new FrameworkLog(classLogInfo,(short) -6800).log();
			//log the error, but keep going
		}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD + " - "+success);
		return success;
	}

	/**
	 * One deferred change. changeFilePermissions has already turned nulls into "", so owner, group
	 * and flags are never null.
	 */
	class PermEntry {
		private String file = "";
		private String owner = "";
		private String group = "";
		private String flags = "";

		PermEntry(String file,
		          String owner,
		          String group,
		          String flags
		         )
		{
			this.file = file;
			this.owner = owner;
			this.group = group;
			this.flags = flags;
		}
		
		String getFile() { return file; }
		String getOwner() {return owner; }
		String getGroup() {return group; }
		String getFlags() {return flags; }
		
	}
}
