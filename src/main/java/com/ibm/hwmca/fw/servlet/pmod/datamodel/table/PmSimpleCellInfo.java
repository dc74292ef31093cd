package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

/**
 * How the cells of a table column are shown: as plain values. Subclasses describe the editable
 * kinds of cell.
 */
public class PmSimpleCellInfo {
}
