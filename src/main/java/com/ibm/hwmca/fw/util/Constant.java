/*
 * Gives subclasses a base that wraps a single value, where a subclass's public static final fields
 * of its own type act as its named instances, and maps values back to those field names by
 * reflection. The getName overloads and lookup scan a class's declared fields in order and stop at
 * the first match. For a class that is not a Constant subclass, getName instead compares against
 * plain public static final fields of a matching type. Every scan gets its fields from
 * getDeclaredFields, which keeps a small, shared, most-recently-used cache. Equality and hashing
 * depend only on the wrapped value.
 */
package com.ibm.hwmca.fw.util;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A wrapper for an object that is one of a set of selected objects within
 * a class.
 */
public abstract class Constant
    implements Serializable {

  private static final String TRACE_MASKT = "XFRMCONT";
  private static final String TRACE_MASKF = "XFRMCONF";
  private static final String TRACE_MASKD = "XFRMCOND";

  /**
   * Wrapped value that equals, hashCode and every name or lookup match compare, so two constants
   * with equal values are interchangeable; null is a legal value and matches only null.
   */
  private Object value;

  private static final int CACHE_SIZE = 10;
  /**
   * Parallel arrays of at most CACHE_SIZE entries: fieldNames[i] holds a soft reference to the
   * declared fields of cachedClasses[i], slot 0 is the most recently used, and a null class marks
   * the end of the filled slots.
   */
  private static Class[] cachedClasses = new Class[CACHE_SIZE];
  private static SoftReference[] fieldNames = new SoftReference[CACHE_SIZE];


/**
 * Returns new constant.
 *
 */
  public Constant(Object value) {
    setValue(value);
  }

/**
 * Returns value.
 *
 */
  public Object getValue() {
    return value;
  }

/**
 * Returns constant as a string.
 *
 */
  public String toString() {
    // String.valueOf turns a missing name into the text null, so a constant with no matching field
    // prints as null[value], while one held in a field RED with value 1 prints RED[1].
    StringBuffer result = new StringBuffer(String.valueOf(getName()));
    result.append('[');
    result.append(value);
    result.append(']');
    return result.toString();
  }

/**
 * Returns the string name of this constant or null if a constant is not found.
 *
 */
  public String getName() {
    // Because this has the static type Constant, the Constant overload is chosen, which matches by
    // equals and so by value; only fields declared directly in the runtime class are searched, not
    // those inherited from superclasses.
    return getName(getClass(), this);
  }

/**
 * Returns the string name of the first matching constant or null if a constant
 * is not found.
 *
 */
  public static String getName(Class lookupClass, Object value) {
    String result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      // Chooses the matching mode: Constant subclasses compare the wrapped value of each field
      // whose type is exactly the class, and other classes compare the field's own value.
      boolean isConstant = Constant.class.isAssignableFrom(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Class fieldType = field.getType();
          if (isConstant)
          {
            if (fieldType.equals(lookupClass))
            {
              Constant constant = (Constant)field.get(null);
              if (constant != null)
              {
                Object constantValue = constant.getValue();
                // Compares the raw argument with the wrapped value, with null matching only null;
                // a field that holds no constant at all is skipped.
                if (((constantValue == null) && (value == null))
                    || ((constantValue != null) && constantValue.equals(value)))
                {
                  result = field.getName();
                  break;
                }
              }
            }
          }
          else
          {
            // The field's declared type must be identical to the value's runtime class, so an
            // Integer value matches a field declared Integer but not one declared int.
            if ((value != null) && (fieldType == value.getClass()))
            {
              Object fieldValue = field.get(null);
              if (((fieldValue == null) && (value == null))
                  || (fieldValue.equals(value)))
              {
                result = field.getName();
                break;
              }
            }
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      // Reflection access failures are only traced, and the method then returns null as if nothing
      // matched.
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }


/**
 * Returns the string name of the first matching constant or null if a constant
 * is not found.
 *
 */
  public static String getName(Class lookupClass, Constant value) {
    String result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        if (field.getType().equals(lookupClass)
            && Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Constant constant = (Constant)field.get(null);
          // Constant.equals compares wrapped values, so the first field whose constant has the
          // same value as the argument is named, even when the argument is a different instance.
          if ((constant != null) && (constant.equals(value)))
          {
            result = field.getName();
            break;
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }


/**
 * Returns the string name of the first matching constant or null if a constant
 * is not found.
 *
 */
  public static String getName(Class lookupClass, byte value) {
    String result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      boolean isConstant = Constant.class.isAssignableFrom(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Class fieldType = field.getType();
          if (isConstant)
          {
            if (fieldType.equals(lookupClass))
            {
              Object fieldValue = ((Constant)field.get(null)).getValue();
              // The wrapped value must itself be a Byte, so a constant wrapping Integer 5 does not
              // match byte 5.
              if ((fieldValue instanceof Byte)
                  && (((Byte)fieldValue).byteValue() == value))
              {
                result = field.getName();
                break;
              }
            }
          }
          else
          {
            // Both byte and Byte fields qualify, because Field.get boxes a primitive byte into a
            // Byte and the Number cast works either way.
            if ((fieldType == byte.class) || (fieldType == Byte.class))
            {
              Number fieldValue = (Number)field.get(null);
              if (fieldValue.byteValue() == value)
              {
                result = field.getName();
                break;
              }
            }
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }

/**
 * Returns the string name of the first matching constant or null if a constant
 * is not found.
 *
 */
  public static String getName(Class lookupClass, short value) {
    String result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      boolean isConstant = Constant.class.isAssignableFrom(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Class fieldType = field.getType();
          if (isConstant)
          {
            if (fieldType.equals(lookupClass))
            {
              Object fieldValue = ((Constant)field.get(null)).getValue();
              // As in the byte overload, only a wrapped Short matches; wider or narrower wrapper
              // types are ignored.
              if ((fieldValue instanceof Short)
                  && (((Short)fieldValue).shortValue() == value))
              {
                result = field.getName();
                break;
              }
            }
          }
          else
          {
            // Accepts fields declared short or Short, with the primitive boxed by Field.get.
            if ((fieldType == short.class) || (fieldType == Short.class))
            {
              Number fieldValue = (Number)field.get(null);
              if (fieldValue.shortValue() == value)
              {
                result = field.getName();
                break;
              }
            }
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }

/**
 * Returns the string name of the first matching constant or null if a constant
 * is not found.
 *
 */
  public static String getName(Class lookupClass, int value) {
    String result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      boolean isConstant = Constant.class.isAssignableFrom(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Class fieldType = field.getType();
          if (isConstant)
          {
            if (fieldType.equals(lookupClass))
            {
              Object fieldValue = ((Constant)field.get(null)).getValue();
              // Only a wrapped Integer matches, so a constant wrapping a Long or Short with the
              // same numeric value is skipped.
              if ((fieldValue instanceof Integer)
                  && (((Integer)fieldValue).intValue() == value))
              {
                result = field.getName();
                break;
              }
            }
          }
          else
          {
            // Accepts fields declared int or Integer.
            if ((fieldType == int.class) || (fieldType == Integer.class))
            {
              Number fieldValue = (Number)field.get(null);
              if (fieldValue.intValue() == value)
              {
                result = field.getName();
                break;
              }
            }
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }

/**
 * Returns the string name of the first matching constant or null if a constant
 * is not found.
 *
 */
  public static String getName(Class lookupClass, long value) {
    String result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      boolean isConstant = Constant.class.isAssignableFrom(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Class fieldType = field.getType();
          if (isConstant)
          {
            if (fieldType.equals(lookupClass))
            {
              Object fieldValue = ((Constant)field.get(null)).getValue();
              // Only a wrapped Long matches.
              if ((fieldValue instanceof Long)
                  && (((Long)fieldValue).longValue() == value))
              {
                result = field.getName();
                break;
              }
            }
          }
          else
          {
            // Accepts fields declared long or Long.
            if ((fieldType == long.class) || (fieldType == Long.class))
            {
              Number fieldValue = (Number)field.get(null);
              if (fieldValue.longValue() == value)
              {
                result = field.getName();
                break;
              }
            }
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }

  // Most-recently-used cache of declared fields per class
  private static synchronized Field[] getDeclaredFields(Class lookupClass) {
    // Synchronized because all callers share the static arrays; the linear search stops at the
    // first empty slot or at lookupClass, and slots fill from index 0, so an empty slot means no
    // later entry exists.
    int ix = 0;
    while ((ix < CACHE_SIZE) &&
        (cachedClasses[ix] != null) && !(cachedClasses[ix].equals(lookupClass)))
    {
      ix++;
    }
    Field[] fields;
    if ((ix < CACHE_SIZE) && (cachedClasses[ix] != null))
    {
      SoftReference softRef = fieldNames[ix];
      fields = (Field[])softRef.get();
      // The collector may have cleared the soft reference under memory pressure, in which case the
      // fields are read again and the slot gets a fresh reference.
      if (fields == null)
      {
        fields = lookupClass.getDeclaredFields();
        softRef = new SoftReference(fields);
        fieldNames[ix] = softRef;
      }
      if (ix != 0)
      {
        // Moves the hit to the front by shifting entries 0 to ix-1 down one, which overwrites slot
        // ix. With classes [A,B,C], a lookup of C gives ix 2, the shift yields [A,A,B], and the
        // front write yields [C,A,B].
        System.arraycopy(cachedClasses, 0, cachedClasses, 1, ix);
        System.arraycopy(fieldNames, 0, fieldNames, 1, ix);
        cachedClasses[0] = lookupClass;
        fieldNames[0] = softRef;
      }
    }
    else
    {
      // On a miss every entry shifts down one, the last slot's entry is dropped as least recently
      // used, and the new class goes in front; while slots are still empty, only nulls move off
      // the end.
      System.arraycopy(cachedClasses, 0, cachedClasses, 1, CACHE_SIZE - 1);
      System.arraycopy(fieldNames, 0, fieldNames, 1, CACHE_SIZE - 1);
      fields = lookupClass.getDeclaredFields();
      cachedClasses[0] = lookupClass;
      fieldNames[0] = new SoftReference(fields);
    }
    // The cached array itself is returned and shared by every caller and every overload, so a
    // caller that changed it would affect later lookups.
    return fields;
  }

/**
 * Returns the first matching constant.
 *
 */
  public static Constant lookup(Class lookupClass, Object value) {
    Constant result = null;
    try
    {
      Field[] fields = getDeclaredFields(lookupClass);
      for (int ix = 0; ix < fields.length; ix++)
      {
        Field field = fields[ix];
        int modifiers = field.getModifiers();
        // Only public static final fields declared with exactly lookupClass as their type are
        // candidates, taken in the order getDeclaredFields reports them; the first whose wrapped
        // value equals value is returned, otherwise null.
        if (field.getType().equals(lookupClass)
            && Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
            && Modifier.isFinal(modifiers))
        {
          Constant constant = (Constant)field.get(null);
          Object constantValue = constant.getValue();
          if (((constantValue != null) && constantValue.equals(value))
              || ((constantValue == null) && (value == null)))
          {
            result = constant;
            break;
          }
        }
      }
    }
    catch (IllegalAccessException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
    }
    return result;
  }

/**
 * Returns hash code.
 *
 */
  public int hashCode() {
    // A null value hashes to 0, and otherwise the value's own hash is used, so constants that are
    // equal under equals share a hash code.
    int result = 0;
    if (value != null)
    {
      result = value.hashCode();
    }
    return result;
  }

/**
 * Return <code>true</code> if this equals <code>test</code>.
 *
 */
  public boolean equals(Object test) {
    boolean result = false;
    if (test != null)
    {
      if (test instanceof Constant)
      {
        // Reads the other constant's field directly and ignores the classes, so constants of
        // different subclasses with equal values compare equal.
        Object testValue = ((Constant)test).value;
        if ((testValue == null) && (value == null))
        {
          result = true;
        }
        else
        {
          // If only one side is null the result stays false.
          if (testValue != null)
          {
            result = testValue.equals(value);
          }
        }
      }
    }
    return result;
  }

/**
 * Sets the value for this constant.
 *
 */
  protected void setValue(Object value) {
    // Called from the constructor, so it runs before any subclass constructor body.
    this.value = value;
  }


}
