/*
 * Pairs a start index with a modified header string, both held in public, mutable fields.
 */
package com.ibm.hwmca.base.rsf.requests;

public class SdrHttpFileUpdate {
    public int index;
    public String modifiedHeader;

    public SdrHttpFileUpdate(int fileStartIndex, String modifiedData) {
        this.index = fileStartIndex;
        this.modifiedHeader = modifiedData;
    }
}
