/*
 * Defines an exception that carries an ordered list of dump data blocks and a logged flag,
 * alongside the normal Java cause chain. The text and Throwable constructors either take over the
 * blocks and logged flag of a wrapped HException or capture the current trace buffers as blocks.
 * The byte array constructor decodes a nested binary block format (each block an 8 byte header of
 * size, type and format, then a payload that may hold further blocks). It runs parseText first to
 * obtain the message for super, then walks parseXBaseException, parseXMicrocodeLog, parseXLog and
 * parseXLogData, which share one ParsedData and append blocks through add. Afterwards it puts any
 * backtrace or location text at the front of the list and logs the rebuilt microcode log if it is
 * owned and not yet logged.
 */
package com.ibm.hwmca.fw;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.log.Logger;
import com.ibm.hwmca.fw.log.MicrocodeLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

// The HException class holds additional dump information
// outside of the standard Java stack trace exception backtrace
// chain.
//
// If the exception wraps another HException, the wrapped
// exception's data blocks and logged state are taken over.
// Otherwise the trace buffers are added as data blocks.
// The order of the data blocks within the overall exception
// is preserved within the class.
public class HException extends Exception {

    private static final boolean MYDEBUG = false;
        
	/**
	 * Three trace masks separate constructor and parser entry/exit tracing (T), format and failure
	 * messages (F) and addTraceBlocks detail (D); add() also traces under the F mask.
	 */
	private static final String TRACE_MASKT = "XFRMHEXT";   // trace
    private static final String TRACE_MASKF = "XFRMHEXF";   // failure
    private static final String TRACE_MASKD = "XFRMHEXD";   // detailed information

    /**
     * Copied from a wrapped HException or read from the serialized base block; the byte array
     * constructor only logs the rebuilt microcode log while this is false.
     */
    private boolean isLogged = false;
	/**
	 * Holds LogBlock objects in insertion order, except that the byte array constructor inserts
	 * its backtrace/location block at index 0; every access in this class synchronizes on the list
	 * itself.
	 */
	private ArrayList dataBlocks = new ArrayList();
    /**
     * Passed to Logger.getTraces; addTraceBlocks reads indexes 0 to 2 of the result, and any
     * exception there is caught and only traced.
     */
    private int[] traceBufferIds = {1, 2, 3};
	
	// String constructor
	public HException(String p_Text) {
		super(p_Text);
        Trace.trace(TRACE_MASKT, new StringBuffer("-> HException.HException(")
            .append(p_Text).append(")").toString());
		// Trace buffers are captured at construction time, so they show the trace state when the
		// exception was created rather than when it is logged.
		addTraceBlocks();
        Trace.trace(TRACE_MASKT, "<- HException.HException(text)");
	}
    
    // Throwable constructor
    public HException(Throwable p_Throwable) {
        super(p_Throwable);
        Trace.trace(TRACE_MASKT, "-> HException.HException(thrown)");
        // A wrapped HException already holds its own trace blocks, so none are captured here; its
        // logged flag and block references are taken over so the wrapper neither logs twice nor
        // loses data, and these blocks come before any added later.
        if (p_Throwable instanceof HException) {
            setLogged(((HException)p_Throwable).isLogged());
            synchronized (dataBlocks) {
                dataBlocks.addAll(((HException)p_Throwable).dataBlocks);
            }
        } else {
            addTraceBlocks();
        }
        Trace.trace(TRACE_MASKT, "<- HException.HException()");
    }
    
    // String and Throwable constructor
    public HException(String p_Text, Throwable p_Throwable) {
		super(p_Text, p_Throwable);
        Trace.trace(TRACE_MASKT, new StringBuffer("-> HException.HException(")
            .append(p_Text).append(", thrown)").toString());
        // Same handling as the Throwable-only constructor: take over an HException's logged flag
        // and blocks, otherwise capture trace buffers.
        if (p_Throwable instanceof HException) {
            setLogged(((HException)p_Throwable).isLogged());
            synchronized (dataBlocks) {
                dataBlocks.addAll(((HException)p_Throwable).dataBlocks);
            }
        } else {
            addTraceBlocks();                
        }
        Trace.trace(TRACE_MASKT, "<- HException.HException(text, thrown)");
	}
	
