package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.MessageText;

/**
 * A message of the base tower, from its message bundle.
 */
public class BaseMessageText extends MessageText
{
   public static final String BUNDLE_NAME = "com/ibm/hwmca/base/res/message";

   public BaseMessageText (String key)
   {
      super(BUNDLE_NAME, key);
   }

   public BaseMessageText (String key, Object[] subst)
   {
      super(BUNDLE_NAME, key, subst);
   }
}
