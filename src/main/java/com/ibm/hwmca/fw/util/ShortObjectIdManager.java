package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.UILog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The short ID Manager converts between short ID's and Other Object ID's and manages
 * the short ID List. Short ID's are 8 digit hex strings up to Short.MAX_VALUE.
 * 
 */

public class ShortObjectIdManager implements UILog 
{
	private HashMap shortObjectId2ObjectId = new HashMap();
	private HashMap objectId2ShortObjectId = new HashMap();
	public static final int SHORT_ID_LENGTH = 8;
	/**
	 * Next number to hand out; add refuses once it passes Short.MAX_VALUE.
	 */
	private int nextShortObjectId = 0;
	private boolean logTaken = false;	

	/** Adds an ObjectId to the manager.
	@param objectId Object identifier to be added.
	@return The short object identifier corresponding to the specified object identifier.
	@exception IndexOutOfBoundsException Thrown if the maximum value is reached. 
	 */
	public synchronized String add(ObjectId objectId) throws IndexOutOfBoundsException
	{		
		// The limit is checked before the lookup, so once the ids are used up even an ObjectId
		// that already has a short id makes add throw.
		if (nextShortObjectId > Short.MAX_VALUE)
		{
			IndexOutOfBoundsException exc = new IndexOutOfBoundsException("There are no more short identifiers, next short identifier is " + nextShortObjectId + ", maximum value is " + Short.MAX_VALUE);
			if (!logTaken)
			{
				logTaken = true;
			}
			throw exc;
		}

		String shortId = (String)objectId2ShortObjectId.get(objectId);
		if (shortId == null)
		{
			// Ids are upper-case hex padded with leading zeros to 8 characters, so 255 gives
			// 000000FF. The largest, Short.MAX_VALUE, is 00007FFF, so the padding always applies.
			shortId = Integer.toHexString(nextShortObjectId++).toUpperCase();
			if (shortId.length() < SHORT_ID_LENGTH) {
				char[] temp = new char[SHORT_ID_LENGTH];
				// Sets a leading zero character
				for (int i=0; i < SHORT_ID_LENGTH; i++) {
					temp[i] = '0';
				}
				// Copy hex string to right justified array
				char[] c = shortId.toCharArray();
				for (int i=0; i<c.length; i++) {
					temp[temp.length - c.length + i] = c[i];
				}
				shortId = new String(temp);
			}
			// Both maps are updated together so each lookup direction sees the same pairs; lookups
			// rely on ObjectId's equals and hashCode.
			shortObjectId2ObjectId.put(shortId, objectId);
			objectId2ShortObjectId.put(objectId, shortId);
		}
		return shortId;
	}	

	/** Adds an array of ObjectId to the manager.
	@param objectIds Array of Object identifiers.
	@exception IndexOutOfBoundsException Thrown if the maximum value is reached. 
	 */
	public synchronized void add(ObjectId objectIds[]) throws IndexOutOfBoundsException
	{	
		// If an element throws, the ones before it stay added. A null array throws.
		for(int i = 0; i < objectIds.length; i++)
		{
			add(objectIds[i]);
		}
	}
	//Short objectIds are a smaller representation of ObjectIds.  They're assigned sequentially as
	// ObjectIds are added. The same ObjectId is given the same shortId.  The shortId is returned by this
	// method.
	

	/** Obtains the short object identifier corresponding to a specified object identifier.
	@param objectId Object identifier.
	@return The short object identifier corresponding to the specified object identifier.
	 */
	public synchronized String getShortId(ObjectId objectId) 
	{
		return (String)objectId2ShortObjectId.get(objectId);
	}

	/** Obtains the object identifier corresponding to a specified short object identifier.
	@param shortObjectId Short object identifier.
	@return The object identifier corresponding to the specified short object identifier, or null if the short object identifier is invalid.
	 */
	public synchronized ObjectId getObjectId(String shortObjectId) 
	{
		 return (ObjectId)shortObjectId2ObjectId.get(shortObjectId);
	}

	/**	Deletes all short ID's.
	 */
	public synchronized void clear()
	{
		shortObjectId2ObjectId.clear();
		objectId2ShortObjectId.clear();
		// Numbering restarts at 1, so 00000000 is only given out before the first clear, and 32767
		// ids are available afterwards against 32768 at the start.
		nextShortObjectId = 1;
	}

	/** Gets the number of short object identifiers in the manager.
	@return The number of short object identifiers in the manager.
	@note Remember to synchronize on the object, when using this as an iterator.
	 */
	public synchronized int getShortIdSize()
	{
		return shortObjectId2ObjectId.size();
	}

	/** Gets the number of object identifiers in the manager.
	@return The number of object identifiers in the manager.
	@note Remember to synchronize on the object, when using this as an iterator.
	 */
	public synchronized int getObjectIdSize()
	{
		return objectId2ShortObjectId.size();
	}

	/** Gets the set of all short object identifiers in the manager.
	@return The set of all short object identifiers in the manager (as string).
	 */
	public synchronized Set getShortIds()
	{
		// Returns a copy, so later adds or clears do not change it.
		Set result = new HashSet();
		result.addAll(shortObjectId2ObjectId.keySet());
		return result;
	}

	/** Get the short object identifiers from a set of object identifiers.
	@param objectIds Set of object identifiers.
	@return A Map of the short object identifiers corresponding to each object identifier (map key is ObjectId, map value is shortObjectId as string).
	 */
	public synchronized Map getShortIds(Collection objectIds)
	{
		Map result = new HashMap();
		for (Iterator iterator = objectIds.iterator(); iterator.hasNext();)
		{
			ObjectId next = (ObjectId)iterator.next();
			// An ObjectId without a short id maps to null.
			result.put(next, getShortId(next));
		}
		return result;
	}

	/** Gets the set of all object identifiers in the manager.
	@return The set of all object identifiers in the manager.
	 */
	public synchronized Set getObjectIds()
	{
		Set result = new HashSet();
		result.addAll(objectId2ShortObjectId.keySet());
		return result;
	}

	/** Get the object identifiers from a set of short object identifiers.
	@param shortIds Collection of short object identifiers (as string).
	@return A Map of the object identifiers (map key is shortObjectId as string, map value is ObjectId).
	 */
	public synchronized Map getObjectIds(Collection shortIds)
	{
		Map result = new HashMap();
		for (Iterator iterator = shortIds.iterator(); iterator.hasNext();)
		{
			String next = (String)iterator.next();
			// A short id that is not known maps to null.
			result.put(next, getObjectId(next));
		}
		return result;
	}	
}
