package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**	<b>HwmcaObject</b> is the base of every object of the Managed Object Model: it has an
	<b>ObjectId</b>, the UI information shown for it, properties that are read and written by
	name through their get/is/set methods, listeners that are told when a property changes (the
	source of the event is the <b>ObjectId</b>, or the object itself while it has none), and a persisted form kept by the
	<b>PersistenceManager</b> under its persistence key.
*/
public abstract class HwmcaObject implements Persistable, Serializable
	{
	private static final long serialVersionUID = -4188366640264853303L;

	private static final String TRACE_MASKT = "XFRMHOBT";
	private static final String TRACE_MASKF = "XFRMHOBF";

	private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)85, "HwmcaObject");

	/**	The persisted form of an <b>HwmcaObject</b>.
	*/
	private static class Persistent implements PersistentData
		{
		private static final long serialVersionUID = 5207513094440283491L;
		String objectId;
		UIInfo uiInfo;
		}

	private ObjectId objectId;

	/**	The UI information of the object.
	*/
	protected UIInfo uiInfo;

	/**	Whether changes are written to the persistence manager.
	*/
	protected boolean persistent = false;

	private String persistKey = null;

	private transient Object monitor = new Object();

	/**	Listeners by property name; the key null holds the listeners of every property.
	*/
	private transient Map listeners = new HashMap();

	protected HwmcaObject()
		{
		}

	/**	Rebuilds the object from its persisted form, kept under the key.
	*/
	protected HwmcaObject(PersistentData data, String persistKey)
		{
		Persistent p = (Persistent)data;
		if (p != null)
			{
			if (p.objectId != null)
				objectId = new ObjectId(p.objectId);
			uiInfo = p.uiInfo;
			}
		this.persistKey = persistKey;
		this.persistent = true;
		}

	public ObjectId getObjectId()
		{
		return objectId;
		}

	public void setObjectId(ObjectId objectId)
		{
		this.objectId = objectId;
		}

	public UIInfo getUIInfo()
		{
		return uiInfo;
		}

	public void setUIInfo(UIInfo uiInfo)
		{
		UIInfo old;
		synchronized (getPropertyChangeMonitor())
			{
			old = this.uiInfo;
			this.uiInfo = uiInfo;
			}
		firePropertyChange("UIInfo", old, uiInfo);
		autoPersist();
		}

	/**	The lock that property changes of this object are made under.
	*/
	public Object getPropertyChangeMonitor()
		{
		synchronized (this)
			{
			if (monitor == null)
				monitor = new Object();
			return monitor;
			}
		}

	public void addPropertyChangeListener(PropertyChangeListener listener)
		{
		addPropertyChangeListener(null, listener);
		}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
		{
		synchronized (this)
			{
			if (listeners == null)
				listeners = new HashMap();
			List list = (List)listeners.get(propertyName);
			if (list == null)
				listeners.put(propertyName, list = new ArrayList());
			if (!list.contains(listener))
				list.add(listener);
			}
		}

	/**	Removes the listener from every property it listens to.
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		synchronized (this)
			{
			for (Iterator i = listeners == null ? null : listeners.values().iterator(); i != null && i.hasNext();)
				((List)i.next()).remove(listener);
			}
		}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
		{
		synchronized (this)
			{
			List list = listeners == null ? null : (List)listeners.get(propertyName);
			if (list != null)
				list.remove(listener);
			}
		}

	public void removeAllPropertyChangeListeners()
		{
		synchronized (this)
			{
			listeners = new HashMap();
			}
		}

	/**	Tells the listeners of the property, and those of every property, that it changed.
	*/
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
		{
		if (oldValue != null && oldValue.equals(newValue))
			return;
		List targets = new ArrayList();
		synchronized (this)
			{
			if (listeners != null)
				{
				if (listeners.get(propertyName) != null)
					targets.addAll((List)listeners.get(propertyName));
				if (listeners.get(null) != null)
					targets.addAll((List)listeners.get(null));
				}
			}
		Object source = getObjectId() != null ? (Object)getObjectId() : this;
		PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
		for (Iterator i = targets.iterator(); i.hasNext();)
			((PropertyChangeListener)i.next()).propertyChange(event);
		}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
		{
		firePropertyChange(propertyName, Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
		}

	/**	Reads the properties through their methods get&lt;Name&gt; or is&lt;Name&gt;.
	@exception   NoSuchMethodException   When the object has no such property.
	*/
	public Map getProperties(String[] propertyNames) throws NoSuchMethodException, InvocationTargetException
		{
		Map result = new HashMap();
		for (int i = 0; i < propertyNames.length; i++)
			{
			Method getter;
			try
				{
				getter = getClass().getMethod("get" + propertyNames[i], new Class[0]);
				}
			catch (NoSuchMethodException exc)
				{
				getter = getClass().getMethod("is" + propertyNames[i], new Class[0]);
				}
			result.put(propertyNames[i], invoke(getter, new Object[0]));
			}
		return result;
		}

	/**	Writes the properties through their methods set&lt;Name&gt;.
	@exception   NoSuchMethodException   When the object has no such property.
	*/
	public void setProperties(Map properties) throws NoSuchMethodException, InvocationTargetException
		{
		Method[] methods = getClass().getMethods();
		for (Iterator i = properties.entrySet().iterator(); i.hasNext();)
			{
			Map.Entry property = (Map.Entry)i.next();
			Method setter = null;
			for (int m = 0; m < methods.length && setter == null; m++)
				{
				if (methods[m].getName().equals("set" + property.getKey())
					&& methods[m].getParameterTypes().length == 1)
					setter = methods[m];
				}
			if (setter == null)
				throw new NoSuchMethodException("set" + property.getKey());
			invoke(setter, new Object[] {property.getValue()});
			}
		}

	private Object invoke(Method method, Object[] args) throws InvocationTargetException
		{
		try
			{
			return method.invoke(this, args);
			}
		catch (IllegalAccessException exc)
			{
			throw new InvocationTargetException(exc);
			}
		}

	/**	The objects of the ids, in an array of the given class; an id that names no object of the
		inventory gives null.
	*/
	public static HwmcaObject[] getObjectsFromIds(ObjectId[] ids, Class objectClass)
		{
		if (ids == null)
			return null;
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		HwmcaObject[] result = (HwmcaObject[])Array.newInstance(objectClass, ids.length);
		for (int i = 0; i < ids.length; i++)
			{
			HwmcaObject object = ids[i] == null ? null : mom.getObject(ids[i]);
			result[i] = objectClass.isInstance(object) ? object : null;
			}
		return result;
		}

	public boolean isPersistent()
		{
		return persistent;
		}

	public void setPersistent(boolean persistent)
		{
		this.persistent = persistent;
		}

	/**	The key that the object is persisted under; null until it is first persisted, unless the
		class names its own.
	*/
	public String getPersistKey()
		{
		return persistKey;
		}

	protected void setPersistKey(String persistKey)
		{
		this.persistKey = persistKey;
		}

	/**	The key below which objects of this class are persisted.
	*/
	protected String getPersistenceNameSpace()
		{
		return getClass().getName();
		}

	/**	Writes the object under its persistence key, making a new child key of its name space the
		first time.
	*/
	public void persist() throws PersistenceException
		{
		Trace.trace(TRACE_MASKT, "<> HwmcaObject.persist(" + getObjectId() + ")");
		PersistenceManager pm = PersistenceManager.getPersistenceManager();
		// Under the object's monitor, which its changes (and its persistent data) take before the
		// persistence manager: the first key is made once, and the two locks are always taken
		// in that order.
		synchronized (getPropertyChangeMonitor())
			{
			String key = getPersistKey();
			if (key == null)
				persistKey = pm.writeChild(getPersistenceNameSpace(), this);
			else
				pm.write(key, this);
			}
		}

	/**	Deletes the persisted form of the object.
	*/
	public void unpersist()
		{
		String key = getPersistKey();
		if (key != null)
			{
			PersistenceManager.getPersistenceManager().delete(key);
			persistKey = null;
			}
		}

	/**	Persists the object if it is persistent; a failure is logged.
	*/
	protected void autoPersist()
		{
		if (isPersistent())
			{
			try
				{
				persist();
				}
			catch (PersistenceException exc)
				{
				new FrameworkLog(logInfo, (short)2462, exc).log();
				}
			}
		}

	public PersistentData getPersistentData()
		{
		Persistent result = new Persistent();
		result.objectId = objectId == null ? null : objectId.toString();
		result.uiInfo = uiInfo;
		return result;
		}

	public boolean isUpgradeData()
		{
		return true;
		}

	public String toString()
		{
		return getClass().getName() + "[" + getObjectId() + "]";
		}
	}
