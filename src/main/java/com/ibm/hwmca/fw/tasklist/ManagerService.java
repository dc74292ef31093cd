/*
 * Answers task-list requests by dispatching on the request's "operation" data. The initial
 * request, or one with no operation, does nothing. "isPrivileged" reports whether the current user
 * holds the console administrator role group. "translateTargets" maps object ids to display names.
 * Results travel only in the response data, and each branch ends with noAction, so the client's
 * panel stays unchanged.
 */
package com.ibm.hwmca.fw.tasklist;

import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The manager's side of the task list: whether the user may see and close the tasks of every
 * session ("isPrivileged"), and the names of target objects ("translateTargets").
 */
public class ManagerService extends Tasklet
{
    private static final String TRACE_MASKF = "XTLMGSVF";

    /** The users that administer the console see every session. */
    private static final String PRIVILEGED_ROLE_GROUP = "base.rolegroup.acsadmin";

    public void init(Object data)
    {
    }

    public void service(TaskletRequest request, TaskletResponse response) throws TaskletException
    {
        String operation = (String) request.getData("operation");
        Trace.trace(TRACE_MASKF, "ManagerService.service(" + operation + ")");
        // The initial request is tested first, so it gets no action even when it carries an
        // operation.
        if (request.isInitialRequest() || operation == null)
        {
            response.noAction();
        }
        else if (operation.equals("isPrivileged"))
        {
            response.setData("privileged", Boolean.valueOf(User.getUser().hasAuth(PRIVILEGED_ROLE_GROUP)));
            response.noAction();
        }
        else if (operation.equals("translateTargets"))
        {
            ObjectId[] targets = (ObjectId[]) request.getData("targets");
            // Names keep the order of the targets, so entry i of the answer names targets[i].
            String[] names = new String[targets.length];
            ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
            for (int i = 0; i < targets.length; i++)
            {
                Object object = mom.get(targets[i]);
                // An id whose lookup is not an HwmcaObject, null included since instanceof is then
                // false, gets its own string form in place of a name.
                names[i] = object instanceof HwmcaObject ? ((HwmcaObject) object).getUIInfo().getName() : String.valueOf(targets[i]);
            }
            response.setData("targets", names);
            response.noAction();
        }
        else
        {
            // Any other operation name fails the request with a TaskletException that names it.
            throw new TaskletException("Unknown operation " + operation);
        }
    }
}
