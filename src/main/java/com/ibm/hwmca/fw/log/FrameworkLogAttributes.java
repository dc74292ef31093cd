package com.ibm.hwmca.fw.log;

/**
 * Class representing the framework's handling attributes for a log.
 * 
 * @see			<a href="com.ibm.hwmca.fw.log.MicrocodeLogAttributes.html">MicrocodeLogAttributes</a>
 */
public class FrameworkLogAttributes extends MicrocodeLogAttributes
	{
	// *************** FIELDS ***************

	// Standard definitions.
	public static final FrameworkLogAttributes ERROR_LOG =
									new FrameworkLogAttributes(	true,		// error
																false,		// modify
																true,		// display
																true,		// full trace
																true,		// process trace
																true,		// thread trace
																false,		// jvm dump
																NO_RESTART		// restart
																);

	/**
	 * Differs from ERROR_LOG only in error and display, both false; the traces are still taken.
	 */
	public static final FrameworkLogAttributes INFO_LOG =
									new FrameworkLogAttributes(	false,		// error
																false,		// modify
																false,		// display
																true,		// full trace
																true,		// process trace
																true,		// thread trace
																false,		// jvm dump
																NO_RESTART		// restart
																);

	/**
	 * Like ERROR_LOG, but with all three traces turned off.
	 */
	public static final FrameworkLogAttributes ERROR_LOG_NO_TRACE =
									new FrameworkLogAttributes(	true,		// error
																false,		// modify
																true,		// display
																false,		// full trace
																false,		// process trace
																false,		// thread trace
																false,		// jvm dump
																NO_RESTART		// restart
																);

	/**
	 * Like INFO_LOG, but with all three traces turned off.
	 */
	public static final FrameworkLogAttributes INFO_LOG_NO_TRACE =
									new FrameworkLogAttributes(	false,		// error
																false,		// modify
																false,		// display
																false,		// full trace
																false,		// process trace
																false,		// thread trace
																false,		// jvm dump
																NO_RESTART		// restart
																);

	// Additional predefined definitions.
	public static final FrameworkLogAttributes ERROR_LOG_RESTART =
									new FrameworkLogAttributes(	true,		// error
																false,		// modify
																true,		// display
																true,		// full trace
																true,		// process trace
																true,		// thread trace
																true,		// jvm dump
																RESTART_APP		// restart
																);

	/**
	 * Same as ERROR_LOG_RESTART except for the restart byte, 1 instead of 2; both also take a JVM
	 * dump.
	 */
	public static final FrameworkLogAttributes ERROR_LOG_RESTART_SYS =
									new FrameworkLogAttributes(	true,		// error
																false,		// modify
																true,		// display
																true,		// full trace
																true,		// process trace
																true,		// thread trace
																true,		// jvm dump
																RESTART_SYS		// restart
																);


	// *************** METHODS ***************

	/*
	 * Constructor for initializing the attributes from the values supplied.
	 * @param	error			Is this an error.
	 * @param	modifyLogBlock	Can the log block be modified.
	 * @param	displayAsError	Is this to be displayed as an error.
	 * @param	fullTrace		Is a full trace to be taken.
	 * @param	processTrace	Is a process trace to be taken.
	 * @param	threadTrace		Is a thread trace to be taken.
	 * @param	jvmDump			Is a JVM dump to be taken.
	 * @param	restart			The restart setting.
	 */
	public FrameworkLogAttributes(boolean error, boolean modifyLogBlock, boolean displayAsError, boolean fullTrace, boolean processTrace, boolean threadTrace, boolean jvmDump, byte restart)
		{
		// The seven booleans are positional, so a swapped pair compiles silently. Keep the order
		// error, modify, display, full, process, thread trace, jvm dump.
		super(error, modifyLogBlock, displayAsError, fullTrace, processTrace, threadTrace, jvmDump, restart);
		}


	/*
	 * Constructor for initializing the attributes from the values supplied.
	 * @param	error			Is this an error.
	 */
	public FrameworkLogAttributes(boolean error)
		{
		// The other attributes take MicrocodeLogAttributes' defaults.
		super(error);
		}


	/*
	 * Constructor for initializing the attributes with default values.
	 */
	public FrameworkLogAttributes()
		{
		// All attributes take MicrocodeLogAttributes' defaults.
		super();
		}
	
	}
