// Stand-in for the web component library's HTMLTreeCellRenderer: a tree node drawn as a link that selects or acts.
package com.ibm.psw.wcl.renderers.tree.html;

import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLComponentRenderer;

import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The node's link is a trigger of its tree with "treeFunc" set to "treeSel(row)" (selection
 * feature on) or "treeAct(row)". In a tree posting a form, the link posts the form instead.
 */
public class HTMLTreeCellRenderer extends HTMLComponentRenderer implements ICellRenderer {

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo cellInfo) throws RendererException {
        if (cell instanceof DefaultHyperlinkCell && cellInfo instanceof TreeCellInfo) {
            cell = prepareCell(rc, (DefaultHyperlinkCell) cell, (TreeCellInfo) cellInfo);
        }
        return cell.getOutput(rc);
    }

    /** The text shown for a node: its user object, or the node. */
    public String getText(RenderingContext rc, CellInfo cellInfo) {
        Object val = cellInfo.getValue();
        if (val instanceof DefaultMutableTreeNode) {
            Object user = ((DefaultMutableTreeNode) val).getUserObject();
            return String.valueOf(user != null ? user : val);
        }
        return String.valueOf(val);
    }

    public DefaultHyperlinkCell prepareCell(RenderingContext rc, DefaultHyperlinkCell cell, TreeCellInfo cellInfo) {
        WHyperlink link = cell.getHyperlink();
        link.setText(getText(rc, cellInfo));
        link.setURL(null);
        link.setOnClick(null);
        WComponent owner = cellInfo.getOwnerComponent();
        if (owner instanceof WTree) {
            WTree tree = (WTree) owner;
            int index = tree.getIndexForPath(cellInfo.getPath());
            String function = tree.isFeatureEnabled(WTree.FEATURE_SELECTION) ? "treeSel" : "treeAct";
            Properties parms = new Properties();
            parms.setProperty(WTree.FUNCTION_PARAMETER, function + "(" + index + ")");
            link.setTriggerParameters(parms);
            link.setTriggerTarget(tree);
            link.setName(tree.getID() + "_" + function);
        }
        String css = cellInfo.getSelected() ? "font-weight:bold;background-color:#cfdff5;" : null;
        link.setAttribute("style", css == null ? "" : css);
        return cell;
    }

    /**
     * In a tree posting a form, the link posts the form with the tree named in "wh" and the
     * action; otherwise the link keeps its trigger.
     */
    protected void generateOnClickScript(RenderingContext rc, DefaultHyperlinkCell cell, TreeCellInfo cellInfo,
        String hiddenAction, String action, String anchorId, boolean anchoring) {
        WComponent owner = cellInfo.getOwnerComponent();
        WHyperlink link = cell.getHyperlink();
        link.setTriggerTarget(owner);
        if (owner instanceof WTree) {
            IValidationTarget form = ((WTree) owner).getValidationTarget();
            if (form == null) {
                form = WComponent.findWForm(owner);
            }
            if (form != null) {
                link.setOnClick(submitScript(rc, form, owner, action));
            }
        }
    }
}
