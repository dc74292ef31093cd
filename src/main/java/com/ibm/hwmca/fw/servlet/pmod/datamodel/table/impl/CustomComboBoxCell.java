/*
 * Renders a combo box column of the PM-TABLE, reusing components per row position on a page and
 * keeping separate pools for editable and read-only cells. For each cell, prepareCell asks the
 * table model whether the cell is editable: editable cells get a CustomComboBox filled with the
 * column's values and the current value selected, while read-only cells get a CustomTextComponent
 * showing the value as text. Only the container of the component just prepared is left visible. A
 * selection change raises a property change whose new value is an index, and propertyChange maps
 * it to the chosen element and queues an EditableTableCellUpdateRequest for the model cell.
 */
package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmComboBoxCellInfo;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmTableColumn;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.markup.WTextComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

/**
 * This is the cell for combo box cells of the PM-TABLE.
 */
public class CustomComboBoxCell extends AWCell implements CustomCell, ICommandListener, PropertyChangeListener {
	private static final String TRACE_MASKT	= "XETCCBCT";
	private static final String TRACE_MASKF	= "XETCCBCF";
	private static final String TRACE_MASKD	= "XETCCBCD";
	private static final String CLASS_NAME	= "[CustomComboBoxCell] ";
	private static final String COMPONENT	= "COMPONENT";
	
	/**
	 * Shared by both pools, so moving from an editable row to a read-only row also hides the combo
	 * box container.
	 */
	private transient WComponent lastComponent;
	/**
	 * Each map is keyed by "COMPONENT" plus the row position within a page; one position can
	 * therefore hold both a combo box and a text component, and prepareCell picks one per call.
	 */
	private transient HashMap editable;
	private transient HashMap readonly;
	private transient PmTableColumn pmTableColumn;
	private transient PanelModel panelModel;

	public CustomComboBoxCell(PanelModel pm, PmTableColumn ptc) {
		super();
		editable	= new HashMap();
		readonly	= new HashMap();
		
		panelModel		= pm;
		pmTableColumn	= ptc;
		return;
	}

	/**
	 * tcinfo is stored on the chosen component so its later property changes point at this row and
	 * column.
	 */
	public void prepareCell(TableCellInfo tcinfo) {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> prepareCell()");

		PmComboBoxCellInfo pcbcinfo	= (PmComboBoxCellInfo) pmTableColumn.getCellInfo();
		WTable             table	= (WTable) tcinfo.getOwnerComponent();
		int                modelRow	= table.getModelRowIndex(tcinfo.getRow());
		int                modelCol	= table.convertColumnIndexToModel(tcinfo.getColumn());
		boolean            isEditable	= table.getModel().isCellEditable(modelRow,modelCol);
		// Rows per page must be non-zero. Example: with 25 rows per page, view rows 7 and 32 both
		// give key "7".
		String             key		= Integer.toString(tcinfo.getRow() % table.getRowsPerPage());
		WComponent         component	= null;

		if (isEditable) {
			component = (WComponent) editable.get(COMPONENT +key);
			if (component == null) {
				component = new CustomComboBox();
				
				// Listens for "currentValue" changes, which propertyChange reads as the index of
				// the selected element.
				component.addPropertyChangeListener("currentValue", this);
				if (pcbcinfo.isImmediateNotification()) {
					((CustomComboBox) component).addCommandListener(this);
				}
				
				WContainer container = new WContainer();
				container.add(component);
				add(container);
				
				editable.put(COMPONENT +key, component);
			}
			((CustomComponent) component).setTableCellInfo(tcinfo);
			// The list model is rebuilt from the column's values on every prepare, so a reused
			// combo box always offers the current column values before the row's value is
			// selected.
			DefaultExtendedListModel model = new DefaultExtendedListModel();
			for (int i = 0; i < pcbcinfo.getValues().length; i ++) {
				model.addElement(pcbcinfo.getValues()[i]);
			}
			((CustomComboBox) component).setModel(model);
			((CustomComboBox) component).setSelectedObject(tcinfo.getValue());
			
			((CustomComboBox) component).setEditable(false);
			
			// Ties the combo box to the enclosing form for validation when that form is an
			// IValidationTarget.
			Object wform = AWInputComponent.findWForm(component);
			if (wform != null && wform instanceof IValidationTarget) {
				((WComboBox) component).setValidationTarget((IValidationTarget) wform);
			}
		} else {
			// Read-only cells show plain text, so the value must be a String or null; these
			// components register no listener and never queue updates.
			component = (WComponent) readonly.get(COMPONENT +key);
			if (component == null) {
				component = new CustomTextComponent();
				
				WContainer container = new WContainer();
				container.add(component);
				add(container);
				
				readonly.put(COMPONENT +key, component);
			}
			((CustomComponent) component).setTableCellInfo(tcinfo);
			((CustomTextComponent) component).setText((String) tcinfo.getValue());
		}

		// only the component of the current row is shown
		if (lastComponent != component) {
			// Hides the previously shown container and shows the current one, leaving one visible
			// component container in this cell.
			if (lastComponent != null) {
				WContainer container = lastComponent.getParent();
				if (container != null) {
					container.setVisible(false);
				}
			}
			lastComponent = component;
			WContainer container = lastComponent.getParent();
			if (container != null) {
				container.setVisible(true);
			}
		}
		
		Trace.trace(TRACE_MASKT, CLASS_NAME +"<< prepareCell()");
		return;
	}

