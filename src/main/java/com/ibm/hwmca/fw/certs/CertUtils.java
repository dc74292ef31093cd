package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.security.auth.x500.X500Principal;

/**
 * This class provides miscellaneous utilities for certificate management.
 */
public class CertUtils implements CertMgtConstants {

    private CertUtils() {
    } 

    /**
     * Test entry point.  Prints the whole days until the end of 2037 and
     * concatenates the first two named files into the third.
     *
     * @param args the two input file names followed by the output file name.
     */
    public static void main(String[] args) {

        int temp = 0;

        try {

            // GregorianCalendar months start at 0, so 11 is December.
            temp = CertUtils.wholeDaysGreater(new GregorianCalendar(2037, 11, 31).getTime(), new GregorianCalendar().getTime());

            System.out.println("wholeDaysGreater returned " + temp);

            // args must hold at least three names: two inputs and the output.
            CertUtils.concatenateFiles(new String[] {args[0], args[1]}, args[2]);

        } catch (HException e) {

            e.printStackTrace();

        } // catch HException.

    } // CertUtils.main(String[]).

    
    // Stores the file name that has been configured for the httpd executable.
    private static String hTTPDExecutable = null;

    // Stores the command name used to delete a certificate.
    private static final String SERVER_DELETE_CERT_COMMAND = "deleteCert";

    // Stores the command name used to replace the server certificate
    // with the specified one.
    private static final String SERVER_USE_NEW_CERT_COMMAND = "installCert";

    /** 
     * Stores the number of milliseconds in a 24 hour period.
     */
    private final static int MILLI_SECONDS_PER_DAY = 86400000;

    // Stores the Trace message mask for messages that are very verbose.
    private static final String TRACE_MASKD = "XCRTUTLD";

    // Stores the Trace mask for messages that summarize function results.
    private static final String TRACE_MASKF = "XCRTUTLF";

    // Stores the Trace mask for Function Trace.
    private static final String TRACE_MASKT = "XCRTUTLT";

    /**
     * Executes a command.  The given command string is tokenized by the space
     * character.
     * 
     * The command and its output, including stdout and stderr, are traced,
     * and no timeout is used.
     *
     * If a command returns a non-zero return code, an HException will be thrown.
     *
     * @param command the command to be executed.
     *
     * @exception HException error executing command.
     */
    public static void executeCommand(String command)
        throws HException {
        
        // Call the other executeCommand method.  The defaults are used as follows:
        //
        // No environment variables are used.
        // The command is traced.
        // STDOUT and STDERR output is traced.
        // It does not wait on the STDOUT and STDERR streams to be completed.
        // No timeout is used.
        //
        CertUtils.executeCommand(command, null, false, false, true, true, false, Long.MAX_VALUE);

    } // CertUtils.executeCommand(String).

    /**
     * Executes a command.  The given command string is tokenized by the space
     * character.
     * 
     * The command and its output, including stdout and stderr, are traced,
     * and no timeout is used.
     *
     * If a command returns a non-zero return code, an HException will be thrown.
     *
     * @param command the command to be executed.
     *
     * @param env the environment variables, in an array of Strings, of the form name=value.
     *
     * @exception HException error executing command.
     */
    public static void executeCommand(String command, String[] env)
        throws HException {
        
        // Call the other executeCommand method with the same defaults as
        // executeCommand(String), but with the given environment.
        //
        CertUtils.executeCommand(command, env, false, false, true, true, false, Long.MAX_VALUE);

    } // CertUtils.executeCommand(String, String[]).

    /**
     * Executes a command.  The given command string is tokenized by the space
     * character.
     * 
     * If a command returns a non-zero return code, an HException will be thrown.
     * If the command times out, an HException will be thrown.  If the command
     * is configured to be traced, exceptions will show the entire command.  Otherwise,
     * no details are given in the exceptions.
     *
     * @param command the command to be executed.
     *
     * @param env the environment variables, in an array of Strings, of the form
     *            name=value.  If this is null or empty, Runtime.exec(String[])
     *            is used.  If it contains at least one environment variable,
     *            Runtime.exec(String[],String[]) is used.
     *
     * @param showOut if true, then the output is displayed by STDOUT,
     *            otherwise, the output returned from STDOUT is not displayed.
     *
     * @param showErr if true, then the output is displayed by STDERR,
     *            otherwise, the output returned from STDERR is not displayed.
     *
     * @param traceCommand if true, then the command and its parameters are traced.  If
     *           false, then the sending and return code from this command is not traced.
     *           Note, it should not be traced if it contains any sensitive information.
     *
     * @param traceOutAndErr if true, then the output to the STDOUT and STDERR of the command are
     *           sent to the trace log.  This should be false if it contains any sensitive information.
     *
     * @param waitOnStdOutAndErr if true, waits for all information in the 
     *           STDOUT and STDERR streams to be written to during this command.
     *
     * @param timeout The time in milliseconds before it is assumed that the command
     *           aborted.  If Long.MAX_VALUE, then no timeout is used and it waits until the command ends.
     *
     * @exception HException error executing command.
     */
    public static void executeCommand(String command, String[] env, boolean showOut,
                                      boolean showErr, boolean traceCommand, 
                                      boolean traceOutAndErr, boolean waitOnStdOutAndErr, long timeout)
        throws HException {

        StringTokenizer st = null;
        String[] cmdArray = null;
        int numTokens = 0;

        // Tokenize the command.

        st = new StringTokenizer(command);
        // StringTokenizer splits on any whitespace (space, tab, newline, carriage return, form
        // feed), and a run of whitespace counts as one separator. Quotes are not honoured, so no
        // single argument can contain whitespace.
        numTokens = st.countTokens();

        // A command made only of whitespace has no tokens and is rejected here, before anything is
        // executed.
        if (numTokens > 0) {

            cmdArray = new String[numTokens];

            for (int i = 0; i < numTokens; ++i) {

                cmdArray[i] = st.nextToken();

            } // Loop through all the tokens.

            // Call the other executeCommand method.

            CertUtils.executeCommand(cmdArray, env, showOut, showErr, traceCommand, 
                                traceOutAndErr, waitOnStdOutAndErr, timeout);

        } else {
            
            // No tokens were found.

            throw new HException("Command is empty.");
            
        } // if the command is empty.

    } // CertUtils.executeCommand(String, String[], boolean, boolean, boolean, boolean, boolean, long).

    /**
     * Executes a command.
     * 
     * If a command returns a non-zero return code, an HException will be thrown.
     * If the command times out, an HException will be thrown.  If the command
     * is configured to be traced, exceptions will show the entire command.  Otherwise,
     * no details are given in the exceptions.
     *
     * @param command the command to be executed.
     *
     * @param env the environment variables, in an array of Strings, of the form
     *            name=value.  If this is null or empty, Runtime.exec(String[])
     *            is used.  If it contains at least one environment variable,
     *            Runtime.exec(String[],String[]) is used.
     *
     * @param showOut if true, then the output is displayed by STDOUT,
     *            otherwise, the output returned from STDOUT is not displayed.
     *
     * @param showErr if true, then the output is displayed by STDERR,
     *            otherwise, the output returned from STDERR is not displayed.
     *
     * @param traceCommand if true, then the command and its parameters are traced.  If
     *           false, then the sending and return code from this command is not traced.
     *           Note, it should not be traced if it contains any sensitive information.
     *
     * @param traceOutAndErr if true, then the output to the STDOUT and STDERR of the command are
     *           sent to the trace log.  This should be false if it contains any sensitive information.
     *
     * @param waitOnStdOutAndErr if true, waits for all information in the 
     *           STDOUT and STDERR streams to be written to during this command.
     *
     * @param timeout The time in milliseconds before it is assumed that the command
     *           aborted.  If Long.MAX_VALUE, then no timeout is used and it waits until the command ends.
     *
     * @exception HException error executing command.
     */
    public static void executeCommand(String[] command, String[] env, boolean showOut,
                                      boolean showErr, boolean traceCommand, 
                                      boolean traceOutAndErr, boolean waitOnStdOutAndErr, long timeout)
        throws HException {


        Process tempProcess = null;
        StringBuffer tempBuffer = null;

        // Print the command.

        tempBuffer = new StringBuffer();

        // The joined text is used only for tracing and for exception messages. The array itself is
        // what gets executed.
        if (command != null) {

            for (int i = 0; i < command.length; ++i) {

                tempBuffer.append(command[i]);
                tempBuffer.append(' ');

            } // Loop through all parts of the command.

            // Remove the last space character that was added.

            if (tempBuffer.length() > 0) {

                tempBuffer.deleteCharAt(tempBuffer.length() - 1);

            } // if any characters were added to the buffer.

        } // if command is not null.

        // Execute the command either with or without the environment.

        try {
        
            // A non-empty env becomes the whole environment of the child process. With a null or
            // empty env the child inherits the environment of this process.
            if (env != null && env.length >= 1) {

                // Every environment entry is traced whenever the command is traced, so
                // traceCommand must be false if any entry holds a sensitive value.
                if (traceCommand) {

                    Trace.trace(TRACE_MASKF, "Issuing command: " + tempBuffer.toString() + " with environment variables:");

                    for (int i = 0; i < env.length; ++i) {

                        Trace.trace(TRACE_MASKF, env[i]);

                    } // Loop through all the environment variables.

                } // if the command is configured to be traced.

                tempProcess = Runtime.getRuntime().exec(command, env);

            } // if there are environment variables.
            else {

                if (traceCommand) {

                    Trace.trace(TRACE_MASKF, "Issuing command: " + tempBuffer.toString());
                
                } // if the command is configured to be traced.

                tempProcess = Runtime.getRuntime().exec(command);                

            } // if there are no environment variables.

        } catch (IOException e) {

            // The only exception thrown is an IOException, which is
            // an OS error.

            Trace.trace(TRACE_MASKF, "IOException: " + e.getMessage());


            // No process exists when exec fails, so finishProcess is not reached.
            throw new HException(e);

        } // catch IOException.

        CertUtils.finishProcess(tempProcess, tempBuffer.toString(), showOut, showErr, traceCommand, 
                                traceOutAndErr, waitOnStdOutAndErr, timeout);

    } // CertUtils.executeCommand(String[], String[], boolean, boolean, boolean, boolean, boolean, long).

