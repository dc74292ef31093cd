package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Holds a set of class descriptors.
 *
 */
public class ClassDescriptors {

  public static final short XML_PARSE_ERR = 0x0180;

  public static final String APPLICATION_QUALIFIER = "HWMCA_APPLICATION";
  public static final String CIM_APPLICATION = "CIM";
  public static final String MOMDEBUG_APPLICATION = "MOMDEBUG";
  public static final String SNMP_APPLICATION = "SNMP";
  public static final String PAGER_APPLICATION = "PAGER";

  private static final FrameworkClassLogInfo logInfo =
      new FrameworkClassLogInfo((byte) 85, "ClassDesc");

  private static final String TRACE_MASKT = "XFRMCI T";
  private static final String TRACE_MASKF = "XFRMCI F";
  private static final String TRACE_MASKD = "XFRMCI D";

  /**
   * This set is shared by every wrapper from getClassDescriptors. It is passed on as is, not
   * copied.
   */
  private static Set allClassDescriptors = null;

  // The descriptors for this instance
  private Set classDescriptors = null;

/**
 * This class is instantiated only through <code>getClassDescriptors()</code>.
 */
  private ClassDescriptors(Set classDescriptors) {
    Trace.trace(TRACE_MASKT, "<> ClassDescriptors(Set)");
    this.classDescriptors = classDescriptors;
  }

/**
 * Finds a method declared by <code>aClass</code> or one of its superclasses.
 *
 * @returns the matching method
 */
  private Method lookupMethod(Class aClass, String name, Class[] parmTypes)
      throws NoSuchMethodException {
    // Searches aClass first, then each superclass in turn. getDeclaredMethod also sees non-public
    // methods, but only those declared in that one class. A null aClass returns null without
    // throwing.
    Method result = null;
    while (aClass != null)
    {
      try
      {
        result = aClass.getDeclaredMethod(name, parmTypes);
        break;
      }
      catch (NoSuchMethodException exc)
      {
        aClass = aClass.getSuperclass();
        // Once the top of the hierarchy is passed, the name and parameter types are traced and the
        // last NoSuchMethodException is rethrown.
        if (aClass == null)
        {
          Trace.trace(TRACE_MASKF, "name=" + name);
          if (parmTypes != null)
          {
            for (int ix = 0; ix < parmTypes.length; ix++)
            {
              Trace.trace(TRACE_MASKF, "parmTypes[" + ix + "]=" + parmTypes[ix]);
            }
          }
          throw exc;
        }
        else
        {
          result = lookupMethod(aClass, name, parmTypes);
        }
      }
    }
    return result;
  }

/**
 * Returns a holder for all class descriptors.
 *
 * @returns <code>ClassDescriptors</code> wrapping the set of all class descriptors
 */
  public static ClassDescriptors getClassDescriptors() {
    Trace.trace(TRACE_MASKT, "<> getClassDescriptors()");
    // Each call makes a new wrapper around the same shared set.
    return new ClassDescriptors(allClassDescriptors);
  }

/**
 * Returns the descriptors held by this instance.
 *
 * @returns Set of descriptors held by this instance
 */
  public Set getDescriptors() {
    Trace.trace(TRACE_MASKT, "<> getDescriptors()");
    return classDescriptors;
  }

}
