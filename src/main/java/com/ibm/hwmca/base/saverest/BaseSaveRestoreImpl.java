package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class handles the interface between custom save/restore data classes and
 * the Save Restore Service Processor Task. A customizable save/restore data
 * class must be listed in the file "basesaverestore.ini". This class will read
 * that file list and instantiate each class in the list. Each instance is
 * stored under the custom data key it returns.
 *
 * Some exportable data is actually a representation of data that needs to be
 * saved as files. To do this, the Save Data Interface object can hold a Map
 * whose keys are strings pointing to the file path and name on the MZ/MC and
 * the data in the hash is a byte[] which is really the file data. This data
 * allows the save restore impl to read the file data from the disk and provide
 * it back to the Save Restore Service Processor Task. During the restore, the
 * Save Restore Service Processor Task will create a hash and call the set
 * method of this class passing the hash. The data will be converted back into
 * files and stored in their correct directories.
 *
 */

public class BaseSaveRestoreImpl implements SaveRestoreData {

    /**
     * Trace identifiers
     */
    protected String TRACE_MASKT = "XSRDBAST";
    protected String TRACE_MASKF = "XSRDBASF";
    protected String TRACE_MASKD = "XSRDBASD";

    /**
     * The resource file location
     */
    protected String saveRestoreFileName;

    /**
     * The customizable items as represented by the keys in the data that will
     * be saved/restored. The value is the reference to the save rest iface
     * object
     */
    protected Map customizableItems;

    /**
     * Constructor
     */
    public BaseSaveRestoreImpl() {
        // The path is the directory returned for the ini name with that name appended; the list
        // shipped with the console is put there when the console data has none. If the lookup or
        // that copy fails, the bare name is used, which java.io.File resolves against the current
        // working directory.
        try {
            saveRestoreFileName = BaseFileControl
                    .getFilePath("basesaverestore.ini")
                    + "basesaverestore.ini";
            installShippedFile();
        } catch (HException he) {
            Trace.trace(TRACE_MASKF, "Error in getting file path");
            saveRestoreFileName = "basesaverestore.ini";
        }
        // This starts empty and only prepare() fills it. Until then getSaveableItems() returns a
        // zero-length array.
        customizableItems = new HashMap();
    }

    /**
     * Puts the list shipped beside this class into the console data when it is not there yet.
     */
    private void installShippedFile() throws HException {
        File f = new File(saveRestoreFileName);
        if (!f.exists()) {
            try {
                InputStream in = BaseSaveRestoreImpl.class.getResourceAsStream("basesaverestore.ini");
                try {
                    Files.copy(in, f.toPath());
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new HException(e);
            }
        }
    }

    /**
     * Reads the ini file for the class names of the customizable data. Each of
     * these classes is instantiated and added to the hash of customizable
     * items.
     */
    public void prepare() {
        // Each trimmed line that is neither blank nor starting with "#" is taken as a fully
        // qualified class name. Entries are only added or replaced, never cleared, so calling this
        // twice keeps entries from the first call.
        Trace.trace(TRACE_MASKT, "-> prepare()");
        BufferedReader br = null;
        try {
            File f = new File(saveRestoreFileName);
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f),
                    "UTF-8"));

