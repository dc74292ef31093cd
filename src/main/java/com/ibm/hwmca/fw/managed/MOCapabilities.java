package com.ibm.hwmca.fw.managed;

import java.io.Serializable;

/**	The capabilities that objects of a class have, e.g. "HW_MESSAGES_CAPABILITIES".
*/
public class MOCapabilities implements Serializable
	{
	private final ClassId classId;
	private final String[] capabilities;

	public MOCapabilities(ClassId classId, String[] capabilities)
		{
		this.classId = classId;
		this.capabilities = capabilities;
		}

	public ClassId getClassId()
		{
		return classId;
		}

	public String[] getCapabilities()
		{
		return capabilities;
		}
	}
