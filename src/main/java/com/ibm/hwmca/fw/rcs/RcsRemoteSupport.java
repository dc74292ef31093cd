/*
 * Answers an incoming modem call by starting the PPP control script as root with CHAP credentials
 * and waiting until it exits. isModemToBeAnswered decides whether to answer and, when it answers,
 * loads the unattended user name and password into fields that modemAnswered passes to the script.
 * It should therefore run first; otherwise the field defaults are used.
 */
package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;
import com.ibm.hwmca.fw.rcs.util.RcsModemListener;
import com.ibm.hwmca.fw.rcs.util.RcsProperties;
import com.ibm.hwmca.fw.util.RootProcess;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class RcsRemoteSupport extends RcsObject implements RcsModemListener {
	/**
	 * Defaults that stay in use until isModemToBeAnswered replaces them.
	 */
	private String pppUser = "zseries";
	private String pppPass = "<PPP_PASSWORD>";

	private Process modemProcess;
	private int modemRc;
	private BufferedReader modemOut;
	private BufferedReader modemErr;

	/**
	 * Reads and discards a child stream on a daemon thread so that the child cannot stall on a
	 * full pipe, and so that the thread does not keep the JVM alive.
	 */
	private static void drain(final BufferedReader reader) {
		Thread t = new Thread() {
			public void run() {
				try {
					while (reader.readLine() != null) {
						// discard program output
					}
				} catch (IOException e) {
					// stream ended
				} finally {
					try { reader.close(); } catch (IOException e) { /* ignore */ }
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	
	/************************************************************
	 * Unattended Manager 
	 ************************************************************/
	public boolean isModemToBeAnswered() {
        ttrace("--> isModemToBeAnswered()");

		InboundConfigManager configMgr = InboundConfigManager.getInboundConfigManager();

		// Credentials are replaced only when unattended service is allowed at this moment.
		if (configMgr.isUnattendedServiceAllowedNow()) {
			InboundConfigData configData = configMgr.getInboundConfig();
			pppUser = configData.getUnattendedUserName();
			pppPass = configData.getUnattendedPassword();
			ttrace("<-- isModemToBeAnswered() [true]");
			return true;
		}
        ttrace("<-- isModemToBeAnswered() [false]");
		return false;
	}

	public void modemAnswered() {
		ttrace("--> modemAnswered()");

		try {
			RcsProperties modemProperties;
			modemProperties = new RcsProperties(new FileReader(BaseFileControl.getFilePath("rcsconfig")+"/rcsModemControl.xml"));

			String pppOpts = modemProperties.get("pppOpts");

			// Each value is one argument; the options are the words of pppOpts.
			List cmdline = new ArrayList(Arrays.asList(new String[] { "rcsPppControl.pl", "--chap", pppUser, pppPass }));
			// pppOpts is split on whitespace and each word becomes one argument; for example,
			// "{MODEM_DEVICE} 115200 user {PPP_USER}" yields "/dev/modem", "115200", "user" and
			// the PPP user name.
			for (StringTokenizer opts = new StringTokenizer(pppOpts); opts.hasMoreTokens(); ) {
				cmdline.add(opts.nextToken().replace("{MODEM_DEVICE}", "/dev/modem").replace("{PPP_USER}", pppUser));
			}


			modemProcess = RootProcess.startProgram((String[]) cmdline.toArray(new String[0])); 

			modemOut = new BufferedReader(new InputStreamReader(modemProcess.getInputStream()));
			modemErr = new BufferedReader(new InputStreamReader(modemProcess.getErrorStream()));
			drain(modemOut);
			drain(modemErr);

			// The loop ends once waitFor returns; on interrupt it restores the flag and breaks,
			// leaving modemProcess set and modemRc unchanged.
			while (modemProcess != null) {
				try {
					modemRc = modemProcess.waitFor();
					modemProcess = null;
				} catch (InterruptedException ee) {
					logInfo("modem program interrupted: "+ee);
					Thread.currentThread().interrupt();
					break;
				}
			}
		} catch (Exception e) {
			// Any failure to read the configuration or start the script is only logged, so the
			// caller cannot tell whether the call was answered.
			logError(e);
		}
		
		ttrace("<-- modemAnswered()");	
	}
}
