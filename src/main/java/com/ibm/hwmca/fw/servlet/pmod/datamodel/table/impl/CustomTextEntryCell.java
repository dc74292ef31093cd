/*
 * Renders one table column's cells by reusing a text entry for editable cells or a text component
 * for read-only cells, one per row position on the page. prepareCell picks or creates the right
 * component, gives it the current TableCellInfo and value, and shows its container while hiding
 * the one shown before. The two caches and lastComponent carry this state from one render to the
 * next. When a user changes an entry's text, propertyChange converts the view indexes to model
 * indexes. It then queues an EditableTableCellUpdateRequest with the panel model's WCL event proxy
 * manager instead of writing to the table model itself.
 */
package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTextEntryCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.markup.WTextComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

public class CustomTextEntryCell extends AWCell implements CustomCell, PropertyChangeListener {
	private static final String TRACE_MASKT = "XETCTECT";
	private static final String TRACE_MASKF = "XETCTECF";
	private static final String TRACE_MASKD = "XETCTECD";
	private static final String CLASS_NAME = "[CustomTextEntryCell] ";
	private static final String COMPONENT = "COMPONENT";
	/**
	 * Component chosen by the previous prepareCell call; comparing it with the newly chosen one
	 * decides which wrapping container to hide and which to show.
	 */
	private transient WComponent lastComponent;
 	/**
 	 * Maps "COMPONENT" plus the row position on the page to a CustomTextEntry; each entry is
 	 * created once and reused for the same position on every page.
 	 */
 	private transient HashMap editable = new HashMap();
 	/**
 	 * Same keying as editable, but holds CustomTextComponent instances for read-only cells; a
 	 * position can have one of each.
 	 */
 	private transient HashMap readonly = new HashMap();
	private transient PmTableColumn pmTableColumn;
	private transient PanelModel panelModel;
	
	// Constructor
	public CustomTextEntryCell (PanelModel pm, PmTableColumn ptc) {
		super();
		panelModel = pm;
		pmTableColumn = ptc;
	}

	/**
	 * Invoked by WCL when the table is being rendered. 
	 * 
	 * @param tcinfo the TableCellInfo
	 */
	public void prepareCell (TableCellInfo tcinfo) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> prepareCell()");
		// The cast requires the column's cell info to be a PmTextEntryCellInfo; its max length and
		// size are applied only when a new entry is created.
		PmTextEntryCellInfo ptecinfo = (PmTextEntryCellInfo) pmTableColumn.getCellInfo();

		WTable table = (WTable) tcinfo.getOwnerComponent();
		// View row and column are converted to model indexes so editability is asked in the
		// model's own coordinates, which can differ from the displayed order.
		int modelRow = table.getModelRowIndex(tcinfo.getRow());
		int modelCol = table.convertColumnIndexToModel(tcinfo.getColumn());
		boolean isEditable = table.getModel().isCellEditable(modelRow, modelCol);
		// The key is the row's position within its page; with 10 rows per page, rows 3, 13 and 23
		// all give "3" and share components. getRowsPerPage must not be zero here, or the modulo
		// throws ArithmeticException.
		String key = Integer.toString(tcinfo.getRow() % table.getRowsPerPage());

		// Select the component		
		WComponent component = null;
		if (isEditable) {
			// Editable component
			component = (WComponent) editable.get(new StringBuffer().append(COMPONENT).append(key).toString());
			// Cache miss: build an entry for this page position, wire it up, and store it under
			// the same key so later pages reuse it.
			if (component == null) {
				// Create the component
				component = new CustomTextEntry();
				// Listening on "text" is what routes user edits from this entry to propertyChange
				// below.
				component.addPropertyChangeListener("text", this);
				((WTextEntry) component).setMaxLength(ptecinfo.getMaxLength());
				((WTextEntry) component).setSize(ptecinfo.getSize());
				// Each component sits in its own WContainer child of the cell so it can be shown
				// or hidden through that container without being removed.
				WContainer container = new WContainer();
				container.add(component);
				add(container);
				editable.put(new StringBuffer().append(COMPONENT).append(key).toString(), component);
				// The form is looked up only after the container is added to the cell, so the
				// entry is already in the component tree; the instanceof test also rules out null.
				Object form = AWInputComponent.findWForm(component);
				if (form != null && form instanceof IValidationTarget) {
					((WTextEntry) component).setValidationTarget((IValidationTarget) form);
				}
			}
			((CustomComponent) component).setTableCellInfo(tcinfo);
 			((CustomTextEntry) component).setText((String) tcinfo.getValue());
		} else {
			// Readonly component
			component = (WComponent) readonly.get(new StringBuffer().append(COMPONENT).append(key).toString());
			// Read-only components get no "text" listener, so read-only cells never queue model
			// updates.
			if (component == null) {
				// Create the component
				component = new CustomTextComponent();
				WContainer container = new WContainer();
				container.add(component);
				add(container);
				readonly.put(new StringBuffer().append(COMPONENT).append(key).toString(), component);
			}
			((CustomComponent) component).setTableCellInfo(tcinfo);
			((CustomTextComponent) component).setText((String) tcinfo.getValue());
		}
		
