package com.ibm.hwmca.fw.managed;

import java.util.Set;

/**	What the inventory offers of its objects, whether they are held in memory or by a provider.
*/
public interface ProviderMethods
	{
	HwmcaObject get(ObjectId id);

	Set getInventory(ClassId[] classIds);

	Set getInventoryObjectIds(ClassId[] classIds);
	}
