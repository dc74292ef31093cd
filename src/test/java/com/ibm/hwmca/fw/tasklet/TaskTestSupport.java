package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * What the tests of the task framework share: a console of one process with its data in a
 * temporary folder, an HMC session of the system user over a web session of this JVM, and
 * waiting for the panels of a task.
 */
public class TaskTestSupport
{
    private static boolean consoleSet = false;

    /** A map-backed implementation of an interface of the servlet API: attributes and an id. */
    private static Object servletObject(Class type, final Object extra)
    {
        final Map attributes = new HashMap();
        return Proxy.newProxyInstance(TaskTestSupport.class.getClassLoader(), new Class[] {type}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                String name = method.getName();
                if (name.equals("getAttribute"))
                    return attributes.get(args[0]);
                if (name.equals("setAttribute"))
                    attributes.put(args[0], args[1]);
                if (name.equals("removeAttribute"))
                    attributes.remove(args[0]);
                if (name.equals("getAttributeNames"))
                    return Collections.enumeration(attributes.keySet());
                if (name.equals("getServletContext"))
                    return extra;
                if (name.equals("getId") || name.equals("toString"))
                    return "test-" + System.identityHashCode(proxy);
                if (name.equals("hashCode"))
                    return Integer.valueOf(System.identityHashCode(proxy));
                if (name.equals("equals"))
                    return Boolean.valueOf(proxy == args[0]);
                return method.getReturnType() == boolean.class ? (Object) Boolean.FALSE
                     : method.getReturnType() == int.class ? (Object) Integer.valueOf(0)
                     : method.getReturnType() == long.class ? (Object) Long.valueOf(0) : null;
            }
        });
    }

    /** A console of one process (client and server in this JVM) with its data in a new folder. */
    public static synchronized void startConsole() throws Exception
    {
        if (!consoleSet)
        {
            File data = Files.createTempDirectory("console").toFile();
            System.setProperty("CONSOLE_PATH", data.getPath() + File.separator);
            CommonSystem.getCommonSystem().setLocation(3);
            consoleSet = true;
        }
    }

    /** A new HMC session of the system user. */
    public static HMCSession newSession() throws Exception
    {
        startConsole();
        ServletContext context = (ServletContext) servletObject(ServletContext.class, null);
        HMCSession session = HMCSession.getHMCSession((HttpSession) servletObject(HttpSession.class, context));
        ClientUserContext userContext = ClientUserContext.getSystemContext();
        userContext.setHMCSession(session);
        session.setUserContext(userContext);
        return session;
    }

    /** The panel on top of the task's window, once the top one is of the given class. */
    public static PanelModel waitForPanel(PanelModelTaskPortal portal, Class type) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            PanelModel top = portal.isTaskEnded() ? null : portal.getCurrentPanelModel();
            if (top != null && type.isInstance(top.getDataBean()))
                return top;
            Thread.sleep(50);
        }
        throw new AssertionError("no panel with a " + type.getName() + " on top of " + portal);
    }

    /** Waits until the task ended. */
    public static void waitForEnd(PanelModelTaskPortal portal) throws InterruptedException
    {
        for (int i = 0; i < 200 && !portal.isTaskEnded(); i++)
            Thread.sleep(50);
    }
}
