package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.UserRole;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
* This class encapsulates the retrieval of set of UserRoles
* that have permission for the given ObjectID. The set is computed
* once at construction; if the permitted roles for the ObjectID
* change afterwards, the set returned will not reflect that.
*/
public class UserRolePermissionsSet {

	private static Set allUserRoles;
	private Set permittedRoles;

	public UserRolePermissionsSet(ObjectId objId) {
		// This uses the role inventory that is fetched once and then cached.
		this(objId, getAllUserRoles());
	}
	
	/**
	* You can save memory/time if you're creating multiple of these
	* objects by pre-fetching the list of all user roles.
	*/
	public UserRolePermissionsSet(ObjectId objId, Set userRoles) {
		permittedRoles = new HashSet();
		UserRole role = null;
		// Roles are tested against objId at construction only. An empty userRoles gives an empty
		// permitted set.
		for (Iterator i = userRoles.iterator(); i.hasNext(); ) {
			role = (UserRole)i.next();
			if (role.isObjectPermitted(objId)) {
				permittedRoles.add(role);
			}
		}
	}
	
	public Set getPermittedRoles() {
		return permittedRoles;
	}
	
	public boolean isPermitted(Set userRoles) {
		// Returns true on the first shared role. An empty argument or an empty permitted set gives
		// false.
		for (Iterator i = userRoles.iterator(); i.hasNext(); ) {
			if (permittedRoles.contains(i.next())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	* Returns the inventory of all user roles; it is fetched on
	* the first call and cached afterwards.
	*/
	public static synchronized Set getAllUserRoles() {
		// The inventory is fetched on first use into a static shared by all instances. Roles added
		// later are never seen.
		if (allUserRoles == null) {
			ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
			allUserRoles = mom.getInventory(new ClassId("com.ibm.hwmca.fw.managed", "UserRole"));
		}
		return allUserRoles;
	}
}
