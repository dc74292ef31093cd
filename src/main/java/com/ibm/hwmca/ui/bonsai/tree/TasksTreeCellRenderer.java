/*
 * Renders the tasks tree in HTML. getText labels each cell with its TaskNode name. prepareCell
 * lets the base renderer build the cell, then sets hyperlink style values that depend on the
 * node's depth. Nodes with a two-element path get bold, undecorated links in a fixed font family,
 * and deeper nodes only get the shared size and colour.
 */
package com.ibm.hwmca.ui.bonsai.tree;

import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer;
import com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree cell renderer to handle rendering for the Tasks tree.
 * @see TaskNode
 */
public class TasksTreeCellRenderer extends HTMLTreeCellRenderer
{
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer#getText(com.ibm.psw.wcl.core.RenderingContext, com.ibm.psw.wcl.core.cell.CellInfo)
     */
    @Override
    public String getText(RenderingContext rc, CellInfo cell) {
        Object val = cell.getValue();
        
        // Tree node values are unwrapped. A TaskNode user object gives its name, any other object
        // its toString, and a null user object gives "null".
        if (val != null && val instanceof DefaultMutableTreeNode) {
            Object obj = ((DefaultMutableTreeNode) val).getUserObject();
            if (obj != null && obj instanceof TaskNode) {
                val = ((TaskNode)obj).getName();
            } else {
                val = String.valueOf(obj);
            }
        } else {
            // Every branch leaves a String in val, so the cast on return holds.
            val = String.valueOf(val);
        }
        return (String) val;
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer#prepareCell(com.ibm.psw.wcl.core.RenderingContext, com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell, com.ibm.psw.wcl.components.tree.TreeCellInfo)
     */
    public DefaultHyperlinkCell prepareCell(RenderingContext rc, DefaultHyperlinkCell cell, TreeCellInfo cellInfo)
    {
        cell = super.prepareCell(rc, cell, cellInfo);

        int pathCount = cellInfo.getPath().getPathCount();

        if (cell instanceof DefaultHyperlinkCell)
        {
            DefaultHyperlinkCell tCell = cell;
            AStyleInfo style = tCell.getStyleInfo(rc.getSkin());

            // The link's style is cleared first, so the style read next is not one set on this
            // link by an earlier call.
            tCell.getHyperlink().setStyleInfo(null);

            AStyleInfo hyperlinkStyle = tCell.getHyperlink().getStyleInfo(rc.getSkin());
            if (hyperlinkStyle == null)
            {
                hyperlinkStyle = new BaseHyperlinkStyleInfo();
                tCell.getHyperlink().setStyleInfo(hyperlinkStyle);
            }
           // The count includes the root, so 2 marks a direct child of the root.
           if (pathCount == 2) {
                hyperlinkStyle.setStyleValue("lnk1", "text-decoration", "none");
                hyperlinkStyle.setStyleValue("lnk1", "font-weight", "bold");
                hyperlinkStyle.setStyleValue("lnk1", "font-family", "Arial, Helvetica, sans-serif");
                hyperlinkStyle.setStyleValue("lnk1", "font-size", "smaller");
                hyperlinkStyle.setStyleValue("lnk1", "color", "#2C567F");
            } else {
                hyperlinkStyle.setStyleValue("lnk1", "font-size", "smaller");
                hyperlinkStyle.setStyleValue("lnk1", "color", "#2C567F");
           }
        }

        return cell;
    }
}
