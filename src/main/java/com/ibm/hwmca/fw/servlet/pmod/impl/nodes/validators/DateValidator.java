package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.util.DateFormatter;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;

import java.util.Date;

/**
 * Checks that a value is a date (a Date, Calendar or date text) not before the earliest nor
 * after the latest date set. No value passes.
 */
public class DateValidator extends Validator {

    private Date earliest = null;
    private Date latest = null;

    public void setEarliest(Date earliest) {
        this.earliest = earliest;
    }

    public void setLatest(Date latest) {
        this.latest = latest;
    }

    public void validate(Object value) throws ValidationException {
        if (value == null || "".equals(value))
            return;
        Date date;
        try {
            date = (Date) DateFormatter.convert(value, Date.class);
        } catch (NoStandardFormatterException e) {
            throw failure("DateFailedToParse", new Object[] { value });
        }
        if (earliest != null && date.before(earliest))
            throw failure("DateBefore", new Object[] { earliest });
        if (latest != null && date.after(latest))
            throw failure("DateAfter", new Object[] { latest });
    }
}
