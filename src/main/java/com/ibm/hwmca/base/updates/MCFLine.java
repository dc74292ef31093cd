/*
 * Holds one parsed line of an MCF file: an integer command code, a name and a suffix, plus
 * optional security (owner, group, permissions) and link details set after construction. The
 * string constructors turn null name or suffix into empty strings and map the command text to a
 * code through convertMcfCommand. A third constructor wraps a McfKeyword as a callback entry
 * instead. The security and link setters raise flags that toString checks to decide which extra
 * sections to print.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

//Class that makes a single MCF line from mcf file

public class MCFLine {
	/**
	 * Masks passed to Trace.trace; T marks entry and exit of constructors and the conversion, D
	 * marks getCommand.
	 */
	private static final String TRACE_MASKT = "XMCFlinT";
	private static final String TRACE_MASKF = "XMCFlinF";
	private static final String TRACE_MASKD = "XMCFlinD";

	/**
	 * Codes produced by convertMcfCommand; several keywords share one code, e.g. ADD and AFILE
	 * both give ADD_FILE, and unmatched text gives INVALID_KEYWORD (255).
	 */
	static final int NO_ACTION = 0;
	static final int ADD_FILE = 1;
	static final int ERASE_FILE = 2;
	static final int REPLACE_FILE = 3;
	static final int EXECUTE_ON_ACTIVATE = 4;
	static final int EXECUTE_ON_DEACTIVATE = 5;
	static final int EXECUTE_RPM = 6;
	static final int SET_PATH = 7;
	static final int FORCE_REBOOT = 8;
	static final int APPLY_NOW = 9;
	static final int AUTOMATICALLY_ACCEPT = 10;
	static final int ERASE_MCF = 11;
	static final int HEXPATCH_FILE = 12;
	static final int COMPONENT_KEYWORD = 13;
	static final int EC_EQUALS = 14;
	static final int CALLBACK_KEYWORD = 15;
	static final int INVALID_KEYWORD = 255;
	/**
	 * Stays INVALID_KEYWORD unless a constructor finds a known command or a non-null keyword.
	 */
	int command = INVALID_KEYWORD;
	String name = "";
	String suffix = "";
	/**
	 * Raised by any one of setOwner, setGroup or setPermissions; the other two stay null until
	 * set, so toString can print "null" for them.
	 */
	private boolean securityInfoExists = false;
	private String owner = null;
	private String group = null;
	private String permissions = null;
	/**
	 * The link setters store null as given, so a link section may show "null" for either value.
	 */
	private boolean linkInfoExists = false;
	private String linkTargetFileName = null;
	private String linkType = null;
	private McfKeyword keyword = null;

	/**
	 * commandAsString must not be null, since convertMcfCommand calls toUpperCase on it and would
	 * throw a NullPointerException.
	 */
	MCFLine( String commandAsString, String name, String suffix)
	{
		Trace.trace(TRACE_MASKT, "-> MCFLine(String, String, String)");

		command = convertMcfCommand(commandAsString);
		this.name = name;
		if (null == name)
		{
			this.name = "";
		}
		this.suffix = suffix;
		if (null == suffix)
		{
			this.suffix = "";
		}
		Trace.trace(TRACE_MASKT, "<- MCFLine(String, String, String) - command value is "
					+ command
					+ ", name is ["
					+ this.name 
					+ "], suffix is ["
					+ this.suffix
					+ "]");
	}

	MCFLine( String commandAsString, String name)
	{
		this(commandAsString, name, "");
		Trace.trace(TRACE_MASKT, "<> MCFLine(String, String)"); 
	}
	
	public MCFLine( McfKeyword keyword )
	{
		Trace.trace(TRACE_MASKT, "-> MCFLine(McfKeyword)");

		// A null keyword yields INVALID_KEYWORD with keyword left null; name and suffix keep their
		// empty defaults in both cases.
		if (null == keyword)
		{
			command = INVALID_KEYWORD;
		}
		else
		{
			command = CALLBACK_KEYWORD;
			this.keyword = keyword;
		}
		Trace.trace(TRACE_MASKT, "<- MCFLine(Keyword) - keyword value is [" + this.keyword + "]");
	}

	static int convertMcfCommand(String commandAsString)
	{
		Trace.trace(TRACE_MASKT, "-> MCFLine.convertMcfCommand() - command string is ["
					+ commandAsString
					+ "]");

		int command;
		// Matching is on the upper-cased text, so "Update (hex-diff)" matches "UPDATE (HEX-DIFF)"
		// and becomes HEXPATCH_FILE.
		commandAsString = commandAsString.toUpperCase();  // Make it case insensitive

		// Tests run in order and the first match wins; only DISRUPTIVE uses startsWith, so any
		// text beginning with DISRUPTIVE gives NO_ACTION, while NONDISRUPTIVE needs an exact
		// match.
		if (commandAsString.equals("ACCEPT"))
			command = AUTOMATICALLY_ACCEPT;
		else
			if (commandAsString.equals("AEXEC"))
				command = EXECUTE_ON_ACTIVATE;
			else
				if (commandAsString.equals("ADD"))
					command = ADD_FILE;
				else
					if (commandAsString.equals("AFILE"))
						command = ADD_FILE;	
					else
						if (commandAsString.equals("APPLY_NOW"))
							command = APPLY_NOW;
						else
							if (commandAsString.equals("COMPONENT"))
										command = COMPONENT_KEYWORD;
							else		
								if (commandAsString.equals("DEXEC"))
									command = EXECUTE_ON_DEACTIVATE;
								else							
									if (commandAsString.startsWith("DISRUPTIVE"))
										command = NO_ACTION;
									else									
										if (commandAsString.equals("EDC_REQ"))
											command = NO_ACTION;
										else											
											if (commandAsString.equals("EFILE"))
												command = ERASE_FILE;
											else
												if (commandAsString.equals("EMCF"))
													command = ERASE_MCF;
												else													
												if  (commandAsString.equals("ERASE"))
														command = ERASE_FILE;													
												else
													if (commandAsString.equals("FORCE_SP_REBOOT"))
														command = FORCE_REBOOT;
													else
														if (commandAsString.equals("HFILE"))
															command = HEXPATCH_FILE;
														else
															if (commandAsString.equals("NONDISRUPTIVE"))
																command = NO_ACTION;
														else	
															if (commandAsString.equals("PATH"))
																command = SET_PATH;
															else											
																if (commandAsString.equals("REPLACE"))
																	command = REPLACE_FILE;												
																else
																	if (commandAsString.equals("RPM"))
																		command = EXECUTE_RPM;
																		else
																			if (commandAsString.equals("UPDATE (HEX-DIFF)"))
																					command = HEXPATCH_FILE;
																				else													
														if (commandAsString.equals("RFILE"))
															command = REPLACE_FILE;
														else
																if (commandAsString.equals("RPM"))
																	command = EXECUTE_RPM;
																else
																	if (commandAsString.equals("VOLUME"))
																		command = NO_ACTION;
																	else
																	if (commandAsString.equals("EC"))
																	{
																		// EC must match exactly; anything left unmatched
																		// falls to INVALID_KEYWORD.
																		command = EC_EQUALS;
																	}
																	else
																	command = INVALID_KEYWORD;

		Trace.trace(TRACE_MASKT, "<- MCFLine.convertMcfCommand() - command value is " + command);

		return(command);
	}

	public void setLinkTargetFileName(String newLinkTargetFileName)
	{
		linkTargetFileName = newLinkTargetFileName;
		linkInfoExists = true;
	}

	public void setLinkType(String newLinkType)
	{
		linkType = newLinkType;
		linkInfoExists = true;
	}

	/**
	 * Null becomes "", so getGroup returns "" after setGroup(null) but null if setGroup was never
	 * called; setOwner and setPermissions behave the same way.
	 */
	public void setGroup(String newGroup)
	{
		group = newGroup;
		if (null == group)
		{
			group = "";
		}
		securityInfoExists = true;
	}

	public String getGroup()
	{
		return(group);
	}

	public McfKeyword getKeyword()
	{
		return(keyword);
	}

	public void setOwner(String newOwner)
	{
		owner = newOwner;
		if (null == owner)
		{
			owner = "";
		}
		securityInfoExists = true;
	}

	public String getOwner()
	{
		return(owner);
	}

	public void setPermissions(String newPermissions)
	{
		permissions = newPermissions;
		if (null == permissions)
		{
			permissions = "";
		}
		securityInfoExists = true;
	}

	public String getPermissions()
	{
		return(permissions);
	}

	public boolean securityInfoExists()
	{
		return(securityInfoExists);
	}

	/**
	 * Each call writes a D-mask trace entry before returning the stored code.
	 */
	public int getCommand()
	{
		Trace.trace(TRACE_MASKD, "<> getCommand returns " + command + ".");

		return(command);
	}

	public String getName()
	{
		return(name);
	}

	public String getSuffix()
	{
		return(suffix);
	}

	public String toString()
	{
		String s;

		// For command 1, name "a" and suffix "" this gives "[1], [a], []"; the security and link
		// sections are appended only when their flags are set.
		s = "[" + command + "], [" + name + "], [" + suffix + "]";
		if (securityInfoExists)
		{
			s += ", security info is ["
			+ owner + ", "
			+ group + ", "
			+ permissions + "]";
		}
		if (linkInfoExists)
		{
			s += ", link info is ["
			+ linkTargetFileName + ", "
			+ linkType + "]";
		}
		return(s);
	}
}
