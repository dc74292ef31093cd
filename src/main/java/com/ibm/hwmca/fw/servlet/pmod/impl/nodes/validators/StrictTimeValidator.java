/*
 * Rejects a time chooser's raw text unless a non-lenient SimpleDateFormat, built from the
 * chooser's pattern for the locale, consumes it fully. The format uses the user's time zone when a
 * client user context exists, and otherwise keeps the default zone. A null value, or a component
 * that is not a WTimeChooser, is accepted with only a trace.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmCustomDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WTimeChooser;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 *
 * <BR><pre>
 *
 *  Module Name:
 *      StrictTimeValidator.java
 *
 *  Abstract:
 *      Validates that the input in a WTimeChooser object
 *      matches the locale's time format pattern EXACTLY,
 *      in the user's timezone.
 *
 *      NON synthetic request processing
 *
 *      PRECONDITION:
 *          HAS to be on a Wcl_WTimeChooserNode
 *
 * </pre><BR>
 *
 * @see com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WTimeChooserNode
 */
public class StrictTimeValidator
    extends Validator
    implements PmCustomDataValidator
{
    private static final String TRACE_MASKT = "XPMNVDST";
    private static final String TRACE_MASKF = "XPMNVDSF";
    private Properties properties;
    public void setProperties( Properties properties )
    {
        this.properties = properties;
    }
    public void validate( Object value )
        throws ValidationException
    {
        if ( value != null )
        {
            if ( (Object) component instanceof WTimeChooser )
            {
                WTimeChooser wtc = (WTimeChooser) (Object) component;
                String rString = wtc.getText();
                Trace.trace( TRACE_MASKF,
                    new StringBuffer()
                    .append("StrictTimeValidator validating raw string: '")
                    .append(rString).append("'").toString() );
                // A fresh SimpleDateFormat is built on each call from the chooser's pattern, so
                // setting its zone and leniency here affects only this check.
                DateFormat df = new SimpleDateFormat(
                    wtc.getTimeFormatPattern(
                    locale),
                    locale );
                try
                {
                    ClientUserContext userContext =
                        ClientUserContext.getUserContext();
                    // Applying the user's zone keeps parsing consistent with that user's clock.
                    df.setTimeZone(userContext.getTimeZone());
                } catch ( NullContextException e ) { }
                // Non-lenient parsing rejects out-of-range fields. Example: with pattern HH:mm,
                // "25:00" fails instead of rolling to 01:00 the next day.
                df.setLenient(false);
                ParsePosition pp = new ParsePosition(0);
                Date time = df.parse(rString,pp);
                // Null means nothing parsed. An index short of the length means extra text
                // remained. Example: "10:30 " with a trailing space stops at 5 of 6 and is
                // rejected.
                if (   ( time == null )
                    || ( pp.getIndex() != rString.length() ) )
                {
                    Trace.trace( TRACE_MASKF,
                        "StrictTimeValidator throwing validation exception"
                        +" (didn't parse correctly)");
                    throw( new ValidationException( new MessageText(
                        "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
                        "StrictTimeParseFailure" ) ) );
                }
            } else
            {
                Trace.trace( TRACE_MASKF,
                    "StrictTimeValidator being asked to validate but given non WTimeChooser?");
            }
        } else
        {
            Trace.trace( TRACE_MASKF, new StringBuffer().append( "StrictTimeValidator.validate(" ).append( value ).append( ") accepted (null)" ).toString() );
        }
    }
}
