package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates an HMCML Spinner or text tag from an AUIML Number tag.
 * 
 */
public class NumberTag extends StringTag {

	/**
	 * Javadoc comment for <code>NumberTag</code>. Constructor for a number
	 * handler.
	 * 
	 * @param auimlElement
	 *            AUIML tag representing a generic HMCML widget type. May or
	 *            not already have a binding.
	 * @param hmcmlDocument
	 *            HMCML document being built up as various tags get generated.
	 * @param resource
	 *            the name of the resource file (used for NL)
	 * @param resources
	 *            Locales supported (used for NL)
	 */
	public NumberTag(Element auimlElement, Document hmcmlDocument, String resource,
			String[] resources) {
		super(auimlElement, hmcmlDocument, resource, resources);
	}

	/**
	 * Javadoc comment for <code>startHMCMLTag</code>. Adds a Spinner tag, or
	 * the string tag output with a maximum length for text entries.
	 */
	public void startHMCMLTag() {
		// A Spinner is produced only for a SPINNER with no completion notification on an integral
		// property; otherwise the string output is used, and a WTextEntry also gets a maxLength.
		if (type.equals("SPINNER")
			&& notifyComplete.equals("FALSE")
			&& !isRealNumberProperty()) {
			addSpinnerTag();
		} else {

			super.startHMCMLTag();
			String tagName = getHmcmlElement().getTagName();
			if (tagName.equals("WTextEntry")) {
				getHmcmlElement().setAttribute(
					"maxLength",
					(new Integer(figureMaxLength())).toString());
			}
		}
	}

	void addSpinnerTag() {
		// With completion notification, an editable text entry is produced instead of a spinner.
		if (notifyComplete.equals("FALSE")) {
			Element cell = findPosition();

			String min = getAttribute("MIN");
			if (min == null)
				min = (new Integer(Integer.MIN_VALUE)).toString();
			try {
				// Values are parsed as doubles and truncated toward zero, so "2.9" gives "2" and
				// "-2.9" gives "-2"; values outside the int range saturate at the int limits.
				min = (new Integer(new Double(min).intValue())).toString();
			} catch (NumberFormatException nfe) {
				min = (new Integer(Integer.MIN_VALUE)).toString();
			}

			String max = getAttribute("MAX");
			if (max == null)
				max = (new Integer(Integer.MAX_VALUE)).toString();
			try {
				max = (new Integer(new Double(max).intValue())).toString();
			} catch (NumberFormatException nfe) {
				max = (new Integer(Integer.MAX_VALUE)).toString();
			}

			String increment = getAttribute("INCREMENT");
			if (increment == null)
				increment = "1";
			try {
				increment = (new Integer(new Double(increment).intValue())).toString();
			} catch (NumberFormatException nfe) {
				increment = "1";
			}

			// The default size is the digit count of max, e.g. max "100" gives "3", and the
			// default max 2147483647 gives "10".
			String optimumLength = getAttribute("OPTIMUM-LENGTH");
			if (optimumLength == null) {
				optimumLength = (new Integer(max.length())).toString();
			} else {
				try {
					// This only checks that the value parses; the original string is kept.
					new Integer(optimumLength).intValue();
				} catch (NumberFormatException nfe) {
					optimumLength = (new Integer(max.length())).toString();
				}
			}

			Element spinner = hmcmlDocument.createElementNS("hmc", "Spinner");
			spinner.setAttribute("align", "left");
			spinner.setAttribute("minimum", min);
			spinner.setAttribute("maximum", max);
			spinner.setAttribute("increment", increment);
			spinner.setAttribute("wrap", "true");
			spinner.setAttribute("property", getBindingProperty());
			spinner.setAttribute("size", optimumLength);

			addHmcId(spinner, name);
			cell.appendChild(spinner);
			setHmcmlElement(spinner);
			addHelpToHmcmlElement();

		} else {
			readOnly = "FALSE";
			addTextEntryTag();
		}
	}

