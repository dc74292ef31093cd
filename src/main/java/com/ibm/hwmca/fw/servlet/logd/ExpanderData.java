/*
 * Mutable holder for one expansion request: the log and block, their raw bytes, and the servlet
 * request and response. GetExpanderData.getData fills it and DllExpander reads it. dataExists
 * defaults to false, and DllExpander uses none of the other fields unless it is true.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExpanderData {

	private Log _log;

	private LogBlock _logBlock;

	private LogBlockData _logBlockData;

	/**
	 * The block's raw bytes that DllExpander writes to its temp file. Both the setter and the
	 * getter store and return the array reference as is.
	 */
	private byte[] _hexData;

	private HttpServletRequest _request;

	/**
	 * DllExpander writes its output, text or hex, through this response's writer.
	 */
	private HttpServletResponse _response;

	private String _expanderType;

	/**
	 * Stays false until it is set, so an ExpanderData that was never filled makes DllExpander do
	 * nothing.
	 */
	private boolean _dataExists;

	public void setLog(Log log) {
		this._log = log;
	}

	public Log getLog() {
		return _log;
	}

	public void setLogBlock(LogBlock logBlock) {
		this._logBlock = logBlock;
	}

	public LogBlock getLogBlock() {
		return _logBlock;
	}

	public void setLogBlockData(LogBlockData logBlockData) {
		this._logBlockData = logBlockData;
	}

	public LogBlockData getLogBlockData() {
		return _logBlockData;
	}

	public void setRequest(HttpServletRequest request) {
		this._request = request;
	}

	public HttpServletRequest getRequest() {
		return _request;
	}

	public void setResponse(HttpServletResponse response) {
		this._response = response;
	}

	public HttpServletResponse getResponse() {
		return _response;
	}

	public void setHexData(byte[] hexData) {
		this._hexData = hexData;
	}

	public byte[] getHexData() {
		return _hexData;
	}

	public void setExpanderType(String expanderType) {
		this._expanderType = expanderType;
	}

	public String getExpanderType() {
		return _expanderType;
	}

	public void setDataExists(boolean dataExists) {
		this._dataExists = dataExists;
	}

	public boolean getDataExists() {
		return _dataExists;
	}

}
