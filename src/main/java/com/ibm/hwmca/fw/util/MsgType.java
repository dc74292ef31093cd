package com.ibm.hwmca.fw.util;

import java.io.Serializable;

/**
 * The kind of a message: error, warning, question or information. The value is the letter that
 * ends the ids of messages of that kind.
 */
public class MsgType implements Serializable
{
   public static final MsgType ERROR_MESSAGE = new MsgType("E");
   public static final MsgType WARNING_MESSAGE = new MsgType("W");
   public static final MsgType QUESTION_MESSAGE = new MsgType("Q");
   public static final MsgType INFORMATION_MESSAGE = new MsgType("I");

   private final String value;

   private MsgType (String value)
   {
      this.value = value;
   }

   public Object getValue ()
   {
      return value;
   }

   /**
    * The type that the last letter of a message id names; information when it names none.
    */
   static MsgType forMsgId (String msgId)
   {
      if (msgId != null && msgId.length() > 0) {
         String letter = msgId.substring(msgId.length() - 1);
         MsgType[] types = { ERROR_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE };
         for (int i = 0; i < types.length; i++) {
            if (types[i].value.equals(letter))
               return types[i];
         }
      }
      return INFORMATION_MESSAGE;
   }

   public boolean equals (Object o)
   {
      return o instanceof MsgType && value.equals(((MsgType)o).value);
   }

   public int hashCode ()
   {
      return value.hashCode();
   }

   public String toString ()
   {
      return value;
   }
}
