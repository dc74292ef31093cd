package com.ibm.hwmca.fw.tomcat;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.Wrapper;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.core.StandardHost;
import org.apache.catalina.startup.Embedded;

/**
 * Starts the console in an embedded Tomcat: engine, host localhost, the web application /hmc
 * on the folder given as first argument (default src/main/webapp) with the console's form
 * authenticator and realm, the console's error report and request dump valves, the servlets
 * for static files and JSP pages, and the HTTP connector on port 8080 (or HMC_PORT). The console data folder
 * is the system property CONSOLE_PATH; when it is not set, "console" below the working
 * directory. The stand-ins of stubs/bin and stubs/sysroot, and the service rules and FRU tables
 * of data/service, the temporary file kinds of data/basecleanupfiles.ini, the openssl
 * configurations of data/certs, the task window features of data/TaskWindow.properties and the
 * log viewer's class map data/LogServletClassMap.properties, and the service data requests' XML
 * templates of data/esa, are copied into it first; the
 * settings of the call-home servers (data/rcs) and the EC stream file of the console's internal
 * code (data/updates) when it has none.
 */
public class HmcLauncher
{
    private static final String TRACE_MASKT = "XTOMLCHT";

    private static final String[] MIME_TYPES = {
        "html", "text/html", "htm", "text/html", "css", "text/css", "js", "text/javascript",
        "gif", "image/gif", "png", "image/png", "jpg", "image/jpeg", "ico", "image/x-icon",
        "xml", "text/xml", "txt", "text/plain"
    };

    public static void main(String[] args) throws Exception
    {
        if (System.getProperty("CONSOLE_PATH") == null)
        {
            System.setProperty("CONSOLE_PATH", new File("console").getAbsolutePath() + File.separator);
        }
        File consolePath = new File(System.getProperty("CONSOLE_PATH"));
        File docBase = new File(args.length > 0 ? args[0] : "src/main/webapp").getAbsoluteFile();
        Trace.trace(TRACE_MASKT, "HmcLauncher: console data in " + consolePath + ", web application in " + docBase);
        copy(new File("stubs/bin"), new File(consolePath, "bin"));
        copy(new File("data/service"), new File(consolePath, "data/service"));
        copy(new File("data/basecleanupfiles.ini"), new File(consolePath, "data/basecleanupfiles.ini"));
        copy(new File("data/certs"), new File(consolePath, "data/certs"));
        copy(new File("data/TaskWindow.properties"), new File(consolePath, "data/TaskWindow.properties"));
        copy(new File("data/LogServletClassMap.properties"), new File(consolePath, "data/LogServletClassMap.properties"));
        copy(new File("data/esa"), new File(consolePath, "esa"));
        if (!new File(consolePath, "rcs/targetInfo.props").exists())
        {
            copy(new File("data/rcs"), new File(consolePath, "rcs"));
        }
        if (!new File(consolePath, "sysroot").exists())
        {
            copy(new File("stubs/sysroot"), new File(consolePath, "sysroot"));
        }
        if (!new File(consolePath, "updates/H10001.ecd").exists())
        {
            copy(new File("data/updates"), new File(consolePath, "updates"));
        }

        Embedded embedded = new Embedded();
        embedded.setCatalinaHome(new File(consolePath, "tomcat").getAbsolutePath());
        new File(consolePath, "tomcat").mkdirs();

        Engine engine = embedded.createEngine();
        engine.setName("hmc");
        engine.setDefaultHost("localhost");

        StandardHost host = (StandardHost) embedded.createHost("localhost", docBase.getParent());
        host.setErrorReportValveClass(HmcErrorReportValve.class.getName());
        host.addValve(new HmcRequestDumper());
        engine.addChild(host);

        StandardContext context = (StandardContext) embedded.createContext("/hmc", docBase.getPath());
        context.setRealm(new HmcRealm());
        context.addValve(new HmcFormAuthenticator());
        addServlet(context, "default", "org.apache.catalina.servlets.DefaultServlet", "/");
        addServlet(context, "jsp", "org.apache.jasper.servlet.JspServlet", "*.jsp");
        for (int i = 0; i < MIME_TYPES.length; i += 2)
        {
            context.addMimeMapping(MIME_TYPES[i], MIME_TYPES[i + 1]);
        }
        host.addChild(context);

        // The pages name their scripts and images from the server's root (/js/..., /res/...): a
        // root context serves the web application's files, without its servlets.
        final StandardContext root = new StandardContext();
        root.setPath("");
        root.setDocBase(docBase.getPath());
        root.addLifecycleListener(new LifecycleListener()
        {
            public void lifecycleEvent(LifecycleEvent event)
            {
                if (Lifecycle.START_EVENT.equals(event.getType()))
                {
                    root.setConfigured(true);
                }
            }
        });
        addServlet(root, "default", "org.apache.catalina.servlets.DefaultServlet", "/");
        for (int i = 0; i < MIME_TYPES.length; i += 2)
        {
            root.addMimeMapping(MIME_TYPES[i], MIME_TYPES[i + 1]);
        }
        host.addChild(root);

        embedded.addEngine(engine);
        int port = Integer.getInteger("HMC_PORT", 8080).intValue();
        embedded.addConnector(embedded.createConnector((InetAddress) null, port, false));
        embedded.start();
        Trace.trace(TRACE_MASKT, "HmcLauncher: console at http://localhost:" + port + "/hmc/");
    }

    /**
     * Copies the stand-ins of the programs the console runs (stubs/bin, each start) and of the
     * system files they work on (stubs/sysroot, when the console data has none) into the console
     * data.
     */
    private static void copy(File from, File to) throws IOException
    {
        Iterator files = Files.walk(from.toPath()).iterator();
        while (files.hasNext())
        {
            Path source = (Path) files.next();
            Path target = to.toPath().resolve(from.toPath().relativize(source).toString());
            if (Files.isDirectory(source))
            {
                Files.createDirectories(target);
            }
            else
            {
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    private static void addServlet(Context context, String name, String servletClass, String pattern)
    {
        Wrapper wrapper = context.createWrapper();
        wrapper.setName(name);
        wrapper.setServletClass(servletClass);
        wrapper.setLoadOnStartup(1);
        wrapper.addInitParameter("suppressSmap", "true"); // Jasper 5.0 cannot add its debug map to Java 17 class files
        context.addChild(wrapper);
        context.addServletMapping(pattern, name);
    }
}
