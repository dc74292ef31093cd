// Stand-in for the web component library's WDateChooser: a date typed in the locale's format (property "currentValue").
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WDateChooser extends WTextEntry {
    public static final String CURRENT_VALUE = "currentValue";

    private Date selectedDate;
    private String pattern;
    private Locale locale = Locale.getDefault();

    public DateFormat getDateFormat(Locale locale) {
        return pattern != null ? new SimpleDateFormat(pattern, locale)
            : DateFormat.getDateInstance(DateFormat.SHORT, locale);
    }

    public void setDateFormatPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    public void setSelectedDate(Date date) {
        selectedDate = date;
        super.setText(date == null ? "" : getDateFormat(locale).format(date));
    }

    public Object getCurrentValue() {
        return selectedDate;
    }

    protected void commitValue(Object value, TriggerContext tc) {
        String text = (String) value;
        Object old = selectedDate;
        super.setText(text);
        ParsePosition pp = new ParsePosition(0);
        Date parsed = getDateFormat(tc.getLocale()).parse(text, pp);
        selectedDate = parsed;
        firePropertyChange(CURRENT_VALUE, old, parsed != null ? (Object) parsed : text);
    }
}
