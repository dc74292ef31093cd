/*
 * Renders a table cell as the string form of its value, in a smaller font. The cell is prepared
 * first and then asked for its own output.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.renderers.cell.html.HTMLDefaultCellRenderer;
import com.ibm.psw.wcl.skins.base.BaseCellStyleInfo;

/**
 * Renders the table cell.
 */
public class DefaultTableCellRenderer extends HTMLDefaultCellRenderer {

    private static final String   TRACEMASK_T              = "XBUIDTRT";
    private static final String   TRACEMASK_F              = "XBUIDTRF";
    private static final String   TRACEMASK_D              = "XBUIDTRD";

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException  {
        // The cast means this renderer only accepts DefaultCell instances; any other cell type
        // throws ClassCastException.
        cell = prepareCell(rc, (DefaultCell) cell, info);
        return cell.getOutput(rc);
    }
    
    public DefaultCell prepareCell(RenderingContext rc, DefaultCell cell, CellInfo cellInfo)
    {
        Trace.trace(TRACEMASK_D, "-> DefaultTableCellRenderer.prepareCell()");
        Object val = cellInfo.getValue();
        // When the value is null, the cell is returned unchanged, with no text or style set.
        if  (val != null) {
            AStyleInfo  style = cell.getStyleInfo(rc.getSkin());
            // If the skin gives no style for this cell, a new BaseCellStyleInfo is created and
            // attached so the font size can still be set.
            if (style == null) {
                style = new BaseCellStyleInfo();
                cell.setStyleInfo(style);
            }
            style.setStyleValue("cel1", "font-size", "smaller");
            cell.setStyleInfo(style);            
            // For the cell beans in this package, toString yields "!!" or an empty string.
            cell.setText(val.toString());
        }
        return cell;
    }
}
