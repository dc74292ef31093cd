/*
 * Runs the user profiles task. The initial request loads the role titles and opens the user table;
 * later requests, each named by their "action" data, add, copy, change, remove or list users. Add,
 * copy and change open a UserDetailsBean as a modal child. Its "save" comes back to save, which
 * rebuilds the user object, persists it, raises the replication level and posts a "refresh" to the
 * table. Table indexes refer to the users list kept by userList, which is rebuilt whenever the
 * table is updated.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.base.saverest.DataRepApp;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.managed.UserRole;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Manage user profiles: the users of the console in a table (AddUserBean), from which a user is
 * added, copied to a new one, changed (new password and roles) or removed. The default users are
 * not changed or removed; they come back at each start.
 */
public class UserProfTasklet extends PanelTasklet implements UserProfErrorIds
{
    private static final String TRACE_MASKT = "USRPTKT";
    private static final String RES = "com.ibm.hwmca.base.userprof.res.UserProfRes";
    /**
     * These ids are shown as not editable and refused for change; copying one is still allowed.
     */
    private static final List DEFAULT_USERS =
        Arrays.asList(new String[] {"ACSADMIN", "ADVANCED", "OPERATOR", "PEDEBUG", "SERVICE", "SYSPROG"});

    /**
     * Users in the order last sent to the table; the "index" data of copy, modify and remove
     * indexes into it.
     */
    private List users;
    /**
     * Maps role name to role title, sorted by name. It is filled on the initial request and shared
     * with every details panel.
     */
    private TreeMap roles;

