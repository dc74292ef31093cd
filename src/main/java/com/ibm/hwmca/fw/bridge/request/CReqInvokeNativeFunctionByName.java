package com.ibm.hwmca.fw.bridge.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request to call a natively-implemented function specified by a name
 * registered with CNativeBridge.
**/

public class CReqInvokeNativeFunctionByName extends CReqInvokeNativeFunction
{
	String registeredName;

	public CReqInvokeNativeFunctionByName
		( String registeredName, Object[] arguments )
	{
		super(arguments);
		this.registeredName = registeredName;
	}

	protected int getRequestCode() { return 2; }
	
	protected void sendFunctionInformation
		( DataOutputStream out )
		throws IOException
	{
		out.writeUTF(registeredName);
	}
}
