package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;

/**	A user role that a user made; it is kept in the console data.
*/
public class CustomizedUserRole extends UserRole
	{
	private static final long serialVersionUID = 2911658340119417790L;

	public CustomizedUserRole(PersistentData data, String persistKey)
		{
		super(data, persistKey);
		}
	}
