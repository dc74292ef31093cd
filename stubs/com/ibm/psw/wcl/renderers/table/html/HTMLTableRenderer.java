// Stand-in for the web component library's HTMLTableRenderer: tables with header, rows, selection, sorting, paging.
package com.ibm.psw.wcl.renderers.table.html;

import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.table.WTableColumn;
import com.ibm.psw.wcl.components.table.WTableComponent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTableSectionElement;

/**
 * Links of the table ("select(r)", "toggleSort(c)", "page(n)") are triggers of the table; inside a
 * form they post the form with the table's name in "wh" so typed values are kept.
 */
public class HTMLTableRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (renderObject instanceof WTable) {
            WTable wtable = (WTable) renderObject;
            if (!wtable.isVisible()) {
                return doc.createOutput(rc);
            }
            renderClientScript(doc);
            HTMLAnchorElement top = doc.createAElement();
            top.setName(makeUnique(rc, "tableTop", wtable));
            doc.appendToContentFragment(top);
            HTMLTableElement table = doc.createTABLEElement();
            table.setBorder("1");
            table.setCellPadding("2");
            table.setCellSpacing("0");
            table.setWidth("100%");
            if (wtable.getDescription() != null) {
                table.setSummary(wtable.getDescription());
            }
            renderDirection(rc, wtable, table);
            renderCssStyles(rc, wtable, table, "tbl1");
            IOutput bar = wtable.getTableComponent("action").getOutput(rc);
            ((IHTMLDocumentFragmentOutput) bar).appendContentFragment(table);
            if (wtable.isHeaderVisible()) {
                table.appendChild(createTableHeaderRow(rc, doc, wtable));
            }
            if (rowsDisplayable(wtable)) {
                table.appendChild(createTableDataRows(rc, doc, wtable));
            }
            doc.appendToContentFragment(table);
            if (wtable.isFooterVisible()) {
                doc.appendToContentFragment(createTableFooter(rc, doc, wtable));
            }
        } else if (renderObject instanceof WTableComponent) {
            WTableComponent part = (WTableComponent) renderObject;
            if (part.getType() == WTableComponent.TOOLBAR) {
                doc.appendToContentFragment(createTableToolBar(rc, doc, part.getTable()));
            } else if (part.getType() == WTableComponent.LIST) {
                doc.appendToContentFragment(createTableList(rc, doc, part.getTable()));
            }
        } else {
            throw new RendererException("Render object is not a WTable or a WTableComponent.");
        }
        return doc.createOutput(rc);
    }

    protected Node createTableHeaderRow(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {
        HTMLTableSectionElement tb = doc.createTBODYElement();
        tb.appendChild(createTableColumnHeaderRow(rc, doc, wtable, false));
        return tb;
    }

    protected Node createTableColumnHeaderRow(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable,
        boolean inActionBar) throws RendererException {
        HTMLTableRowElement row = doc.createTRElement();
        ITableColumnModel cm = wtable.getColumnModel();
        for (int c = 0; c < wtable.getColumnCount(); c++) {
            WTableColumn tc = cm.getColumn(c);
            if (!tc.isDisplayable()) {
                continue;
            }
            HTMLTableCellElement th = doc.createTHElement();
            th.setId(tc.getID());
            th.setNoWrap(true);
            if (tc.getPreferredWidth() > 0) {
                th.setWidth(String.valueOf(tc.getPreferredWidth()));
            }
            th.appendChild(doc.createMarkupTextNode("&nbsp;" + wtable.getColumnName(c) + "&nbsp;"));
            if (wtable.isFeatureEnabled(WTable.FEATURE_SORT) && tc.isSortable()) {
                String key = !wtable.isColumnSorted(c) ? "IMG_TABLE_NOT_SORTED"
                    : tc.isSortedAscending() ? "IMG_TABLE_SORT_ASCENDING_0" : "IMG_TABLE_SORT_DESCENDING_0";
                String alt = !wtable.isColumnSorted(c) ? "ALT_TAG_IMAGE_NOT_SORTED"
                    : tc.isSortedAscending() ? "ALT_TAG_IMAGE_SORT_ASCENDING" : "ALT_TAG_IMAGE_SORT_DESCENDING";
                HTMLAnchorElement anchor = createAnchorTag(rc, doc, wtable, "toggleSort(" + c + ")", "WTableSort");
                anchor.appendChild(createImageTag(rc, doc, wtable, key, alt, "absmiddle", false));
                th.appendChild(anchor);
            }
            renderCssStyles(rc, tc, th, inActionBar ? "tbl14" : "tcm1");
            row.appendChild(th);
        }
        return row;
    }

    protected Node createTableDataRows(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {
        HTMLTableSectionElement tb = doc.createTBODYElement();
        ITableColumnModel cm = wtable.getColumnModel();
        boolean radio = wtable.getModel().getSelectionMode() == 0;
        for (int r = wtable.getFirstVisibleRow(); r < wtable.getLastVisibleRow(); r++) {
            HTMLTableRowElement tr = doc.createTRElement();
            for (int c = 0; c < wtable.getColumnCount(); c++) {
                WTableColumn tc = cm.getColumn(c);
                if (!tc.isDisplayable()) {
                    continue;
                }
                CellInfo info = wtable.getCellInfo(r, c);
                HTMLTableCellElement td = doc.createTDElement();
                td.setHeaders(tc.getID());
                HTMLDivElement div = doc.createDIVElement();
                td.appendChild(div);
                if (tc.getModelIndex() == Integer.MAX_VALUE) {
                    boolean selected = ((Boolean) info.getValue()).booleanValue();
                    if (wtable.isFeatureEnabled(WTable.FEATURE_SELECT_LINKS)) {
                        String key = radio ? (selected ? "IMG_TABLE_RADIO_ON" : "IMG_TABLE_RADIO_OFF")
                            : (selected ? "IMG_TABLE_SELECT_ON" : "IMG_TABLE_SELECT_OFF");
                        HTMLAnchorElement anchor = createAnchorTag(rc, doc, wtable, "select(" + r + ")",
                            radio ? "WTableSingleSelection" : "WTableMultiSelect", makeUnique(rc, "tableTop", wtable));
                        anchor.appendChild(createImageTag(rc, doc, wtable, key, key.replace("IMG_", "ALT_TAG_IMAGE_"),
                            "absmiddle", false));
                        div.appendChild(anchor);
                    } else {
                        if (r == wtable.getFirstVisibleRow()) {
                            HTMLInputElement marker = doc.createINPUTElement("hidden");
                            marker.setName(makeUnique(rc, WTable.CLIENT_SELECT, wtable));
                            marker.setValue("");
                            div.appendChild(marker);
                        }
                        HTMLInputElement input = doc.createINPUTElement(radio ? "radio" : "checkbox");
                        input.setChecked(selected);
                        input.setName(makeUnique(rc, WTable.CLIENT_SELECT, wtable));
                        input.setValue(String.valueOf(r));
                        input.setAttribute("onclick", radio ? "return doRTgl(this);" : "return doTgl(this);");
                        div.appendChild(input);
                    }
                    td.setAlign("center");
                } else {
                    AWCell cell = wtable.getCell(r, c);
                    ICellRenderer renderer = wtable.getCellRenderer(rc.getRendererInfo(), r, c);
                    IOutput o = renderer.renderCell(rc, cell, info);
                    ((IHTMLDocumentFragmentOutput) o).appendContentFragment(div);
                    ((IHTMLDocumentFragmentOutput) o).appendHeadFragment(doc.getHeadFragment());
                    td.setNoWrap(cell.getNoWrap());
                    renderCssStyles(rc, cell, div, "cel1");
                }
                renderTableRowCssStyles(rc, doc, wtable, td, info.getSelected());
                tr.appendChild(td);
            }
            tb.appendChild(tr);
        }
        for (int r = wtable.getLastVisibleRow() - wtable.getFirstVisibleRow(); r < wtable.getMinimumRowsDisplayed(); r++) {
            HTMLTableRowElement tr = doc.createTRElement();
            for (int c = 0; c < wtable.getColumnCount(); c++) {
                if (cm.getColumn(c).isDisplayable()) {
                    HTMLTableCellElement td = doc.createTDElement();
                    td.appendChild(doc.createMarkupTextNode("&nbsp;"));
                    renderCssStyles(rc, wtable, td, wtable.isFeatureEnabled(WTable.FEATURE_SHADING) ? "tbl2" : "tbl3");
                    tr.appendChild(td);
                }
            }
            tb.appendChild(tr);
        }
        return tb;
    }

    protected void renderTableRowCssStyles(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable,
        HTMLElement td, boolean selected) throws RendererException {
        boolean shaded = wtable.isFeatureEnabled(WTable.FEATURE_SHADING);
        renderCssStyles(rc, wtable, td, selected ? (shaded ? "tbls2" : "tbls3") : (shaded ? "tbl2" : "tbl3"));
    }

    protected boolean rowsDisplayable(WTable wtable) {
        return !wtable.isCollapsed() && wtable.getLastVisibleRow() - wtable.getFirstVisibleRow() > 0
            && getFillerColsSpan(wtable) <= wtable.getColumnCount();
    }

    protected int getFillerColsSpan(WTable wtable) {
        int colspan = wtable.getColumnCount() + 1;
        Enumeration e = wtable.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            if (((WTableColumn) e.nextElement()).isDisplayable()) {
                colspan--;
            }
        }
        return colspan;
    }

    /** Page position, links to the other pages, and the row and selection counts. */
    protected Node createTableFooter(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {
        HTMLDivElement div = doc.createDIVElement();
        renderCssStyles(rc, wtable, div, "tbl5");
        int page = wtable.getCurrentPage(), pages = wtable.getPageCount();
        if (page > 0) {
            HTMLAnchorElement prev = createAnchorTag(rc, doc, wtable, "page(" + (page - 1) + ")", "WTablePrevious");
            prev.appendChild(doc.createTextNode("<<"));
            div.appendChild(prev);
            div.appendChild(doc.createTextNode(" "));
        }
        div.appendChild(doc.createTextNode(text(rc, wtable, "PAGE") + " " + (page + 1) + " / " + pages));
        if (page < pages - 1) {
            div.appendChild(doc.createTextNode(" "));
            HTMLAnchorElement next = createAnchorTag(rc, doc, wtable, "page(" + (page + 1) + ")", "WTableNext");
            next.appendChild(doc.createTextNode(">>"));
            div.appendChild(next);
        }
        div.appendChild(doc.createTextNode("  " + text(rc, wtable, "TOTAL") + " " + wtable.getRowCount() + "  "
            + text(rc, wtable, "SELECTED") + " " + wtable.getSelectedRowCount()));
        return div;
    }

    /** A row across the table holding its toolbars. */
    protected Node createTableActionBar(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {
        HTMLTableRowElement tr = doc.createTRElement();
        HTMLTableCellElement td = doc.createTDElement();
        td.setColSpan(Math.max(1, wtable.getColumnCount()));
        appendOutput(wtable.getToolbarLayout().getOutput(rc), td, doc);
        renderCssStyles(rc, wtable, td, "tbl14");
        tr.appendChild(td);
        return tr;
    }

    /** The toolbars of the table, as a body of rows to place in the table. */
    protected Node createTableToolBar(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {
        HTMLTableSectionElement tb = doc.createTBODYElement();
        if (wtable.getToolbarLayout().hasToolbars()) {
            tb.appendChild(createTableActionBar(rc, doc, wtable));
        }
        return tb;
    }

    protected Node createTableList(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable)
        throws RendererException {
        return doc.createDIVElement();
    }

    protected HTMLAnchorElement createAnchorTag(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable,
        String action, String fdaId) throws RendererException {
        return createAnchorTag(rc, doc, wtable, action, fdaId, null);
    }

    /** A link running the action on the table, returning to the named anchor of the page. */
    protected HTMLAnchorElement createAnchorTag(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable,
        String action, String fdaId, String anchorName) throws RendererException {
        HTMLAnchorElement anchor = doc.createAElement();
        Properties p = new Properties();
        p.setProperty("wa", action);
        anchor.setHref(rc.getTriggerFactory().createTriggerURL(wtable, p) + (anchorName == null ? "" : "#" + anchorName));
        WForm form = WComponent.findWForm(wtable);
        if (form != null) {
            anchor.setAttribute("onclick", submitScript(rc, form, wtable, action));
        }
        if (fdaId != null) {
            anchor.setAttribute("onfocus", getFDAOnFocus(rc, wtable, fdaId));
            anchor.setAttribute("onblur", getFDAOnBlur(rc, wtable));
        }
        return anchor;
    }

    protected HTMLImageElement createImageTag(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTable wtable,
        String imageKey, String altKey, String align, boolean border) throws RendererException {
        HTMLImageElement img = doc.createIMGElement();
        img.setSrc(getImageValue(rc, wtable, imageKey));
        String w = getImageWidth(rc, wtable, imageKey), h = getImageHeight(rc, wtable, imageKey);
        if (w != null) {
            img.setWidth(w);
        }
        if (h != null) {
            img.setHeight(h);
        }
        img.setAlt(text(rc, wtable, altKey));
        img.setTitle(img.getAlt());
        img.setBorder(border ? "1" : "0");
        if (align != null) {
            img.setAlign(align);
        }
        return img;
    }

    protected ResourceBundle getResourceBundle(RenderingContext rc, WTable wtable) {
        return ResourceBundle.getBundle("com.ibm.psw.wcl.nls.WclInternalResources", rc.getLocale());
    }

    private String text(RenderingContext rc, WTable wtable, String key) {
        try {
            return getResourceBundle(rc, wtable).getString(key);
        } catch (MissingResourceException e) {
            return getImageAltText(rc, key);
        }
    }

    protected String makeUnique(RenderingContext rc, String name, WTable wtable) {
        return wtable.makeUnique(name);
    }
}
