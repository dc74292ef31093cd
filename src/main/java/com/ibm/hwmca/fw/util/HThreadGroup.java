package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.TaskErrorIds;

import java.lang.reflect.Method;

/**
 * Creates a class to organize threads and uniformly 
 * log any thrown exceptions.  Thread names are also 
 * uniquely numbered within the group.
 */
public class HThreadGroup
    extends        ThreadGroup
    implements     TaskErrorIds
{
    private static final String TRACE_MASKT = "XFRMHTGT";
    private static final String TRACE_MASKF = "XFRMHTGF";
    private static final String TRACE_MASKD = "XFRMHTGD";
    private static final String MEM_TRACE_MASKT = "HOSMJAVT";
    private static final String MEM_TRACE_MASKF = "HOSMJAVF";
    private static final String MEM_TRACE_MASKD = "HOSMJAVD";
    
    // lock to prevent multiple threads from taking memory monitor logs
    private static Object memoryLogLock = new Object();
    
    // if this is set to true it indicates that a memory monitor log has already been logged; 
    // we do this so that the work at the javacore is not repeated unnecessarily
    private static boolean memoryLogTaken = false;
    

    private static final FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo((byte) 85, "HThreadGrp");
        
    /**
     * Created during class loading, before nextid and idLock are set. This works because the
     * private constructor uses neither.
     */
    private static HThreadGroup defaultThreadGroup = new HThreadGroup();
    private static int nextid = 1;
    private static Object idLock = new Object();
    
    // indicates that we have received an OutOfMemoryError, so that we don't generate multiple logs if we get multiple OOMs
    private static boolean outOfMemoryCaught = false;

    /**
     * Constructor.  Creates the default group.
     */
    private HThreadGroup()
        throws NullPointerException,
               SecurityException
    {
        // No parent is given, so the parent is the group of the thread that loads this class.
        super("Default");
    }

    /**
     * Constructor.  Creates a standard thread group using HThreadGroup.
     *
     * @param name the name of the group
     */
    public HThreadGroup( String name )
        throws NullPointerException,
               SecurityException
    {
        // Groups built with only a name hang under the default group, so their uncaught exceptions
        // are passed up to it and logged there.
        super( defaultThreadGroup, name );
    }
    
    /**
     * Constructor.  Creates a group using HThreadGroup as a member of
     * a given HThreadGroup.
     *
     * @param parent the parent of this group
     * @param name the name of the group
     */
    public HThreadGroup( HThreadGroup parent, String name )
        throws NullPointerException,
               SecurityException
    {
        super( parent, name );
    }
    
    /**
     * Retrieves the default thread group.
     *
     * @return the default HThreadGroup
     */
    public static HThreadGroup defaultThreadGroup()
    {
        return defaultThreadGroup;
    }
    
    /**
     * Creates a thread in this thread group, with the given Runnable
     * object as the target.  The thread name is "name-x", where x
     * is the next available number, starting at 1.
     * If a null name is passed, "HThread" is used instead.
     * 
     * @param target a Runnable object
     * @param name the name prefix
     * @return a thread in this thread group
     */
    public Thread createThread( Runnable target, String name )
        throws SecurityException
    {
        String thdName = name;
        if ( thdName == null )
        {
            thdName = "HThread";
        }
        // The counter is static, so numbers are shared by every group. Two groups creating
        // "Worker" threads get "Worker-1" and "Worker-2", never the same number.
        synchronized( idLock )
        {
            thdName = thdName + "-" + nextid;
            ++nextid;
        }
        return new Thread( this, target, thdName );
    }

    /**
     * Intercepts uncaught exceptions from the threads in this group.
     * ThreadDeath exceptions are ignored - they just signal the
     * thread should exit.
     *
     * @param t the offending thread
     * @param e the exception caught
     */
    public void uncaughtException( Thread t, Throwable e )
    {
        // Route any thrown exceptions through any parent
        // thread group.
        ThreadGroup parent = getParent();
        // Only the default group logs; other groups pass the exception up to their parent.
        if ( !this.equals(defaultThreadGroup) && ( parent != null ) )
        {
            parent.uncaughtException(t,e);
        }
        else if ( !( e instanceof ThreadDeath ) )
        {
            Trace.trace( TRACE_MASKT, "-> HThreadGroup.uncaughtException()" );
            
            boolean logit = true;
            
            // This check runs before the flag is set below, so the first OutOfMemoryError is still
            // logged; later ones are only traced.
            if ( outOfMemoryCaught == true && ( e instanceof OutOfMemoryError ) )
            {
                // We've previously logged an out-of-memory error - if we get another one
                // we don't want to log it again and again.
                logit = false;
            }
            
            if ( outOfMemoryCaught == false && ( e instanceof OutOfMemoryError ) )
            {
                // when a memory error is first caught, we do an immediate JVM dump
                // to better help determine the cause at a later time
                outOfMemoryCaught = true;
                // The dump is taken only for the first OutOfMemoryError.
                forceDump();
            }
            Trace.trace( TRACE_MASKT, e );

            // The trace above runs even when logging is suppressed.
            if ( logit )
            {
                FrameworkLog log = new FrameworkLog(classLogInfo,
                                                    (short) 70,
                                                    e);
                log.add(e.toString());
                log.log();                                    
            }

            Trace.trace( TRACE_MASKT, "<- HThreadGroup.uncaughtException()" );
        }

    } // end uncaughtException()
    
    
    /**
     * Checks allocated memory to determine whether the monitoring threshold has
     * been reached, and should a memory monitor log be taken.
     * @param minimumPercentFree The minimum percent free required before a memory monitor log can be taken, represented as a tenth of a percent.
     *                           For example, the value for 5.1% would be 51.
     * @param resumeLoggingPercent The percent free we must reach before checks resume for whether if we should take a memory monitor log.
     *                             This is also represented as a tenth of a percent - for example, to resume checking at
     *                             16.7%, resumeLoggingPercent should be set to 167.
     * @return Return code indicating
     *           1 - free memory threshold has been reached, and a memory monitor log was taken
     *           0 - otherwise
     *          -1 - an error occurred in the check
     */
    private static int checkMemory( int minimumPercentFree, int resumeLoggingPercent )
    {
        Trace.trace( MEM_TRACE_MASKT, "-> HThreadGroup.checkMemory()" );
        int rc = 0;
        try 
        {
            Long max   = new Long(java.lang.Runtime.getRuntime().maxMemory());
            Long free  = new Long(java.lang.Runtime.getRuntime().freeMemory());
            Long total = new Long(java.lang.Runtime.getRuntime().totalMemory());
            
            StringBuffer buf1 = new StringBuffer("JVM maximum memory=");
            buf1.append(max);
            buf1.append("; total memory=");
            buf1.append(total);
            buf1.append("; free memory=");
            buf1.append(free);
            Trace.trace( MEM_TRACE_MASKF, buf1.toString() );
           
            // calculate the actual amount of free memory, and percent free
            double maxMem  = max.doubleValue();
            double freeMem = maxMem - total.doubleValue() + free.doubleValue();
            
            double freeThreshold = (
                                      ( new Integer(minimumPercentFree) ).doubleValue()
                                      / 10.0 
                                    ); // value is represented as a tenth of a percent
            double freePercent = ( freeMem / maxMem ) * 100.0;
            if ( freePercent < freeThreshold )
            {
                StringBuffer buf = new StringBuffer("Free memory threshold exceeded; free memory=");
                buf.append(freeMem);
                buf.append("; percent free=");
                buf.append(freePercent);
                buf.append("; threshold=");
                buf.append(freeThreshold);
                Trace.trace( MEM_TRACE_MASKF, buf.toString() );
                
                // We'll do the memory monitor log and JVM dump under a lock to make sure multiple threads don't try to 
                // log/dump at the same time.
                synchronized( memoryLogLock )
                {
                    // if a monitor log has already been taken, we don't take another one
                    if ( memoryLogTaken == false )
                    {
                        
                        Trace.trace( MEM_TRACE_MASKF, "taking JVM dump and memory monitor log" );
                        // set the flag so that others know a log was taken
                        memoryLogTaken = true;
                        forceDump();
                        FrameworkLog log = new FrameworkLog(classLogInfo, (short) 76);
                        log.add(buf1.toString());
                        log.add(buf.toString());
                        log.log();  
                        rc = 1;
                    }
                    else
                    {
                        Trace.trace( MEM_TRACE_MASKF, "skipping memory monitor log, since it was already taken" );
                    }
                }
                // gc just a bit
                System.gc();
            }
            else
            {
                // Once we're back above the resume threshold, remove the log taken flag, so that if memory
                // drops back down again we will take another log
                StringBuffer buf = new StringBuffer("Free memory threshold NOT exceeded; free memory=");
                buf.append(freeMem);
                buf.append("; percent free=");
                buf.append(freePercent);
                buf.append("; threshold=");
                buf.append(freeThreshold);
                Trace.trace( MEM_TRACE_MASKF, buf.toString() );
                
                double resumeThreshold = (
                                   ( new Integer(resumeLoggingPercent) ).doubleValue()
                                 / 10.0 
                               ); // value is represented as a tenth of a percent
                
                if ( ( freePercent > resumeThreshold ) && memoryLogTaken )
                {
                    StringBuffer buf2 = new StringBuffer("Resetting log flag since free memory below resume threshold of ");
                    buf2.append(resumeThreshold);
                    Trace.trace( MEM_TRACE_MASKF, buf2.toString() );
                    synchronized( memoryLogLock )
                    {
                        memoryLogTaken = false;
                    }
                }
            }
        } catch ( Exception e )
        {
            rc = -1;
            Trace.trace( MEM_TRACE_MASKF, e );
        }
        
        Trace.trace( MEM_TRACE_MASKT, "<- HThreadGroup.checkMemory()" );
        return rc;
    }
  
    
    
    /**
     * Requests a Java dump and a heap dump through com.ibm.jvm.Dump, if that class is available.
     */
    private static void forceDump()
    {
        try 
        { 
          // Loaded by name so this class works on JVMs without com.ibm.jvm.Dump. A missing class
          // or method is traced, and no dump is taken.
          Class dumpClass = Class.forName("com.ibm.jvm.Dump");

          // First we attempt to get the JavaDump() method,
          // and call it if present.
          Method method = dumpClass.getMethod("JavaDump", null);
          // Null parameter types and arguments mean a static method with no arguments. If the Java
          // dump fails, the heap dump is skipped.
          method.invoke(null, null);

          // Next we attempt to get the HeapDump() method,
          // and call it if present.
          method = dumpClass.getMethod("HeapDump", null);
          method.invoke(null, null);
        } 
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
    } // end forceDump()

} // end class HThreadGroup
