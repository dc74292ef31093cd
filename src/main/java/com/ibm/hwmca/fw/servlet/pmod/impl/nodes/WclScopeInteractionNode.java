package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Properties;

/**
 * 
 *  A driver node that provides access for the attributes stored in the scope
 * of the page or the application.
 *
 */
public abstract class WclScopeInteractionNode extends Node {
    private static final String TRACE_MASKF = "XPMNWSIF";
	
	protected String objectScopeId = null;

    protected HMCCustomScope wclScope = null;
	protected com.ibm.psw.wcl.core.scope.custom.ICustomScope wclPage = null;
	protected com.ibm.psw.wcl.core.WComponent wComponent = null;
    
	public WclScopeInteractionNode (Node parent, String prefix, String name, Properties attributes) {
		super(parent, prefix, name, attributes);
	}

    /**
     * Looks the component up lazily in page scope and caches it once found. Returns null until the
     * page scope has been delivered, or while nothing is stored under objectScopeId. A null result
     * is not cached, so a later call retries. Anything other than a WComponent under that id is
     * treated as an error.
     */
    public WComponent getWComponent() {
        if (wComponent == null && wclPage != null) {
            Object obj = wclPage.getAttribute(objectScopeId);
            if (obj instanceof WComponent) {
                wComponent = (WComponent)obj;
            } else if (obj == null) {
                Trace.trace(TRACE_MASKF, 
                    "WComponent was null.   Probably wasn't rendered");
                return null;
            } else {
                throw new RuntimeException("Fetched object "+
                    "from scope that wasn't a WComponent?  " +
                    "Unexpected.");
            }
        }
        return wComponent;
    }

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}
	public String getObjectScopeId () {
		return objectScopeId;
	}

	public void setObjectScopeId (String objectScopeId) {
		this.objectScopeId = objectScopeId;
	}
	

    public HMCCustomScope getCustomScope() {
        return wclScope;
    }

	public ICustomScope getJSPPageScope () {
		return wclPage;
	}
    
      
	/**
	 * registerWclObjects
	 *
	 * 
	 * @param proxy - we require this at a minimum to access the scope and 
	 *    be able to store objects in the scope (or access objects from it)
	 * @throws PanelModelException
	 */
	public void registerWclObjects(WclEventProxyManager proxy)
		throws PanelModelException {

		super.registerWclObjects(proxy);
		// The custom scope is taken at registration, while the page scope arrives later through
		// the callback below.
		wclScope = proxy.getScope();

        // the page scope becomes available once the context is set up
        this.getPanelModel().getImplAccess().addPostContextAction(new PostContextAction() {
			public boolean postContextAction (com.ibm.psw.wcl.core.scope.custom.ICustomScope scope) {
				// Until this runs, getWComponent returns null and dispose cannot clear the
				// page-scope entry.
				wclPage = scope;
				return true;
			}
		});
	}

    /**
     * Both scope entries are removed only when wclScope and objectScopeId are set. If wclScope was
     * never set, the page scope is left untouched too.
     */
    public void dispose() { 
        // ensure to remove any objects from scope that we put there.
        if (wclScope != null && objectScopeId != null) {
            Trace.trace(TRACE_MASKF, "dispose() for tag <"+fullName+"> removes "+
                objectScopeId+" from scope.");
            if (wclScope != null) {
                wclScope.removeAttribute(objectScopeId);
            }
            if (wclPage != null)
                 wclPage.removeAttribute(objectScopeId);
                 
        }
        
    }
}
