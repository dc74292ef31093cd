/*
 * Turns a Calendar, String or Date value into a Calendar and checks it against optional earliest
 * and latest bounds. Strings go through TimeFormatter.convertStringToDate. Dates are wrapped in a
 * Calendar for the user's time zone and locale, falling back to the defaults without a user
 * context. Any other type fails with TimeUnableToHandle, and a parse failure fails with
 * TimeFailedToParse. A null value is accepted.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.util.TimeFormatter;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * <BR><pre>
 *
 *  Module Name:
 *      TimeValidator
 *
 *  Abstract:
 *      Validates that the time is within range.
 *
 * </pre><BR>
 */
public class TimeValidator
        extends Validator
{
    private static final String TRACE_MASKT = "XPMNVTVT";
    private static final String TRACE_MASKF = "XPMNVTVF";
    /**
     * A null bound disables that side of the range check. Both start null, so a fresh validator
     * accepts any convertible value.
     */
    protected Calendar earliest = null;
    protected Calendar latest = null;
    /**
     * The Calendar is stored as given. Changes the caller makes to it later alter the bound used
     * by validate.
     */
    public void setEarliest( Calendar earliest )
    {
        Trace.trace( TRACE_MASKF,
                     new StringBuffer()
                       .append( "TimeValidator.setEarliest(" )
                       .append( earliest )
                       .append( ")" ).toString() );
        this.earliest = earliest;
    }
    public void setLatest( Calendar latest )
    {
        Trace.trace( TRACE_MASKF,
                     new StringBuffer()
                       .append( "TimeValidator.setLatest(" )
                       .append( latest )
                       .append( ")" ).toString() );
        this.latest = latest;
    }
    /**
     * Any exception from the converter, including unchecked ones, becomes a ParseException with
     * offset 0. validate maps it to TimeFailedToParse.
     */
    private Calendar formCalendar( String rawString ) throws ParseException
    {
        try
        {
            Date time = TimeFormatter.convertStringToDate( rawString );
            return( formCalendar( time ) );
        } catch ( Exception e )
        {
            throw( new ParseException(
                new StringBuffer().append( "Unable to parse: " ).append( rawString ).toString(), 0 ) );
        }
    }
    /**
     * The zone and locale only shape the Calendar's field view. after and before compare the
     * underlying instant, so the bound checks do not depend on them.
     */
    private Calendar formCalendar( Date raw ) throws ParseException
    {
        Calendar calendar;
        try
        {
            ClientUserContext userContext =
                ClientUserContext.getUserContext();
            calendar = Calendar.getInstance(
                userContext.getTimeZone(),
                userContext.getLocale() );
        } catch ( NullContextException e )
        {
            // Without a user context the default zone and locale are used instead of failing.
            calendar = Calendar.getInstance();
        }
        calendar.setTime( raw );
        return( calendar );
    }
    /**
     * Validates the supplied node's value.
     * Throws a validation exception if it is not acceptable.
     * 
     * @throws ValidationException
     */
    public void validate( Object value )
        throws ValidationException
    {
        Trace.trace( TRACE_MASKF,
                     new StringBuffer()
                       .append( "TimeValidator.validate(" )
                       .append( value ).append( ")" ).toString() );
        if ( value != null )
        {
            Calendar candidate = null;
            try
            {
                if ( value instanceof Calendar )
                {
                    // A Calendar value is used as passed in, with no conversion.
                    candidate = (Calendar) value;
                } else if ( value instanceof String )
                {
                    candidate = formCalendar( (String) value );
                } else if ( value instanceof Date )
                {
                    candidate = formCalendar( (Date) value );
                } else
                {
                    Trace.trace( TRACE_MASKF,
                                 new StringBuffer()
                                   .append( "TimeValidator.validate(" )
                                   .append( value )
                                   .append( ") rejected (unhandleable)" )
                                   .toString() );
                    // The message carries the value's class name. Example: an Integer gives "class
                    // java.lang.Integer".
                    throw( new ValidationException(
                               new MessageText(
                                       "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
                                       "TimeUnableToHandle",
                                       new Object[]{ value.getClass()
                                                          .toString()
                                       }
                               ) ) );
                }
            } catch ( ParseException e )
            {
                Trace.trace( TRACE_MASKF,
                             new StringBuffer()
                               .append( "TimeValidator.validate(" )
                               .append( value )
                               .append( ") rejected (parse)" )
                               .toString() );
                // The ParseException detail is not passed on; every string that cannot be parsed
                // gets the same TimeFailedToParse message.
                throw( new ValidationException(
                           new MessageText(
                                   "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
                                   "TimeFailedToParse"
                           ) ) );
            }
            // candidate is non-null here because every branch that leaves it null has thrown. The
            // bounds are exclusive. Example: with latest at 12:00, a candidate of exactly 12:00
            // passes and 12:01 fails. If a value breaks both bounds, TimeAfter is reported, since
            // latest is checked first.
            if ( ( ( latest != null ) && ( candidate.after( latest ) ) ) )
            {
                Trace.trace( TRACE_MASKF,
                             new StringBuffer()
                               .append( "TimeValidator.validate(" )
                               .append( value )
                               .append( ") rejected (beyond)" )
                               .toString() );
                throw( new ValidationException(
                           new MessageText(
                                   "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
                                   "TimeAfter"
                           ) ) );
            } else if ( ( ( earliest != null ) && ( candidate.before( earliest ) ) ) )
            {
                Trace.trace( TRACE_MASKF,
                             new StringBuffer()
                               .append( "TimeValidator.validate(" )
                               .append( value )
                               .append( ") rejected (before)" )
                               .toString() );
                throw( new ValidationException(
                           new MessageText(
                                   "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
                                   "TimeBefore"
                           ) ) );
            }
            Trace.trace( TRACE_MASKF,
                         new StringBuffer()
                           .append( "TimeValidator.validate(" )
                           .append( value ).append( ") accepted" )
                           .toString() );
            // Returning here keeps the accepted-null trace below for null values only.
            return;
        }
        Trace.trace( TRACE_MASKF,
                     new StringBuffer()
                       .append( "TimeValidator.validate(" )
                       .append( value )
                       .append( ") accepted (null)" ).toString() );
    }
}
