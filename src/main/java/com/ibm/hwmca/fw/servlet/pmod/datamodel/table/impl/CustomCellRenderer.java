package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * This is the custom cell renderer for the PM-TABLE cell renderer.
 * The only task of this renderer is to set the cell information to cell
 * and get cell's output from cell.
 * For actual rendering it uses rendering objects as supplied by each specific cell.
 */

public class CustomCellRenderer implements ICellRenderer {
	private static final String TRACE_MASKT	= "XETCCCRT";
	private static final String TRACE_MASKF	= "XETCCCRF";
	private static final String TRACE_MASKD	= "XETCCCRD";
	private static final String CLASS_NAME	= "[CustomCellRenderer] ";
	
	public CustomCellRenderer() {
		super();
		Trace.trace(TRACE_MASKT, CLASS_NAME +"<> CustomCellRenderer()");
	}
	
	public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> renderCell()");
		
		// The cell info is expected to be a TableCellInfo; any other type fails with a
		// ClassCastException.
		TableCellInfo tcinfo = (TableCellInfo) (Object) info;
		
		if (cell instanceof CustomCell) {
			((CustomCell) cell).prepareCell(tcinfo);
		}
		
		Trace.trace(TRACE_MASKT, CLASS_NAME +"<< renderCell()");
		
		// Cells not implementing CustomCell are rendered unchanged; custom cells are prepared
		// first so their output reflects the current row.
		return cell.getOutput(rc);
	}
}
