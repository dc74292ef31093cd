package com.ibm.hwmca.fw.servlet.support;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Answers, in the user's context, whether the current user may run the task whose object id it
 * is started with ("authorized"), and gives the console's title ("title").
 */
public class SupportAuthTasklet extends Tasklet
{
    private static final String TRACE_MASKT = "XFRMSATT";

    private ObjectId taskId;

    public void init(Object data) throws TaskletException {
        taskId = (ObjectId) data;
    }

    public void service(TaskletRequest request, TaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            if (taskId != null) {
                User user = User.getUser();
                boolean authorized = user != null && user.isObjectPermitted(taskId);
                Trace.trace(TRACE_MASKT, "SupportAuthTasklet: " + taskId + " authorized=" + authorized);
                response.setData("authorized", Boolean.valueOf(authorized));
            }
            response.setData("title", HMC.getTitle());
        }
        response.terminate();
    }
}
