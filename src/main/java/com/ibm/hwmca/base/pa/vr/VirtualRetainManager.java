package com.ibm.hwmca.base.pa.vr;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the data collected for each problem in the console data's virtual retain folder: a folder
 * and a zip file named by the problem number.
 */
public final class VirtualRetainManager {

    private static final String TRACE_MASKF = "XPAVRMGF";

    private static VirtualRetainManager manager;

    private File root;

    private VirtualRetainManager() throws HException {
        root = new File(BaseFileControl.getFilePath("virtualretain"));
    }

    public static synchronized VirtualRetainManager getVirtualRetainManager() throws HException {
        if (manager == null) {
            manager = new VirtualRetainManager();
        }
        return manager;
    }

    /** @return the path of the problem's folder, ending with a separator */
    public String createDirectory(String problemNumber) {
        File dir = new File(root, problemNumber);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** @return the absolute name of the problem's zip file */
    public String queryZipName(String problemNumber) {
        return new File(root, problemNumber + ".zip").getAbsolutePath();
    }

    /**
     * Adds files to the problem's zip file, keeping what it holds.
     * @param junkPaths store each file by its name alone
     * @param removeFiles delete each file once it is in the zip
     * @return the names of the files that could not be added
     */
    public ArrayList addToZip(String problemNumber, ArrayList files, boolean junkPaths, boolean removeFiles) {
        ArrayList failures = new ArrayList();
        File zip = new File(queryZipName(problemNumber));
        File tmp = new File(zip.getPath() + ".tmp");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
            try {
                if (zip.exists()) {
                    ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
                    try {
                        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                            out.putNextEntry(new ZipEntry(e.getName()));
                            copy(in, out);
                        }
                    } finally {
                        in.close();
                    }
                }
                for (Iterator i = files.iterator(); i.hasNext();) {
                    String name = (String) i.next();
                    File f = new File(name);
                    try {
                        InputStream in = new FileInputStream(f);
                        try {
                            out.putNextEntry(new ZipEntry(junkPaths ? f.getName() : name));
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                        if (removeFiles) {
                            f.delete();
                        }
                    } catch (IOException e) {
                        Trace.trace(TRACE_MASKF, "Unable to zip " + name + ": " + e);
                        failures.add(name);
                    }
                }
            } finally {
                out.close();
            }
            zip.delete();
            tmp.renameTo(zip);
        } catch (IOException e) {
            Trace.trace(TRACE_MASKF, "Unable to write " + zip + ": " + e);
            failures.addAll(files);
        }
        return failures;
    }

    /** @return the names of the files that could not be copied into the problem's folder */
    public ArrayList copyToDirectory(String problemNumber, ArrayList files) {
        ArrayList failures = new ArrayList();
        File dir = new File(createDirectory(problemNumber));
        for (Iterator i = files.iterator(); i.hasNext();) {
            String name = (String) i.next();
            File f = new File(name);
            try {
                InputStream in = new FileInputStream(f);
                try {
                    FileOutputStream out = new FileOutputStream(new File(dir, f.getName()));
                    try {
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "Unable to copy " + name + ": " + e);
                failures.add(name);
            }
        }
        return failures;
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}
