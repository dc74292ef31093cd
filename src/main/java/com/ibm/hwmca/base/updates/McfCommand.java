/*
 * Holds one command line with an int type and sequence, and resolves relative commands when it is
 * built. A non-empty command that does not start with the platform file separator gets
 * BaseFileControl.getFilePath of its first token put in front of it. A command that starts with
 * the separator is stored as given. There are no setters, so the values never change after
 * construction.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;

import java.io.File;
import java.util.StringTokenizer;

//--------------------------------------------------

public class McfCommand
	{
	//--------------------------------------------------
	//--------------------------------------------------

	// sequence

	public final static int SEQUENCE_NONE       =  0;
	/**
	 * The constructor does not check sequence codes, so any int is stored; the two-argument
	 * constructor uses SEQUENCE_NONE.
	 */
	public final static int SEQUENCE_PRE_PROC   = -1;
	public final static int SEQUENCE_POST_PROC  = -2;

	// type

	public final static int TYPE_AEXEC  =  1;
	public final static int TYPE_DEXEC  =  2;

	//--------------------------------------------------
	//--------------------------------------------------

	private int    type     = 0;
	private String command  = null;
	private int    sequence = SEQUENCE_NONE;

	//--------------------------------------------------
	//--------------------------------------------------

	public McfCommand ( int    type
		              , String command
		              )
		{
		this ( type
		     , command
		     , SEQUENCE_NONE
		     );
		}

	public McfCommand ( int    type
		              , String command
		              , int    sequence
		              )
		{
		this.type     = type;
		this.sequence = sequence;

		/**/

		if ( null == command )
			command = "";

		/**/

		String commandPath = "";

		if ( (command.length() > 0) && (File.separatorChar != command.charAt(0)) )
			{
			// The executable is the first token after splitting on '*', '=' and whitespace, so for
			// 'run.sh -v' it is 'run.sh'. A command made only of delimiters yields no token and
			// gets no prefix.
			StringTokenizer tokens    = new StringTokenizer(command,"*= \t\n\r\f");
			String          executable = "";

			if (tokens.hasMoreTokens())
				{
				executable = tokens.nextToken();
				try
					{
					commandPath = BaseFileControl.getFilePath(executable);
					}
				catch (HException he)
					{
					// A failed path lookup is ignored and commandPath stays empty, so the command
					// is stored without a prefix.
					;
					}
				}
			}

        // The prefix is joined straight onto the whole original command, arguments included, with
        // no separator between them.
        this.command = new StringBuffer().append(commandPath).append(command).toString();
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public String getCommand()
		{
		String cmd = "";

		if ( null != command )
			cmd = command;

		return cmd;
		}

	public int getSequence()
		{
		return sequence;
		}

	public int getType()
		{
		return type;
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public String toString()
		{
		String theString = "McfCommand([";

		if ( null != command )
			theString = new StringBuffer().append(theString).append(command).toString();

        // For command 'run.sh -v' with no prefix, type 1 and sequence 0, this gives
        // McfCommand([run.sh -v],1,0).
        theString = new StringBuffer().append(theString).append("],").append(type).append(",").append(sequence).append(")").toString();

		return theString;
		}

	//--------------------------------------------------
	//--------------------------------------------------
	}
