package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;

/**
 * Registers each visited node's WCL objects with the proxy and refreshes the node.
 */
public class WclSetupVisitor extends Visitor
{
	public static final String TRACE_MASK = "XPMIWSG";

	private WclEventProxyManager proxy;

	/**
	 * True if WCL objects may already have been registered, in which case
	 * only nodes that are not yet registered are handled.
	 */
	private boolean wclObjectsRegistered = false;

	/**
	 * Full constructor.
	 * @param proxy EventProxy
	 * @param wclObjectsRegistered - boolean 
	 */
	public WclSetupVisitor( WclEventProxyManager proxy, boolean wclObjectsRegistered )
	{
		this.proxy = proxy;
		this.wclObjectsRegistered = wclObjectsRegistered;
	}

	public WclEventProxyManager getProxy()
	{
		return proxy;
	}

  public void common ( final Node node  )
         throws PanelModelException
  {
    // When the flag is false, every node is registered; when it is true, only nodes not yet
    // registered are, so a repeat pass does not register a node twice.
    if ( !wclObjectsRegistered )
    {
      node.registerWclObjects( this.proxy );
      node.refresh();
    }
    else
    {
      if ( !node.isWclObjectsRegistered() )
      {
        node.registerWclObjects( this.proxy );
        node.refresh();
      }
    }
  }

}  //  End class WclSetupVisitor
