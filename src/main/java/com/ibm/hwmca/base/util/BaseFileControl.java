package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.FileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Finds the folders of the console data. The console data lives in the folder named by the
 * system property CONSOLE_PATH (which ends with a separator); its DFC query path file iqzddfc.trm
 * maps each logical name or file name mask to a folder below it, e.g. "tmp" to CONSOLE_PATH/tmp/.
 * The file is shipped beside this class and copied into the console data when it is not there.
 */
public class BaseFileControl
{
   private static final String TRACE_MASKT = "XBFCTLT";
   private static final String TRACE_MASKF = "XBFCTLF";

   /** The DFC query path file of the console data. */
   private static final String DFC_FILE_NAME = "iqzddfc.trm";

   private static String defFile = null;
   private static ArrayList dfcMask = null;
   private static ArrayList dfcPath = null;

   /**
    * The folder, ending with a separator, where the files of the logical name live.
    *
    * @throws HException when the console data or the name is not defined
    */
   public static String getFilePath(String name) throws HException
   {
      Trace.trace(TRACE_MASKT, "<> BaseFileControl.getFilePath(" + name + ")");
      synchronized (BaseFileControl.class) {
         load();
         return FileControl.getFilePath(defFile, name, dfcMask, dfcPath);
      }
   }

   /**
    * Makes sure the folder of the logical name exists.
    */
   public static void makeFilePath(String name) throws HException
   {
      File dir = new File(getFilePath(name));
      if (!dir.isDirectory() && !dir.mkdirs()) {
         throw new HException("Cannot create " + dir);
      }
   }

   // Reads the DFC query path file of the current console data
   private static void load() throws HException
   {
      String consolePath = System.getProperty("CONSOLE_PATH");
      if (consolePath == null) {
         throw new HException("CONSOLE_PATH is not set");
      }
      String file = consolePath + DFC_FILE_NAME;
      if (file.equals(defFile)) {
         return;
      }
      try {
         File def = new File(file);
         if (!def.isFile()) {
            def.getParentFile().mkdirs();
            InputStream in = BaseFileControl.class.getResourceAsStream(DFC_FILE_NAME);
            OutputStream out = null;
            try {
               out = new FileOutputStream(def);
               byte[] buffer = new byte[4096];
               for (int n; (n = in.read(buffer)) > 0;) {
                  out.write(buffer, 0, n);
               }
            }
            finally {
               in.close();
               if (out != null) {
                  out.close();
               }
            }
         }
         ArrayList masks = new ArrayList();
         ArrayList paths = new ArrayList();
         FileControl.readDefFile(file, masks, paths);
         dfcMask = masks;
         dfcPath = paths;
         defFile = file;
      }
      catch (HException exc) {
         throw exc;
      }
      catch (Throwable exc) {
         Trace.trace(TRACE_MASKF, exc);
         throw new HException(exc);
      }
   }
}
