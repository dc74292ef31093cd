package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *  This class allows access to user interface information represented by 
 *  shortIds, much as if the UI information had been read into objects in 
 *  memory.  This implementation accesses the shortId information from
 *  a file in real-time.
 */
public class UIObjectsReader extends UIObjectProperties implements UILog
{
    private HashMap  listeners;
    private Object   listenersLock = new Object();
    private File objectsFile;
    private RandomAccessFile objectsReader;
    private UIObjectsOffsets recordOffsets;
    private File unacceptableFile;
    private File rootFile;
    private FileNames fileNames;
    private Set allowedShortIds;
    private static final String TRACE_MASKT = "HUIOBJRT";
    private static final String TRACE_MASKF = "HUIOBJRF";
    private static final String TRACE_MASKD = "HUIOBJRD";

    
    /**
     *  UIObjectsReader constructor.
     */
    public UIObjectsReader() throws IOException, HException
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.UIObjectsReader()");
  		fileNames = FileNames.getFileNames();
  		objectsFile = new File(fileNames.getObjectsFileName());
  		// Mode "r" opens the file for reading only and fails if it is absent.
  		objectsReader = new RandomAccessFile(objectsFile, "r");
  		// The offsets index is built from the open file, so objectsReader must be assigned first.
  		recordOffsets = new UIObjectsOffsets(objectsReader);
  		unacceptableFile = new File(fileNames.getUnacceptableFileName());
  		rootFile = new File(fileNames.getRootFileName());
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.UIObjectsReader()");
    }

    
    /**
     *  Constructor for a UIObjectsReader that is limited to containing information for
     *  shortIds in a list.
     *  
     *  @param   allowedShortIds a list of allowed shortIds.
     */
    UIObjectsReader(Set allowedShortIds) throws IOException, HException
    {
    	// The unrestricted setup runs first, so the offsets index still covers every record. The
    	// filter applies only to later lookups.
    	this();
    	// The set is kept by reference and consulted on every lookup. Null means no restriction,
    	// as isAllowed treats it.
    	this.allowedShortIds = allowedShortIds;
    }

    
    public void close()
    {
    	try
    	{
    		// A failure on close is traced and logged but not rethrown, so callers can close
    		// unconditionally.
    		objectsReader.close();
    	}
    	catch (IOException ioexc)
    	{
        	Trace.trace(TRACE_MASKF, ioexc);
    		new FrameworkLog(logInfo, (short) 1797, ioexc).log();
    	}
    }

    
    public Set getNoTargetRequiredTasks()
    {
    	Set result = new HashSet();
		// Computed once before the loop, so each candidate is tested against the same console task
		// list.
		List consoleTasks = getAllConsoleTaskShortIds();
		Set ids = getShortIdsByType((byte) 51);
		String shortId;
		Iterator iterator = ids.iterator();
    	while (iterator.hasNext())
    	{
    		try
    		{
        		shortId = (String)iterator.next();
        	    // A record that can't be read is traced and skipped rather than ending the scan.
        	    if (!isTargetRequired(getBuffer(shortId)) && (!consoleTasks.contains(shortId)))
        	    {
                   	result.add(shortId);
        	    }
    		}
    		catch (InvalidIdException exc)
    		{
                Trace.trace(TRACE_MASKF, exc.toString());		        			
    		}
    	}
		return result;
    }

    
    /**
     *  Get a set of allowed node or root tasks for a managed object or managed object group.
     *   
     *  @param   targetShortId shortId of a managed object or managed object group.
     *  @return  task list.
     */
    public Set getAllowedTasks(String targetShortId)
    {
   	    Trace.trace(TRACE_MASKT, "-> UIObjectsReader.getAllowedTasks()");
   	    // An unknown, disallowed or deleted target raises InvalidIdException here, before the
   	    // argument check, and it reaches the caller since this method does not catch it.
   	    byte[] buffer = getBuffer(targetShortId);
   	    boolean isManagedObject = isManagedObject(buffer);
   		if (!isManagedObject && !isManagedObjectGroup(buffer))
   		{
   			throw new IllegalArgumentException("Argument [" + targetShortId + "] passed to UIObjectReader." +
   					"getAllowedTasks() does not represent not a managed object or managed object group.");
   		}
   		// A set, so tasks allowed by several class types appear once even though parseFile keeps
   		// duplicates.
   		Set result = new HashSet();
   		String fileName = null;
   		try
   		{
   			if (isManagedObject)
   			{
   				fileName = fileNames.getAllowedTasksFileName(getClassTypeShortId(buffer));
   				File file = new File(fileName);
   				// A missing allowed-tasks file for a class type contributes nothing rather than
   				// failing.
   				if (file.exists())
   				{
   					parseFile(file, result, true);
   				}
   			}
   			else
   			{
   				String shortId;
   				// For a group, the result is the union of the allowed tasks of its own class type
   				// and of every leaf's class type.
   				List leaves = getLeavesForGroup(targetShortId);
   				leaves.add(targetShortId);
   				Iterator iterator = leaves.iterator();
   				while (iterator.hasNext())
   				{
   					shortId = (String)iterator.next();
   					buffer = getBuffer(shortId);
   					fileName = fileNames.getAllowedTasksFileName(getClassTypeShortId(buffer));
   					File file = new File(fileName);
   					if (file.exists())
   					{
   						parseFile(file, result, true);
   					}
   				}
   			}
   		}
   		catch (IOException ioexc)
   		{
   			// On a read error the loop stops, so the set holds only what earlier files supplied;
   			// fileName identifies the file that failed.
   			Trace.trace(TRACE_MASKF, ioexc);
   			FrameworkLog log = new FrameworkLog(logInfo, (short) 1823, ioexc);
   			log.add("file name is " + fileName);
   			log.log();
   		}
   		Trace.trace(TRACE_MASKT, "<- UIObjectsReader.getAllowedTasks()");
   		return result;
    }

    
    /**
     *  Get a list of the leaf task shortIds of a task group and of all task groups
     *  that have the same name.
     *   
     *  @param   taskGroupShortId shortId of a task group.
     *  @param   returnSameMergedKey <CODE>false</CODE> to keep only one task per merged key.
     *  @return  task list.
     */
    public synchronized List getTaskShortIdsForGroup(String taskGroupShortId, boolean returnSameMergedKey)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getTaskShortIdsForGroup(), " +
                "group is " + taskGroupShortId);
    	List result = new ArrayList();
  		String fileName = null;
   		try
   		{
        	// Task groups with the same name are treated as one group, so their child lists are
        	// combined.
        	List likeTaskGroups = getLikeTaskGroupShortIds(taskGroupShortId);
   			List children = new ArrayList();
        	Iterator iterator = likeTaskGroups.iterator();
   			while (iterator.hasNext())
   			{
   				fileName = fileNames.getTaskGroupFileName((String)iterator.next());
   				File file = new File(fileName);
   				// Duplicates are suppressed, so a child shared by like-named groups is listed
   				// once.
   				parseFile(file, children, false);
   			}
   			// Nested task groups are expanded, so only leaves reach the result.
   			getLeaves(children, result);
   			if (!returnSameMergedKey)
   			{
   			    // Keyed by merged key, or by the shortId itself when there is none, so every task
   			    // without a key survives. For keyed tasks a later entry replaces an earlier one:
   			    // with leaves A, B, C where A and C share key K, the result holds B and C.
   			    HashMap map = new HashMap();
   			    int size = result.size();
                for (int i=0; i<size; i++)
                {
                	// The parameter variable is reused as the current leaf; its original value is
                	// not needed past this point.
                	taskGroupShortId = (String)result.get(i);
                	try
                	{
                		String mergedKey = getMergedKey(getBuffer(taskGroupShortId));
                		if (mergedKey == null)
                		{
                		    map.put(taskGroupShortId, taskGroupShortId);
                		}
                		else
                		{
                		    map.put(mergedKey, taskGroupShortId);
                		}
                	}
                	catch (InvalidIdException exc)
                	{
                		Trace.trace(TRACE_MASKF, exc.toString());		        			
                	}
                }
                result.clear();
                // After the merge the list follows HashMap iteration order, not the order of the
                // group files.
                result.addAll(map.values());
   			}
   		}
   		catch (IOException ioexc)
   		{
   			Trace.trace(TRACE_MASKF, ioexc);
   			FrameworkLog log = new FrameworkLog(logInfo, (short) 1799, ioexc);
   			log.add("file name is " + fileName);
   			log.log();
   		}
   		Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getTaskShortIdsForGroup(), " +
   				"number returned is " + result.size());
    	return result;
    }
    
    
    /** 
     *  Get a list of all children shortIds for a shortId.
     *   
     *  @param   parentShortId shortId of a managed object or managed object group.
     *  @return  list of children shortIds.
     */
    public synchronized List getChildrenShortIds(String parentShortId)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getChildrenShortIds()");
    	List result = new ArrayList();
  		// A managed object group file takes precedence. Only when it is absent is the shortId
  		// treated as a task group.
  		String fileName = fileNames.getManagedObjectGroupFileName(parentShortId);
   		try
   		{
   			File file = new File(fileName);
   			if (file.exists())
   			{
   				parseFile(file, result, true);
   			}
   	    	else
   	    	{
            	// If the shortId can't be read, this list is empty and so is the result.
            	List likeTaskGroups = getLikeTaskGroupShortIds(parentShortId);
            	Iterator iterator = likeTaskGroups.iterator();
       			while (iterator.hasNext())
       			{
       				fileName = fileNames.getTaskGroupFileName((String)iterator.next());
       				file = new File(fileName);
       				// Children of like-named task groups are merged with duplicates removed,
       				// unlike the managed object group case above.
       				if (file.exists())
       				{
       					parseFile(file, result, false);
       				}
       			}
   	    	}
   		}
   		catch (IOException ioexc)
   		{
   			Trace.trace(TRACE_MASKF, ioexc);
   			FrameworkLog log = new FrameworkLog(logInfo, (short) 1798, ioexc);
   			log.add("file name is " + fileName);
   			log.log();
   		}
   		Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getChildrenShortIds(), " +
   				"number returned is " + result.size());
   		return result;
    }
    
    
    /** 
     *  Get a list of final leaf node children shortIds for a task group by recursing
     *  through the children of the input managed object group.
     *   
     *  @param   groupShortId shortId of a managed object group.
     *  @return  list of final leaf node children shortIds.
     */
    public synchronized List getLeavesForGroup(String groupShortId)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getLeavesForGroup(), " +
                "group is " + groupShortId);
    	List result = new ArrayList();
    	List groups = new ArrayList();
    	groups.add(groupShortId);
  		String fileName = null;
   		try
   		{
   			// Starts from a one-element list so the group itself is expanded. A non-group id comes
   			// back alone, and an unreadable one gives an empty list.
   			getLeaves(groups, result);
   		}
   		catch (IOException ioexc)
   		{
   			Trace.trace(TRACE_MASKF, ioexc);
   			FrameworkLog log = new FrameworkLog(logInfo, (short) 1818, ioexc);
   			log.add("file name is " + fileName);
   			log.log();
   		}
   		Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getLeavesForGroup(), " +
   				"number returned is " + result.size());
    	return result;
    }


    /**
     * Get a set containing the shortIds of all objects that have an 
     * un-acceptable operational status.
     *   
     *  @return a set of shortIds.
    */
    public synchronized Set getUnacceptableShortIds()
    {
   		Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getUnacceptableShortIds()");
   		Set result = new HashSet();
   		try
   		{
   		    // The file is re-read on every call with nothing cached. A missing file yields an
   		    // empty set.
   		    parseFile(unacceptableFile, result, false);
   		}
   		catch (IOException ioexc)
   		{
   			Trace.trace(TRACE_MASKF, ioexc);
   			new FrameworkLog(logInfo, (short) 1800, ioexc).log();
   		}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getUnacceptableShortIds(), " +
	               "number returned is " + result.size());
    	return result;
    }
    
    
    /**
     * Get a set containing the shortIds of all managed objects that have an
     * un-acceptable operational status.
     *   
     *  @return a set of shortIds.
    */
    public synchronized Set getUnacceptableManagedObjectShortIds()
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getUnacceptableManagedObjectShortIds()");
    	// Narrows the unacceptable set to non-deleted records of type 49.
    	Set result = getShortIdsByType((byte) 49, getUnacceptableShortIds());
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getUnacceptableManagedObjectShortIds(), " +
    			"number returned is " + result.size());
    	return result;
    }
    
    
    /**
     * Get a set containing the shortIds of all managed objects in a managed
     * object group that have an un-acceptable operational status.  
     *
     * @param groupShortId shortId of a managed object group.
     *   
     *  @return a set of shortIds.
    */
    public synchronized Set getUnacceptableManagedObjectShortIdsForGroup(String groupShortId)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getUnacceptableManagedObjectShortIdsForGrou()");
    	Set result = new HashSet();
    	// Intersects the group's type 49 leaves with the unacceptable set. The unacceptable file
    	// is read once, not once per leaf.
    	Set leaves = getShortIdsByType((byte) 49, getLeavesForGroup(groupShortId));
    	Set allUnacceptable = getUnacceptableShortIds();
    	Iterator iterator = leaves.iterator();
    	while (iterator.hasNext())
    	{
    		String next = (String)iterator.next();
        	if (allUnacceptable.contains(next))
        	{
            	result.add(next);
        	}
    	}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getUnacceptableManagedObjectShortIdsForGroup(), " +
       			"number returned is " + result.size());
    	return result;
    }
    
    
    /**
     * Get a set containing the shortIds of all managed objects for which
     * attentions exist.
     *   
     *  @return a set of shortIds.
    */
    public synchronized Set getAttentionManagedObjectShortIds()
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getAttentionManagedObjectShortIds()");
    	Set result = new HashSet();
    	// Scans the whole objects file, then reads each match again by offset to test its
    	// attention flag.
    	Set managedObjects = getShortIdsByType((byte) 49);
    	Iterator iterator = managedObjects.iterator();
    	while (iterator.hasNext())
    	{
    		try
    		{
                String shortId = (String)iterator.next();
        	    if (attentionsExist(getBuffer(shortId)))
        	    {
                	result.add(shortId);
        	    }
    		}
    		catch (InvalidIdException exc)
    		{
                Trace.trace(TRACE_MASKF, exc.toString());		        			
    		}
    	}
    	
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getAttentionManagedObjectShortIds(), " +
    			"number returned is " + result.size());
    	return result;
    }
    
    
    /**
     * Get a set containing the shortIds of all managed objects in a managed
     * object group for which attentions exist.  
     *
     * @param groupShortId shortId of a managed object group.
     *   
     *  @return a set of shortIds.
    */
    public synchronized Set getAttentionManagedObjectShortIdsForGroup(String groupShortId)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getAttentionManagedObjectShortIdsForGroup()");
    	Set result = new HashSet();
    	Set leaves = getShortIdsByType((byte) 49, getLeavesForGroup(groupShortId));
    	Iterator iterator = leaves.iterator();
    	while (iterator.hasNext())
    	{
    		try
    		{
        		String shortId = (String)iterator.next();
        	    if (attentionsExist(getBuffer(shortId)))
        	    {
                   	result.add(shortId);
        	    }
    		}
    		catch (InvalidIdException exc)
    		{
                Trace.trace(TRACE_MASKF, exc.toString());		        			
    		}
    	}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getAttentionManagedObjectShortIdsForGroup(), " +
       			"number returned is " + result.size());
    	return result;
    }
    
    
    /** 
     *  Get a list of shortIds for all known objects with the specified type.
     *   
     *  @param   type type value for the type of object the user wants shortIds for.
     *  @return  list of objects with the specified type.
     */
    public synchronized Set getShortIdsByType(byte type)
    {
    	// Deleted records are excluded and no id restriction applies.
    	return getShortIdsByType(type, false);
    }


    /** 
     *  Get a list of shortIds for objects in a specified list that also have the 
     *  specified type.
     *   
     *  @param   type type value for the type of object the user wants shortIds for.
     *  @param   shortIds a list of shortIds.
     *  @return  list of objects from the specified list with the specified type.
     */
    public synchronized Set getShortIdsByType(byte type, Collection shortIds)
    {
    	return getShortIdsByType(type, false, shortIds);
    }

    
    /** 
     *  Get a list of shortIds for all known objects with the specified type.
     *   
     *  @param   type type value for the type of object the user wants shortIds for.
     *  @param   checkDeleted <CODE>true</CODE> to include deleted objects.
     *  @return  list of objects with the specified type.
     */
    public synchronized Set getShortIdsByType(byte type, boolean checkDeleted)
    {
    	return getShortIdsByType(type, checkDeleted, null);
    }

    
    /** 
     *  Get a list of shortIds for all known objects with the specified type.
     *   
     *  @param   type type value for the type of object the user wants shortIds for.
     *  @param   checkDeleted <CODE>true</CODE> to include deleted objects.
     *  @param   shortIds a list of shortIds, or <CODE>null</CODE> for no restriction.
     *  @return  list of objects with the specified type.
     */
    public synchronized Set getShortIdsByType(byte type, boolean checkDeleted, Collection shortIds)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getShortIdsByType()");
    	Set result = new HashSet();
    	try
    	{
            // Records are fixed 770-byte blocks scanned in file order. A trailing partial block is
            // ignored, so a 7,800-byte file yields 10 records.
            long max = objectsReader.length();
            int maxRecords = (int)(max / RECORD_LENGTH);
      		byte[] buffer = new byte[RECORD_LENGTH];
            for (int recordIx = 0; recordIx < maxRecords; recordIx++)
            {
                objectsReader.seek(recordIx * RECORD_LENGTH);
                objectsReader.read(buffer, 0, RECORD_LENGTH);
                // Disallowed ids are dropped even on a full scan, so a restricted reader never
                // reports them.
                String shortId = getShortId(buffer);
                if (isAllowed(shortId) && (checkDeleted || !isDeleted(buffer)) && 
                		isMatchingType(buffer, type) && 
                		(shortIds == null || shortIds.contains(shortId)))
                {
                	result.add(shortId);
                }
            }
    	}
    	catch (IOException ioexc)
    	{
        	// An I/O error ends the scan, and the ids collected before it are still returned.
        	Trace.trace(TRACE_MASKF, ioexc);
    		new FrameworkLog(logInfo, (short) 1810, ioexc).log();
    	}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getShortIdsByType(), " +
    			"number returned is " + result.size());
    	return result;
    }


  	/**
  	 * Get a set of shortIds for all root ManagedObjects and ManagedObjectGroups.
     *    
     *  @return a set of shortIds.
  	*/
	public synchronized Set getRootManagedObjectShortIds()
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getRootManagedObjectShortIds()");
    	Set result = new HashSet();
    	// The root file is re-read on each call. An empty or missing file gives an empty set.
    	Set allRoots = getRootShortIdsFromFile();
    	if (allRoots.size() > 0)
    	{
    		// Types 49 and 50 go into one set, since getTypes appends.
    		getTypes(allRoots, result, (byte) 49);
    		getTypes(allRoots, result, (byte) 50);
    	}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getRootManagedObjectShortIds(), " +
    				"number returned is " + result.size());
    	return result;
    }
    
    
  	/**
  	 * Get a set of shortIds for all root ManagedObjectGroups.
     *    
     *  @return a set of shortIds.
  	*/
	public synchronized Set getRootManagedObjectGroupShortIds()
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getRootManagedObjectGroupShortIds()");
    	Set result = new HashSet();
    	Set allRoots = getRootShortIdsFromFile();
    	if (allRoots.size() > 0)
    	{
    		getTypes(allRoots, result, (byte) 50);
    	}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getRootManagedObjectGroupShortIds(), " +
    				"number returned is " + result.size());
    	return result;
    }
    
    
  	/**
  	 * Get a set of shortIds for all root TaskGroups, keeping only one task group
  	 * of each name.
     *    
     *  @param includeConsoleTasksGroup <CODE>true</CODE> if the returned set
     *  should include the console tasks group;  <CODE>false</CODE> if the returned set
     *  should exclude it.
     *  @return a set of shortIds.
  	*/
	public synchronized Set getRootTaskGroupShortIds(boolean includeConsoleTasksGroup)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getRootTaskGroupShortIds()");
    	Set result = new HashSet();
    	Set allRoots = getRootShortIdsFromFile();
    	if (allRoots.size() > 0)
    	{
    		getTypes(allRoots, result, (byte) 52);
    		if (!includeConsoleTasksGroup)
    		{
    			// When no console group is found the argument is null, and the HashSet is
    			// unchanged.
    			result.remove(findConsoleTasksGroupShortId(result));
    		}
    		// One group per name survives, chosen by the set's iteration order.
    		result = removeLikeNames(result);
    	}
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getRootTaskGroupShortIds(), " +
    				"number returned is " + result.size());
    	return result;
    }
    
    
    /**
     *  Get a list of the direct children of the console tasks group.
     *   
     *  @return  list of console task shortIds.
     */
    public synchronized List getConsoleTaskShortIds()
    {
     	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getConsoleTaskShortIds()");
	    ArrayList result = new ArrayList();
     	// Roots are fetched with the console group included, since that group is what is being
     	// searched for.
     	String shortId = findConsoleTasksGroupShortId(getRootTaskGroupShortIds(true));
	    if (shortId != null)
	    {
		    List children = getChildrenShortIds(shortId);
			Iterator iterator2 = children.iterator();
			while (iterator2.hasNext())
			{
                String next = (String)iterator2.next();
				// Duplicate children are skipped, keeping first-seen order.
				if (!result.contains(next))
				{
	    			result.add(next);
				}
			}
	    }
	    Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getConsoleTaskShortIds(), " +
	       			"number returned is " + result.size());
	    return result;
    }

        
    /**
     *  Get a list of all console task shortIds, recursing through nested groups.
     *   
     *  @return  list of console task shortIds.
     */
    public synchronized List getAllConsoleTaskShortIds()
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getAllConsoleTaskShortIds()");
    	ArrayList result = new ArrayList();
     	String shortId = findConsoleTasksGroupShortId(getRootTaskGroupShortIds(true));
    	if (shortId != null)
    	{
    		addConsoleTasks(shortId, result);
    	}
    		
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getAllConsoleTaskShortIds(), " +
		     	"number returned is " + result.size());
    	return result;
    }
        
    
	public synchronized byte[] getBuffer(String shortId) throws InvalidIdException
	{
		return getBuffer(shortId, false);
	}
    
 
	public synchronized byte[] getBuffer(String shortId, boolean includeDeleted) throws InvalidIdException
    {
        byte buffer[] = null;
        // A null id is an argument error, not InvalidIdException, so callers that catch only
        // InvalidIdException will not absorb it.
        if (shortId == null)
        {
            throw new IllegalArgumentException("shortId argument passed to UIObjectsReader.getBuffer() is null");
        }
        
        try
        {
        	// The allowed check runs before any file access, so a disallowed id never causes a
        	// read.
        	if (isAllowed(shortId))
        	{
            	buffer = new byte[RECORD_LENGTH];
        	}
        	else
        	{
        	    throw new InvalidIdException("ShortId " + shortId + " is not allowed " +
        	    		"in the current user context.");
        	}

			// Any exception from the offset lookup, the seek or the read is turned into
			// InvalidIdException by the handlers below, so callers only ever see that one checked
			// path besides the null argument error.
			int offset = recordOffsets.getOffset(shortId);
        	objectsReader.seek(offset + 0);
            int numRead = objectsReader.read(buffer, 0, RECORD_LENGTH);
            // A short read means the record is incomplete, for example at the end of the file, and
            // it is reported as an invalid id.
            if (numRead != RECORD_LENGTH)
        	{
        	    throw new InvalidIdException("Could not read shortId " + shortId +
        	            ", should have read " + RECORD_LENGTH + " bytes but only " +
        	            numRead + " bytes read.");
        	}
        	// A 'T' in the deleted flag marks a deleted record
        	if (!includeDeleted && buffer[OFFSET_DELETED] == 'T')
    		{
    			throw new InvalidIdException("ShortId " + shortId + " has been deleted.");
    		}        		
        }
    	catch (NumberFormatException nfexc)
    	{
    	    InvalidIdException exc = new InvalidIdException("'Integer.parseInt(" + 
    	            shortId + ",16)' threw exception " + nfexc);
    	    exc.printStackTrace();
        	Trace.trace(TRACE_MASKF, exc.toString());
            throw exc;
    	}    
        catch (InvalidIdException exc)
        {
        	Trace.trace(TRACE_MASKF, exc.toString());
            throw exc;
        }
        catch (Exception exc)
        {
      	    // Any other failure, including I/O errors from seek or read, becomes
      	    // InvalidIdException; the cast holds because exc has just been reassigned.
      	    exc = new InvalidIdException("Could not read shortId " + shortId +
    	            ".  Exception is " + exc);
      	    exc.printStackTrace();
            Trace.trace(TRACE_MASKF, exc.toString());
            throw (InvalidIdException)exc;
        }
        
        return buffer;
    }

    
    /** 
     *  Verify that the shortId is valid.
     *   
     *  @param   shortId shortId for a managed object, managed object group, task, task group, or class type shortId.
     *  @return  <CODE>true</CODE> if the shortId is valid; <CODE>false</CODE>  
     *  otherwise.
     */
    public boolean isValid(String shortId)
    {
    	// Disallowed, unknown, incomplete and deleted ids all count as invalid here, because
    	// getBuffer excludes deleted records.
    	boolean result = false;
    	try 
    	{
    		getBuffer(shortId);  
    		result = true;
    	}
    	catch (InvalidIdException exc)
    	{
    	}
    	Trace.trace(TRACE_MASKF, "<> UIObjectsReader.isValid(), result is " + result);
    	return result;
    }
    
    
    /**
     *  Verify that the shortId is one that is allowed.
     *   
     *  @param   shortId shortId for a managed object, managed object group, task, task group, or class type shortId.
     *  @return  <CODE>true</CODE> if the shortId is allowed; <CODE>false</CODE>  
     *  otherwise.
     */
    public boolean isAllowed(String shortId)
    {
        /* 
         * If there are no allowedShortIds then the act of getting the buffer is allowed.
         */
    	if (allowedShortIds != null && !allowedShortIds.contains(shortId))
    	{
    	    return false;
    	}
    	return true;
    }

    
    /**
     * Returns a map from shortId to a map of the requested property names and values. Ids whose
     * buffer can't be read are left out, because the per-id map is put only after getBuffer
     * succeeds. An unrecognised property name throws and abandons the whole call.
     */
    public synchronized Map getProperties(Collection shortIds, String[] propertyNames, Locale locale)
    {
    	Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getProperties()");
    	Map result =  new HashMap();
    	Iterator iterator = shortIds.iterator();
    	while(iterator.hasNext())
    	{
        	String shortId = (String)iterator.next();
    		try
    		{
    	       	byte[] buffer = getBuffer(shortId);
    	       	Map properties =  new HashMap();
    	       	result.put(shortId, properties);
    	       	for (int i=0; i<propertyNames.length; i++)
    	       	{
    	       		if ("Name".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getLocalizedName(buffer, locale));
    	       		}
    	       		else if ("NameKey".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getNameKey(buffer));
    	       		}
    	       		else if ("Caption".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getLocalizedCaption(buffer, locale));
    	       		}
    	       		else if ("CaptionKey".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getCaptionKey(buffer));
    	       		}
    	       		else if ("ObjectIdNameKey".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getObjectIdNameKey(buffer));
    	       		}
    	       		else if ("Status".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getLocalizedStatusText(buffer, locale));
    	       		}
    	       		else if ("StatusShortId".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getStatusShortId(buffer));
    	       		}
    	       		else if ("Image".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getImageName(buffer));
    	       		}
    	       		else if ("Type".equals(propertyNames[i]))
    	       		{
    	       			// Primitive results are boxed so they can be stored as map values.
    	       			properties.put(propertyNames[i], new Byte(getType(buffer)));
    	       		}
     	       		else if ("Root".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], new Boolean(isRoot(buffer)));
    	       		}
     	       		else if ("Busy".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], new Boolean(isBusy(buffer)));
    	       		}
    	       		else if ("Locked".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], new Boolean(isLocked(buffer)));
    	       		}
    	       		else if ("Acceptable".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], new Boolean(isStatusAcceptable(buffer)));
    	       		}
    	       		else if ("AttentionsExist".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], new Boolean(attentionsExist(buffer)));
    	       		}
    	       		else if ("AttentionTaskShortId".equals(propertyNames[i]))
    	       		{
    	       			properties.put(propertyNames[i], getAttentionTaskShortId(buffer));
    	       		}
    	       	    else if ("TargetRequired".equals(propertyNames[i]))
   	       		    {
    	       			properties.put(propertyNames[i], new Boolean(isTargetRequired(buffer)));
   	       		    }
    	       	    else if ("ClassTypeShortId".equals(propertyNames[i]))
   	       		    {
    	       			properties.put(propertyNames[i], getClassTypeShortId(buffer));
   	       		    }
    	       	    else if ("OpenTaskShortId".equals(propertyNames[i]))
   	       		    {
    	       			properties.put(propertyNames[i], getOpenTaskShortId(buffer));
   	       		    }
     	       	    else if ("Disruptive".equals(propertyNames[i]))
   	       		    {
    	       			properties.put(propertyNames[i], new Boolean(isDisruptive(buffer)));
   	       		    }
    	       		else
    	       		{
    	       			throw new IllegalArgumentException("Property name [" + propertyNames[i] + "] is not a valid property name.");
    	       		}
    	       	}
    		}
    		catch (InvalidIdException exc)
    		{
    			
    		}
    	}	
    	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getProperties()");
    	return result;
    }
    
    
    public static String[] sortByName(Map properties)
    {
    	// Selection sort by swapping. After each inner loop, keys[i] holds the smallest name from
    	// position i onward, so the cost is quadratic in the number of entries.
    	String[] keys = (String[])properties.keySet().toArray(new String[properties.size()]);
    	for (int i=0; i<keys.length; i++)
    	{
    		Map map = (Map)properties.get(keys[i]);
			// Every value must be a Map. A missing Name is treated as a single blank, which sorts
			// before names starting with a letter or digit.
			String name1 = (String)map.get("Name");
			if (name1 == null)
			{
				name1 = " ";
   				Trace.trace(TRACE_MASKF, "shortId " + keys[i] + " has a " +
			   		"null name, changing to blank.");
			}
    		for (int j=i+1; j<keys.length; j++)
    		{
        		map = (Map)properties.get(keys[j]);
    			String name2 = (String)map.get("Name"); 
    			if (name2 == null)
    			{
    				name2 = " ";
       				Trace.trace(TRACE_MASKF, "shortId " + keys[j] + " has a " +
					   		"null name, changing to blank.");
    			}
    			if (name2.compareToIgnoreCase(name1) < 0)
    			{
    				String temp = keys[i];
    				keys[i] = keys[j];
    				keys[j] = temp;
    				// keys[i] now holds the j-th key, so its name becomes the minimum for the rest
    				// of this pass.
    				name1 = name2;
    			}
    		}
    	}
    	return keys;
    }
	
           
	private Set getRootShortIdsFromFile()
    {
    	Set allRoots = new HashSet();
    	try
    	{
   		    // Duplicates are kept by parseFile but collapse in the HashSet.
   		    parseFile(rootFile, allRoots, true);
    	}
    	catch (IOException ioexc)
    	{
        	Trace.trace(TRACE_MASKF, ioexc);
    		new FrameworkLog(logInfo, (short) 1801, ioexc).log();
    	}
    	return allRoots;
    }
	
		
	/*
	 * Reads a file of 8-character shortIds, each followed by one separator
	 * character, and adds the allowed ones to the list.
	 */
	private void parseFile(File file, Collection list, boolean allowDuplicates) 
        throws IOException
    {
    	Trace.trace(TRACE_MASKD, "-> UIObjectsReader.parseFile(), file name is " +
	        file.getAbsoluteFile());
        if (file.exists())
        {
       		// Entries are 9 characters: 8 for the shortId and one separator. A 27-character file
       		// gives ids at offsets 0, 9 and 18. The buffer is sized by the file's length in bytes.
       		char[] buffer = new char[(int)file.length()];
        	FileReader reader = new FileReader(file);
        	try
        	{
        	reader.read(buffer);
	        String shortId;
       		for (int i=0; i<buffer.length; i=i+9)
       		{
	        	shortId = new String(buffer, i, 8);
	        	// Disallowed ids are traced and skipped, so every listing built from these files
	        	// holds only ids this reader may see.
	        	if (isAllowed(shortId))
	        	{
	        		if (allowDuplicates)
	        		{
	        	    	list.add(shortId);
	        		}
	        		else if (!list.contains(shortId))
	        		{
	        			list.add(shortId);
	        		}
	        	}
	        	else
	        	{
	        		Trace.trace(TRACE_MASKD, "shortId " + shortId + " is not allowed");
	        	}	
       		}
        	}
        	finally
        	{
       		reader.close();
        	}
       	}
       	else
    	{
    		// A missing file is not an error, and the collection is left as it was.
    		Trace.trace(TRACE_MASKD, "   file does not exist");
    	}	

        Trace.trace(TRACE_MASKD, "<- UIObjectsReader.parseFile()");
    }
	
	
 	/**
 	 * Adds to result rather than replacing it, so several calls can accumulate types into one set.
 	 * Source is left unchanged, and unreadable ids are skipped.
 	 */
 	private Collection getTypes(Collection source, Collection result, byte type)
    {
  		Trace.trace(TRACE_MASKF, "  find all objects with type " + type);
    	Iterator iterator = source.iterator();
    	while (iterator.hasNext())
    	{
    		String shortId = (String)iterator.next();
    		if (isAllowed(shortId))
    		{
        		try
        		{
        			if (isMatchingType(getBuffer(shortId), type))
        			{
            	        result.add(shortId);
            	        Trace.trace(TRACE_MASKF, "  found a matching type, shortId is " + shortId);
            		}
        		}
        		catch (InvalidIdException exc)
        		{	
        			
        	    }
    		}
    	}
	    return result;
    }
 	
 	
 	/**
 	 * Depth-first: a group is replaced by its children, recursively, and anything else is a leaf.
 	 * Disallowed and unreadable ids are dropped. A leaf reached through two groups is added twice
 	 * when result is a List.
 	 */
 	private Collection getLeaves(Collection shortIds, Collection result) throws IOException
 	{
   		Trace.trace(TRACE_MASKD, "-> UIObjectsReader.getLeaves()");
	    Iterator iterator = shortIds.iterator();
    	while (iterator.hasNext())
    	{
    		String shortId = (String)iterator.next();
    		if (isAllowed(shortId))
    		{
        		try
        		{
        			if (isGroup(getBuffer(shortId)))
           			{
        				List groupMembers = getChildrenShortIds(shortId);
        				getLeaves(groupMembers, result);
        			}
        			else
        			{
            	        result.add(shortId);
        			}  	
        		}
        		catch (InvalidIdException exc)
        		{	
        			
        	    }
    		}
    	}
    	Trace.trace(TRACE_MASKD, "<- UIObjectsReader.getLeaves()");
    	return result;
 	}
 	
 	
 	/**
 	 * Returns the first console tasks group in the set's iteration order, or null. getBuffer is
 	 * not guarded here, so an unreadable id throws InvalidIdException to the caller.
 	 */
 	private String findConsoleTasksGroupShortId(Set rootTaskShortIds)
 	{
 		Trace.trace(TRACE_MASKF, "-> UIObjectsReader.findConsoleTasksGroupShortId()");
 		String result = null;
		Iterator iterator = rootTaskShortIds.iterator();
	    while (iterator.hasNext() && result == null)
	    {
	    	String groupShortId = (String)iterator.next();
	    	if (isConsoleTaskGroup(getBuffer(groupShortId)))
	    	{
	    		Trace.trace(TRACE_MASKF, "   found a console tasks group, shortId is " + groupShortId);
    			result = groupShortId;
	    	}
	    }
	    if (result == null)
	    {
	        Trace.trace(TRACE_MASKF, "   could not find a console action group");
	    }
	    
	    Trace.trace(TRACE_MASKF, "<- UIObjectsReader.findConsoleTasksGroupShortId()");
	    return result;
 	}
 	
 	
 	private byte[] findFirstTaskShortId(String groupShortId)
 	{
 		byte[] buffer = null;
 		List children = getChildrenShortIds(groupShortId);
		Iterator iterator = children.iterator();
	    boolean found = false;
	    while (iterator.hasNext() && !found)
	    {
	    	String childShortId = (String)iterator.next();
	    	try
	    	{
	    		buffer = getBuffer(childShortId);
	    		if (isTask(buffer))
	    		{
	    			found = true;
	    		}
	    		else if (isTaskGroup(buffer))
	    		{
	            	buffer = findFirstTaskShortId(childShortId);
	            	if (buffer != null)
	            	{
	            		found = true;
	            	}
	    		}
	    	}
	    	catch (InvalidIdException exc)
	    	{
	    		
	    	}
	    }
	    
	    if (found)
	    {
	    	return buffer;
	    }
	    else
	    {
	        return null;
	    }		 
 	}
 	
  	
	/*
	 * Finds all task groups that have the same name as the given task group,
	 * including the given task group itself.
	 */
 	private List getLikeTaskGroupShortIds(String taskGroupShortId)
 	{
 		// Names are compared with LocalizableText.equals. An unreadable starting id yields an
 		// empty list.
 		Trace.trace(TRACE_MASKF, "-> UIObjectsReader.getLikeTaskGroupShortIds()");
 		ArrayList result = new ArrayList();
 		try
 		{
 			byte[] buffer = getBuffer(taskGroupShortId);
 			LocalizableText name = getName(buffer);
 			Trace.trace(TRACE_MASKF, "   LocalizableText is " + name);
 			// Deleted task groups are not considered, since this scan excludes them.
 			Set taskGroups = getShortIdsByType((byte) 52);
 			Iterator iterator = taskGroups.iterator();
 			while (iterator.hasNext())
 			{
 				String nextTaskGroup = (String)iterator.next();
 			    try
 			    {
 			    	buffer = getBuffer(nextTaskGroup);
 			    	LocalizableText nextName = getName(buffer);
 			    	if (name.equals(nextName))
 			    	{
 			    	    Trace.trace(TRACE_MASKF, "   add next LocalizableText " + nextName);
 			    		result.add(nextTaskGroup);
 			    	}
 			    }
 			    catch (InvalidIdException exc)
 			    {
 			    	
 			    }
 			}
 		}
	    catch (InvalidIdException exc)
	    {
	    	
	    }
     	Trace.trace(TRACE_MASKF, "<- UIObjectsReader.getLikeTaskGroupShortIds(), " +
     			"number returned is " + result.size());
 		return result;
 	}
 	
 	
  	/**
  	 * Keeps the first shortId for each name in the set's iteration order and drops the rest. The
  	 * set passed in is modified and returned. If A, B and C are met in that order and A and C
  	 * share a name, C is removed.
  	 */
  	private Set removeLikeNames(Set shortIds)
  	{
  		String[] uniqueShortIds = new String[shortIds.size()];
  		LocalizableText[] names = new LocalizableText[shortIds.size()];
  		int nextName = 0;
  		Iterator iterator = shortIds.iterator();
	    while (iterator.hasNext())
	    {
	    	try
	    	{
	    		// names[] and uniqueShortIds[] stay index-aligned. When a record can't be read,
	    		// both slots end up null, so that id takes no part in the name comparison.
	    		names[nextName] = null;
	    		uniqueShortIds[nextName] = (String)iterator.next();
	    		names[nextName] = getName(getBuffer(uniqueShortIds[nextName]));
	    	}
	    	catch (InvalidIdException exc)
	    	{
	    		uniqueShortIds[nextName] = null;
	    	}
	    	nextName++;
	    }
	    boolean removed = false;
	    for (int i=0; i<names.length; i++)
	    {
	    	if (names[i] != null)
	    	{
	    		for (int j=i+1; j<names.length; j++)
	    		{
	    			if (names[j] != null && names[i].equals(names[j]))
	    			{
	        			uniqueShortIds[j] = null;
	    				names[j] = null;
	    				removed = true;
	    			}
	    		}
	    	}
	    }
	    // The set is rebuilt only if a duplicate name was dropped.
	    if (removed)
	    {
		    shortIds.clear();
		    for (int i=0; i<uniqueShortIds.length; i++)
		    {
		        if (uniqueShortIds[i] != null)
		        {
		            shortIds.add(uniqueShortIds[i]);
		        }
		    }
	    }
	    return shortIds;
  	}
  	
  	
  	/**
  	 * Appends tasks from nested groups depth-first, each shortId once, and returns the same list.
  	 */
  	private List addConsoleTasks(String consoleTasksGroupShortId, List result)
 	{
  	  	List children = getChildrenShortIds(consoleTasksGroupShortId);
  	  	Iterator iterator = children.iterator();
  	    while (iterator.hasNext())
  	    {
  	    	try
  	    	{
  	    		String next = (String)iterator.next();
  	    		if (isGroup(getBuffer(next)))
  	    		{
  	    			addConsoleTasks(next, result);
  	    		}
  	    		else if (!result.contains(next))
  	    		{
  	    			result.add(next);
  	    		}
  	    	}
  	    	catch (InvalidIdException exc)
  	    	{
  	    		
  	    	}
  	    }
  	    
  	    return result;
 	}
  	
}
