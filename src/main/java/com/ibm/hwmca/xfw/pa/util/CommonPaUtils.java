package com.ibm.hwmca.xfw.pa.util;

import com.ibm.hwmca.xfw.pa.fedc.FEDCFileDescriptor;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers of problem analysis.
 */
public final class CommonPaUtils {

    private CommonPaUtils() {
    }

    /**
     * Adds to the collected files (FEDCFileDescriptor) the problem's associated files that are
     * not among them yet, by name.
     */
    public static void resolveFileList(List associatedFiles, List fileList) {
        for (Iterator i = associatedFiles.iterator(); i.hasNext();) {
            FEDCFileDescriptor associated = (FEDCFileDescriptor) i.next();
            boolean present = false;
            for (Iterator j = fileList.iterator(); j.hasNext() && !present;) {
                present = ((FEDCFileDescriptor) j.next()).name.equals(associated.name);
            }
            if (!present) {
                fileList.add(associated);
            }
        }
    }
}