		// If the last component is different than the selected component
		// replace the last component with the selected component
		if (lastComponent != component) {
			// Hide the last component
			if (lastComponent != null) {
				// Hiding the previous component's parent container keeps a single component
				// visible in the cell.
				WContainer parent = lastComponent.getParent();
				if (parent != null) {
					parent.setVisible(false);
				}
			}
			// Make the current component the last component
			lastComponent = component;
			// Show the component
			WContainer parent = lastComponent.getParent();
			// A component without a parent container is left as is; every component created above
			// is given one.
			if (parent != null) {
				parent.setVisible(true);
			}
		}
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< prepareCell()");
	}

	/**
	 * Reads the TableCellInfo stored by the last prepareCell for the source component, so the row
	 * and column are those of the row that component last rendered.
	 */
	public void propertyChange (PropertyChangeEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> propertyChange()");
		CustomComponent component = (CustomComponent) event.getSource();
		TableCellInfo tcinfo = component.getTableCellInfo();

		WTable table = (WTable) tcinfo.getOwnerComponent();
		int modelRow = table.getModelRowIndex(tcinfo.getRow());			
		int modelCol = table.convertColumnIndexToModel(tcinfo.getColumn());

		Trace.trace(TRACE_MASKF, CLASS_NAME + "   Source   = " + component.getClass().getName());
		Trace.trace(TRACE_MASKF, CLASS_NAME + "   Property = " + event.getPropertyName());
		Trace.trace(TRACE_MASKF, CLASS_NAME + "   Old      = " + event.getOldValue());
		Trace.trace(TRACE_MASKF, CLASS_NAME + "   New      = " + event.getNewValue());
		Trace.trace(TRACE_MASKF, CLASS_NAME + "   Row      = " + modelRow);
		Trace.trace(TRACE_MASKF, CLASS_NAME + "   Column   = " + modelCol);

		// The update is queued rather than applied: the request writes the value into the model
		// only when the proxy manager executes it.
		if (component instanceof CustomTextEntry) {
			// Create an update for later, will make it with the new value
			WclProxyRequest request = new EditableTableCellUpdateRequest(this, event.getNewValue(), table.getModel(), modelRow, modelCol);
			panelModel.getImplAccess().getWclEventProxyManager().queueRequest(request);
		}
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< propertyChange()");
	}


	
	/*
	 * Customize WTextEntry to hold table cell information.
	 */
	private final static class CustomTextEntry extends WTextEntry implements CustomComponent {
		/**
		 * Set on every prepareCell call and read by propertyChange to locate the edited cell.
		 */
		private TableCellInfo tableCellInfo;

		public CustomTextEntry () {}
		
		public void setTableCellInfo (TableCellInfo tcinfo) {
			tableCellInfo = tcinfo;
		}
		
		public TableCellInfo getTableCellInfo () {
			return tableCellInfo;
		}
	}

	/*
	 * Customize WTextComponent to hold table cell information.
	 */
	private final static class CustomTextComponent extends WTextComponent implements CustomComponent {
		/**
		 * Plays the same role as CustomTextEntry.tableCellInfo, but is never read to queue updates
		 * because read-only components have no listener.
		 */
		private transient TableCellInfo tableCellInfo;

		public CustomTextComponent () {}
		
		public void setTableCellInfo (TableCellInfo tcinfo) {
			tableCellInfo = tcinfo;
		}
		
		public TableCellInfo getTableCellInfo () {
			return tableCellInfo;
		}
	}

}
