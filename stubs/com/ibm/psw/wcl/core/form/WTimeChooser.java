// Stand-in for the web component library's WTimeChooser: a time typed in the locale's format (property "currentValue").
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WTimeChooser extends WTextEntry {
    private Date currentTime;
    private String pattern;
    private Locale locale = Locale.getDefault();

    public DateFormat getTimeFormat(Locale locale) {
        return pattern != null ? new SimpleDateFormat(pattern, locale)
            : DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    }

    /** The pattern the chooser shows times with in the locale. */
    public String getTimeFormatPattern(Locale locale) {
        if (pattern != null) {
            return pattern;
        }
        DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        return df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : "h:mm:ss a";
    }

    public void setTimeFormatPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    public void setCurrentTime(Date time) {
        currentTime = time;
        super.setText(time == null ? "" : getTimeFormat(locale).format(time));
    }

    public Object getCurrentValue() {
        return currentTime;
    }

    protected void commitValue(Object value, TriggerContext tc) {
        String text = (String) value;
        Object old = currentTime;
        super.setText(text);
        Date parsed = getTimeFormat(tc.getLocale()).parse(text, new ParsePosition(0));
        currentTime = parsed;
        firePropertyChange(WDateChooser.CURRENT_VALUE, old, parsed != null ? (Object) parsed : text);
    }
}
