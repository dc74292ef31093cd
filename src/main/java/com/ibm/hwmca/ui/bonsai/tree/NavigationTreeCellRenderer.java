/*
 * Supplies the navigation tree's HTML rendering with each node's label, link styling and icon.
 * getText turns a cell value into display text, using the bean's name for NavigationTreeNode
 * values. prepareCell lets the base renderer build the cell first, then works on TreeNodeCell
 * cells. It makes sure style objects exist, then sets link styles and the image by the node's
 * depth. Top-level nodes get bold links and their own icon, while deeper nodes get plain links and
 * a hidden transparent icon.
 */
package com.ibm.hwmca.ui.bonsai.tree;

import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer;
import com.ibm.psw.wcl.skins.base.BaseCellStyleInfo;
import com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo;

/**
 * A tree cell renderer to handle rendering for the navigation tree.
 * @see NavigationTreeNodeBean
 */
public class NavigationTreeCellRenderer extends HTMLTreeCellRenderer
{
    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer#getText(com.ibm.psw.wcl.core.RenderingContext, com.ibm.psw.wcl.core.cell.CellInfo)
     */
    public String getText(RenderingContext rc, CellInfo cell)
    {
        Object val = cell.getValue();
        if (val == null)
        {
            // A null value gives the string "null" from String.valueOf.
            return String.valueOf(val);
        }

        if (val instanceof NavigationTreeNode)
        {
            // The cast holds because NavigationTreeNode.getUserObject always returns its
            // NavigationTreeNodeBean.
            return ((NavigationTreeNodeBean) ((NavigationTreeNode) val).getUserObject()).getName();
        }
        return String.valueOf(val);
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer#prepareCell(com.ibm.psw.wcl.core.RenderingContext, com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell, com.ibm.psw.wcl.components.tree.TreeCellInfo)
     */
    public DefaultHyperlinkCell prepareCell(RenderingContext rc, DefaultHyperlinkCell cell, TreeCellInfo cellInfo)
    {
        // The base renderer configures the cell first, so the style values set below override its
        // settings.
        cell = super.prepareCell(rc, cell, cellInfo);

        // The count includes the root, so with the hidden root made by buildNavigationTree a count
        // of 2 marks a top-level node: root plus the node.
        int pathCount = cellInfo.getPath().getPathCount();

        if (cell instanceof TreeNodeCell)
        {
            TreeNodeCell tCell = (TreeNodeCell) cell;
            AStyleInfo style = tCell.getStyleInfo(rc.getSkin());

            // Gives the cell a style object when the skin resolves none.
            if (style == null)
            {
                style = new BaseCellStyleInfo();
                tCell.setStyleInfo(style);
            }
            // The link's style is cleared first, so the style read next is not one set on this
            // link by an earlier call.
            tCell.getHyperlink().setStyleInfo(null);

            AStyleInfo hyperlinkStyle = tCell.getHyperlink().getStyleInfo(rc.getSkin());
            if (hyperlinkStyle == null)
            {
                hyperlinkStyle = new BaseHyperlinkStyleInfo();
                tCell.getHyperlink().setStyleInfo(hyperlinkStyle);
            }
           // Top-level links are bold, undecorated, centred and in a fixed font family; deeper
           // links only share the size and colour.
           if (pathCount == 2) {
                hyperlinkStyle.setStyleValue("lnk1", "text-decoration", "none");
                hyperlinkStyle.setStyleValue("lnk1", "font-weight", "bold");
                hyperlinkStyle.setStyleValue("lnk1", "font-family", "Arial, Helvetica, sans-serif");
                hyperlinkStyle.setStyleValue("lnk1", "font-size", "smaller");
                hyperlinkStyle.setStyleValue("lnk1", "color", "#2C567F");
                hyperlinkStyle.setStyleValue("lnk1", "vertical-align", "middle");
                hyperlinkStyle.setStyleValue("lnk1", "text-align", "center");
            } else {
                hyperlinkStyle.setStyleValue("lnk1", "font-size", "smaller");
                hyperlinkStyle.setStyleValue("lnk1", "color", "#2C567F");
           }

            Object objTreeNode = cellInfo.getValue();
            String id = null;
            // Only NavigationTreeNode values carry a bean with an image and id; other values keep
            // the image the base renderer left.
            if (objTreeNode != null && objTreeNode instanceof NavigationTreeNode)
            {
                NavigationTreeNodeBean nodeBean = (NavigationTreeNodeBean) ((NavigationTreeNode) objTreeNode).getUserObject();
                WImage anImage = ((TreeNodeCell) cell).getImage();
                // Top-level nodes show the bean's icon; deeper nodes get the transparent icon and
                // are hidden, so no icon shows.
                if (pathCount == 2) {
                    anImage.setURL(nodeBean.getImage());
                    anImage.setVisible(true);
                } else { 
                    anImage.setURL(GraphicsConstants.getTransparentIcon());
                    anImage.setVisible(false);
                }
                ((TreeNodeCell) cell).setImage(anImage);
                id = nodeBean.getId();
            }
        }

        return cell;
    }
}