	// byte array constructor
	// Parses a serialized C exception. Every block starts with an
	// 8 byte header (size, type, format) followed by its data:
	//
	//  XException (32768)
	//  ..XBaseException (32776)
	//  ....base block (0)
	//  ....text block (1)
	//  ....location block (2)
	//  ......file name (3), func name (4), line (5)
	//  ....XEndMicrocodeLog (32772) / XBoebMicrocodeLog (32775)
	//
	public HException(byte[] p_byteArray) {
		// The message must reach the Throwable constructor before any instance code runs, so the
		// static parseText walks the bytes once for the text and the rest of this constructor
		// walks them again for everything else.
		super(parseText(p_byteArray));
		Trace.trace(TRACE_MASKT, "-> HException.HException(byte[])");

		// index to current block
		int b;
		b = 0;
        String text = "";
        // One ParsedData collects backtrace, location text, attributes, ownership and the log
        // object across all nested parse calls for this constructor only.
        ParsedData parsedData = new ParsedData();
		
		// create a new block for the entire exception
		SerializedBlock s = new SerializedBlock(p_byteArray, 0);
		
		// go further only if the exception block start is found
		if (s.getType() != SerializedBlock.XExceptionBlock) {
			// exit - not an exception record
			Trace.trace(TRACE_MASKF, new StringBuffer("Invalid data type (got ")
				.append(s.getType()).append(", expecting ")
				.append(SerializedBlock.XExceptionBlock)
				.append(")").toString());
		} else if (s.getFormat() != 1) {
            // Only format 1 of the outer block is accepted; on a bad type or format parsedData
            // keeps its defaults (log null), so nothing is added or logged below.
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid data format (got ")
                .append(s.getFormat()).append(", expecting 1)").toString());
        } else {
			// get the base exception block
			parseXBaseException(new SerializedBlock(s.getData(), 0), parsedData);
		}
        
        // if we got a backtrace or location info, place it in a block
        if (parsedData.backTrace.length() > 0 || parsedData.locationInfo.length() > 0) {
            // A newline separates the two parts only when both exist; e.g. backTrace "f1\nf2" and
            // locationInfo "C Exception Location Information\nat File: a.c..." become "f1\nf2\nC
            // Exception Location Information\nat File: a.c...".
            if (parsedData.backTrace.length() > 0 && parsedData.locationInfo.length() > 0) {
                parsedData.backTrace = new StringBuffer(parsedData.backTrace).append("\n").toString();
            }
            parsedData.backTrace = new StringBuffer(parsedData.backTrace).append(parsedData.locationInfo).toString();
            // Uses the generic 0xFF id, and index 0 places it ahead of the text and log data
            // blocks that parsing already appended.
            LogBlock logBlock = new LogBlock((byte)0xFF, parsedData.backTrace, null);
            synchronized (dataBlocks) {
                dataBlocks.add(0, logBlock);
            }
        }
        
        // if we owned the log, and it's not been logged yet, log it
        if (parsedData.owned && !isLogged() && parsedData.log != null) {
            // owned defaults to true and is only changed by a format 2 microcode log base block;
            // log is non-null only once a log class was created by reflection. Bits 0x100, 0x400
            // and 0x800 switch print, log block category and print category on, while set bits
            // 0x2000, 0x4000 and 0x8000 turn thread, process and full trace off; e.g. attributes
            // 0x2100 gives print true, threadTrace false, processTrace true, fullTrace true.
            boolean print = (parsedData.attributes & 0x100) != 0;
            boolean logBlockCategory = (parsedData.attributes & 0x400) != 0;
            boolean printCategory = (parsedData.attributes & 0x800) != 0;
            boolean threadTrace = (parsedData.attributes & 0x2000) == 0;
            boolean processTrace = (parsedData.attributes & 0x4000) == 0;
            boolean fullTrace = (parsedData.attributes & 0x8000) == 0;
            byte restart = MicrocodeLogAttributes.NO_RESTART;
            // 0x1000 is tested first, so it wins over 0x80; e.g. 0x1080 yields RESTART_SYS, 0x0080
            // yields RESTART_APP, and neither bit leaves NO_RESTART.
            if ((parsedData.attributes & 0x1000) != 0) {
                restart = MicrocodeLogAttributes.RESTART_SYS;
            } else if ((parsedData.attributes & 0x80) != 0) {
                restart = MicrocodeLogAttributes.RESTART_APP;
            }
            // The constructor arguments run fullTrace, processTrace, threadTrace, which is the
            // reverse of the order the flags are computed above; keep that order if either side
            // changes.
            MicrocodeLogAttributes logAttributes =
                new MicrocodeLogAttributes(print, logBlockCategory, printCategory, fullTrace, 
                    processTrace, threadTrace, false, restart);
            // The log is tied to this exception before logging, so it must be fully constructed,
            // with its blocks in place, before this point.
            parsedData.log.setThrowable(this);
            parsedData.log.log(logAttributes);            
        }
		
        Trace.trace(TRACE_MASKT, "<- HException.HException(byte[])");
	}
    
