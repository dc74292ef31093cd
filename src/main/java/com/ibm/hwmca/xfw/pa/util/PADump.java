package com.ibm.hwmca.xfw.pa.util;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The dumps of problems that the console keeps (DumpInfo.getDumpData): for each dump, in parallel
 * arrays, its type, the console that holds it, its problem's number, its date, its size, its file
 * name and the system it belongs to. A PADump made without arguments holds none.
 */
public class PADump implements Serializable {

    private String[] dumpType = new String[0];
    private String[] hmcContainingDump = new String[0];
    private Integer[] problemNumber = new Integer[0];
    private Calendar[] dumpDate = new Calendar[0];
    private String[] rawDumpSize = new String[0];
    private String[] dumpName = new String[0];
    private String[] owningSystem = new String[0];

    public PADump() {
    }

    public PADump(String[] dumpType, String[] hmcContainingDump, Integer[] problemNumber, Calendar[] dumpDate,
            String[] rawDumpSize, String[] dumpName, String[] owningSystem) {
        this.dumpType = dumpType;
        this.hmcContainingDump = hmcContainingDump;
        this.problemNumber = problemNumber;
        this.dumpDate = dumpDate;
        this.rawDumpSize = rawDumpSize;
        this.dumpName = dumpName;
        this.owningSystem = owningSystem;
    }

    public String[] getDumpType() {
        return dumpType;
    }

    public String[] getHMCContainingDump() {
        return hmcContainingDump;
    }

    public Integer[] getProblemNumber() {
        return problemNumber;
    }

    public Calendar[] getDumpDate() {
        return dumpDate;
    }

    public String[] getRawDumpSize() {
        return rawDumpSize;
    }

    public String[] getDumpName() {
        return dumpName;
    }

    public String[] getOwningSystem() {
        return owningSystem;
    }
}