    public void logException(Throwable throwable)
    {
        new FrameworkLog(LOGINFO, USERPROF_TASKLET_ERROR, throwable).log();
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> UserProfTasklet.service()");
        String action = (String) request.getData("action");
        if (request.isInitialRequest())
        {
            // Filled before userList runs, because userList reads role titles from it.
            roles = new TreeMap();
            for (Iterator i = UserProfilesPluginImpl.getProfilesInventory(new ClassId(UserRole.class)).iterator(); i.hasNext();)
            {
                UserRole role = (UserRole) i.next();
                roles.put(role.getName(), role.getUIInfo().getName());
            }
            AddUserBean bean = new AddUserBean(userList());
            bean.setBeanName("AddUserBean");
            response.replace(RES, "UserProfPanel", bean);
        }
        else if ((request.isCanceled() || request.isDisposed()) && !"UserDetailsBean".equals(request.getSource()))
        {
            // Cancel or dispose from any source but the details panel ends the task. From the
            // details panel it falls through to the action tests, so closing that dialog leaves
            // the table open.
            response.terminate();
        }
        else if ("add".equals(action) || "copy".equals(action) || "modify".equals(action))
        {
            // Add starts from no user; copy and modify start from the user at the table index.
            User user = "add".equals(action) ? null : user(((Integer) request.getData("index")).intValue());
            // A default user cannot be changed: the message is shown and no panel opens.
            if ("modify".equals(action) && DEFAULT_USERS.contains(user.getUserName()))
            {
                showMessage("ADM9011", "ADM0021");
                response.noAction();
            }
            else
            {
                // Only modify passes the user's name, which puts the panel in change mode. Copy
                // passes null, so a new id must be typed, but it still starts from the source
                // user's roles.
                UserDetailsBean bean = new UserDetailsBean(roles, "modify".equals(action) ? user.getUserName() : null,
                                                           user == null ? new ArrayList() : roleNames(user));
                bean.setBeanName("UserDetailsBean");
                // Copy and modify also take over the source user's password rules and time-outs.
                if (user != null)
                {
                    bean.setPasswordRulesCheck(user.isPasswordRulesEnforced());
                    bean.setPasswordExpirationEdit(user.getPasswordExpiration());
                    bean.setIdleTimeOutEdit(user.getIdleTimeOut());
                    bean.setSessionTimeOutEdit(user.getSessionTimeOut());
                    bean.setVerifyTimeOutEdit(user.getVerifyTimeOut());
                }
                response.openModalChild(RES, "UserDetailsPanel", bean);
            }
        }
        else if ("remove".equals(action))
        {
            // The user is removed from the manager and from storage, the replication level is
            // raised, and the table gets a list rebuilt without that user.
            User user = user(((Integer) request.getData("index")).intValue());
            ManagedObjectManager.getManagedObjectManager().remove(user.getObjectId());
            user.unpersist();
            replicate();
            response.update("AddUserBean", userList());
        }
        else if ("save".equals(action))
        {
            save((String) request.getData("userid"), (String) request.getData("password"),
                 (String[]) request.getData("roles"), Boolean.TRUE.equals(request.getData("modify")),
                 Boolean.TRUE.equals(request.getData("rules")), (int[]) request.getData("timeOuts"), response);
        }
        else if ("mismatch".equals(action))
        {
            // Answers the details panel's mismatch request by telling that the passwords differ.
            showMessage("ADM9004", "HPWD0003");
            response.noAction();
        }
        else if ("refresh".equals(action))
        {
            response.update("AddUserBean", userList());
        }
        else
        {
            // Any other action, or none, does nothing.
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- UserProfTasklet.service()");
    }

    /**
     * Makes the user with the password, roles, password rules and time-outs (the days its password
     * is valid, the idle, session and verify minutes); a changed user keeps its settings.
     */
    private void save(String userid, String password, String[] roleNames, boolean modify, boolean rules,
                      int[] timeOuts, PanelTaskletResponse response)
        throws TaskletException
    {
        // Looked up by the new id, so in add mode an existing user with that id is refused with a
        // message, and the details panel is not disposed.
        User old = User.getUser(userid);
        if (!modify && old != null)
        {
            showMessage("ADM9004", "ADM0022");
            response.noAction();
            return;
        }
        // A new object is built even for a change; the old one's settings are copied onto it
        // below.
        User user = new User(userid, password, roleNames);
        user.setPasswordRulesEnforced(rules);
        user.setPasswordExpiration(timeOuts[0]);
        user.setIdleTimeOut(timeOuts[1]);
        user.setSessionTimeOut(timeOuts[2]);
        user.setVerifyTimeOut(timeOuts[3]);
        try
        {
            // A changed user's settings move to the new object. The old one is removed and
            // unpersisted before the new one is added under the same id.
            if (old != null)
            {
                for (Iterator i = old.getAllUserSettings().values().iterator(); i.hasNext();)
                    user.setUserSettings((UserSettings) i.next());
                ManagedObjectManager.getManagedObjectManager().remove(old.getObjectId());
                old.unpersist();
            }
            ManagedObjectManager.getManagedObjectManager().add(user);
            user.persist();
            replicate();
        }
        catch (Exception exc)
        {
            // A failure is only logged; the refresh and dispose below still run.
            logException(exc);
        }
        // The table is refreshed by a request posted to AddUserBean, which service handles as
        // "refresh", and then the details panel is closed.
        PanelTaskletRequest refresh = new PanelTaskletRequest();
        refresh.setData("action", "refresh");
        postRequest("AddUserBean", refresh);
        response.dispose();
    }

    /** Raises the level of the user profile data, so that the consoles replicating it take the change. */
    private static void replicate()
    {
        DataRepApp dataRepApp = DataRepApp.getDataRepApp();
        // Done only when replication is enabled and no replication update is in progress;
        // otherwise no level is raised.
        if (dataRepApp.isDataRepEnabled() && !dataRepApp.isUpdateInProgress())
            dataRepApp.updateCustomDataLevel(new UserProfSaveRestore().getCustomDataKey());
    }

    private User user(int index)
    {
        // Resolves by the user id in the cached list, so it depends on that list matching the
        // table's rows.
        return User.getUser(((UserAttributes) users.get(index)).getUserid());
    }

    private static List roleNames(User user)
    {
        List names = new ArrayList();
        for (Iterator i = user.getUserRoles().iterator(); i.hasNext();)
            names.add(((UserRole) i.next()).getName());
        return names;
    }

    /** The users by name, each with the titles of its roles; the default users are not editable. */
    private List userList()
    {
        // Keyed by user name, so the table lists users in name order; for example, OPERATOR comes
        // before SERVICE.
        TreeMap byName = new TreeMap();
        for (Iterator i = UserProfilesPluginImpl.getProfilesInventory(new ClassId(User.class)).iterator(); i.hasNext();)
        {
            User user = (User) i.next();
            // Titles are joined with ", " and no separator after the last, so roles titled A and B
            // give "A, B".
            StringBuffer titles = new StringBuffer();
            for (Iterator r = roleNames(user).iterator(); r.hasNext();)
                titles.append(roles.get(r.next())).append(r.hasNext() ? ", " : "");
            byName.put(user.getUserName(), new UserAttributes(user.getUserName(), new LocalizableText(titles.toString()),
                                                              !DEFAULT_USERS.contains(user.getUserName())));
        }
        // Kept so that later indexes from the table resolve to these same users.
        users = new ArrayList(byName.values());
        return users;
    }

    private void showMessage(String title, String text) throws TaskletException
    {
        // Shows an information box with a single OK button.
        showMessageBox(true, new BaseMessageTitle(title), new BaseMessageText(text), MsgType.INFORMATION_MESSAGE,
                       new LocalizableText[] {new LocalizableText("com/ibm/hwmca/fw/res/common", "button.ok")});
    }
}
