/*
 * Renders a WTable, or one of its toolbar or list components, into an HTML document fragment,
 * overriding the library table renderer. For a whole table, render builds an outer layout table
 * whose single cell holds a bordered table. The header tbody from createTableHeaderRow, which
 * delegates to createTableColumnHeaderRow, and the data tbody from createTableDataRows go into the
 * bordered table, followed by the action bar component's output; the footer goes into the outer
 * cell. createTableDataRows styles each cell through renderTableRowCssStyles, and rowsDisplayable
 * with getFillerColsSpan decides whether data rows are built at all. All elements come from one
 * HTMLDocumentFragmentWrapper, whose head fragment collects the script and style elements.
 */
package com.ibm.hwmca.fw.servlet.renderers.table;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.table.WTableColumn;
import com.ibm.psw.wcl.components.table.WTableComponent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.renderers.table.html.HTMLTableRenderer;

import java.util.Enumeration;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLStyleElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTableSectionElement;

public class CustomHTMLTableRenderer extends HTMLTableRenderer{
	/**
	 * Trace masks passed to Trace.trace: the T mask marks entry and exit of render, the F mask
	 * marks which kind of object is being rendered.
	 */
	private static final String TRACE_MASKT = "XWCLHTRT";
	private static final String TRACE_MASKF = "XWCLHTRF";
	private static final String TRACE_MASKD = "XWCLHTRD";

