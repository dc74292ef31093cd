package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 *
 *  This class that implements the Runnable interface is for doing a simple forward
 *  of the data in the stdout and stderr streams (for writing them to the log/trace).
 *
 */
public class StreamTracerThread implements Runnable 
{
    private static final String TRACE_MASKT = "XCRTSTTT";
    private static final String TRACE_MASKD = "XCRTSTTD";
    private static final String TRACE_MASKF = "XCRTSTTF";
    
    private InputStream in = null;
    private boolean doShow = false;
    private PrintStream printStream = null;
    private boolean doTrace = false;
    private String streamName = null;
    /**
     * Set only in the finally block of run, so it becomes true even when the read loop ends with
     * an exception.
     */
    private volatile boolean done = false;
    /**
     * Checked only after a character has been read, so a read that is blocked waiting for input is
     * not cut short by setTerminate.
     */
    private volatile boolean terminate = false;
    

    /**
     * Constructor for the thread that will forward the
     * given stream into the passed in PrintStream and/or
     * the trace.
     *
     * @param in         This is the stream we're seeing for the process we called.
     * @param doShow     Should we write to the PrintStream that was passed in?
     * @param printStream The PrintStream where we are assembling the process output.
     * @param doTrace    Should we append to the trace buffer that we perform before we exit.
     * @param streamName This is what will head up the section if we have to trace the output
     *                   of this stream.
     */
    public StreamTracerThread(InputStream in, boolean doShow, PrintStream printStream,
            boolean doTrace, String streamName) 
    {
        this.in = in;
        this.doShow = doShow;
        this.printStream = printStream;
        this.doTrace = doTrace;
        this.streamName = streamName;
        done = false;
        Trace.trace(TRACE_MASKT, "<->StreamTracerThread("+in+", "+doShow+", "+
            printStream+", "+doTrace+", "+streamName+")");
    }

    /**
     * This main method does nothing.
    */
    public static void main(String[] args) 
    {
    }
    
    /**
     * This getter method can be used by a caller to check to see if this thread
     * is completely done.
     * @return has this thread shut down completely.
     */
    public boolean isDone()
    {
    	return done;
    }
    
    /**
     * This setter method can be used by a caller to tell us to shutdown.
     */
    public synchronized void setTerminate()
    {
    	terminate = true;
    }

    /**
     * Reads the stream until its end or until termination is requested,
     * writing and/or tracing what was read.
     */
     public void run() 
     {
        int charRead = 0;
        StringBuffer buf = null;
        InputStreamReader reader = null;

        try
        {
        	Trace.trace(TRACE_MASKT, "->run()");
        	if (doTrace)
        	{
        		// The buffer exists only when tracing, which is why every use of buf is guarded by
        		// doTrace.
        		buf = new StringBuffer();
        	}
        	// This reader decodes with the platform default charset.
        	reader = new InputStreamReader(in);
        	try
        	{
		        while ( (charRead = reader.read()) != -1) 
		        {
		            if (doTrace) 
		            {
		                buf.append((char)charRead);
		            }
		            if (doShow)
		            {
		                printStream.print((char)charRead);
		            }
		            // The check comes after the character is buffered and shown, so the last
		            // character read before termination is still kept.
		            if (terminate)
		            {
		            	if (doTrace)
		            	{
		            	    Trace.trace(TRACE_MASKF, "terminate requested");
		            	}
		            	break;
		            }
		        }
        	}
        	catch (IOException e)
        	{
        		// A read failure ends the loop, but whatever was collected up to that point is
        		// still traced below.
        		Trace.trace(TRACE_MASKD, e);
        	}
            
            if (doTrace) 
            {
                Trace.trace(TRACE_MASKF, streamName+" = "+buf.toString());
            }
            Trace.trace(TRACE_MASKT, "<-run()");
        }
        finally
        {
        	// Synchronizing on this object lets callers that wait on it see done as true and be
        	// woken by notifyAll.
        	synchronized(this)
        	{
        		done = true;
	        	notifyAll();
        	}
        }
     }
}
