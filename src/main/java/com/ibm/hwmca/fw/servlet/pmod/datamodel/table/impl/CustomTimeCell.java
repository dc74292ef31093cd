package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.core.cell.AWCell;

/**
 * Renders nothing: the constructor ignores its arguments and prepareCell leaves the cell
 * unchanged.
 */
public class CustomTimeCell extends AWCell implements CustomCell {
	
	/**
	 * Constructor.
	 * @param pm the panel model container
	 * @param ptc the column specification
	 */
	public CustomTimeCell (PanelModel pm, PmTableColumn ptc) {}
	
	/**
	 * Invoked by WCL when the table is being rendered.
	 * 
	 * @param tcInfo the TableCellInfo
	 */
	public void prepareCell (TableCellInfo tcInfo) {
	}


}
