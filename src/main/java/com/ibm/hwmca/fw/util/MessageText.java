package com.ibm.hwmca.fw.util;

/**
 * The text of a message box. A message text begins with its message id, e.g. "HVCE0001I The
 * events...", whose last letter tells the type of the message; a text that begins with a blank
 * has no id (its id is that blank, with an empty label).
 */
public class MessageText extends LocalizableText
{
   public MessageText (String bundleName, String key)
   {
      super(bundleName, key);
   }

   public MessageText (String bundleName, String key, Object[] subst)
   {
      super(bundleName, key, subst);
   }

   /**
    * The message id: the text up to its first blank.
    */
   public String getMsgId ()
   {
      String text = toString();
      int blank = text.indexOf(' ');
      return blank == -1 ? text : text.substring(0, Math.max(blank, 1));
   }

   /**
    * The message id without the letter of its type.
    */
   public String getMsgIdMinusType ()
   {
      String id = getMsgId();
      return id.length() == 0 ? id : id.substring(0, id.length() - 1);
   }

   public MsgType getMsgType ()
   {
      return MsgType.forMsgId(getMsgId());
   }

   /**
    * The text after the message id.
    */
   public String getMsgText ()
   {
      return toString().substring(getMsgId().length()).trim();
   }
}
