package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.ui.bonsai.servlet.util.ActionUtils;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Action class serves the banner frame of the HMC's
 * Multiple-Frame Interface.
 */
public class BannerAction implements Action {
	/** Name provided to the frame on the multiple frame page */
	public static final String FRAME_NAME="banner_frame";
	/** Reference to the banner frame */
	public static final String FRAME_PATH="frames['"+FRAME_NAME+"']";
	/** Fully qualified URI to the banner page */
	public static final String URI="banner.do";


	/**
	 * Forwards the request to the static banner page.
	 * @param	ctrlServlet			the servlet that created the request
	 * @param   request             the client HttpServletRequest for this processing
	 * @param   response            the client HttpServletResponse for this processing
	 * @param	renderingContext	the rendering context provided by the framework that
	 *							    the Action may perform any number of operations on
	 * @return always <CODE>null</CODE>
	 * @see com.ibm.hwmca.ui.bonsai.servlet.Action
	 */
	public WPage perform (HttpServlet ctrlServlet, HttpServletRequest request, HttpServletResponse response,
		RenderingContext renderingContext) throws IOException, ServletException {
	// The static page produces the whole response, so no WPage is built for the banner frame.
	ActionUtils.forward(request, response, "banner.html");
	// Null is returned because the forward has already handled the response.
	return null;
	}


}
