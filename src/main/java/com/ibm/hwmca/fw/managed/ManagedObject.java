package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**	A managed object: an object of the inventory that tasks run on. It has a status among the
	ones it supports, of which some are acceptable; it can be locked against disruptive tasks
	and made busy by a running task; and it holds the attentions (hardware messages) raised
	for it. Its target id, the name that tasks permit it by, is its class name.
*/
public abstract class ManagedObject extends HwmcaParentObject
	{
	private static final long serialVersionUID = 3551785745286390911L;

	private static final String TRACE_MASKT = "XFRMMOBT";

	/**	The property that a change of the acceptability of the status fires.
	*/
	public static final String STATUS_ACCEPTABLE_PROPERTY = "StatusAcceptable";

	/**	The key of the task that shows the attentions of an object.
	*/
	private static final String ATTENTION_TASK = "base.task.hwmsg";

	protected Status status;
	protected Set supportedStatus;
	protected Set acceptableStatus;
	protected boolean locked = false;
	protected boolean busy = false;
	private LocalizableText lastTaskName;
	private transient List attentions = new ArrayList();

	protected ManagedObject()
		{
		setObjectId(new ObjectId(this));
		}

	protected ManagedObject(PersistentData data, String persistKey)
		{
		super(data, persistKey);
		}

	/**	The name of the object, as its UI information gives it.
	*/
	public String getName()
		{
		return getUIInfo() == null ? null : getUIInfo().getName();
		}

	/**	Whether the object may be put in user-defined groups.
	*/
	public boolean isGroupable()
		{
		return true;
		}

	/**	Told when the object is put in a user-defined group, coming from a group or none; an
		object that follows its groups overrides it.
	*/
	public void addedToGroup(UserDefinedManagedObjectGroup group, ManagedObjectGroup fromGroup)
		{
		Trace.trace(TRACE_MASKT, "<> ManagedObject.addedToGroup(" + getObjectId() + ", " + group.getObjectId() + ")");
		}

	/**	Told when the object is taken out of a user-defined group.
	*/
	public void removedFromGroup(UserDefinedManagedObjectGroup group)
		{
		Trace.trace(TRACE_MASKT, "<> ManagedObject.removedFromGroup(" + getObjectId() + ", " + group.getObjectId() + ")");
		}

	public Status getStatus()
		{
		return status;
		}

	public void setStatus(Status status)
		{
		Status old;
		boolean wasAcceptable;
		synchronized (getPropertyChangeMonitor())
			{
			old = this.status;
			wasAcceptable = isStatusAcceptable();
			this.status = status;
			}
		firePropertyChange("Status", old, status);
		firePropertyChange(STATUS_ACCEPTABLE_PROPERTY, wasAcceptable, isStatusAcceptable());
		}

	public Set getSupportedStatus()
		{
		return supportedStatus;
		}

	/**	Whether the status is one of the acceptable ones; any status is when none are named.
	*/
	public boolean isStatusAcceptable()
		{
		return acceptableStatus == null || acceptableStatus.contains(status);
		}

	public boolean isLocked()
		{
		return locked;
		}

	public void setLocked(boolean locked)
		{
		boolean old;
		synchronized (getPropertyChangeMonitor())
			{
			old = this.locked;
			this.locked = locked;
			}
		firePropertyChange("Locked", old, locked);
		}

	public boolean isBusy()
		{
		return busy;
		}

	/**	Makes the object busy for a task, or free again.
	@exception   AlreadyBusyException   If it is made busy while it is busy.
	*/
	public void setBusy(boolean busy) throws AlreadyBusyException
		{
		boolean old;
		synchronized (getPropertyChangeMonitor())
			{
			if (busy && this.busy)
				throw new AlreadyBusyException("Object is busy: " + getObjectId());
			old = this.busy;
			this.busy = busy;
			}
		firePropertyChange("Busy", old, busy);
		}

	/**	The name that tasks permit the object by: its class name.
	*/
	public String getTargetId()
		{
		return getClass().getName();
		}

	public LocalizableText getLastTaskName()
		{
		return lastTaskName;
		}

	public void setLastTaskName(LocalizableText lastTaskName)
		{
		this.lastTaskName = lastTaskName;
		}

	/**	The task that is open on the object; none is kept.
	*/
	public ObjectId getOpenTaskObjectId()
		{
		return null;
		}

	/**	The task that shows the attentions of the object, while it has any.
	*/
	public ObjectId getAttentionTaskObjectId()
		{
		return isAttentionsExist() ? getDefaultAttentionTaskObjectId() : null;
		}

	/**	The task that shows attentions: the hardware messages task.
	*/
	public static ObjectId getDefaultAttentionTaskObjectId()
		{
		ObjectId id = new ObjectId("com.ibm.hwmca.fw.managed", "Task");
		id.setKeyProperty("Name", ATTENTION_TASK);
		return id;
		}

	private List attentionList()
		{
		synchronized (this)
			{
			if (attentions == null)
				attentions = new ArrayList();
			return attentions;
			}
		}

	public void addAttention(Attention attention)
		{
		List list = new ArrayList();
		list.add(attention);
		addAttentions(list);
		}

	public void addAttentions(Collection newAttentions)
		{
		Trace.trace(TRACE_MASKT, "<> ManagedObject.addAttentions(" + newAttentions.size() + ")");
		boolean existed;
		List old;
		synchronized (getPropertyChangeMonitor())
			{
			existed = isAttentionsExist();
			old = getAttentions();
			attentionList().addAll(newAttentions);
			}
		firePropertyChange("Attentions", old, getAttentions());
		firePropertyChange("AttentionsExist", existed, isAttentionsExist());
		firePropertyChange("AttentionTaskObjectId", existed ? getDefaultAttentionTaskObjectId() : null, getAttentionTaskObjectId());
		}

	public boolean removeAttention(Attention attention)
		{
		List list = new ArrayList();
		list.add(attention);
		return removeAttentions(list);
		}

	/**	Removes the attentions with the ids of the given ones.
	*/
	public boolean removeAttentions(Collection oldAttentions)
		{
		boolean existed;
		boolean removed = false;
		List old;
		synchronized (getPropertyChangeMonitor())
			{
			existed = isAttentionsExist();
			old = getAttentions();
			for (Iterator i = oldAttentions.iterator(); i.hasNext();)
				{
				Attention attention = getAttention(((Attention)i.next()).getAttentionID());
				if (attention != null)
					removed |= attentionList().remove(attention);
				}
			}
		firePropertyChange("Attentions", old, getAttentions());
		firePropertyChange("AttentionsExist", existed, isAttentionsExist());
		firePropertyChange("AttentionTaskObjectId", existed ? getDefaultAttentionTaskObjectId() : null, getAttentionTaskObjectId());
		return removed;
		}

	public void removeAllAttentions()
		{
		removeAttentions(getAttentions());
		}

	public Attention getAttention(AttentionID id)
		{
		synchronized (getPropertyChangeMonitor())
			{
			for (Iterator i = attentionList().iterator(); i.hasNext();)
				{
				Attention attention = (Attention)i.next();
				if (attention.getAttentionID().equals(id))
					return attention;
				}
			}
		return null;
		}

	/**	A copy of the attentions of the object.
	*/
	public List getAttentions()
		{
		synchronized (getPropertyChangeMonitor())
			{
			return new ArrayList(attentionList());
			}
		}

	public boolean isAttentionsExist()
		{
		return !attentionList().isEmpty();
		}

	/**	The object that implements the interface for this object: the one a tower registered for
		its class, or the object itself when it implements the interface.
	*/
	public Object getInterfaceImpl(Class theInterface)
		{
		return Tower.getClassInterfaceImpl(getClass(), theInterface, this);
		}

	/**	Names the managed objects' instance data among the customizable data (its class name is the key).
	*/
	public static class SaveRestore {}
	}
