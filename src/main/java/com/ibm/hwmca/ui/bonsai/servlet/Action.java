package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides mechanism to abstract the javax.servlet.http.HttpServlet.doPost
 * or doGet method. By defining these kinds of actions the dispatching can 
 * be changed from a low level mechanism to a design specific mechanism that
 * is decoupled from the web specific frameworks.<BR><BR>
 *
 * When a request is encountered the associated <CODE>perform</CODE> method
 * is invoked. All WCL action specific logic is performed within the method
 * on any data members available to the implementation. The HttpServlet is
 * only necessary so that the dispatch can be extended past the scope of the
 * Action class.
 */
public interface Action {

	/**
	 * Performs the application logic and parameterization at a very high
	 * level.
	 *
	 * @param	ctrlServlet			the servlet that created the request
	 * @param   request             the client HttpServletRequest for this processing
	 * @param   response            the client HttpServletResponse for this processing
	 * @param	renderingContext	the rendering context provided by the framework that
	 *							    the Action may perform any number of operations on
	 * @exception java.io.IOException	if an I/O error occurs while the Action is
	 *								    processing the request
	 * @exception javax.servlet.ServletException if an exception occurs that
	 *											 interferes with the Action's
	 *											 normal operation
	 */
	WPage perform(HttpServlet ctrlServlet, HttpServletRequest request, HttpServletResponse response, RenderingContext renderingContext)
		throws IOException, ServletException;


}
