/*
 * Feeds field values to integral, real, string and date validators and checks each failure's
 * message key. It also checks the standard conversions between strings, numbers and booleans.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.servlet.pmod.util.ObjectFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The checks made on values entered into panel fields, and the standard conversions they go
 * through on their way to the data bean.
 */
public class ValidatorRulesTest {

    /**
     * Passes when validate throws nothing; a ValidationException fails the test.
     */
    private static void accepts(PmDataValidator validator, Object value) throws ValidationException {
        validator.validate(value);
    }

    /**
     * The value must be refused, and with exactly the expected message key.
     */
    private static void rejects(PmDataValidator validator, Object value, String key) {
        try {
            validator.validate(value);
            fail(value + " accepted");
        } catch (ValidationException e) {
            assertEquals(key, e.getMessageText().getKey());
        }
    }

    @Test
    public void numbersMustBeInRange() throws Exception {
        IntegralValidator integral = new IntegralValidator();
        integral.setMinValue(1);
        integral.setMaxValue(10);
        accepts(integral, "10");
        // Empty text and null are accepted even though the minimum is 1.
        accepts(integral, "");
        accepts(integral, null);
        rejects(integral, "11", "NumberOutOfRange");
        rejects(integral, "2.5", "IntegralNotANumber");
        // A Double with a fraction is refused, the same way as the text "2.5".
        rejects(integral, new Double(2.5), "IntegralNotANumber");
        RealValidator real = new RealValidator();
        real.setMaxValue(1.5);
        accepts(real, "1.5");
        rejects(real, "1.6", "NumberOutOfRange");
        rejects(real, "one", "RealNotANumber");
        // The text "NaN" is not taken as a real number.
        rejects(real, "NaN", "RealNotANumber");
    }

    @Test
    public void textsMustHaveTheirLength() throws Exception {
        StringValidator text = new StringValidator();
        // With no length limits set, any text is accepted.
        accepts(text, "any length at all");
        text.setMinLength(2);
        text.setMaxLength(3);
        accepts(text, "abc");
        rejects(text, "a", "StringTooShort");
        rejects(text, "abcd", "StringTooLong");
    }

    @Test
    public void datesMustBeWithinBounds() throws Exception {
        DateValidator date = new DateValidator();
        date.setEarliest(new GregorianCalendar(2020, Calendar.JANUARY, 1).getTime());
        date.setLatest(new GregorianCalendar(2020, Calendar.DECEMBER, 31).getTime());
        accepts(date, new GregorianCalendar(2020, Calendar.JUNE, 1).getTime());
        // Here a Calendar rather than a Date is passed, and it is refused with DateBefore.
        rejects(date, new GregorianCalendar(2019, Calendar.JUNE, 1), "DateBefore");
        rejects(date, new GregorianCalendar(2021, Calendar.JUNE, 1).getTime(), "DateAfter");
        rejects(date, "no date", "DateFailedToParse");
    }

    @Test
    public void standardConversions() throws Exception {
        // Surrounding blanks are dropped and a primitive target type is served. A Double of 3.9
        // becomes Integer 3, so the fraction is cut off, not rounded.
        assertEquals(new Integer(42), ObjectFormatter.convert(" 42 ", Integer.TYPE));
        assertEquals(new Integer(3), ObjectFormatter.convert(new Double(3.9), Integer.class));
        assertEquals(new Double(2.5), ObjectFormatter.convert("2.5", Double.class));
        assertEquals(Boolean.TRUE, ObjectFormatter.convert("true", Boolean.TYPE));
        assertEquals("7", ObjectFormatter.convert(new Long(7), String.class));
        try {
            // Text that is not a number cannot become an Integer and raises
            // NoStandardFormatterException.
            ObjectFormatter.convert("seven", Integer.class);
            fail("converted");
        } catch (NoStandardFormatterException expected) {
        }
    }
}
