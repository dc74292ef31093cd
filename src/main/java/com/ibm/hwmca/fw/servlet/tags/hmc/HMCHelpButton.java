/*
 * Renders a Help button as an HTML input element when the tag ends. The label comes from the
 * common resource bundle for the request locale. The optional HTML attributes are written only
 * when they were set. The onclick handler opens the help page for the book and topic in a window
 * named "help", sized 900 by 600.
 */
package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.WindowOptions;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class HMCHelpButton
    extends TagSupport
{
    /**
     * Optional HTML attributes; each is written into the input element only when it is non-null.
     */
    String accesskey;
    String dir;
    String disabled;
    String id;
    String lang;
    String tabindex;
    
    /**
     * Book and topic form the help path, as in /help/topic/book/topic.html.
     */
    String book;
    String topic;

public int doEndTag()
    throws JspException
{
    JspWriter ph = pageContext.getOut();
    try
    {
        // The mouse handlers switch the CSS class between b1 and b2 for the hover effect.
        ph.write("<input type=\"button\" class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" value=\"");
        
        // ResourceBundle.getBundle and getString throw MissingResourceException if the bundle or
        // the "button.help" key is missing.
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.hwmca.fw.res.common", pageContext.getRequest().getLocale());
        String helpLabel = bundle.getString("button.help");
        ph.write(helpLabel);
        
        ph.write("\" ");
        
        if (accesskey != null)
        {
            ph.write("accesskey=\"" + accesskey + "\" ");
        }

        if (dir != null)
        {
            ph.write("dir=\"" + dir + "\" ");
        }

        if (disabled != null)
        {
            ph.write("disabled=\"" + disabled + "\" ");
        }

        if (id != null)
        {
            ph.write("id=\"" + id + "\" ");
        }

        if (lang != null)
        {
            ph.write("lang=\"" + lang + "\" ");
        }

        if (tabindex != null)
        {
            ph.write("tabindex=\"" + tabindex + "\" ");
        }

        // Closes the element with the onclick script, so this write must come after all the
        // attributes.
        ph.write("onclick=\"" + formHelpOnClickScript(book, topic) + "\"/>");
        
    } 
    catch (IOException e)
    {
        throw new JspException("Error writing to output stream", e);
    }
    // No body content is used; the whole button is written here.
    return EVAL_PAGE;
}

private String formHelpOnClickScript(String book, String topic)
{
  // Works on a clone of the shared defaults, not on the defaults themselves, before setting the
  // 900 by 600 size.
  WindowOptions helpWindowOptions = (WindowOptions)TaskControllerQueue.DEFAULT_WINDOW_OPTIONS.clone();
  helpWindowOptions.setWidth(900);
  helpWindowOptions.setHeight(600);
  
  // For book "hmc" and topic "intro", this gives /help/topic/hmc/intro.html.
  String helpURL = new StringBuffer()
                            .append("/help/topic/")
                            .append(book)
                            .append('/')
                            .append(topic)
                            .append(".html")
                            .toString();
  
  // The options are appended through their string form, giving
  // window.open('/help/topic/hmc/intro.html', 'help', '<options>', 'true').focus().
  return new StringBuffer()
                   .append("window.open('")
                   .append(helpURL)
                   .append("', 'help', '")
                   .append(helpWindowOptions)
                   .append("', 'true').focus();")
                   .toString();
}

public void setBook(String book)
{
  this.book = book;
}

public void setTopic(String topic)
{
  this.topic = topic;
}


public void setAccesskey(String accesskey) {
    this.accesskey = accesskey;
}

public void setDir(String dir) {
    this.dir = dir;
}

public void setDisabled(String disabled) {
    this.disabled = disabled;
}

public void setId(String id) {
    this.id = id;
}

public void setLang(String lang) {
    this.lang = lang;
}

public void setTabindex(String tabindex) {
    this.tabindex = tabindex;
}
}
