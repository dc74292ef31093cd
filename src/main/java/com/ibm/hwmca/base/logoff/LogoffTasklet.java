package com.ibm.hwmca.base.logoff;

import com.ibm.hwmca.fw.logon.LogonManager;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The server side of a logoff: started by LogoffApp with the command "logoff" or "disconnect",
 * it tells the LogonManager, in the user's context, that the user has logged off (which also
 * writes the LOGOFF log entries) or disconnected, and ends.
 */
public class LogoffTasklet extends Tasklet implements LogoffErrorIds
{
    private static final String TRACE_MASKT = "XLOGOFTT";

    private String command;

    public void init(Object data) throws TaskletException {
        command = (String) data;
    }

    public void service(TaskletRequest request, TaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> LogoffTasklet.service(" + command + ")");
        if (request.isInitialRequest()) {
            if ("disconnect".equalsIgnoreCase(command)) {
                LogonManager.disconnect();
            } else {
                LogonManager.logOff();
            }
        }
        response.terminate();
        Trace.trace(TRACE_MASKT, "<- LogoffTasklet.service()");
    }
}
