package com.ibm.hwmca.fw.servlet.pmod.datamodel.table;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date table cell info for PMOD PM-POJOs.
 *
 */
public class PmDateCellInfo extends PmSimpleCellInfo {
	private String pattern;
	
	/**
	 * Sets the format pattern for {@link java.text.SimpleDateFormat}.
	 * The pattern must contain all letters <code>y</code>, <code>M</code>, and <code>d</code>.
	 * No other letters or digits are allowed.
	 * Every other character must directly follow a run of <code>y</code>, <code>M</code> or <code>d</code>.
	 *
	 * If you do not set any pattern, a default one is used (depending on the locale).
	 * 
	 * @param newPattern
	 *            the pattern to be used to format the date.
	 */
	public void setDateFormatPattern(String newPattern) {
		// A null pattern skips validation and clears any set pattern, so the locale default is
		// used again.
		if (newPattern != null) {
			boolean valid = false;
			boolean error = false;
			boolean y = false;
			boolean M = false;
			boolean d = false;
			boolean inY = false;
			boolean inM = false;
			boolean inD = false;
			
			int length = newPattern.length();
			// Scans until the first error. Example: "yyyy-MM-dd" passes, "yyyyMMdd" fails because
			// a run of M starts right inside the y run, and "yyyy--MM-dd" fails on the second
			// dash.
			for (int i = 0; ! error && (i < length); i++) {
				char c = newPattern.charAt(i);
				switch (c) {
					case 'y':
						y = true;
						inY = ! inM && ! inD ? true : false;
						error = inY ? false : true;
						break;
					case 'M':
						M = true;
						inM = ! inY && ! inD ? true : false;
						error = inM ? false : true;
						break;
					case 'd':
						d = true;
						inD = ! inY && ! inM ? true : false;
						error = inD ? false : true;
						break;						
					default:
						// A separator is valid only directly after a run, so leading or doubled
						// separators fail, as do letters and digits.
						error = (Character.isLetterOrDigit(c) || ! inY && ! inM && ! inD);
						inY = false;
						inM = false;
						inD = false;
						break;
				}
			}
			
			// An empty pattern fails here because none of y, M and d was seen.
			if (error || ! y || ! M || ! d) {
				throw new IllegalArgumentException("Date format pattern not valid: " + newPattern);
			}
		}
		pattern = newPattern;
	}
	
	/**
	 * Returns the format pattern for {@link java.text.SimpleDateFormat}.
	 * If you set a pattern, it is returned.
	 * If you do not set any pattern, a default one is used (depending on the locale).
	 * 
	 * @param locale
	 *            if a default pattern is used, this locale is used when creating the default pattern.
	 *            If you do not set a locale and a thread is running in a client context,
	 *            the locale is taken from the client context. Otherwise the locale is taken using 
	 *            {@link java.util.Locale#getDefault()}. 
	 * @return the pattern used to format the date.
	 */
	public String getDateFormatPattern(Locale locale) {
		// A set pattern is returned as is, and the locale argument is ignored.
		if (pattern != null) {
			return pattern;
		}
		ClientUserContext userContext = null;
		try {
			userContext = ClientUserContext.getUserContext();
		} catch (NullContextException e) {
			userContext = null;
		}
		
		if (locale == null) {
			if (userContext != null) {
				locale = userContext.getLocale();
			} else {
				locale = Locale.getDefault();
			}
		}
		
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		if (userContext != null) {
			sdf.setTimeZone(userContext.getTimeZone());
		}
		return sdf.toPattern();
	}
}
