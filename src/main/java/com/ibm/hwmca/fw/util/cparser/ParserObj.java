package com.ibm.hwmca.fw.util.cparser;

/**
 * Reads the numbers of a C structure out of a byte array: "length" bytes from the offset, in
 * the order they stand (big-endian) or swapped (little-endian).
 */
public class ParserObj
{
    private static long read(byte[] data, int length, int offset, boolean swap)
    {
        long result = 0;
        for (int i = 0; i < length; i++)
        {
            int b = data[offset + (swap ? length - 1 - i : i)] & 0xFF;
            result = (result << 8) | b;
        }
        return result;
    }

    public static short toShort(byte[] data, int length, int offset)
    {
        return (short)read(data, length, offset, false);
    }

    public static short toShortSwap(byte[] data, int length, int offset)
    {
        return (short)read(data, length, offset, true);
    }

    public static int toInt(byte[] data, int length, int offset)
    {
        return (int)read(data, length, offset, false);
    }

    public static int toIntSwap(byte[] data, int length, int offset)
    {
        return (int)read(data, length, offset, true);
    }

    public static long toLong(byte[] data, int length, int offset)
    {
        return read(data, length, offset, false);
    }

    public static long toLongSwap(byte[] data, int length, int offset)
    {
        return read(data, length, offset, true);
    }
}
