/*
 * Sends trace text, tagged with a caller-supplied mask, to a native library through two native
 * methods when "jniTrace" loads, or to standard output otherwise. A static initializer probes once
 * for that library, for an optional object dumper reached by reflection, and for the servlet and
 * JSP exception classes, storing each outcome in a static flag the trace methods consult. The
 * four-argument trace turns strings, throwables, dumpable objects, byte arrays or any other object
 * into text and splits it into lines of bounded length. Most other overloads funnel into it or
 * into the two-argument string trace, and all state is static.
 */
package com.ibm.hwmca.fw.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

/**
 * Static trace methods that write to the native trace library when it is
 * loaded, or to standard output otherwise.
 */
public class Trace {
  public final static int DEBUG   = 3;
  public final static int FDEBUG  = 2;
  public final static int TRACE   = 1;
  public final static int LEVEL   = DEBUG;
  public final static String STD = "!STD" ;

  /**
   * Set together by the static initializer and used only while isObjectDumperAvailable is true.
   */
  private static Object objectDumper=null;
  private static Method dumpObject = null;

  private static TracePrintStream printStream = null;
  /**
   * Written only by the static initializer; when true every message goes to the native methods and
   * printStream plays no part.
   */
  private static boolean isLibraryLoaded = false;
  private static boolean isObjectDumperAvailable = false;
  private static boolean areServletClassesAvailable = false;
  private static boolean areJSPClassesAvailable = false;
  /**
   * Compared by identity with STD, so stdout printing stays enabled until setDefaultOutput stores
   * a different reference.
   */
  private static String printStreamName = STD;

  /**
   * Filled lazily by loadClass inside the static initializer.
   */
  static Class objectClass;
  static Class objectDumperAttributesClass;
  
  static {

    //  Load the library in a static block of code
    try {
      // Any Throwable, such as UnsatisfiedLinkError, leaves the flag false and the standard output
      // path in use.
      System.loadLibrary("jniTrace");
      isLibraryLoaded = true;
    } catch (Throwable t) {
      //  Ignore unable to load native library...
    }

    // If available, set the ObjectDumper used by
    // trace() methods.
    try { 
      Class dumper =
        Class.forName("com.ibm.hwmca.fw.util.ObjectDumper");
      // Needs a public no-argument constructor; any failure in this block, including a missing
      // class, leaves isObjectDumperAvailable false.
      objectDumper = dumper.newInstance();
      Class[] dumpParams = { objectClass  ==
                             null? (objectClass = loadClass("java.lang.Object"))
                             :  objectClass,
                             objectDumperAttributesClass ==
                             null? (objectDumperAttributesClass = loadClass("com.ibm.hwmca.fw.util.ObjectDumperAttributes"))
                             : 
                             objectDumperAttributesClass};
      dumpObject = dumper.getMethod("dumpObject",
                                     dumpParams);
      isObjectDumperAvailable = true;
        
    } catch (Throwable t) {
    }
    
    // If available, set flag to process Throwables
    // from the servlet classes to dump root cause.
    try {
      // Only ClassNotFoundException is caught, and the loaded class object is not used beyond
      // setting the flag.
      Class c = Class.forName("javax.servlet.ServletException");
      areServletClassesAvailable = true;
    }
    catch (ClassNotFoundException ex) {}

    try {
      Class c = Class.forName("javax.servlet.jsp.JspException");
      areJSPClassesAvailable = true;
    }
    catch (ClassNotFoundException ex) {}
  }

  /* Splits long messages into multiple trace lines */
  public static void traceLongMessage(String traceMask,
                                      String trace) {
    // Passing an empty prefix and no attributes sends the text through the line-splitting path of
    // the four-argument trace.
    trace(traceMask, "", trace, null);
  }

  /* Traces a single message and is most efficient for short messages */
  public static void trace(String traceMask, String trace) {
    // Null mask and text become empty strings so the native call and println always get non-null
    // arguments.
    if (traceMask == null ) {
      traceMask = "";
    }
    if (trace == null) {
      trace = "";
    }
    if (isLibraryLoaded) {
      XjniTrace(traceMask, trace);
    } else if (printStream != null || printStreamName == STD) {
      System.out.println(trace);
    }
  }
  public static void trace(String traceMask, StringBuffer trace) {
    trace(traceMask, trace.toString());
  }

  /**
   * The message goes out first, then the throwable through the Object overload, which formats its
   * stack trace.
   */
  public static void trace(String traceMask, String message, Throwable trace) {
    trace(traceMask, message);
    trace(traceMask, trace);
  }

  public static void trace(String traceMask, byte[] trace) {
    if (traceMask == null ) {
      traceMask = "";
    }
    if (isLibraryLoaded) {
      XjniDumpBytes(traceMask, "", trace);
    } else if (printStream != null || printStreamName == STD) {
      // Unlike the string path, this output prefixes the mask to the hex dump.
      System.out.println(traceMask + "" + HexString.toHex(trace, 4, 16, true));
    }
  }

