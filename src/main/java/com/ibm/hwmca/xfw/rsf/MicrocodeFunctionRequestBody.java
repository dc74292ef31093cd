/*
 * Holds a microcode-function request: a function code, a staging path and a list of update ranges,
 * on top of the fields the parent request body keeps. Callers set the type, the path and a range
 * list, then check isValid before rendering. The range list should be the output of
 * convertUpdateRangeCollection, because rendering casts each element to RsfUpdateRange.
 * getPersistentData wraps the parent's persisted state together with this class's fields, and the
 * second constructor unpacks that same wrapper.
 */
package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MicrocodeFunctionRequestBody extends XFrameRsfRequestBody {

    private static final String TRACE_MASKT = "XRSFXF T";
    private static final String TRACE_MASKF = "XRSFXF F";
    private static final String TRACE_MASKD = "XRSFXF D";

    private String path;
    private Collection updateRangeList;

    public static final char DOWNLOAD = '0';
    public static final char CHECK_ON_HOLD_STATUS = '1';
    public static final char QUERY_BYTES = '2';

    public static final String TOTAL_UPDATES_BYTES = "Mcl bytes";
    public static final String TOTAL_UPDATES_FILES = "Mcl files";
    public static final String NUM_FILES_DOWNLOADED = "Mcl files downloaded";
    public static final String NUM_BYTES_DOWNLOADED = "Mcl bytes downloaded";
    public static final String MCL_DOWNLOADED = "Mcl Downloaded";
    public static final String BLOCK_DOWNLOADED = "Block Downloaded";
    public static final String BYTES_EVENT_INTERVAL_1K_MULTIPLE =
            "Block interval";

    public static final int RESULT_NO_REQUESTED_UPDATES_AVAILABLE = 100;

    /**
     * A new body defaults to QUERY_BYTES, which setFunctionType rejects, so a query-bytes request
     * can only be made through this constructor.
     */
    public MicrocodeFunctionRequestBody() {
        functionId = QUERY_BYTES;
    }

    /**
     * The argument must be the Persistent built by getPersistentData, or the cast throws
     * ClassCastException; its nested parentData goes to the parent constructor.
     */
    public MicrocodeFunctionRequestBody(PersistentData persistedRequest) {
        super(((Persistent)persistedRequest).parentData);
        this.path = ((Persistent)persistedRequest).path;
        this.updateRangeList = ((Persistent)persistedRequest).updateRangeList;
    }

    private static class Persistent implements PersistentData {

        private static final long serialVersionUID = 1L;
        PersistentData parentData;
        int version = 0;

        String path;
        Collection updateRangeList;
    }

    public PersistentData getPersistentData() {
        Persistent persistentData = new Persistent();
        persistentData.parentData = super.getPersistentData();
        persistentData.path = this.path;
        // The list reference itself is stored, so later changes to the list show through both
        // objects.
        persistentData.updateRangeList = this.updateRangeList;
        return persistentData;
    }

    /**
     * Checks run in order: the parent's checks, then QUERY_BYTES passes at once, and any other
     * code needs a non-blank type, a path and a range list; the first missing item sets
     * invalidMessage, which is traced before false is returned.
     */
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        } else if (this.functionId == QUERY_BYTES) {
            // query bytes does not need staging path or update range list
            return true;
        } else if (this.functionId == ' ') {
            this.invalidMessage = "No Microcode function type specified.";
        } else if (this.path == null) {
            this.invalidMessage = "No staging path specified.";
        } else if (this.updateRangeList == null) {
            this.invalidMessage = "No update range list specified.";
        } else {
            // Type, path, and update range list all have been initialized, so this is valid.
            return true;
        }
        Trace.trace(TRACE_MASKF,
                "MicrocodeFunctionRequestBody.isValid: " + this.invalidMessage);
        return false;
    }

    // Only DOWNLOAD and CHECK_ON_HOLD_STATUS may be set here
    public void setFunctionType(char type) throws IllegalArgumentException {
        // Any other code, QUERY_BYTES included, is traced and rejected, and functionId is left
        // unchanged.
        if (type == DOWNLOAD || type == CHECK_ON_HOLD_STATUS) {
            this.functionId = type;
        } else {
            Trace.trace(TRACE_MASKF,
                    "MicrocodeFunctionRequestBody.setFunctionType: invalid function type: '" +
                    type + "'");
            throw new IllegalArgumentException("Invalid function type in MicrocodeFunctionRequestBody");
        }
    }

    public char getFunctionType() {
        return this.functionId;
    }

    /**
     * Wraps each UpdateRange in an RsfUpdateRange and keeps the iteration order in a new
     * ArrayList; an empty input gives an empty list, while a null input or a foreign element
     * raises IllegalArgumentException instead of returning a partial list.
     */
    public static Collection convertUpdateRangeCollection(Collection updateRangeCollection)
            throws IllegalArgumentException {
        // Convert a logical Collection of 'UpdateRange' objects to a collection of RsfUpdateRange objects.
        if (updateRangeCollection == null) {
            throw new IllegalArgumentException("Null updateRangeCollection");
        }
        Collection rsfUpdateRangeCollection = new ArrayList();

        try {
            Iterator iter = updateRangeCollection.iterator();
            while (iter.hasNext()) {
                UpdateRange updateRange = (UpdateRange)iter.next();
                RsfUpdateRange rsfUpdateRange = new RsfUpdateRange(updateRange);
                rsfUpdateRangeCollection.add(rsfUpdateRange);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("UpdateRangeCollection has an element that is not "
                    + " an 'UpdateRange'");
        }

        return rsfUpdateRangeCollection;
    }

    /**
     * Only null is rejected; the element types are not checked until rendering.
     */
    public void setUpdateRangeList(Collection updateRangeList) throws IllegalArgumentException {
        if (updateRangeList == null) {
            throw new IllegalArgumentException();
        }
        this.updateRangeList = updateRangeList;
    }

    public Collection getUpdateRangeList() {
        return this.updateRangeList;
    }

    public void setStagingPathname(String thePath) {
        this.path = thePath;
    }

    public String getStagingPathname() {
        return this.path;
    }

    // Build the update range list in the XML transfer format
    private String buildUpdateRangeXmlFormat(boolean singleMcl) {
        // Null and empty lists both produce no MCLRLIST element at all.
        if (this.updateRangeList == null || this.updateRangeList.isEmpty()) {
            return "";
        }

        StringBuffer updateRangeXmlFormat = new StringBuffer("<MCLRLIST>");
        // With ranges A and B, singleMcl gives the open tag, a newline, each range indented two
        // spaces on its own line, and then the close tag with a newline; the transfer form is just
        // <MCLRLIST>AB</MCLRLIST>.
        if (singleMcl)
            updateRangeXmlFormat.append('\n');

        try {
            for (Iterator iter = this.updateRangeList.iterator(); iter.hasNext();) {
                if (singleMcl)
                    updateRangeXmlFormat.append("  ");
                RsfUpdateRange updateRange = (RsfUpdateRange)iter.next();
                updateRangeXmlFormat.append(updateRange.toXmlTransferFormat());
                if (singleMcl)
                    updateRangeXmlFormat.append('\n');
            }
        } catch (ClassCastException e) {
            // In readable mode a foreign element ends the loop, but the ranges already appended
            // are kept and the list is still closed; in transfer mode the exception propagates, so
            // no partial list is sent.
            Trace.trace(TRACE_MASKF, "Non-RsfUpdateRange object found in update range list");
            if (!singleMcl)
                throw e;
        }

        updateRangeXmlFormat.append("</MCLRLIST>");
        if (singleMcl)
            updateRangeXmlFormat.append('\n');

        return updateRangeXmlFormat.toString();
    }

    public String toXmlTransferFormat() {
        StringBuffer xmlTransferFormat;

        // The parts are joined in a fixed order: the text from buildUseridAndFunction, then the
        // parent's transfer text, then the range list.
        xmlTransferFormat = new StringBuffer(buildUseridAndFunction());
        xmlTransferFormat.append(super.toXmlTransferFormat());
        xmlTransferFormat.append(buildUpdateRangeXmlFormat(false));

        return xmlTransferFormat.toString();
    }

    /**
     *  Create a string representation of the request.
     */
    public String toString() {
        StringBuffer toStringFormat;

        toStringFormat = new StringBuffer(buildUseridAndFunction());
        toStringFormat.append(super.toString());
        // The readable range layout does not rethrow on a foreign element, so toString still
        // returns text for a malformed list.
        toStringFormat.append(buildUpdateRangeXmlFormat(true));

        return toStringFormat.toString();
    }

}
