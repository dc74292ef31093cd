/*
 * Rejects a date chooser's raw text unless the chooser's locale DateFormat, made non-lenient,
 * parses all of it. The value passed in is only checked for null. The text actually checked is
 * read from the component. A null value, or a component that is not a WDateChooser, is accepted
 * with only a trace.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmCustomDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WDateChooser;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Properties;

/**
 *
 * <BR><pre>
 *
 *  Module Name:
 *      StrictDateValidator.java
 *
 *  Abstract:
 *      Validates that the input in a WDateChooser object
 *      matches the locale's DateFormat EXACTLY.
 *
 *      NON synthetic request processing
 *
 *      PRECONDITION:
 *          HAS to be on a Wcl_WDateChooserNode
 *
 * </pre><BR>
 *
 * @see com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WDateChooserNode
 */
public class StrictDateValidator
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
            if ( (Object) component instanceof WDateChooser )
            {
                WDateChooser wdc = (WDateChooser) (Object) component;
                // The raw text is validated rather than value, so what the user typed is judged,
                // not an already converted date.
                String rString = wdc.getText();
                Trace.trace( TRACE_MASKF,
                    new StringBuffer()
                    .append("StrictDateValidator validating raw string: '")
                    .append(rString).append("'").toString() );
                DateFormat format =
                    wdc.getDateFormat(locale);
                // Non-lenient parsing makes out-of-range fields such as month 13 or day 32 fail
                // instead of rolling into the next month or year.
                format.setLenient(false);
                ParsePosition pp = new ParsePosition(0);
                // parse(String, ParsePosition) reports failure by returning null, not by throwing.
                Date date = format.parse(rString,pp);
                // The index check rejects trailing text. Example: with pattern M/d/yy, "3/4/21x"
                // yields a date but stops at index 6 while the length is 7, so it fails.
                if (   ( date == null )
                    || ( pp.getIndex() != rString.length() ) )
                {
                    Trace.trace( TRACE_MASKF,
                        "StrictDateValidator throwing validation exception"
                        +" (didn't parse correctly)");
                    throw( new ValidationException( new MessageText(
                        "com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.res.validator",
                        "StrictDateParseFailure" ) ) );
                }
            } else
            {
                Trace.trace( TRACE_MASKF,
                    "StrictDateValidator being asked to validate but given non WDateChooser?");
            }
        } else
        {
            Trace.trace( TRACE_MASKF, new StringBuffer().append( "StrictDateValidator.validate(" ).append( value ).append( ") accepted (null)" ).toString() );
        }
    }
}