  public static void trace(String traceMask, char[] trace) {
    if (trace != null) {
      trace(traceMask, new String(trace));
    }
  }

  public static void trace(String traceMask,
                           String prefix,
                           Object trace,
                           ObjectDumperAttributes attribs) {

    // A null mask is reported under "XFRMTRCF" and the message is then traced under that mask
    // instead.
    if (traceMask == null) {
      // Fall back to the standard trace mask.
      trace("XFRMTRCF",
            "!!!!!!INVALID TRACE MASK!!!!!!!!: " +
            traceMask);
      traceMask = "XFRMTRCF";
    }
    if (trace != null) {
      if (prefix == null) {
        prefix = "";
      }
      String formattedTrace = null;
      if (trace instanceof String) {
        formattedTrace = (String)trace;
      }
      else if (trace instanceof Throwable) {
        Throwable currentTrace = (Throwable)trace;
        StringWriter stringWriter =
          new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        
        // Prints each stack trace and follows getRootCause only for ServletException and
        // JspException; a ServletException wrapping an IOException gives two traces separated by
        // "Caused by:", while any other throwable ends the loop after one print.
        do {
          currentTrace.printStackTrace(printWriter);
          if (areServletClassesAvailable == true &&
              currentTrace instanceof ServletException) {
            ServletException ex =
              (ServletException)currentTrace;
            currentTrace = ex.getRootCause();
          }
          else if (areJSPClassesAvailable == true &&
                   currentTrace instanceof JspException) {
            JspException ex =
              (JspException)currentTrace;
            currentTrace = ex.getRootCause();
          }
          else {
            // The current trace was not from the
            // servlet classes so we can break
            // the loop.
            break;
          }
          if (currentTrace != null) {
            printWriter.println("Caused by:");
          }
        } while (currentTrace != null);
        
        formattedTrace = stringWriter.toString();
      }
      else if (attribs != null &&
               isObjectDumperAvailable == true) {
        // On any reflective failure the error is traced and toString is used instead.
        try {
          Object[] invokeArgs = { trace, attribs };
          formattedTrace =
            (String) dumpObject.invoke(objectDumper,
                                        invokeArgs);
        } catch (Exception e) {
          trace("XFRMTRCF",
                "!!!!!!OBJECT DUMP ERROR!!!!!!!!: " +
                e);
          formattedTrace = trace.toString();
        }
      }
      // Covers objects not handled above and a dumper returning empty text: byte arrays become a
      // hex dump, everything else uses toString.
      if (formattedTrace == null || formattedTrace.length() == 0) {
        if (trace instanceof byte[]){
          formattedTrace = HexString.toHex((byte[])trace, 4, 16, true);
        }else{
          formattedTrace = trace.toString();
        }
      }
      // Single-line text of up to 498 characters is sent in one call.
      if (formattedTrace.indexOf('\n') == -1 &&
          formattedTrace.length() <= 498) {
        // We know we can safely use the trace method
        // without splitting this message up.
        trace(traceMask, prefix.concat(formattedTrace));
      }
      else {
        // Splits on newlines; consecutive newlines produce no empty trace lines.
        StringTokenizer lines =
          new StringTokenizer(formattedTrace, "\n");
        while (lines.hasMoreTokens() == true) {
          String element = lines.nextToken();
          // A 1200-character line gives 498 characters plus "...", then "..." with 495 characters
          // plus "...", then "..." with the last 207.
          if (element.length() > 498) {
            trace(traceMask, prefix + element.substring(0,498) + "...");
            element = element.substring(498);
            while (element.length() > 495) {
              trace(traceMask, prefix + "..." +
		    element.substring(0,495) + "...");
              element = element.substring(495);
            }
            trace(traceMask, prefix + "..." + element);
          }
          else {
            trace(traceMask, prefix.concat(element));
          }
        }
      }
    }
  }

  public static void trace(String traceMask, String prefix, Object trace) {
    trace(traceMask, prefix, trace, null);
  }

  public static void trace(String traceMask, Object trace,
                           ObjectDumperAttributes attribs) {
    trace(traceMask, "", trace, attribs);
  }

  public static void trace(String traceMask, Object trace) {
    trace(traceMask, "", trace, null);
  }

  /**
   * The name is replaced before the stream is built, so if TracePrintStream throws
   * SecurityException, printStream stays null while the name no longer equals STD, and the
   * non-native path prints nothing.
   */
  public static void setDefaultOutput(String filename) {
    printStreamName = filename;
    try {
      printStream = new TracePrintStream(filename);
    } catch (SecurityException e) {}
  }

  static boolean isLibraryLoaded() {
    return isLibraryLoaded;
  }

  private static native void XjniTrace(String title, String lengthXdata);
  private static native void XjniDumpBytes(String title, String entryPoint, byte[] data);

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, which the initializer's Throwable
   * handler catches.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