    /**
     * Finishes a process for which a Process object already exists.
     *
     * @param tempProcess represents the existing java.lang.Process object.
     *
     * @param command is a String representation of the command, which is used in 
     *        the results of the function.
     *
     * @param showOut if true, then the output is displayed by STDOUT,
     *            otherwise, the output returned from STDOUT is not displayed.
     *
     * @param showErr if true, then the output is displayed by STDERR,
     *            otherwise, the output returned from STDERR is not displayed.
     *
     * @param traceResult if true, then the results of the command are traced and
     *           detailed information about the command is returned in the exceptions.  If
     *           false, then the sending and return code from this command is not traced and
     *           exceptions contain no details.  Thus, it is false if the command contains 
     *           sensitive information.
     *
     * @param traceOutAndErr if true, then the output to the STDOUT and STDERR of the command are
     *           sent to the trace log.  This should be false if it contains any sensitive information.
     *
     * @param waitOnStdOutAndErr if true, waits for all information in the 
     *           STDOUT and STDERR streams to be written to during this command.
     *
     * @param timeout The time in milliseconds before it is assumed that the command
     *           aborted.  If Long.MAX_VALUE, then no timeout is used and it waits until the command ends.
     *
     * @exception HException error executing command.
     */
    private static void finishProcess(Process tempProcess, String command, boolean showOut,
                                      boolean showErr, boolean traceResult, 
                                      boolean traceOutAndErr, boolean waitOnStdOutAndErr, long timeout)
        throws HException {

        int rc = 0;
        StreamTracerThread stdOutThread = null;
        StreamTracerThread stdErrThread = null;
        InterruptionThread interruptionThread = null;
        Thread stdOutThreadHandle = null;
        Thread stdErrThreadHandle = null;
        Thread interruptionThreadHandle = null;
        long expirationTime = 0;
        long currentTime = 0;
        boolean threadDone = false;
        boolean commandDone = false;

        // Everything after the process has started runs inside this try. That way the finally
        // block can stop the interruption and tracer threads even when a timeout or non-zero rc
        // exception is thrown.
        try {

            // Calculate the time that this method needs to stop at,
            // which is the current time plus the timeout, unless
            // the timeout is Long.MAX_VALUE.
            
            if (timeout < Long.MAX_VALUE) {

                currentTime = new GregorianCalendar().getTimeInMillis();

                // This cap prevents long overflow. With currentTime = 1000 and timeout =
                // Long.MAX_VALUE - 10, the sum would wrap to a negative expiration. A capped
                // expiration equals Long.MAX_VALUE, so the call then behaves as if no timeout had
                // been given.
                if (timeout > Long.MAX_VALUE - currentTime) {
                    
                    expirationTime = Long.MAX_VALUE;

                } else {
                
                    expirationTime = currentTime + timeout;

                } // if the timeout adjusted result is too big.
                
            } // Long timeout value.
            else {

                expirationTime = Long.MAX_VALUE;

            } // Long.MAX_VALUE timeout.      

            // If the stdout data is to be displayed or traced, then
            // start the thread to display or trace it.

            if (showOut || traceOutAndErr) {

                stdOutThread = new StreamTracerThread(tempProcess.getInputStream(), showOut,
                                                      System.out, traceOutAndErr, "STDOUT");
                
                stdOutThreadHandle = new Thread(stdOutThread);
                stdOutThreadHandle.start();
                
            } // if the STDOUT should be handled in some way.

            // If the stderr data is to be displayed or traced, then
            // start the thread to display or trace it.

            if (showErr || traceOutAndErr) {

                stdErrThread = new StreamTracerThread(tempProcess.getErrorStream(), showErr,
                                                      System.err, traceOutAndErr, "STDERR");
                
                stdErrThreadHandle = new Thread(stdErrThread);
                stdErrThreadHandle.start();
                
            } // if the STDERR should be handled in some way.
                        
            // Start the InterruptionThread if the process can time out.

            if (expirationTime < Long.MAX_VALUE) {

                // The waiting thread is handed to the InterruptionThread together with the
                // deadline. No InterruptionThread is started if the deadline has already passed.
                // waitFor() ends with InterruptedException when this thread is interrupted, and
                // the loop below catches that.
                currentTime = new GregorianCalendar().getTimeInMillis();

                if (currentTime < expirationTime) {

                    interruptionThread = new InterruptionThread(Thread.currentThread(), expirationTime);
                    interruptionThreadHandle = new Thread(interruptionThread);
                    interruptionThreadHandle.start();
                    
                } // if there is more time left on the timeout.

            } // if a timeout with the process can be handled.                        

            // Wait for the process to end and get the return code.  If it takes
            // longer than the specified timeout, destroy the process and throw an exception.

            commandDone = false;
            
            // Each pass rechecks the clock. After an InterruptedException the loop either waits
            // again or, once past the deadline, exits with commandDone still false.
            while (expirationTime == Long.MAX_VALUE || 
                   (new GregorianCalendar()).getTimeInMillis() <= expirationTime) {
            
                try {

                    // isDone() is consulted only when an interruption thread was started, because
                    // interruptionThread is null otherwise.
                    if (interruptionThreadHandle != null && interruptionThread.isDone()) {

                        // The wait has timed out; the loop condition ends the waiting.

                        continue;
                    
                    } // if the wait has timed out.

                    // Wait for the process to complete.

                    rc = tempProcess.waitFor();

                    if (traceResult) {

                        Trace.trace(TRACE_MASKF, "The command, " + command + 
                                    ", returned with an rc of " + rc + ".");
                        
                    } // if the command is configured to be traced.
                    
                    // commandDone is the only sign of a normal finish. rc stays 0 until waitFor()
                    // returns.
                    commandDone = true;
                    
                    break;

                } catch (InterruptedException e) {

                    Trace.trace(TRACE_MASKF, "Interrupted");

                } // catch InterruptedException.

            } // Loop while needing to wait for the process.

            // If the InterruptionThread is active, then terminate it.

            if (interruptionThreadHandle != null && interruptionThread != null) {

                // This thread targeted the current thread. It is stopped and cleared here so the
                // variables can be reused for the STDOUT and STDERR waits, and so the finally
                // block does not act on it a second time.
                interruptionThread.setTerminate();
                interruptionThreadHandle.interrupt();

                interruptionThreadHandle = null;
                interruptionThread = null;

            } // if the InterruptionThread is active.

            // Throw an exception if the process timed out before it finished.

            if (!commandDone) {

                // The command has timed out.
                tempProcess.destroy();

                // The command text goes into the exception only when tracing is allowed, because
                // it may hold sensitive values.
                if (traceResult) {

                    throw new HException("The command, " + command + ", timed out.");

                } else {

                    throw new HException("The command timed out.");

                } // if the command is configured to be traced.

            } // if the command timed out.

            // If the rc is not 0, throw an HException to indicate that the command was
            // not successful.                

            if (rc != 0) {

                // A non-zero rc is reported before any wait on the tracer threads. The output of a
                // failing command may still be in progress when the exception is thrown.
                if (traceResult) {

                    throw new HException("The command, " + command + ", returned with an rc of " + rc);

                } else {

                    throw new HException("The command returned with an rc of " + rc);

                } // if the command is configured to be traced.

            } // if the return code is non-zero.
    
            // Waiting on the tracer threads is optional. When it is false, this method neither
            // waits for them nor stops them.
            if (waitOnStdOutAndErr) {

                // In order to wait on the information in the STDOUT and STDERR stream to be
                // completed, the process will also wait in these sections.
    
                // If a StreamTracerThread exists for STDOUT, wait for it to complete.
    
                if (stdOutThreadHandle != null) {
    
                    // Start the InterruptionThread if the wait can time out.
        
                    if (expirationTime < Long.MAX_VALUE) {
        
                        // The same deadline as the process wait applies here. This time the
                        // InterruptionThread targets the STDOUT tracer thread rather than the
                        // current thread.
                        currentTime = new GregorianCalendar().getTimeInMillis();
        
                        if (currentTime < expirationTime) {
        
                            interruptionThread = new InterruptionThread(stdOutThreadHandle, expirationTime);
                            interruptionThreadHandle = new Thread(interruptionThread);
                            interruptionThreadHandle.start();
                            
                        } // if there is more time left on the timeout.
            
                    } // if a timeout with the process can be handled.        
                                
                    threadDone = false;            
                             
                    while (expirationTime == Long.MAX_VALUE || 
                           (new GregorianCalendar()).getTimeInMillis() <= expirationTime) {
                                            
                       // wait() must be called while holding the tracer object's monitor. Checking
                       // isDone() under the same lock keeps the check and the wait together.
                       synchronized(stdOutThread) {
        
                           if (stdOutThread.isDone()) {
                                
                               threadDone = true;
                               
                               break;
                    
                           } // if thread has completed.
        
                           try {
    
                               // Once the interruption thread reports done, the loop stops waiting
                               // and only rechecks the clock until the deadline passes.
                               if (interruptionThread == null || !interruptionThread.isDone()) {
                                           
                                   stdOutThread.wait();
    
                               } // if the wait has not timed out.
    
                           } catch (InterruptedException e) {
    
                               Trace.trace(TRACE_MASKF, "Interrupted");
            
                           } // catch InterruptedException.

                       } // synchronize on the StreamTracerThread
        
                    } // Loop while waiting for the STDOUT thread.
        
                    // If the thread did not complete, then it means the waiting
                    // timed out.
                                                                 
                    if (threadDone) {
        
                        // The thread has completed.
        
                    } else {
        
                        // Throw an exception indicating a timeout occurred.
        
                        tempProcess.destroy();
        
                        // At this point the process has already returned 0. It is still destroyed
                        // before the timeout is reported.
                        throw new HException("Timeout waiting for stdout to be completed.");
                        
                    } // if thread has completed.
                        
                    // If the InterruptionThread was created, then terminate it.
        
                    if (interruptionThreadHandle != null && interruptionThread != null) {
        
                        interruptionThread.setTerminate();
                        interruptionThreadHandle.interrupt();
        
                        interruptionThreadHandle = null;
                        interruptionThread = null;
        
                    } // if the InterruptionThread is active.
        
                } // if there is a StreamTracerThread for STDOUT
                
        
                // If a StreamTracerThread exists for STDERR, wait for it to complete.
        
                if (stdErrThreadHandle != null) {
                                    
                    // Start the InterruptionThread if the wait can time out.
        
                    if (expirationTime < Long.MAX_VALUE) {
        
                        // The STDERR wait uses the same deadline, so any time already spent
                        // waiting on STDOUT counts against it.
                        currentTime = new GregorianCalendar().getTimeInMillis();
        
                        if (currentTime < expirationTime) {
        
                            interruptionThread = new InterruptionThread(stdErrThreadHandle, expirationTime);
                            interruptionThreadHandle = new Thread(interruptionThread);
                            // This interruption thread is not cleared after the STDERR wait. The
                            // finally block stops it.
                            interruptionThreadHandle.start();
                            
                        } // if there is more time left on the timeout.
            
                    } // if a timeout with the process can be handled.        
                                
                    threadDone = false;                                 
                                        
                    while (expirationTime == Long.MAX_VALUE || 
                                (new GregorianCalendar()).getTimeInMillis() <= expirationTime) {
                    
                        synchronized(stdErrThread) {
                    
                            if (stdErrThread.isDone()) {
                                
                                threadDone = true;
                                
                                break;
                    
                            } // if thread has completed.
        
                            try {
        
                                if (interruptionThread == null || !interruptionThread.isDone()) {
        
                                    stdErrThread.wait();
        
                                } // if the wait has not timed out.
        
                            } catch (InterruptedException e) {
        
                                Trace.trace(TRACE_MASKF, "Interrupted");
        
                            } // catch InterruptedException.
        
                        } // synchronize on the StreamTracerThread
        
                    } // Loop while waiting for the STDERR thread.
        
                    // If the thread did not complete, then it means the waiting
                    // timed out.
                                                                    
                    if (threadDone) {
        
                        // The thread has completed.
        
                    } else {
        
                        // Throw an exception indicating a timeout occurred.
        
                        tempProcess.destroy();
        
                        throw new HException("Timeout waiting for stderr to be completed.");
                        
                    } // if thread has completed.
        
                } // if there is a StreamTracerThread for STDERR.
                
            } // if the thread is configured to wait on the STDOUT and STDERR stream.
        
        } finally {

            // Handle cleanup of the InterruptionThread.

            if (interruptionThreadHandle != null && interruptionThread != null) {

                // Only the most recent interruption thread is still referenced here. Earlier ones
                // were stopped and cleared after their own waits.
                interruptionThread.setTerminate();
                interruptionThreadHandle.interrupt();
                    
            } // if the InterruptionThread was active.

            if (waitOnStdOutAndErr) {

                // The tracer threads are stopped only in waiting mode, matching the waits above.
                if (stdOutThreadHandle != null && stdOutThread != null) {
                                    
                    stdOutThread.setTerminate();
                    stdOutThreadHandle.interrupt();
                    
                } // if the STDOUT thread is active.

                if (stdErrThreadHandle != null && stdErrThread != null) {
                                    
                    stdErrThread.setTerminate();
                    stdErrThreadHandle.interrupt();
                                        
                } // if the STDERR thread is active.

            } // if the thread is configured to wait on the STDOUT and STDERR stream.
    
        } // Cleanup of threads.

    } // CertUtils.finishProcess(Process, String, boolean, boolean, boolean, boolean, boolean, long).

