/*
 * Command-line tool that adds or removes one SNMP trap host entry in a properties file kept under
 * the directory given after the command name. Both commands first check the address with
 * InetAddress.getByName, then read, change and rewrite the hosts file, ending the process with one
 * of the exit codes below. Adding also requires every comma-separated key to exist in the traps
 * config file before the hosts file is touched.
 */
package com.ibm.hwmca.base.settings.snmp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

public class SnmpCommandLine implements SnmpConstants {
	
	/**
	 * Process exit codes for failures; a successful write ends with 0.
	 */
	public static final int USAGE_ERROR = 1;
	public static final int BAD_ADDRESS_ERROR = 2;
	public static final int FILE_ERROR = 3;
	public static final int INVALID_KEY_ERROR = 4;
	
	/**
	 * Appended to the directory argument by plain string concatenation, so "/opt/x" yields
	 * "/opt/x/data/snmp.trapsconfig.properties".
	 */
	public static final String TRAPS_CONFIG_FILE = "/data/snmp.trapsconfig.properties";
	public static final String TRAPS_HOSTS_FILE = "/data/snmp.traps.properties";
	
	private static void printUsage() {
		System.out.println("Usage: SnmpCommandLine addTrapHost <host> <keys>");
		System.out.println("Usage: SnmpCommandLine removeTrapHost <host>");
	}
	
	public static void main(String[] args) {
		if (args.length < 1) {
			printUsage();
			System.exit(USAGE_ERROR);
		}
		String cmd = args[0];
		if ("addTrapHost".equals(cmd)) {
			if (args.length != 4) {
				printUsage();
				System.exit(USAGE_ERROR);
			}
			String hmcdir = args[1];
			String addr = args[2];
			String keyString = args[3];
			
			try {
				// The result is discarded; the call only tests that the text parses or resolves,
				// and a host name may need a name lookup.
				InetAddress.getByName(addr);
			}
			catch (UnknownHostException uhe) {
				System.out.println("Invalid address specified: " + addr);
				System.exit(BAD_ADDRESS_ERROR);
			}
			
			try {
				File file = new File(hmcdir + TRAPS_CONFIG_FILE);
				Properties props = new Properties();
				if (!(file.exists() && file.canRead())) {
					System.out.println("Unable to open traps config files: " + file.getPath());
					System.exit(FILE_ERROR);
				}
				FileInputStream fis = new FileInputStream(file);
				props.load(fis);
				fis.close();
				boolean badKeyFound = false;
				String[] keys = keyString.split(",");
				// Every key is checked before exiting, so all invalid keys are printed, not just
				// the first.
				for (int i = 0; i < keys.length; i++) {
					if (!props.containsKey(keys[i])) {
						System.out.println("Invalid key: " + keys[i]);
						badKeyFound = true;
					}
				}
				if (badKeyFound) {
					System.exit(INVALID_KEY_ERROR);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				System.exit(FILE_ERROR);
			}
			
			try {
				File file = new File(hmcdir + TRAPS_HOSTS_FILE);
				Properties props = new Properties();
				// A missing hosts file is not an error when adding; an empty set is used and the
				// file is created when stored.
				if (file.exists() && file.canRead()) {
					FileInputStream fis = new FileInputStream(file);
					props.load(fis);
					fis.close();
				}
				// Replaces any earlier key list for this address, which is keyed by the text
				// exactly as typed.
				props.setProperty(addr, keyString);
				FileOutputStream fos = new FileOutputStream(file);
				props.store(fos, null);
				fos.close();
				System.exit(0);
			}
			catch (Exception e) {
				e.printStackTrace();
				System.exit(FILE_ERROR);
			}
		}
		else if ("removeTrapHost".equals(cmd)) {
			if (args.length != 3) {
				printUsage();
				System.exit(USAGE_ERROR);
			}
			String hmcdir = args[1];
			String addr = args[2];
			
			try {
				InetAddress.getByName(addr);
			}
			catch (UnknownHostException uhe) {
				System.out.println("Invalid address specified: " + addr);
				System.exit(BAD_ADDRESS_ERROR);
			}
			
			try {
				File file = new File(hmcdir + TRAPS_HOSTS_FILE);
				Properties props = new Properties();
				// Unlike adding, removing needs the hosts file to exist already.
				if (!(file.exists() && file.canRead())) {
					System.out.println("Unable to open traps hosts files: " + file.getPath());
					System.exit(FILE_ERROR);
				}
				FileInputStream fis = new FileInputStream(file);
				props.load(fis);
				fis.close();
				// An address that is not present is not an error; the file is still rewritten and
				// the exit code is 0.
				props.remove(addr);
				FileOutputStream fos = new FileOutputStream(file);
				props.store(fos, null);
				fos.close();
				System.exit(0);
			}
			catch (Exception e) {
				e.printStackTrace();
				System.exit(FILE_ERROR);
			}
		}
		else {
			printUsage();
			System.exit(USAGE_ERROR);
		}
	}
}
