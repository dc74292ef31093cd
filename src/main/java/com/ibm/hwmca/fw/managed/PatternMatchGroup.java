package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.PatternMatch;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

/**	An instance represents a group of zero or more manageable objects (MOs)
	whose object type matches the group type and whose title matches the
	specified pattern.  Children are maintained automatically as objects are
	added to and removed from the MOM.

	@see com.ibm.hwmca.fw.managed.PatternMatchGroupProperties
	@see com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup
	@see com.ibm.hwmca.fw.persist.PersistentData
	@see com.ibm.hwmca.fw.ui.UIInfo
	@see com.ibm.hwmca.fw.util.LocalizableText
*/
public class PatternMatchGroup extends UserDefinedManagedObjectGroup implements PatternMatchGroupProperties, PropertyChangeListener
	{
	/**	Contains the persistent representation of a <b>PatternMatchGroup</b> object.

	*/
	private static class Persistent implements PersistentData
		{
		/*	Serial version identifier.

		*/
		private static final long serialVersionUID = -8708962877574715862L;

		/**	PatternMatchGroup Id.

		<b>version</b> indicates the storage format of the persistent data.

		*/
		int version = 0;
		/**	Parent's Persistent Data.

		<b>parentData</b> contains the parent's persistent data.

		*/
		PersistentData parentData;
		/**	Group type.

		<b>groupType</b> managed object type.

		*/
		LocalizableText groupType;
		/**	Pattern.

		<b>pattern</b> contains a pattern match string (e.g. *Power) used to select individual
		devices that match the pattern.

		*/
		String pattern;
		}
	private String pattern;
	private LocalizableText groupType;
	private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 85, "PtrnMatchGrp");

	private static final String    TRACE_MASKT = "XFRMPMGT";
    private static final String    TRACE_MASKF = "XFRMPMGF";
    private static final String    TRACE_MASKD = "XFRMPMGD";

	/*******************************************************************/
	/**	<b>PatternMatchGroup</b> constructor.

	Creates a new group with the specific name, UI information and an empty set of children.

	@param   name         Name of the managed object group.
	@param   uiInfo       UI information for a managed object.
	@param   groupType    Managed object type.
	@param   pattern      Pattern used to select objects for inclusion into this group.

	@see com.ibm.hwmca.fw.ui.UIInfo

	*/
	public PatternMatchGroup(String name, UIInfo uiInfo, LocalizableText groupType, String pattern)
		{
		super(name, uiInfo);
		// The entry trace fires only for an exact PatternMatchGroup; subclass instances skip it.
		if (this.getClass().equals(PatternMatchGroup.class))
			Trace.trace(TRACE_MASKT, "<> PatternMatchGroup(name="+name+", groupType="+groupType+", pattern="+pattern+")");
		// Pattern and type are set before registering, because every MOM event handled by
		// propertyChange reads both through add().
		this.pattern = pattern;
		this.groupType = groupType;
		mom.addPropertyChangeListener(this, true);
		persistent = true;
		}

	/*******************************************************************/
	/**	<b>PatternMatchGroup</b> constructor.

	Creates a new group with the specified persisted data.

	@param   data               Contains the persistent representation.
	@param   persistKey         Persistence path and name.

	@see com.ibm.hwmca.fw.managed.PatternMatchGroup.Persistent

	*/
	public PatternMatchGroup(PersistentData data, String persistKey)
		{
		super(((Persistent)data).parentData, persistKey);
		if (this.getClass().equals(PatternMatchGroup.class))
			Trace.trace(TRACE_MASKT, "<> PatternMatchGroup(data="+data+", persistKey="+persistKey+")");
		this.pattern = ((Persistent)data).pattern;
		this.groupType = ((Persistent)data).groupType;
		// Children are rebuilt from MOM events, so discard the restored ones
		synchronized (setAutoPersist(false))
			{
			try
				{
				// super is required here: this class's removeAllChildren always throws.
				super.removeAllChildren();
				}
			finally
				{
				// Kept in finally so autopersist is turned back on even if clearing fails.
				setAutoPersist(true);
				}
			}
		// Registered only after the clear, so children added by events are not wiped by it.
		mom.addPropertyChangeListener(this, true);
		}

	/*******************************************************************/
	/**	Removes this group as a property change listener of the MOM.

	@see Object#finalize()
	*/
	public void finalize()
		{
		mom.removePropertyChangeListener(this);
		}

	/*******************************************************************/
	/**	Gets the pattern used to match objects for this pattern match group.

	@return   Returns the pattern match criteria.

	*/
	public String getPattern()
		{
		return pattern;
		}

	/*******************************************************************/
	/**	Gets the managed object type used to match objects for this pattern match group.

	@return   Returns the object type used to identify matches.

	*/
	public LocalizableText getGroupType()
		{
		return groupType;
		}

	/*******************************************************************/
	/**	Sets important UI information such as display title, icons, tool tip, etc.

	@param   uiInfo       UIInfo instance.

	@see com.ibm.hwmca.fw.ui.UIInfo

	*/
	public void setUIInfo(UIInfo uiInfo)
		{
		Trace.trace(TRACE_MASKT,"-> setUIInfo()");
		super.setUIInfo(uiInfo);
		// The children are cleared and rebuilt whenever the UI information is replaced.
		// super.removeAllChildren is used because the local override always throws.
		synchronized (setAutoPersist(false))
			{
			// The listener is detached while clearing, so no event adds a child that the clear
			// then drops. Children come back only through events received after re-registration.
			mom.removePropertyChangeListener(this);
			super.removeAllChildren();
			mom.addPropertyChangeListener(this, true);
			setAutoPersist(true);
			}
		Trace.trace(TRACE_MASKT,"<- setUIInfo()");
		}

	/*******************************************************************/
	/**	Not supported; children are selected by pattern.

	@param   child        ObjectId of the child to add.

	@exception   UnsupportedOperationException   Always.

	*/
	public void addChild(ObjectId child)
		{
		throw new UnsupportedOperationException("You cannot add children to a Pattern Match Group");
		}

	/*******************************************************************/
	/**	Not supported; children are selected by pattern.

	@param   children     Collection of ObjectId's.

	@exception   UnsupportedOperationException   Always.

	*/
	public void addChildren(Collection children)
		{
		throw new UnsupportedOperationException("You cannot add children to a Pattern Match Group");
		}

	/*******************************************************************/
	/**	Not supported; children are selected by pattern.

	@param   child        ObjectId of the child to remove.

	@exception   UnsupportedOperationException   Always.

	*/
	public boolean removeChild(ObjectId child)
		{
		throw new UnsupportedOperationException("You cannot remove children from a Pattern Match Group");
		}

	/*******************************************************************/
	/**	Not supported; children are selected by pattern.

	@param   children     Collection of ObjectId's.

	@exception   UnsupportedOperationException   Always.

	*/
	public boolean removeChildren(Collection children)
		{
		throw new UnsupportedOperationException("You cannot remove children from a Pattern Match Group");
		}

	/*******************************************************************/
	/**	Not supported; children are selected by pattern.

	@exception   UnsupportedOperationException   Always.
	*/
	public void removeAllChildren()
		{
		throw new UnsupportedOperationException("You cannot remove children from a Pattern Match Group");
		}

	/*******************************************************************/
	/**	Not supported; children are selected by pattern.

	@exception   UnsupportedOperationException   Always.
	*/
	public void setChildren()
		{
		throw new UnsupportedOperationException("You cannot set children for a Pattern Match Group");
		}

	/*******************************************************************/
	/**	Gets the persistent representation of this pattern match group.

	@return   Returns a PersistentData representation of this pattern match group.

	@see com.ibm.hwmca.fw.managed.PatternMatchGroup.Persistent
	@see com.ibm.hwmca.fw.persist.PersistentData

	*/
	public PersistentData getPersistentData()
		{
		Persistent result = new Persistent();
		// Saves the parent's data, including its children. The restore constructor drops those
		// children again.
		result.parentData = super.getPersistentData();
		result.pattern = pattern;
		result.groupType = groupType;
		return result;
		}

	public boolean isUpgradeData()
		{
		return true;
		}

	/*******************************************************************/
	/**	Called when a Property change event is generated.  Events from the
		MOM update the children; other events are passed to the parent.
	*/
	public void propertyChange(PropertyChangeEvent event)
		{
		Trace.trace(TRACE_MASKF,"-> propertyChange(propertyName="+event.getPropertyName()+",this="+this+")");
		Trace.trace(TRACE_MASKD,"source="+event.getSource());
		// Only events whose source is the MOM's own ObjectId carry membership changes. The old
		// value lists removed ids and the new value lists added ids. Any other event goes to the
		// parent handler.
		if (event.getSource().equals(mom.getObjectId()))
			{
			synchronized (setAutoPersist(false))
				{
				try
					{
					ObjectId[] newMomObjects = (ObjectId[])event.getNewValue();
					ObjectId[] oldMomObjects = (ObjectId[])event.getOldValue();
					// Removals run before additions, so an id present in both arrays ends up as a
					// child if it still matches. Either array may be null.
					if (oldMomObjects != null)
						for (int ix=0; ix < oldMomObjects.length; ix++)
							remove(oldMomObjects[ix]);
					if (newMomObjects != null)
						for (int ix=0; ix < newMomObjects.length; ix++)
							add(newMomObjects[ix]);
					}
				catch (Exception exc)
					{
					// Any failure, such as a value that is not an ObjectId[], is logged and not
					// rethrown. Ids after the failing one in that event are not processed.
					new FrameworkLog(logInfo, (short) 2451, exc).log();
					}
				finally
					{
					setAutoPersist(true);
					}
				}
			}
		else
			{
			super.propertyChange(event);
			}
		Trace.trace(TRACE_MASKF,"<- propertyChange(this="+this+")");
		}

	/*******************************************************************/
	/*	Called when a new manageable object has been added to the MOM and
		checks if it should be included in our children list.  If so, it
		adds the child object to our children.
		@param  childId     Child ObjectId.
	*/
	private void add(ObjectId childId)
		{
		UIInfo childUIInfo = (UIInfo) mom.getProperty(childId, "UIInfo");
		// Objects without UIInfo or without an object type name are never included.
		if (childUIInfo != null && childUIInfo.getObjectTypeName() != null)
			{
			String childType = childUIInfo.getObjectTypeName().getKey();
			// Both the type key and the title pattern must match. super.addChild is called because
			// this class's addChild always throws.
			if (getGroupType().getKey().equals(childType) && PatternMatch.match(getPattern(), childUIInfo.getTitle()))
				super.addChild(childId);
			}
		}

	/*******************************************************************/
	/*	Called when a manageable object has been removed from the MOM and
		removes it from our children.
		@param  childId     Child ObjectId.
	*/
	private void remove(ObjectId childId)
		{
		// Called for every id removed from the MOM, whether it matched or not. super.removeChild
		// is used because the local one always throws.
		super.removeChild(childId);
		}
	}
