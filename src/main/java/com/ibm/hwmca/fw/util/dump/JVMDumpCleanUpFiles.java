/*
 * Empties the directory configured under "jvmdumptargetdirectory" as one entry of a
 * removable-files cleanup, identified by this class's fully qualified name and titled from a
 * localizable resource text. removeFiles first resolves the directory into the shared static
 * filePath and then calls deleteFileList, which reads that field, so the lookup must come before
 * the deletion. A failed lookup is traced and nothing is deleted.
 */
package com.ibm.hwmca.fw.util.dump;

import com.ibm.hwmca.base.cleanup.RemovableFiles;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

public class JVMDumpCleanUpFiles implements RemovableFiles
{
    private static final String TRACE_MASKT = "XJDMPsCT";
    private static final String TRACE_MASKF = "XJDMPsCF";
    private static final String TRACE_MASKD = "XJDMPsCD";
    
    static Class jvmDumpCleanUpFilesClass;
    
    /**
     * The removal key is the class's own name, resolved through classForName and kept in the
     * static field; a failed lookup throws NoClassDefFoundError while the class is initialised.
     */
    private static String removalKey = (jvmDumpCleanUpFilesClass != null
        ? jvmDumpCleanUpFilesClass : (jvmDumpCleanUpFilesClass =
        classForName("com.ibm.hwmca.fw.util.dump.JVMDumpCleanUpFiles")))
        .getName();
    
    private static String TEXT = "jvmdumpcleanupfiles.text";
    
    private static String filePath = null; 
    
    /* (non-Javadoc)
     * @see com.ibm.hwmca.base.cleanup.RemovableFiles#getTitle()
     */
    public LocalizableText getTitle() { return new LocalizableText("com/ibm/hwmca/fw/res/common",TEXT); }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.base.cleanup.RemovableFiles#removeFiles()
     */
    public void removeFiles() {
        Trace.trace(TRACE_MASKF, "-> JVMDumpCleanUpFiles.removeFiles()");
        try
        {
            filePath = BaseFileControl.getFilePath("jvmdumptargetdirectory");
        }
        catch (HException e)
        {
            Trace.trace(TRACE_MASKF, "HException occurred in JVMDumpCleanupFiles: "+e);
            return;
        }
        deleteFileList();
        Trace.trace(TRACE_MASKF, "<- JVMDumpCleanupFiles.removeFiles()");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.hwmca.base.cleanup.RemovableFiles#getRemovalKey()
     */
    public String getRemovalKey()
    {
        return removalKey;
    }
    
    private void deleteFileList()
    {
    	File dir = new File(filePath);

    	File[] delList = dir.listFiles();// find all files in the dump directory 
    	if (delList == null)
    	{
    		// directory missing or unreadable
    		return;
    	}

    	// Only the directory's direct entries are deleted; a subdirectory that still holds files
    	// cannot be removed by File.delete and is traced as not deleted, and a failure does not
    	// stop the loop.
    	for(int i=0; i < delList.length; i++)
    	{
    	    	boolean success = delList[i].delete();
    	    	if (!success)
    	    	{
    	    		Trace.trace(TRACE_MASKF,"-- JVMDumpCleanupFiles File: "+delList[i]+" could not be Deleted");
    	    	}
    	   
    	    	else
    	    	{
    	    		Trace.trace(TRACE_MASKF,"-- JVMDumpCleanupFiles File: "+delList[i]+" Deleted");
    	    	}
    	}
    	
    	}


    /**
     * Looks up a class by name, turning a ClassNotFoundException into a
     * NoClassDefFoundError.
     * 
     * @param className, a String name of the class we are trying to find
     * @return the class specified if it is located
     */
    static Class classForName(String className)
    {
        try { return Class.forName(className); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

}