	/**
	 * Javadoc comment for <code>addValidator</code>. Generates a formatter
	 * attached to the databean property associated with this tag. Only used
	 * for string, number, currency, and accessibility tags.
	 */
	public void addValidator() {
		// Labels, choices and lists get no formatter.
		if (!(type.equals("LABEL")
			|| isChoiceElement()
			|| type.equals("LIST"))) {
			String min = getAttribute("MIN");
			if (min == null) {
				min = "";
			}
			String max = getAttribute("MAX");
			if (max == null) {
				max = "";
			}
			String mandatory = getAttribute("MANDATORY");
			if (mandatory == null) {
				mandatory = "FALSE";
			}
			String formatBinding = getAttribute("FORMAT-BINDING");
			if (formatBinding == null) {
				formatBinding = "";
			}

			Element auimlFormatter = hmcmlDocument.createElementNS("hmc", "Format");

			auimlFormatter.setAttribute(
				"class",
				"com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters.AuimlDefaultFormatter");
			auimlFormatter.setAttribute("FORMAT-BINDING", formatBinding);
			auimlFormatter.setAttribute("required", mandatory);
			if (isRealNumberProperty()) {
				// This overwrites the type field, so later readers see REAL or INTEGRAL.
				type = "REAL";
			} else {
				type = "INTEGRAL";
				if (!max.equals("")) {
					// Integral bounds are truncated; unlike in addSpinnerTag, a non-numeric MIN or
					// MAX throws here.
					max = (new Integer(new Double(max).intValue())).toString();
				}
				if (!min.equals("")) {
					min = (new Integer(new Double(min).intValue())).toString();
				}
			}

			auimlFormatter.setAttribute("maxValue", max);
			auimlFormatter.setAttribute("minValue", min);
			auimlFormatter.setAttribute("type", type);
			String increment = getAttribute("INCREMENT");
			if (!(increment == null || increment.equals(""))) {
				auimlFormatter.setAttribute("increment", increment);
			}

			// The formatter is attached only if some constraint is present; INCREMENT alone does
			// not count.
			if (!((min.equals(""))
				&& (max.equals(""))
				&& mandatory.equals("FALSE")
				&& formatBinding.equals(""))) {
				getHmcmlElement().appendChild(auimlFormatter);
			}
		}
		return;
	}

	/**
	 * The width is the longer of the MIN and MAX text lengths, where a missing value counts as 20,
	 * plus PRECISION+1 for the decimal point; MIN "0", MAX "9999", PRECISION "2" gives 4+3=7.
	 */
	private int figureMaxLength() {
		String min = getAttribute("MIN");
		if (min == null) {
			min = "12345678901234567890";
		}
		String max = getAttribute("MAX");
		if (max == null) {
			max = "12345678901234567890";
		}
		String precision = getAttribute("PRECISION");
		if (precision == null) {
			precision = "";
		}

		int numChars = Math.max(min.length(), max.length());
		// This is reached only when both MIN and MAX are present but empty.
		if (numChars == 0) {
			numChars = 20; //a reasonable number if we can't determine the
		}
		// length from the values
		try {
			if (!precision.equals("")) {
				int p = Integer.parseInt(precision);
				if (p > 0) {
					numChars += p + 1; //considers that a decimal point must be
				}
				// added to the size
			}
		} catch (Exception e) {
			//ignore
		}
		return numChars;
	}

	/**
	 * PRECISION > 0 means real and 0 means integral, both without a bean lookup; otherwise the
	 * property is real only if its declared type is primitive double, and any failure gives false.
	 */
	private boolean isRealNumberProperty() {
		boolean isReal = false;

		String precision = getAttribute("PRECISION");
		if (precision == null) {
			precision = "";
		}

		try {
			if (!precision.equals("")) {
				int x = Integer.parseInt(precision);
				if (x > 0) {
					isReal = true;
					return isReal;
				}
				if (x == 0) {
					return isReal;
				}
			}
			String binding = getAttribute("BINDING");
			String className = binding.substring(0, binding.indexOf("#"));
			Class beanClass = Class.forName(className);
			String propertyName = getBindingProperty();
			BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			PropertyDescriptor[] pd = beanInfo.getPropertyDescriptors();
			for (int i = 0; i < pd.length; i++) {
				if (propertyName.equals(pd[i].getName())) {
					Class propertyClass = pd[i].getPropertyType();
					if (propertyClass.getName().equals("double")) {
						isReal = true;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return isReal;
	}

}
