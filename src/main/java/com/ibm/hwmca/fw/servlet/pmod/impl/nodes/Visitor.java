/*
 * Walks a tree of panel-model nodes and hands each node to a visitor through double dispatch. The
 * static visit method works depth first in pre-order. Each node sends itself to the visitor, and
 * then its children are visited from a copy of the child list. Every overload of the instance
 * visit method falls back to common(node), which does nothing. A subclass therefore overrides
 * common to treat all nodes alike, or overrides single overloads to handle particular node types.
 * A StopVisitException raised inside a child's branch cuts off only that branch, and the traversal
 * goes on with the next sibling.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_CheckBoxNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_ColumnNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_ComboBoxEntryNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_DocStructureNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_MetaNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_NodeNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_RadioButtonNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_RowNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_StructureNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.Acvt_TableModelNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class holds no state, so any data a traversal gathers lives in the subclass.
 */
public abstract class Visitor {


    public Visitor () {
        super();
    }


    /**
     * The node is dispatched before its children, and each child's whole subtree finishes before
     * the next sibling starts. For a root with children A and B, where A has child A1, the order
     * is root, A, A1, B.
     */
    public static void visit(Node node, Visitor visitor) throws PanelModelException {
        // The node's visit(Visitor) calls visitor.visit(this). The overload chosen therefore
        // matches the static type of this in the nearest node class that declares visit(Visitor).
        // Exceptions from this call are not caught here, so they pass to the caller, or to the
        // parent's loop when this node is a child.
        node.visit(visitor);
        
        // We clone the children because we can change the 
        // content of the child list in the visitor;
        List list = node.getChildren();
        // A PmEmptyList marks a node with no children and is returned before the cast below. Any
        // other child list must be an ArrayList.
        if (list instanceof ModelConstants.PmEmptyList) return;
        // The shallow clone fixes the set of children before the loop starts. A child added to
        // this node while its children are being visited is skipped in this pass, and a removed
        // child is still visited. Changes made while dispatching the node itself happen before the
        // list is read, so they are seen.
        for (Iterator iter=((List) ((ArrayList) list).clone()).iterator(); iter.hasNext(); ) {
            // A StopVisitException from a child, or one not caught deeper in that child's subtree,
            // ends only that child's branch. Because the top node's own dispatch is outside this
            // try, a StopVisitException thrown there reaches the caller.
            try {
                visit ((Node) iter.next(), visitor);
            } catch (StopVisitException e) {
                // just stop the visit for this branch
            }
        }
    }
    
    // common implementations that can be overriden.
    public void common(Node node) throws PanelModelException {}

    
    // specific implementations.
    public void visit(Node node) throws PanelModelException { common(node); }
    /**
     * Like visit(Node), every overload defaults to common. Overriding one overload changes
     * handling for that node type only. Overriding common covers every type whose overload is left
     * alone. An override that still wants the common handling must call common itself.
     */
    public void visit(Hmc_PanelNode node) throws PanelModelException { common(node); }
    public void visit(IgnoredConstructNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_CardLayoutNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_CardNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WFDALayoutNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_FDATogglerNode node) throws PanelModelException { common(node); }
    public void visit(CommonDisplayableComponentNode node) throws PanelModelException { common(node); }
    public void visit(DocumentRootNode node) throws PanelModelException { common(node); }
    public void visit(Fmt_BundleNode node) throws PanelModelException { common(node); }
    public void visit(Fmt_MessageNode node) throws PanelModelException { common(node); }
    public void visit(ForbiddenNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_ChangeStateNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_ContextNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_DataItemNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_DataModelNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_FloatingLabelNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_FormatNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_FormatImplNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_MenuBarNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_MenuItemNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_MenuNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_MenuSeparatorNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_HelpButtonNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_OnSelectionNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_RadioButtonNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_SpinnerNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_TitledAreaNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_UserActionNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_ValidatorNode node) throws PanelModelException { common(node); }
    public void visit(Hmc_ValidatorImplNode node) throws PanelModelException { common(node); }
    public void visit(Html_BodyNode node) throws PanelModelException { common(node); }
    public void visit(Html_HeadNode node) throws PanelModelException { common(node); }
    public void visit(Html_HtmlNode node) throws PanelModelException { common(node); }
    public void visit(Html_LabelNode node) throws PanelModelException { common(node); }
    public void visit(Html_PreNode node) throws PanelModelException { common(node); }
    public void visit(Html_ScriptNode node) throws PanelModelException { common(node); }
    public void visit(Html_TitleNode node) throws PanelModelException { common(node); }
    public void visit(Html_XmpNode node) throws PanelModelException { common(node); }
    public void visit(Html_ImgNode node) throws PanelModelException { common(node); }
    public void visit(Jsp_Construct node) throws PanelModelException { common(node); }
    public void visit(Jsp_DirectiveNode node) throws PanelModelException { common(node); }
    public void visit(Jsp_ELExpressionNode node) throws PanelModelException { common(node); } 
    public void visit(PanelModelNode node) throws PanelModelException { common(node); }
    public void visit(Pmod_ObligFrontMatterNode node) throws PanelModelException { common(node); }
    public void visit(Pmod_FDAInitiatorNode node) throws PanelModelException { common(node); }
    public void visit(Pmod_BannerTitleNode node) throws PanelModelException { common(node); }
    public void visit(TextNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_ChangeListenerNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_CommandListenerNode node) throws PanelModelException { common(node); }
    /**
     * Wcl_CommonActionEnabledNode.visit(Visitor) dispatches here. So does any of its subclasses
     * that does not declare its own visit(Visitor).
     */
    public void visit(Wcl_CommonActionEnabledNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_ColumnCustomizerNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_CommonFunctionsNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_CommonListModelEnabledNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_EditListenerNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_FoundationNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_ListSelectionListenerNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_PropertyChangeListenerNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_UserActionNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_ValidatorNode node) throws PanelModelException { common(node); } 
    public void visit(Wcl_WButtonNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WCheckBoxNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WComboBoxNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WContainerNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WDateChooserNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WFormNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WNotebookNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WNotebookPageNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WRadioButtonGroupNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WSelectionBoxNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WTableNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WTextAreaNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WTextEntryNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WTimeChooserNode node) throws PanelModelException { common(node); }
    public void visit(Wcl_WTreeNode node) throws PanelModelException { common(node); }
    /**
     * WclScopeInteractionNode dispatches here through its own visit(Visitor). Its subclasses that
     * keep that method arrive here as well.
     */
    public void visit(WclScopeInteractionNode node) throws PanelModelException { common(node); }
    /**
     * The Acvt overloads take node types from the auiml subpackage and default to common like the
     * rest.
     */
    public void visit(Acvt_CheckBoxNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_ColumnNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_ComboBoxEntryNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_RadioButtonNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_RowNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_StructureNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_DocStructureNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_MetaNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_NodeNode node) throws PanelModelException { common(node); }
    public void visit(Acvt_TableModelNode node) throws PanelModelException { common(node); }
}
