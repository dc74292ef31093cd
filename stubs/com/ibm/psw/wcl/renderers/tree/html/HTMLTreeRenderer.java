// Stand-in for the web component library's tree renderer: one row per visible node, with expand links.
package com.ibm.psw.wcl.renderers.tree.html;

import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.util.List;
import java.util.Properties;

import javax.swing.tree.TreePath;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class HTMLTreeRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        WTree tree = (WTree) renderObject;
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (!tree.isVisible()) {
            return doc.createOutput(rc);
        }
        renderClientScript(doc);
        HTMLTableElement table = doc.createTABLEElement();
        table.setCellPadding("0");
        table.setCellSpacing("0");
        table.setBorder("0");
        table.setId(tree.getID());
        renderCssStyles(rc, tree, table, "tre1");
        List rows = tree.getVisibleRows();
        int base = tree.isRootVisible() ? 1 : 2;
        for (int i = 0; i < rows.size(); i++) {
            TreePath path = (TreePath) rows.get(i);
            HTMLTableRowElement tr = doc.createTRElement();
            HTMLTableCellElement td = doc.createTDElement();
            td.setNoWrap(true);
            int depth = path.getPathCount() - base;
            HTMLImageElement indent = doc.createIMGElement();
            indent.setSrc(getImageValue(rc, tree, "IMG_BLANK"));
            indent.setWidth(String.valueOf(16 * depth + 1));
            indent.setHeight("1");
            indent.setAlt("");
            td.appendChild(indent);
            Object node = path.getLastPathComponent();
            if (!tree.getModel().isLeaf(node)) {
                boolean expanded = tree.getModel().isExpanded(path);
                String key = expanded ? "IMG_TREE_EXPANDED_JOINT" : "IMG_TREE_COLLAPSED_JOINT";
                HTMLAnchorElement joint = doc.createAElement();
                Properties p = new Properties();
                p.setProperty(WTree.FUNCTION_PARAMETER, "treeExp(" + i + ")");
                joint.setHref(rc.getTriggerFactory().createTriggerURL(tree, p));
                IValidationTarget form = tree.getValidationTarget() != null ? tree.getValidationTarget()
                    : WComponent.findWForm(tree);
                if (form != null) {
                    joint.setAttribute("onclick", submitScript(rc, form, tree, "treeExp(" + i + ")"));
                }
                HTMLImageElement img = doc.createIMGElement();
                img.setSrc(getImageValue(rc, tree, key));
                String w = getImageWidth(rc, tree, key), h = getImageHeight(rc, tree, key);
                img.setWidth(w != null ? w : "16");
                img.setHeight(h != null ? h : "16");
                img.setBorder("0");
                img.setAlt(expanded ? "-" : "+");
                img.setAlign("absmiddle");
                joint.appendChild(img);
                td.appendChild(joint);
            }
            TreeCellInfo info = tree.getCellInfo(path);
            IOutput out = tree.getCellRenderer(node).renderCell(rc, tree.getCell(node), info);
            if (out instanceof IHTMLDocumentFragmentOutput) {
                ((IHTMLDocumentFragmentOutput) out).appendContentFragment(td);
                ((IHTMLDocumentFragmentOutput) out).appendHeadFragment(doc.getHeadFragment());
            }
            tr.appendChild(td);
            table.appendChild(tr);
        }
        doc.appendToContentFragment(table);
        return doc.createOutput(rc);
    }
}
