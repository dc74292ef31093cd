package com.ibm.hwmca.fw.managed;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**	Provides objects that are not held in the in-memory inventory of the
	<b>ManagedObjectManager</b>; it is registered for their <b>ClassId</b>s.
*/
public interface HwmcaObjectProvider extends ProviderMethods
	{
	Map getProperties(ObjectId id, String[] propertyNames) throws NoSuchMethodException, InvocationTargetException;

	Object[] getProperties(ObjectId id, String[] propertyNames, Object[] propertyValues) throws NoSuchMethodException, InvocationTargetException;

	void setProperties(ObjectId id, Map properties) throws NoSuchMethodException, InvocationTargetException;

	void addPropertyChangeListener(ObjectId id, String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(ObjectId id, String propertyName, PropertyChangeListener listener);
	}
