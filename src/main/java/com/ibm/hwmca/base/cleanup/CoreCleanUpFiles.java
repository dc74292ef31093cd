/*
 * A RemovableFiles entry whose removal deletes the entries of the directory that BaseFileControl
 * returns for "core.". Its removal key is its own class name, and its title comes from a shared
 * resource bundle. removeFiles resolves the path on every call before deleteFileList runs.
 */
package com.ibm.hwmca.base.cleanup;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

/**
 * <P><b>Description: Class to remove core files.</b>
 * <P>
 * 
 */

public class CoreCleanUpFiles implements RemovableFiles {
	 private static final String TRACE_MASKT = "XCCLCORT";
     private static final String TRACE_MASKF = "XCCLCORF";
	 private static final String TRACE_MASKD = "XCCLCORD";
	 
	 /**
	  * Equals this class's name, so it is the key under which BaseCleanUpFilesImpl stores the
	  * instance.
	  */
	 private static String removalKey = loadClass("com.ibm.hwmca.base.cleanup.CoreCleanUpFiles").getName();
	 private static String TEXT = "corecleanupfiles.text";
	 /**
	  * Static, so shared by all instances; removeFiles writes it and deleteFileList reads it,
	  * which means deleteFileList needs removeFiles to run first.
	  */
	 private static String filePath = null;

	 public LocalizableText getTitle() {
		 return new LocalizableText("com/ibm/hwmca/fw/res/common", TEXT);
	 }
	
	 /**
	  * Deletes every entry directly inside the directory returned for "core.". If the path lookup
	  * fails, only a trace is written and nothing is deleted.
	  */
	 public void removeFiles() {
		 Trace.trace(TRACE_MASKF, "-> CoreCleanUpFiles.removeFiles()");
		 try {
	           filePath = BaseFileControl.getFilePath("core.");
	         }
	       catch(HException e)
	         {
	           Trace.trace(TRACE_MASKF, new StringBuffer()
	            .append("HException occurred in CoreCleanupFiles: ")
	            .append(e)
	            .toString());
	           return;
	         }
	       deleteFileList();
		 
		 Trace.trace(TRACE_MASKF, "<- CoreCleanupFiles.removeFiles()");

	 }
	
	 public String getRemovalKey() {
		 return removalKey;
	 }

	private void deleteFileList() {
         File dir = new File(filePath);
         // Lists only the directory's direct entries; File.delete fails on a non-empty
         // subdirectory, so such entries are traced as not deleted.
         File[] delList = dir.listFiles();
         // listFiles() gives null when the directory does not exist
         if (delList == null)
           return;
         boolean success;
         for (int i = 0; i < delList.length; i++)
        {
           // Each failure is traced and the loop continues with the remaining entries.
           success = delList[i].delete();
           if (!success)
             Trace.trace(TRACE_MASKF, new StringBuffer()
               .append("<- CoreCleanupFiles File: ")
               .append(delList[i])
               .append(" could not be Deleted")
               .toString());
           else
           Trace.trace(TRACE_MASKF, new StringBuffer()
               .append("<- CoreCleanupFiles File: ")
               .append(delList[i])
               .append(" Deleted")
               .toString());
        }
         
	}

	/**
	 * Converts the checked ClassNotFoundException into an Error so removalKey can be set in a
	 * static initialiser.
	 */
	private static Class loadClass(String className) {
		try {
	            return Class.forName(className);
		} catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
