package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.ui.UIInfo;

/**	A group of tasks, as the task definitions of a tower name it.
*/
public class UserDefinedTaskGroup extends Group
	{
	private static final long serialVersionUID = -3212587451233698510L;

	public UserDefinedTaskGroup(String name, UIInfo uiInfo)
		{
		super(name);
		this.uiInfo = uiInfo;
		}
	}