	/**
	 * Only writes the source class to the trace.
	 */
	public void commandPerformed(CommandEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> commandPerformed()");

		Object sourceObj = event.getSource();

		Trace.trace(TRACE_MASKT, CLASS_NAME +"\tSource = " +sourceObj.getClass().getName());

		Trace.trace(TRACE_MASKT, CLASS_NAME +"<< commandPerformed()");
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> propertyChange()");

		// The component must have been prepared first, since its row and column come from the
		// TableCellInfo that prepareCell stored on it.
		CustomComponent component = (CustomComponent) event.getSource();
		TableCellInfo   tcinfo    = component.getTableCellInfo();
		WTable          table     = (WTable) tcinfo.getOwnerComponent();
		int             modelRow  = table.getModelRowIndex(tcinfo.getRow());
		int             modelCol  = table.convertColumnIndexToModel(tcinfo.getColumn());

		Trace.trace(TRACE_MASKF, CLASS_NAME +"   Source   = " +component.getClass().getName());
		Trace.trace(TRACE_MASKF, CLASS_NAME +"   Property = " +event.getPropertyName());
		Trace.trace(TRACE_MASKF, CLASS_NAME +"   Old      = " +event.getOldValue());
		Trace.trace(TRACE_MASKF, CLASS_NAME +"   New      = " +event.getNewValue());
		Trace.trace(TRACE_MASKF, CLASS_NAME +"   Row      = " +modelRow);
		Trace.trace(TRACE_MASKF, CLASS_NAME +"   Column   = " +modelCol);
		
		// Example: a new value of "2" selects the third element of the list model; a value that is
		// not a number makes Integer.parseInt throw NumberFormatException.
		if (component instanceof CustomComboBox) {
			// the new value is the index of the selected element
			Object value = ((WComboBox) component).getModel().getElementAt(Integer.parseInt((String) event.getNewValue()));
			
			// The element itself, not the index, is sent as the new cell value.
			WclProxyRequest request = new EditableTableCellUpdateRequest(this, value, table.getModel(), modelRow, modelCol);
			(panelModel.getImplAccess().getWclEventProxyManager()).queueRequest(request);
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME +"<< propertyChange()");
	}

	/**
	 * Combo box that keeps the TableCellInfo it was last prepared for.
	 */
	private static final class CustomComboBox extends WComboBox implements CustomComponent {
		private TableCellInfo tableCellInfo;
		
		public CustomComboBox() {
			super();
			return;
		}
		
		public void setTableCellInfo(TableCellInfo tcinfo) {
			tableCellInfo = tcinfo;
			return;
		}
		
		public TableCellInfo getTableCellInfo() {
			return tableCellInfo;
		}
	}

	/**
	 * Text component used for read-only combo cells; it keeps its TableCellInfo like the combo box
	 * does.
	 */
	private static final class CustomTextComponent extends WTextComponent implements CustomComponent {
		private transient TableCellInfo tableCellInfo;

		public CustomTextComponent() {
			super();
			return;
		}
		
		public void setTableCellInfo(TableCellInfo tcinfo) {
			tableCellInfo = tcinfo;
			return;
		}
		
		public TableCellInfo getTableCellInfo() {
			return tableCellInfo;
		}
	}
}
