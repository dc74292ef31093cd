package com.ibm.hwmca.fw.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Turns strings into ASCII bytes (with or without a zero byte at the end) and back, and reads
 * EBCDIC bytes.
 */
public class Translator
{
    public static byte[] toAscii(String text)
    {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static byte[] toAsciiz(String text)
    {
        byte[] ascii = toAscii(text);
        byte[] result = new byte[ascii.length + 1];
        System.arraycopy(ascii, 0, result, 0, ascii.length);
        return result;
    }

    public static String fromAscii(byte[] data)
    {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /**
     * The string up to the first zero byte.
     */
    public static String fromAsciiz(byte[] data)
    {
        return ByteArray.extractNullString(data, 0);
    }

    public static String fromEbcdic(byte[] data)
    {
        try
        {
            return new String(data, "Cp037");
        }
        catch (UnsupportedEncodingException exc)
        {
            throw new IllegalStateException(exc.toString());
        }
    }
}
