package com.ibm.hwmca.fw.util;

import java.security.SecureRandom;

/**
 * Makes new 16 byte {@link UUID}s from random bytes, marked with the version they are asked for
 * (version 4 being the random one).
 */
public class UUIDFactory
{
    private static final SecureRandom random = new SecureRandom();

    /**
     * A new random id.
     */
    public static UUID generate()
    {
        return generate(4);
    }

    /**
     * A new random id marked with the version.
     */
    public static UUID generate(int version)
    {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        bytes[6] = (byte)((bytes[6] & 0x0F) | (version << 4));
        bytes[8] = (byte)((bytes[8] & 0x3F) | 0x80);
        return new UUID(bytes);
    }
}
