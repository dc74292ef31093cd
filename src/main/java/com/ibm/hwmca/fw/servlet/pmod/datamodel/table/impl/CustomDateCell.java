/*
 * Date cell for the PM-TABLE; its constructor ignores the panel model and column, and prepareCell
 * does nothing, so the output is only what AWCell itself produces.
 */
package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.core.cell.AWCell;

/**
 * This is a cell for date cells of the PM-TABLE.
 */
public class CustomDateCell extends AWCell implements CustomCell {
	public CustomDateCell(PanelModel pm, PmTableColumn ptc) {
		super();
		
		return;
	}
	
	public void prepareCell(TableCellInfo tcinfo) {
		
		return;
	}

}
