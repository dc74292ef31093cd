/*
 * Picks the cell class for a table column from the runtime type of the column's cell info. The
 * class has only a static method, and the private constructor stops it being instantiated.
 */
package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmCheckBoxCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmComboBoxCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmDateCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmSimpleCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTextEntryCellInfo;

/**
 * Makes the cell that shows a table column as its cell info describes it.
 */
public class CustomCellFactory {

    private CustomCellFactory() {}

    /**
     * The column must not be null. The instanceof tests run in order. Any cell info not matched by
     * them, or a null cell info, gives a CustomSimpleCell. For example, a PmCheckBoxCellInfo(true)
     * gives a CustomCheckBoxCell.
     */
    public static CustomCell createCustomCell(PanelModel panelModel, PmTableColumn column) {
        PmSimpleCellInfo info = column.getCellInfo();
        if (info instanceof PmTextEntryCellInfo)
            return new CustomTextEntryCell(panelModel, column);
        if (info instanceof PmCheckBoxCellInfo)
            return new CustomCheckBoxCell(panelModel, column);
        if (info instanceof PmComboBoxCellInfo)
            return new CustomComboBoxCell(panelModel, column);
        if (info instanceof PmDateCellInfo)
            return new CustomDateCell(panelModel, column);
        return new CustomSimpleCell(panelModel, column);
    }
}
