package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.settings.user.DefaultUserSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.hwmca.fw.ui.UIStyleManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**	A user of the console: its name, the hash of its password and the rules of the password,
	its roles, its time-outs and its own user settings. Users are kept in the console data below
	the key "com.ibm.hwmca.fw.managed.User" and are loaded into the inventory the first time a
	user is asked for. The default users (ACSADMIN, ADVANCED, OPERATOR, PEDEBUG, SERVICE,
	SYSPROG) are created then when the console data has none of them; each gets its first
	password and the role of the same name, e.g. OPERATOR the role "base.rolegroup.operator".
*/
public class User extends HwmcaObject
	{
	private static final long serialVersionUID = 1739262845562302713L;

	private static final String TRACE_MASKT = "XFRMUSRT";
	private static final String TRACE_MASKF = "XFRMUSRF";

	private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)85, "User");

	/**	The key below which the users are kept.
	*/
	private static final String NAME_SPACE = "com.ibm.hwmca.fw.managed.User";

	/**	The default users and their first passwords.
	*/
	private static final String[][] DEFAULT_USERS = {
		{"ACSADMIN", "PASSWORD"}, {"ADVANCED", "PASSWORD"}, {"OPERATOR", "PASSWORD"},
		{"PEDEBUG", "PASSWORD"}, {"SERVICE", "PASSWORD"}, {"SYSPROG", "PASSWORD"}};

	private static boolean loaded = false;

	/**	The persisted form of a <b>User</b>.
	*/
	private static class Persistent implements PersistentData
		{
		private static final long serialVersionUID = -6097613941452314567L;
		PersistentData parentData;
		String userName;
		byte[] password;
		String[] roles;
		boolean disabled;
		boolean displayable = true;
		boolean passwordRulesEnforced;
		int passwordExpiration;
		long expirationStartDate;
		int idleTimeOut;
		int sessionTimeOut;
		int verifyTimeOut;
		boolean remoteAccessPermitted = true;
		HashMap userSettings = new HashMap();
		}

	private Persistent data;

	/**	Creates a user with the password and roles.
	*/
	public User(String userName, String password, String[] roleNames)
		{
		data = new Persistent();
		data.userName = userName;
		data.password = CommonSystem.getCommonSystem().hashPassword(password);
		data.roles = new String[roleNames.length];
		for (int i = 0; i < roleNames.length; i++)
			data.roles[i] = roleId(roleNames[i]).toString();
		ObjectId id = new ObjectId(this);
		id.setKeyProperty("Name", userName);
		setObjectId(id);
		LocalizableText name = new LocalizableText(userName);
		this.uiInfo = new UIInfo(name, name);
		}

	/**	Rebuilds a user from its persisted form.
	*/
	public User(PersistentData data, String persistKey)
		{
		super(((Persistent)data).parentData, persistKey);
		this.data = (Persistent)data;
		}

	private static ObjectId roleId(String roleName)
		{
		ObjectId id = new ObjectId("com.ibm.hwmca.fw.managed", "UserRole");
		id.setKeyProperty("Name", roleName);
		return id;
		}

	/**	The user of the current user context.
	*/
	public static User getUser()
		{
		UserContext context = UserContext.getCurrentUserContext();
		return context == null ? null : getUser(context.getUserid());
		}

	/**	The user of the name, or null.
	*/
	public static User getUser(String userName)
		{
		if (userName == null)
			return null;
		load();
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		for (Iterator i = mom.getInventoryObjects(new ClassId(User.class)).iterator(); i.hasNext();)
			{
			User user = (User)i.next();
			if (userName.equals(user.getUserName()))
				return user;
			}
		return null;
		}

	/**	Loads the customized user roles and the users of the console data into the inventory,
		creating the default users that are missing.
	*/
	private static synchronized void load()
		{
		if (loaded)
			return;
		loaded = true;
		Trace.trace(TRACE_MASKT, "-> User.load()");
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		PersistenceManager pm = PersistenceManager.getPersistenceManager();
		Set names = new HashSet();
		try
			{
			for (Iterator i = pm.readChildrenNames(CustomizedUserRole.class.getName()).iterator(); i.hasNext();)
				{
				String key = (String)i.next();
				try
					{
					mom.add((CustomizedUserRole)pm.read(key));
					}
				catch (Exception exc)
					{
					new FrameworkLog(logInfo, (short)2473, exc).log();
					}
				}
			for (Iterator i = pm.readChildrenNames(NAME_SPACE).iterator(); i.hasNext();)
				{
				String key = (String)i.next();
				try
					{
					User user = (User)pm.read(key);
					mom.add(user);
					names.add(user.getUserName());
					}
				catch (Exception exc)
					{
					new FrameworkLog(logInfo, (short)2470, exc).log();
					names.add(key.substring(key.lastIndexOf('.') + 1));
					}
				}
			}
		catch (PersistenceException exc)
			{
			new FrameworkLog(logInfo, (short)2471, exc).log();
			Trace.trace(TRACE_MASKT, "<- User.load()");
			return;
			}
		for (int i = 0; i < DEFAULT_USERS.length; i++)
			{
			String name = DEFAULT_USERS[i][0];
			if (!names.contains(name))
				{
				User user = new User(name, DEFAULT_USERS[i][1], new String[] {"base.rolegroup." + name.toLowerCase()});
				user.setPersistKey(NAME_SPACE + "." + name);
				mom.add(user);
				try
					{
					user.persist();
					}
				catch (PersistenceException exc)
					{
					new FrameworkLog(logInfo, (short)2472, exc).log();
					}
				}
			}
		Trace.trace(TRACE_MASKT, "<- User.load()");
		}

	/**	Takes over the persisted form of another user; the key names where it is persisted.
	*/
	public void updatePersistedUser(PersistentData data, String persistKey, User user)
		{
		Persistent p = (Persistent)data;
		user.data = p;
		if (p.parentData != null)
			{
			HwmcaObject restored = new User(p, null);
			user.setUIInfo(restored.getUIInfo());
			}
		if (persistKey != null)
			user.setPersistKey(persistKey);
		}

	public String getUserName()
		{
		return data.userName;
		}

	/**	The hash of the password.
	*/
	public byte[] getPassword()
		{
		return data.password;
		}

	public void setPassword(String password)
		{
		data.password = CommonSystem.getCommonSystem().hashPassword(password);
		data.expirationStartDate = data.passwordExpiration == 0 ? 0 : System.currentTimeMillis();
		autoPersist();
		}

	public boolean isPasswordValid(String password)
		{
		return password != null
			&& Arrays.equals(data.password, CommonSystem.getCommonSystem().hashPassword(password));
		}

	/**	Whether the user may log on from another machine.
	*/
	public boolean isRemoteAccessPermitted()
		{
		return data.remoteAccessPermitted;
		}

	public boolean isDisabled()
		{
		return data.disabled;
		}

	public boolean isDisplayable()
		{
		return data.displayable;
		}

	public boolean isPasswordRulesEnforced()
		{
		return data.passwordRulesEnforced;
		}

	/**	The days a password is valid; 0 for ever.
	*/
	public int getPasswordExpiration()
		{
		return data.passwordExpiration;
		}

	/**	The time in milliseconds from which the password's days are counted; 0 when they are not.
	*/
	public long getExpirationStartDate()
		{
		return data.expirationStartDate;
		}

	/**	The minutes of inactivity after which the session is locked; 0 for never.
	*/
	public int getIdleTimeOut()
		{
		return data.idleTimeOut;
		}

	/**	The minutes after which the session ends; 0 for never.
	*/
	public int getSessionTimeOut()
		{
		return data.sessionTimeOut;
		}

	/**	The minutes the user has to verify its password when the session times out.
	*/
	public int getVerifyTimeOut()
		{
		return data.verifyTimeOut;
		}

	/**	Whether the rules of the password apply to the user, its expiration among them.
	*/
	public void setPasswordRulesEnforced(boolean enforced)
		{
		data.passwordRulesEnforced = enforced;
		autoPersist();
		}

	/**	The days a password is valid, 0 for ever, counted from now (as from each change of the
		password).
	*/
	public void setPasswordExpiration(int days)
		{
		data.passwordExpiration = days;
		data.expirationStartDate = days == 0 ? 0 : System.currentTimeMillis();
		autoPersist();
		}

	public void setIdleTimeOut(int minutes)
		{
		data.idleTimeOut = minutes;
		autoPersist();
		}

	public void setSessionTimeOut(int minutes)
		{
		data.sessionTimeOut = minutes;
		autoPersist();
		}

	public void setVerifyTimeOut(int minutes)
		{
		data.verifyTimeOut = minutes;
		autoPersist();
		}

	/**	The user's roles that the inventory holds.
	*/
	public Set getUserRoles()
		{
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		Set result = new HashSet();
		for (int i = 0; data.roles != null && i < data.roles.length; i++)
			{
			HwmcaObject role = mom.getObject(new ObjectId(data.roles[i]));
			if (role instanceof UserRole)
				result.add(role);
			}
		return result;
		}

	/**	Whether one of the user's roles is the named one.
	*/
	public boolean hasAuth(String roleName)
		{
		for (Iterator i = getUserRoles().iterator(); i.hasNext();)
			{
			if (roleName.equals(((UserRole)i.next()).getName()))
				return true;
			}
		return false;
		}

	/**	Whether one of the user's roles permits the object.
	*/
	public boolean isObjectPermitted(ObjectId id)
		{
		for (Iterator i = getUserRoles().iterator(); i.hasNext();)
			{
			if (((UserRole)i.next()).isObjectPermitted(id))
				return true;
			}
		return false;
		}

	/**	The user's settings of the class, or the default settings of the class.
	*/
	public UserSettings getUserSettings(String className)
		{
		UserSettings settings = (UserSettings)data.userSettings.get(className);
		return settings != null ? settings : DefaultUserSettings.getDefaultUserSettings().getUserSettings(className);
		}

	/**	The settings of the user by class name: its own over the defaults.
	*/
	public Map getAllUserSettings()
		{
		Map result = new HashMap(DefaultUserSettings.getDefaultUserSettings().getUserSettings());
		result.putAll(data.userSettings);
		return result;
		}

	/**	Keeps the settings as the user's own settings of their class.
	*/
	public void setUserSettings(UserSettings settings)
		{
		data.userSettings.put(settings.getClass().getName(), settings);
		firePropertyChange("UserSettings", null, settings);
		autoPersist();
		}

	/**	The UI style that the user's UI style settings name, or the default style.
	*/
	public UIStyle getUIStyle()
		{
		UIStyleManager manager = UIStyleManager.getUIStyleManager();
		Object settings = getUserSettings("com.ibm.hwmca.fw.settings.user.UIStyleSettings");
		if (settings != null)
			{
			String identifier = ((com.ibm.hwmca.fw.settings.user.UIStyleSettings)settings).getIdentifier();
			for (Iterator i = manager.getUIStyles().iterator(); i.hasNext();)
				{
				UIStyle style = (UIStyle)i.next();
				if (style.getIdentifier().equals(identifier))
					return style;
				}
			}
		return manager.getDefaultUIStyle();
		}

	public PersistentData getPersistentData()
		{
		data.parentData = super.getPersistentData();
		return data;
		}

	public boolean isPersistent()
		{
		return true;
		}
	}
