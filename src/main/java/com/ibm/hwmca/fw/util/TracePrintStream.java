/*
 * Redirects System.out and System.err into a print stream whose bytes go to the trace facility
 * when Trace reports its library loaded, or else to a named file. The outer PrintStream is built
 * with auto-flush on, so each println or newline flushes the inner TraceOutputStream, which then
 * hands its buffered bytes to Trace.trace under a fixed mask. The inner stream picks its route on
 * every write and flush by asking Trace again, while the file is opened only once, at
 * construction. The name "!STD" instead puts System.out and System.err back on the process's
 * standard descriptors.
 */
package com.ibm.hwmca.fw.util;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class TracePrintStream
	extends PrintStream
{
    /**
     * Set up our trace conduit.
     */
    public TracePrintStream(
        String  s  // Filename to use.
    )
    {
        super(
             new TraceOutputStream(
                  s
             ),
             true
        );

        // The super call has already built the inner stream, so for "!STD" this object still
        // exists but is not installed, and the new standard streams have no auto-flush.
        if ( "!STD".equals( s ) )
        {
            //-------------------------------//
            // Restore the standard streams. //
            //-------------------------------//

            System.setOut(
                new PrintStream( new FileOutputStream( FileDescriptor.out ) )
            );

            System.setErr(
                new PrintStream( new FileOutputStream( FileDescriptor.err ) )
            );
        }
        else
        {
            //--------------//
            // Wire us up.  //
            //--------------//
            System.setOut(this);
            // Both streams share this one object, so output from the two is interleaved in the
            // same buffer and trace record.
            System.setErr(this);
        }
        
    }


    /**
     * Set up our trace conduit.
     */
    public TracePrintStream(
    )
    {
        // A null name opens no file, so while the trace library is not loaded, writes through the
        // redirected streams are dropped.
        this(
             null
        );
    }


    /**
     * An output stream directed at the trace facility when its library is
     * loaded, and at a file otherwise.
     */
    private static class TraceOutputStream
        extends OutputStream
    {
        private FileOutputStream fs  = null; // Used when trace isn't initialized.
        /**
         * Bytes gathered for the next trace record; pos counts the ones in use and stays below
         * buf.length between calls, because a full buffer is sent and reset at once.
         */
        private byte[]           buf = new byte[1014]; // Used when trace is initialized.
        private int              pos = 0; // Used when trace is initialized.

        /**
         * Mask passed to Trace.trace with every record this stream sends.
         */
        private static final String prefix = "XFM!!!!F";

        private TraceOutputStream(
            String  s
        )
        {
            // A file is opened only when there is no trace library, a name was given and it is not
            // "!STD"; otherwise fs stays null and file-mode writes do nothing.
            if ( Trace.isLibraryLoaded() == false &&  // Don't attempt to use dll dependent stuff if it's not loaded
                 s != null &&
                 !"!STD".equals( s ) )
            {
                for (;;)
                {
                    try
                    {
                        fs = new FileOutputStream(s);
                        break;
                    }
                    catch (Exception e)
                    {
                        // A failed open leaves fs null and construction still succeeds; the
                        // message goes to System.out as it stood before this stream is installed.
                        System.out.println("Exception opening output file [" + s + "]: " + e);
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }


        /**
         * Only the file is closed; bytes still held in buf are not sent here.
         */
        public void close() throws IOException
        {
            if ( fs != null )
            {
                fs.close();
            }
        }


        public void flush() throws IOException
        {
            if ( Trace.isLibraryLoaded() == false )
            {
                if ( fs != null )
                {
                    fs.flush();
                }
            }
            else
            {
                // Locks the same monitor as the array write, so a flush cannot send a record while
                // a write is still filling buf.
                synchronized ( this )
                {
                    // An empty buffer sends nothing, so repeated flushes create no empty trace
                    // records.
                    if ( pos > 0 )
                    {
                        // The bytes become text through the platform default charset.
                        Trace.trace(
                            prefix,
                            new String(
                                buf,
                                0,
                                pos
                            )
                        );

                        pos = 0;
                    }
                }
            }
        }

        public void write(
            int b
        )
        throws IOException
        {
            if ( Trace.isLibraryLoaded() == false )
            {
                if ( fs != null )
                {
                    fs.write(b);
                }
            }
            else
            {
                // Wraps the single byte so it takes the same buffering path; the cast keeps only
                // the low eight bits.
                byte[] bb = new byte[1];

                bb[0] = (byte) b;

                write( bb, 0, 1 );
            }
        }

        public void write(
            byte[] b
        )
        throws IOException

        {
            if ( Trace.isLibraryLoaded() == false )
            {
                if ( fs != null )
                {
                    fs.write(b);
                }
            }
            else
            {
                write( b, 0, b.length );
            }
        }

        public void write(
            byte[] b,
            int off,
            int len
        )
        throws IOException
        {
            if ( Trace.isLibraryLoaded() == false )
            {
                if ( fs != null )
                {
                    fs.write(b,off,len);
                }
            }
            else
            {
                synchronized ( this )
                {
                    for ( int i = 0; i < len; ++i )
                    {
                        buf[pos] = b[off+i];
                        ++pos;

                        // When buf fills mid-copy, e.g. after 1014 bytes of a 1500-byte write,
                        // those bytes go out as one record and the remaining 486 start a fresh
                        // buffer.
                        if ( pos == buf.length )
                        {
                            Trace.trace(
                                prefix,
                                new String(
                                    buf,
                                    0,
                                    pos
                                )
                            );

                            pos = 0;
                        }
                    }
                }
            }
        }
    }
}
