/*
 * Converts an AUIML time field into a wcl:WTimeChooser, placed in the cell that findPosition
 * returns. addSpinnerTag sets the chooser's time format pattern, its state flags, tab index, size,
 * binding property and id, and registers it through setHmcmlElement. It then adds help and calls
 * addValidator, which appends an hmc:Format child to that registered element, so addValidator
 * relies on setHmcmlElement having run first.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import com.ibm.hwmca.fw.system.ClientUserContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
   TimeTag takes an XML DOM node representing a &lt;TIME&gt; AUIML
   tag, creates a corresponding &lt;wcl:WTimeChooser&gt; HMCML tag,
   and maps the AUIML attributes to HMCML ones.
*/

public class TimeTag extends StringTag
{
  /**
   * US medium time pattern, computed once when the class loads and used whenever the user's locale
   * cannot supply a pattern.
   */
  private static final String defaultTimePattern;

  static
  {
    DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US);
    // The fixed pattern is used only if the factory returns a DateFormat that is not a
    // SimpleDateFormat.
    defaultTimePattern =
      (df instanceof SimpleDateFormat)
      ? ((SimpleDateFormat)df).toPattern() : "h:mm:ss a";
  }

  public TimeTag (Element auimlElement, Document hmcmlDocument,
		  String resource, String[] resources)
  {
    super (auimlElement, hmcmlDocument, resource, resources);
  }

    void addSpinnerTag ()
    {
	Element cell = findPosition ();

	// add the hmcml element to take it's place
	Element wTimeChooser = hmcmlDocument.createElementNS
	    ("wcl", "WTimeChooser");

	String pattern = defaultTimePattern;
	// Any failure getting the user's locale or its format keeps the US default, so
	// timeFormatPattern is always set.
	try
	    {
		Locale locale = ClientUserContext.getUserContext().
                            getLocale();
		DateFormat df = DateFormat.getTimeInstance (DateFormat.MEDIUM,
				locale);
		if (df instanceof SimpleDateFormat)
	            pattern = ((SimpleDateFormat) df).toPattern ();
	    }
	catch (Exception e) { }
	wTimeChooser.setAttribute ("timeFormatPattern",
				   pattern);
	
	// Only the exact uppercase string TRUE yields true; any other value, lowercase true included,
	// yields false.
	wTimeChooser.setAttribute ("isEnabled", 
				   (enabled.equals ("TRUE")
				    ? "true" : "false"));
	wTimeChooser.setAttribute ("isReadOnly",
				   (readOnly.equals ("TRUE")
				    ? "true" : "false"));
	wTimeChooser.setAttribute ("isVisible",
				   (shown.equals ("TRUE")
				    ? "true" : "false"));
	if (!tabOrder.equals (""))
	    wTimeChooser.setAttribute ("tabIndex", 
				       tabOrder);
	
	// setup the size

	if (!optimumLength.equals (""))
	    wTimeChooser.setAttribute ("size", optimumLength);
	else
	    {
		try
		    {
			// SIZE is read as the text before its first comma, divided by 11, so "220,30" gives
			// 20. A value starting with -1 leaves size unset, and so does one with no comma,
			// because substring throws and the exception is swallowed.
			String size = getAttribute ("SIZE");
			if ((size != null) &&
			    !size.startsWith ("-1"))
			    {
				size = size.substring (0, size.indexOf (","));
				int cvtSize = Integer.parseInt (size) / 11;
				wTimeChooser.setAttribute ("size", new Integer (cvtSize).toString ());
			    }
		    }
		catch (Exception e) { }
	    }
	
	wTimeChooser.setAttributeNS ("hmc", "property", getBindingProperty ());

	addHmcId (wTimeChooser, name);

	cell.appendChild (wTimeChooser);

	setHmcmlElement (wTimeChooser);

	// now add the help to HMCML element
	addHelpToHmcmlElement ();

	// add the format tag for the time value
	addValidator ();
    }

    public void addValidator ()
    {
	// LABEL fields get no formatter. Missing attributes default to empty strings, and MANDATORY
	// defaults to FALSE.
	if (!type.equals ("LABEL"))
	    {
		String earliest = getAttribute ("EARLIEST");
		if (earliest == null)
		    earliest = "";
		String latest = getAttribute ("LATEST");
		if (latest == null)
		    latest = "";
		String mandatory = getAttribute ("MANDATORY");
		if (mandatory == null)
		    mandatory = "FALSE";
		String formatBinding = getAttribute ("FORMAT-BINDING");
		if (formatBinding == null)
		    formatBinding = "";

		Element auimlFormatter = 
		    hmcmlDocument.createElementNS ("hmc", "Format");

		auimlFormatter.setAttribute ("class", "com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters.AuimlDefaultFormatter");
		auimlFormatter.setAttribute ("earliest", earliest);
		auimlFormatter.setAttribute ("latest", latest);
		auimlFormatter.setAttribute ("required", mandatory);
		auimlFormatter.setAttribute ("type", "TIME");
		auimlFormatter.setAttribute ("FORMAT-BINDING", formatBinding);
		
		getHmcmlElement ().appendChild (auimlFormatter);

	    }
    }

}
