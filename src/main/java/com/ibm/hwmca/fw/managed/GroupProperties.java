package com.ibm.hwmca.fw.managed;

/**	The properties of a group: its name, its busy state and the children it permits.
*/
public interface GroupProperties
	{
	String getName();

	boolean isBusy();

	boolean isChildPermitted(ObjectId child);
	}
