/*
 * Renders a table's name cells as an image, text and hyperlink taken from a NameTableCellBean. A
 * selected row also gets a popup menu of the user's resource tasks. renderCell sends
 * ImageWithHyperlinkCell instances to prepareCell and leaves all other cells to the parent
 * renderer. prepareCell resets the link style, chooses the image, sets up the link and the menu,
 * and renders the cell. It then takes the menu off again. buildMenuItems turns the task-node tree
 * into nested menu groups by recursion.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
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

import java.util.Iterator;
import java.util.List;

public class SystemManagementNameCellRenderer 
  extends HTMLDefaultCellRenderer
  {
//  ====================================================================================================
//  CONSTANTS
//  ====================================================================================================
    private static final  String  TRACEMASK_T = "XBUISNRT";
    private static final  String  TRACEMASK_F = "XBUISNRF";
    private static final  String  TRACEMASK_D = "XBUISNRD";
    
//  ====================================================================================================
//  PUBLIC METHODS
//  ====================================================================================================
    
    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException
      {
        // Only image-with-hyperlink cells get the custom image, link and menu handling.
        if(cell instanceof ImageWithHyperlinkCell)
          {
            return prepareCell(rc, (ImageWithHyperlinkCell)cell, info);
          }
        else
          {
            // This is probably a cell containing html.
            // Let our parent handle it.
            return super.renderCell(rc, cell, info);
          }
      }
    
    /**
     * Returns the rendered output rather than the cell, because the popup menu has to be removed
     * after rendering and before returning.
     */
    public IOutput prepareCell(RenderingContext rc, ImageWithHyperlinkCell cell, CellInfo cellInfo) throws RendererException
      {
        Trace.trace(TRACEMASK_D, "-> SystemTableCellRenderer.prepareCell()");
        
        NameTableCellBean cellBean = (NameTableCellBean)cellInfo.getValue();
        // With no bean, the cell is rendered with whatever text, image and link it already
        // carries, and no menu is built.
        if(cellBean == null)
          {
            return cell.getOutput(rc);
          }
        
        // Now we need to get the style information for the hyperlink, or specify it if it is not present.
        // Start by removing the style information for the hyperlink.  This will prevent style from the old cell from
        // trickling into the new one.
        cell.getHyperlink().setStyleInfo(null);
        // After the clear, the skin may still supply a hyperlink style. If it does not, a new
        // BaseHyperlinkStyleInfo is attached so the setStyleValue calls below have an object to
        // write to.
        AStyleInfo hyperlinkStyle = cell.getHyperlink().getStyleInfo(rc.getSkin());
        if(hyperlinkStyle == null)
          {
            hyperlinkStyle = new BaseHyperlinkStyleInfo();
            cell.getHyperlink().setStyleInfo(hyperlinkStyle);
          }
         
        // Ok, now we can go ahead and set the cell data.
        cell.setText(cellBean.getText());
        
        // Set the image according to the busy or locked state
        String imageUrl = null;
        // Busy is checked before locked, so a bean that is both shows the busy icon. The bean's
        // own image URL is used only when it is neither.
        if(cellBean.isBusy())
          {
            imageUrl = GraphicsConstants.getBusyIcon();
          }
        else if (cellBean.isLocked())  
         {
           imageUrl = GraphicsConstants.getLockedIcon();
         }
        else
          {
            imageUrl = cellBean.getImageUrl();
          }
        
        // A null image URL leaves the cell's current image unchanged.
        if(imageUrl != null)
          {
            WImage anImage = cell.getImage();
            anImage.setURL(imageUrl);
            cell.setImage(anImage);
          }
        
        String linkUrl = cellBean.getUrl();
        WHyperlink link = cell.getHyperlink();
        // With a URL, the link is enabled and opens in the bean's target. Without one, it is
        // disabled and its "lnk1" color is forced to black.
        if(linkUrl != null)
          {
            link.setURL(linkUrl);
            link.setTarget(cellBean.getUrlTarget());
            link.setEnabled(true);
          }
        else
          {
            hyperlinkStyle.setStyleValue("lnk1",  "color", "#000000");
            link.setEnabled(false);
          }
     
        WPopupMenu wPopupMenu = null;
        // The menu is built only for a selected row, from the task trees held by the session's
        // UserObject.
        if(cellInfo.getSelected())
          {
            // Get the available menu items and build the menu.
            HMCSession hmcSession = HMCSession.getHMCSession(rc.getSession(false));
            UserObject userObj = UserObject.getUserObject(hmcSession);
            
                // Get the task trees for the available resources
            List lTaskNodes = userObj.getResourceTaskTrees();
            
            // A null or empty task list means the row gets no menu.
            if(lTaskNodes != null && !lTaskNodes.isEmpty())
              {
                MenuInfo root = new MenuInfo();
                buildMenuItems(root, lTaskNodes);
                // The menu is added only if at least one group or item was produced. Its ID is the
                // bean's id.
                if(root.getChildCount() > 0)
                  {
                    wPopupMenu = new WPopupMenu(root);
                    wPopupMenu.setID(cellBean.getId());
                    wPopupMenu.setVisible(true);
                    cell.add(wPopupMenu);
                  }
              }
          }
        
        hyperlinkStyle.setStyleValue("lnk1",  "font-size", "smaller");
        // Finally, put the style info back in the cell.
        cell.setStyleInfo(hyperlinkStyle);
        
        // Rendering happens while the menu is still a child of the cell, so the menu is part of
        // this output.
        IOutput iOutput = cell.getOutput(rc);
        
        // Remove any popup menu now that we are done with it.
        if(cellInfo.getSelected() && wPopupMenu != null)
          {
            // Removing the menu after rendering keeps the cell from carrying it into its next
            // rendering.
            cell.remove(wPopupMenu);
          }
        
        
        return iOutput;
      }
    
//  ==================================================================================================== 
//  PRIVATE METHODS
//  ====================================================================================================
    
    private void buildMenuItems(MenuInfo root, List lTaskNodes)
      {
        // Walks the list depth first. A non-task node becomes a submenu filled from its own
        // children, and a task becomes an item. Newlines in names become spaces, so
        // "Hardware\nMessages" is shown as "Hardware Messages".
        TaskNode tNode = null;
        MenuInfo group = null;
        MenuItemInfo mi = null;
        Iterator iter = lTaskNodes.iterator();
        
        while(iter.hasNext())
          {
            tNode = (TaskNode)iter.next();
            String name = tNode.getName().replace('\n', ' ');
            if(! tNode.isTask())
              {
                group = new MenuInfo(name);
                root.addChild(group);
                buildMenuItems(group, tNode.getChildren());
              }
            else
              {
                mi = new MenuItemInfo();
                mi.setText(name);
                // A task URL of /t?id=5 gives the onClick script document.location.href =
                // '/t?id=5'.
                mi.setOnClick(new StringBuffer().append("document.location.href = '").append(tNode.getUrlString()).append("'").toString());
                root.addChild(mi);
              }
          }
      }
    
    private boolean isSingleRowSelected(CellInfo cellInfo)
      {
        boolean selected = ((WTable)cellInfo.getOwnerComponent()).getModel().getSelectedModelRowCount() == 1;
        return true;
      }
    
    
  }