    // Returns whether the exception has been logged
    public boolean isLogged() {
        return isLogged;
    }
    
    // Sets whether the exception has been logged
    public void setLogged(boolean p_isLogged) {
        isLogged = p_isLogged;
    }
	
	// Return back the information contained within
	// the dump blocks
	public LogBlock[] getDataBlocks(){
		// Returns a snapshot taken under the lock; later add calls do not change the returned
		// array, though the LogBlock objects in it are the same ones held in the list.
		LogBlock[] blocks = null;
		synchronized (dataBlocks) {
			blocks = new LogBlock[dataBlocks.size()];
			dataBlocks.toArray(blocks);
		}
		return blocks;
	}
	
	// Add additional data which will become part of the final
	// output.  This will add data blocks serially, meaning they
	// are kept in the order they were added.
	public void add(Object o) {
		// 0xFF is the id used for data added without an explicit block id, both here and for the
		// parsed text and backtrace blocks.
		add((byte)0xFF, o, null);
	}
	public void add(byte p_Id, Object o) {
		add(p_Id, o, null);
	}
	public void add(Object o, ObjectDumperAttributes attrib) {
        add((byte)0xFF, o, attrib);
	}
	/**
	 * Every add overload ends here; each call creates one LogBlock and appends it to the end of
	 * the list, so order of calls equals order of blocks.
	 */
	public void add(byte p_Id, Object o, ObjectDumperAttributes attrib) {
		Trace.trace(TRACE_MASKF, new StringBuffer("-> add(blockId=0x")
			.append(HexString.toHex(p_Id, true)).append(",data,dumpAttribs=")
			.append(attrib).append(")").toString());
		// everything goes into the same generic storage
		LogBlock block = new LogBlock(p_Id, o, attrib);
		synchronized (dataBlocks) {
			dataBlocks.add(block);
		}
		Trace.trace(TRACE_MASKF, "<- add()");
	}
    
    // Adds the trace buffers as data blocks
    private void addTraceBlocks() {
        // The whole body is guarded so that a failure to reach the system, the logger or the trace
        // buffers never stops the exception from being constructed; the Throwable is only traced.
        try {
            Trace.trace(TRACE_MASKD, "-> HException.addTraceBlocks()");
            // on a client-side node, tasklet exceptions get no trace buffers
            if (CommonSystem.getCommonSystem().isLocationUnified() ||
                CommonSystem.getCommonSystem().isLocationServer() ||
                !(this instanceof TaskletException)) {
                // The instanceof test sees the runtime subclass even though it runs inside the
                // HException constructor. The three buffers become blocks 0xEF, 0xEE and 0xED,
                // matching the order of traceBufferIds.
                Logger logger = Logger.getLogger();
                String[] traceBuffers = logger.getTraces(traceBufferIds);
                add((byte)0xEF, traceBuffers[0], null);
                add((byte)0xEE, traceBuffers[1], null);
                add((byte)0xED, traceBuffers[2], null);
            }
        } catch (Throwable th) {
            Trace.trace(TRACE_MASKF, "Error adding trace blocks");
            Trace.trace(TRACE_MASKF, th);
        }
        Trace.trace(TRACE_MASKD, "<- HException.addTraceBlocks()");
    }

