package com.ibm.hwmca.fw.servlet.pmod.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * Standard conversions between the value types a bean property and a panel field hold: String,
 * the numbers and their primitive types, Boolean, and (through {@link DateFormatter}) Date and
 * Calendar.
 */
public final class ObjectFormatter {

    private ObjectFormatter() {}

    /**
     * Converts the value to the class asked for. A null value, or a value that already is of that
     * class, is returned as it is. A number to an integral class loses its fraction.
     *
     * @exception NoStandardFormatterException if no standard conversion applies
     */
    public static Object convert(Object o, Class desiredClazz) throws NoStandardFormatterException {
        if (o == null || desiredClazz == null)
            return o;
        Class target = wrapperOf(desiredClazz);
        if (target.isInstance(o))
            return o;
        try {
            if (target == String.class)
                return o.toString();
            if (target == Date.class || target == Calendar.class)
                return DateFormatter.convert(o, target);
            if (target == Boolean.class) {
                if (o instanceof String)
                    return Boolean.valueOf(((String) o).trim());
                if (o instanceof Number)
                    return Boolean.valueOf(((Number) o).doubleValue() != 0);
            }
            if (Number.class.isAssignableFrom(target)) {
                Number n;
                if (o instanceof Number)
                    n = (Number) o;
                else if (o instanceof String)
                    n = new BigDecimal(((String) o).trim());
                else if (o instanceof Boolean)
                    n = new Integer(((Boolean) o).booleanValue() ? 1 : 0);
                else
                    n = null;
                if (n != null) {
                    if (target == Double.class)
                        return new Double(n.doubleValue());
                    if (target == Float.class)
                        return new Float(n.floatValue());
                    if (target == BigDecimal.class)
                        return new BigDecimal(n.toString());
                    long l = n.longValue();
                    if (target == Integer.class)
                        return new Integer((int) l);
                    if (target == Long.class)
                        return new Long(l);
                    if (target == Short.class)
                        return new Short((short) l);
                    if (target == Byte.class)
                        return new Byte((byte) l);
                    if (target == BigInteger.class)
                        return BigInteger.valueOf(l);
                }
            }
        } catch (NumberFormatException e) {
            throw new NoStandardFormatterException("ObjectFormatter can not convert '" + o + "' to " + desiredClazz.getName());
        }
        throw new NoStandardFormatterException("ObjectFormatter has no standard conversion from " + o.getClass().getName() + " to " + desiredClazz.getName());
    }

    private static Class wrapperOf(Class c) {
        if (!c.isPrimitive())
            return c;
        if (c == Integer.TYPE) return Integer.class;
        if (c == Double.TYPE) return Double.class;
        if (c == Boolean.TYPE) return Boolean.class;
        if (c == Long.TYPE) return Long.class;
        if (c == Float.TYPE) return Float.class;
        if (c == Short.TYPE) return Short.class;
        if (c == Byte.TYPE) return Byte.class;
        if (c == Character.TYPE) return Character.class;
        return c;
    }
}
