package com.ibm.hwmca.fw.util;

/**
 * The NumericConstant class extends the Constant class and holds a numeric value.
 * It is extended by the concrete classes provided in the util library.
 */
public class NumericConstant extends Constant
{
   
   protected NumericConstant(Number value)
   {
      super(value);
   }

   /** Constructor.
   @param value Constant value.
   */
   protected NumericConstant(byte value)
   {
      this(new Byte(value));
   }

   /** Constructor.
   @param value Constant value.
   */
   protected NumericConstant(short value)
   {
      this(new Short(value));
   }

   /** Constructor.
   @param value Constant value.
   */
   protected NumericConstant(int value)
   {
      this(new Integer(value));
   }

   /** Constructor.
   @param value Constant value.
   */
   protected NumericConstant(long value)
   {
      this(new Long(value));
   }

   /** Constructor.
   @param byteArray Constant value.
   */
   public NumericConstant(byte[] byteArray)
   {
      // The value starts as null and is only set for a non-null array, so a null array leaves
      // every numeric getter returning 0.
      super(null);
      if (byteArray != null)
      {
         long value = 0L;
         int length = byteArray.length;
         // Only the first 8 bytes fit in a long; any later bytes are ignored.
         if (length > 8)
            length = 8;
         for (int ix = 0; ix < length; ++ix)
         {
            // Bytes are read big-endian. Masking with 0xFFL stops sign extension, so {0x01, 0xFF}
            // gives 0x01FF = 511 and not -1.
            value = value << 8;
            value |= (0xFFL & byteArray[ix]);
         }
         // The wrapper type follows the array length: 1 gives Byte, 2 Short, 0, 3 or 4 Integer, 5
         // to 8 Long. An empty array gives Integer 0, and the narrowing casts keep the bit
         // pattern, so {0xFF} becomes Byte -1.
         if (length == 1)
            setValue(new Byte((byte)value));
         else if (length == 2)
            setValue(new Short((short)value));
         else if (length <= 4)
            setValue(new Integer((int)value));
         else
            setValue(new Long(value));
      }
   }

   /** Get the byte value of this constant.
   @return The byte value value.
   */
   public byte byteValue()
   {
      byte result = 0;
      // A null value reads as 0 here and in the other numeric getters.
      Number value = (Number)getValue();
      if (value != null)
         result = value.byteValue();
      return result;
   }

   /** Get the short value of this constant.
   @return The short value value.
   */
   public short shortValue()
   {
      short result = 0;
      Number value = (Number)getValue();
      if (value != null)
         result = value.shortValue();
      return result;
   }

   /** Get the int value of this constant.
   @return The int value value.
   */
   public int intValue()
   {
      int result = 0;
      Number value = (Number)getValue();
      if (value != null)
         result = value.intValue();
      return result;
   }

   /** Get the long value of this constant.
   @return The long value value.
   */
   public long longValue()
   {
      long result = 0L;
      Number value = (Number)getValue();
      if (value != null)
         result = value.longValue();
      return result;
   }

   /** Return this object as a byte array, if possible.
   @return The byte array contained in this object.
   */
   public byte[] toByteArray()
   {
      byte[] result = new byte[0];
      Number value = (Number)getValue();
      if (value != null)
         result = BinaryNumber.fromNumber(value);
      return result;
   }

   /** Get a String representation that includes the name, value, and hex representation of the value.
   @return A String representation.
   */
   public String toString()
   {
      Object value = getValue();
      // A null value prints as name[null] with no hex part.
      String result = getName() + "[" + value;
      if (value != null)
         result += " 0x" + toHexString();
      result += "]";
      return result;
   }

   /** Get a String representation of the constant in specified format.
   @param displayName true if the constant name should be displayed.
   @param displayDecimal true if the constant decimal value should be displayed.
   @param displayHex true if the constant hex value should be displayed.
   @return A formatted representation of the constant.
   */
   public String toString(boolean displayName, boolean displayDecimal, boolean displayHex)
   {
      StringBuffer result = new StringBuffer();
      Object value = getValue();
      if (displayName)
         result.append(getName());
      // Brackets appear when the name is shown with at least one value part, or without the name
      // when both decimal and hex are shown for a non-null value.
      boolean displayBrackets = ((displayName && (displayDecimal || displayHex)) || (!displayName && displayDecimal && displayHex && value != null));
      if (displayBrackets)
         result.append("[");
      if (value == null && (displayDecimal || displayHex))
         result.append("null");
      else
      {
         if (displayDecimal)
         {
            result.append(getValue().toString());
            if (displayHex)
               result.append(" ");
         }
         if (displayHex)
         {
            result.append("0x").append(toHexString());
         }
      }
      if (displayBrackets)
         result.append("]");
      return result.toString();
   }

   /** Get the hex String representation of this object.
   @return The hex representation of the object.
   */
   public String toHexString()
   {
      String result = "";
      Number value = (Number)getValue();
      if (value != null)
         result = HexString.toHex(value, true);
      return result;
   }
}
