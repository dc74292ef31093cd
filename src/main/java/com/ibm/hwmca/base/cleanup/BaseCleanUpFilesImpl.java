/*
 * Reads a list of class names from basecleanupfiles.ini and creates one RemovableFiles object for
 * each. Each object is stored under its own removal key, so callers can list the objects and ask
 * for one group of files to be deleted by key. The constructor only works out the file path and
 * starts with an empty map. prepare() must run before getRemovableItems or removeItem will see any
 * entries.
 */
package com.ibm.hwmca.base.cleanup;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * <P><b>Description: Class to remove Base temporary files.</b>
 * <P>
 * 
 */
public class BaseCleanUpFilesImpl implements CleanUpFiles {

    /**
     * Maps each removal key String to its RemovableFiles instance; the TreeMap keeps keys sorted,
     * and that order becomes the order of the array from getRemovableItems.
     */
    protected TreeMap removableItems;
    
    protected String cleanupFilesFileName;
    
    protected String TRACE_MASKT = "XCCLBAST";
    protected String TRACE_MASKF = "XCCLBASF";
    protected String TRACE_MASKD = "XCCLBASD";
    
    public BaseCleanUpFilesImpl() {
        
        try {
            // The directory from BaseFileControl is joined to the file name with no separator
            // added, so it must already end with one for the result to name a file inside it.
            cleanupFilesFileName = new StringBuffer()
                .append(BaseFileControl.getFilePath("basecleanupfiles.ini"))
                .append("basecleanupfiles.ini")
                .toString();
        } catch (HException he) { 
            Trace.trace(TRACE_MASKF, "Error in getting file path");
            // A bare file name is resolved by File against the process working directory.
            cleanupFilesFileName = "basecleanupfiles.ini";
        }
        
        removableItems = new TreeMap();
    }

    
    /**
     * Each line is trimmed, and every non-blank line not starting with # is treated as a fully
     * qualified class name that needs a public no-argument constructor. A bad line is traced and
     * skipped without stopping the rest. A missing or unreadable file ends in the IOException
     * trace, leaving the map as it was.
     */
    public void prepare() {

        Trace.trace(TRACE_MASKT, "-> prepare()");

        try {
            File f = new File(cleanupFilesFileName);

            BufferedReader br = new BufferedReader(new InputStreamReader(
                new FileInputStream(f), "UTF-8"));
            
            try {
            String s;

            while ((s = br.readLine()) != null) {
                // Trim the string
                s = s.trim();
                // Ignore blank lines or lines which start with a '#'
                if ((s.length() > 0) && !(s.startsWith("#"))) {
                    // Get the specified class
                    try {
                        // The cast throws ClassCastException when the named class does not
                        // implement RemovableFiles; the catch below handles that case.
                        RemovableFiles rf = (RemovableFiles)Class.forName(s).newInstance();
                        // A second class reporting the same removal key replaces the earlier
                        // instance.
                        removableItems.put(rf.getRemovalKey(),rf);
                    } catch (ClassNotFoundException cnfe) {
                        Trace.trace(TRACE_MASKT, new StringBuffer()
                            .append("Class not found: ")
                            .append(s)
                            .toString());
                    } catch (InstantiationException ie) {
                        Trace.trace(TRACE_MASKT, new StringBuffer()
                            .append("Instantiation Exception: ")
                            .append(s)
                            .toString());
                    } catch (IllegalAccessException iae) {
                        Trace.trace(TRACE_MASKT, new StringBuffer()
                            .append("Illegal Access Exception: ")
                            .append(s)
                            .toString());
                    } catch (ClassCastException cce) {
                        Trace.trace(TRACE_MASKT, new StringBuffer()
                         .append("Class cast exception: ")
                         .append(s)
                         .toString());
                    }
                }
            }

            } finally {
                // Runs even when reading throws, so the stream is closed before the outer
                // IOException handler traces the error.
                br.close();
            }
        } catch (IOException ioe) {
            Trace.trace(TRACE_MASKT, new StringBuffer()
                .append("IO exception: ")
                .append(ioe)
                .toString());
        }

        Trace.trace(TRACE_MASKT, "<- prepare() ");
    }


    public RemovableFiles[] getRemovableItems() {
        // Walks keys in ascending order: for keys "a.X" and "b.Y" the result is {X instance, Y
        // instance}.
        RemovableFiles[] removableFiles = new RemovableFiles[removableItems.size()];
        String removalKey;
        int i = 0;
        Iterator iterator = removableItems.keySet().iterator();
        while(iterator.hasNext()) {
            removalKey = (String)iterator.next();
            removableFiles[i] = (RemovableFiles)removableItems.get(removalKey);
            i++;
        }
        return removableFiles;
    }

    public void removeItem(String removalKey) {
        // A key not registered by prepare gives null here, and the next call then throws
        // NullPointerException.
        RemovableFiles rf = (RemovableFiles) removableItems.get(removalKey);
        rf.removeFiles();
    }

}
