package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.psw.wcl.components.table.TableCellInfo;

/**
 * This is an interface for custom cells of the PM-TABLE.
 * We need an interface to store PM-TABLE cells in PM-TABLE columns.
 * <p>
 * All custom cell classes should extend {@link AWCell}
 * in order to have a connection to a custom renderer.
 */
public interface CustomCell {
	/**
	 * Prepares the cell to be rendered.
	 * <p>
	 * This method is called by the custom cell renderer.
	 * Implementers are free to decide what to do with this method.
	 * For example, this method might change the cell content or/and might set a new style for the cell.
	 * The cell information are used to decide what content and style the cell should use.
	 * Such as, for example, row and columns index, selected, focused, etc.
	 */
	public void prepareCell(TableCellInfo tcinfo);
}
