package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.psw.wcl.components.table.TableCellInfo;

/**
 * This is an interface for custom components of the PM-TABLE.
 * We need an interface to map the specific component to a specific PM-TABLE cell.
 * This mapping is necessary to be able to use {@link java.beans.PropertyChangeListener}
 * for PM-TABLE cell components.
 * Even though there might be only one or a few components for cells of one type,
 * the model might have a variety of data objects and the model might relate each one of them
 * with each one of the components of the cell.
 * <p>
 * @see #setTableCellInfo(TableCellInfo)
 * @see #getTableCellInfo()
 */
interface CustomComponent {
	/**
	 * Associates a {@link TableCellInfo} to this component.
	 *
	 * @param tcinfo
	 *            the {@link TableCellInfo} that is used by this component.
	 * @see #getTableCellInfo()
	 */
	public void setTableCellInfo(TableCellInfo tcinfo);

	/**
	 * Gets the {@link TableCellInfo} associated to this component.
	 *
	 * @return
	 *   the {@link TableCellInfo} that is used by this component.
	 * <p>
	 * @see #setTableCellInfo(TableCellInfo)
	 */
	public TableCellInfo getTableCellInfo();
}
