package com.ibm.hwmca.fw.util;

import java.math.BigInteger;

/** 
 * HexString provides static methods for converting values to and from hex format.
 */
public class 
	HexString
{
	/** 
	 * Table of digits that represent hex values.
	 */
	private static final char[] HEXDIGITS =
	{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * Converts a byte to hex format.
	 *
	 * @param value the byte value to convert
	 * @param pad whether or not to pad the string with leading zeros
	 * @return the byte value in hex format
	 */
	public static 
	String
	toHex(
		byte value,
		boolean pad
	)
	{
		// Width 2 caps the output at two digits, so negative bytes convert as unsigned: -1 gives
		// "ff".
		return convertToHex(value, 2, pad);
	}

	/**
	 * Converts a byte to hex format without leading zeros.
	 *
	 * @return the byte value in hex format
	 */
	public static 
	String
	toHex(
		byte value
	)
	{
		return convertToHex(value, 2, false);
	}
	
	/**
	 * Converts a short to hex format.
	 *
	 * @param value the short value to convert
	 * @param pad whether or not to pad the string with leading zeros
	 * @return the short value in hex format
	 */
	public static 
	String
	toHex(
		short value,
		boolean pad
	)
	{
		return convertToHex(value, 4, pad);
	}

	/**
	 * Converts a short to hex format without leading zeros.
	 *
	 * @return the short value in hex format
	 */
	public static 
	String
	toHex(
		short value
	)
	{
		return convertToHex(value, 4, false);
	}
	
	/**
	 * Converts an integer to hex format.
	 *
	 * @param value the integer value to convert
	 * @param pad whether or not to pad the string with leading zeros
	 * @return the integer value in hex format
	 */
	public static 
	String
	toHex(
		int value,
		boolean pad
	)
	{
		return convertToHex(value, 8, pad);
	}

	/**
	 * Converts an integer to hex format without leading zeros.
	 *
	 * @param value the integer to convert
	 * @return the integer in hex format
	 */
	public static 
	String
	toHex(
		int value
	)
	{
		return convertToHex(value, 8, false);
	}
	
	/**
	 * Converts a long to hex format.
	 *
	 * @param value the long value to convert
	 * @param pad whether or not to pad the string with leading zeros
	 * @return the long value in hex format
	 */
	public static 
	String
	toHex(
		long value,
		boolean pad
	)
	{
		return convertToHex(value, 16, pad);
	}

	/**
	 * Converts a long value to hex format without leading zeros.
	 *
	 * @param value the long value to convert
	 * @return the long value in hex format
	 */
	public static 
	String
	toHex(
		long value
	)
	{
		return convertToHex(value, 16, false);
	}

	/**
	 * Converts a numeric value to hex format.
	 * 
	 * @param value the numeric value to convert
	 * @param pad whether or not to pad the string with leading zeros
	 * @return the value in hex format
	 */
	public static String toHex(Number value, boolean pad)
	{
		String result = "";
		if (value instanceof Byte)
		{
			result = convertToHex(value.longValue(), 2, pad);
		}
		else if (value instanceof Short)
		{
			result = convertToHex(value.longValue(), 4, pad);
		}
		else if (value instanceof Integer)
		{
			result = convertToHex(value.longValue(), 8, pad);
		}
		else if (value instanceof Long)
		{
			result = convertToHex(value.longValue(), 16, pad);
		}
		else if (value instanceof Double)
		{
			// longValue truncates the fraction, so 255.9 gives "ff". The bit pattern of the double
			// is not used.
			result = convertToHex(value.longValue(), 16, pad);
		}
		else if (value instanceof BigInteger)
		{
			// No width or padding here, and pad is ignored. Negatives get a leading '-', so -255
			// gives "-ff".
			result = ((BigInteger)value).toString(16).toLowerCase();
		}
		
		// Any other Number type, such as Float, gives an empty string.
		return result;
	} 

	/**
	 * Converts a numeric value to hex format without leading zeros.
	 * 
	 * @param value the numeric value to convert
	 * @return the value in hex format
	 */
	public static String toHex(Number value)
	{
		return toHex(value, false);
	}

	/**
	 *  Converts an array of bytes to hex format and returns a formatted string.
	 *  
	 *  @param value the array of bytes to convert
	 *  @return the value in hex format
	 */
	public static String toHex(byte[] value)
	{
		return toHex(value, 0, 0, false);
	}

	/**
	 *  Converts an array of bytes to hex format and returns a formatted string.
	 *
	 *  @param value the array of bytes to convert
	 *  @param grouping the number of bytes per space-separated group
	 *  @param lineLength the number of bytes per line
	 *  @param showText whether or not to display a translation to ASCII characters
	 *  @return the value in hex format
	 */
	public static String toHex(byte[] value, int grouping, int lineLength, boolean showText)
	{
		// A null array gives an empty string.
		return toHex(value, 0, value == null ? 0 : value.length, grouping, lineLength, showText);
	} 

	/**
	 *  Converts an array of bytes to hex format and returns a formatted string.
	 *  
	 *  @param value the array of bytes to convert
	 *  @param startIx the index of the first byte to convert
	 *  @param length the number of bytes to convert
	 *  @param grouping the number of bytes per space-separated group
	 *  @param lineLength the number of bytes per line
	 *  @param showText whether or not to display a translation to ASCII characters
	 *  @return the value in hex format
	 */
	public static String toHex(byte[] value, int startIx, int length, int grouping, int lineLength, boolean showText)
	{
		StringBuffer result = new StringBuffer();
		// The four leading spaces separate the hex columns from the text column.
		StringBuffer ascii = new StringBuffer("    ");
		
		if (value != null)
		{
			byte bv;
			for (int ix = 0; ix < length; ix++)
			{
				// At a line break no group space is added. The text of the finished line goes
				// before the newline.
				if (lineLength > 0 && ix > 0 && ix % lineLength == 0)
				{
					if (showText)
					{
						result.append(ascii.toString());
					}
					ascii.setLength(0);
					ascii.append("    ");
	
					result.append('\n');
				}
				else if (grouping > 0 && ix > 0 && ix % grouping == 0)
				{
					result.append(' ');
				}
				
				// There is no bounds check. startIx + length past the end of the array throws
				// ArrayIndexOutOfBoundsException.
				bv = value[ix+startIx];	
				
				// Append the upper 4 bits, then the lower 4 bits
				result.append(HEXDIGITS[(bv >> 4) & 0xF]);
				result.append(HEXDIGITS[bv & 0xF]);
				
				if (showText)
				{
					// Control characters are shown as '.'.
					if (Character.isISOControl((char)(bv & 0xFF)))
					{
						ascii.append('.');
					}
					else
					{
						ascii.append((char)(bv & 0xFF));
					}
				}
			}
			
			if (showText && length > 0) 
			{
				if (lineLength > 0)
				{
					// Pad remainder 
					int remains = lineLength - ((length-1) % lineLength) - 1;
					int spacerLength = remains * 2;
					if (grouping > 0)
					{
						spacerLength += remains / grouping;
					}
					for (int ix = 0; ix < spacerLength; ix++)
					{
						result.append(' ');
					}
				}
				result.append(ascii.toString());
			}
		}
		
		return result.toString();

	}
	
	/**
	 * Creates a byte array from hex bytes encoded as a string.
	 * 
	 * @param text string containing hex coded bytes.
	 * @return byte array corresponding to input hex coded bytes
	 */
	public static 
	byte[]
	toHexBytes(
		String text
	)
	{
		int size = 0;
		if (text != null)
		{
			size = text.length();
		}
		// Odd-length text is allowed; the last digit becomes a high nibble, so "abc" gives {0xab,
		// 0xc0}. Null gives an empty array.
		byte[] result = new byte[(size + 1) / 2];
		int resultIx = 0;
		for (int ix = 0; ix < size; ix++)
		{
			// Upper or lower case are both accepted. Any other character, including an "0x" prefix
			// or spaces, throws NumberFormatException.
			int charValue = Character.digit(text.charAt(ix), 16);
			if (charValue == -1)
			{
				throw new NumberFormatException("Invalid hex character specified");
			}
			
			if (ix % 2 == 0)
			{
				// An even position overwrites the byte with the high nibble, and the following odd
				// position ORs in the low nibble.
				result[resultIx] = (byte)(charValue << 4);
			}
			else
			{
				result[resultIx] |= (byte)charValue;
				resultIx++;
			}
		}
		return result;
	} 

	
	/**
	 * Converts a long to a hex string
	 * 
	 * @param value the long to convert
	 * @param width the desired size of the result
	 * @param pad whether or not to pad the resulting string with zeros
	 * @return a string in hex format
	 */
	protected static
	String
	convertToHex(
		long value,
		int width,
		boolean pad
	)
	{
		char[] result = new char[width];
		// Put the conversion in the right end of the array.
		int i = width;
		// The do-while emits at least one digit, so unpadded zero gives "0". The loop stops after
		// width digits, which drops the sign-extended high bits of negatives: (byte)-1 gives "ff",
		// not sixteen f's.
		do
		{
			i--;
			// Make sure only the lsb 4 bits of the value are looked at
			result[i] = HEXDIGITS[(int)(value) & 0xF];
			// Performs an unsigned shift and throws away the lsb.
			value >>>= 4;
		}
		while ((pad || value != 0) && i > 0);
		// Unpadded results start at the last digit written. Int 0x1a gives "1a", or "0000001a"
		// when padded.
		return new String(result, i, width-i);
	} 
}
