package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * A node <code>Wcl_FoundationNode</code> is a representation of a <wcl:Foundation> element within
 * an XML source for a panel.  It sets up the WCL scope attributes needed by the other WCL tags
 * of the panel.  This element is only added by the panel model and may not be nested.
 */
public class Wcl_FoundationNode extends Wcl_CommonFunctionsNode implements ModelConstants
{
    public static final String TRACE_MASK = "XPMNWFN";
    
    /**
     * The scope id under which the WCL facade object is published.
     */
    private static final String wclFacadeScopeId = "taskInterface.facade";

    /**
     * Construct a new WclFoundationNode given the specified arguments.  This
     * constructor passes all arguments to the superclass.
     *
     * @param parent
     * @param namespace
     * @param name
     * @param attributes
     * @throws MalformedNodeException if another <wcl:Foundation> node is an ancestor
     */
    public Wcl_FoundationNode(Node parent, String namespace, String name, Properties attributes)
    {
        super(parent, namespace, name, attributes);

        // Walks every ancestor, not just the direct parent, so a Foundation anywhere above this
        // node is rejected.
        Node parentCursor = parent;
        while (parentCursor != null)
        {
            if (parentCursor instanceof Wcl_FoundationNode)
            {
                throw new MalformedNodeException("Nested occurrence of <wcl:Foundation> tag.  " +
                                                 "<wcl:Foundation> tags should only be added by the " +
                                                 "panel model. ");
            }
            parentCursor = parentCursor.parent;
        }
    }

    /**
     * Accept a visitor for this node.
     * <p>
     * This method accepts a Visitor which will visit this node to perform some action
     * as determined by the <code>Visitor</code> implementation.
     *
     * @param visitor
     * @throws PanelModelException if the pm is broken
     */
    public void visit(Visitor visitor) throws PanelModelException
    {
        visitor.visit(this);
    }

    /**
     * Add to the specified <code>WclEventProxyManager</code> any needed WCL object
     * registration, and set the page and facade scope attributes of this node.
     *
     * @param proxyManager the proxy manager.
     */
    public void registerWclObjects(WclEventProxyManager proxyManager) throws PanelModelException
    {
        this.performPostContext = false;   // Skip post-context processing for this node

        super.registerWclObjects(proxyManager);

        // Adjust the WCL scope information to permit other WCL tags to function
        // normally within the PanelModel environment.
        String customScopeNameForPanel = fetchAttribute("wcl", "objectScope", true);

        setAttribute("wcl", "pageName", "wcl:pageName", customScopeNameForPanel);
        // Facade objects live in the HMC session's custom scope, under the fixed id in
        // wclFacadeScopeId.
        setAttribute("wcl", "wclFacadeScope", "wcl:wclFacadeScope",
                     getPanelModel().getImplAccess().getPanelModelTaskPortal().getHMCSession().
                     getHMCCustomScope().getScopeName());
        setAttribute("wcl", "wclFacadeScopeId", "wcl:wclFacadeScopeId", wclFacadeScopeId);
        setAttribute("wcl", "pageScope", "wcl:pageScope", customScopeNameForPanel);
    }

    /**
     * Serialize out this node and any associated child nodes.
     * <p>
     * If the panel model is nested, only the children are serialized; otherwise
     * the superclass serializes this node.
     *
     * @param contentHandler the content handler receiving the output
     * @param history a non-null request history stack
     * @param tryCatchStack a non-null try-catch stack
     * @exception PanelModelException if the PanelModel becomes broken.
     */
    protected void tagSpecificSerialize(ModelContentHandler contentHandler, FastStack history, FastStack tryCatchStack)
                                        throws PanelModelException
    {
        getPanelModel().getImplAccess().isNested();

        // If it's nested, we don't emit our foundation next. 
        if (getPanelModel().getImplAccess().isNested())
        {
            serializeChildren(contentHandler, history, tryCatchStack);
        }
        else
        {
            super.tagSpecificSerialize(contentHandler, history, tryCatchStack);
        }
    }
}
