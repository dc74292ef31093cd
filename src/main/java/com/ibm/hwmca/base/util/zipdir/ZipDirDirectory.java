/*
 * Holds a zip directory's key, the moment it was created and whether its data has been offloaded.
 * The object is serializable, and the offloaded flag starts false until setDataOffloaded changes
 * it.
 */
package com.ibm.hwmca.base.util.zipdir;

import com.ibm.hwmca.fw.task.UserContext;

import java.io.Serializable;
import java.util.Calendar;

public class ZipDirDirectory implements Serializable
{
   private static final String       TRACE_MASKT    = "XZIPDIRT";
   private static final String       TRACE_MASKF    = "XZIPDIRF";
   private static final String       TRACE_MASKD    = "XZIPDIRD";

   private              String       key            =   null;
   private              Calendar     creationTime   =   null;
   private              boolean      dataOffloaded  =  false;

   public ZipDirDirectory(String _key)
   {
      this.key = _key;
      // The creation time is the current instant at construction, set in the current user's time
      // zone and locale, so a user context must be available when this constructor runs.
      UserContext userContext = UserContext.getCurrentUserContext();
      this.creationTime = Calendar.getInstance(userContext.getTimeZone(),
                                               userContext.getLocale()   );
      return;
   }

   public String getKey()
   {
      return this.key;
   }


   public Calendar getCreationTime()
   {
      return creationTime;
   }


   public boolean isDataOffloaded()
   {
      return dataOffloaded;
   }


   public void setDataOffloaded(boolean _dataOffloaded)
   {
      dataOffloaded = _dataOffloaded;
   }

}
