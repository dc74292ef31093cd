package com.ibm.hwmca.fw.util;

import java.math.BigInteger;

/**
 * Converts between integral numbers and big-endian arrays of bytes.
 *
 */
public class BinaryNumber {

  private static final String TRACE_MASKT = "XFRMBNMT";
  private static final String TRACE_MASKF = "XFRMBNMF";
  private static final String TRACE_MASKD = "XFRMBNMD";

  private static final BigInteger ULONG_ZERO = new BigInteger("0");
  /**
   * The leading zero byte keeps this two's-complement array positive, so it reads as 2^64 - 1, a
   * mask of the low 64 bits.
   */
  private static final byte[] ULONG_MASK =
    {
      0,
      (byte) 0xff,
      (byte) 0xff,
      (byte) 0xff,
      (byte) 0xff,
      (byte) 0xff,
      (byte) 0xff,
      (byte) 0xff,
      (byte) 0xff
    };

/**
 * Generates a byte from a big-endian array of bytes.
 * If the array length is not 1, <code>number</code> is truncated to its
 * low order component.  Therefore, <code>toByte()</code> is the sign-extended
 * inverse of <code>fromByte()</code>.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>byte</code> value stored in <code>number</code>
 */
  public static byte toByte(byte[] number) {
    byte result = 0;
    if (number != null)
    {
      int size = number.length;
      // Byte.SIZE / Byte.SIZE is 1. A wrong length is only traced and the conversion still goes
      // ahead.
      if (size != Byte.SIZE / Byte.SIZE)
        Trace.trace(TRACE_MASKF, "BinaryNumber.toByte(0x" + HexString.toHex(number)
            + ": inconsistent length");
      // An empty array yields 0. Otherwise only the last, low-order byte is kept, so {0x12, 0x34}
      // gives 0x34.
      if (size != 0)
        result = number[size - 1];
    }
    return result;
  }

/**
 * Generates a short from a big-endian array of bytes.
 * If the array length is not 1 or 2, <code>number</code> is truncated to
 * its two low order components.  Otherwise, <code>toShort()</code> is the
 * sign-extended inverse of <code>fromShort()</code>.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>short</code> value stored in <code>number</code>
 */
  public static short toShort(byte[] number) {
    short result = 0;
    if (number != null)
    {
      int size = number.length;
      if ((size <= 0) || (size > Short.SIZE / Byte.SIZE))
        Trace.trace(TRACE_MASKF, "BinaryNumber.toShort(0x" + HexString.toHex(number)
            + ": inconsistent length");
      // Starting at the second-last byte makes a longer array keep only its low two bytes, so
      // {0x01, 0x02, 0x03} gives 0x0203. A shorter array starts at 0 and fills from the right, so
      // {0x80} gives 128. Only a full two-byte array carries the sign: {0xff, 0xfe} gives -2.
      int start = size - (Short.SIZE / Byte.SIZE);
      if (start < 0)
        start = 0;
      for (int ix = start; ix < size; ix++)
      {
        // Masking with 0xff stops each byte from sign-extending over the bits already shifted in.
        result = (short)((result << Byte.SIZE) | ((int)number[ix] & 0xff));
      }
    }
    return result;
  }

/**
 * Generates a int from a big-endian array of bytes.
 * If the array is longer than 4 bytes, <code>number</code> is truncated to
 * its 4 low order components.  Otherwise, <code>toInt()</code> is the
 * sign-extended inverse of <code>fromInt()</code>.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>int</code> value stored in <code>number</code>
 */
  public static int toInt(byte[] number) {
    int result = 0;
    if (number != null)
    {
      int size = number.length;
      if ((size <= 0) || (size > Integer.SIZE / Byte.SIZE))
        Trace.trace(TRACE_MASKF, "BinaryNumber.toInt(0x" + HexString.toHex(number)
            + "): inconsistent length");
      // A longer array keeps its low four bytes, and an empty one leaves 0. Only a four-byte array
      // can give a negative result: {0xff, 0xff, 0xff, 0xff} gives -1, while {0xff} gives 255.
      int start = size - (Integer.SIZE / Byte.SIZE);
      if (start < 0)
        start = 0;
      for (int ix = start; ix < size; ix++)
      {
        result = (result << Byte.SIZE) | ((int)number[ix] & 0xff);
      }
    }
    return result;
  }

/**
 * Generates a long from a big-endian array of bytes.
 * If the array is longer than 8 bytes,
 * <code>number</code> is truncated to its eight low order components.
 * <code>toLong()</code> is the sign-extended inverse
 * of <code>fromLong()</code>.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>long</code> value stored in <code>number</code>
 */
  public static long toLong(byte[] number) {
    long result = 0;
    if (number != null)
    {
      int size = number.length;
      if ((size <= 0) || (size > Long.SIZE / Byte.SIZE))
        Trace.trace(TRACE_MASKF, "BinaryNumber.toLong(0x" + HexString.toHex(number)
            + "): inconsistent length");
      int start = size - (Long.SIZE / Byte.SIZE);
      if (start < 0)
        start = 0;
      for (int ix = start; ix < size; ix++)
      {
        // Each byte is widened to long and masked, so its sign bit does not spread into the upper
        // bits.
        result = (result << Byte.SIZE) | ((long)number[ix] & 0xffL);
      }
    }
    return result;
  }


/**
 * Generates a short from a big-endian array of bytes.
 * If the array length is not 1, the input array is truncated to its low order
 * byte and the result is zero extended to the left.  Therefore,
 * <code>toUnsignedByte()</code> is the zero-extended inverse of <code>fromByte()</code>.
 *
 * The returned value holds the byte in its low order byte.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>short</code> value stored in <code>number</code>
 */
  public static short toUnsignedByte(byte[] number) {
    short result = 0;
    if (number != null)
    {
      int size = number.length;
      if (size != Byte.SIZE / Byte.SIZE)
        Trace.trace(TRACE_MASKF, "BinaryNumber.toUnsignedByte(0x" + HexString.toHex(number)
            + "): inconsistent length");
      if (size != 0)
        result = (short)number[size - 1];
    }
    // The cast above sign-extends, so byte 0xff first becomes -1. This mask restores 255. An empty
    // or null array gives 0.
    return (short)(0xff & result);
  }

/**
 * Generates a int from a big-endian array of bytes.
 * If the array length is not one or two, the input array is truncated to its two
 * low order bytes and the result is zero extended to the left.  Therefore,
 * <code>toUnsignedShort()</code> is the zero-extended inverse of
 * <code>fromShort()</code>.
 *
 * The returned value holds the short in its two low order bytes.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>int</code> value stored in <code>number</code>
 */
  public static int toUnsignedShort(byte[] number) {
    // Accumulating in an int keeps the result nonnegative, so {0xff, 0xff} gives 65535, not -1.
    int result = 0;
    if (number != null)
    {
      int size = number.length;
      if ((size <= 0) || (size > Short.SIZE / Byte.SIZE))
        Trace.trace(TRACE_MASKF, "BinaryNumber.toUnsignedShort(0x" + HexString.toHex(number)
            + "): inconsistent length");
      int start = size - (Short.SIZE / Byte.SIZE);
      if (start < 0)
        start = 0;
      for (int ix = start; ix < size; ix++)
      {
        result = (result << Byte.SIZE) | ((int)number[ix] & 0xff);
      }
    }
    return result;
  }


/**
 * Generates a long from a big-endian array of bytes.
 * If the array is longer than four bytes, the input array is truncated to its four
 * low order bytes and the result is zero extended to the left.  Therefore,
 * <code>toUnsignedInt</code> is the zero-extended
 * inverse of <code>fromInt()</code>.
 *
 * The returned value holds the int in its four low order bytes.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>long</code> value stored in <code>number</code>
 */
  public static long toUnsignedInt(byte[] number) {
    // A long holds any four bytes without a sign, so {0xff, 0xff, 0xff, 0xff} gives 4294967295.
    long result = 0;
    if (number != null)
    {
      int size = number.length;
      if ((size <= 0) || (size > Integer.SIZE / Byte.SIZE))
        Trace.trace(TRACE_MASKF, "BinaryNumber.toUnsignedInt(0x" + HexString.toHex(number)
            + "): inconsistent length");
      int start = size - (Integer.SIZE / Byte.SIZE);
      if (start < 0)
        start = 0;
      for (int ix = start; ix < size; ix++)
      {
        result = (result << Byte.SIZE) | ((long)number[ix] & 0xffL);
      }
    }
    return result;
  }

/**
 * Generates a <code>BigInteger</code> from a big-endian array of bytes.
 * If the array is longer than eight bytes, the input array is truncated to its eight
 * low order bytes.  The result is zero-extended to be nonnegative.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>BigInteger</code> value stored in <code>number</code>
 */
  public static BigInteger toUnsignedLong(byte[] number) {
    BigInteger result = ULONG_ZERO;
    if (number != null)
    {
      int size = number.length;
      if ((size <= 0) || (size > Long.SIZE / Byte.SIZE))
        Trace.trace(TRACE_MASKF, "BinaryNumber.toUnsignedLong(0x" + HexString.toHex(number)
            + "): inconsistent length");
      // The input array is used as is unless it is longer than eight bytes. In that case only its
      // last eight bytes are copied.
      byte[] value = number;
      if (size > (Long.SIZE / Byte.SIZE))
      {
        value = new byte[Long.SIZE / Byte.SIZE];
        System.arraycopy(
            number,
            size - (Long.SIZE / Byte.SIZE),
            value,
            0,
            Long.SIZE / Byte.SIZE);
      }
      // Signum 1 reads the bytes as a magnitude, so eight 0xff bytes give 2^64 - 1 rather than -1,
      // and an empty array gives zero. The mask keeps the result within 64 bits.
      result =
        new BigInteger(1, value).and(new BigInteger(ULONG_MASK));
    }
    return result;
  }


/**
 * Generates a <code>Number</code> from a big-endian array of bytes and a
 * length in bytes.
 * The return type depends on <code>length</code> as follows:<BR>
 *
 * <OL>
 * <LI><code>1</code> maps to <code>Byte</code> java class</LI>
 * <LI><code>2</code> maps to <code>Short</code> java class</LI>
 * <LI><code>3</code> or <code>4</code> maps to <code>Integer</code> java class</LI>
 * <LI>any other length maps to <code>Long</code> java class</LI>
 * </OL>
 *
 * If <code>length</code> is 0, the type is chosen from the length of the array.
 *
 * @param number <code>byte</code> array to convert
 * @returns <code>Number</code> value stored in <code>number</code>
 */
  public static Number toNumber(byte[] number, int length) {
    Number result = null;
    // A null array gives null, not a zero of any type.
    if (number != null)
    {
      // 1 and unspecified with length of 1 special cased
      if ((length == 1) || ((length == 0) && (number.length == 1)))
      {
        result = new Byte(toByte(number));
      }
      else
        // 2 and unspecified with length of 2 special cased
        if ((length == 2) || ((length == 0) && (number.length == 2)))
        {
          result = new Short(toShort(number));
        }
        else
          // 3, 4 and unspecified with length up to 4
          if ((length == 3) || (length == 4) ||
             ((length == 0) && (number.length <= 4)))
          {
            result = new Integer(toInt(number));
          }
          else
            // everything else is a long
          {
            result = new Long(toLong(number));
          }
    }
    return result;
  }


/**
 * Generates a <code>Number</code> from a big-endian array of bytes,
 * choosing the type from the length of the array.  It is the inverse of
 * <code>fromNumber()</code>.
 *
 * @param number <code>byte</code> big-endian array to convert
 * @returns <code>Number</code> value stored in <code>number</code>
 */
  public static Number toNumber(byte[] number) {
    return toNumber(number, 0);
  }


/**
 * Generates a <code>byte</code> sequence of a fixed length from a <code>byte</code>.
 *
 * @param number is converted to an array
 * @param size > 0 to pad return array to <code>size</code>, or to find minimal
 *             conversion if 0
 * @returns <code>byte</code> array
 */
  public static byte[] fromByte(byte number, int size) {
    return fromNumber(new Byte(number), size);
  }


/**
 * Generates a minimal sequence of bytes from a <code>Byte</code>.
 *
 * The method is the inverse of <code>toByte()</code>.
 *
 * @param number is converted to an array
 * @returns <code>byte</code> array of length 1
 */
  public static byte[] fromByte(byte number) {
    return fromNumber(new Byte(number), 0);
  }


/**
 * Generates a <code>byte</code> sequence of a fixed length from a <code>Short</code>.
 *
 * @param number is converted to an array
 * @param size > 0 to pad return array to <code>size</code>, or to find minimal
 *             conversion if 0
 * @returns <code>byte</code> array
 */
  public static byte[] fromShort(short number, int size) {
    return fromNumber(new Short(number), size);
  }


/**
 * Generates a minimal <code>byte</code> sequence from an <code>Short</code>.
 *
 * @param number is converted to an array
 * @returns <code>byte</code> array
 */
  public static byte[] fromShort(short number) {
    return fromNumber(new Short(number), 0);
  }


/**
 * Generates a <code>byte</code> sequence of a fixed length from a <code>Integer</code>.
 *
 * @param number is converted to an array
 * @param size > 0 to pad return array to <code>size</code>, or to find minimal
 *             conversion if 0
 * @returns <code>byte</code> array
 */
  public static byte[] fromInt(int number, int size) {
    return fromNumber(new Integer(number), size);
  }


/**
 * Generates a minimal <code>byte</code> sequence from an <code>Integer</code>.
 *
 * @param number is converted to an array
 * @returns <code>byte</code> array
 */
  public static byte[] fromInt(int number) {
    return fromNumber(new Integer(number), 0);
  }


/**
 * Generates a <code>byte</code> sequence of a fixed length from a <code>Long</code>.
 *
 * @param number is converted to an array
 * @param size > 0 to pad return array to <code>size</code>, or to find minimal
 *             conversion if 0
 * @returns <code>byte</code> array
 */
  public static byte[] fromLong(long number, int size) {
    return fromNumber(new Long(number), size);
  }


/**
 * Generates a minimal <code>byte</code> sequence from an <code>Long</code>.
 *
 * @param number is converted to an array
 * @returns <code>byte</code> array
 */
  public static byte[] fromLong(long number) {
    return fromNumber(new Long(number), 0);
  }


/**
 * Generates a <code>byte</code> sequence of a fixed length from a <code>Number</code>.
 *
 * @param number is converted to an array
 * @param size > 0 to pad return array to <code>size</code>, or to find minimal
 *             conversion if 0
 * @returns <code>byte</code> array
 */
  public static byte[] fromNumber(Number number, int size) {
    byte[] result = null;

    if (number != null)
    {
      // The size is checked only for a non-null number. A null number returns null whatever the
      // size.
      if (size < 0)
        throw new IllegalArgumentException("Size must be nonnegative");
      if (number instanceof BigInteger)
      {
        // toByteArray gives minimal two's complement, so a positive value whose top bit is set
        // gets a leading 0x00 byte.
        byte[] byteValue = ((BigInteger)number).toByteArray();
        if (size == 0)
        {
          size = byteValue.length;
          // Dropping that sign byte gives the minimal unsigned form: 255 yields {0x00, 0xff} and
          // then {0xff}. Zero yields {0x00}, so its size becomes 0 and an empty array results.
          if (byteValue[0] == 0)
            size--;
        }
        result = new byte[size];
        for (int ix = 0; ix < size; ix++)
          result[ix] = 0;
        // Bytes are copied from the low-order end. A smaller size drops high bytes. A larger size
        // pads with zeros, not sign bytes, so -1 at size 2 gives {0x00, 0xff}.
        for (int ix = 0; ix < size; ix++)
        {
          if (ix < byteValue.length)
            result[size - ix - 1] = byteValue[byteValue.length - ix - 1];
          else
            break;
        }
      }
      else
      {
        int width;
        if (number instanceof Byte)
          width = Byte.SIZE / Byte.SIZE;
        else
        {
          if (number instanceof Short)
            width = Short.SIZE / Byte.SIZE;
          else
          {
            // A ThreeByteInteger defaults to three bytes.
            if (number instanceof ThreeByteInteger)
              width = 3;
            else
            {
              if (number instanceof Integer)
                width = Integer.SIZE / Byte.SIZE;
              else
              {
                if (number instanceof Long)
                  width = Long.SIZE / Byte.SIZE;
                else
                {
                  // Any other Number, such as Float or Double, is rejected.
                  throw new NumberFormatException("Number argument must be integral");
                }
              }
            }
          }
        }
        if (size == 0)
          size = width;
        result = new byte[size];
        for (int ix = 0; ix < size; ix++)
          result[ix] = 0;
        long value = number.longValue();
        // Bytes are written from the right, low byte first. Only width bytes come from the value,
        // so extra size stays zero: fromShort((short) -1, 4) gives {0x00, 0x00, 0xff, 0xff}. A
        // smaller size keeps the low bytes: fromInt(0x01020304, 2) gives {0x03, 0x04}.
        for (int ix = 0; ix < size; ix++)
        {
          if (ix < width)
          {
            result[size - ix - 1] = (byte)(value & 0xffL);
            value >>= 8;
          }
          else
            break;
        }
      }
    }
    return result;
  }


/**
 * Generates a minimal <code>byte</code> sequence from an <code>Number</code>.
 *
 * @param number is converted to an array
 * @returns <code>byte</code> array
 */
  public static byte[] fromNumber(Number number) {
    return fromNumber(number, 0);
  }


/**
 * Generates a new array from <code>number</code> whose elements are in reverse order.
 *
 * @param number is an array of length N
 * @returns <code>byte</code> array with elements reverse ordered from input
 */
  public static byte[] swapByteOrder(byte[] number) {
    byte[] result = null;

    if (number != null)
    {
      int size = number.length;
      // The result is always a new array, even for lengths 0 and 1. A null input gives null.
      result = new byte[size];
      for (int ix = 0; ix < size; ix++)
        result[ix] = number[size - ix - 1];
    }
    return result;
  }


}
