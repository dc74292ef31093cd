/*
 * Holds a 16-byte identifier that is compared byte by byte and printed as lowercase hex in
 * 8-4-4-4-12 groups, with the text cached on first use and reused for hashing.
 */
package com.ibm.hwmca.fw.util;

import java.io.Serializable;

public class UUID implements Serializable
{
    private static final long serialVersionUID = -1353723448254261874L;


    // Static attributes

    private static final int HI = 0x100;

    // Instance attributes

    private byte[] bits;
    /**
     * Transient, so a deserialized copy rebuilds the text on its first toString call.
     */
    private transient String bitsAsString;

    // Constructors
    public UUID(byte[] bits) throws IllegalArgumentException
    {
        // A null array fails here with NullPointerException before the length test.
        if(bits.length != 16)
        {
            throw new IllegalArgumentException("Exactly 16 bytes must be specified");
        }
        this.bits = bits;
    }

    // Instance methods
    public boolean equals(Object obj)
    {
        if(!(obj instanceof UUID))
        {
            return false;
        }

        UUID uuid = (UUID) obj;

        for(int i = 0; i < bits.length; i++)
        {
            if(bits[i] != uuid.bits[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Equal byte arrays always give the same text, so this hash stays consistent with equals.
     */
    public int hashCode()
    {
        return toString().hashCode();
    }

     public String toString()
     {
         if (bitsAsString == null) {
            StringBuffer sb = new StringBuffer();

            // OR with 0x100 forces three hex digits: byte 0x0A gives "10a", then "0a", and byte -1
            // masks to 0xff, giving "1ff", then "ff".
            for(int i = 0; i < 16; i++) {
               // Lop off the leading "1" that indicates need for a
               // leading zero
               sb.append(Integer.toHexString(HI | (bits[i] & 0xff)).substring(1));

               // Hyphens after bytes 3, 5, 7 and 9 split the 16 bytes as 4, 2, 2, 2 and 6, that is
               // 8-4-4-4-12 hex digits.
               if(i == 3 || i == 5 || i == 7 || i == 9) {
                  sb.append("-");
               }
            }
            bitsAsString = sb.toString();
         }

         return bitsAsString;
     }
}
