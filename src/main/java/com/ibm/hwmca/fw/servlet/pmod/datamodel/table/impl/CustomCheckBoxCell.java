/*
 * Renders an editable check box column of the PM-TABLE by reusing one CustomCheckBox per row
 * position on a page, each wrapped in its own WContainer added to this cell. The cell renderer
 * calls prepareCell before taking this cell's output, and it binds the position's component to the
 * current TableCellInfo, loads the checked and enabled state from the table model, and shows only
 * that component's container. When a check box raises a property change, propertyChange turns the
 * stored cell info back into model coordinates and queues an EditableTableCellUpdateRequest with
 * the panel model's WCL event proxy manager.
 */
package com.ibm.hwmca.fw.servlet.pmod.datamodel.table.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.table.PmCheckBoxCellInfo;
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
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

/**
 * This is the cell for check box cells of the PM-TABLE.
 */
public class CustomCheckBoxCell extends AWCell implements CustomCell, ICommandListener, PropertyChangeListener{
	private static final String TRACE_MASKT	= "XETCCKCT";
	private static final String TRACE_MASKF	= "XETCCKCF";
	private static final String TRACE_MASKD	= "XETCCKCD";
	private static final String CLASS_NAME	= "[CustomCheckBoxCell] ";
	private static final String COMPONENT	= "COMPONENT";
	
	/**
	 * Component whose container is currently visible; prepareCell hides it when a different row
	 * position is prepared.
	 */
	private transient WComponent lastComponent;
	/**
	 * Maps "COMPONENT" plus the row position within a page to the check box for that position, so
	 * components are created once and then reused across pages.
	 */
	private transient HashMap components;
	/**
	 * Column whose cell info supplies the immediate-notification setting; panelModel gives access
	 * to the event proxy manager used for updates.
	 */
	private transient PmTableColumn pmTableColumn;
	private transient PanelModel panelModel;
	
	public CustomCheckBoxCell(PanelModel pm, PmTableColumn ptc) {
		super();
		components	= new HashMap();
		
		panelModel		= pm;
		pmTableColumn	= ptc;
		return;
	}
	
	/**
	 * The check box is bound to tcinfo, so a later propertyChange from it reports the row and
	 * column prepared here; the value must be a Boolean, because a null value fails when it is
	 * unboxed.
	 */
	public void prepareCell(TableCellInfo tcinfo) {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> prepareCell()");
		
		PmCheckBoxCellInfo pcbcinfo	= (PmCheckBoxCellInfo) pmTableColumn.getCellInfo();
		WTable             table	= (WTable) tcinfo.getOwnerComponent();
		int                modelRow	= table.getModelRowIndex(tcinfo.getRow());
		int                modelCol	= table.convertColumnIndexToModel(tcinfo.getColumn());
		boolean            isEditable	= table.getModel().isCellEditable(modelRow,modelCol);
		// Rows per page must be non-zero for this modulo. Example: with 10 rows per page, view
		// rows 3, 13 and 23 all give key "3" and share one check box.
		String             key		= Integer.toString(tcinfo.getRow() % table.getRowsPerPage());
		WComponent         component	= null;
		
		component = (WComponent) components.get(COMPONENT +key);
		if (component == null) {
			component = new CustomCheckBox();
			
			// Listens only for the property named by Boolean.toString(false); command listening is
			// added as well when the column asks for immediate notification.
			component.addPropertyChangeListener(Boolean.toString(false), this);
			if (pcbcinfo.isImmediateNotification()) {
				((CustomCheckBox) component).addCommandListener(this);
			}
			
			// Wrapping each check box in its own container lets one row's container be shown and
			// another's hidden without touching the others.
			WContainer container = new WContainer();
			container.add(component);
			add(container);
			
			components.put(COMPONENT +key, component);
		}
		((CustomComponent) component).setTableCellInfo(tcinfo);
		((CustomCheckBox) component).setChecked(((Boolean) tcinfo.getValue()).booleanValue());
		
		((CustomCheckBox) component).setEnabled(isEditable);
		
		// Runs on every prepare, so a check box that sits inside a form which is an
		// IValidationTarget always uses that form for validation.
		Object wform = AWInputComponent.findWForm(component);
		if (wform != null && wform instanceof IValidationTarget) {
			((WCheckBox) component).setValidationTarget((IValidationTarget) wform);
		}
		
		// only the component of the current row is shown
		if (lastComponent != component) {
			// Hides the previous row's container before showing this one, so at most one check box
			// container from this cell is visible after each prepare.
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
	 * Only writes the source class to the trace; no model update happens here.
	 */
	public void commandPerformed(CommandEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> commandPerformed()");
		
		Object sourceObj = event.getSource();
		
		Trace.trace(TRACE_MASKT, CLASS_NAME +"\tSource = " +sourceObj.getClass().getName());
		
		Trace.trace(TRACE_MASKT, CLASS_NAME +"<< commandPerformed()");
	}
	
	/**
	 * The source must be a CustomComponent that prepareCell has already bound, since the row and
	 * column are read from its stored TableCellInfo.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME +">> propertyChange()");
		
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
		
		// Queues the new value for the model row and column instead of writing the model directly,
		// so the update runs through the WCL event proxy manager.
		if (component instanceof CustomCheckBox) {
			WclProxyRequest request = new EditableTableCellUpdateRequest(this, event.getNewValue(), table.getModel(), modelRow, modelCol);
			(panelModel.getImplAccess().getWclEventProxyManager()).queueRequest(request);
		}
		
		Trace.trace(TRACE_MASKT, CLASS_NAME +"<< propertyChange()");
	}
	
	/**
	 * Check box that remembers the TableCellInfo it was last prepared for, so a property change
	 * can be mapped back to its table cell.
	 */
	private static final class CustomCheckBox extends WCheckBox implements CustomComponent {
		private transient TableCellInfo tableCellInfo;
		
		public CustomCheckBox() {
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
