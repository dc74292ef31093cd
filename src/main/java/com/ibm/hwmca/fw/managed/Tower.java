package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.TaskDefinitionXML;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**	A tower: a plug-in of the console, started and stopped by the manager. It adds itself to the
	inventory under its name, defines its tasks and roles in the XML file
	{@link #TOWER_PLUGINS_PATH}&lt;class name&gt;.xml, and registers the classes that implement
	interfaces for the classes of its objects.
*/
public abstract class Tower extends HwmcaObject
	{
	private static final long serialVersionUID = -6833309386167541733L;

	/**	The class path folder of the towers' task definition files.
	*/
	public static final String TOWER_PLUGINS_PATH = "com/ibm/hwmca/fw/managed/plugins/";

	/**	The implementations of interfaces, by owner class and interface.
	*/
	private static final Map interfaceImpls = new HashMap();

	protected transient ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();

	/**	Creates the tower and, when it has a name, adds it to the inventory.
	*/
	public Tower(String name)
		{
		ObjectId id = new ObjectId(this);
		if (name != null)
			id.setKeyProperty("Name", name);
		setObjectId(id);
		if (name != null)
			mom.add(this);
		}

	public String getName()
		{
		return (String)getObjectId().getKeyProperty("Name");
		}

	public abstract void startTower() throws HException;

	public abstract void stopTower() throws HException;

	/**	The name of the tower's task definition file below {@link #TOWER_PLUGINS_PATH}.
	*/
	public String getXMLFile()
		{
		return getClass().getName() + ".xml";
		}

	protected String getBooksXMLFileName()
		{
		return TOWER_PLUGINS_PATH + getXMLFile();
		}

	/**	The books that the tower's definition file names.
	*/
	public List getUIBooks()
		{
		return TaskDefinitionXML.getBooks(getBooksXMLFileName());
		}

	/**	Registers the object that implements the interface for objects of the owner class and
		its subclasses.
	*/
	public void addClassInterfaceImpl(Class ownerClass, Class theInterface, Object impl)
		{
		synchronized (interfaceImpls)
			{
			Map impls = (Map)interfaceImpls.get(ownerClass);
			if (impls == null)
				interfaceImpls.put(ownerClass, impls = new HashMap());
			impls.put(theInterface, impl);
			}
		}

	public Object getInterfaceImpl(Class theInterface)
		{
		return getClassInterfaceImpl(getClass(), theInterface, this);
		}

	/**	The object registered for the interface and the class or one of its superclasses; else
		the object itself when it implements the interface; else the one a tower registered for
		the interface for any class; else null.
	*/
	static Object getClassInterfaceImpl(Class ownerClass, Class theInterface, Object object)
		{
		synchronized (interfaceImpls)
			{
			for (Class c = ownerClass; c != null; c = c.getSuperclass())
				{
				Map impls = (Map)interfaceImpls.get(c);
				if (impls != null && impls.get(theInterface) != null)
					return impls.get(theInterface);
				}
			if (theInterface.isInstance(object))
				return object;
			for (java.util.Iterator i = interfaceImpls.values().iterator(); i.hasNext();)
				{
				Object impl = ((Map)i.next()).get(theInterface);
				if (impl != null)
					return impl;
				}
			}
		return null;
		}
	}
