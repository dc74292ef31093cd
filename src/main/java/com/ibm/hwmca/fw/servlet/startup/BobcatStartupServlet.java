/*
 * Brings the console up when the container initializes this servlet. init loads and starts the
 * Manager, blocks until the Manager says clients may proceed, and exits the JVM if startup failed;
 * otherwise it hands the remaining work to a background StartupThread and returns. That thread
 * prepares help, attaches a client user context, runs the client INI classes, optionally starts a
 * BrowserRespawnThread, then blocks in the keep-alive tasklet until the console is to go down. The
 * tasklet's RC selects the shutdown dialog text and is written to an rc file, and then the server
 * process named in its pid file is killed.
 */
package com.ibm.hwmca.fw.servlet.startup;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.servlet.helptools.HelpSupport;
import com.ibm.hwmca.fw.shutdown.ShutdownDialog;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.system.IniFileProcessor;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.HThreadGroup;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts up everything that the console must have to work.
 */
public class BobcatStartupServlet extends HttpServlet {
    
    /**
     * In init the first mask carries entry, exit and failure traces and the second carries
     * step-by-step progress and other exceptions.
     */
    private static final String TRACE_MASKT = "XFRMUNIT";
    private static final String TRACE_MASKF = "XFRMUNIF";
    /**
     * StartupThread runs the classes listed in this INI file after it attaches the client user
     * context.
     */
    private static final String START_INI_FILE_NAME = "clientstart.ini";
    


    /**
     * Starts the manager and then the startup thread.
     */
    public void init() throws ServletException {
        
        Trace.trace(TRACE_MASKT, "-> BobcatStartupServlet.init");
        
        /*
         * Startup the manager first.
         */
        try {
            // Loading the class runs its static initialization before setLocation and Manager.main
            // below; a failure here is only traced and init carries on.
            Class.forName("com.ibm.hwmca.fw.system.Manager");
        } catch (ClassNotFoundException cnfe) {
            Trace.trace(TRACE_MASKT, "Exception loading Manager class");
            Trace.trace(TRACE_MASKT, cnfe);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, e);
        }

        Trace.trace(TRACE_MASKF, "Loaded the class.. setting location");
        // This runs before Manager.main, so any location the manager reads while starting is
        // already set.
        CommonSystem.getCommonSystem().setLocation(3);

        Trace.trace(TRACE_MASKF, "set location.. starting manager");
        Manager.main(new String[0]);
        
        /*
         * Wait for the manager to go past its initialization, then check it
         * out. At this time it may have failed to start.
         */
        Trace.trace(TRACE_MASKF, "back from Manager.main");
        Manager manager = Manager.getManager();
        Trace.trace(TRACE_MASKF, "got manager.. waiting until safe");
        // Blocks the servlet's init until the manager allows clients; success is checked only
        // after this wait, so it reflects the finished startup attempt.
        manager.waitUntilSafeForClient();
        Trace.trace(TRACE_MASKF, "safe!!!");
        if (!manager.managerStartupSucceeded()) {
            Trace.trace(TRACE_MASKT, "Exiting due to unsuccessful Manager startup");
            // Exits the whole JVM, including the container, and the code 102 is the same value the
            // startup thread maps to the shutdown message.
            System.exit(102); // Indicate the Manager startup problem with the shutdown code.
        }
        
        /*
         * Start a thread to do some other things later.
         */
        try {
            StartupThread starter = new StartupThread(this);
            // init returns right after this, so servlet initialization does not wait for the
            // browser, the tasklet or the shutdown steps; any Throwable while creating or starting
            // the thread is only traced.
            HThreadGroup.defaultThreadGroup().createThread(starter, "BobcatMain").start();
        } catch (Throwable t) {
            Trace.trace(TRACE_MASKF, t);
        }
        
