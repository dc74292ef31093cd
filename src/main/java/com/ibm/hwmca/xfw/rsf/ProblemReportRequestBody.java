/*
 * Adds two file lists to the request body and picks one of them when the body is written out: the
 * alternate list when useAlternateFileList is set, otherwise the main list. Its state is saved in
 * a nested holder that wraps the parent's persistent data. The restoring constructor hands that
 * parent data to the super constructor first, then copies this class's fields. The static
 * fileListXml is also used by TransmitDataRequestBody.
 */
package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A problem reported to RETAIN, with the files (File) RETAIN may read for it; a high performance
 * link may send an alternate, fuller list when the criteria say so (1).
 */
public class ProblemReportRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    /**
     * The getters return these lists themselves, so files a caller adds to them appear in the XML.
     */
    private List fileList = new ArrayList();
    private List alternateFileList = new ArrayList();
    /**
     * Stored, persisted and returned here; this class does not test it.
     */
    private int alternateFileListCriteria = 0;
    private boolean useAlternateFileList = false;

    public ProblemReportRequestBody() {
    }

    /**
     * The data must be a holder made by getPersistentData of this class, or the cast throws
     * ClassCastException.
     */
    public ProblemReportRequestBody(PersistentData data) {
        super(((Persistent) data).parentData);
        Persistent p = (Persistent) data;
        fileList = p.fileList;
        alternateFileList = p.alternateFileList;
        alternateFileListCriteria = p.alternateFileListCriteria;
        useAlternateFileList = p.useAlternateFileList;
    }

    private static class Persistent implements PersistentData {
        private static final long serialVersionUID = 1L;
        PersistentData parentData;
        List fileList;
        List alternateFileList;
        int alternateFileListCriteria;
        boolean useAlternateFileList;
    }

    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        p.parentData = super.getPersistentData();
        // The holder refers to the same lists, not copies.
        p.fileList = fileList;
        p.alternateFileList = alternateFileList;
        p.alternateFileListCriteria = alternateFileListCriteria;
        p.useAlternateFileList = useAlternateFileList;
        return p;
    }

    public List getFileList() {
        return fileList;
    }

    public List getAlternateFileList() {
        return alternateFileList;
    }

    public int getAlternateFileListCriteria() {
        return alternateFileListCriteria;
    }

    public void setUseAlternateFileList(boolean use) {
        useAlternateFileList = use;
    }

    /** The body and the files RETAIN may read, each an F element of the FLIST. */
    public String toXmlTransferFormat() {
        // The flag is false by default, so the main list is written unless
        // setUseAlternateFileList(true) was called.
        return super.toXmlTransferFormat() + fileListXml(useAlternateFileList ? alternateFileList : fileList);
    }

    static String fileListXml(List files) {
        // A null or empty list writes nothing at all, not an empty FLIST.
        if (files == null || files.isEmpty()) {
            return "";
        }
        StringBuffer xml = new StringBuffer("<FLIST>");
        for (Iterator i = files.iterator(); i.hasNext();) {
            // Each element must be a File. Files /a&b and /c give
            // "<FLIST><F>/a&amp;b</F><F>/c</F></FLIST>".
            xml.append("<F>").append(escape(((File) i.next()).getPath())).append("</F>");
        }
        return xml.append("</FLIST>").toString();
    }
}