    // Parse out the text field, this is needed for the text in the
	// top level exception
	private static String parseText(byte[] p_byteArray) {
		// Walks only the outer block, the base exception block and its direct sub-blocks, and
		// returns "" if any level has a wrong type or format or no text block of format 1 is
		// found.
		Trace.trace(TRACE_MASKT, "-> HException.parseText(byte[])");
		
		String text = "";

        // index to current block
        int b = 0;

        // create a new block for the entire exception
        SerializedBlock s = new SerializedBlock(p_byteArray, 0);

        // go further only if the exception block start is found
        if (s.getType() != SerializedBlock.XExceptionBlock) {
            // exit - not an exception record
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XException block type (got ")
                .append(s.getType()).append(", expecting ")
                .append(SerializedBlock.XExceptionBlock)
                .append(")").toString());
        } else if (s.getFormat() != 1) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XException block format (got ")
                .append(s.getFormat()).append(", expecting 1)").toString());
        } else {
            SerializedBlock baseException =
                new SerializedBlock(s.getData(), 0);
            if (baseException.getType() != SerializedBlock.XBaseExceptionBlock) {
                Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException block type (got ")
                    .append(baseException.getType()).append(", expecting ")
                    .append(SerializedBlock.XBaseExceptionBlock)
                    .append(")").toString());
            } else if (baseException.getFormat() != 1) {
                Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException block format (got ")
                    .append(baseException.getFormat()).append(", expecting 1)").toString());
            } else {
                // Read the sub-blocks
                while (b < baseException.getData().length) {
                    SerializedBlock block = new SerializedBlock(baseException.getData(), b);
                    if (block.getType() == SerializedBlock.textBlock) {
                        // just found the text, return it
                        if (block.getFormat() == 1) {
                            // remove trailing null
                            text = new String(block.getData(), 0, block.getData().length - 1);
                            // Stops at the first text block with format 1; a text block with
                            // another format is traced and the search continues with the next
                            // sub-block. The payload's trailing null byte is dropped and the bytes
                            // are decoded with the platform default charset.
                            break;
                        }
                        // else, format is wrong, just move along
                        else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException text block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                    }
                    // SerializedBlock reports a size of at least one byte whenever bytes remain,
                    // or a size that runs past the end, so this loop always advances and ends;
                    // e.g. a 20 byte payload holding a 12 byte block next reads at offset 12.
                    b += block.getSize();
                }
            }
        }
		
		Trace.trace(TRACE_MASKT, new StringBuffer("<- HException.parseText(returns ").append(text).append(")").toString());

