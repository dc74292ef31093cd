package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.renderers.cell.html.HTMLDefaultCellRenderer;
import com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo;

/**
 * Renders a StatusTableCellBean as hyperlink text; cells of any other kind go to the default HTML
 * rendering.
 */
public class StatusNodeStatusCellRenderer 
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
        if(cell instanceof DefaultHyperlinkCell)
          {
            DefaultHyperlinkCell defaultHyperlinkCell = (DefaultHyperlinkCell)cell;
            
            // prepareCell changes this same cell object and returns it, so the output reflects
            // this row's bean.
            defaultHyperlinkCell = prepareCell(rc, defaultHyperlinkCell, info);
            
            return defaultHyperlinkCell.getOutput(rc);
          }
        else
          {
            // This is probably a cell containing html.
            // Let our parent handle it.
            return super.renderCell(rc, cell, info);
          }
      }
    
    public DefaultHyperlinkCell prepareCell(RenderingContext rc, DefaultHyperlinkCell cell, CellInfo cellInfo)
      {
        // We need to make the necessary adjustments to the cell from the cellInfo object.
        StatusTableCellBean cellBean = (StatusTableCellBean)cellInfo.getValue();
        // Without a bean the cell is cleared to empty text, a disabled link and no style.
        if(cellBean == null)
          {
            cell.setText("");
            cell.getHyperlink().setStyleInfo(null);
            cell.getHyperlink().setEnabled(false);
            cell.setStyleInfo((AStyleInfo)null);
            return cell;
          }
        
        // Now we need to get the style information for the hyperlink, or specify it if it is not present.
        // Start by removing the style information for the hyperlink.  This will prevent style from the old cell from
        // trickling into the new one.
        cell.getHyperlink().setStyleInfo(null);
        // The hyperlink's style was cleared just above, so this lookup starts from the skin rather
        // than from the previous row's settings.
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
        // A null URL shows the status as plain black text with a disabled link.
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
        
        // Set in both branches, so every status cell uses the smaller font.
        hyperlinkStyle.setStyleValue("lnk1",  "font-size", "smaller");
        
        // Finally, put the style info back in the cell.
        cell.setStyleInfo(hyperlinkStyle);
        
        return cell;
      }
  }
