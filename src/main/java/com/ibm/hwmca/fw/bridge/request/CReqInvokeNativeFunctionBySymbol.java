package com.ibm.hwmca.fw.bridge.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Request to call a natively-implemented function specified by
 * OS-specific shared object name and symbol.
**/

public class CReqInvokeNativeFunctionBySymbol extends CReqInvokeNativeFunction
{
	String sharedObject;
	String symbol;

	public CReqInvokeNativeFunctionBySymbol
		( String sharedObject, String symbol, Object[] arguments )
	{
		super(arguments);
		this.sharedObject = sharedObject;
		this.symbol = symbol;
	}

	protected int getRequestCode() { return 1; }
	
	protected void sendFunctionInformation
		( DataOutputStream out )
		throws IOException
	{
		out.writeUTF(sharedObject);
		out.writeUTF(symbol);
	}
}
