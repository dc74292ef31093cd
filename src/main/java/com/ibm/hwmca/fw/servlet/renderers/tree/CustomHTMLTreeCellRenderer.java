package com.ibm.hwmca.fw.servlet.renderers.tree;

import com.ibm.psw.wcl.components.tree.IFDAHyperlinkTreeNode;
import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;
import com.ibm.psw.wcl.renderers.tree.html.HTMLTreeCellRenderer;
import com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo;

import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Renders tree cells. Hyperlink cells get tree selection or action wiring. A node whose user
 * object is a disabled CustomTreeNode is drawn as a disabled, grey, italic link.
 */
public class CustomHTMLTreeCellRenderer extends HTMLTreeCellRenderer {
	
	public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo cellInfo) throws RendererException {
		if (cell == null || cellInfo == null)
			throw new RendererException("Null parameter passed to tree cell renderer.");

		// The cast requires a TreeCellInfo. Any other CellInfo type throws ClassCastException.
		TreeCellInfo modelEtc = (TreeCellInfo) cellInfo; // extra information from tree
		/*  If node is not a default hyperlink cell then it is something like a
		 *  checkbox and we don't care anything about it. */
		if (cell instanceof DefaultHyperlinkCell)
			cell = prepareCell(rc, (DefaultHyperlinkCell) cell, modelEtc);

		Object val = modelEtc.getValue();		
		System.out.println("In custom renderer");
		//If the object is a default mutable tree node that has user object as a custom tree node
		
		if(val!=null && (val instanceof DefaultMutableTreeNode)) {
			Object customNode = ((DefaultMutableTreeNode) val).getUserObject();
						
			// Anything other than a disabled custom tree node is rendered as an active link
			if( !(customNode instanceof CustomTreeNode) || ((CustomTreeNode)customNode).isEnabled()) {
				System.out.println("Custom tree node enabled");

				// Tree is set up so that, even if a leaf is selected, the checkbox and msg
				// should be rendered separately as formless controls and the hyperlink
				// should be rendered as in the link-based tree.
				WTree tree = (WTree) modelEtc.getOwnerComponent();
				TreePath path = modelEtc.getPath();

				String action = null;

				// When the tree or path is null, or the cell is not a hyperlink, this falls
				// through to the plain output at the end.
				if (tree != null && path != null && cell instanceof DefaultHyperlinkCell) {
					Properties parms = new Properties();
					int index = tree.getIndexForPath(path);
					if (index == -1)
						throw new RendererException("Bad internal tree path index.");

					// feature 2: selection enabled; selection mode 1: single selection
					if (tree.isFeatureEnabled(WTree.FEATURE_SELECTION)) {
						action = "treeSel";
						if (tree.getModel().getSelectionMode() != 1)
							modelEtc.setSelected(false);
					} else {
						action = "treeAct";
					}

					String wclHiddenAction = tree.getID() + "_" + action;
					// With index 4 and tree ID "t1", action becomes "treeSel(4)" and the anchor ID
					// below becomes "t1_treeSel(4)".
					action = action + "(" + index + ")";
					parms.setProperty("treeFunc", action);

					WHyperlink aLinkComp = ((DefaultHyperlinkCell) cell).getHyperlink();

					aLinkComp.setTriggerParameters(parms);
					// The per-row anchor name and ID must be set before the click script and the
					// output are generated. They are put back to the shared name right after the
					// output is produced.
					String anchorId = wclHiddenAction + "(" + index + ")";
					aLinkComp.setName(anchorId);
					aLinkComp.setID(anchorId);

					generateOnClickScript(rc, (DefaultHyperlinkCell) cell, modelEtc, wclHiddenAction, action, anchorId, tree.isAnchoring());

					Object nodeValue = cellInfo.getValue();
					if (nodeValue instanceof IFDAHyperlinkTreeNode) {
						IFDAHyperlinkTreeNode fdaActionNode = (IFDAHyperlinkTreeNode) nodeValue;

						String fdaTitle = fdaActionNode.getFDATitle();
						if (fdaTitle != null) {
							aLinkComp.setFDATitle(fdaTitle);
						}

						String fdaText = fdaActionNode.getFDAText();
						if (fdaText != null) {
							aLinkComp.setFDAText(fdaText);
						}
					}

					// This runs after the title and text are set, so the collected content
					// includes them.
					cell.addAllFDAContent(aLinkComp.getFDAContentCallback().getFDAContents(rc));

					IOutput cellOutput = cell.getOutput(rc);

					// Reset hyperlink state
					aLinkComp.setName(wclHiddenAction);
					aLinkComp.setID(wclHiddenAction);

					return cellOutput;
				} // End if WTree
			}
			else {
				System.out.println("Custom tree node disabled");
				if(cell instanceof DefaultHyperlinkCell){
					// Render the link disabled and greyed out, then restore its state
					WHyperlink aLinkComp = ((DefaultHyperlinkCell)cell).getHyperlink();
					aLinkComp.setEnabled(false);
					
					BaseHyperlinkStyleInfo cellStyle = new BaseHyperlinkStyleInfo();
					StyleDescriptor sd = cellStyle.getStyleDescriptor("lnk1");	
					sd.setStyleValue("font-style", "italic");
					sd.setStyleValue("color", "#AAAAAA");
					aLinkComp.setStyleInfo(cellStyle);
					IOutput cellOutput = cell.getOutput(rc);
					aLinkComp.setEnabled(true);
					aLinkComp.setStyleInfo(null);
					return cellOutput;
				}
			}
			
		}

		// Non-DefaultMutableTreeNode values and non-hyperlink cells render with the cell as it is.
		return cell.getOutput(rc);
	}

 
}