	/**
	 * Returns the output of a fresh wrapper. For a WTable it holds the full table markup plus two
	 * head script elements. For a WTableComponent it holds only the toolbar (type 1) or the list
	 * (type 2); any other type leaves the content fragment empty. Any other object raises
	 * RendererException.
	 */
	public IOutput render(RenderingContext rc, Object renderObject)
	throws RendererException {
		Trace.trace(TRACE_MASKT, ">> render()");

		HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
		IOutput io = null;
		
		if (renderObject instanceof WTable) {
			Trace.trace(TRACE_MASKF, "... render WTable ...");
			// Initialize reusable elements.
			HTMLTableElement tableContainer = null;
			HTMLTableElement tableBorder = null;
			HTMLTableSectionElement tb = null;
			HTMLTableRowElement tr = null;
			HTMLTableCellElement td = null;
			
			WTable wtable = (WTable)renderObject;
			HTMLAnchorElement anchor = doc.createAElement();
			// Named anchor at the top of the table; row select links built in createTableDataRows
			// use this same unique "tableTop" name as their target for rows near the page start.
			anchor.setName(makeUnique(rc, "tableTop", wtable));
			doc.appendToContentFragment(anchor);

			// <SCRIPT Src="com/ibm/psw/wcl/renderers/scripts/js/WUtilities.js"/>
			HTMLScriptElement script = doc.createSCRIPTElement();
			String js = rc.getResourceURL("com/ibm/psw/wcl/renderers/scripts/js/WUtilities.js");
			script.setType("text/javascript");
			script.setSrc(js);
			// Place this element in a function style to force an end tag to be placed in the output.
			script.appendChild(doc.createTextNode(""));
			doc.appendToHeadFragment(script);
			// Registered under a fixed key rather than a per-table one, so every table rendered by
			// this class uses the same key for this script.
			doc.makeElementReusable(script, "WUTILITIES_SCRIPT");

			// <SCRIPT Src="com/ibm/psw/wcl/renderers/scripts/js/WClient.js"/>
			script = doc.createSCRIPTElement();
			js = rc.getResourceURL("com/ibm/psw/wcl/renderers/scripts/js/WClient.js");
			script.setType("text/javascript");
			script.setSrc(js);
			// Place this element in a function style to force an end tag to be placed in the output.
			script.appendChild(doc.createTextNode(""));
			doc.appendToHeadFragment(script);
			doc.makeElementReusable(script, "WCLIENT_SCRIPT");

			// Create the main mandatory containers.
			tableContainer = doc.createTABLEElement();
			// The outer table has no border and spans the full width; its one cell positions the
			// bordered table and, when visible, the footer.
			tableContainer.setBorder("0");
			tableContainer.setWidth("100%");
			tableContainer.setCellPadding("0");
			tableContainer.setCellSpacing("0");
			tableContainer.setSummary(wtable.getDescription());

			// Handle right to left languages here.
			renderDirection(rc, wtable, tableContainer);

			// Create the required parent and child elements that manage the TABLE BORDER.
			tableBorder = doc.createTABLEElement();
			tableBorder.setBorder("1");
			tableBorder.setCellPadding("0");
			tableBorder.setCellSpacing("0");
			tableBorder.setWidth("100%");
			// The inline style gives the top, right and left sides a 1px border and the bottom a
			// 0px border.
			tableBorder.setAttribute("style", "border-width:1px 1px 0px 1px;table-layout:auto;");

			renderCssStyles(rc, wtable, tableBorder, "tbl1");

			tb = doc.createTBODYElement();
			tr = doc.createTRElement();
			td = doc.createTDElement();

			// Nesting is container > tbody > tr > td > bordered table, so td is the single outer
			// cell that the footer is later appended to.
			tableContainer.appendChild(tb);
			tb.appendChild(tr);
			tr.appendChild(td);
			td.appendChild(tableBorder);

			// Build the data output content.
			if (wtable.isHeaderVisible()) {
				tableBorder.appendChild(createTableHeaderRow(rc, doc, wtable));
			}
			
			// rowsDisplayable skips the data tbody when the table is collapsed, shows no rows, or
			// has no displayable column.
			if (rowsDisplayable(wtable)) {
				tableBorder.appendChild(createTableDataRows(rc, doc, wtable));
			}
						
			if (wtable.isFooterVisible()) {
				// The footer goes into the outer cell after the bordered table, so it renders
				// below the border rather than inside it.
				td.appendChild(createTableFooter(rc, doc, wtable));
			}
			
			// Retrieve the Table Actionbar
			((IHTMLDocumentFragmentOutput)(wtable.getTableComponent("action").getOutput(rc))).appendContentFragment(tableBorder);
			
			// The top anchor was appended to the content fragment first, so it precedes the table
			// in the output.
			doc.appendToContentFragment(tableContainer);
			io = doc.createOutput(rc);
		} else if (renderObject instanceof WTableComponent) {

			Trace.trace(TRACE_MASKF, "... render WTableComponent ...");

			WTableComponent wtableComp = (WTableComponent)renderObject;
			WTable wtable = wtableComp.getTable();

			// 1 = toolbar, 2 = list
			switch (wtableComp.getType()) {
				case 1:
					doc.appendToContentFragment(createTableToolBar(rc, doc, wtable));
					break;
				case 2:
					doc.appendToContentFragment(createTableList(rc, doc, wtable));
					break;
				default:
			}
			
			io = doc.createOutput(rc);

		} else {
			// Any object that is neither a WTable nor a WTableComponent ends rendering here with
			// no output.
			throw new com.ibm.psw.wcl.core.renderer.RendererException("Render object is not a WTable or a WTableComponent.");
		}

		Trace.trace(TRACE_MASKT, ">> render()");
		return io;
	}

