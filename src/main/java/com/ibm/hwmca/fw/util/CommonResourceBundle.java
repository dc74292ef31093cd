package com.ibm.hwmca.fw.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the texts of the console's bundles. A bundle is named by its path below the class path,
 * either with slashes ("com/ibm/hwmca/fw/res/common") or with dots. A text that is missing is
 * answered with its key.
 */
public class CommonResourceBundle
{
   private static final String TRACE_MASKF = "XFRMCRBF";

   /** The bundle of the framework's common texts. */
   private static final String COMMON_BUNDLE = "com/ibm/hwmca/fw/res/common";

   private final String bundleName;

   private final Locale locale;

   public CommonResourceBundle ()
   {
      this(COMMON_BUNDLE, Locale.getDefault());
   }

   public CommonResourceBundle (String bundleName)
   {
      this(bundleName, Locale.getDefault());
   }

   public CommonResourceBundle (Locale locale)
   {
      this(COMMON_BUNDLE, locale);
   }

   private CommonResourceBundle (String bundleName, Locale locale)
   {
      this.bundleName = bundleName;
      this.locale = locale;
   }

   /**
    * The name of the framework's common bundle.
    */
   public static String getBundleName ()
   {
      return COMMON_BUNDLE;
   }

   /**
    * The text of the key in this object's bundle and locale, or the key when there is none.
    */
   public String getString (String key)
   {
      return getString(bundleName, locale, key);
   }

   /**
    * The text of the key in the bundle for the locale, or the key when the bundle or the key is
    * missing.
    */
   public static String getString (String bundleName, Locale locale, String key)
   {
      if (bundleName == null || key == null)
         return key;
      try {
         return getBundle(bundleName, locale).getString(key);
      }
      catch (MissingResourceException exc) {
         Trace.trace(TRACE_MASKF, "no text for " + key + " in " + bundleName);
         return key;
      }
   }

   static ResourceBundle getBundle (String bundleName, Locale locale)
   {
      return ResourceBundle.getBundle(bundleName.replace('/', '.'),
                                      locale == null ? Locale.getDefault() : locale);
   }
}