        Trace.trace(TRACE_MASKT, "The unified startup main thread is ending");
    }
    

    /**
     * Only traces the call; nothing is written to the response.
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
        Trace.trace(TRACE_MASKT, "<> BobcatStartupServlet.doGet");
        
	}
    
    
    /**
     * This thread is launched on startup to kick off the async stuff that
     * the unified console needs to do. That is:
     * - Fire up the browser.
     * - Run the keep-alive tasklet and wait on the result.
     * - Shutdown/restart if required.
     */
    static class StartupThread extends Thread {
        
        /** The servlet object made by our creator. */
        private final BobcatStartupServlet servlet;
        
        
        /**
         * The servlet reference is kept only to hand to the browser thread.
         */
        public StartupThread(BobcatStartupServlet servlet) {
            super("BobcatStartupServlet.StartupThread");
            this.servlet = servlet;
            Trace.trace(TRACE_MASKF, "StartupThread.ctor()");
        }
        
        
        /**
         * The steps run once, in order, inside one try; an exception from any step is only traced
         * and skips every later step, including writing the rc file and killing the server.
         */
        public void run() {
            
            Trace.trace(TRACE_MASKF, "-> StartupThread.run()");
            
            try {

                /*
                 * Prepare the help webapp for use by the people who need help.
                 */
                HelpSupport.prepareHelpWebapp();

                // The context connects to the manager host's USER_PORT and is attached to this
                // thread before the INI classes and the tasklet client run on it.
                ClientUserContext cuc = new ClientUserContext(new ConnectionFactory(CommonSystem.getCommonSystem().getManagerHost(), ConnectionConstants.USER_PORT));
                cuc.attachToThread(true);

                /* Run the client starter file now. */
                IniFileProcessor.runClasses(START_INI_FILE_NAME, "Client INI");
                
                try{
                	// Any failure destroying the dialog is swallowed so startup goes on.
                	ShutdownDialog.destroy();
                }catch(Exception e){
                	// Ignored
                }
                
                BrowserRespawnThread browserThread = null;

                // The browser starts unless START_BROWSER is set to anything other than exactly
                // "true"; the match is case-sensitive, so "TRUE" turns it off.
                boolean startBrowser = System.getProperty("START_BROWSER", "true").equals("true");
                if (startBrowser) {
                    browserThread = new BrowserRespawnThread(this.servlet);
                    browserThread.start();
                }
                
                /*
                 * Now start up the keep-alive tasklet client inside this process.
                 * init() returns when the console is to be shut down.
                 */
                final Client startupClient = new Client("com.ibm.hwmca.fw.system.KeepAliveTasklet", null);
                // init blocks for the console's whole lifetime; every step after it is shutdown
                // work.
                final TaskletResponse response = startupClient.init();
                
                Trace.trace(TRACE_MASKF, "Startup.run: Tasklet responded.. shutting down");
                if (browserThread != null) {
                    Trace.trace(TRACE_MASKF, "Startup.run: killing browser");
                    // stopBrowser sets the stopped flag before destroying the process, so when the
                    // respawn loop's waitFor returns it sees the flag and exits instead of
                    // relaunching.
                    browserThread.stopBrowser();
                }

                // If the response has no RC, the switch or rc.toString() below throws, the catch
                // traces it, and the rc file and kill steps are skipped.
                final Integer rc = (Integer) response.getData("RC");

                Trace.trace(TRACE_MASKF, "Startup.run: Exiting with value " + rc);
                
                /*
                 * The shutdown dialog is only shown if the desktop file exists.
                 */
                final String desktopFileName = BaseFileControl.getFilePath("actzdesk.dat") +
                         "actzdesk.dat";
                final File desktopFile = new File(desktopFileName);
                
                // Without the desktop file the dialog and its 10 second wait are skipped and the
                // code goes straight to the rc file.
                if (desktopFile.exists()) {
                    /*
                     * Kick off the shutdown dialog.
                     */
                    LocalizableText text = null;
                    // For example RC 100 picks the restart text, 102 the shutdown text and 103 the
                    // power-off text; any other value, such as 0, shows the reboot text.
                    switch(rc) {
                        case 100:
                            // Restart
                            text = new LocalizableText(CommonResourceBundle.getBundleName(), "shutdown.restart");
                            break;
                        case 102:
                            // Shutdown
                            text = new LocalizableText(CommonResourceBundle.getBundleName(), "shutdown.shutdown");
                            break;
                        case 103:
                            // Power off
                            text = new LocalizableText(CommonResourceBundle.getBundleName(), "shutdown.poweroff");
                            break;
                        default:
                            // Anything else: reboot
                            text = new LocalizableText(CommonResourceBundle.getBundleName(), "shutdown.reboot");
                            break;
                    }

                    // Each switch branch sets text, so the five-element form is built here, with
                    // the message string as the last argument.
                    final String[] cmd;
                    if(text!=null) {
                        cmd = new String[5];
                    } else
                        cmd = new String[4];

                    cmd[0] = "java";
                    cmd[1] = "-classpath";
                    cmd[2] = System.getProperty("java.class.path");
                    cmd[3] = "com.ibm.hwmca.fw.shutdown.ShutdownDialog";

                    if(text!=null)
                        cmd[4] = text.toString();

                    // Starts the dialog as a separate JVM on this process's classpath; exec
                    // returns without waiting for that process to finish.
                    Runtime.getRuntime().exec(cmd);

                    /*
                     * Wait 10 seconds after launching the shutdown dialog.
                     */
                    try {Thread.currentThread().sleep(10000);} catch (InterruptedException ignored) {}
                }

                /*
                 * Write out the return code to the file.
                 */
                Trace.trace(TRACE_MASKF, "writing rc file");
                // CONSOLE_PATH is joined by plain concatenation, so it must end with a separator:
                // "/console/" gives "/console/rc".
                final File rcFile = new File(System.getProperty("CONSOLE_PATH") + "rc");
                final FileWriter rcOut = new FileWriter(rcFile);
                // FileWriter truncates the file, so it holds only the decimal RC, e.g. "102".
                rcOut.write(rc.toString());
                rcOut.flush();
                rcOut.close();

                /*
                 * Read in the bobcat process id.
                 */
                Trace.trace(TRACE_MASKF, "reading bobcat pid");
                final String bobcatPidFile = System.getProperty("CONSOLE_PATH") +
                        "bobcat/profiles/hmcprofile/logs/hmcserver/hmcserver.pid";
                final BufferedReader pidIn = new BufferedReader(new FileReader(bobcatPidFile));
                // Only the first line of the pid file is read, and it is used as-is as the pid.
                final String bobcatPid = pidIn.readLine();
                pidIn.close();

                /*
                 * Kill bobcat.
                 */
                final String killCmd = "kill -9 " + bobcatPid;
                Trace.trace(TRACE_MASKF, "About to kill bobcat with cmd: " + killCmd);
                // The command's output and exit status are not read; the trace after it only marks
                // that exec returned.
                Runtime.getRuntime().exec(killCmd);
                Trace.trace(TRACE_MASKF, "back from killing bobcat");

            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, e);
            }

            Trace.trace(TRACE_MASKF, "<- StartupThread.run()");
        }
    }
    
    
    /**
     * This class takes responsibility for starting and restarting the browser process.
     */
    static class BrowserRespawnThread extends Thread {
        
        /** The servlet object made by our creator. */
        private final BobcatStartupServlet servlet;
        
        /** The process in which the browser is running */
        Process browserProcess;
        
        /** Boolean that indicates whether this thread has been stopped */
        boolean stopped;
        
        /** Is the browser running right now */
        boolean browserRunning;
        
        
        /**
         * browserProcess stays null until the first launch, and stopped becomes true only through
         * stopBrowser.
         */
        BrowserRespawnThread(BobcatStartupServlet servlet) {
            super("Local browser process spawner");
            this.servlet = servlet;
            stopped = false;
            browserRunning = true;
        }
        
        
        /**
         * Picks a command from whether use_opera exists under CONSOLE_PATH and whether
         * DEVELOPMENT_SYSTEM is "yes" in any case, waits for the local server, opens
         * prelogon.html, then loops: wait for the process to exit, return if stopped, otherwise
         * pause 5 seconds, clear the lock file and reopen at localindex.html. Any launch
         * IOException ends the thread.
         */
        public void run() {
            
            Trace.trace(TRACE_MASKT, "-> BrowserRespawnThread.run");
            Trace.trace(TRACE_MASKF,
                "BrowserRespawnThread: starting browser for the first time.. pointing at preLogon servlet");
            
            // The lock file is cleared before the first launch here and again before each relaunch
            // in the loop.
            removeLockFile();
            String operaFilename = System.getProperty("CONSOLE_PATH") + "use_opera";
            File operaFile = new File(operaFilename);
            String mozillaCmd = null;
            // Four cases result: development with or without the use_opera file, and production
            // with or without it.
            if(System.getProperty("DEVELOPMENT_SYSTEM", "no").equalsIgnoreCase("yes")) {
                if(operaFile.exists())
                    mozillaCmd = "opera -nosession -newwindow -windowname main";
                else
                    mozillaCmd = "mozilla";
            } else {
                if(operaFile.exists())
                    mozillaCmd = "opera -nomenu -nocontextmenu -nosplash -nosession -newwindow -windowname main";
                else
                    mozillaCmd = "mozilla -P default";
            }

            // Wait for the local server to accept connections
            int num = 0;
            // Up to 10 connection attempts 5 seconds apart, about 50 seconds; after the tenth
            // failure the loop ends and the browser is launched anyway.
            while (num < 10) {
                try {
                    Socket socket = new Socket("127.0.0.1", 8080);
                    socket.close();
                    break;
                } catch (IOException e) {
                    Trace.trace(TRACE_MASKF, "Server not up yet.. sleeping");
                    num++;
                    try {
                        Thread.currentThread().sleep(5000);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
            
            try {
                if(operaFile.exists()) {
                    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                    // Centers a 750x600 window: on a 1024x768 screen the offsets are
                    // (1024-750)/2=137 and (768-600)/2=84, giving " -geometry 750x600+137+84".
                    String geom = " -geometry 750x600+" + ((screen.width - 750) / 2) + "+" + ((screen.height - 600) / 2);
                    browserProcess = Runtime.getRuntime().exec(mozillaCmd + geom);
                    // The first exec opens the window named main; after a 1 second pause a second
                    // command loads the URL into it. Only the first process is kept and waited on.
                    try {Thread.currentThread().sleep(1000);} catch (InterruptedException ignore) {}
                    Runtime.getRuntime().exec("opera -nosession -windowname main -remote openURL(http://127.0.0.1:8080/prelogon.html)");
                } else {
                    browserProcess = Runtime.getRuntime().exec(mozillaCmd + " http://127.0.0.1:8080/prelogon.html");
                }
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "BrowserRespawnThread: failed to start browser.");
                Trace.trace(TRACE_MASKF, e);
                return;
            }
            
            for ( ; ; ) {
                browserRunning = true;
                
                // waitFor is retried after an interrupt, so only a real process exit clears
                // browserRunning.
                while (browserRunning) {
                    try {
                        browserProcess.waitFor();
                        Trace.trace(TRACE_MASKF, "BrowserRespawnThread: browser returned.");
                        browserRunning = false;
                    } catch (InterruptedException ignore) {
                    }
                }
                // stopped is set only by stopBrowser, so a browser closed any other way is
                // relaunched.
                if (stopped) {
                    Trace.trace(TRACE_MASKF, "<- BrowserRespawnThread.run");
                    return;
                }

                Trace.trace(TRACE_MASKF, "BrowserRespawnThread: respawning browser.");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignore) {
                }
                removeLockFile();
                
                try {
                    if(operaFile.exists()) {
                        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                        String geom = " -geometry 750x600+" + ((screen.width - 750) / 2) + "+" + ((screen.height - 600) / 2);
                        browserProcess = Runtime.getRuntime().exec(mozillaCmd + geom);
                        try {Thread.currentThread().sleep(1000);} catch (InterruptedException ignore) {}
                        // Relaunches open localindex.html, while the first launch opened
                        // prelogon.html.
                        Runtime.getRuntime().exec("opera -nosession -windowname main -remote openURL(http://127.0.0.1:8080/localindex.html)");
                    } else {
                        browserProcess = Runtime.getRuntime().exec(mozillaCmd + " http://127.0.0.1:8080/localindex.html");
                    }
                } catch (IOException e) {
                    Trace.trace(TRACE_MASKF, "BrowserRespawnThread: failed to start browser");
                    Trace.trace(TRACE_MASKF, e);
                    return;
                }
            }
        }
        
        
        /**
         * Runs removeMozillaLockFile.sh from the runAsRoot directory and waits for it, retrying
         * waitFor on interrupt; the exit code is only traced, and path or launch errors are traced
         * without reaching the caller.
         */
        private void removeLockFile() {

            Trace.trace(TRACE_MASKT, "-> BrowserRespawnThread.removeLockFile()");
            try {
                final String script = BaseFileControl.getFilePath("runAsRoot") + "removeMozillaLockFile.sh";
                final Process p = Runtime.getRuntime().exec(script);
                
                int rc = 0;
                for (boolean done = false; !done; ) {
                    try {
                        rc = p.waitFor();
                        done = true;
                    } catch (InterruptedException ignore) {
                    }
                }
                
                Trace.trace(TRACE_MASKF, "BrowserRespawnThread.removeLockFile: script returned " + rc);
            } catch (HException e) {
                Trace.trace(TRACE_MASKF, e);
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, e);
            }

            Trace.trace(TRACE_MASKT, "<- BrowserRespawnThread.removeLockFile()");
        }
        
        
        /**
         * Called by StartupThread once the tasklet returns. Besides destroying the tracked
         * process, it sends signal 15 to every process named mozilla-bin, including ones this
         * thread did not start.
         */
        void stopBrowser() {
            
            Trace.trace(TRACE_MASKF, "<> BrowserRespawnThread.stopBrowser()");
            stopped = true;
            
            // No process yet while the thread waits for the server, or after a failed launch.
            if (browserProcess != null) {
                browserProcess.destroy();
            }
            try {
                Runtime.getRuntime().exec("killall -15 mozilla-bin");
            } catch (IOException e) {
                Trace.trace(TRACE_MASKF, "BrowserRespansThread.stopBrowser: failed to kill mozilla-bin");
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }
}
