package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag that wraps its body in a title element and puts the HMC title in front of it, followed by ":
 * ", when one is available.
 */
public class HMCTitle extends TagSupport {
    
    
    private static final String TRACE_MASKT = "XTGHHTIT"; // trace masks
    private static final String TRACE_MASKF = "XTGHHTIF"; // trace masks
    private static final String TRACE_MASKD = "XTGHHTID"; // trace masks

    

    /** <p>Called by the container to invoke this tag.  Writes the opening
    *  title element, prefixed with the HMC title if one is available.</p>
    */
    public int doStartTag() throws JspException {
        Trace.trace(TRACE_MASKT,"-> HMCTitle.doStartTag()");
        // The basic OS title of the page should be output with a prefix, if available
        
        try {
            JspWriter out =pageContext.getOut();
            String titlePrefix = null;
            try {
                  // Any exception from HMC.getTitle is swallowed, so the page still gets a title
                  // without the prefix.
                  titlePrefix = HMC.getTitle();
            } catch(Exception e) {
                // the title prefix should not hold up the show
                titlePrefix = null;
            }
             out.write("<title>");
             // A null or empty prefix writes no ": " separator.
             if(titlePrefix != null && titlePrefix.length() > 0) {
                 out.write(titlePrefix);
                 out.write(": ");
             }
         } catch(IOException ioe){
                throw new JspException("Error writing to output stream",ioe);
            }
        
        Trace.trace(TRACE_MASKT,"<- HMCTitle.doStartTag()");
        // The body becomes the title text, and doEndTag closes the element opened here.
        return EVAL_BODY_INCLUDE;
    }
    
    public int doEndTag() throws JspException{
        Trace.trace(TRACE_MASKT,"-> HMCTitle.doEndTag()");
        JspWriter out =pageContext.getOut();
         try {
             out.write("</title>\n");
        } catch(IOException ioe){
               throw new JspException("Error writing to output stream",ioe);
           }
        
        Trace.trace(TRACE_MASKT,"<- HMCTitle.doEndTag()");
        return EVAL_PAGE;
           
        
    }
    
    
    
    


    
    
}
