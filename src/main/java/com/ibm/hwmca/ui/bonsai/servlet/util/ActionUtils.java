package com.ibm.hwmca.ui.bonsai.servlet.util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Utilities for the servlet code to help make it easier on Struts.
 *
 */
public class ActionUtils
{
   /**
    * Forward to the given URL.
    *
    * @param request the servlet request so we can get a RequestDispatcher
    * @param response the servlet response to foward through.
    * @param url the url to forward to.
    */
   public static void forward(ServletRequest request, ServletResponse response,
         String url) throws IOException, ServletException
   {
      // Per the servlet rules a forward fails if the response is already committed, so nothing may
      // be flushed to it before this call.
      RequestDispatcher rd = request.getRequestDispatcher(url);
      rd.forward(request, response);
   }

   /**
    * Get an object from the session
    * @param request The request with the session
    * @param objectName Name of the object
    * @return The object found
    */
   public static synchronized Object getFromSession(HttpServletRequest request,
       String objectName)
   {
       // Get the session.
       HttpSession httpSession = request.getSession(false);

       // If the session could be obtained, get the object from the session.
       if (httpSession != null)
       {
           // getSession(false) never creates a session, so having no session yields null, the same
           // as a missing attribute.
           return httpSession.getAttribute(objectName);
       }
       return null;
   }

   /**
    * Put an object into the session
    * @param request The request with the session
    * @param objectName Name of the object
    * @param obj Object to add
    */
   public static synchronized void putToSession(HttpServletRequest request,
       String objectName, Object obj)
   {
       // Without an existing session the object is dropped silently; no session is created here.
       HttpSession httpSession = request.getSession(false);

       // If the session could be obtained, update the previous object with the
       // current one
       if (httpSession != null)
       {
           httpSession.setAttribute(objectName, obj);
       }
   }

   /**
    * Remove an object from the session
    * @param request The request with the session
    * @param objectName Name of the object
    */
   public static synchronized void removeFromSession(HttpServletRequest request,
       String objectName)
   {
       // Only the class lock is held, so these helpers serialize with each other but not with
       // other code touching the same session.
       HttpSession httpSession = request.getSession(false);

       // If the session could be obtained, remove the object from it
       if (httpSession != null)
       {
           httpSession.removeAttribute(objectName);
       }
   }
}
