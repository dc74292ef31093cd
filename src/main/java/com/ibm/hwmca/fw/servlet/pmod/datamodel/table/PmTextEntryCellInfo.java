package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

/**
 * Cells edited in a text entry field of the given size and maximum length.
 */
public class PmTextEntryCellInfo extends PmSimpleCellInfo {

    private final int size;
    private final int maxLength;

    public PmTextEntryCellInfo(int size, int maxLength) {
        this.size = size;
        this.maxLength = maxLength;
    }

    public int getSize() {
        return size;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
