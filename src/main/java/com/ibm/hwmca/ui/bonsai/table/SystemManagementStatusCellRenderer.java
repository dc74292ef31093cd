package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.renderers.cell.html.HTMLDefaultCellRenderer;
import com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo;

/**
 * Renders a StatusTableCellBean as hyperlink text with a status icon: error, warning or
 * transparent.
 */
public class SystemManagementStatusCellRenderer 
  extends HTMLDefaultCellRenderer
  {
//  ====================================================================================================
//  CONSTANTS
//  ====================================================================================================
    private static final  String  TRACEMASK_T = "XBUISSRT";
    private static final  String  TRACEMASK_F = "XBUISSRF";
    private static final  String  TRACEMASK_D = "XBUISSRD";
    
//  ====================================================================================================
//  PUBLIC METHODS
//  ====================================================================================================
    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException
      {
        if(cell instanceof ImageWithHyperlinkCell)
          {
            ImageWithHyperlinkCell imageHyperlinkCell = (ImageWithHyperlinkCell)cell;
            
            // prepareCell changes this cell in place and returns it.
            imageHyperlinkCell = prepareCell(rc, imageHyperlinkCell, info);
            
            return imageHyperlinkCell.getOutput(rc);
          }
        else
          {
            // This is probably a cell containing html.
            // Let our parent handle it.
            return super.renderCell(rc, cell, info);
          }
      }
    
    public ImageWithHyperlinkCell prepareCell(RenderingContext rc, ImageWithHyperlinkCell cell, CellInfo cellInfo)
      {
        // We need to make the necessary adjustments to the cell from the cellInfo object.
        StatusTableCellBean cellBean = (StatusTableCellBean)cellInfo.getValue();
        // Without a bean the cell is cleared to empty text, a disabled link, no style and the
        // transparent icon.
        if(cellBean == null)
          {
            cell.setText("");
            cell.getHyperlink().setStyleInfo(null);
            cell.getHyperlink().setEnabled(false);
            cell.getImage().setURL(GraphicsConstants.getTransparentIcon());
            cell.setStyleInfo((AStyleInfo)null);
            return cell;
          }
        
        // Now we need to get the style information for the hyperlink, or specify it if it is not present.
        // Start by removing the style information for the hyperlink.  This will prevent style from the old cell from
        // trickling into the new one.
        cell.getHyperlink().setStyleInfo(null);
        // Starts from the skin's style, because the hyperlink's own style was cleared just above.
        AStyleInfo hyperlinkStyle = cell.getHyperlink().getStyleInfo(rc.getSkin());
        if(hyperlinkStyle == null)
          {
            hyperlinkStyle = new BaseHyperlinkStyleInfo();
            cell.getHyperlink().setStyleInfo(hyperlinkStyle);
          }
        
        // Ok, now we can go ahead and set the cell data.
        cell.setText(cellBean.getText());
        
        WHyperlink link = cell.getHyperlink();
        String statusUrl = cellBean.getUrl();
        // A null URL gives black text and a disabled link.
        if(statusUrl != null)
          {
            link.setURL(statusUrl);
            link.setEnabled(true);
          }
        else
          {
            // no link.
            hyperlinkStyle.setStyleValue("lnk1",  "color", "#000000");
            link.setEnabled(false);
          }
        
        // Now add the image indicator
        String url = null;
        // Not acceptable outranks attentions, so a row that is both shows the error icon. A row
        // with neither still gets the transparent icon.
        if(!cellBean.isAcceptable()) 
          {
            url = GraphicsConstants.getErrorImageIcon();
          }
        else if(cellBean.hasAttentions())
          {
            url = GraphicsConstants.getWarningImageIcon();
          }
        else
          {
            url = GraphicsConstants.getTransparentIcon();
          }
        
        // A null icon URL leaves the cell's current image in place.
        if(url != null)
          {
            WImage anImage = cell.getImage();
            anImage.setURL(url);
            cell.setImage(anImage);
          }
        
        hyperlinkStyle.setStyleValue("lnk1",  "font-size", "smaller");
        
        // Finally, put the style info back in the cell.
        cell.setStyleInfo(hyperlinkStyle);
        
        return cell;
      }
  }
