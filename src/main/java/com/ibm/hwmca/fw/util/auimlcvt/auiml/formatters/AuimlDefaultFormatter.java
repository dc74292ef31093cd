/*
 * Turns raw panel values into display strings and parses and checks user input, driven by a
 * Properties set whose keys include "type", "FORMAT-BINDING", "maxLength", "minValue",
 * "increment", "earliest" and "required". setContext supplies the panel model and node, and
 * setProperties then builds an optional reflective formatter and a validator list from the
 * attributes; setAttribute later adjusts those validators one attribute at a time. format either
 * delegates to the pluggable formatter or converts by type. parse normalizes integral input, snaps
 * spinner values to their increment, runs the validators, passes the value to the formatter and
 * finally converts it to the Java type for "type". A required validator is shared with the panel
 * model's event proxy manager, so setContext must come before any call that creates or removes
 * one.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatterWithContext;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_CommonFunctionsNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.DateValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.IntegralValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.RealValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.RequiredValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.StringValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.TimeValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.Validator;
import com.ibm.hwmca.fw.servlet.pmod.util.DateFormatter;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.servlet.pmod.util.ObjectFormatter;
import com.ibm.hwmca.fw.servlet.pmod.util.TimeFormatter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
* 
* Convenience class implementation of the PmDataFormatter interface for use by magic
* Will wrap standard formatters - will perform validation.
* 
*/
public class AuimlDefaultFormatter implements PmDataFormatterWithContext 
{
    // class trace constants
    private static final  String TRACE_MASKF = "XCVTADFF";
    /**
     * Trace mask for method entry and exit messages; TRACE_MASKF carries the detail and failure
     * messages.
     */
    private static final  String TRACE_MASKT = "XCVTADFT";
    private static final  String TRACE_MASKD = "XCVTADFD";
    
    // data members
    private Properties attributes                       = null;
    /**
     * Set by setupFormatter from "FORMAT-BINDING" or directly by setFormatter; when non-null,
     * format hands over entirely and parse passes the validated value through it.
     */
    private PmDataFormatter formatter                   = null;
    /**
     * Null until setProperties runs, then rebuilt on every call, so validators adjusted earlier
     * through setAttribute are discarded unless their bounds are also in the new properties.
     */
    private List validatorList                          = null;
    /**
     * Comes only from setContext and is dereferenced whenever a required validator is registered
     * or removed.
     */
    private PanelModel panelModel                       = null;
    /**
     * Cast to Wcl_CommonFunctionsNode each time a required validator is built, so a node of
     * another class makes that cast throw ClassCastException.
     */
    private Node node                                   = null;
    /**
     * The one required validator this formatter has registered with the event proxy manager, kept
     * so it can be unregistered or looked up by identity later.
     */
    private RequiredValidator requiredValidator         = null;

    /**
     * A null argument becomes an empty Properties, so the later get calls never act on null; a
     * non-null one is kept by reference, not copied.
     */
    public void setProperties(Properties properties) 
    {
        if (null == properties) {
            attributes = new Properties();
        } else {
            attributes = properties;
        }
        
        // The formatter is built before the validators; if "FORMAT-BINDING" is missing or fails to
        // load, the formatter from an earlier call or from setFormatter stays in place.
        setupFormatter();
        setupValidators();
    }
    
    public PmDataFormatter getFormatter(){
        return formatter;
    }

    /**
     * Replaces any formatter built from "FORMAT-BINDING"; a later setProperties that names a
     * binding class replaces this one again.
     */
    public void setFormatter(PmDataFormatter dataFormatter){
        formatter = dataFormatter;
    }
    