		return text;
	}

    // Parse out an XBaseException block
    private void parseXBaseException(SerializedBlock p_serializedBlock, ParsedData parsedData) {
        // Handles each direct sub-block of the base exception: the base block sets the logged
        // flag, location blocks extend parsedData.locationInfo, and a microcode log block creates
        // the log object and parses its contents; text was already taken by parseText.
        Trace.trace(TRACE_MASKT, new StringBuffer("-> HException.parseXBaseException(").append(p_serializedBlock).append(")").toString());

        // index to current block
        int b = 0;
        String text = "";
        
        if (p_serializedBlock.getType() != SerializedBlock.XBaseExceptionBlock) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException block type (got ")
                .append(p_serializedBlock.getType()).append(", expecting ")
                .append(SerializedBlock.XBaseExceptionBlock)
                .append(")").toString());
        } else if (p_serializedBlock.getFormat() != 1) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException block format (got ")
                .append(p_serializedBlock.getFormat()).append(", expecting 1)").toString());
        } else {
            // Read the sub-blocks
            while (b < p_serializedBlock.getData().length) {
                SerializedBlock block = new SerializedBlock(p_serializedBlock.getData(), b);
                switch (block.getType()) {
                    case SerializedBlock.baseBlock:
                        if (block.getFormat() == 1) {
                            byte[] data = block.getData();
                            // Byte 32 of the base block payload is the logged flag; a nonzero
                            // value marks the exception as already logged, which stops the
                            // constructor from logging again.
                            boolean isLogged = data[32] != 0;
                            setLogged(isLogged);
                        }
                        else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException base block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.textBlock:
                        // The text block was already consumed by parseText for the exception
                        // message, so it is skipped here.
                        break;
                    case SerializedBlock.locationBlock:
                        // get the sub-blocks
                        if (block.getFormat() == 1) {
                            // A missing file or function sub-block leaves the value null, which is
                            // appended as the text "null"; a missing line sub-block leaves 0.
                            String file = null;
                            String function = null;
                            long line = 0;
                            int l = 0;
                            while (l < block.getData().length) {
                                SerializedBlock locblock = new SerializedBlock(block.getData(), l);
                                switch (locblock.getType()) {
                                    case SerializedBlock.locFileBlock:
                                        if (locblock.getFormat() == 1) {
                                            // remove trailing null
                                            file = new String(locblock.getData(), 0, locblock.getData().length - 1);
                                        }
                                        else {
                                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException location file block format (got ")
                                                .append(locblock.getFormat()).append(", expecting 1)").toString());
                                        }
                                        break;
                                    case SerializedBlock.locFuncBlock:
                                        if (locblock.getFormat() == 1) {
                                            // remove trailing null
                                            function = new String(locblock.getData(), 0, locblock.getData().length - 1);
                                        }
                                        else {
                                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException locaction function block format (got ")
                                                .append(locblock.getFormat()).append(", expecting 1)").toString());
                                        }
                                        break;
                                    case SerializedBlock.locLineBlock:
                                        if (locblock.getFormat() == 1) {
                                            // The line number is read as an unsigned value into a
                                            // long, so large values are not shown as negative.
                                            line = BinaryNumber.toUnsignedInt(locblock.getData());
                                        }
                                        else {
                                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException location line block format (got ")
                                                .append(locblock.getFormat()).append(", expecting 1)").toString());
                                        }
                                        break;
                                    default:
                                       Trace.trace(TRACE_MASKF, new StringBuffer("Unknown XBaseException location data type (")
                                           .append(locblock.getType()).append(")").toString());
                                        break;
                                }
                                l += locblock.getSize();
                            }
                            // The heading is written only once, so several location blocks yield
                            // one heading followed by one "at File/Func/Line" group per block, in
                            // stream order.
                            if (parsedData.locationInfo.length() == 0) {
                                parsedData.locationInfo = "C Exception Location Information";
                            }
                            parsedData.locationInfo =
                                new StringBuffer(parsedData.locationInfo)
                                    .append("\nat File: ").append(file)
                                    .append("\n   Func: ").append(function)
                                    .append("\n   Line: ").append(line)
                                    .toString();
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException location block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.XEndMicrocodeLogBlock:
                    case SerializedBlock.XBoebMicrocodeLogBlock:
                        if (block.getFormat() == 1) {
                            String classname = null;
                            if (block.getType() == SerializedBlock.XEndMicrocodeLogBlock) {
                                // The log class is chosen by block type and loaded by name, and it
                                // must offer a public (FrameworkClassLogInfo, short) constructor.
                                classname = "com.ibm.hwmca.z.log.EndZMicrocodeLog";
                            } else {
                                classname = "com.ibm.hwmca.z.log.BoeMicrocodeLog";
                            }
                            try {
                                Class logClass = Class.forName(classname);
                                Constructor c = logClass.getConstructor(
                                    new Class[]{FrameworkClassLogInfo.class, short.class});
                                // Creation and parsing share one catch: a failure is only traced,
                                // and if it happens inside parseXMicrocodeLog the log object stays
                                // in parsedData and can still be logged by the constructor.
                                parsedData.log = (MicrocodeLog)c.newInstance(new Object[] {
                                    new FrameworkClassLogInfo((byte)0, null),
                                    new Short((short)0)});
                                // The payload of this block starts with a single XMicrocodeLog
                                // block at offset 0, which carries the error data and the XLog
                                // block.
                                parseXMicrocodeLog(new SerializedBlock(block.getData(), 0), parsedData);
                            } catch (Exception e) {
                                Trace.trace(TRACE_MASKF, "Error instantiating log object");
                                Trace.trace(TRACE_MASKF, e);
                            }
                        }
                        else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XBaseException XEnd/XBoebMicrocodeLog block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    default:
                        Trace.trace(TRACE_MASKF, new StringBuffer("Unknown XBaseException block type (")
                                .append(block.getType()).append(")").toString());
                        break;
                }
                // Advance by the declared size, including the 8 byte header, to reach the next
                // sibling block.
                b += block.getSize();
            }
        }

        Trace.trace(TRACE_MASKT, "<- HException.parseXBaseException()");
    }
    
    // Parse out an XMicrocodeLog block
    private void parseXMicrocodeLog(SerializedBlock p_serializedBlock, ParsedData parsedData) {
        // Accepts formats 1 and 2; only format 2 carries the ownership byte in the base block.
        // parsedData.log is always set before this method is called, so the setters below can use
        // it.
        Trace.trace(TRACE_MASKT, new StringBuffer("-> HException.parseXMicrocodeLog(").append(p_serializedBlock).append(")").toString());
        
        if (p_serializedBlock.getType() != SerializedBlock.XMicrocodeLogBlock) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XMicrocodeLog type (got ")
                .append(p_serializedBlock.getType()).append(", expecting ")
                .append(SerializedBlock.XMicrocodeLogBlock)
                .append(")").toString());
        } else if (p_serializedBlock.getFormat() < 1 ||
                p_serializedBlock.getFormat() > 2) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XMicrocodeLog format (got ")
                .append(p_serializedBlock.getFormat()).append(", expecting 1 or 2)").toString());
        } else {
            // index to current block
            int b = 0;

            // Read the sub-blocks
            while (b < p_serializedBlock.getData().length) {
                SerializedBlock block = new SerializedBlock(p_serializedBlock.getData(), b);
                switch (block.getType()) {
                    case SerializedBlock.mLogBaseBlock:
                        if (block.getFormat() == 1) {
                            byte[] data = block.getData();
                            // Bytes 0-1 of the base payload hold the error id and bytes 2-5 the
                            // reason, each reversed before conversion as in the block header; e.g.
                            // data[0]=0x34, data[1]=0x12 gives tempShort {0x12, 0x34}.
                            byte[] tempShort =
                                {data[1], data[0]};
                            short errorId = BinaryNumber.toShort(tempShort);
                            parsedData.log.setErrorId(errorId);
                            byte[] tempInt =
                                {data[5], data[4], data[3], data[2]};
                            int errorReason = BinaryNumber.toInt(tempInt);
                            parsedData.log.setErrorReason(errorReason);
                            if (p_serializedBlock.getFormat() > 1) {
                                // Byte 6 is only read for format 2; with format 1, owned stays
                                // true, so the log is treated as owned.
                                parsedData.owned = (data[6] != 0);
                            }
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XMicrocodeLog base block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.mLogTextBlock:
                        if (block.getFormat() == 1) {
                            // remove trailing null
                            String text = new String(block.getData(), 0,
                                block.getData().length - 1);
                            // Each text sub-block becomes its own generic 0xFF data block,
                            // appended in the order the blocks appear.
                            add(text);
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XMicrocodeLog text block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.mLogBacktraceBlock:
                        if (block.getFormat() == 1) {
                            // remove trailing null
                            parsedData.backTrace = new String(block.getData(), 0,
                                block.getData().length - 1);
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XMicrocodeLog backtrace block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.XLogBlock:
                        // handle this separately
                        parseXLog(block, parsedData);
                        break;
                    default:
                        Trace.trace(TRACE_MASKF, new StringBuffer("Unknown XMicrocodeLog block type (")
                            .append(block.getType()).append(")").toString());
                        break;
                }
                b += block.getSize();
            }
        }
        
        Trace.trace(TRACE_MASKT, "<- HException.parseXMicrocodeLog()");
    }
        
    // Parse out an XLog block
    private void parseXLog(SerializedBlock p_serializedBlock, ParsedData parsedData) {
        // Reads the log base data and event name into parsedData.log and turns each XLogData or
        // XMicrocodeLogData sub-block into a data block through parseXLogData.
        Trace.trace(TRACE_MASKT, new StringBuffer("-> HException.parseXLog(").append(p_serializedBlock).append(")").toString());
        
        if (p_serializedBlock.getType() != SerializedBlock.XLogBlock) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLog type (got ")
                .append(p_serializedBlock.getType()).append(", expecting ")
                .append(SerializedBlock.XLogBlock)
                .append(")").toString());
        } else if (p_serializedBlock.getFormat() != 1) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLog block format (got ")
                .append(p_serializedBlock.getFormat()).append(", expecting 1)").toString());
        } else {
            // index to current block
            int b = 0;
            
            // Read the sub-blocks
            while (b < p_serializedBlock.getData().length) {
                SerializedBlock block = 
                    new SerializedBlock(p_serializedBlock.getData(), b);
                switch (block.getType()) {
                    case SerializedBlock.logBaseBlock:
                        if (block.getFormat() == 1) {
                            byte[] data = block.getData();
                            // Base payload layout: byte 0 log class, byte 1 log type, bytes 2-3
                            // user and bytes 4-7 attribute bits, each multi-byte value reversed
                            // before conversion.
                            byte logClass = data[0];
                            byte logType = data[1];
                            byte[] tempShort = {data[3], data[2]};
                            short user = BinaryNumber.toShort(tempShort);
                            byte[] tempInt = {data[7], data[6], data[5], data[4]};
                            // Kept as an unsigned value in a long; the byte array constructor
                            // reads its bits once parsing is done.
                            parsedData.attributes = (BinaryNumber.toUnsignedInt(tempInt));

                            parsedData.log.setLogClass(logClass);
                            parsedData.log.setLogType(logType);
                            parsedData.log.setUser(user);
                            
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLog base block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.logEventNameBlock:
                        if (block.getFormat() == 1) {
                            // remove trailing null
                            String eventName =
                                new String(block.getData(), 0,
                                    block.getData().length - 1);
                            parsedData.log.setEventName(eventName);
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLog event name block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.XLogDataBlock:
                        if (block.getFormat() == 1) {
                            // An XLogData block is passed whole, while an XMicrocodeLogData block
                            // wraps an XLogData block at offset 0 of its payload, which is
                            // unpacked first.
                            parseXLogData(block);
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLog XLogData block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.XMicrocodeLogDataBlock:
                        if (block.getFormat() == 1) {
                            parseXLogData(new SerializedBlock(block.getData(), 0));
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLog XMicrocodeLogData block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    default:
                        Trace.trace(TRACE_MASKF, new StringBuffer("Unknown XLog block type (")
                            .append(block.getType()).append(")").toString());
                        break;
                }
                b += block.getSize();
            }
            
        }
        
        Trace.trace(TRACE_MASKT, "<- HException.parseXLog()");
    }
    
    /**
     * Reads one XLogData block: the base sub-block gives a short id and the data sub-block the raw
     * bytes, and one data block is added only when both were found. A repeated sub-block replaces
     * the earlier value.
     */
    private void parseXLogData(SerializedBlock p_serializedBlock) {
        Trace.trace(TRACE_MASKT, "-> HException.parseXLogData()");
        
        if (p_serializedBlock.getType() != SerializedBlock.XLogDataBlock) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLogData data type (got ")
                .append(p_serializedBlock.getType()).append(", expecting ")
                .append(SerializedBlock.XLogDataBlock)
                .append(")").toString());
        } else if (p_serializedBlock.getFormat() != 1) {
            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLogData block data format (got ")
                .append(p_serializedBlock.getFormat()).append(", expecting 1)").toString());
        } else {
            // index to current block
            int b = 0;
            
            // -1 marks "no id seen", so a parsed id of -1 cannot be told apart from a missing base
            // sub-block.
            short id = -1;
            byte[] data = null;
            
            while (b < p_serializedBlock.getData().length) {
                SerializedBlock block =
                    new SerializedBlock(p_serializedBlock.getData(), b);
                switch (block.getType()) {
                    case SerializedBlock.logDBaseBlock:
                        if (block.getFormat() == 1) {
                            byte[] blockdata = block.getData();
                            byte[] tempShort =
                                {blockdata[1], blockdata[0]};
                            id = BinaryNumber.toShort(tempShort);
                        }
                        else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLogData base block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    case SerializedBlock.logDDataBlock:
                        if (block.getFormat() == 1) {
                            data = block.getData();
                        } else {
                            Trace.trace(TRACE_MASKF, new StringBuffer("Invalid XLogData data block format (got ")
                                .append(block.getFormat()).append(", expecting 1)").toString());
                        }
                        break;
                    default:
                        Trace.trace(TRACE_MASKF, new StringBuffer("Unknown XLogData block type (")
                            .append(block.getType()).append(")").toString());
                        break;
                }
                b += block.getSize();
            }
            
            // if we found both the id and data, then store it.
            if (id != -1 && data != null) {
                // Id 0x100 stores the raw bytes and 0x101 stores text without its trailing null,
                // both under the generic 0xFF id; any other id is cut to its low byte, e.g. 0x01EF
                // becomes block id 0xEF.
                if (id == 0x100) {
                    add(data);
                }
                else if (id == 0x101) {
                    add(new String(data, 0, data.length - 1));
                }
                else {
                    add((byte)id, data);
                }
            }
        }
        
        Trace.trace(TRACE_MASKT, "<- HException.parseXLogData()");
    }

    // ===============================
	
	// Helper class for dealing with serialization
	protected static class SerializedBlock {
        /**
         * The small type numbers are reused at each nesting level (0 means base block for the
         * exception, the microcode log, the log and the log data), so a type's meaning depends on
         * which parser reads it; the 0x8000 range marks container blocks.
         */
        public static final int baseBlock = 0x0000;
        public static final int textBlock = 0x0001;
        public static final int locationBlock = 0x0002;
        public static final int locFileBlock = 0x0003;
        public static final int locFuncBlock = 0x0004;
        public static final int locLineBlock = 0x0005;
        
        public static final int mLogBaseBlock = 0x0000;
        public static final int mLogTextBlock = 0x0001;
        public static final int mLogBacktraceBlock = 0x0002;
        
        public static final int logBaseBlock = 0x0000;
        public static final int logEventNameBlock = 0x0001;
        public static final int logDataBlock = 0x0002;
        
        public static final int logDBaseBlock = 0x0000;
        public static final int logDDataBlock = 0x0001;
        
        public static final int XExceptionBlock = 0x8000;
        public static final int XTrapExceptionBlock = 0x8001;
        public static final int XLogBlock = 0x8002;
        public static final int XMicrocodeLogBlock = 0x8003;
        public static final int XEndMicrocodeLogBlock = 0x8004;
        public static final int XLogDataBlock = 0x8005;
        public static final int XMicrocodeLogDataBlock = 0x8006;
        public static final int XBoebMicrocodeLogBlock = 0x8007;
        public static final int XBaseExceptionBlock = 0x8008;
		
		/**
		 * Never throws on a short or inconsistent buffer: bytes 0-3 give the total size including
		 * the header, bytes 4-5 the type and bytes 6-7 the format, each reversed before
		 * conversion. Every failure leaves format 0, which every parser rejects, and data empty.
		 */
		public SerializedBlock(byte[] p_byteArray, int offset) {
			// take the first 8 bytes of the byte array as the block header
			if (p_byteArray.length < offset + 8) {
                Trace.trace(TRACE_MASKF, new StringBuffer(
                    "Invalid block header.  Length=")
                    .append(p_byteArray.length - offset).toString());
                // skip the remaining bytes
                size_ = Math.max(0, p_byteArray.length - offset);
			} else {
				// get the length in bytes of array first
				byte[] len = new byte[4];
				for (int i = 0; i < 4; i++) {
					len[i] = p_byteArray[offset + i];
				}
				// the length bytes are in reversed order, swap them
				size_ = BinaryNumber.toUnsignedInt(
					BinaryNumber.swapByteOrder(len));
				// the type is next in the byte array
				byte[] typ = new byte[2];
				typ[0] = p_byteArray[offset + 5];
				typ[1] = p_byteArray[offset + 4];
				type_ = BinaryNumber.toUnsignedShort(typ);
				// and the format is next
				byte[] fmt = new byte[2];
				fmt[0] = p_byteArray[offset + 7];
				fmt[1] = p_byteArray[offset + 6];
				format_ = BinaryNumber.toUnsignedShort(fmt);
				
				// the size must at least cover the block header
				if (size_ < 8) {
					Trace.trace(TRACE_MASKF, new StringBuffer(
						"Invalid block size.  Size=")
						.append(size_).toString());
					// skip the remaining bytes
					size_ = p_byteArray.length - offset;
					// no data: no format, so no parser reads it
					format_ = 0;
				// if the array isn't long enough
				} else if( p_byteArray.length < offset + size_ ) {
					Trace.trace(TRACE_MASKF, new StringBuffer(
						"Invalid block.  Length=")
						.append(p_byteArray.length - offset)
						.append(", expecting ").append(size_)
						.append(8).toString());
					// The declared size is kept, so the caller's next offset passes the end of the
					// array and its loop stops; the data stays empty.
					format_ = 0;
				} else {
					// get the data payload next
					byte[] dat = new byte[(int)size_ - 8];
					for (int j = 0; j < size_ - 8; j++) {
						dat[j] = p_byteArray[offset + j + 8];
					}
					data_ = dat;
				}
			}
		}

		/**
		 * getData returns the stored array itself, which parsers index into directly.
		 */
		public long getSize() { return size_; }
		public int getType() { return type_; }
		public int getFormat() { return format_; }
		public byte[] getData() { return data_; }
		
		/**
		 * Shows type in hex with format and size, for the entry traces of the parse methods.
		 */
		public String toString() {
			return new StringBuffer(super.toString())
				.append("[type=").append(HexString.toHex(type_, true))
				.append(",format=").append(format_)
				.append(",size=").append(size_).append("]").toString();
		}

		/**
		 * Defaults describe an empty, invalid block: size 0, type 0, format 0 and an empty
		 * payload.
		 */
		private long size_ = 0;
		private int type_ = 0;
		private int format_ = 0;

		private byte[] data_ = new byte[0];
	}

    /**
     * Per-constructor accumulator shared by the nested parse methods: attributes come from the
     * XLog base block, backTrace holds the last backtrace, locationInfo is built from the location
     * blocks, owned starts true, and log is the object created by reflection.
     */
    protected class ParsedData {
        public long attributes = 0;
        public String backTrace = "";
        public String locationInfo = "";
        public boolean owned = true;
        public MicrocodeLog log = null;
    }
}
