// Stand-in for the web component library's HTMLDefaultCellRenderer: shows a cell value as the cell's text.
package com.ibm.psw.wcl.renderers.cell.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLComponentRenderer;

public class HTMLDefaultCellRenderer extends HTMLComponentRenderer implements ICellRenderer {

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        Object value = info == null ? null : info.getValue();
        String text = value == null ? "" : value.toString();
        if (cell instanceof DefaultCell) {
            ((DefaultCell) cell).setText(text);
        } else if (cell instanceof DefaultHyperlinkCell) {
            ((DefaultHyperlinkCell) cell).setText(text);
        }
        return cell.getOutput(rc);
    }
}
