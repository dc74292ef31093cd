package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.HException;

/**	A managed object is made busy while another task has it busy.
*/
public class AlreadyBusyException extends HException
	{
	public AlreadyBusyException(String text)
		{
		super(text);
		}
	}
