/*
 * Renders a status table cell as a centered HTML block holding a 16 by 16 error icon when its
 * ExceptionTableCellBean is not acceptable. In every other case it holds a non-breaking space. The
 * markup is built as a document fragment from the rendering context and returned as that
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
 * StatusNodeExceptionCellRenderer renders the contents of a 
 * StatusTable that uses the cell styling to display exceptions
 */
public class StatusNodeExceptionCellRenderer implements ICellRenderer {
    
    // -----------------------------------------------------------------------------
    // Autonomics
    
    private static final String   TRACEMASK_T              = "XBUISERT";
    private static final String   TRACEMASK_F              = "XBUISERF";
    private static final String   TRACEMASK_D              = "XBUISERD";

    // -----------------------------------------------------------------------------
    // Overrides
    // -----------------------------------------------------------------------------
    
    // From ICellRenderer
    
    public IOutput renderCell(RenderingContext rc, AWCell aCell, CellInfo info) throws RendererException {
        Trace.trace(TRACEMASK_D,"-> SystemStatusExceptionCellRenderer.renderCell()");
        DefaultCell cell = (DefaultCell)aCell;
        // The cell value is expected to be an ExceptionTableCellBean or null; a value of any other
        // type throws ClassCastException.
        ExceptionTableCellBean cellBean = (ExceptionTableCellBean)info.getValue();

        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        
        HTMLDivElement div = doc.createDIVElement();
        HTMLElement span = doc.createSPANElement();
        HTMLImageElement image = doc.createIMGElement();
        
        // The test is inverted compared with the attentions renderer: the icon appears only when
        // the bean is not acceptable. A null value shows the blank instead.
        if ((cellBean != null) && !cellBean.isAcceptable()){
            // The error icon's URL is resolved against the rendering context before it is set as
            // the image source.
            image.setSrc(new UrlResource(GraphicsConstants.getErrorImageIcon()).getURL(rc));  //$NON-NLS-2$
            image.setAlt("An Exception exists");  //$NON-NLS-2$
            image.setWidth("16");
            image.setHeight("16");
            
            span.appendChild(image);
        }else{
            // A non-breaking space keeps the span non-empty for acceptable or missing values.
            span.appendChild(doc.createMarkupTextNode("&nbsp;"));
        }
        // The cell is centered in both branches, so blank and icon cells line up the same way.
        cell.setHorizontalAlignment("center");  //$NON-NLS-2$
        div.appendChild(span);
        doc.appendToContentFragment(div);
        return doc.createOutput(rc);
        
    }
}
