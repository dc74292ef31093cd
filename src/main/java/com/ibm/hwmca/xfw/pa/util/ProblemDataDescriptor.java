package com.ibm.hwmca.xfw.pa.util;

import java.io.Serializable;

/**
 * A file of data collected for a problem: its name, where it is kept (the problem's zip file
 * when it was zipped, otherwise the file itself), its type, and whether it is (or is to be) sent
 * with the call home of the problem.
 */
public class ProblemDataDescriptor implements Serializable {

    private String name;
    private String location;
    private String type = "";
    private boolean errorWhileCollecting = false;
    private boolean callHomeCandidate = false;
    private boolean calledHome = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    /** @return true if the file is kept inside a zip file rather than as itself */
    public boolean isInZip() {
        return location != null && !location.equals(name) && location.endsWith(".zip");
    }

    public boolean isErrorWhileCollecting() {
        return errorWhileCollecting;
    }

    public void setErrorWhileCollecting(boolean error) {
        errorWhileCollecting = error;
    }

    public boolean isCallHomeCandidate() {
        return callHomeCandidate;
    }

    public void setCallHomeCandidate(boolean candidate) {
        callHomeCandidate = candidate;
    }

    public boolean isCalledHome() {
        return calledHome;
    }

    public void setCalledHome(boolean calledHome) {
        this.calledHome = calledHome;
    }

    public String toString() {
        return "ProblemDataDescriptor[" + name + " at " + location + (errorWhileCollecting ? ", error" : "") + "]";
    }
}
