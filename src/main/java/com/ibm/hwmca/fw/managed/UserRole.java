package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;

import java.util.Iterator;

/**	A user role: the tasks and managed objects it permits are its children, each an
	<b>ObjectId</b> of a task or an object, or one without key properties that permits every
	object of its class. Its key (the "Name" key property of its <b>ObjectId</b>) is also the
	authority it grants, e.g. "base.rolegroup.operator".
*/
public class UserRole extends HwmcaParentObject
	{
	private static final long serialVersionUID = -1659623460356104254L;

	public UserRole(String name, UIInfo uiInfo)
		{
		ObjectId id = new ObjectId(this);
		id.setKeyProperty("Name", name);
		setObjectId(id);
		this.uiInfo = uiInfo;
		}

	protected UserRole(PersistentData data, String persistKey)
		{
		super(data, persistKey);
		}

	public String getName()
		{
		return (String)getObjectId().getKeyProperty("Name");
		}

	/**	Whether the role permits the object: one of its children names it, or names its class.
	*/
	public boolean isObjectPermitted(ObjectId id)
		{
		for (Iterator i = getChildren().iterator(); i.hasNext();)
			{
			ObjectId child = (ObjectId)i.next();
			if (child.equals(id))
				return true;
			}
		return false;
		}
	}
