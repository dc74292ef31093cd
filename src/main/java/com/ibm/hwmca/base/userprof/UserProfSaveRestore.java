/*
 * Saves and restores user roles and users through the CustomizableData contract. getSaveableData
 * takes every CustomizedUserRole and User in the object manager inventory and turns each into a
 * UserProfRestoreData entry tagged 0 or 1. restoreData splits such a set back by tag into maps
 * keyed by ObjectId, then runs processRoles before processUsers. Each process method updates or
 * replaces existing objects whose id is in the saved data, creates objects for the saved ids left
 * over, and removes existing objects missing from the saved data (for users, only displayable
 * ones). The mom field is set by getSaveableData or restoreData, so the process methods need one
 * of those to have run first.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.base.saverest.CustomizableData;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.CustomizedUserRole;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class UserProfSaveRestore implements CustomizableData {
	private static final String TRACE_MASKT = "USRSAVRT";
	private static final String TRACE_MASKF = "USRSAVRF";
	private static final String TRACE_MASKD = "USRSAVRD";

	private UIInfo uiinfo;
	/**
	 * The key is this class's fully qualified name, resolved through loadClass and cached in
	 * classUserProfSaveRestore; getCustomDataKey returns it unchanged.
	 */
	private static String customDataKey = (UserProfSaveRestore.classUserProfSaveRestore == null ? (classUserProfSaveRestore = loadClass("com.ibm.hwmca.base.userprof.UserProfSaveRestore")) : UserProfSaveRestore.classUserProfSaveRestore).getName();
	/**
	 * These ClassIds select the role and user objects when the inventory is queried during both
	 * save and restore.
	 */
	private ClassId customizedUserRoleClassId = new ClassId(classCustomizedUserRole == null ? (classCustomizedUserRole = loadClass("com.ibm.hwmca.fw.managed.CustomizedUserRole")) : classCustomizedUserRole);
	private ClassId userClassId = new ClassId(classUser == null ? (classUser = loadClass("com.ibm.hwmca.fw.managed.User")) : classUser);
	/**
	 * Shared by all methods; it is only assigned in getSaveableData and restoreData, so
	 * processRoles, processUsers and oldProcessUsers fail on a null mom if called before either.
	 */
	ManagedObjectManager mom;


	public UserProfSaveRestore(){
		Trace.trace(TRACE_MASKT, "<> UserProfSaveRestore constructor");
		// Built once per instance; getUIInfo hands back this same object each time.
		this.uiinfo = new UIInfo(new LocalizableText("User Profile Data"), new LocalizableText("Example caption"), "imgpath");
	}
	
	/*
	 * @see com.ibm.hwmca.base.saverest.CustomizableData#getUIInfo()
	 */
	public UIInfo getUIInfo() {
		return uiinfo;
	}

	/* 
	 * @see com.ibm.hwmca.base.saverest.CustomizableData#getSaveableData()
	 * This method builds a set of UserProfRestoreData objects; each of them holds
	 * the object type (0 for CustomizedUserRole, 1 for User) and the PersistentData object
	 */
	public Serializable getSaveableData() {

		Trace.trace(TRACE_MASKT, "UserProfSaveRestore.getSaveableData() ");
		// HashSet is Serializable, which lets the cast on return succeed; restoreData expects
		// exactly this kind of set back.
		Set pDataSet = new HashSet();
		Set objSet;
		PersistentData objData;
		UserProfRestoreData pObjData;
		
		mom = ManagedObjectManager.getManagedObjectManager(); // get the object manager
				
		objSet = mom.getInventory(customizedUserRoleClassId); // Get all the userrole objects;
		
		Trace.trace(TRACE_MASKT, "UserProfSaveRestore.getSaveableData() userRole size " + objSet.size());
		for (Iterator j = objSet.iterator(); j.hasNext();) {
			CustomizedUserRole obj = (CustomizedUserRole) j.next();
			objData = obj.getPersistentData(); //  Get the persistent data for the object
			// Tag 0 marks a role; restoreData checks only for 0, so any other tag, such as the 1
			// used for users below, is read back as a user.
			pObjData = new UserProfRestoreData(objData,0);
			pDataSet.add(pObjData);		
		}
		
		
		objSet = mom.getInventory(userClassId);
		
		Trace.trace(TRACE_MASKT, "UserProfSaveRestore.getSaveableData() users size " + objSet.size());

		for (Iterator j = objSet.iterator(); j.hasNext();) {
			User userObj = (User) j.next();
			objData = userObj.getPersistentData(); //  Get the persistent data for the object

			pObjData = new UserProfRestoreData(objData,1);
			pDataSet.add(pObjData);		

		}
		Trace.trace(TRACE_MASKT, "<- UserProfSaveRestore.getSaveableData()");
		return (Serializable) pDataSet;
	}

	
	/*
	 *  @see com.ibm.hwmca.base.saverest.CustomizableData#restoreData(java.io.Serializable)
	 */
	public void restoreData(Serializable obj) {
	    Trace.trace(TRACE_MASKT, "-> UserProfSaveRestore.restoreData(obj)");	
		Trace.trace(TRACE_MASKT,"Restoring the previously saved CustomizedUserRole and User objects");
		TreeMap newRoles = new TreeMap();
		TreeMap newUsers = new TreeMap();
		UserProfRestoreData dataObj;
		
		// obj must be a Set of UserProfRestoreData as built by getSaveableData; any other shape
		// fails with a ClassCastException here or in the loop.
		Set inventory = (Set)obj;
		mom = ManagedObjectManager.getManagedObjectManager(); // get the object manager
		
		Iterator iter = inventory.iterator();

		// Separate the objects into roles or users
		
		while (iter.hasNext()) {
			dataObj = (UserProfRestoreData)iter.next();
			if (dataObj.getObjectType() == 0) {
				// The role is built with a null key only to learn its ObjectId; the map stores the
				// raw PersistentData, and the process methods build the real objects. Because
				// TreeMap is created without a comparator, ObjectId must be Comparable. If two
				// entries share an id, the later one in the set's unspecified iteration order
				// replaces the earlier one.
				CustomizedUserRole role = new CustomizedUserRole(dataObj.getPersistentData(),null);
				ObjectId id = role.getObjectId();
				newRoles.put(id,dataObj.getPersistentData());
			}
			else { // They are user objects
			User user = new User(dataObj.getPersistentData(),null);
			ObjectId id2 = user.getObjectId();
			newUsers.put(id2,dataObj.getPersistentData());
			}
		}
		Trace.trace(TRACE_MASKT, "UserProfSaveRestore.restoreData roleSize " + newRoles.size());
		Trace.trace(TRACE_MASKT, "UserProfSaveRestore.restoreData userSize " + newUsers.size());
		
      Trace.trace(TRACE_MASKT, "UserProfSaveRestore.calling processRoles(newRoles) " + newRoles.size());
		// Roles are reconciled fully before users, and both calls use the mom obtained above.
		processRoles(newRoles);
    Trace.trace(TRACE_MASKT, "UserProfSaveRestore.calling processUsers(newUsers) " + newUsers.size());
   processUsers(newUsers);
     Trace.trace(TRACE_MASKT, "<- UserProfSaveRestore.restoreData(obj)");
		

	}

	/*
	 * @see com.ibm.hwmca.base.saverest.CustomizableData#getCustomDataKey()
	 */
	public String getCustomDataKey() {	
		return customDataKey;
	}

	
	/**
	 * Reconciles existing users with the saved ones in three passes: matching ids are updated in
	 * place, unmatched saved ids become new users, and unmatched existing displayable users are
	 * deleted. newUsers is emptied of matched entries as it goes. For example, existing {A,B} and
	 * saved {B,C}: B is updated, C is created, and A is removed if displayable.
	 */
	public void processUsers(TreeMap newUsers) {

		int x = 0;
		ObjectId id;
		String key = null;
		List objsToDel = new ArrayList();
		Iterator iterator;
		Trace.trace(TRACE_MASKT, "-> UserProfSaveRestore.processUsers(newUsers) ");
		User user;
		PersistentData dataObj;

		Trace.trace(TRACE_MASKT, "newUsers size is " + newUsers.size());
		Set definedUsers = mom.getInventoryObjectIds(userClassId);
		Trace.trace(TRACE_MASKT, "definedUsers " + definedUsers.size());
		iterator = definedUsers.iterator();
	    // This first pass only traces the names of the users that exist now.
	    while (iterator.hasNext()) {
	    	id = (ObjectId) iterator.next();
	    	 user = (User) mom.get(id);
	    	Trace.trace(TRACE_MASKT, "defineduser " + user.getUIInfo().getName());
	      }
	
		iterator = definedUsers.iterator();

    
		while (iterator.hasNext()) {  	  		
			id = (ObjectId) iterator.next();

			Trace.trace(TRACE_MASKT, "objectid looking for " + id);
			if (newUsers.containsKey(id)) {  // There is a user coming in from the restore with the same objectId
				user = (User) mom.get(id);
				Trace.trace(TRACE_MASKT, "id found in definedUsers " + user.getUIInfo().getName());
				dataObj = (PersistentData)newUsers.get(id);
				String keyLast  = user.getUserName();
				// Only these six user names get a key, built as the class name plus "." plus the
				// user name; any other user is given none and keeps its own.
				key = null;
				if (keyLast.equals("ACSADMIN") || keyLast.equals("ADVANCED") || keyLast.equals("OPERATOR") || keyLast.equals("PEDEBUG") || keyLast.equals("SERVICE") || keyLast.equals("SYSPROG")) {
					key = user.getClass().getName() + "." + keyLast;	
				}   		
				// The existing User object keeps its identity and is overwritten from the saved
				// data, with the key chosen above or null.
				user.updatePersistedUser(dataObj,key,user);
				// The PEMODE user is updated in memory but is not written back to storage on this
				// path.
				if (!user.getUserName().equals("PEMODE")) {
					try {
						user.persist();
					} catch (Exception exc) {
						Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
						Trace.trace(TRACE_MASKF, exc);
					}
				}
				// Matched ids are collected and dropped from definedUsers only after the loop, so
				// the set is not changed under its own iterator; removing from newUsers here is
				// fine because that map is not the one being iterated.
				newUsers.remove(id); // used the user, lets remove him from the new set
				objsToDel.add(id);
			}
		}		
				
		for (int i=0;i<objsToDel.size();i++) {
			definedUsers.remove(objsToDel.get(i));
		}
		Trace.trace(TRACE_MASKT, "definedusers left " + definedUsers.size());		
	
		Trace.trace(TRACE_MASKT, "newusers left " + newUsers.size());
		
		// Every id still left has no current user, so a new one is registered with the manager
		// before it is updated and persisted; unlike the matched path, PEMODE gets no exception
		// here.
		iterator = newUsers.keySet().iterator();
		while (iterator.hasNext()) {
			id = (ObjectId) iterator.next();
			dataObj = (PersistentData) newUsers.get(id);
			user = new User(dataObj, null);
			mom.add(user);
			user.updatePersistedUser(dataObj,null,user);
			try {
				user.persist();
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
				Trace.trace(TRACE_MASKF, exc);
			}
			Trace.trace(TRACE_MASKT, "user created is " + user.getUIInfo().getName());
		}
				
		iterator = definedUsers.iterator();
		while (iterator.hasNext()) {
			id = (ObjectId) iterator.next();
			user = (User) mom.get(id);
			// Leftover users that are not displayable are kept even though the saved data lacks
			// them.
			if (user.isDisplayable() ) {
				Trace.trace(TRACE_MASKT, "removing user " + user.getUIInfo().getName());
				user.unpersist();				
				mom.remove(id);				
			}
		}

		
		
	}
	
	/**
	 * Follows the same three passes as processUsers, but a matched user is unpersisted, removed
	 * from the manager, and replaced by a new User built from the saved data, rather than updated
	 * in place.
	 */
	public void oldProcessUsers(TreeMap newUsers) {

		int x = 0;
		List objsToDel = new ArrayList();
		Trace.trace(TRACE_MASKT, "-> UserProfSaveRestore.processUsers(newUsers) ");
		Trace.trace(TRACE_MASKT, "newUsers size is " + newUsers.size());
		Set definedUsers = mom.getInventoryObjectIds(userClassId);
		Trace.trace(TRACE_MASKT, "definedUsers " + definedUsers.size());
	   Iterator iterator = definedUsers.iterator();
	   ObjectId id;
	    while (iterator.hasNext()) {
	    	id = (ObjectId) iterator.next();
	    	User user = (User) mom.get(id);
	    	Trace.trace(TRACE_MASKT, "defineduser " + user.getUIInfo().getName());
	      }
	
		iterator = definedUsers.iterator();

    
		while (iterator.hasNext()) {  	  		
			id = (ObjectId) iterator.next();
			Trace.trace(TRACE_MASKT, "objectid looking for " + id);
			if (newUsers.containsKey(id)) {  // There is a user coming in from the restore with the same objectId
				User user = (User) mom.get(id);
				Trace.trace(TRACE_MASKT, "id found in definedUsers " + user.getUIInfo().getName());
				PersistentData dataObj = (PersistentData)newUsers.get(id);  		
				user.unpersist();				
				mom.remove(id);				
				String userName  = user.getUserName();
				String key = null;
				if (userName.equals("ACSADMIN") || userName.equals("ADVANCED") || userName.equals("OPERATOR") || userName.equals("PEDEBUG") || userName.equals("SERVICE") || userName.equals("SYSPROG")) {
					key = user.getClass().getName() + "." + userName;	
				}   		
				// Here the key goes to the constructor; the six named users get the class name
				// plus "." plus the user name, and all others get null.
				User newUser = new User(dataObj, key);
				mom.add(newUser);


				if (!newUser.getUserName().equals("PEMODE")) {
					try {
						newUser.persist();
					} catch (Exception exc) {
						Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
						Trace.trace(TRACE_MASKF, exc);
					}
				}
				newUsers.remove(id); // used the user, lets remove him from the new set
				objsToDel.add(id);
			}
		}		
				
		for (int i=0;i<objsToDel.size();i++) {
			definedUsers.remove(objsToDel.get(i));
		}
		Trace.trace(TRACE_MASKT, "definedusers left " + definedUsers.size());		
	
		Trace.trace(TRACE_MASKT, "newusers left " + newUsers.size());
		
		iterator = newUsers.keySet().iterator();
		while (iterator.hasNext()) {
			id = (ObjectId) iterator.next();
			PersistentData dataObj = (PersistentData) newUsers.get(id);
			User newUser = new User(dataObj, null);
			mom.add(newUser);
			try {
				newUser.persist();
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
				Trace.trace(TRACE_MASKF, exc);
			}
			Trace.trace(TRACE_MASKT, "user created is " + newUser.getUIInfo().getName());
		}
				
		iterator = definedUsers.iterator();
		while (iterator.hasNext()) {
			id = (ObjectId) iterator.next();
			User user = (User) mom.get(id);
			if (user.isDisplayable() ) {
				Trace.trace(TRACE_MASKT, "removing user " + user.getUIInfo().getName());
				user.unpersist();				
				mom.remove(id);				
			}
		}

		
		
	}
	
	/**
	 * Reconciles roles in the same three passes as processUsers, but each matched role is
	 * unpersisted, removed and rebuilt from the saved data with a null key, and each leftover
	 * existing role is deleted with no displayable check.
	 */
	public void processRoles(TreeMap newRoles) {

		int x = 0;
		List objsToDel = new ArrayList();
		Trace.trace(TRACE_MASKT, "-> UserProfSaveRestore.processRoles(newRoles) ");
		Trace.trace(TRACE_MASKT, "newRoles size is " + newRoles.size());
		Set definedRoles = mom.getInventoryObjectIds(customizedUserRoleClassId);
		Trace.trace(TRACE_MASKT, "definedRoles " + definedRoles.size());
	   Iterator iterator = definedRoles.iterator();
	   ObjectId id;
	    while (iterator.hasNext()) {
	    	id = (ObjectId) iterator.next();
	    	CustomizedUserRole role = (CustomizedUserRole) mom.get(id);
	    	Trace.trace(TRACE_MASKT, "definedrole " + role.getUIInfo().getName());
	      }
	
		iterator = definedRoles.iterator();

    
		while (iterator.hasNext()) {  	  		
			id = (ObjectId) iterator.next();
			Trace.trace(TRACE_MASKT, "objectid looking for " + id);
			if (newRoles.containsKey(id)) {  // There is a role coming in from the restore with the same objectId
				CustomizedUserRole role = (CustomizedUserRole) mom.get(id);
				Trace.trace(TRACE_MASKT, "id found in definedRoles " + role.getUIInfo().getName());
				PersistentData dataObj = (PersistentData)newRoles.get(id);  		
				role.unpersist();				
				mom.remove(id);				
				role.getName();
				String key = null;
				CustomizedUserRole newRole = new CustomizedUserRole(dataObj, key);
				mom.add(newRole);

				try {
					// A persist failure is only traced; the new role stays registered with the
					// manager and the loop goes on.
					newRole.persist();
				} catch (Exception exc) {
					Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
					Trace.trace(TRACE_MASKF, exc);
				}
				newRoles.remove(id); // used the role, lets remove him from the new set
				objsToDel.add(id);
			}
		}		
				
		for (int i=0;i<objsToDel.size();i++) {
			definedRoles.remove(objsToDel.get(i));
		}
		Trace.trace(TRACE_MASKT, "definedroles left " + definedRoles.size());		
	
		Trace.trace(TRACE_MASKT, "newroles left " + newRoles.size());
		
		iterator = newRoles.keySet().iterator();
		while (iterator.hasNext()) {
			id = (ObjectId) iterator.next();
			PersistentData dataObj = (PersistentData) newRoles.get(id);
			CustomizedUserRole newRole = new CustomizedUserRole(dataObj, null);
			mom.add(newRole);
			try {
				newRole.persist();
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
				Trace.trace(TRACE_MASKF, exc);
			}
			Trace.trace(TRACE_MASKT, "role created is " + newRole.getUIInfo().getName());
		}
				
		// Every role not in the saved data is unpersisted and removed, so after a restore the role
		// set equals the saved set.
		iterator = definedRoles.iterator();
		while (iterator.hasNext()) {
			id = (ObjectId) iterator.next();
			CustomizedUserRole role = (CustomizedUserRole) mom.get(id);
			role.unpersist();				
			mom.remove(id);				
		}

		
		
	}

	/**
	 * Class caches that the field initializers fill on first use through loadClass, so each name
	 * is looked up once.
	 */
	static Class classUserProfSaveRestore;
	static Class classCustomizedUserRole;
	static Class classUser;

	// Resolves a class by name, rethrowing a missing class as NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
