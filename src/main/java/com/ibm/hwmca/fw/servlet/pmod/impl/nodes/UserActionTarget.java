package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.psw.wcl.core.ICommandListener;

/** 
 * Interface for any object whose command event is to be handled as a user
 * action target.
 */
public interface UserActionTarget  extends ICommandListener  {

	/**
	 * The following method is used to obtain a key into the scope, or where to
	 * store attributes.
	 */
	public String getUserActionTargetObjectScopeId();

}
