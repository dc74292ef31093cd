/*
 * Provides a JSP tag that builds a WSpinner form component from string attributes and hands it to
 * the enclosing container tag. The container sets attributes through the setters, then calls
 * doStartTag, which requires a FoundationTag ancestor. doStartTag either reuses a spinner already
 * stored in the object scope or builds a new one in getNewWSpinner and stores it. doEndTag adds
 * the spinner to its container and calls reset, which clears every field so that a pooled handler
 * starts clean. setWSpinnerAttributes offers a second path that pushes the parsed values onto an
 * existing component.
 */
package com.ibm.hwmca.fw.servlet.tags.components;

import com.ibm.hwmca.fw.servlet.components.spinner.WSpinner;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.FoundationTag;
import com.ibm.psw.wcl.tags.core.form.WTextEntryTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TagSupport;

public class WSpinnerTag extends WTextEntryTag {

/*****************************************************************************/
/* VARIABLES                                                                 */
/*****************************************************************************/
private String minimum = null;
/**
 * Bounds, step and selected value arrive as strings from the page and are parsed to int only when
 * the spinner is built.
 */
private String maximum = null;
private String increment = null;
/**
 * The second range is optional: when these are null, getNewWSpinner passes 0 for each of them.
 */
private String minimum2 = null;
private String maximum2 = null;
private String increment2 = null;
/**
 * Passed through unchanged to the component, like customJavascriptName.
 */
private String spinner2Name = null;
/**
 * Read with Boolean.valueOf, so only "true" in any letter case turns wrapping on; null or any
 * other text gives false.
 */
private String wrap = null;
private String customJavascriptName = null;

/**
 * Holds the same string that setSelectedValue passes to the parent as text; it is parsed as the
 * spinner's starting value.
 */
private String selectedValue = null;
private String align = null;

/**
 * The spinner for the current use of the tag: set in doStartTag, added to the container in
 * doEndTag and cleared in reset.
 */
private WSpinner spinner = null;

/*****************************************************************************/
/* METHODS                                                                   */
/*****************************************************************************/
/* PUBLIC METHODS                                                            */
/*****************************************************************************/
public WComponent getComponent() {
    return spinner;
}

public void setMinimum(String minimum) {
    this.minimum = minimum;
}

public void setMaximum(String maximum) {
    this.maximum = maximum;
}

public void setIncrement(String increment) {
    this.increment = increment;
}

public void setMinimum2(String minimum2) {
    this.minimum2 = minimum2;
}

public void setMaximum2(String maximum2) {
    this.maximum2 = maximum2;
}

public void setIncrement2(String increment2) {
    this.increment2 = increment2;
}

public void setSpinner2Name(String spinner2Name) {
    this.spinner2Name = spinner2Name;
}

public void setCustomJavascriptName(String customJavascriptName) {
    this.customJavascriptName = customJavascriptName;
}

public void setWrap(String wrap) {
    this.wrap = wrap;
}

public void setSelectedValue(String text) {
	// Setting the parent's text as well keeps the text-entry attributes in line with the spinner's
	// starting value.
	super.setText(text);
	this.selectedValue = text;
}

public void setAlign(String align) {
    this.align = align;
}
/*****************************************************************************/
/* PROTECTED METHODS                                                         */
/*****************************************************************************/
protected void setWSpinnerAttributes(WSpinner component) throws JspException {
    int value, myMinimum, myMaximum, myIncrement, myMinimum2, myMaximum2, myIncrement2;
    
    if(component != null) {
        // Required Attributes
        try {
            // Integer.parseInt rejects null and non-numeric text; each failure is wrapped in a
            // JspException so the page reports a tag error.
            value = Integer.parseInt(selectedValue);
            component.setSelectedValue(value);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }

        try {
            myMinimum = Integer.parseInt(minimum);
            component.setMinimum(myMinimum);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }
        
        try {
            myMaximum = Integer.parseInt(maximum);
            component.setMaximum(myMaximum);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }
        
        try {
            myIncrement = Integer.parseInt(increment);
            component.setIncrement(myIncrement);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }
        
        // Optional Attributes
        try {
            myMinimum2 = Integer.parseInt(minimum2);
            component.setMinimum2(myMinimum2);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }
        
        try {
            myMaximum2 = Integer.parseInt(maximum2);
            component.setMaximum2(myMaximum2);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }
        
        try {
            myIncrement2 = Integer.parseInt(increment2);
            component.setIncrement2(myIncrement2);
        } catch (NumberFormatException nfe) {
			throw new JspException(nfe);
        }
        
        component.setSpinner2Name(spinner2Name);
        
        component.setCustomJavascriptName(customJavascriptName);
        
        component.setWrap(Boolean.valueOf(wrap));
    }
    
    // The check for an enclosing FoundationTag runs before the inherited text-entry and input
    // attributes are applied.
    FoundationTag foundationTag = (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
    if (foundationTag == null)
    {
        throw new JspTagException("Error. WSpinner tag must be nested inside of a WFoundation tag");
    }
        
    setWTextEntryAttributes(component);
    setAWInputComponentAttributes(component);
}

public int doStartTag() throws JspException
{
    String objectScope = new String();
    FoundationTag foundationTag =
            (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
    if (foundationTag != null)
    {
        objectScope = foundationTag.getObjectScope();
    }
    else
    {
        throw new JspTagException( "Error. WSpinner tag must be nested inside of a WFoundation tag");
    }

    // A component already in the object scope is reused as it is, and its body is skipped; only a
    // newly built spinner gets EVAL_BODY_BUFFERED.
    spinner = (WSpinner)getComponentFromObjectScope();

    if (spinner == null)
    {
        spinner = getNewWSpinner();
        // Stored before the body runs, so a later pass through this tag finds it and takes the
        // SKIP_BODY branch.
        putComponentInObjectScope(spinner);
        return BodyTag.EVAL_BODY_BUFFERED;
    }
    else {
        return TagSupport.SKIP_BODY;
    }
}
public WSpinner getNewWSpinner() throws JspException
{
    // parse out required integer values
    int value, myMinimum, myMaximum, myIncrement;
    try {
        // The value and the three range fields are required: a null or non-numeric string ends in
        // a JspException. For example, increment "5x" fails here.
        value = Integer.parseInt(selectedValue);
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }

    try {
        myMinimum = Integer.parseInt(minimum);
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }
    
    try {
        myMaximum = Integer.parseInt(maximum);
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }
    
    try {
        myIncrement = Integer.parseInt(increment);
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }
    
    // parse out optional integer values
    int myMinimum2 = 0;
    int myMaximum2 = 0;
    int myIncrement2 = 0;
    try {
        // A null optional value stays 0, but one that is present and not numeric still throws. For
        // example, minimum2 "abc" gives a JspException, while a null minimum2 gives 0.
        if(minimum2 != null) {
            myMinimum2 = Integer.parseInt(minimum2);
        }
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }
    
    try {
        if(maximum2 != null) {
            myMaximum2 = Integer.parseInt(maximum2);
        }
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }
    
    try {
        if(increment2 != null) {
            myIncrement2 = Integer.parseInt(increment2);
        }
    } catch (NumberFormatException nfe) {
        throw new JspException(nfe);
    }
    
    
    // Builds the spinner from the parsed numbers; a null wrap becomes false here.
    spinner = new WSpinner(value, myMinimum, myMaximum, myIncrement, myMinimum2, myMaximum2,
                                     myIncrement2, spinner2Name, Boolean.valueOf(wrap).booleanValue(),
                                     customJavascriptName);
   
    // Set before the inherited attribute setters run on the new spinner.
    isCreationTime = true;
    
    setWTextEntryAttributes(spinner);
    setAWInputComponentAttributes(spinner);
    
	// Use a non-empty name as the component's ID, so the ID can 
	// be used as the "for" attribute of an HTML label tag. 
	String inName = spinner.getName();
	// An empty or null name leaves the ID unset; a name such as "cpuCount" becomes the ID
	// "cpuCount".
	if (inName != null && !inName.equals("")) {
		spinner.setID(inName);
	}
    
    return spinner;
}
public int doAfterBody()
{
    // The buffered body is discarded; the spinner takes no content from it.
    return TagSupport.SKIP_BODY;
}
public int doEndTag () throws JspException 
{
    boolean nestedInContainer;

    // Returns false when no container tag encloses this one; in that case the method throws below.
    nestedInContainer = addComponentToContainer(spinner);

    // Runs before the nesting check, so the fields are cleared even when the tag then throws.
    reset();

    if (nestedInContainer) {
        return TagSupport.EVAL_PAGE;
    }
    else {
        throw new JspTagException("Error: WSpinner tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
    }
}
protected void reset()
{
    super.reset();

    selectedValue = null;
    
    minimum = null;
    maximum = null;
    increment = null;
    minimum2 = null;
    maximum2 = null;
    increment2 = null;
    spinner2Name = null;
    customJavascriptName = null;
    wrap = null;

    // Drops only this tag's reference; the component stays in the object scope and in its
    // container.
    spinner = null;
}

}
