/*
 * Holds the fields of the add-user or change-user dialog and checks them as they are set. Given a
 * null user id, the panel adds a user whose id is typed and validated; given an id, it changes
 * that user, and prepare disables the id field. Numeric fields refuse negative values through
 * notNegative. On OK the fields are checked together and, if they pass, sent to the tasklet as one
 * "save" request; any other action disposes the panel.
 */
package com.ibm.hwmca.base.userprof;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The panel of a user to add or change: its user id (fixed for a change), its password, typed
 * twice, its roles, whether its password rules are enforced, the days its password is valid, and
 * its idle, session and verify time-outs in minutes (0 for none). OK sends them ("save"); Cancel
 * closes the panel.
 */
public class UserDetailsBean extends PanelBean
{
    private Map roles;
    private String userid = "";
    /**
     * True when changing an existing user. The constructor fixes it, and it decides whether the
     * user id may be typed.
     */
    private boolean modify;
    private String password = "";
    private String verify = "";
    private List selectedRoles;
    private boolean rulesEnforced;
    private int passwordExpiration;
    private int idleTimeOut;
    private int sessionTimeOut;
    private int verifyTimeOut;

    /** The roles (name to title), the user id of a user to change or null, and the roles chosen. */
    public UserDetailsBean(Map roles, String userid, List selectedRoles)
    {
        this.roles = roles;
        this.modify = userid != null;
        this.userid = modify ? userid : "";
        this.selectedRoles = selectedRoles;
    }

    public String getUserIdEdit()
    {
        return userid;
    }

    /** A user id has 1 to 8 letters and digits. */
    public void setUserIdEdit(String id) throws IllegalUserDataException
    {
        // In add mode the trimmed id must be 1 to 8 letters or digits and is kept upper-cased. For
        // example, " abc1 " becomes "ABC1", while "ABCDEFGHI" (nine characters) or "" is refused.
        // In change mode the input is ignored and the given id stays.
        if (!modify && !id.trim().matches("[A-Za-z0-9]{1,8}"))
            throw new IllegalUserDataException("[" + id + "]");
        if (!modify)
            userid = id.trim().toUpperCase();
    }

    public String getPasswordEdit()
    {
        return password;
    }

    public void setPasswordEdit(String password)
    {
        this.password = password;
    }

    public String getVerifyPasswordEdit()
    {
        return verify;
    }

    public void setVerifyPasswordEdit(String verify)
    {
        this.verify = verify;
    }

    /**
     * Offers every role in the map as its name with its title, in the map's iteration order.
     */
    public ValueDescriptor[] getRolesList()
    {
        ValueDescriptor[] list = new ValueDescriptor[roles.size()];
        int n = 0;
        for (Iterator i = roles.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            list[n++] = new ValueDescriptor((String) e.getKey(), (String) e.getValue());
        }
        return list;
    }

    public ValueDescriptor[] getRolesSelection()
    {
        // The chosen roles go back by name only, each with an empty title.
        ValueDescriptor[] selection = new ValueDescriptor[selectedRoles.size()];
        for (int i = 0; i < selection.length; i++)
            selection[i] = new ValueDescriptor((String) selectedRoles.get(i), "");
        return selection;
    }

    public void setRolesSelection(ValueDescriptor[] selection)
    {
        // The list is replaced, so roles left unselected drop out.
        selectedRoles = new ArrayList();
        for (int i = 0; i < selection.length; i++)
            selectedRoles.add(selection[i].getName());
    }

    public boolean isPasswordRulesCheck()
    {
        return rulesEnforced;
    }

    public void setPasswordRulesCheck(boolean enforced)
    {
        rulesEnforced = enforced;
    }

    public int getPasswordExpirationEdit()
    {
        return passwordExpiration;
    }

    public void setPasswordExpirationEdit(int days) throws IllegalUserDataException
    {
        passwordExpiration = notNegative(days);
    }

    public int getIdleTimeOutEdit()
    {
        return idleTimeOut;
    }

    public void setIdleTimeOutEdit(int minutes) throws IllegalUserDataException
    {
        idleTimeOut = notNegative(minutes);
    }

    public int getSessionTimeOutEdit()
    {
        return sessionTimeOut;
    }

    public void setSessionTimeOutEdit(int minutes) throws IllegalUserDataException
    {
        sessionTimeOut = notNegative(minutes);
    }

    public int getVerifyTimeOutEdit()
    {
        return verifyTimeOut;
    }

    public void setVerifyTimeOutEdit(int minutes) throws IllegalUserDataException
    {
        verifyTimeOut = notNegative(minutes);
    }

    /**
     * Zero passes; only values below zero, such as -1, are refused.
     */
    private static int notNegative(int value) throws IllegalUserDataException
    {
        if (value < 0)
            throw new IllegalUserDataException("[" + value + "]");
        return value;
    }

    public void prepare()
    {
        // The id field is editable only when adding; its element name takes the panel's mount
        // prefix.
        userTaskManager.setEnabled(getMountPrefix() + "UserIdEdit", !modify);
    }

    /** OK needs a user id, a password typed the same twice and a role; the task tells of two that differ. */
    public void panelAction(TaskActionEvent event)
    {
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Any action whose element name does not end in OKButton, such as Cancel, disposes the
        // panel.
        if (event.getElementName().endsWith("OKButton"))
        {
            // The panel's values are stored into the fields before they are checked.
            userTaskManager.storeAllElements();
            if (userid.length() == 0 || password.length() == 0 || !password.equals(verify) || selectedRoles.isEmpty())
            {
                // Only a password mismatch is reported to the tasklet, which shows its message. An
                // empty id, an empty password or no role fails with the exception alone.
                if (!password.equals(verify))
                {
                    request.setData("action", "mismatch");
                    postTaskletRequest(request);
                }
                // Thrown after any mismatch request is posted, so no save request follows.
                throw new IllegalUserDataException();
            }
            request.setData("action", "save");
            request.setData("userid", userid);
            request.setData("password", password);
            // Roles go as a String array of role names.
            request.setData("roles", selectedRoles.toArray(new String[selectedRoles.size()]));
            request.setData("modify", Boolean.valueOf(modify));
            request.setData("rules", Boolean.valueOf(rulesEnforced));
            // This order is the one UserProfTasklet.save reads: the days the password is valid,
            // then the idle, session and verify minutes.
            request.setData("timeOuts", new int[] {passwordExpiration, idleTimeOut, sessionTimeOut, verifyTimeOut});
            postTaskletRequest(request);
        }
        else
        {
            dispose();
        }
    }
}
