/*
 * Runs the startup hooks named in startuphooks.ini one at a time, in file order, over as many
 * requests as they need. The current hook and the index of the next name live in fields between
 * service() calls. A hook stays current while its finished code is 0. Once it sets a code, the
 * next hook starts with a fresh initial request in the same call, unless the finished hook already
 * set a response. After the last hook, the tasklet restarts the console if any hook finished with
 * 3, then terminates.
 */
package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.List;

/**
 * Runs the startup hooks listed in startuphooks.ini, one after the other; each is made with this
 * tasklet as its host. When all have finished it ends, and when one of them finished with 3 it
 * asks for a restart of the console.
 */
public class StartupTasklet extends PanelTasklet
{
    private static final String TRACE_MASKT = "XFRMSTKT";
    private static final String HOOKS_INI_FILE_NAME = "startuphooks.ini";

    private List hookNames;
    private int next = 0;
    private StartupHook hook = null;
    private boolean restart = false;

    public void init() throws TaskletException
    {
        try
        {
            // service() reads hookNames, so init() must run first; a missing file gives an empty
            // list, and the first service() ends at once.
            hookNames = IniFileProcessor.getClassNames(HOOKS_INI_FILE_NAME);
        }
        catch (Exception e)
        {
            throw new TaskletException(e);
        }
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        PanelTaskletRequest current = request;
        while (true)
        {
            if (hook == null)
            {
                if (next >= hookNames.size())
                {
                    Trace.trace(TRACE_MASKT, "StartupTasklet: startup hooks done, restart=" + restart);
                    if (restart)
                    {
                        restartConsole();
                    }
                    // Terminates only when nothing was set, so a response left by the last hook is
                    // kept.
                    if (!response.isResponseSet())
                    {
                        response.terminate();
                    }
                    return;
                }
                // next advances before the hook is made, so a hook that cannot be made is not
                // tried again.
                hook = newHook((String) hookNames.get(next++));
                if (hook == null)
                {
                    continue;
                }
                // The caller's request belonged to the previous hook's panel, so the new hook gets
                // its own request marked initial.
                current = new PanelTaskletRequest();
                current.setInitialRequest(true);
            }
            hook.service(current, response);
            // Still running: noAction fills in when the hook set nothing, so every return leaves a
            // response.
            if (hook.getFinishedCode() == 0)
            {
                if (!response.isResponseSet())
                {
                    response.noAction();
                }
                return;
            }
            Trace.trace(TRACE_MASKT, "StartupTasklet: hook finished with " + hook.getFinishedCode());
            // OR keeps any 3: codes 1, 3, 1 give restart true, and any other nonzero code just
            // ends the hook.
            restart |= hook.getFinishedCode() == 3;
            hook = null;
            // hook is already null, so the next service() call starts the next hook.
            if (response.isResponseSet())
            {
                return;
            }
        }
    }

    /**
     * @return the hook, or null when it cannot be made (traced; the next hook runs)
     */
    private StartupHook newHook(String name)
    {
        Trace.trace(TRACE_MASKT, "StartupTasklet: running startup hook " + name);
        try
        {
            // The hook class needs a public constructor taking a PanelTasklet.
            return (StartupHook) Class.forName(name).getConstructor(new Class[] {PanelTasklet.class})
                                                    .newInstance(new Object[] {this});
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "StartupTasklet: startup hook " + name + " not made", e);
            return null;
        }
    }

    private void restartConsole()
    {
        try
        {
            // A refused restart is only traced; the tasklet still terminates afterwards.
            ShutdownManager.restartConsole(new LocalizableText("StartupTasklet"), null, new Date());
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "StartupTasklet: restart refused", e);
        }
    }
}
