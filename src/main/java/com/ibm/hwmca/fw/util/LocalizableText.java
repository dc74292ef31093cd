package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.task.UserContext;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * A text that is translated when it is shown: a key in a bundle, with the values that fill its
 * {0}, {1}... places. Without a bundle, the key is the text itself.
 */
public class LocalizableText implements Serializable
{
   private String bundleName;

   private final String key;

   private Object[] subst;

   /**
    * An empty text.
    */
   public LocalizableText ()
   {
      this(null, "", null);
   }

   public LocalizableText (String text)
   {
      this(null, text, null);
   }

   public LocalizableText (String bundleName, String key)
   {
      this(bundleName, key, null);
   }

   public LocalizableText (String bundleName, String key, Object[] subst)
   {
      this.bundleName = bundleName;
      this.key = key;
      this.subst = subst;
   }

   public String getKey ()
   {
      return key;
   }

   public String getBundleName ()
   {
      return bundleName;
   }

   public String getResourceBundleName ()
   {
      return bundleName;
   }

   protected void setBundleName (String bundleName)
   {
      this.bundleName = bundleName;
   }

   /**
    * The values that fill the places of the text; the array itself, not a copy.
    */
   public Object[] getSubstitutionData ()
   {
      return subst;
   }

   public void setSubst (String[] subst)
   {
      this.subst = subst;
   }

   /**
    * The text in the given locale.
    */
   public String toString (Locale locale)
   {
      String text = CommonResourceBundle.getString(bundleName, locale, key);
      if (text != null && bundleName != null && subst != null && subst.length > 0) {
         text = MessageFormat.format(text, subst);
      }
      return text;
   }

   /**
    * The text in the locale of the current user, or the default locale.
    */
   public String toString ()
   {
      UserContext user = UserContext.getCurrentUserContext();
      return toString(user != null && user.getLocale() != null ? user.getLocale() : Locale.getDefault());
   }

   public boolean equals (Object o)
   {
      if (!(o instanceof LocalizableText))
         return false;
      LocalizableText t = (LocalizableText)o;
      return equal(bundleName, t.bundleName) && equal(key, t.key)
         && Arrays.equals(subst, t.subst);
   }

   public int hashCode ()
   {
      return key == null ? 0 : key.hashCode();
   }

   private static boolean equal (Object a, Object b)
   {
      return a == null ? b == null : a.equals(b);
   }
}
