package jnilog;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.log.LogBlockFilter;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.util.HexString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the console's native log library (libjnilog): the Java side that the small JNI
 * library built from stubs/native/jnilog.c hands each native call of
 * com.ibm.hwmca.fw.log.LoggerTasklet to. Each log (by its id, "log" when none is given) is a
 * file iqyy&lt;log id&gt;.log in the console data folder of "*.log" (iqyylog.log, iqyye4.log, the
 * names that the console's other code reads); an entry is written with its
 * class, type, user code, event name, time stamp, offset (its place in the file), tower data
 * and blocks (their data as bytes, a text in the platform's encoding), and is told to the
 * console's log listener (xfw.pa.util.LogListener.handle). Entries are read back newest first,
 * those that pass the log block filters; their blocks stay here under a handle that the Log
 * holds (its data blocks) until the last Log that holds it frees it. The stand-in of the trace
 * library (stubs/native/jniTrace.c) hands each trace here: it goes to standard output, and the
 * newest traces are kept in three trace buffers, by the last letter of their mask: 1 entry and
 * exit (T), 2 function (F), 3 detail (D), which an exception takes as its blocks 0xEF, 0xEE and
 * 0xED.
 */
public class LogStore
{
    /** The block that {@link #updateModifyBlock} replaces. */
    private static final byte MODIFY_BLOCK = (byte)0xF0;

    /** The header: its size in 2K units at bytes 0-1, its used size at 10-13, versioning at 1039. */
    private static final int HEADER_LENGTH = 1040;

    private static final int MAX_SIZE_2K = 4096;

    private static long lastTime = 0;

    /** The newest characters that each trace buffer keeps. */
    private static final int TRACE_BUFFER_SIZE = 4096;

    private static final StringBuffer[] traceBuffers = {new StringBuffer(), new StringBuffer(), new StringBuffer()};

    /** The blocks of retrieved entries by their handle, and how many Logs hold each handle. */
    private static final Map dataBlocks = new HashMap();

    private static final Map refCounts = new HashMap();

    private static int lastHandle = 0;

    /** An entry as it is kept. */
    private static class Entry implements Serializable
    {
        private static final long serialVersionUID = 1L;
        byte logClass;
        byte logType;
        short user;
        String eventName;
        long timestamp;
        long offset;
        String towerData;
        List blocks = new ArrayList();
    }

    private static File file(String logId) throws HException
    {
        String name = "iqyy" + (logId == null ? Log.SYSTEM : logId) + ".log";
        return new File(BaseFileControl.getFilePath(name), name);
    }

    private static List readAll(String logId) throws HException
    {
        List result = new ArrayList();
        File file = file(logId);
        if (!file.isFile())
            return result;
        try
        {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try
            {
                while (true)
                {
                    int length;
                    try
                    {
                        length = in.readInt();
                    }
                    catch (EOFException exc)
                    {
                        break;
                    }
                    byte[] bytes = new byte[length];
                    in.readFully(bytes);
                    result.add(new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException | ClassNotFoundException exc)
        {
            throw new HException(exc);
        }
        return result;
    }

    /**
     * Appends the entry to its log. Before an entry of the console log is written, the entries
     * that other programs appended to it since are told to the console's log listener.
     */
    private static void append(String logId, Entry entry) throws HException
    {
        File file = file(logId);
        boolean console = file.equals(file(null));
        if (console)
            tellOthers(file);
        write(file, entry);
        if (console)
            told = file.length();
    }

    private static void write(File file, Entry entry) throws HException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(entry);
            out.close();
            DataOutputStream data = new DataOutputStream(new FileOutputStream(file, true));
            try
            {
                data.writeInt(bytes.size());
                bytes.writeTo(data);
            }
            finally
            {
                data.close();
            }
        }
        catch (IOException exc)
        {
            throw new HException(exc);
        }
    }

    /** The console log that this program watches (once it has logged), and its length so far. */
    private static File watched = null;
    private static long told = 0;

    /**
     * As the native library does, tells the console's log listener of each entry that another
     * program of the machine appended to the console log (see main). The first call starts the
     * watch: from then on the log is looked at each second.
     */
    private static void tellOthers(File file) throws HException
    {
        if (watched == null)
        {
            Thread watch = new Thread("Console log watch")
            {
                public void run()
                {
                    while (true)
                    {
                        try
                        {
                            Thread.sleep(1000);
                            synchronized (LogStore.class)
                            {
                                tellOthers(file(null));
                            }
                        }
                        catch (Exception exc)
                        {
                            // looked at again a second later
                        }
                    }
                }
            };
            watch.setDaemon(true);
            watch.start();
        }
        long length = file.length();
        if (file.equals(watched) && length > told)
        {
            List entries = readAll(null);
            for (int i = 0; i < entries.size(); i++)
            {
                Entry entry = (Entry)entries.get(i);
                if (entry.offset >= told)
                    com.ibm.hwmca.xfw.pa.util.LogListener.handle(entry.logClass, entry.logType, entry.user, entry.timestamp);
            }
        }
        watched = file;
        told = length;
    }

    /**
     * Another program of the machine (such as the stand-in of the managed hardware,
     * stubs/hardware) logs an entry into the console log:
     * LogStore CLASS TYPE EVENTNAME [BLOCKID=TEXT ...], the class, type and block ids in
     * hexadecimal; the console that watches the log tells its listener.
     */
    public static void main(String[] args) throws HException
    {
        Entry entry = new Entry();
        entry.logClass = (byte)Integer.parseInt(args[0], 16);
        entry.logType = (byte)Integer.parseInt(args[1], 16);
        entry.eventName = args[2];
        entry.timestamp = System.currentTimeMillis();
        File file = file(null);
        entry.offset = file.length();
        for (int i = 3; i < args.length; i++)
        {
            int equals = args[i].indexOf('=');
            entry.blocks.add(new Object[] {new Byte((byte)Integer.parseInt(args[i].substring(0, equals), 16)),
                                           args[i].substring(equals + 1).getBytes()});
        }
        write(file, entry);
    }

    private static void writeAll(String logId, List entries) throws HException
    {
        file(logId).delete();
        for (int i = 0; i < entries.size(); i++)
            append(logId, (Entry)entries.get(i));
    }

    /**
     * Writes the entry: it gets the current time (each entry of the console a later one) and the
     * next offset of its log.
     */
    public static synchronized LogEntryId log(Log log, LogAttributes attribs) throws HException
    {
        String logId = log.getLogId();
        Entry entry = new Entry();
        entry.logClass = log.getLogClass();
        entry.logType = log.getLogType();
        entry.user = log.getUser();
        entry.eventName = log.getEventName();
        entry.timestamp = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        entry.offset = file(logId).length();
        entry.towerData = log.getTowerData();
        LogBlock[] blocks = log.getLogBlocks();
        for (int i = 0; i < blocks.length; i++)
        {
            Object data = blocks[i].getData();
            if (!(data instanceof byte[]))
                data = String.valueOf(data).getBytes();
            entry.blocks.add(new Object[] {new Byte(blocks[i].getBlockId()), data});
        }
        if (attribs != null && attribs.isModifyBlock())
            entry.blocks.add(new Object[] {new Byte(MODIFY_BLOCK), new byte[0]});
        append(logId, entry);
        com.ibm.hwmca.xfw.pa.util.LogListener.handle(entry.logClass, entry.logType, entry.user, entry.timestamp);
        return new LogEntryId(logId, entry.logClass, entry.logType, entry.user, new Date(entry.timestamp),
                              new Long(entry.offset));
    }

    // Builds the Log of an entry; the blocks whose ids are asked for (all for null) are kept
    // under a new handle, its data blocks
    private static Log toLog(String logId, Entry entry, byte[] blockIds) throws HException
    {
        Log log = new Log(entry.logClass, entry.logType, entry.user, entry.eventName,
                          new Date(entry.timestamp), null, logId, entry.towerData);
        log.setOffset(new Long(entry.offset));
        List blocks = new ArrayList();
        for (int i = 0; i < entry.blocks.size(); i++)
        {
            Object[] block = (Object[])entry.blocks.get(i);
            byte id = ((Byte)block[0]).byteValue();
            if (blockIds == null || indexOf(blockIds, id) != -1)
                blocks.add(new LogBlock(id, block[1], null));
        }
        if (!blocks.isEmpty())
        {
            try
            {
                java.lang.reflect.Field handle = Log.class.getDeclaredField("jniDataBlocks");
                handle.setAccessible(true);
                handle.setInt(log, ++lastHandle);
            }
            catch (Exception exc)
            {
                throw new HException(exc);
            }
            dataBlocks.put(new Integer(lastHandle), blocks.toArray(new LogBlock[blocks.size()]));
            refCounts.put(new Integer(lastHandle), new Integer(1));
        }
        log.setLogged(true);
        return log;
    }

    // Whether the entry holds, for each filter, a block of its id whose data begins with its data
    private static boolean passes(Entry entry, LogBlockFilter[] filters)
    {
        for (int f = 0; filters != null && f < filters.length; f++)
        {
            boolean found = false;
            for (int i = 0; i < entry.blocks.size() && !found; i++)
            {
                Object[] block = (Object[])entry.blocks.get(i);
                byte[] data = (byte[])block[1];
                byte[] wanted = filters[f].getData();
                found = ((Byte)block[0]).byteValue() == filters[f].getBlockId() && data.length >= wanted.length
                    && Arrays.equals(Arrays.copyOf(data, wanted.length), wanted);
            }
            if (!found)
                return false;
        }
        return true;
    }

    private static int indexOf(byte[] ids, byte id)
    {
        for (int i = 0; i < ids.length; i++)
        {
            if (ids[i] == id)
                return i;
        }
        return -1;
    }

    private static boolean matches(Entry entry, Byte[] logClasses, Byte logType, Short user, Date start, Date end)
    {
        return (logClasses == null || Arrays.asList(logClasses).contains(new Byte(entry.logClass)))
            && (logType == null || logType.byteValue() == entry.logType)
            && (user == null || user.shortValue() == entry.user)
            && (start == null || entry.timestamp >= start.getTime())
            && (end == null || entry.timestamp <= end.getTime());
    }

    // The matching entries as Logs, newest first, at most count of them when count is given
    private static Log[] select(String logId, Byte[] logClasses, Byte logType, Short user, Date start, Date end,
                                LogBlockFilter[] filters, byte[] blockIds, Integer count) throws HException
    {
        List entries = readAll(logId);
        Collections.reverse(entries);
        List result = new ArrayList();
        for (int i = 0; i < entries.size() && (count == null || result.size() < count.intValue()); i++)
        {
            Entry entry = (Entry)entries.get(i);
            if (matches(entry, logClasses, logType, user, start, end) && passes(entry, filters))
                result.add(toLog(logId, entry, blockIds));
        }
        return (Log[])result.toArray(new Log[result.size()]);
    }

    public static synchronized Log[] retrieve(Byte logClass, Byte logType, Short user, Date startTime, Date endTime,
                                              LogBlockFilter[] logBlockFilters, byte[] logBlockIds,
                                              Integer eventCount, String logId) throws HException
    {
        return select(logId, logClass == null ? null : new Byte[] {logClass}, logType, user, startTime, endTime,
                      logBlockFilters, logBlockIds, eventCount);
    }

    public static synchronized Log[] multiRetrieve(Byte[] logClasses, Byte logType, Date startTime, Date endTime,
                                                   String logId) throws HException
    {
        return select(logId, logClasses, logType, null, startTime, endTime, null, null, null);
    }

    /**
     * Like {@link #multiRetrieve}, without the blocks of the entries.
     */
    public static synchronized Log[] multiRetrieveSummary(Byte[] logClasses, Byte logType, Date startTime, Date endTime,
                                                          String logId, Integer forceGet) throws HException
    {
        return select(logId, logClasses, logType, null, startTime, endTime, null, new byte[0], null);
    }

    /**
     * Up to count entries from the entry at the offset: later ones (oldest first) for the
     * direction flags 0x8000 or 0x1000, earlier ones (newest first) for 0x2000 or 0x4000. The
     * search flags include the entry at the offset.
     */
    public static synchronized Log[] retrieveSpan(Byte logClass, Byte logType, Short user, Date startTime, Date endTime,
                                                  LogBlockFilter[] logBlockFilters, byte[] logBlockIds, String logId,
                                                  long offset, long count, long options) throws HException
    {
        List entries = readAll(logId);
        boolean later = (options & 0x8000) != 0 || (options & 0x7000) == 0x1000;
        boolean search = (options & 0x3000) == 0x3000 || (options & 0xC000) == 0xC000;
        boolean fromEnd = (options & 0xF000) == 0x1000 || (options & 0xF000) == 0x4000;
        if (!later)
            Collections.reverse(entries);
        List result = new ArrayList();
        for (int i = 0; i < entries.size() && result.size() < count; i++)
        {
            Entry entry = (Entry)entries.get(i);
            boolean inSpan = fromEnd || (later ? entry.offset > offset || search && entry.offset == offset
                                                : entry.offset < offset || search && entry.offset == offset);
            if (inSpan && matches(entry, logClass == null ? null : new Byte[] {logClass}, logType, user, null, null)
                && passes(entry, logBlockFilters))
                result.add(toLog(logId, entry, logBlockIds));
        }
        return (Log[])result.toArray(new Log[result.size()]);
    }

    /**
     * Replaces the modify block of the entry with the new data.
     */
    public static synchronized void updateModifyBlock(LogEntryId entryId, byte[] newValue) throws HException
    {
        List entries = readAll(entryId.getLogId());
        for (int i = 0; i < entries.size(); i++)
        {
            Entry entry = (Entry)entries.get(i);
            if (entry.timestamp == entryId.getTimestamp().getTime() && entry.logClass == entryId.getLogClass()
                && entry.logType == entryId.getLogType() && entry.user == entryId.getUser())
            {
                for (int b = 0; b < entry.blocks.size(); b++)
                {
                    Object[] block = (Object[])entry.blocks.get(b);
                    if (((Byte)block[0]).byteValue() == MODIFY_BLOCK)
                        block[1] = newValue;
                }
            }
        }
        writeAll(entryId.getLogId(), entries);
    }

    /**
     * Deletes every entry of the log.
     */
    public static synchronized void purge(String logId) throws HException
    {
        file(logId).delete();
    }

    public static synchronized byte[] getLogHeader(String logId) throws HException
    {
        byte[] header = new byte[HEADER_LENGTH];
        header[0] = (byte)MAX_SIZE_2K;
        header[1] = (byte)(MAX_SIZE_2K >> 8);
        long size = file(logId).length();
        for (int i = 0; i < 4; i++)
            header[10 + i] = (byte)(size >> (8 * i));
        header[1039] = 1;
        return header;
    }

    /**
     * A trace of the console (fw.util.Trace, through the trace library's stand-in): it goes to
     * standard output and into the trace buffer of its mask.
     */
    public static void trace(String mask, String text)
    {
        System.out.println(text);
        keep(mask, text);
    }

    /**
     * Bytes traced by the console, in hex.
     */
    public static void dumpBytes(String mask, String entryPoint, byte[] data)
    {
        trace(mask, mask + entryPoint + HexString.toHex(data, 4, 16, true));
    }

    private static void keep(String mask, String text)
    {
        char level = mask == null || mask.length() == 0 ? 'T' : mask.charAt(mask.length() - 1);
        StringBuffer buffer = traceBuffers[level == 'F' ? 1 : level == 'D' ? 2 : 0];
        synchronized (buffer)
        {
            buffer.append(mask).append(' ').append(text).append('\n');
            if (buffer.length() > TRACE_BUFFER_SIZE)
                buffer.delete(0, buffer.length() - TRACE_BUFFER_SIZE);
        }
    }

    /**
     * The newest traces of each trace buffer asked for (1 to 3; another id gets an empty text).
     */
    public static String[] getTraces(int[] bufferIds)
    {
        String[] result = new String[bufferIds.length];
        for (int i = 0; i < bufferIds.length; i++)
        {
            if (bufferIds[i] < 1 || bufferIds[i] > traceBuffers.length)
            {
                result[i] = "";
                continue;
            }
            synchronized (traceBuffers[bufferIds[i] - 1])
            {
                result[i] = traceBuffers[bufferIds[i] - 1].toString();
            }
        }
        return result;
    }

    /**
     * The blocks kept under the handle (none once it is freed).
     */
    public static synchronized LogBlock[] getLogBlocks(int jniDataBlocks)
    {
        LogBlock[] blocks = (LogBlock[])dataBlocks.get(new Integer(jniDataBlocks));
        return blocks == null ? new LogBlock[0] : blocks;
    }

    /**
     * One more Log holds the handle.
     */
    public static synchronized void incrementRefCount(int jniDataBlocks)
    {
        Integer count = (Integer)refCounts.get(new Integer(jniDataBlocks));
        if (count != null)
            refCounts.put(new Integer(jniDataBlocks), new Integer(count.intValue() + 1));
    }

    /**
     * A Log that held the handle is gone; with the last one its blocks go.
     */
    public static synchronized void free(int jniDataBlocks)
    {
        Integer count = (Integer)refCounts.get(new Integer(jniDataBlocks));
        if (count != null && count.intValue() > 1)
            refCounts.put(new Integer(jniDataBlocks), new Integer(count.intValue() - 1));
        else
        {
            refCounts.remove(new Integer(jniDataBlocks));
            dataBlocks.remove(new Integer(jniDataBlocks));
        }
    }
}
