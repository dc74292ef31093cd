package com.ibm.hwmca.fw.managed;

import java.util.UUID;

/**	The product engineering user PEMODE: it has the product engineering role, is not shown
	among the user profiles and is not kept in the console data. Its password is made anew at
	each start, so nobody logs on with it until one is set.
*/
public class ProductEngineeringUser extends User
	{
	private static final long serialVersionUID = -1522700346658547442L;

	private static ProductEngineeringUser instance;

	private ProductEngineeringUser()
		{
		super("PEMODE", UUID.randomUUID().toString(), new String[] {"base.rolegroup.pedebug"});
		}

	/**	The product engineering user, added to the inventory the first time.
	*/
	public static synchronized ProductEngineeringUser getProductEngineeringUser()
		{
		if (instance == null)
			{
			instance = new ProductEngineeringUser();
			ManagedObjectManager.getManagedObjectManager().add(instance);
			}
		return instance;
		}

	public boolean isDisplayable()
		{
		return false;
		}

	public boolean isPersistent()
		{
		return false;
		}
	}