    /**
     * Get the fully qualified file name for a file.
     *
     * @param fileName represents the simple filename for the file.
     *
     * @exception CertConfigException cannot get the fully qualified
     *                      file name, or null is returned from the DDFC.
     */
    public static String getFQFileName(String fileName) 
        throws CertConfigException {

        String result = null;

        try {

            // The directory from getFilePath is joined to the name with no separator added, so it
            // has to end in one.
            result = BaseFileControl.getFilePath(fileName) + fileName;
            
            if (result == null) {

                // The null behavior is not defined in getFilePath, but
                // we want to handle all cases gracefully.

                (new FrameworkLog(LOG_INFO, ERRID_0015)).log();
                
                throw new CertConfigException("Null returned from DDFC while getting the file path for " + fileName + ".", null);
                
            } // If null returned from DDFC.

            return result;
            
        } catch (HException e) {

            Trace.trace(TRACE_MASKF, "HException while getting fully qualified name for file name " + fileName + " : " + e);
            (new FrameworkLog(LOG_INFO, ERRID_0008, e)).log();

            throw new CertConfigException("Error getting fully qualified name for " + fileName + ".", e);

        } // catch HException

    } // CertUtils.getFQFileName(String).


    /**
     * Does a system exit with the given status.  This method is used
     * so that all System.exit() calls can be traced.
     *
     * @param status the exit status for the call to System.exit().
     */
    static void doExit(int status) {

        Trace.trace(TRACE_MASKD, "The main() method exiting with an exit status of " + status + ".");

        System.exit(status);

    } // CertUtils.doExit(int).


    /** 
     * Given a String representation of a network address, this method returns true or
     * false, depending upon whether or not it is an IP address.
     *
     * @param inString the String representation of the TCP/IP address.
     *
     * @return true if it is an IP address in the proper format, such as
     *         1.2.3.4, otherwise false.  It can be any well formed IP
     *         address, including those like 0.0.0.0 and 255.255.255.255.
     */
    static boolean isIPAddress(String inString) {

        int firstPeriodIndex = 0;
        int secondPeriodIndex = 0;
        int thirdPeriodIndex = 0;
        int firstNum = 0;
        int secondNum = 0;
        int thirdNum = 0;
        int fourthNum = 0;

        // Any failure gives false. This includes a null input (NullPointerException) and a
        // non-numeric part (NumberFormatException).
        try {

            // Find the three periods.

            firstPeriodIndex = inString.indexOf('.');
            if (firstPeriodIndex == -1) {
                
                return false;
                
            } // if a period can not be found.

            secondPeriodIndex = inString.indexOf('.', firstPeriodIndex + 1);
                
            if (secondPeriodIndex == -1) {
                
                return false;
                
            } // if a period can not be found.
            
            thirdPeriodIndex = inString.indexOf('.', secondPeriodIndex + 1);

            if (thirdPeriodIndex == -1) {
                
                return false;
                
            } // if a period can not be found.
            
            // Determine the integer preceding the first period.

            firstNum = Integer.parseInt(inString.substring(0, firstPeriodIndex));
            
            if (firstNum < 0 || firstNum > 255) {
                
                return false;
                
            } // if the first number is not between 0 and 255, inclusive.            

            // Determine the integer preceding the second period.
            
            secondNum = Integer.parseInt(inString.substring(firstPeriodIndex+1, secondPeriodIndex));

            if (secondNum < 0 || secondNum > 255) {
                
                return false;
                
            } // if the second number is not between 0 and 255, inclusive.            

            // Determine the integer preceding the third period.
            
            thirdNum = Integer.parseInt(inString.substring(secondPeriodIndex + 1, thirdPeriodIndex));

            if (thirdNum < 0 || thirdNum > 255) {
                
                return false;
                
            } // if the third number is not between 0 and 255, inclusive.            

            // Find the trailing integer after the last period.
            
            fourthNum = Integer.parseInt(inString.substring(thirdPeriodIndex + 1));

            // The last part runs to the end of the string. A fourth period, as in "1.2.3.4.5",
            // leaves "4.5", which cannot be parsed. A trailing period, as in "1.2.3.", leaves an
            // empty part. Both return false.
            if (fourthNum < 0 || fourthNum > 255) {
                
                return false;
                
            } // if the fourth number is not between 0 and 255, inclusive.            

        } catch (Exception e) {

            return false;

        } // catch Exception.
        
        return true;
        
    } // CertUtils.isIPAddress(String).

    /**
     * Given the name of a certificate file, a new X509Certificate object is returned.
     * The file must contain exactly one X.509 certificate.
     *
     * @param fileName names the X509.v3 certificate.
     *
     * @return an X509Certificate representing the contents of the file.
     *
     * @exception HException error creating the certificate.
     *
     * @exception FileNotFoundException the fileName does not exist.
     */
    static X509Certificate createX509Certificate(String fileName) 
        throws HException, FileNotFoundException {

        FileInputStream fis = null;
        CertificateFactory cf = null;
        X509Certificate cert = null;
        BufferedInputStream bis = null;        

        // The file is opened before the factory lookup, so a missing file surfaces as
        // FileNotFoundException rather than HException.
        fis = new FileInputStream(fileName);
        bis = new BufferedInputStream(fis);

        try {
                    
        try {

            cf = CertificateFactory.getInstance("X.509");

        } catch (CertificateException e) {
            
            throw new HException(e);
            
        } // catch CertificateException.            

        try {

            // available() decides both rules. Zero bytes before parsing means there is no
            // certificate. Any bytes left after one parse are taken as a second certificate.
            if (bis.available() > 0) {

                cert = (X509Certificate)cf.generateCertificate(bis);
                
                // We have found and converted the certificate.  If
                // there is more than one certificate in the file,
                // then it is bad.
                
                if (bis.available() > 0) {

                    throw new HException("More than one certificate in the file, " + fileName);

                } // if the file contains more than one certificate.
                    
            } // If there are bytes available to be read in the file.
            else {

                // It is not a valid certificate file because there
                // is no data in it.
                    
                throw new HException("No certificate in the file, " + fileName);

            } // if no bytes are available to be read in the file.

        } catch (CertificateException e) {
            
            throw new HException(e);
            
        } catch (IOException e) {
            
            throw new HException(e);
            
        } // IOException.  

        return cert;
        
        } finally {

            closeQuietly(bis);

        } // close the certificate file.

    } // CertUtils.createX509Certificate(String).

    /**
     * Gets the configured location (directory) of the openssl executable.
     *
     * @return the path to the openssl executable.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                      directory for the openssl executable.
     */
    static String getConfiguredOpenSSLDir() 
        throws CertConfigException {
    
        String result = null;

        try {
            
            // Get the openssl directory from the DataDrivenFileControl.  The simple
            // file name of "openssl" is the logical name field value of the property.

            result = BaseFileControl.getFilePath("openssl");

            if (result == null) {

                // The null behavior is not defined in getFilePath, but
                // we want to handle all cases gracefully.

                (new FrameworkLog(LOG_INFO, ERRID_0015)).log();
                
                throw new CertConfigException("Null returned from DDFC while getting the file path for openssl.", null);
                
            } // If null returned from DDFC.

            return result;

        } catch (HException e) {

            Trace.trace(TRACE_MASKF, "HException while getting openssl executable directory : " + e);
            (new FrameworkLog(LOG_INFO, ERRID_0008, e)).log();

            throw new CertConfigException(e);

        } // catch HException

    } // CertUtils.getConfiguredOpenSSLDir().

