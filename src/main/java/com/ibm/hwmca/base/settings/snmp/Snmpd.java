/*
 * Starts the SNMP daemon through a root-run script when the console has SNMP enabled and a daemon
 * config file exists, then stops it again when the console shuts down. run() clears any old pid
 * file, runs the start script, and on success opens the SNMP UDP port in the firewall and
 * registers this object with the shared ShutdownManager. shutdownStarting() reads the pid that the
 * daemon left in the temp pid file and passes it to the stop script. On success it deletes the pid
 * file and unregisters, so a stop is only attempted after a start succeeded. Both methods log
 * failures instead of throwing them.
 */
package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.network.FirewallAdmin;
import com.ibm.hwmca.base.settings.network.FirewallAdminException;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.shutdown.ShutdownListener;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.shutdown.ShutdownRequest;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Snmpd implements Runnable, ShutdownListener, SnmpErrorIds
{
   /**
    * Mask for entry and exit traces; the F mask traces outcomes and errors, and the D mask traces
    * argument dumps.
    */
   private static final String TRACE_MASKT = "XSNMPD T";
   private static final String TRACE_MASKF = "XSNMPD F";
   private static final String TRACE_MASKD = "XSNMPD D";

   /**
    * These file names are joined straight onto the directory path that BaseFileControl.getFilePath
    * returns, with no separator added here.
    */
   private static final String SNMPD_CONF_FILE = "snmpd.conf";
   private static final String DATA_DIR = "data";
   private static final String SNMPD_PID_FILE = "snmpd.pid";
   private static final String TMP_DIR = "tmp";
   private static final String START_SNMPD_SCRIPT = "startSNMPD";
   private static final String STOP_SNMPD_SCRIPT = "stopSNMPD";
   /**
    * Kept as a string because it goes straight into the firewall rule arguments.
    */
   private static final String SNMP_PORT = "161";

   /**
    * Shared by run(), which registers this listener, and shutdownStarting(), which removes it.
    */
   private static ShutdownManager shutdownManager = ShutdownManager.getShutdownManager();

   public void run()
   {
      Trace.trace(TRACE_MASKT, "-> Snmpd.run()");

      try {
         // Deleting a leftover pid file means shutdownStarting() can only find a pid written by a
         // daemon started in this run.
         File snmpdPidFile = new File(BaseFileControl.getFilePath(TMP_DIR)+SNMPD_PID_FILE);
         if (snmpdPidFile.exists()) {
            snmpdPidFile.delete();
         }

         BaseTower bt = BaseTower.getBaseTower();
         if(bt.isSnmpEnabled()) {
            File snmpdFile = new File(BaseFileControl.getFilePath(DATA_DIR)+SNMPD_CONF_FILE);
            if (snmpdFile.exists()) {
               Trace.trace(TRACE_MASKF, "Snmpd.run(): SNMP is enabled for the console and " + SNMPD_CONF_FILE + " exists, now starting the SNMP daemon...");
				// The script reads its arguments by position: config file, pid file, domain socket
				// path, then the agent parameters from BaseTower.
				String[] snmpdStartCmd = new String[5];

               snmpdStartCmd[0] = START_SNMPD_SCRIPT;
               snmpdStartCmd[1] = BaseFileControl.getFilePath(DATA_DIR)+SNMPD_CONF_FILE;
               snmpdStartCmd[2] = BaseFileControl.getFilePath(TMP_DIR)+SNMPD_PID_FILE;
               snmpdStartCmd[3] = BaseFileControl.getFilePath("domainsocket");
               snmpdStartCmd[4] = bt.getSnmpAgentParameters();
				for (int i = 0; i < snmpdStartCmd.length; i++)
					Trace.trace(TRACE_MASKD, "Snmpd.run(): snmpdStartCmd[" + i + "] = " + snmpdStartCmd[i]);

				// A return code of 0 is the only result treated as a successful start.
				int rc = RootProcess.executeProgram(snmpdStartCmd);
				Trace.trace(TRACE_MASKF, "Snmpd.run(): rc = " + rc);

               if (rc == 0) {
                  Trace.trace(TRACE_MASKF, "Snmpd.run(): The SNMP daemon was successfully started!");

                  try {
                     // Allows UDP to port 161 from any address on every interface. A firewall
                     // failure is only traced, and the daemon stays running and registered for
                     // shutdown.
                     FirewallAdmin.getFirewallAdmin().addRuleForAllInterfaces("0.0.0.0", "0.0.0.0", "udp", SNMP_PORT);
                  } catch (FirewallAdminException fae) {
                     Trace.trace(TRACE_MASKF, fae);
                  }

                  // Registered only after a successful start, so shutdownStarting() runs only for
                  // a daemon this method launched.
                  shutdownManager.addShutdownListener(this);
               } else {
                  Trace.trace(TRACE_MASKF, "Snmpd.run(): The SNMP daemon failed to start!");

				  // Joins the start arguments into one string for the log entry below.
				  StringBuffer sb = new StringBuffer();
				  for (int i = 0; i < snmpdStartCmd.length; i++)
				  	sb.append(snmpdStartCmd[i]);
				  String command = sb.toString();

                  HException excp = new HException("The SNMP daemon failed to start.");
                  Trace.trace(TRACE_MASKF, excp);

                  FrameworkLog log = new FrameworkLog(LOG_INFO, (short) 2131, excp);
                  log.add(command);
                  log.log();
               }
            } else {
               Trace.trace(TRACE_MASKF, "Snmpd.run(): The " + SNMPD_CONF_FILE + " file does not exist, not starting the SNMP daemon.");
            }
         } else {
            Trace.trace(TRACE_MASKF, "Snmpd.run(): SNMP is not enabled for the console, not starting the SNMP daemon.");
         }
      } catch (Exception e) {
         Trace.trace(TRACE_MASKF, e);

         new FrameworkLog(LOG_INFO, (short) 2131, e).log();
      }

      Trace.trace(TRACE_MASKT, "<- Snmpd.run()");
   }

   /**
    * The minutes argument only appears in the trace; the daemon is stopped at once.
    */
   public void shutdownStarting(ShutdownRequest shutdownRequest, long minutes)
   {
      Trace.trace(TRACE_MASKT, "Snmpd.shutdownStarting(" + shutdownRequest + ", " + minutes + ")");

      try {
         File snmpdPidFile = new File(BaseFileControl.getFilePath(TMP_DIR)+SNMPD_PID_FILE);
         // With no readable pid file, there is no daemon to stop and nothing is done.
         if (snmpdPidFile.exists() && snmpdPidFile.canRead()) {
            FileReader fr = new FileReader(snmpdPidFile);
            BufferedReader br = new BufferedReader(fr);
            // Only the first line is used as the pid; an empty file gives null and skips the stop.
            String pid = br.readLine();

            br.close();

            if (pid != null) {
               Trace.trace(TRACE_MASKD, "Snmpd.shutdownStarting(): pid = " + pid);
				String[] snmpdStopCmd = new String[3];
                                                                                                                            
               // Stop script arguments: the script name, the pid to kill, and the pid file path.
               snmpdStopCmd[0] = STOP_SNMPD_SCRIPT;
               snmpdStopCmd[1] = pid;
               snmpdStopCmd[2] = BaseFileControl.getFilePath(TMP_DIR)+SNMPD_PID_FILE;
                                                                                                                            
				for (int i = 0; i < snmpdStopCmd.length; i++)
               	Trace.trace(TRACE_MASKD, "Snmpd.shutdownStarting(): snmpdStopCmd["+i+"] = " + snmpdStopCmd[i]);
                                                                                                                            
				int rc = RootProcess.executeProgram(snmpdStopCmd);
				Trace.trace(TRACE_MASKF, "Snmpd.shutdownStarting(): rc = " + rc);

                  if (rc == 0) {
                     Trace.trace(TRACE_MASKF, "Snmpd.shutdownStarting(): The SNMP daemon process was successfully killed!");
                                                                                                                            
                     // Deleting the pid file and unregistering keep a later shutdown from trying
                     // to stop the same process again.
                     snmpdPidFile.delete();

                     shutdownManager.removeShutdownListener(this);
                  } else {
                     Trace.trace(TRACE_MASKF, "Snmpd.shutdownStarting(): An error occured while trying to kill the SNMP daemon process!");

                     // Caught by the handler below, which logs it; the listener then stays
                     // registered.
                     throw new HException("The SNMP daemon failed to be stopped.");
                  }
            } else {
               Trace.trace(TRACE_MASKF, "Snmpd.shutdownStarting(): The pid returned from the pid file is null!");
            }
         } else {
            Trace.trace(TRACE_MASKF, "Snmpd.shutdownStarting(): The SNMP pid file does not exist or is not readable.");
         }
      } catch (Exception e) {
         Trace.trace(TRACE_MASKF, e);

         new FrameworkLog(LOG_INFO, (short) 2132, e).log();
      }

      Trace.trace(TRACE_MASKT, "Snmpd.shutdownStarting()");
   }
}
