package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**	An <b>HwmcaObject</b> with children, kept as their <b>ObjectId</b>s, and a root flag that
	tells whether it is shown at the top of the tree. A change fires the "Children" property,
	with the <b>ObjectId</b>s removed as its old value or those added as its new value, or the
	"Root" property.
*/
public abstract class HwmcaParentObject extends HwmcaObject
	{
	private static final long serialVersionUID = -1187451632092377384L;

	/**	The property that a change of the children fires.
	*/
	public static final String CHILDREN_PROPERTY = "Children";

	/**	The persisted form of an <b>HwmcaParentObject</b>.
	*/
	private static class Persistent implements PersistentData
		{
		private static final long serialVersionUID = 4470812871101632180L;
		PersistentData parentData;
		String[] children;
		boolean root;
		}

	private List children = new ArrayList();

	/**	Whether the object is a root of the tree.
	*/
	protected boolean root = false;

	protected HwmcaParentObject()
		{
		}

	protected HwmcaParentObject(PersistentData data, String persistKey)
		{
		super(data == null ? null : ((Persistent)data).parentData, persistKey);
		if (data != null)
			{
			Persistent p = (Persistent)data;
			for (int i = 0; p.children != null && i < p.children.length; i++)
				children.add(new ObjectId(p.children[i]));
			root = p.root;
			}
		}

	/**	A copy of the <b>ObjectId</b>s of the children.
	*/
	public List getChildren()
		{
		synchronized (getPropertyChangeMonitor())
			{
			return new ArrayList(children);
			}
		}

	public void addChild(ObjectId child)
		{
		List list = new ArrayList();
		list.add(child);
		add(list);
		}

	public void addChildren(Collection newChildren)
		{
		add(newChildren);
		}

	// Adds the children; subclasses may refuse the public forms, so they do not call each other
	private void add(Collection newChildren)
		{
		List added = new ArrayList();
		synchronized (getPropertyChangeMonitor())
			{
			for (Iterator i = newChildren.iterator(); i.hasNext();)
				{
				Object child = i.next();
				if (!children.contains(child))
					{
					children.add(child);
					added.add(child);
					}
				}
			}
		if (!added.isEmpty())
			{
			firePropertyChange(CHILDREN_PROPERTY, null, added.toArray(new ObjectId[added.size()]));
			autoPersist();
			}
		}

	public boolean removeChild(ObjectId child)
		{
		List list = new ArrayList();
		list.add(child);
		return remove(list);
		}

	public boolean removeChildren(Collection oldChildren)
		{
		return remove(oldChildren);
		}

	private boolean remove(Collection oldChildren)
		{
		List removed = new ArrayList();
		synchronized (getPropertyChangeMonitor())
			{
			for (Iterator i = oldChildren.iterator(); i.hasNext();)
				{
				Object child = i.next();
				if (children.remove(child))
					removed.add(child);
				}
			}
		if (!removed.isEmpty())
			{
			firePropertyChange(CHILDREN_PROPERTY, removed.toArray(new ObjectId[removed.size()]), null);
			autoPersist();
			}
		return !removed.isEmpty();
		}

	public void removeAllChildren()
		{
		remove(getChildren());
		}

	public boolean isRoot()
		{
		return root;
		}

	public void setRoot(boolean root)
		{
		boolean old;
		synchronized (getPropertyChangeMonitor())
			{
			old = this.root;
			this.root = root;
			}
		firePropertyChange("Root", old, root);
		autoPersist();
		}

	public PersistentData getPersistentData()
		{
		Persistent result = new Persistent();
		result.parentData = super.getPersistentData();
		List list = getChildren();
		result.children = new String[list.size()];
		for (int i = 0; i < result.children.length; i++)
			result.children[i] = list.get(i).toString();
		result.root = root;
		return result;
		}
	}
