/*
 * Carries one deferred cell edit: the source, the new value wrapped in an EditableTableCellUpdate,
 * the table model, and a model row and column. execute() writes the wrapped value into the model
 * with setValueAt. CustomTextEntryCell queues these requests from its text property change
 * handling.
 */
package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclActionBoundProxyRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;

import javax.swing.table.TableModel;

/**
 *   This is a request, it will be invoked during propertyChange() processing.
 *   The time to actually change the model is not now, it's during the ActionListener
 *   processing.
 */

public class EditableTableCellUpdateRequest extends WclProxyRequest implements WclActionBoundProxyRequest {
	private static final String TRACE_MASKT = "XETCCURT";
	private static final String TRACE_MASKF = "XETCCURF";
	private static final String TRACE_MASKD = "XETCCURD";
	private static final String CLASS_NAME = "[EditableTableCellUpdateRequest] ";
	private Object newValue;
	private TableModel model;
	/**
	 * Model indexes, not view indexes; CustomTextEntryCell converts them before building the
	 * request.
	 */
	private int rowIndex;
	private int colIndex;
	private PanelModel panelModel;


	/**
	 * Create an EditableTableCellUpdateRequest.
	 */
	public EditableTableCellUpdateRequest (Object source, Object newValue, TableModel model, int rowIndex, int colIndex) {
		super(source);
		// The model later receives this wrapper object, not the raw value from the event.
		this.newValue = new EditableTableCellUpdate(newValue);
		this.model = model;
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
	}
	/**
	 * The constructor leaves panelModel null, so this setter is the only way it is assigned.
	 */
	public void setPanelModel (PanelModel panelModel) {
		this.panelModel = panelModel;
	}
	public PanelModel getPanelModel () {
		return this.panelModel;
	}
	public void execute () {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> execute()");
		Trace.trace(TRACE_MASKT, CLASS_NAME + "   Value  = " + newValue);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "   Model  = " + model);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "   Row    = " + rowIndex);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "   Column = " + colIndex);
		// Writes at the indexes captured when the request was created, so a later row change in
		// the model is not reflected here.
		model.setValueAt(newValue, rowIndex, colIndex);	
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< execute()");
	}
}