            String line;
            while ((line = br.readLine()) != null) {
                // Trimming lets indented comments and names with trailing blanks be handled the
                // same as clean lines.
                line = line.trim();
                if (line.length() > 0) {
                    if (!line.startsWith("#")) {
                        try {
                            // The class needs an accessible no-argument constructor and must
                            // implement CustomizableData. Only the four exceptions below are
                            // caught per line. Any other runtime exception from the constructor or
                            // from getCustomDataKey() leaves this method, with the reader still
                            // closed by the finally block.
                            CustomizableData cd = (CustomizableData) Class
                                    .forName(line).newInstance();
                            // Two classes returning the same key leave only the one listed later
                            // in the file.
                            customizableItems.put(cd.getCustomDataKey(), cd);
                        } catch (ClassNotFoundException cnfe) {
                            Trace.trace(TRACE_MASKT, "Class not found: "
                                    + line);
                        } catch (InstantiationException ie) {
                            Trace.trace(TRACE_MASKT,
                                    "Instantiation Exception: " + line);
                        } catch (IllegalAccessException iae) {
                            Trace.trace(TRACE_MASKT,
                                    "Illegal Access Exception: " + line);
                        } catch (ClassCastException cce) {
                            Trace.trace(TRACE_MASKT, "Class cast exception: "
                                    + line);
                        }
                    }
                }
            }

        } catch (IOException ioe) {
            // An I/O failure, such as a missing ini file, stops reading but keeps every item
            // registered before it.
            Trace.trace(TRACE_MASKF, "Caught IOException: " + ioe.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF,
                            "Caught excepted exception closing buffered reader: "
                                    + e.getMessage());
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- prepare() ");

    }

    /**
     * Solely responsible to query all the customizable items that were
     * instantiated and return them in an array
     *
     * @return The array of instantiated customizable items
     */
    public CustomizableData[] getSaveableItems() {
        // The order follows HashMap iteration, not the order of lines in the ini file, and may
        // differ between runs.
        CustomizableData[] customizableData = new CustomizableData[customizableItems.size()];
        int i = 0;
        Iterator iterator = customizableItems.keySet().iterator();
        while (iterator.hasNext()) {
            String customKeyData = (String) iterator.next();
            customizableData[i] = (CustomizableData) customizableItems
                    .get(customKeyData);
            i++;
        }
        return customizableData;

    }

    /**
     * Asks an instantiated customize item for its data. This method supports
     * getting data from the instance of the class if it is a simple
     * customizable data. If it is actually of type
     * <code>CustomizableFileData</code> this means that the data has the form
     * of a file located on the disk. It is the responsibility of this
     * implementation to read the data from the file and return the
     * representation of the file data as a hash.
     *
     * @param customDataKey
     *            The key of the customize data instance that holds the data
     *            filenames
     * @return Either a the data provided by the provider class or a hash
     *         containing file data keys and their byte array data
     */
    public Serializable getItem(String customDataKey) {
        // The key must have been registered by prepare(). This method always dereferences the
        // looked-up item.
        CustomizableData cd = (CustomizableData) customizableItems
                .get(customDataKey);
        // A file provider returns a String[] of paths. Each readable file becomes a path-to-bytes
        // entry in the returned map.
        if (cd instanceof CustomizableFileData) {
            Serializable saveableData = ((CustomizableFileData) cd).getSaveableData();
            if (saveableData instanceof String[]) {
                if (saveableData != null) {
                    HashMap fileMap = new HashMap();
                    for (int i = 0; i < ((String[]) saveableData).length; i++) {
                        File f = new File(((String[]) saveableData)[i]);
                        BufferedInputStream bis = null;

                        try {
                            // File.length() is 0 for a missing file, so both missing and empty
                            // files take the else branch and are left out of the map.
                            byte[] contents = new byte[(int) f.length()];
                            if (contents != null && contents.length > 0) {
                                bis = new BufferedInputStream(
                                        new FileInputStream(f));
                                bis.read(contents, 0, contents.length);
                                fileMap.put(((String[]) saveableData)[i],
                                        contents);
                                Trace.trace(TRACE_MASKF,
                                        "Stored file data for file: "
                                                + ((String[]) saveableData)[i]);
                            } else {
                                throw new Exception("Non-existant/Empty file: "
                                        + ((String[]) saveableData)[i]);
                            }
                        } catch (Exception e) {
                            // A failure on one path is logged and only that path is skipped. The
                            // remaining paths are still read.
                            Trace.trace(TRACE_MASKF,
                                    "Exception reading file: "
                                            + ((String[]) saveableData)[i]);
                            new FrameworkLog(new FrameworkClassLogInfo(
                                    (byte) 37, "BaseSRImpl"),
                                    (short) 6, e)
                                    .log(MicrocodeLogAttributes.INFO_LOG);
                        } finally {
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (Exception e) {
                                    Trace.trace(
                                            TRACE_MASKF,
                                            "Caught expected exception closing inputstream: "
                                                    + e.getMessage());
                                }
                            }
                        }
                    }

                    // The keys are the path strings exactly as the provider listed them, which
                    // setItem() later compares against. The map is empty if no file could be read.
                    return fileMap;
                }
            }
        }
        // return the data regularly as opposed to data that needs to be
        // converted into a file
        return cd.getSaveableData();
    }

    /**
     * Sets the restored data for a customize item identified by the custom key
     * data. This method supports both simple customize data and custom data
     * that needed to be represented as a number of files. If it was data stored
     * on the File system then the hash will have key/value pairs where key is
     * equal to the fully qualified filename and the value represents the byte
     * array that is the file data. After the files are written, the target
     * class is called with an array of the file names that were restored
     * successfully.
     *
     * @param customDataKey
     *            The key that identifies the class to be called
     * @param obj
     *            The object passed to set the target data (single or multiple
     *            file entries )
     */
    public void setItem(String customDataKey, Serializable obj) {
        // The key must have been registered by prepare(), since the item is always called at the
        // end.
        CustomizableData cd = (CustomizableData) customizableItems
                .get(customDataKey);
        // The file path is taken only when the provider is a file provider and the object is a
        // HashMap. Every other combination passes the object through unchanged.
        if (cd instanceof CustomizableFileData && obj instanceof HashMap) {
            List successes = new ArrayList();
            // The list of writable paths is taken from the provider at restore time. If it is not
            // a String[], the list stays empty, every entry is rejected, and restoreData()
            // receives an empty array.
            Serializable saveableData = ((CustomizableFileData) cd).getSaveableData();
            List expectedFiles = new ArrayList();
            if (saveableData instanceof String[]) {
                expectedFiles = Arrays.asList((String[]) saveableData);
            }
            Iterator iterator = ((HashMap) obj).keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = ((HashMap) obj).get(key);
                if (key instanceof String && value instanceof byte[]) {
                    String fileName = (String) key;
                    // The match is an exact string comparison, so "/a/b" and "/a//b" differ. Paths
                    // not in the list are logged and never written.
                    if (!expectedFiles.contains(fileName)) {
                        Trace.trace(TRACE_MASKF,
                                "File is not in the restore list: " + fileName);
                        new FrameworkLog(new FrameworkClassLogInfo(
                                (byte) 37, "BaseSRImpl"),
                                (short) 7).log(MicrocodeLogAttributes.INFO_LOG);
                        continue;
                    }
                    BufferedOutputStream bos = null;
                    try {
                        // FileOutputStream creates or truncates the target file. Its parent
                        // directory must already exist, otherwise the write fails and is logged.
                        File f = new File(fileName);
                        bos = new BufferedOutputStream(new FileOutputStream(
                                f));
                        bos.write((byte[]) value, 0,
                                ((byte[]) value).length);
                        bos.flush();
                        Trace.trace(TRACE_MASKF,
                                "Success restoring file: " + fileName);
                        // A path is recorded only after both write and flush succeed. A later
                        // failure in close() does not remove it.
                        successes.add(fileName);
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF,
                                "Exception writing file: " + fileName);
                        new FrameworkLog(new FrameworkClassLogInfo(
                                (byte) 37, "BaseSRImpl"),
                                (short) 7, e)
                                .log(MicrocodeLogAttributes.INFO_LOG);
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (Exception e) {
                                Trace.trace(
                                        TRACE_MASKF,
                                        "Caught expected exception closing output stream: "
                                                + e.getMessage());
                            }
                        }
                    }
                } else {
                    // Entries whose key is not a String or whose value is not a byte[] are logged
                    // and skipped.
                    Trace.trace(TRACE_MASKF,
                            "Object was not of the proper type: "
                                    + key.toString() + ", "
                                    + value.toString());
                    new FrameworkLog(new FrameworkClassLogInfo(
                            (byte) 37, "BaseSRImpl"),
                            (short) 7).log(MicrocodeLogAttributes.INFO_LOG);
                }
            }

            // Pass the names of the files that were written successfully
            String[] fileNames = new String[successes.size()];
            // The names follow map iteration order. restoreData() is called even when no file was
            // written.
            fileNames = (String[]) successes.toArray(fileNames);
            cd.restoreData(fileNames);
        } else {
            // Handles the case of non-file data (e.g. a String) and simply pass off
            // the object.
            cd.restoreData(obj);
        }
    }

}
