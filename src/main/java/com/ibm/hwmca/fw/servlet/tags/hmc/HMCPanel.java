/*
 * Wraps a panel's content and configures the active panel model from page attributes that
 * HMCContextHandler sets. doStartTag copies any close, focus, notebook and name commands onto the
 * model. It turns the panel banner off in "no body" mode. It then decides whether this panel
 * drives its window: that holds only when it is the top panel model and its task portal is not
 * embedded. When it does, doStartTag writes the window scripts and, in body mode, opens a sized
 * table. doEndTag closes that table and adds the resize and close-trap calls. The two methods
 * share the adjustingWindowSize flag, so doEndTag relies on doStartTag having run first.
 */
package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class HMCPanel extends TagSupport
{
    /**
     * Set in doStartTag and read in doEndTag, so both methods emit matching markup or neither
     * emits any.
     */
    boolean adjustingWindowSize;

	/**
	 * -1 means the size was not given; only a given size is recorded on the top model and written
	 * to the table.
	 */
	int width = -1;
	int height = -1;
	String closeCommand;
	String focusRequestCommand;
	String notebookPageActivateCommand;
	String notebookPageDeactivateCommand;
	String name;
	/**
	 * Stays true unless setMode receives "no body".
	 */
	boolean body = true;

	public int doStartTag()
	throws JspException
	{
	    // A mode of "no body" together with a width or height, for example width 600, is rejected
	    // before any output is written.
	    if (!body && (width != -1 || height != -1))
	    {
	        throw new JspException("Can't specify mode=\"no body\" and height/width");
	    }
	    
	    // These names match the page attributes that HMCContextHandler maintains.
	    PanelModel panelModel = (PanelModel)pageContext.getAttribute("panelModel");
	    PanelModel topPanelModel = (PanelModel)pageContext.getAttribute("topPanelModel");
	    
	    if (panelModel != null)
	    {
	        if (closeCommand != null)
	        {
	            panelModel.getImplAccess().setCloseCommand(closeCommand);
	        }
	        
	        if (focusRequestCommand != null)
	        {
	            panelModel.getImplAccess().setFocusRequestCommand(focusRequestCommand);
	        }
	        
	        if (notebookPageActivateCommand != null)
	        {
	            panelModel.getImplAccess().setNotebookPageActivateCommand(notebookPageActivateCommand);
	        }
	        
	        if (notebookPageDeactivateCommand != null)
	        {
	            panelModel.getImplAccess().setNotebookPageDeactivateCommand(notebookPageDeactivateCommand);
	        }
	        
	        if (name != null)
	        {
	            panelModel.getImplAccess().setName(name);
	        }
	        
	        // In "no body" mode the panel banner is turned off as well.
	        if (!body)
	        {
	            panelModel.setEnablePanelBanner(false);
	        }
	    }
	    
        // Only the top panel model in a window that is not embedded adjusts the window; nested or
        // embedded panels just include their body.
        adjustingWindowSize = panelModel == topPanelModel &&
                    !panelModel.getImplAccess().getPanelModelTaskPortal().isEmbedded();
   
        if (!adjustingWindowSize)
        {
            // Nothing is written here, and doEndTag also writes nothing, because the flag is
            // false.
            return EVAL_BODY_INCLUDE;
        }
        
        StringBuffer dimensions = new StringBuffer();
        // A width of 600 and a height of 400 give the table attributes width="600" height="400",
        // and both values are also stored on the top model.
        if (width != -1)
        {
            if (topPanelModel != null)
            {
                topPanelModel.getImplAccess().setWindowSizeWidth(width);
            }
            dimensions.append(" width=\"").append(width).append('"');
        }
        if (height != -1)
        {
            if (topPanelModel != null)
            {
                topPanelModel.getImplAccess().setWindowSizeHeight(height);
            }
            dimensions.append(" height=\"").append(height).append('"');
        }
 	    
		try
		{
		    JspWriter ph = pageContext.getOut();
            ph.write("<script type=\"text/javascript\" src=\"/js/task/taskWindow.js\"></script>\n");
				  
            // Passes the task id and the session's window prefix followed by "hmcuimainwin" to
            // initializeWinProps from taskWindow.js, which is loaded just above.
            ph.write(
                "<script type=\"text/javascript\">" +
                    "initializeWinProps(" +
                        topPanelModel.getImplAccess().getPanelModelTaskPortal().getTaskId() +
                        ",'" +
                        topPanelModel.getImplAccess().getPanelModelTaskPortal().getHMCSession().getWindowPrefix() +
                        "hmcuimainwin'" +
                    ");" +
                "</script>");
	        // The table is opened only in body mode; doEndTag closes it under the same test.
	        if (body)
	        {
	            ph.write( "<table id=\"hmcPanelTable\" cellspacing=\"0\" cellpadding=\"0\" cols=\"1\"" +
	                      dimensions.toString() +
	                      "><tr><td valign=\"top\">\n");
	        }
	        return EVAL_BODY_INCLUDE;
	    }
	    catch (IOException e)
	    {
	        throw new JspException("Error writing to output stream", e);
	    }
	}
	
	public int doEndTag()
	throws JspException
	{
	    if (!adjustingWindowSize)
	    {
	        return EVAL_PAGE;
	    }
	    
	    JspWriter ph = pageContext.getOut();
	    try
	    {
	        if (body)
	        {
			    ph.write("\n</td></tr></table>\n");
			}
	        ph.write("<script type=\"text/javascript\">");
	        if (body)
	        {
	            // The call is fixed at 500 by 500; in "no body" mode only trapWindowClose is
	            // written.
	            ph.write("adjustWindowSize(500,500);");
	        }
	        ph.write("trapWindowClose();</script>\n");
	    }
	    catch (IOException e)
	    {
		    throw new JspException("Error writing to output stream", e);
	    }
	    return EVAL_PAGE;
	}

	public void setWidth(int pixels)
	{
	    width = pixels;
	}
	
	public void setHeight(int pixels)
	{
	    height = pixels;
	}

	public void setCloseCommand(String closeCommand)
	{
	    this.closeCommand = closeCommand;
	}
	
	public void setfocusRequestCommand(String focusRequestCommand)
	{
	    this.focusRequestCommand = focusRequestCommand;
	}
	
	public void setNotebookPageActivateCommand(String notebookPageActivateCommand)
	{
	    this.notebookPageActivateCommand = notebookPageActivateCommand;
	}
	
	public void setNotebookPageDeactivateCommand(String notebookPageDeactivateCommand)
	{
	    this.notebookPageDeactivateCommand = notebookPageDeactivateCommand;
	}
	
	public void setName(String name)
	{
	    this.name = name;
	}
	
	public void setMode(String name)
	{
	    // Only "no body", in any letter case, changes the mode; any other value leaves body as it
	    // was.
	    if (name.equalsIgnoreCase("no body"))
	    {
	        this.body = false;
	    }
	}
}
