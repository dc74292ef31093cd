package com.ibm.hwmca.fw.servlet.taskcontroller;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Intercepts each request to remove the taskId from the set of pending
 * updates.
 */

public class TaskControllerFilter implements Filter
{
    //trace masks
    public static final String TRACE_MASKT = "HTSKCTLT";
    public static final String TRACE_MASKF = "HTSKCTLF";
    public static final String TRACE_MASKD = "HTSKCTLD";

    public static final String THIS_CLASS = "TaskControllerFilter";

    public void init(FilterConfig config)
    {
    }

    public void doFilter(ServletRequest request,
                         ServletResponse response,
                         FilterChain chain)
                         throws IOException,
                         ServletException
    {
        // The chain runs first, so the pending update is cleared only after the request is
        // handled. An exception from the chain skips the removal.
        chain.doFilter(request, response);
        // Only HTTP requests give access to the session that holds the queue.
        if (request instanceof HttpServletRequest) {
          String taskId = request.getParameter("taskId");
          // if a request came in for this taskId, then treat the last update for that taskId
          // as already delivered
          if (taskId != null) {
              Trace.trace(TRACE_MASKD,THIS_CLASS + ".doFilter:  removing task id " + taskId + " from pending task update set");
              // getSession(false) returns null if the request has no session; there is then nothing to clear.
              HttpSession httpSession = ((HttpServletRequest)request).getSession(false);
              if (httpSession == null)
                  return;
              HMCSession session = HMCSession.getHMCSession(httpSession);
              TaskControllerQueue queue = TaskControllerQueue.getTaskControllerQueue(session);
              // Sessions without a task controller queue are left alone.
              if (queue != null)
                  queue.removeFromHistory(taskId);
          }
        }
    }

    public void destroy()
    {
    }
}
