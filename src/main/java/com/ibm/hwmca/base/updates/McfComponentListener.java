/*
 * Callback interface for hearing that a component was discovered, with its MCF, and that a patch
 * session starts or ends with a success flag.
 */
package com.ibm.hwmca.base.updates;

public interface McfComponentListener
	{
	//--------------------------------------------------
	//--------------------------------------------------

	public abstract void componentDiscovered   (String component,MCF mcf);

	public abstract void patchSessionCompleting(boolean successful);
	public abstract void patchSessionStarting  ();

	//--------------------------------------------------
	//--------------------------------------------------
	}
