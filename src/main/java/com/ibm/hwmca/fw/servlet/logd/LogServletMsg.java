package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Use this to display a message using HTML.
 */
public class LogServletMsg {

	private static final String TRACE_MASKT = "XLDSMSGT"; // Trace entry/exit
	private static final String TRACE_MASKF = "XLDSMSGF"; // Trace functionality
	private static final String TRACE_MASKD = "XLDSMSGD"; // Trace detail
	
	/**
	 * Use HTML to display a message with no arg.
	 * 
	 * @param request the servlet request
	 * @param response the servlet response
	 * @param title the title of the message
	 * @param msgStrId the message string id
	 * @param msgType the message type
	 * 
	 * @throws IOException thrown (most likely) by the response
	 */
	public static void displayMsg(HttpServletRequest request, 
			HttpServletResponse response, String title,
			String msgStrId, MsgType msgType)
	throws IOException 
	{
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"->  LogServletMsg.displayMsg(no arg)").toString());
		
		// Passing null selects the BaseMessageText constructor that takes no arguments.
		displayMsg (request, response, title, msgStrId, msgType, null);
		
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"<- LogServletMsg.displayMsg(no arg)").toString());
	}
	
	/**
	 * Use HTML to display a message with one arg.
	 * 
	 * @param request the servlet request
	 * @param response the servlet response
	 * @param title the title of the message
	 * @param msgStrId the message string id
	 * @param msgType the message type
	 * @param arg the argument for the string
	 * 
	 * @throws IOException thrown (most likely) by the response
	 */
	public static void displayMsgArg(HttpServletRequest request, 
			HttpServletResponse response, String title,
			String msgStrId, MsgType msgType, Object arg)
	throws IOException 
	{
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"->  LogServletMsg.displayMsg(one arg)").toString());
		
		// Always a one-element array, so even a null arg takes the args branch of displayMsg. It
		// arrives as one null argument rather than as no arguments.
		Object[] obj = new Object[1]; 
		obj[0] = arg;

		displayMsg (request, response, title, msgStrId, msgType, obj);
		
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"<- LogServletMsg.displayMsg(one arg)").toString());
	}
	
	/**
	 * Use HTML to display a message.
	 * 
	 * @param request the servlet request
	 * @param response the servlet response
	 * @param title the title of the message, or its key in the base texts
	 * @param msgStrId the message string id
	 * @param msgType the message type
	 * @param args the array of arguments for the strings in the message
	 * 
	 * @throws IOException thrown (most likely) by the response
	 */
	public static void displayMsg(HttpServletRequest request, 
			HttpServletResponse response, String title,
			String msgStrId, MsgType msgType, Object[] args)
	throws IOException 
	{
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"->  LogServletMsg.displayMsg()").toString());
		
		MessageText myMess = null;
		
		if (args == null)
		{
			myMess = new BaseMessageText(msgStrId);
		}
		else
		{
			myMess = new BaseMessageText(msgStrId, args);	
			
			Trace.trace(TRACE_MASKF, new StringBuffer().append(
				"myMess=[").append(myMess.toString()).append("]").toString());
		}
		
		String msgId = myMess.getMsgId();
		
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"msg=").append(myMess.toString()).toString());
		
		String gifFile = null;
		
		// Reference comparison. Any other type, including null, gets the info image.
		if (msgType == MsgType.ERROR_MESSAGE)
		{
			gifFile = LogServlet.IMG_ERROR;
		}
		else
		{
			gifFile = LogServlet.IMG_INFO;			
		}
			
		PrintWriter out = response.getWriter();
		// Page order is head with title, body opening a pre block, back link, image, message text,
		// then the message id if there is one. HTML_END_BODY closes the pre opened by
		// HTML_START_BODY.
		String msg = new StringBuffer().append( LogServlet.HTML_START).append(
				 LogServlet.HTML_START_HEAD).append(new LocalizableText(BaseTextBundle.getBundleName(), title)).append(
				 LogServlet.HTML_END_HEAD).append( LogServlet.HTML_START_BODY
				).toString();
		
		msg = new StringBuffer().append(msg).append(LogServlet.HTML_BACK
				).append(LogServlet.HTML_BREAKS).toString();
		
		msg = new StringBuffer().append(msg).append(gifFile).append(
			LogServlet.HTML_BREAKS).append(myMess.toString()).append(
			LogServlet.HTML_BREAKS).toString();
		
		// A message without an id adds no extra line.
		if ((msgId != null) && (msgId.length() != 0))
		{
			msg = new StringBuffer().append(msg).append(msgId).append(
				LogServlet.HTML_BREAK).toString();		 	
		}
		
		msg = new StringBuffer().append(msg).append(
			LogServlet.HTML_END_BODY).append(LogServlet.HTML_END).toString();
		
		// Nothing is written to the response until the whole page string is built.
		out.print(msg);
		
		Trace.trace(TRACE_MASKF, new StringBuffer().append(
			"<- LogServletMsg.displayMsg()").toString());
	}
}
