package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The title of a message box of the base tower, from its text bundle.
 */
public class BaseMessageTitle extends LocalizableText
{
   public BaseMessageTitle (String key)
   {
      super(BaseTextBundle.getBundleName(), key);
   }

   public BaseMessageTitle (String key, String[] subst)
   {
      super(BaseTextBundle.getBundleName(), key, subst);
   }
}