    /**
     * Stores one attribute and applies it to the matching validators already built, so it must
     * follow setProperties, which creates the attributes and validator list it uses.
     */
    public void setAttribute(String attrName, String value) 
    {
        // A null name is ignored silently, with nothing stored and no trace.
        if (null == attrName) {
            return;
        }
        Trace.trace(TRACE_MASKF, "setAttribute(" + attrName + ", " + value + ")" );
        // Properties is a Hashtable, so a null value throws NullPointerException here before any
        // validator is touched.
        attributes.put(attrName, value);
        
        /**
         * Since we may be modifying attributes that end up getting passed to the
         * various validators, we have an opportunity to get those validators set up 
         * appropriately here.
         */
        Iterator it = new ArrayList(validatorList).iterator();
        // The loop walks a copy of the list because the RequiredValidator branch removes from
        // validatorList while iterating, which would upset an iterator over the live list.
        while (it.hasNext()) 
        {
            Object obj = it.next();
            
            // Each validator kind reacts only to its own attribute names; any other name is stored
            // in attributes but changes no validator.
            if (obj instanceof com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.StringValidator) 
            {
                // don't check instanceof ... check 'attrName'
                if (attrName.equals("maxLength") ) 
                {
                    // An unparsable length sets the limit to -1 instead of keeping the old one;
                    // for example "abc" raises NumberFormatException and the validator gets -1.
                    try {
                        int max = Integer.parseInt(value);
                        ((StringValidator)obj).setMaxLength(max);
                        Trace.trace(TRACE_MASKF, "Updated '" + "maxLength" + "' value of StringValidator");
                    } catch (Exception e) {
                        // TODO: msg log
                        Trace.trace(TRACE_MASKF, "Exception setting max length on string validator (" + value + "):" + e.getMessage());
                        ((StringValidator)obj).setMaxLength(-1);
                    }
                    
                } else if (attrName.equals("minLength")) {
                    // set min length on validator
                    try {
                        // Mirrors the maxLength branch: "abc" or an empty string sets the minimum
                        // length to -1.
                        int min = Integer.parseInt(value);
                        ((StringValidator)obj).setMinLength(min);
                        Trace.trace(TRACE_MASKF, "Updated '" + "minLength" + "' value of StringValidator");
                    } catch (Exception e) {
                        // TODO: msg log
                        Trace.trace(TRACE_MASKF, "Exception setting min length on string validator (" + value + "):" + e.getMessage());
                        ((StringValidator)obj).setMinLength(-1);
                    }
                }
            } else if (obj instanceof com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.IntegralValidator){
                // Unlike the string branch, a bad number here keeps the previous bound; for
                // example "7.5" fails Integer.parseInt and the maximum is left as it was.
                if (attrName.equals("maxValue") ) {
                    // set max value on the validator
                    try {    
                        int max = Integer.parseInt(value);
                        ((IntegralValidator)obj).setMaxValue(max);
                        Trace.trace(TRACE_MASKF, "Updated '" + "max" + "' value of IntegralValidator");
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, "Exception setting max value on integral validator (" + value + "):" + e.getMessage());
                    }
                    
                } else if (attrName.equals("minValue")) {
                    
                    // set min value on validator
                    try {
                        int min = Integer.parseInt(value);
                        ((IntegralValidator)obj).setMinValue(min);
                        Trace.trace(TRACE_MASKF, "Updated '" + "min" + "' value of IntegralValidator");
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, "Exception setting min value on integral validator (" + value + "):" + e.getMessage());
                    }
                }
            } else if (obj instanceof com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.RealValidator){
                // Double.parseDouble accepts forms such as "7.5" or "1e3", which the integral
                // branch would reject; a failure leaves the bound unchanged.
                if (attrName.equals("maxValue") ) {
                    // set max value on the validator
                    try {    
                        double max = Double.parseDouble(value);
                        ((RealValidator)obj).setMaxValue(max);
                        Trace.trace(TRACE_MASKF, "Updated '" + "max" + "' value of RealValidator");
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, "Exception setting max value on real validator (" + value + "):" + e.getMessage());
                    }
                    
                } else if (attrName.equals("minValue")) {
                    
                    // set min value on validator
                    try {
                        double min = Double.parseDouble(value);
                        ((RealValidator)obj).setMinValue(min);
                        Trace.trace(TRACE_MASKF, "Updated '" + "min" + "' value of RealValidator");
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, "Exception setting min value on real validator (" + value + "):" + e.getMessage());
                    }
                }
            }  
             else if (obj instanceof com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.TimeValidator){
                 
                 
                 // The string is turned into a Calendar by TimeFormatter; if conversion fails, or
                 // returns something other than a Calendar, the catch keeps the old bound.
                 if (attrName.equals("earliest") ) {
                     
                     // set earliest value of TimeValidator
                     try {    
                         
                         // convert string value to a calendar
                         Calendar earlyCalendar = (Calendar) TimeFormatter.convert(value, Calendar.class);
 
                         ((TimeValidator)obj).setEarliest(earlyCalendar);
                         Trace.trace(TRACE_MASKF, "Updated '" + "earliest" + "' value of TimeValidator");
                     } catch (Exception e) {
                         Trace.trace(TRACE_MASKF, "Exception setting earliest value on time validator (" + value + "):" + e.getMessage());
                     }
                 } else if (attrName.equals("latest")){
                     
                     // set latest value of TimeValidator
                     try {    
                         // convert string value to a calendar
                         Calendar earlyCalendar = (Calendar) TimeFormatter.convert(value, Calendar.class);
                         ((TimeValidator)obj).setLatest(earlyCalendar);
                         Trace.trace(TRACE_MASKF, "Updated '" + "latest" + "' value of TimeValidator");
                     } catch (Exception e) {
                         Trace.trace(TRACE_MASKF, "Exception setting earliest value on time validator (" + value + "):" + e.getMessage());
                     }
                     
                 }
             } else if (obj instanceof com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.DateValidator){
                 
                 // Date bounds are held as java.util.Date produced by DateFormatter, while parse
                 // converts DATE input to Calendar; a failed conversion keeps the old bound.
                 if (attrName.equals("earliest") ) {
                     // set earliest value of DateValidator
                     try {    
                         
                         // convert string value to a Date
                         Date earliestDate = (Date) DateFormatter.convert(value, Date.class);
 
                         ((DateValidator)obj).setEarliest(earliestDate);
                         Trace.trace(TRACE_MASKF, "Updated '" + "earliest" + "' value of DateValidator");
                     } catch (Exception e) {
                         Trace.trace(TRACE_MASKF, "Exception setting earliest value on date validator (" + value + "):" + e.getMessage());
                     }
                 } else if (attrName.equals("latest")){
                     
                     // set latest value of DateValidator
                     try {    
                         // convert string value to a Date
                         Date latestDate = (Date) DateFormatter.convert(value, Date.class);
                         ((DateValidator)obj).setLatest(latestDate);
                         Trace.trace(TRACE_MASKF, "Updated '" + "latest" + "' value of DateValidator");
                     } catch (Exception e) {
                         Trace.trace(TRACE_MASKF, "Exception setting latest value on date validator (" + value + "):" + e.getMessage());
                     }
                     
                 }
                 
             } else if (obj instanceof com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.RequiredValidator) {
                 // Only "required" set to "FALSE", in any letter case, removes the validator, and
                 // it is removed from both this list and the event proxy manager so neither runs
                 // it; requiredValidator still points at the old instance afterwards.
                 if (attrName.equals("required") && "FALSE".equalsIgnoreCase(value)) {
                     Trace.trace(TRACE_MASKF, "removed RequiredValidator");
                     if (null != requiredValidator) {
                         validatorList.remove(requiredValidator);
                         panelModel.getImplAccess().getWclEventProxyManager().removeRequiredValidator(requiredValidator);
                     }
                 }
             }
        }
        
        // A later "TRUE", in any case, registers a validator only if the current one is not found
        // in the manager; after a "FALSE" removal the lookup fails and a fresh instance is added.
        if (attrName.equals("required") && value.equalsIgnoreCase("TRUE")) {
            boolean requiredValidatorFound = false;
            // see if a required validator already exists in the WclEventProxyManager
            if (null != requiredValidator) {
                // This scan compares by identity, so a different RequiredValidator registered
                // elsewhere for the same property does not count as found.
                Iterator requiredValidatorsIterator = panelModel.getImplAccess().getWclEventProxyManager().getRequiredValidatorsIterator();
                while (requiredValidatorsIterator.hasNext()) {
                    if (requiredValidatorsIterator.next() == requiredValidator) {
                        requiredValidatorFound = true;
                    }
                }
            }
            if (!requiredValidatorFound) {
                Trace.trace(TRACE_MASKF, "added RequiredValidator");
                // The property name is read from the "property" attribute at creation time;
                // changing "property" afterwards does not update an existing validator.
                requiredValidator = new RequiredValidator();
                requiredValidator.setWclCommonFunctionsNode((Wcl_CommonFunctionsNode)node);
                requiredValidator.setPropertyName(attributes.getProperty("property"));
                panelModel.getImplAccess().getWclEventProxyManager().addRequiredValidator(requiredValidator);
                validatorList.add(requiredValidator);
                Trace.trace(TRACE_MASKF, "added required validator");
            }
        }
    }
    
    /**
     * Never returns null: a missing key or a non-String value both give "", which lets callers
     * such as isNumberProperty call equals directly.
     */
    public String getAttribute(String attrName) 
    {
        String methodName = "getAttribute";
        Trace.trace(TRACE_MASKT, "-> " + methodName + "(" + attrName + ")");
        String value = "";
        Object obj = attributes.get(attrName);
        if (null != obj && obj instanceof String) {
            value = (String)obj;
            Trace.trace(TRACE_MASKT, "<- " + methodName + "() returns: " + value );
            return value;
        } 
        Trace.trace(TRACE_MASKT, "<- " + methodName + "() returns empty string");
        return value;
    }

    /**
     * True only for the exact, case-sensitive types "REAL" and "INTEGRAL"; a missing type reads as
     * "" and gives false.
     */
    public boolean isNumberProperty()
    {
        boolean isNumberProperty = false;
        
        String type = getAttribute("type");
        if (type.equals("REAL")) {
            isNumberProperty = true;
        } else if (type.equals("INTEGRAL")) {
            isNumberProperty = true;
        }
        
        return isNumberProperty;
    }

    /**
     * "FORMAT-BINDING" is a fully qualified class name created through its no-argument
     * constructor; any failure, such as a missing class or one that is not a PmDataFormatter, is
     * traced and leaves the formatter field unchanged.
     */
    private void setupFormatter()
    {
        Trace.trace(TRACE_MASKF, "-> setupFormatter()");
        String formatBinding = (String)attributes.get("FORMAT-BINDING");
        if (null != formatBinding && !formatBinding.equals("")) {
            try
            {
                formatter = (PmDataFormatter) Class.forName(formatBinding).newInstance();
                Trace.trace(TRACE_MASKF, "Set up formatter");
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "Exception setting up formatter (" + formatBinding + "): " + e.getMessage());
            }
        }
        
        Trace.trace(TRACE_MASKF, "<- setupFormatter()");
    }

    /**
     * Builds at most one type-specific validator, chosen by a case-sensitive match on "type", plus
     * an optional required validator; an unknown or missing type yields no type validator.
     */
    private void setupValidators()
    {
        Trace.trace(TRACE_MASKT, "-> setupValidators()");
        
        // A fresh list replaces the previous one; a required validator from an earlier call is
        // also unregistered from the manager further down, but only when "required" is "TRUE"
        // again.
        validatorList = new ArrayList();
        
        /**
         * What validators we create depends on the properties we have in
         * the 'attributes' variable
         * Scenarios are:
         * 1.)  property /type = 'STRING' corresponds to StringValidator
         * 2.)  property /type = 'REAL' corresponds to RealValidator
         * 3.)  property /type = 'INTEGRAL' corresponds to IntegralValidator
         * 4.)  property /type = 'DATE' corresponds to ...
         * 5.)  property /type = 'TIME' corresponds to ...
         */
        String type = (String) attributes.get("type");
        // A missing type becomes "" so the equals checks below fall through to no type validator.
        if (null == type) {
            type = "";
        }
        
        if (type.equals("STRING")) 
        {
            // create a string validator
            StringValidator sv = new StringValidator();
            
            // does reqeuire a 'maxLength'
            String maxLength = (String)attributes.get("maxLength");
            // A missing or empty bound leaves the validator's own default; an unparsable one is
            // traced and also leaves the default, unlike setAttribute, which writes -1.
            if (null != maxLength && !maxLength.equals("")) {
                try {
                    int max = Integer.parseInt(maxLength);
                    sv.setMaxLength(max);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting max length on string validator (" + maxLength + "):" + e.getMessage());
                }
            }
            // does require a 'minLength'
            String minLength = (String)attributes.get("minLength");
            if (null != minLength && !minLength.equals("")) {
                try {
                    int min = Integer.parseInt(minLength);
                    sv.setMinLength(min);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting min length on string validator (" + minLength + "):" + e.getMessage());
                }
            }

            // The validator is added even when neither bound was set, so a bare STRING type still
            // gets a StringValidator.
            validatorList.add(sv);
            Trace.trace(TRACE_MASKF, "added string validator");
            
        } else if (type.equals("INTEGRAL")) {
            
            // create an integral validator
            IntegralValidator iv = new IntegralValidator();
            
            // does require a max value
            
            String maxValue = (String)attributes.get("maxValue");
            // Integer.parseInt accepts only whole numbers, so "10.0" leaves the maximum at its
            // default.
            if (null != maxValue && !maxValue.equals("")) {
                try {    
                    int max = Integer.parseInt(maxValue);
                    iv.setMaxValue(max);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting max value on integral validator (" + maxValue + "):" + e.getMessage());
                }
            }
            // does require a min value
            String minValue = (String)attributes.get("minValue");
            if (null != minValue && !minValue.equals("")) {
            	try {
                    int min = Integer.parseInt(minValue);
                    iv.setMinValue(min);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting min value on integral validator (" + minValue + "):" + e.getMessage());
                }
            }
            
            validatorList.add(iv);
            Trace.trace(TRACE_MASKF, "added integral validator");
        } else if (type.equals("REAL")) {
            
            // create real validator
            RealValidator rv = new RealValidator();
            
            // does require a max value
            String maxValue = (String)attributes.get("maxValue");
            // Real bounds accept decimal forms; for example "0.5" sets a minimum of 0.5.
            if (null != maxValue && !maxValue.equals("")) {
                try {
                    double max = Double.parseDouble(maxValue);
                    rv.setMaxValue(max);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting max value on real validator (" + maxValue + "):" + e.getMessage());
                }
            }
            // does require a min value
            String minValue = (String)attributes.get("minValue");
            if (null != minValue && !minValue.equals("")) {
                try {
                    double min = Double.parseDouble(minValue);
                    rv.setMinValue(min);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting min value on real validator (" + minValue + "):" + e.getMessage());
                }
            }
            
            validatorList.add(rv);
            Trace.trace(TRACE_MASKF, "added real validator");
        } else if (type.equals("TIME")){
            
            // create TimeValidator
            TimeValidator tv = new TimeValidator();
            
            /**
             * TODO: 
             * Validator has only types of 'Calendar' whereas format specified in AUIML properties
             * can be in form 'hhmm' as well as 'hhmmss'
             * What to do?
             */
            
            // does require 'earliest' time
            String earliest = (String)attributes.get("earliest");
            // Time bounds pass through TimeFormatter into a Calendar before being set; a failure
            // leaves the bound unset.
            if (null != earliest && !earliest.equals("")) {
                try {
                    // convert string value to a calendar
                    Calendar earlyCalendar = (Calendar) TimeFormatter.convert(earliest, Calendar.class);

                    tv.setEarliest(earlyCalendar);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting earliest value on time validator (" + earliest + "):" + e.getMessage());
                }
            }
            // does require a 'latest' time
            String latest = (String)attributes.get("latest");
            if (null != latest && !latest.equals("")) {
                try {
                    // convert string value to a calendar
                    Calendar lateCalendar = (Calendar) TimeFormatter.convert(latest, Calendar.class);

                    tv.setLatest(lateCalendar);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting latest value on time validator (" + latest + "):" + e.getMessage());
                }
            }
            
            validatorList.add(tv);
            Trace.trace(TRACE_MASKF, "added time validator");
        } else if (type.equals("DATE")){
            
            // create DateValidator
            DateValidator dv = new DateValidator();
            
            // does require an 'earliest' date
            String earliest = (String)attributes.get("earliest");
            // Date bounds pass through DateFormatter into a Date; a failure leaves the bound
            // unset.
            if (null != earliest && !earliest.equals("")) {
                try {

                    // convert string value to a Date
                    Date earliestDate = (Date) DateFormatter.convert(earliest, Date.class);
                    
                    dv.setEarliest(earliestDate);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting earliest value on date validator (" + earliest + "):" + e.getMessage());
                }
            }
            // does require a 'latest' date
            String latest = (String)attributes.get("latest");
            if (null != latest && !latest.equals("")) {
                try {
                    // convert string value to a Date
                    Date latestDate = (Date) DateFormatter.convert(latest, Date.class);

                    dv.setLatest(latestDate);
                } catch (Exception e) {
                    // TODO: msg log
                    Trace.trace(TRACE_MASKF, "Exception setting latest value on date validator (" + latest + ")");
                    // This branch also traces the exception itself, so the stack detail appears in
                    // the trace.
                    Trace.trace(TRACE_MASKF, e);
                }
            }
            
            validatorList.add(dv);
            Trace.trace(TRACE_MASKF, "added date validator");
        }
        
        /**
         * Regardless of any type of validator added above,
         * add a RequiredValidator if the required variable is high
         */
        
        String required = (String)attributes.get("required");
        // A missing "required" becomes "" and therefore adds no required validator.
        if (null == required) {
            required = "";
        }
        
        // This check is case-sensitive, while setAttribute accepts any case: "true" in the
        // properties adds nothing here, but setAttribute("required", "true") does add one.
        if (required.equals("TRUE")) {
            // The previous instance is unregistered first so the manager does not keep running a
            // validator from an earlier setProperties call; panelModel must already be set through
            // setContext.
            if (null != requiredValidator) {
                panelModel.getImplAccess().getWclEventProxyManager().removeRequiredValidator(requiredValidator);
            }
            // The new validator is both registered with the manager and appended last to the list,
            // so parse runs it after the type validator.
            requiredValidator = new RequiredValidator();
            requiredValidator.setWclCommonFunctionsNode((Wcl_CommonFunctionsNode)node);
            requiredValidator.setPropertyName(attributes.getProperty("property")); 
            panelModel.getImplAccess().getWclEventProxyManager().addRequiredValidator(requiredValidator);
            validatorList.add(requiredValidator);
            Trace.trace(TRACE_MASKF, "added required validator");
        }
        
        Trace.trace(TRACE_MASKT, "<- setupValidators()");
    }
    
    /**
     * @see com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter#format(java.lang.Object)
     */
    public String format(Object rawObject)
    {
        String methodName = "format()";
        
        Trace.trace(TRACE_MASKT, "<> " + methodName + "");
        
        // A pluggable formatter takes precedence and "type" is ignored entirely.
        if (null != formatter)
        {
            Trace.trace(TRACE_MASKT, "calling into specified formatter");
            return formatter.format(rawObject);
        }
        
        // try to format the object based on its type
        try
        {
            // Reads attributes directly, so format must follow setProperties unless a formatter
            // has been set.
            String type = (String) attributes.get("type");
            if (null == type) {
                type = "";
            }
                        
            // Conversion is chosen by exact type name; STRING, REAL and unknown types all take the
            // default ObjectFormatter path below.
            if (type.equals("DATE")) {
                Trace.trace(TRACE_MASKT, "calling into date formatter");
                return (String) DateFormatter.convert(rawObject, String.class);
            } else if (type.equals("TIME")){
                Trace.trace(TRACE_MASKT, "calling into time formatter");
                
                return (String) TimeFormatter.convert(rawObject, String.class);
                
            } else if (type.equals("INTEGRAL")) {
                
                // integer
                
                Trace.trace(TRACE_MASKT, "calling into double formatter then integral formatter");
                
                // need to convert this to a double first :(
                Object doubleObject = ObjectFormatter.convert(rawObject, Double.class);
                // INTEGRAL goes through Double before Integer, so a string "12" or a Double 12.0
                // both become the Integer 12 and then the text "12".
                Object intObject = ObjectFormatter.convert(doubleObject, Integer.class);
                return (String) ObjectFormatter.convert(intObject, String.class);
                
            } else {
                
                Trace.trace(TRACE_MASKT, "calling into default formatter");
                
                // else for now do default (aka basic)
                return (String) ObjectFormatter.convert(rawObject, String.class);
                
            }
        }
        catch (NoStandardFormatterException nsfe)
        {
            // Only NoStandardFormatterException is turned into an empty string; any other
            // exception from the converters reaches the caller.
            Trace.trace(TRACE_MASKF, "Exception in format(" + rawObject + "): " + nsfe.getMessage());
            return "";
        }
    }

    /**
     * 
     * @see com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatterWithContext#setContext(com.ibm.hwmca.fw.servlet.pmod.PanelModel, com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node)
     */
    public void setContext(PanelModel pm, Node n)
    {
        String methodName = "setContext()";
        Trace.trace(TRACE_MASKT, "<> " + methodName + "");
        // Must be called before setProperties or setAttribute whenever "required" is TRUE, because
        // both dereference panelModel to reach the event proxy manager.
        panelModel = pm;
        node = n;
    }

    /**
     * Steps run in a fixed order: integral normalization, spinner snapping, validation, the
     * pluggable formatter, then conversion to the type's Java class; each step sees the previous
     * step's output.
     */
    public Object parse(Object source) throws ValidationException
    {
        String methodName = "parse()";
        Trace.trace(TRACE_MASKT, "<> " + methodName + "");
        
        Object parsedVal = null;
        /**
         * TODO:
         * The ObjectFormatter converts Integer types to Double types... should fix this
         */
        String type = (String) attributes.get("type");
        if (null == type) {
            type = "";
        }
        
        // hack for spinners
        try
        {
            // For INTEGRAL, input such as "12" is normalized to an Integer through Double; if
            // conversion fails, for example on "" or "abc", the original source goes on unchanged
            // to the validators.
            if (type.equals("INTEGRAL")) {
                Double doubleObj = (Double) ObjectFormatter.convert(source, Double.class);
                source = (Integer) ObjectFormatter.convert(doubleObj, Integer.class);
            }
        }
        catch (NoStandardFormatterException nsfe)
        {
            // we'll just move on
            
        }
        
        // hack for spinners
        source = checkSpinners(source);
   
        // parsedVal starts as the spinner-adjusted source; checkSpinners returns a String when it
        // moved the value, so a number may come back as text.
        parsedVal = source;
        
        /**
         * Run all of the validators against the object first
         */
        
        if (validatorList != null) 
        {
            // Validators run in list order, the type validator first and any required validator
            // last, and a swallowed failure moves on to the next validator.
            Iterator iter = validatorList.iterator();
            Validator validator;
            
            while (iter.hasNext()) 
            {
	
                validator = (Validator) iter.next();
                try 
                {
                    validator.validate(source);

                } catch (ValidationException ve) 
                {
                    /**
                     *  The rule is:
                     *  
                     *  - if a property is required, throw any validation exception up
                     *  - if a property is NOT required, only throw validation exceptions
                     *    up if there is data AND there was an exception       
                     */
                    Object required = attributes.get("required");
                    // When "required" is exactly "TRUE" in the attributes, every validation
                    // failure reaches the caller.
                    if ( required != null && required.equals("TRUE"))
                    {
                        throw ve;
                    }
                  
                    // Otherwise a failure is swallowed only for an empty String; for example with
                    // minLength 3, "" passes silently while "ab" throws, and a non-String source
                    // such as the Integer from the integral step, or null, always throws.
                    if (source instanceof String)
                    {
                        if (source != null && !((String)source).equals(""))
                        {
                            throw ve;
                        }
                        
                        Trace.trace(TRACE_MASKF, "swallowing exception: " + ve.getMessage());
                    }
                    else
                    {
                        throw ve;
                    }
                }
            }
        }
        // Reached only when every validator passed or had its failure swallowed.
        Trace.trace(TRACE_MASKF, "passed validators in parse()");
                
        /**
         * Pass the source in to the formatter if specified
         */
        if (null != formatter)
        {
            Trace.trace(TRACE_MASKT, "calling in to formatter.parse()");
            try
            {
                
                // A formatter that is also a DataFormatter gets its String parse for String input;
                // anything else goes through the general parse(Object).
                if (source instanceof String && (formatter instanceof DataFormatter)) 
                {
                    // The formatter's parse runs twice on this path, once inside the trace message
                    // and once for the result, so any side effect of parse happens twice.
                    Trace.trace(TRACE_MASKF, "formatter(String) returns: " + ((DataFormatter) formatter).parse((String) source));
                    parsedVal = ((DataFormatter) formatter).parse((String) source);
                    
                }
                else
                {
                    Trace.trace(TRACE_MASKF, "formatter(Object) returns: " + formatter.parse(source));
                    parsedVal = formatter.parse(source);
                    
                }
                
            } catch (Exception e) 
            {
                Trace.trace(TRACE_MASKF, "error in formatter.parse(): " + e.getMessage());
                // Any formatter failure, checked or unchecked, reaches the caller as a
                // ValidationException carrying the localized message.
                throw new ValidationException(e.getLocalizedMessage());
            }
        } else {
            Trace.trace(TRACE_MASKF, "no formatter specified.");
        }
        
        Trace.trace(TRACE_MASKF, "Converting parsed val to proper type");
        /**
         * Now take the data that has been parsed and convert it to the type required
         */
        
        try
        {
            
            // Final conversion follows "type": STRING to String, INTEGRAL to Integer, REAL to
            // Double, and DATE and TIME both to Calendar.
            if (type.equals("STRING")) {
                return  ObjectFormatter.convert(parsedVal, String.class);
                
            } else if (type.equals("INTEGRAL")) {
                return ObjectFormatter.convert(parsedVal, Integer.class);
                
            } else if (type.equals("REAL")){
                return ObjectFormatter.convert(parsedVal, Double.class);

            } else if (type.equals("DATE")) {
                return DateFormatter.convert(parsedVal, java.util.Calendar.class);
                
            } else if (type.equals("TIME")) {
                return TimeFormatter.convert(parsedVal, java.util.Calendar.class);
            
            } else {
                // An unknown or missing type returns the value exactly as the formatter or spinner
                // step left it.
                return parsedVal;
            }

        }
        catch (Exception e)
        {
            // If conversion fails, an empty string becomes null and any other value is returned
            // unconverted; for example a REAL field left as "" yields null when the conversion to
            // Double fails.
            return (parsedVal == null) ? null : ("".equals(parsedVal) ? null : parsedVal);
        }
    }
    

    /**
     * This method is designed to take care of spinners
     * This method should add support for increments to all components 
     * that are using spinners
     * In order for this to work, the following attributes need to exist:
     * type
     * increment
     * minValue
     * 
     * If not present, then nothing should be done to the source
     * 
     * If source is an hour, then check if if it is divisible by the increment, etc... 
     * 
     * validates a source spinner attribute
     * @param source
     * @return
     */
    private Object checkSpinners(Object source) throws ValidationException
    {
        // Snaps a number to the grid minValue plus a whole multiple of increment; it acts only
        // when "increment" and "minValue" are both present and non-empty, otherwise the source is
        // returned as given.
        String type = (String) attributes.get("type");
        if (null == type) {
            type = "";
        }
        
        String incrementVal = (String) attributes.get("increment");
        if (null == incrementVal) {
            incrementVal = "";
        }
        
        String minVal = (String) attributes.get("minValue");
        if (null == minVal) {
            minVal = "";
        }
        
        try 
        {
        	// if increment or min value is not present or empty, leave the source alone
        	if (!incrementVal.equals("") && !minVal.equals("")) 
        	{
        		// Both settings are converted to Double even for INTEGRAL, so "5" and "0" become
        		// 5.0 and 0.0 before any arithmetic.
        		Double incr = (Double) ObjectFormatter.convert(incrementVal, Double.class);
        		double incrVal = incr.doubleValue();
        		double minimum = ((Double) ObjectFormatter.convert(minVal, Double.class)).doubleValue();
        		
        		// With minimum 0 and increment 5, a value of 7 has remainder 2, below 2.5, and
        		// becomes 5; a value of 8 has remainder 3 and becomes 8 + (5 - 3) = 10, returned
        		// as the String "10".
        		if (type.equals("INTEGRAL")) 
        		{ // source is an Integer
        			Integer integerValue = (Integer) ObjectFormatter.convert(source, Integer.class);
        			int tmpVal = integerValue.intValue();
        			
        			// if the current value minus the minimum value is not divisible by the increment,
        			// find nearest value as new source
        			double offsetVal = (double)tmpVal - minimum;
        			double remainder = offsetVal % incrVal;
        			
        			// A value already on the grid has remainder 0 and is returned as it came in,
        			// possibly still an Integer rather than a String.
        			if (remainder != 0)
        			{
        				// Java's remainder keeps the sign of the dividend, so a negative remainder
        				// always takes this branch. For example, -3 with minimum 0 and increment 5 gives
        				// remainder -3 and ends at 0.
        				if (remainder < incrVal / 2) 
        				{
        					tmpVal -= (int)remainder;
        				}
        				else 
        				{
        					// The int casts truncate a fractional increment: with increment 2.5,
        					// minimum 0 and value 2, the remainder 2 is at least 1.25, but 2 - 2
        					// adds 0, so the value stays 2 and is returned as "2".
        					tmpVal += ((int)incrVal - (int)remainder);
        				}
        				source = new Integer(tmpVal).toString();
        			}
        		}
        		else if (type.equals("REAL")) 
        		{ // source is a Double
        			// The REAL branch rounds the same way without truncation; with minimum 0 and
        			// increment 0.5, a value of 1.2 has a remainder of about 0.2, below 0.25, and
        			// is pulled down to 1.0.
        			Double doubleValue = (Double) ObjectFormatter.convert(source, Double.class);
        			double tmpVal = doubleValue.doubleValue();
        			
        			// if the current value minus the minimum value is not divisible by the increment,
        			// find nearest value as new source
        			double offsetVal = tmpVal - minimum;
        			double remainder = offsetVal % incrVal;
        			
        			if (remainder != 0)
        			{
        				if (remainder < incrVal / 2) 
        				{
        					tmpVal -= remainder;
        				}
        				else 
        				{
        					tmpVal += (incrVal - remainder);
        				}
        				// The snapped value is returned as a String, such as "1.0", so parse
        				// converts it back to a Double at the end.
        				source = new Double(tmpVal).toString();
        			}
        		}
        	}
        }
        catch (Exception e) 
        {
        	// Any failure, such as an unconvertible source or increment or a ClassCastException
        	// from the converters, is traced and leaves the source untouched, so snapping never
        	// blocks parse.
        	Trace.trace(TRACE_MASKF, "Exception in checkSpinners(" + source + ") .. ignoring for now");
        	Trace.trace(TRACE_MASKF, e);
        }
        
        return source;
    }
}
