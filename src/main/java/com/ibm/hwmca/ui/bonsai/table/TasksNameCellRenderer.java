package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.table.WTable;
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
 * Renders a NameTableCellBean as an image plus hyperlink, without the busy or locked icons and
 * without a popup menu.
 */
public class TasksNameCellRenderer 
  extends HTMLDefaultCellRenderer
  {
//  ====================================================================================================
//  CONSTANTS
//  ====================================================================================================
    private static final  String  TRACEMASK_T = "XBUITNRT";
    private static final  String  TRACEMASK_F = "XBUITNRF";
    private static final  String  TRACEMASK_D = "XBUITNRD";
    
//  ====================================================================================================
//  PUBLIC METHODS
//  ====================================================================================================
    
    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException
      {
        if(cell instanceof ImageWithHyperlinkCell)
          {
            // prepareCell returns the rendered output, not the cell.
            return prepareCell(rc, (ImageWithHyperlinkCell)cell, info);
          }
        else
          {
            // This is probably a cell containing html.
            // Let our parent handle it.
            return super.renderCell(rc, cell, info);
          }
      }
    
    public IOutput prepareCell(RenderingContext rc, ImageWithHyperlinkCell cell, CellInfo cellInfo) throws RendererException
      {
        Trace.trace(TRACEMASK_D, "-> SystemTableCellRenderer.prepareCell()");
        
        NameTableCellBean cellBean = (NameTableCellBean)cellInfo.getValue();
        // Without a bean the cell is rendered as it stands.
        if(cellBean == null)
          {
            return cell.getOutput(rc);
          }
        
        // Now we need to get the style information for the hyperlink, or specify it if it is not present.
        // Start by removing the style information for the hyperlink.  This will prevent style from the old cell from
        // trickling into the new one.
        cell.getHyperlink().setStyleInfo(null);
        // The hyperlink's style was cleared just above, so this starts from the skin's style
        // instead of the previous row's.
        AStyleInfo hyperlinkStyle = cell.getHyperlink().getStyleInfo(rc.getSkin());
        if(hyperlinkStyle == null)
          {
            hyperlinkStyle = new BaseHyperlinkStyleInfo();
            cell.getHyperlink().setStyleInfo(hyperlinkStyle);
          }
         
        // Ok, now we can go ahead and set the cell data.
        cell.setText(cellBean.getText());
        
        String imageUrl = cellBean.getImageUrl();
        // A null image URL keeps the cell's current image.
        if(imageUrl != null)
          {
            WImage anImage = cell.getImage();
            anImage.setURL(imageUrl);
            cell.setImage(anImage);
          }
        String linkUrl = cellBean.getUrl();
        WHyperlink link = cell.getHyperlink();
        if(linkUrl != null)
          {
            link.setURL(linkUrl);
            // The target comes from the bean; TasksTableModel sets it to "navigation_frame" for
            // the rows it gets from the tree manager.
            link.setTarget(cellBean.getUrlTarget());
            link.setEnabled(true);
          }
        else
          {
            // Black text makes a cell with no URL read as plain text.
            hyperlinkStyle.setStyleValue("lnk1",  "color", "#000000");
            link.setEnabled(false);
          }
        
        hyperlinkStyle.setStyleValue("lnk1",  "font-size", "smaller");
        
        // Finally, put the style info back in the cell.
        cell.setStyleInfo(hyperlinkStyle);
        
        return cell.getOutput(rc);
      }
    
//  ==================================================================================================== 
//  PRIVATE METHODS
//  ====================================================================================================
    
    private boolean isSingleRowSelected(CellInfo cellInfo)
      {
        boolean selected = ((WTable)cellInfo.getOwnerComponent()).getModel().getSelectedModelRowCount() == 1;
        return true;
      }
    
    
  }
