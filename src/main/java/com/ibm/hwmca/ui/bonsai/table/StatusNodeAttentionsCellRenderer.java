/*
 * Renders a status table cell as a centered HTML block that holds either a 16 by 16 warning icon
 * or a non-breaking space. The choice depends on the AttentionsTableCellBean value of the cell.
 * The markup is built as a document fragment from the rendering context and returned as that
 * fragment's output.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.resource.UrlResource;

import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;

/**
 * StatusNodeAttentionsCellRenderer renders the contents of a 
 * StatusTable that uses the cell styling to display attentions
 */
public class StatusNodeAttentionsCellRenderer implements ICellRenderer {
    
    // -----------------------------------------------------------------------------
    // Autonomics
    
    private static final String   TRACEMASK_T              = "XBUISART";
    private static final String   TRACEMASK_F              = "XBUISARF";
    private static final String   TRACEMASK_D              = "XBUISARD";

    // -----------------------------------------------------------------------------
    // Overrides
    // -----------------------------------------------------------------------------
    
    // From ICellRenderer
    
    public IOutput renderCell(RenderingContext rc, AWCell aCell, CellInfo info) throws RendererException {
        Trace.trace(TRACEMASK_D,"-> SystemStatusAttentionsCellRenderer.renderCell()");
        DefaultCell cell = (DefaultCell)aCell;
        // The cell value is expected to be an AttentionsTableCellBean or null; a value of any
        // other type throws ClassCastException.
        AttentionsTableCellBean cellBean = (AttentionsTableCellBean)info.getValue();

        
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        
        HTMLDivElement div = doc.createDIVElement();
        HTMLElement span = doc.createSPANElement();
        HTMLImageElement image = doc.createIMGElement();
        String altText = null;
        
        // The icon is shown only for a bean that reports attentions; a null value or a bean with
        // no attentions both fall to the blank branch.
        if ((cellBean != null) && cellBean.hasAttentions()){
            // The icon's URL is resolved against the rendering context, so the src fits the
            // current request.
            image.setSrc(new UrlResource(GraphicsConstants.getWarningImageIcon()).getURL(rc));  //$NON-NLS-2$
            image.setAlt("Attention(s) exist");  //$NON-NLS-2$
            image.setWidth("16");
            image.setHeight("16");
            
            span.appendChild(image);
        }else{
            // A non-breaking space keeps the span from being empty, so the cell still has content
            // when there is nothing to show.
            span.appendChild(doc.createMarkupTextNode("&nbsp;"));
        }
        // The alignment is set on the cell itself rather than on the generated markup, and it
        // applies to both branches.
        cell.setHorizontalAlignment("center");  //$NON-NLS-2$
        div.appendChild(span);
        doc.appendToContentFragment(div);
        return doc.createOutput(rc);
        
    }
}
