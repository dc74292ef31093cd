package com.ibm.hwmca.fw.util;

/**
 * Reads values out of byte arrays.
 */
public class ByteArray
{
    /**
     * The ASCII string from the offset up to the first zero byte or the end of the array.
     */
    public static String extractNullString(byte[] data, int offset)
    {
        int end = offset;
        while (end < data.length && data[end] != 0)
            end++;
        return new String(data, offset, end - offset, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * The unsigned 16 bit number at the offset, big-endian or little-endian.
     */
    public static int extractU16(byte[] data, int offset, boolean bigEndian)
    {
        int b0 = data[offset] & 0xFF;
        int b1 = data[offset + 1] & 0xFF;
        return bigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0;
    }

    /**
     * The unsigned 32 bit number at the offset, big-endian or little-endian.
     */
    public static long extractU32(byte[] data, int offset, boolean bigEndian)
    {
        long result = 0;
        for (int i = 0; i < 4; i++)
        {
            int b = data[offset + (bigEndian ? i : 3 - i)] & 0xFF;
            result = (result << 8) | b;
        }
        return result;
    }
}