    /**
     * This method creates and returns a Table row suitable for use as
     * a table header (column header).
     *
     * @param rc The RenderingContext.
     * @param doc The HTMLDocumentFragmentWrapper.
     * @param wtable The WTable instance to render.
     * @return A Node containing the rendered output.
     */
	protected Node createTableHeaderRow(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
	throws RendererException {

		getResourceBundle(rc, wtable);
		
		HTMLTableSectionElement tb = null;
		HTMLTableRowElement tr = null;
		HTMLTableCellElement th = null;
		HTMLAnchorElement anchor = null;
		HTMLImageElement image = null;

		wtable.getColumnModel();
		wtable.getSelectedColumn();

		tb = doc.createTBODYElement();
		// The header tbody gets a per-table unique id built from "H1B"; the row is built with
		// inActionBar false, so cell classes come from each column as tcm1 or tcm2.
		tb.setId(makeUnique(rc, "H1B", wtable));
		tb.appendChild(createTableColumnHeaderRow(rc, doc, wtable, false));

		return tb;
	}

	/**
	 * Builds one tr with a th per displayable column. Each th wraps a borderless inner table whose
	 * row holds the name cell and, for sortable columns, a second cell with a sort toggle link.
	 * The inActionBar flag only switches the CSS class source between the table (tbl14) and the
	 * column.
	 */
	protected Node createTableColumnHeaderRow(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable, boolean inActionBar)
	throws RendererException {
		HTMLTableRowElement row = null;
		HTMLTableCellElement th = null;
		HTMLAnchorElement anchor = null;
		HTMLImageElement image = null;

		HTMLTableRowElement tr = null;
		HTMLTableCellElement td = null;
		HTMLDivElement div = null;
		HTMLTableElement table = null;

		ITableColumnModel cm = wtable.getColumnModel();
		int selectedColumn = wtable.getSelectedColumn();

		row = doc.createTRElement();
		// Iterates by column index, so c is the column number used in toggleSort(c) and in the
		// selected-column comparison even when earlier columns are hidden.
		for (int c = 0; c < wtable.getColumnCount(); c++) {
			// Get the current WTableColumn.
			WTableColumn tc = cm.getColumn(c);
			if (tc.isDisplayable()) {
				th = doc.createTHElement();
				table = doc.createTABLEElement();
				tr = doc.createTRElement();
				td = doc.createTDElement();
				table.setBorder("0");
				table.setWidth("100%");
				table.setCellPadding("0");
				table.setCellSpacing("0");
				table.setAttribute("style", "table-layout:auto;");
				td.setTitle(wtable.getColumnName(c));
				// The column name is padded with a non-breaking space on each side and also set as
				// the cell title.
				td.appendChild(doc.createMarkupTextNode("&nbsp;" + wtable.getColumnName(c) + "&nbsp;"));
				td.setNoWrap(true);
				
				th.appendChild(table);
				table.appendChild(tr);
				tr.appendChild(td);
				th.setNoWrap(true);
				th.setId(tc.getID());
				// A width attribute is set only for a positive preferred width; zero or negative
				// leaves the th without one.
				if (tc.getPreferredWidth() > 0) {
					th.setWidth(String.valueOf(tc.getPreferredWidth()));
				}

				if (inActionBar) {
					renderCssStyles(rc, wtable, th, "tbl14");
				} else {
					// The selected column gets tcm2 only while the filter row is visible;
					// otherwise every column, selected or not, gets tcm1.
					renderCssStyles(rc, tc, th, (c == selectedColumn && wtable.isFilterRowVisible()) ? "tcm2" : "tcm1");
				}

				// Feature 1 enables sorting.
				if ((wtable.isFeatureEnabled(WTable.FEATURE_SORT) &&
						(c != wtable.getSelectedColumn() || !wtable.isFilterRowVisible())) && tc.isSortable()) {
					// A sorted column picks an ascending or descending image whose key ends with
					// its sort position; an unsorted sortable column gets the not-sorted image.
					if (wtable.isColumnSorted(c)) {
						int pos = wtable.getSortedColumnIndex(c);
						int size = wtable.getSortedColumnCount();
						// The position is raised by one only when several columns are sorted: an
						// index of 1 with 3 sorted columns gives the suffix 2. With a single
						// sorted column, or an index of -1, the suffix is the returned value
						// unchanged.
						if (pos > -1 && size > 1) {
							pos++;

						}
						if (tc.isSortedAscending()) {
							image = createImageTag(rc, doc, wtable,
									"IMG_TABLE_SORT_ASCENDING_" + pos,
									"ALT_TAG_IMAGE_SORT_ASCENDING", "absmiddle", false);
							anchor = createAnchorTag(rc, doc, wtable,
									"toggleSort(" + c + ")", "WTableSortAscending");
						} else {
							image = createImageTag(rc, doc, wtable,
									"IMG_TABLE_SORT_DESCENDING_" + pos,
									"ALT_TAG_IMAGE_SORT_DESCENDING", "absmiddle", false);
							anchor = createAnchorTag(rc, doc, wtable,
									"toggleSort(" + c + ")", "WTableSortDescending");
						}
					} else {
						image = createImageTag(rc, doc, wtable,
								"IMG_TABLE_NOT_SORTED",
								"ALT_TAG_IMAGE_NOT_SORTED", "absmiddle", false);
						anchor = createAnchorTag(rc, doc, wtable,
								"toggleSort(" + c + ")", "WTableSortNone");
					}

					// The name cell is already in the row; appending it again keeps it as the last
					// child so the sort cell created next follows it.
					tr.appendChild(td);
					td = doc.createTDElement();
					// The sort cell takes its width from the chosen image.
					td.setWidth(image.getWidth());
					anchor.appendChild(image);
					
					td.appendChild(anchor);
				}

				// Appends the sort cell, or, when no sort link was built, re-appends the name
				// cell, which leaves the row unchanged.
				tr.appendChild(td);
				row.appendChild(th);
			} /* end if (tc.isDisplayable()) */ 
		} /* end for */

		return row;
	}


    /**
     * Builds the data tbody. It renders the model rows from the first visible row up to, but not
     * including, the last visible row, then pads with filler rows up to the minimum row count.
     * Finally it stores paging and element-id attributes on the tbody.
     */
    protected Node createTableDataRows(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {

        HTMLTableSectionElement tb = null;
        HTMLTableRowElement tr = null;
        HTMLTableCellElement td = null;
        HTMLInputElement input = null;
        HTMLAnchorElement anchor = null;
        HTMLImageElement image = null;
		HTMLDivElement div = null;
		HTMLTableElement table = null;

        ITableColumnModel cm = wtable.getColumnModel();
        int lastModelSelection = wtable.getLastSelectedModelRow();
        // View index of the most recently selected model row, or -1 when nothing is selected; used
        // to place the "selectedRow" anchor and the inline action bar.
        int lastViewSelection = lastModelSelection != -1 ? wtable.getViewRowIndex(lastModelSelection) : -1;
        wtable.getCurrentPage();
        int pageStartIndex = wtable.getFirstVisibleRow();
        int pageEndIndex = wtable.getLastVisibleRow();
        wtable.getRowsPerViewport();

        tb = doc.createTBODYElement();
        tb.setId(makeUnique(rc, "DB", wtable));

        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Render real rows from the table's data model.
        //
        // The loop runs from pageStartIndex up to (but not including) pageEndIndex.
        //
        for (int r = pageStartIndex; r < pageEndIndex; r++) {
            // Each tr is appended to the tbody only after all its cells are built, so an action
            // bar row appended during the cell loop lands above this row.
            tr = doc.createTRElement();

            for (int c = 0; c < wtable.getColumnCount(); c++) {
                WTableColumn tc = cm.getColumn(c);
                if (tc.isDisplayable()) {
                    // The renderer is looked up for every displayable column but is only used for
                    // non-selection columns.
                    ICellRenderer renderer = wtable.getCellRenderer(rc.getRendererInfo(), r, c);
                    AWCell cell = wtable.getCell(r, c);
                    CellInfo info = wtable.getCellInfo(r, c);

                    td = doc.createTDElement();

					div = doc.createDIVElement();

					// A model index of Integer.MAX_VALUE marks the row selection column.
					if (tc.getModelIndex() == Integer.MAX_VALUE) {
                        // Puts the "selectedRow" jump anchor two rows above the last selection:
                        // with the last selection at view row 15, the anchor goes into row 13.
                        if (lastViewSelection - r == 2) {
                            anchor = doc.createAElement();
                            anchor.setName(makeUnique(rc, "selectedRow", wtable));
                            td.appendChild(anchor);
						} else if (wtable.isActionbarVisible() && wtable.getSelectedRowCount() > 0 &&
								   ((r - pageStartIndex  > 1) && r == lastViewSelection)) {
							// With the action bar visible and at least one row selected, the
							// action bar row is inserted just before the last selected row. This
							// happens only when that row is more than one row past the page start:
							// page start 10 and selection 11 gives no inline bar, selection 15
							// does.
							tb.appendChild(createTableActionBar(rc, doc, wtable));
						}
					}

                    // Links the cell to its column header th, whose id is the column's ID.
                    td.setHeaders(tc.getID());
					td.appendChild(div);

                    if (tc.getModelIndex() == Integer.MAX_VALUE) {
                        // For the selection column the cell info value is a Boolean selection
                        // flag; the cast fails if it holds anything else.
                        boolean selected = ((Boolean)info.getValue()).booleanValue();
                        // Selection mode 0 is single selection.
                        boolean radio = (wtable.getModel().getSelectionMode() == 0);
                        //////////////////////////////////////////////////
                        // Build the row select anchor.
                        //////////////////////////////////////////////////
						if (wtable.isFeatureEnabled(WTable.FEATURE_SELECT_LINKS)) {
							if (radio) {
								if (selected) {
									image = createImageTag(rc, doc, wtable, "IMG_TABLE_RADIO_ON", "ALT_TAG_IMAGE_RADIO_ON", "absmiddle", false);
								} else {
									image = createImageTag(rc, doc, wtable, "IMG_TABLE_RADIO_OFF","ALT_TAG_IMAGE_RADIO_OFF", "absmiddle", false);
								}
							} else {
								if (selected) {
									image = createImageTag(rc, doc, wtable, "IMG_TABLE_SELECT_ON", "ALT_TAG_IMAGE_SELECT_ON", "absmiddle", false);
								} else {
									image = createImageTag(rc, doc, wtable, "IMG_TABLE_SELECT_OFF","ALT_TAG_IMAGE_SELECT_OFF", "absmiddle", false);
								}
							}
	
							// The link target is "tableTop" for the first two rows of the page, or
							// when this row is the only selected one. Otherwise it is
							// "selectedRow", the anchor placed two rows above the last selection.
							anchor = createAnchorTag(rc, doc, wtable,
									"select(" + r + ")", 
									(radio) ? "WTableSingleSelection" : "WTableMultiSelect",
									makeUnique(rc, ((r - pageStartIndex) < 2 || (wtable.isRowSelected(r) && wtable.getSelectedRowCount() == 1)) ? "tableTop" : "selectedRow", wtable));
							
							anchor.appendChild(image);
							div.appendChild(anchor);

							// Selection cells, link or input, both get horizontal alignment 1
							// before the nowrap and cell styles are read below.
							cell.setHorizontalAlignment(1);
						} else {
							// Without the select-links feature, a radio or checkbox input is used
							// instead. Its value is the row index r, and all inputs of the table
							// share one unique name.
							input = doc.createINPUTElement((radio ? "Radio" : "CheckBox"));
							input.setChecked(selected);
	
							input.setName(makeUnique(rc, "client-select", wtable));
							input.setValue("" + r);
							input.setAttribute("onClick", radio ? "return doRTgl(this);" : "return doTgl(this);");
							input.setAttribute("onFocus", getFDAOnFocus(rc, wtable, (radio ? "WTableSingleSelection" : "WTableMultiSelect")));
							input.setAttribute("onBlur", getFDAOnBlur(rc, wtable));
							div.appendChild(input);
							cell.setHorizontalAlignment(1);
						}
                    } else {
                        // Other columns delegate to the cell renderer; its content goes into the
                        // cell's div and its head elements are merged into this document's head
                        // fragment.
                        IOutput o = renderer.renderCell(rc, cell, info);
                        ((IHTMLDocumentFragmentOutput)o).appendContentFragment(div);
						((IHTMLDocumentFragmentOutput)o).appendHeadFragment(doc.getHeadFragment());
                    }

                    // Nowrap comes from the cell after any alignment change above; row and cell
                    // classes are then applied to the td and the div respectively.
                    td.setNoWrap(cell.getNoWrap());

                    // The renderTableRowCssStyles() method adds any special row styles.
                    renderTableRowCssStyles(rc, doc, wtable, td, info.getSelected());
                    // The renderCssStyles() method for the WTableCell renderer adds any special cell styles.
                    renderCssStyles(rc, cell, div, "cel1");
                    
                    tr.appendChild(td);
                } /* end if (tc.isDisplayable()) */ 
            } /* end for */
            
            tb.appendChild(tr);
        } /* end for */
        // End of the real rows rendered portion.
        /////////////////////////////////////////////////////////////////////////////////////////////////////////

        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Render row fillers for the empty cells.
        //
        // Render filler rows after the model rows until the minimum number of displayed rows is reached.
        //
        for (int r = pageEndIndex - pageStartIndex; r < wtable.getMinimumRowsDisplayed(); r++) {
            // Filler rows start counting at the number of rows already rendered: with 3 visible
            // rows and a minimum of 10, rows 3 to 9 add 7 fillers. When the visible rows already
            // meet the minimum, none are added.
            tr = doc.createTRElement();
            for (int c = 0; c < wtable.getColumnCount(); c++) {
                WTableColumn tc = cm.getColumn(c);
                if (tc.isDisplayable()) {
                    td = doc.createTDElement();
                    td.appendChild(doc.createMarkupTextNode("&nbsp;"));
                    // Use CSS class tbl2 (if feature 8 is enabled) or tbl3 (if feature 8 is not enabled)
                    renderCssStyles(rc, wtable, td, (wtable.isFeatureEnabled(WTable.FEATURE_SHADING)) ? "tbl2" : "tbl3");
                    tr.appendChild(td);
				} /* end if (tc.isDisplayable()) */ 
            } /* end for */

            tb.appendChild(tr);
        } /* end for */
        
        // End of filler rows portion.
        /////////////////////////////////////////////////////////////////////////////////////////////////////////

		table = doc.createTABLEElement();
		div = doc.createDIVElement();
		// The tbody carries rows per viewport, the unique ids built from "DD" and "AB", and DR,
		// the number of rows rendered from the model, filler rows not counted.
		tb.setAttribute("RPV", String.valueOf(wtable.getRowsPerViewport()));
		tb.setAttribute("SPID", makeUnique(rc, "DD", wtable));
		tb.setAttribute("ABID", makeUnique(rc, "AB", wtable));
		tb.setAttribute("DR", String.valueOf(wtable.getLastVisibleRow() - wtable.getFirstVisibleRow()));
		
        return tb;
    }


/**
 * Chooses the td class from two flags: shading gives tbl2/tbls2, no shading gives tbl3/tbls3, and
 * selected picks the tbls variant. With style info present, both rules are emitted under
 * table-unique class names. With only a skin, the plain class name is used. With neither, no class
 * is set.
 */
protected void renderTableRowCssStyles(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable, HTMLElement td, boolean selected)
	throws RendererException {

	AStyleInfo si = getStyleInfo(rc, wtable);

	// Both the normal and the selected class are computed so the style element below defines both
	// rules regardless of which one this cell uses.
	String did = wtable.isFeatureEnabled(WTable.FEATURE_SHADING) ? "tbl2" : "tbl3";
	String sdid = wtable.isFeatureEnabled(WTable.FEATURE_SHADING) ? "tbls2" : "tbls3";

	String className = (selected ? sdid : did);

	if (si != null) {
		HTMLStyleElement style = doc.createSTYLEElement();
		style.setType("text/css");
		style.appendChild(doc.createTextNode("." + wtable.makeUnique(did) + " {" + si.getCssString(rc, did) + "}"));
		style.appendChild(doc.createTextNode("." + wtable.makeUnique(sdid) + " {" + si.getCssString(rc, sdid) + "}"));
		doc.appendToHeadFragment(style);
		// This runs for every data cell; the reusable key is the same for each call on a given
		// table.
		doc.makeElementReusable(style, wtable.makeUnique("wclTableCustomStyle"));

			td.setClassName(wtable.makeUnique(className));
	} else if (rc.getSkin() != null) {
		td.setClassName(className);
	}

}

	/**
	 * True only when the table is not collapsed, shows at least one row, and the filler span does
	 * not exceed the column count.
	 */
	protected boolean rowsDisplayable(WTable wtable) {
		boolean displayable = (!wtable.isCollapsed() &&
					wtable.getLastVisibleRow() - wtable.getFirstVisibleRow() > 0 &&
						getFillerColsSpan(wtable) <= wtable.getColumnCount());

		return displayable;
	}

	protected int getFillerColsSpan(WTable wtable) {
		// Starts at column count plus one and subtracts one per displayable column. With 5 columns
		// and 3 displayable the span is 3; with none displayable it is 6, which exceeds 5 and
		// makes rowsDisplayable false.
		int colspan = wtable.getColumnCount()+1;
		Enumeration e = wtable.getColumnModel().getColumns();
		while(e.hasMoreElements())
			if (((WTableColumn)e.nextElement()).isDisplayable())
				colspan--;
		return colspan;
	}


}