    /**
     * Gets the configured temporary directory.
     *
     * @return the path name of the temporary directory.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                      temporary directory.
     */
    static String getConfiguredTempDir() 
        throws CertConfigException {
    
        String result = null;

        try {
            
            // Get the temporary directory from the DataDrivenFileControl.
            result = BaseFileControl.getFilePath("tmp");

            if (result == null) {

                // The null behavior is not defined in getFilePath, but
                // we want to handle all cases gracefully.

                (new FrameworkLog(LOG_INFO, ERRID_0015)).log();
                
                throw new CertConfigException("Null returned from DDFC while getting the temporary directory", null);
                
            } // If null returned from DDFC.

            return result;

        } catch (HException e) {

            Trace.trace(TRACE_MASKF, "HException while getting temporary directory : " + e);
            (new FrameworkLog(LOG_INFO, ERRID_0008, e)).log();

            throw new CertConfigException(e);

        } // catch HException

    } // CertUtils.getConfiguredTempDir().

    /**
     * CertUtils.getConfiguredServerCertFileName() gets the name of the certificate
     * being used by the server.
     *
     * @return The name of the current certificate.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                certificate file name.
     */
    static String getConfiguredServerCertFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("server.crt");

    } // CertUtils.getConfiguredServerCertFileName().

    /**
     * CertUtils.getConfiguredServerKeyFileName() gets the name of the key file
     * being used by the server.
     *
     * @return The name of the current key file.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                key file name.
     */
    static String getConfiguredServerKeyFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("server.key");

    } // CertUtils.getConfiguredServerKeyFileName().

    /**
     * CertUtils.getConfiguredSigningChainFileName() gets the name of the signing
     * chain file being used by the server.
     *
     * @return The name of the current signing chain file.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                signing chain file name.
     */
    static String getConfiguredSigningChainFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("signing_chain.crts");

    } // CertUtils.getConfiguredSigningChainFileName().

    /**
     * CertUtils.getConfiguredArchivedServerCertFileName() gets the name of the 
     * archived certificate file for the server.
     *
     * @return The name of the archived certificate file.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                certificate file name.
     */
    static String getConfiguredArchivedServerCertFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("archived.server.crt");

    } // CertUtils.getConfiguredArchivedServerCertFileName().

    /**
     * CertUtils.getConfiguredArchivedServerKeyFileName() gets the name of the 
     * archived key file for the server.
     *
     * @return The name of the archived key file.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                key file name.
     */
    static String getConfiguredArchivedServerKeyFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("archived.server.key");

    } // CertUtils.getConfiguredArchivedServerKeyFileName().

    /**
     * CertUtils.getConfiguredArchivedSigningChainFileName() gets the name of the 
     * archived signing chain file for the server.
     *
     * @return The name of the archived signing chain file.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                signing chain file name.
     */
    static String getConfiguredArchivedSigningChainFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("archived.signing_chain.crts");

    } // CertUtils.getConfiguredArchivedSigningChainFileName().

    /**
     * Returns true if and only if the given host name is a fully-qualified
     * host name, that is, it contains a period that is not its last character.
     *
     * @param hostName the host name to check.
     *
     * @return true if and only if it is a fully-qualified host name.
     */
    static boolean isFullyQualifiedHostName(String hostName) {

        boolean result = false;

        int firstPeriodIndex = 0;
        int secondPeriodIndex = 0;

        Trace.trace(TRACE_MASKT, "->isFullyQualifiedHostName(" + hostName +")");
        
        if (hostName != null && hostName.length() > 0) {

            firstPeriodIndex = hostName.indexOf('.');

            // Examples: "host.a" gives true and "host." gives false. ".a" gives true, because only
            // the position of the period is checked.
            if (firstPeriodIndex != -1 && firstPeriodIndex < hostName.length() - 1) {

                // The search starts at the first period, so this finds the first period again.

                secondPeriodIndex = hostName.indexOf('.', firstPeriodIndex);
                
                if (secondPeriodIndex != -1 && secondPeriodIndex < hostName.length() - 1) {
                
                    result = true;

                } // if the period found is not last in the string.

            } // if there is a first period and it is not last in the string.

        } // if the host name is not null and not empty.
        
        Trace.trace(TRACE_MASKT, "<-isFullyQualifiedHostName(" + hostName +") returning " + result);

        return result;

    } // CertUtils.isFullyQualifiedHostName(String).

    /**
     * Gets the short host name from the long host name (fully qualified domain name)
     * given.  The short host name is returned in a new String.
     *
     * @param hostName represents the given host name from which the short host name
     *        is derived.
     *
     * @return the short host name from the long host name.  If the host name does
     *         not contain a period (.), then null is returned.
     */
    static String getShortHostName(String hostName) {

        String result = null;

        int firstPeriodIndex = 0;

        Trace.trace(TRACE_MASKT, "->getShortHostName(" + hostName +")");
        
        if (hostName != null && hostName.length() > 0) {

            firstPeriodIndex = hostName.indexOf('.');

            // Examples: "host.a.b" gives "host", "host." gives "host", ".a" gives an empty
            // string, and "host" gives "host".
            if (firstPeriodIndex != -1) { // There is a period in the host name.

                result = hostName.substring(0, firstPeriodIndex);

            } // if there is a period in the host name. 
            else {

                result = hostName;

            } // if the host name is short already.

        } // if the host name is not null and not empty.
        
        Trace.trace(TRACE_MASKT, "<-getShortHostName(" + hostName +") returning " + result);

        return result;

    } // CertUtils.getShortHostName(String).

    /**
     * Gets the domain name from the long host name (fully qualified domain name)
     * given.  The remainder of the host name after the first period is returned in a new String.
     *
     * @param hostName represents the given host name from which the domain name
     *        is derived.  If it does not contain a period (.), then null is returned.
     *
     * @return the domain name from the long host name.
     */
    static String getDomainName(String hostName) {

        String result = null;

        int firstPeriodIndex = 0;

        Trace.trace(TRACE_MASKT, "->getDomainName(" + hostName +")");
        
        if (hostName != null && hostName.length() > 0) {

            firstPeriodIndex = hostName.indexOf('.');

            // Examples: "host.a.b" gives "a.b". Both "host." and "host" give null.
            if (firstPeriodIndex != -1 && firstPeriodIndex < hostName.length() - 1) { 
                
                // There is a period in the host name and the host name
                // does not end in a period.

                result = hostName.substring(firstPeriodIndex + 1);

            } // if there is a period in the host name which is not the last character.

        } // if the host name is not null and not empty.
        
        Trace.trace(TRACE_MASKT, "<-getDomainName(" + hostName +") returning " + result);

        return result;

    } // CertUtils.getDomainName(String).

    /**
     * Given a short host name and a domain name, this method makes a fully-qualified
     * host name.  The short host name must be a valid host name and cannot contain
     * any periods (.).  The domain name does not end in a period.  These things are
     * not verified.
     *
     * @param shortHostName is the short host name or nickname of the machine.
     *
     * @param domainName is the domain name, such as in: abc.x.y.z.  If an empty string
     *        or null is given, then the short host name parameter is returned as the
     *        result.
     *
     * @return the fully-qualified host name.  If the domain name 
     *         given is either null or zero length, only the short host name is returned.
     *
     * @exception IllegalArgumentException if the short host name argument is either
     *         null or a zero-length string.
     */
    static String makeFQHostName(String shortHostName, String domainName)
        throws IllegalArgumentException {
        
        String result = null;

        Trace.trace(TRACE_MASKT, "->makeFQHostName(" + shortHostName + ", " + 
                                       domainName + ")");

        if (shortHostName == null || shortHostName.length() == 0) {

            throw new IllegalArgumentException();

        } // if the short host name is null or zero-length.

        if (domainName == null || domainName.length() == 0) {

            result = shortHostName;

        } // if domain name is either null or zero length.
        else {

            // Example: ("host", "a.b") gives "host.a.b". No check is made for a period already at
            // either end.
            result = shortHostName + '.' + domainName;

        } // if domain name is not null and not zero length.

        Trace.trace(TRACE_MASKT, "<-makeFQHostName(...) returning " + result);

        return result;

    } // CertUtils.makeFQHostName(String, String).

    /**
     * Given a set of IP addresses, this method returns a new HashSet containing
     * the given set as well as the configured IP addresses of all network interfaces
     * that are not DHCP clients.  If the given HashSet is null, then a new HashSet
     * with only the configured IP addresses is returned.  If NetworkSettings
     * returns null, then only a copy of the given HashSet is returned.  After this method is 
     * called, the network configuration for this server can change, which makes
     * these IP addresses invalid.
     *
     * @param inSet is an HashSet of IP addresses that are to be included in the result.
     *        If they are not valid, then they are discarded when the entire certificate
     *        is generated.
     *
     * @return the given HashSet plus all of the IP addresses for this server that
     *         are configured.  Since a certificate is created using these IP
     *         addresses, they should not be changed after this certificate is 
     *         created.
     */
    static HashSet addIPAddresses(HashSet inSet) {
        
        HashSet result = null;
        NetworkSettings networkSettings = null;
        List networkInterfaceInfo = null;
        NetworkInterfaceInformation curInterfaceInfo = null;
        String curIPAddr = null;
        Iterator i = null;

        Trace.trace(TRACE_MASKT, "->getIPAddresses(" + inSet + ")");

        if (inSet == null) {

            result = new HashSet ();
            
        } // if the input HashSet is null.
        else {

            // clone() copies the set but not its elements, so the adds below never change the
            // caller's set.
            result = (HashSet)inSet.clone();

        } // if the input HashSet is not null.

        networkSettings = NetworkSettings.getNetworkSettings();

        if (networkSettings != null) {

            networkInterfaceInfo = networkSettings.getNetworkInterfaceInfo();
        
            if (networkInterfaceInfo != null) {

                i = networkInterfaceInfo.iterator();
                
                while (i.hasNext()) {
                    
                    curInterfaceInfo = (NetworkInterfaceInformation)i.next();

                    // Addresses of DHCP client interfaces are left out, as are null interface
                    // entries and null or empty addresses.
                    if (curInterfaceInfo != null && !curInterfaceInfo.isDhcpClient()) {
                        
                        curIPAddr = curInterfaceInfo.getIpAddr();
                        
                        if (curIPAddr != null && curIPAddr.length() > 0) {
                            
                            result.add(curIPAddr);
                            
                        } // if the IP address is not null and not empty.

                    } // if the current interface is not null and not a DHCP client.
                    
                } // Loop through all IP addresses.

            } // if the network information is not null.

        } // if networkSettings is not null.
  
        Trace.trace(TRACE_MASKT, "<-getIPAddresses() returning " + result);

        return result;

    } // CertUtils.addIPAddresses(HashSet).

    /**
     * Installs a new certificate and returns true if it was installed.  This method 
     * throws an HException for many errors, including (but not limited to)
     * problems accessing a file or directory, a problem retrieving
     * a system value, and a failure of the install command.
     *
     * @param fileName is the name of the file to be installed.
     *
     * @param keyFileName is the name of the file with the key to be installed.
     *
     * @param chainingFileName is the name of the file containing a signing chain.  It
     *        may be null.
     *
     * @param verifyCertFile indicates whether or not the certificate file should (true) or 
     *        should not (false) be verified.
     *
     * @param verifySigningFile indicates whether or not the signing chain file should (true) or 
     *        should not (false) be verified.
     *
     * @param panelTasklet is the object to pass to the box to create the verification message box.
     *
     * @return false if the user does not want to proceed with the installation,
     *         otherwise true.
     *
     * @exception HException any error, such as failure of the install command.
     *
     * @exception FileNotFoundException the file does not exist.
     */
    static synchronized boolean install(String fileName, String keyFileName, String chainingFileName,
                                        boolean verifyCertFile, boolean verifySigningFile, 
                                        PanelTasklet panelTasklet)
        throws HException, FileNotFoundException {

        // install and archiveAndDelete are static synchronized. They share the class lock, so
        // their commands never run at the same time through this class.
        String command = null;
        String hTTPDExecutable = null;
        String hTTPDPIDFile = null;
        String hMCSSLConfigFile = null;
        String hTTPDServerRoot = null;
        X509Certificate tempCert = null;
        String[] subs = null;

        Trace.trace(TRACE_MASKT, "->install(" + fileName + ", " + keyFileName + ", " +
                                       chainingFileName + ", " + verifyCertFile + ", " +
                                       verifySigningFile + ", " + panelTasklet + ")");

        // Get the configured HTTPD server root directory.

        try {

            // The root directory is used exactly as getFilePath returns it; no file name is
            // appended.
            hTTPDServerRoot = BaseFileControl.getFilePath("httpdServerRootDir");

        } catch (HException e) {

            Trace.trace(TRACE_MASKF, "HException while getting the HTTPD server root directory  : " + e);
            (new FrameworkLog(LOG_INFO, ERRID_0008, e)).log();

            throw new CertConfigException("Error getting the HTTPD server root directory.", e);

        } // catch HException
        
        // Get the file name for the httpd executable.

        hTTPDExecutable = CertUtils.getFQFileName("httpd");

        // Get the file name for the httpd.pid file.

        hTTPDPIDFile = CertUtils.getFQFileName("httpd.pid");

        // Get the file name for the hmc_ssl.conf file.

        hMCSSLConfigFile = CertUtils.getFQFileName("hmc_ssl.conf");

        // Verify any certificate in the fileName parameter, if it should be verified.

        if (verifyCertFile) {
            
            // Only an HException from the check leads to the question. A FileNotFoundException
            // passes straight to the caller.
            try {
                
                tempCert = CertUtils.createX509Certificate(fileName);
                
            } catch (HException e) {
                
                // The createX509Certificate throws an HException when the file
                // does not contain exactly one certificate.  Ask the user whether
                // to continue.
                
                Trace.trace(TRACE_MASKF, "createX509Certificate threw exception : " + e);

                subs = new String[1];
                subs[0] = fileName;

                // Declining returns false before any command runs, so the installed files are left
                // as they were.
                if (!CertMgtPanelUtils.showQuestionMessageBox("0042", "0072", subs, panelTasklet)) {
                
                    Trace.trace(TRACE_MASKT, "<-install(...) returning false");

                    return false;
                    
                } // if the user did not want to continue.
                
            } // catch HException
            
        } // if the fileName is to be verified.
        
        // Verify any certificate in the optional signing chaining file, if it exists and
        // if it should be verified.

        if (verifySigningFile && chainingFileName != null) {
        
            try {
                
                tempCert = CertUtils.createX509Certificate(chainingFileName);
                
            } catch (HException e) {
                
                // The createX509Certificate throws an HException when the file
                // does not contain exactly one certificate.  Ask the user whether
                // to continue.
                
                Trace.trace(TRACE_MASKF, "createX509Certificate for signing chain file threw exception : " + e);
                
                subs = new String[1];
                subs[0] = chainingFileName;

                if (!CertMgtPanelUtils.showQuestionMessageBox("0042", "0073", subs, panelTasklet)) {
                
                    Trace.trace(TRACE_MASKT, "<-install(...) returning false");

                    return false;
                    
                } // if the user did not want to continue.
                
            } // catch HException
            
        } // if the chainingFileName is to be verified and exists.
        
        // The install command takes its arguments by position. The optional signing chain file
        // comes last, so leaving it out shifts nothing else. The string is later split on
        // whitespace, so none of these paths may contain a space.
        command = CertUtils.getFQFileName(SERVER_USE_NEW_CERT_COMMAND) + " " + fileName + " " + keyFileName + 
            " " + CertUtils.getConfiguredServerCertFileName() + " " + 
            CertUtils.getConfiguredServerKeyFileName() + " " + 
            CertUtils.getConfiguredSigningChainFileName() + " " + 
            CertUtils.getConfiguredArchivedServerCertFileName() + " " + 
            CertUtils.getConfiguredArchivedServerKeyFileName() + " " + 
            CertUtils.getConfiguredArchivedSigningChainFileName() + " " +
            hTTPDExecutable + " " +
            hTTPDPIDFile + " " +
            hMCSSLConfigFile + " " +
            hTTPDServerRoot;

        if (chainingFileName != null) {

            command = command + " " + chainingFileName;

        } // if there is a chainingFileName.

        // Execute the command by calling a helper.

        CertUtils.executeCommand(command);
        
        Trace.trace(TRACE_MASKT, "<-install(...) returning true");

        return true;

    } // CertUtils.install(String, String, String, boolean, boolean, PanelTasklet).

    /**
     * Archives and deletes the existing certificate by running the delete command,
     * which is given the current and archived server certificate, key and
     * signing chain file names.
     *
     * @param certificate represents the certificate that needs to be archived
     *        and deleted.  It is used as extra protection to ensure
     *        the wrong certificate isn't deleted.
     *
     * @exception HException any error, such as the certificate not being the
     *            one currently used.
     */
    static synchronized void archiveAndDelete(ServerCert certificate) 
        throws HException {

        ServerCert tempCertificate = null;
        String hTTPDExecutable = null;
        String hTTPDPIDFile = null;
        String hMCSSLConfigFile = null;
        String hTTPDServerRoot = null;

        // Get the configured HTTPD server root directory.

        try {

            hTTPDServerRoot = BaseFileControl.getFilePath("httpdServerRootDir");

        } catch (HException e) {

            Trace.trace(TRACE_MASKF, "HException while getting the HTTPD server root directory  : " + e);
            (new FrameworkLog(LOG_INFO, ERRID_0008, e)).log();

            throw new CertConfigException("Error getting the HTTPD server root directory.", e);

        } // catch HException
        
        // Get the file name for the httpd executable.

        hTTPDExecutable = CertUtils.getFQFileName("httpd");

        // Get the file name for the httpd.pid file.

        hTTPDPIDFile = CertUtils.getFQFileName("httpd.pid");

        // Get the file name for the hmc_ssl.conf file.

        hMCSSLConfigFile = CertUtils.getFQFileName("hmc_ssl.conf");

        try {

            // The currently configured server certificate is read so that it can be compared with
            // the one the caller asked to delete.
            tempCertificate = new ServerCert(CertUtils.getConfiguredServerCertFileName());
                
        } catch (FileNotFoundException e) {
            
            throw new HException("Certificate requested to be deleted does not exist.");
            
        } // catch FileNotFoundException.     
            
        // If the current certificate being used is not the one that is
        // supposed to be deleted, then throw an HException.
        
        if (tempCertificate.equalsSomewhat(certificate)) {
            
            // The delete command takes the same positional arguments as the install command
            // without its first two, the new certificate and key.
            CertUtils.executeCommand(CertUtils.getFQFileName(SERVER_DELETE_CERT_COMMAND) + " " + 
                                           CertUtils.getConfiguredServerCertFileName() + " " + 
                                           CertUtils.getConfiguredServerKeyFileName() + " " + 
                                           CertUtils.getConfiguredSigningChainFileName() + " " + 
                                           CertUtils.getConfiguredArchivedServerCertFileName() + " " + 
                                           CertUtils.getConfiguredArchivedServerKeyFileName() + " " + 
                                           CertUtils.getConfiguredArchivedSigningChainFileName() + " " +
                                           hTTPDExecutable + " " +
                                           hTTPDPIDFile + " " +
                                           hMCSSLConfigFile + " " +
                                           hTTPDServerRoot);
            
        } // if the passed in certificate is the one that is being used.
        else {

            throw new HException("Certificate requested to be deleted does not match that currently being used.");
                
        } // if the certificate requested to be deleted is not the one being used.

    } // CertUtils.archiveAndDelete(ServerCert).

    /**
     * Gets the number of days that the first date is greater than the second date.
     * The first date must be later in time than the second in order for the 
     * number of days returned to be positive.  If the number of days is less than one, 
     * zero is returned.  If the number of days is calculated to be larger than 
     * Integer.MAX_VALUE, an exception is thrown.
     *
     * @param firstTime is the calendar date representing a time (after) the second date.
     *
     * @param secondTime is the calendar date representing a time (before) the first date.  It 
     *        is used to determine the difference between these dates.
     *
     * @return the number of days that firstTime occurs after secondTime.
     *
     * @exception HException the number of days between the two dates is too large
     *            for an int.
     */
    static int wholeDaysGreater(Date firstTime, Date secondTime)
        throws HException {

        GregorianCalendar firstCalendar = null;
        GregorianCalendar secondCalendar = null;
        GregorianCalendar secondCalendarPlusRough = null;
        GregorianCalendar secondCalendarPlusRoughPlusOne = null;
        long milliSecondsGreater = 0;
        long roughFullDaysLong = 0;
        int roughFullDays = 0;
        int result = 0;

        Trace.trace(TRACE_MASKT, "->wholeDaysGreater(" + firstTime + ", " + 
                                       secondTime + ")");

        // Get the difference by subtracting the time values.

        milliSecondsGreater = firstTime.getTime() - secondTime.getTime();

        // Equal times, or a first time earlier than the second, both give 0. The result is never
        // negative.
        if (milliSecondsGreater <= 0) {
            
            result = 0;

        } // if the second time is the same or after the first.
        else {

            // Estimate the number of days and check the upper limit.

            roughFullDaysLong = milliSecondsGreater / ((long)MILLI_SECONDS_PER_DAY);

            // The limit uses rough + 1 because the result can be one more than the estimate, and
            // that value must still fit in an int.
            if (roughFullDaysLong + 1 > ((long)Integer.MAX_VALUE)) {
                
                throw new HException("The number of days between the two dates is too large.");
                
            } // if the number of days is too large.

            roughFullDays = (int)roughFullDaysLong;
                        
            // Initialize and set the time of firstCalendar to be
            // the first date.
            
            firstCalendar = new GregorianCalendar();
            firstCalendar.setTimeInMillis(firstTime.getTime());

            // Initialize and set the time of secondCalendar to be
            // the second date.
            
            secondCalendar = new GregorianCalendar();
            secondCalendar.setTimeInMillis(secondTime.getTime());

            // Make secondCalendarPlusRough to be the second date plus the rough number of days.
        
            secondCalendarPlusRough = (GregorianCalendar)secondCalendar.clone();
            secondCalendarPlusRough.add(Calendar.DATE, roughFullDays);

            // Make secondCalendarPlusRoughPlusOne to be one day more than secondCalendarPlusRough.
            
            secondCalendarPlusRoughPlusOne = (GregorianCalendar)secondCalendar.clone();
            // Example for the +1 result: with a 23-hour day between the dates, 47 elapsed hours
            // give rough = 1. Two calendar days later is exactly firstTime, so that is not later
            // than firstTime, and 2 whole days have passed.
            secondCalendarPlusRoughPlusOne.add(Calendar.DATE, roughFullDays + 1);
            
            // The day adds above follow the calendar and keep the same time of day. Across a
            // daylight saving change a calendar day lasts 23 or 25 hours, so the division only
            // gives an estimate. These two bounds correct it by one either way. Example: second =
            // day 1 00:00 and first = day 3 12:00 gives 216000000 ms, so rough = 2. Day 3 00:00 <=
            // first < day 4 00:00, so the result is 2.
            if (secondCalendarPlusRoughPlusOne.getTimeInMillis() > firstTime.getTime()) {

                if (secondCalendarPlusRough.getTimeInMillis() <= firstTime.getTime()) {
                    
                    result = roughFullDays;

                } // if the rough number of days has passed.
                else {

                    // This branch is reached when the rough number of days lands after firstTime.
                    // Example: with a 25-hour day between the dates, 49 elapsed hours give rough =
                    // 2. Two calendar days later is 50 hours on, so only 1 whole day has passed.
                    result = roughFullDays - 1;
                    
                } // if the rough number of days has not passed.
                
            } // if less than roughFullDays+1 days greater.
            else { 

                // There must be at least roughFullDays+1 days greater.

                result = roughFullDays + 1;
                        
            } // if at least roughFullDays+1 days greater.
        
        } // If the number of days is positive.

        Trace.trace(TRACE_MASKT, "<-wholeDaysGreater(...) returning " + result);

        return result;

    } // CertUtils.wholeDaysGreater(Date, Date).

    /**
     * Returns an ArrayList of the removable media devices, that is the diskette
     * devices and the DVD-RAM devices.  An entry exists in the list
     * for each such device found.
     *
     * @return an ArrayList, where each entry is an instance of the 
     *         class RemovableMediaDevice.
     *
     * @throws MediaDeviceException when there is a problem attempting to get the
     *                          removable media devices.
     */
    static ArrayList getRemovableMediaDevices() 
        throws MediaDeviceException {

        ArrayList result = null;
        MediaDeviceIdentifier[] disketteDevices = null;
        MediaDeviceIdentifier[] dvdRAMDevices = null;
        MediaDeviceIdentifier currentDevice = null;
        
        result = new ArrayList ();

        // Get handles to all the diskette devices (media class 1).

        disketteDevices = MediaServices.getMediaServices().getMediaDeviceIdentifiers(1);

        // Null entries in the returned arrays are skipped. Diskette devices come before DVD-RAM
        // devices in the result.
        for (int i = 0; i < disketteDevices.length; ++i) {
            
            currentDevice = disketteDevices[i];

            if (currentDevice != null) {

                result.add(new RemovableMediaDevice(currentDevice.getDisplayableDeviceDescription(), currentDevice.getDeviceName()));
            
            } // if not null.
            
        } // Loop through all diskette devices.
        
        // Now do the same for DVD-RAM devices (media class 3).

        dvdRAMDevices = MediaServices.getMediaServices().getMediaDeviceIdentifiers(3);
        
        for (int i = 0; i < dvdRAMDevices.length; ++i) {
                        
            currentDevice = dvdRAMDevices[i];
            
            if (currentDevice != null) {
                
                result.add(new RemovableMediaDevice(currentDevice.getDisplayableDeviceDescription(), currentDevice.getDeviceName()));
                
            } // if not null.
            
        } // Loop through all DVD-RAM devices.

        return result;

    } // CertUtils.getRemovableMediaDevices().

    /**
     * Returns an ArrayList containing the X.509 certificates contained in the file,
     * in the order in which they appear in the file.
     *
     * If the file does not exist or an error occurs, this is traced and the
     * certificates read so far (possibly none) are returned.
     *
     * @param fileName represents the file containing the X.509 certificates.
     *
     * @return the list of X.509 certificates.
     */
    private synchronized static ArrayList getX509Certificates(String fileName) {

        FileInputStream fis = null;
        CertificateFactory cf = null;
        X509Certificate cert = null;
        BufferedInputStream bis = null;
        ArrayList result = null;        

        Trace.trace(TRACE_MASKF, "->getX509Certificates(" + fileName + ")");        
        
        result = new ArrayList ();

	    // Each failure returns what has been read so far instead of throwing. An absent file and
	    // an unreadable one both show up as a short or empty list.
	    try {
            fis = new FileInputStream(fileName);
            bis = new BufferedInputStream(fis);
        
        } catch (FileNotFoundException e) {
            Trace.trace(TRACE_MASKF, "FileNotFoundException: " + e);            
            
            return result;
        } // catch FileNotFoundException.

        try {
	    
        try {

            cf = CertificateFactory.getInstance("X.509");
            
        } catch (CertificateException e) {
            Trace.trace(TRACE_MASKF, "CertificateException: " + e);
            
            return result;
        } // catch CertificateException.
        
        try {

            // Loop once for each certificate contained in the file.
            
            while (bis.available() > 0) {
                
                // generateCertificate reads one certificate and leaves the stream just after it,
                // so the loop continues while bytes remain.
                cert = (X509Certificate)cf.generateCertificate(bis);
                result.add(cert);
                
            } // Loop through all certificates in the file.

        } catch (CertificateException e) {
            Trace.trace(TRACE_MASKF, "CertificateException: " + e);
            
            return result;
        } catch (IOException e) {
            Trace.trace(TRACE_MASKF, "IOException: " + e);
            
            return result;
        } // catch IOException.  

        return result;
            
        } finally {

            closeQuietly(bis);

        } // close the certificate file.

    } // CertUtils.getX509Certificates(String).

    /**
     * Closes the given stream, ignoring any error while closing it.
     *
     * @param stream the stream to close.
     */
    private static void closeQuietly(BufferedInputStream stream) {

        try {

            stream.close();

        } catch (IOException e) {

            // Ignore.

        } // catch IOException.

    } // CertUtils.closeQuietly(BufferedInputStream).

    /**
     * Returns an ArrayList containing the X.509 signing certificates contained in
     * the configured signing chain file.
     * The results are not stored and,
     * once the configuration for this has changed, this method must be called
     * again.  If the file does not exist, the results is the
     * empty array.
     *
     * @return the list of X509Certificates in the signing chain file.
     *
     * @exception CertConfigException for errors getting the configured
     *                    signing chain file name.
     */
    private synchronized static ArrayList getX509SigningCertificates()
        throws CertConfigException {

        return CertUtils.getX509Certificates(CertUtils.getConfiguredSigningChainFileName());

    } // CertUtils.getX509SigningCertificates().

    /**
     * Returns an ArrayList containing the X.509 signing certificates contained in
     * the configured archived signing chain file.
     * The results are not stored and, once the configuration for this has changed, 
     * this method must be called again.  If the file does not exist, the results is the
     * empty array (list).
     *
     * @return the list of X509Certificates contained in the archived
     *                          signing chain file.
     *
     * @exception CertConfigException for errors getting the configured
     *                    signing chain file name.
     */
    private synchronized static ArrayList getArchivedX509SigningCertificates()
        throws CertConfigException {

        return CertUtils.getX509Certificates(CertUtils.getConfiguredArchivedSigningChainFileName());

    } // CertUtils.getArchivedX509SigningCertificates().


    /**
     * Finds the archived certificate that has a given certificate principal as its
     * issuer and returns it.  If a certificate is found that has that
     * issuer, it is returned.  If no certificate is found that contains that
     * corresponding issuer, then null is returned.
     *
     * @param issuer specifies the certificate principal to retrieve the
     *        corresponding certificate for.
     *
     * @return either an X.509 certificate whose issuer is the given one, or
     *         null, if one cannot be found whose issuer is the same as the
     *         one given.
     */
    static synchronized X509Certificate findArchivedX509SigningCertificate(CertPrincipal issuer) {

        ArrayList certificates = null;
        X509Certificate certificate = null;
        X509Certificate result = null;
        Iterator i = null;
        X500Principal currentIssuer = null;

        // A CertConfigException from the configuration lookup is not caught here and reaches the
        // caller.
        certificates = CertUtils.getArchivedX509SigningCertificates();
        
        i = certificates.iterator();

        while (i.hasNext()) {
        
            certificate = (X509Certificate)i.next();
            
            // Convert the certificate's issuer to a CertPrincipal and if that matches
            // the given issuer, it is the one we want.

            currentIssuer = certificate.getIssuerX500Principal();

            if (currentIssuer!= null) {

                // Matching is on the issuer, and the first match in file order wins.
                if ((new CertPrincipal(currentIssuer)).equals(issuer)) {
                    
                    result = certificate;
                    
                    // Found the certificate.
                    
                    break;
                                        
                } // If the issuer principals are equal.

            } // if the current issuer exists.
            
        } // Loop through all certificates in the archived signing chain,
          // until it finds one where the issuer is the same as that given.

        return result;

    } // CertUtils.findArchivedX509SigningCertificate(CertPrincipal).
    
    
    /**
     * Finds the signing certificate that has a given certificate principal as its
     * subject and returns it.  If a certificate is found that has that
     * subject, it is returned.  If no certificate is found that contains that
     * corresponding subject, then null is returned.
     *
     * @param issuer specifies the certificate principal to retrieve the
     *        corresponding certificate for.
     *
     * @return either an X.509 certificate whose subject is the given one, or
     *         null, if one cannot be found whose subject is the same as the
     *         one given.
     */
    static synchronized X509Certificate findX509SigningCertificate(CertPrincipal issuer) {

        ArrayList certificates = null;
        X509Certificate certificate = null;
        X509Certificate result = null;
        Iterator i = null;
        X500Principal currentSubject = null;

        certificates = CertUtils.getX509SigningCertificates();
        
        i = certificates.iterator();

        while (i.hasNext()) {
        
            certificate = (X509Certificate)i.next();
            
            // Convert the certificate's subject to a CertPrincipal and if that matches
            // the given principal, it is the one we want.

            currentSubject = certificate.getSubjectX500Principal();

            if (currentSubject != null) {

                // The given principal is compared with each certificate's subject, and the first
                // match in file order wins.
                if ((new CertPrincipal(currentSubject)).equals(issuer)) {
                    
                    result = certificate;
                    
                    // Found the certificate.
                    
                    break;
                                        
                } // If the subject and issuer principals are equal.

            } // if currentSubject is not null.
            
        } // Loop through all certificates in the signing chain,
          // until it finds one where the subject is the same as that given.

        return result;

    } // CertUtils.findX509SigningCertificate(CertPrincipal).

    /**
     * Verifies and concatenates all the certificates in the certFileNames parameter and
     * stores the result in the returned temporary file.  The order of
     * the certificate chain is not checked; each file is checked
     * to contain exactly one certificate.
     *
     * The caller is responsible for deleting the returned file.  If null is returned,
     * the caller does not have to delete any file.
     *
     * @param certFileNames represents an array of fully qualified file names
     *        (or partial if in the current working directory) each containing
     *        a signing certificate to check and concatenate.  If it is null or
     *        empty, no file is kept and null is returned.
     *
     * @param panelTasklet is the object to pass to the box to create the verification message box.
     *
     * @return the File object representing the temporary file to which all
     *         of the certificates were copied.
     *         If an error occurred while concatenating the certificates,
     *         an exception is thrown and the temporary file is deleted.
     *         If the user handling the verification failure indicates that it 
     *         should not continue, then null is returned.
     *
     * @exception HException for any file handling problem (that is, reading
     *                       the certificates or writing the temporary file).
     *                       The temporary file was deleted.
     *
     * @exception FileNotFoundException one or more of the files in certFileNames does
     *            not exist.
     */
    static File verifyAndConcatenateCerts(String[] certFileNames, 
                                                       PanelTasklet panelTasklet)
        throws HException, FileNotFoundException {

        String tempFileName = null;
        File tempFile = null;
        boolean resultValid = false;
        File tempDir = null;
        String tempDirName = null;
        X509Certificate tempCert = null;
        String[] subs = null;

        Trace.trace(TRACE_MASKT, "-> verifyAndContanateCerts(...)");

        // Verify all the certificates.

        if (certFileNames != null) {
            
            // Every file is checked before any temporary file exists, so declining returns null
            // with nothing to clean up.
            for (int i = 0; i < certFileNames.length; ++i) {
                
                // Verify the current file.

                try {
                    
                    tempCert = createX509Certificate(certFileNames[i]);
                    
                } catch (HException e) {
                
                    // The createX509Certificate throws an HException when the file
                    // does not contain exactly one certificate.

                    Trace.trace(TRACE_MASKF, "createX509Certificate threw exception : " + e);
                    
                    subs = new String[1];
                    subs[0] = certFileNames[i];
                    
                    // Declining for any one file stops the whole operation, even if other files
                    // passed.
                    if (!CertMgtPanelUtils.showQuestionMessageBox("0042", "0073", subs, panelTasklet)) {
                        Trace.trace(TRACE_MASKT, "<- verifyAndContanateCerts returning null.");
                        return null;
                    } // If the user does not want to continue.

                } // catch HException.
                
            } // Loop through all certificate files.            
            
        } // If there are certificates to verify before installing.

        tempDirName = CertUtils.getConfiguredTempDir();
        
        tempDir = new File(tempDirName);
         
        try {

            // The file gets a generated unique name in the configured temporary directory.
            // getCanonicalPath resolves it to an absolute path.
            tempFile = File.createTempFile("XCRTUTLT", null, tempDir);
            tempFileName = tempFile.getCanonicalPath();

            // With an empty list, the empty temporary file is deleted by the finally block and
            // null is returned.
            if (certFileNames != null && certFileNames.length > 0) {
                
                // Concatenate files.

                CertUtils.concatenateFiles(certFileNames, tempFileName);
                
                // This is set only after concatenation returns normally. An HException from
                // concatenateFiles passes through the finally block, which deletes the partial
                // file.
                resultValid = true;
            
            } // If there are certificates to concatenate.
            
        } catch (IOException e) {

            Trace.trace(TRACE_MASKD, "IOException caught concatenating certificates: " + e);

            throw new HException(e);
            
        } finally {
            
            // Delete the file unless the certificates were concatenated into it.

            if (tempFile != null && resultValid == false) {

                tempFile.delete();
                tempFile = null;

            } // if there is an error.

        } // Delete the temporary file if necessary.

        Trace.trace(TRACE_MASKT, "<- verifyAndContanateCerts returning " + tempFile + ".");

        return tempFile;
        
    } // CertUtils.verifyAndConcatenateCerts(String[], PanelTasklet).

    /**
     * Gets the configured name of the pending server key file.
     *
     * @return the name of the saved key file.
     *
     * @exception CertConfigException for any error retrieving the configured
     *                                key file name.
     */
    static String getConfiguredSavedKeyFileName() 
        throws CertConfigException {
    
        return CertUtils.getFQFileName("pending.server.key");

    } // CertUtils.getConfiguredSavedKeyFileName().

    
    /**
     * Concatenates a given appending value to the passed in buffer, giving attribute=value,
     * and appending the separator if the buffer already contains information.  If the value 
     * parameter is null or empty, then nothing is concatenated.
     *
     * @param propertyName Is the name of the attribute to append to the buffer.
     *
     * @param value Is the value of the attribute that, if non-null and non-empty, is appended to the buffer.
     *
     * @param buffer Currently contains other attribute/value pairs, if length is greater than zero.
     *         The attribute/value pair is appended to this buffer.
     */
    static void appendPropertyValue(String propertyName, String value, StringBuffer buffer) {

        if (value != null && value.length() > 0) {
        
            // Example: buffer "C=x" with ("O", "y") becomes "C=x, O=y". An empty buffer gets no
            // leading separator.
            if (buffer.length() > 0) {
                
                buffer.append(", ");
                
            } // if buffer already contains attribute/value pairs.
            
            buffer.append(propertyName);
            buffer.append('=');
            buffer.append(value);
            
        } // if value is not null and not empty.
        
    } // CertUtils.appendPropertyValue(String, String, StringBuffer).

    /**
     * Creates a random passphrase.
     *
     * @return the passphrase.
     */
    static String getRandomString() {

        StringBuffer result = null;
        byte[] tempPassPhraseArray = null;

        // Generate a random password.

        result = new StringBuffer();
        
        tempPassPhraseArray = new byte[8];

        (new SecureRandom()).nextBytes(tempPassPhraseArray);
               
        for (int i = 0; i < tempPassPhraseArray.length; ++i) {
                        
            // Byte.toString gives signed decimals, so each byte adds 1 to 4 characters. Example:
            // bytes 5, -128 and 0 give "5-1280". The result is 8 to 32 characters made only of
            // digits and minus signs.
            result.append(Byte.toString(tempPassPhraseArray[i]));
            
        } // Loop through all bytes in the random passphrase.
        
        return result.toString();
        
    } //  CertUtils.getRandomString().

    /**
     * Writes and installs a self-signed certificate.
     *
     * @param certificate is the certificate to write to temporary files and install.
     *
     * @exception HException any error, such as failure of the installation.
     */
    static void doInstallSelfSigned(ServerCert certificate)
        throws HException {

        Trace.trace(TRACE_MASKT, "-> doInstallSelfSigned");

        String tempServerCertFileName = null;
        String tempServerKeyFileName = null;
        File tempServerCertFile = null;
        File tempServerKeyFile = null;
        File tempDir = null;
        String tempDirName = null;

        tempDirName = CertUtils.getConfiguredTempDir();

        // Store all temporary files in the configured temporary directory.        

        tempDir = new File(tempDirName);

        try {

            // Both temporary files are created before either is written. The finally block deletes
            // whichever exist, so a failure at any step leaves none behind.
            tempServerCertFile = File.createTempFile("XCRTUTLT", null, tempDir);
            tempServerKeyFile = File.createTempFile("XCRTUTLT", null, tempDir);

            tempServerCertFileName = tempServerCertFile.getCanonicalPath();
            tempServerKeyFileName = tempServerKeyFile.getCanonicalPath();

            Trace.trace(TRACE_MASKF, "created temp file tempServerCertFileName: " + tempServerCertFileName);
                
            Trace.trace(TRACE_MASKF, "created temp file tempServerKeyFileName: " + tempServerKeyFileName);              

            // The certificate and key are written to the temporary names because install() takes
            // file names. install() is then called with verification off, so it never shows a
            // message box and the null PanelTasklet is not used.
            certificate.writeToFile(tempServerCertFileName, tempServerKeyFileName, true);

            // install() copies the files to the configured location, so the
            // temporary files can be deleted afterwards.

            CertUtils.install(tempServerCertFileName, tempServerKeyFileName, null, 
                              false, false, null);
            
        } catch (IOException e) {

            Trace.trace(TRACE_MASKF, e);
                
            throw new HException(e);
            
        } finally {

            // Delete any temporary files created.
            
            if (tempServerCertFile != null) {
                
                tempServerCertFile.delete();
                
            } // if the file is not null.

            if (tempServerKeyFile != null) {
                
                tempServerKeyFile.delete();
                
            } // if the file is not null.

        } // Cleanup the temporary files that were created.
        
        Trace.trace(TRACE_MASKT, "<- doInstallSelfSigned");
                
    } // CertUtils.doInstallSelfSigned(ServerCert).

    /**
     * Returns an all-inclusive self-signed certificate.  It does no 
     * installation and the resulting certificate can be written to a file.
     *
     * @param partialServerCert is used to fill in the unspecified values when creating
     *        the certificate.  It cannot be null.
     *
     * @param enforceDomainPresent if true, then the host name must be fully
     *        qualified, otherwise an HException is thrown.  If false, the short host
     *        name is added to the alternate DNS names only when the host name is
     *        fully qualified.
     *
     * @return the self-signed certificate, containing supplied user values when available.
     *
     * @exception UnknownHostException failure getting host name from the OS.
     *
     * @exception HException error occurs creating the certificate.
     */
    static SelfSignedServerCert createCert(ServerCert partialServerCert, boolean enforceDomainPresent)
        throws UnknownHostException, HException {

        Trace.trace(TRACE_MASKT, "-> createCert(..., " + enforceDomainPresent + ")");
        
        SelfSignedServerCert result = null;
        HashSet altDNSNames = null;
        HashSet altIPAddresses = null;
        String shortHostName = null;

        String hostName = null;
        CertPrincipal tempSubject = null;

        // Add the alternate host names and IP addresses.

        altDNSNames = partialServerCert.getAlternateDNSNames();

        // Null sets from the partial certificate are replaced with empty ones so the adds below
        // always have a target.
        if (altDNSNames == null) {
            
            altDNSNames = new HashSet ();
            
        } // if altDNSNames is null.
   
        // Add the IP addresses to the alternate set of IP addresses
        // in the partial certificate if it exists.

        altIPAddresses = partialServerCert.getIPAddresses();

        if (altIPAddresses == null) {

            altIPAddresses = new HashSet ();
            
        } // if altIPAddresses is null.

        // Add the IP addresses for this server.
        
        altIPAddresses = CertUtils.addIPAddresses(altIPAddresses);
                
            
        // Get the host name.  If enforceDomainPresent is true, it is
        // fully qualified.
        
        hostName = CertUtils.getFQHostName(enforceDomainPresent);
        
        // When enforceDomainPresent is true, getFQHostName has already thrown unless the name is
        // fully qualified, so the check is skipped.
        if (enforceDomainPresent || CertUtils.isFullyQualifiedHostName(hostName)) {
            
            // The domain name is present.
            
            shortHostName = CertUtils.getShortHostName(hostName);
            
            if (shortHostName != null && shortHostName.length() > 0) {
                
                // The short form is added as an alternate DNS name alongside the full host name
                // passed to the certificate.
                altDNSNames.add(shortHostName);
                
            } // if the short host name is not null and not empty.
            
        } // if the domain name is present.
        else {
            
            // The host name does not contain a domain name.
            
            Trace.trace(TRACE_MASKF, "The canonical host name is not valid: " + hostName);
            
        } // if the domain name is not present.        

        // Get the subject of the partial certificate.
                    
        tempSubject = partialServerCert.getSubject();
            

        // Now create an all-inclusive certificate.
            
        result = new SelfSignedServerCert(partialServerCert.getNumOfDays().intValue(),
                                          tempSubject != null ? tempSubject.getCountry() : null,
                                          tempSubject != null ? tempSubject.getState() : null,
                                          tempSubject != null ? tempSubject.getLocality() : null,
                                          tempSubject != null ? tempSubject.getOrg() : null,
                                          tempSubject != null ? tempSubject.getOrgUnit() : null,
                                          hostName, 
                                          tempSubject != null ? tempSubject.getEMailAddr() : null,
                                          altDNSNames, altIPAddresses, false);
        
        Trace.trace(TRACE_MASKT, "<- createCert");

        return result;

    } // CertUtils.createCert(ServerCert, boolean).

    /**
     * This method returns a String of the full host name.
     *
     * @param enforceDomainPresent if true, then the host name must be fully
     *        qualified (include the domain name).
     *
     * @return the canonical host name of the local host.  It is not fully qualified
     *         only when enforceDomainPresent is false.
     *
     * @exception UnknownHostException failure getting host name from the OS.
     *
     * @exception HException the host name is not fully qualified and
     *            enforceDomainPresent is true.
     */
    static String getFQHostName(boolean enforceDomainPresent)
        throws UnknownHostException, HException {
        
        InetAddress localHost = null;        
        String hostName = null;
        String result = null;
        boolean isFullyQualified = false;
        String exceptionString = null;

        // getLocalHost throws UnknownHostException itself when the local name cannot be resolved.
        // The null and empty checks below turn the other failures into the same exception.
        localHost = InetAddress.getLocalHost();
           
        
        if (localHost != null) {
            
            hostName = localHost.getCanonicalHostName();
            
            if (hostName != null && hostName.length() > 0) {
                
                // Check whether the host name is fully qualified.

                isFullyQualified = CertUtils.isFullyQualifiedHostName(hostName);
                        
                if (isFullyQualified) {
                            
                    // The domain name is present.
                    
                    result = hostName;
                            
                } // if the domain name is fully qualified.
                else {
                    
                    // A name without a domain is returned as is when enforcement is off.
                    if (enforceDomainPresent) {
                        
                        // If the certificate should not be created without specifying the domain
                        // name and the domain name is not fully specified, then signal this through
                        // an HException.
                        
                        throw new HException("The host name of the HMC is not fully qualified.");
                                    
                    } // if the certificate should not be created without specifying the domain
                    // name and the domain name is not fully specified.
                    
                    result = hostName;
                    
                } // if the domain name is not fully qualified.
            
            } // if hostName is not null and not empty.
            else {

                // The canonical host name is null or empty.

                exceptionString = "InetAddress.getCanonicalHostName() returned null or an empty string.";

                Trace.trace(TRACE_MASKF, exceptionString);

                (new FrameworkLog(LOG_INFO, ERRID_0001)).log();

                throw new UnknownHostException(exceptionString);
                
            } // if the result is null or empty.
            
        } // if getLocalHost() did not return null.
        else {

            // getLocalHost() returned null.

            exceptionString = "InetAddress.getLocalHost() returned null.";

            Trace.trace(TRACE_MASKF, exceptionString);

            (new FrameworkLog(LOG_INFO, ERRID_0001)).log();

            throw new UnknownHostException(exceptionString);
            
        } // if getLocalHost() returned null.

        return result;

    } // CertUtils.getFQHostName(boolean).
            
    /**
     * Concatenates the files in fileNames into a result file 
     * resultingFileName.
     *
     * @param fileNames an array of fully qualified file names (or partial if in the
     *            current working directory) to copy to the result file.
     *            There must be one or more filenames.
     *
     * @param resultingFileName specifies the complete name of the fully
     *                    qualified or partial file
     *                    name, if it exists in the current working directory.
     *                    If it exists, it is overwritten.
     *
     * @exception HException if an IOException occurred or no
     *            file names are given.
     */
    private static void concatenateFiles(String[] fileNames, String resultingFileName)
        throws HException {

        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        byte[] buffer = null;
        int bytesRead = 0;
            
        // A null or empty list is rejected before the output is opened, so
        // an existing result file is left untouched.
        if (fileNames != null && fileNames.length >= 1) {
            
            try {

                // FileOutputStream truncates an existing result file, so the old contents are lost
                // even if a later read fails.
                out = new BufferedOutputStream(new FileOutputStream(resultingFileName));
            
                // The 1024-byte buffer is reused for every file, and each pass writes only the
                // bytesRead bytes actually read.
                buffer = new byte[1024];

                for (int i = 0; i < fileNames.length; ++i) {
                        
                    try {

                        in = new BufferedInputStream(new FileInputStream(fileNames[i]));                

                        while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                
                            out.write(buffer, 0, bytesRead);
                
                        } // Loop reading everything from the current file.
                    
                    } catch (IOException e) {

                        // This HException is not an IOException, so the outer catch does not wrap
                        // it again. The outer catch handles only a failure to open or flush the output.
                        throw new HException("Error reading or writing.", e);
                        
                    } finally {

                        // in is reset to null after each file. A failed open of the next file then
                        // does not close the previous stream a second time.
                        if (in != null) {

                            try {
                            
                                in.close();
                                
                            } catch (IOException e) {
                                
                                // Ignore.
                                
                            } // catch IOException.

                        } // if the input stream was successfully opened.
                        
                        in = null;                    

                    } // close the current input file.
                
                } // Loop through all files, ending with the last one.

                out.flush();
                
            } catch (IOException e) {
                
                throw new HException("Error opening or flushing output file.", e);
                    
            } finally {

                if (out != null) {

                    try {
                            
                        out.close();
                            
                    } catch (IOException e) {
    
                        // Ignore.
    
                    } // Catch IOException.

                } // if the output stream was successfully opened.
        
                out = null;
                    
            } // close the output file.

        } // If all parameters are ok.
        else {

            throw new HException("Not enough filenames to concatenate.");
            
        } // if the parameters are not ok.
        
    } // CertUtils.concatenateFiles(String[], String).

} // CertUtils
