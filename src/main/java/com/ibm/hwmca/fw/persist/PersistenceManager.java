package com.ibm.hwmca.fw.persist;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the state of {@link Persistable} objects across restarts of the console, in files below
 * the console data folder "persist". A key is a dotted name, e.g. "com.ibm.hwmca.fw.managed.User.1",
 * and is kept in the file of the same path with slashes, e.g. com/ibm/hwmca/fw/managed/User/1.
 * A key whose path is a folder is the parent of the keys below it and holds no data itself.
 * <p>
 * Each file holds the format version, the class of the Persistable and its {@link PersistentData};
 * {@link #read} rebuilds the object through the class's constructor (PersistentData, String key),
 * or (PersistentData) when it has none. PersistentData written on its own is read back as it is.
 */
public class PersistenceManager
{
   private static final String TRACE_MASKT = "XPERSMGT";
   private static final String TRACE_MASKF = "XPERSMGF";

   /** The logical name of the folder of the persisted data. */
   private static final String PERSIST_DIR = "persist";

   /** The format version of the files this manager writes and reads. */
   private static final int VERSION = 1;

   private static PersistenceManager manager = new PersistenceManager();

   private PersistenceManager()
   {
   }

   public static PersistenceManager getPersistenceManager()
   {
      return manager;
   }

   /**
    * Writes the state of the object under the key, replacing what the key held.
    */
   public void write(String key, Persistable persistable)
      throws PersistenceIsParentException, PersistenceInvalidNameException, PersistenceWriteException
   {
      write(key, persistable.getClass().getName(), persistable.getPersistentData());
   }

   /**
    * Writes the data under the key, replacing what the key held.
    */
   public void write(String key, PersistentData data)
      throws PersistenceIsParentException, PersistenceInvalidNameException, PersistenceWriteException
   {
      write(key, "", data);
   }

   // Writes the data of the class (none for data on its own) under the key
   private synchronized void write(String key, String className, PersistentData data)
      throws PersistenceIsParentException, PersistenceInvalidNameException, PersistenceWriteException
   {
      Trace.trace(TRACE_MASKT, "<> PersistenceManager.write(" + key + ")");
      File file = toFile(key);
      if (file.isDirectory())
         throw new PersistenceIsParentException("Key is a parent: " + key);
      File tmp = new File(file.getPath() + ".tmp");
      try {
         file.getParentFile().mkdirs();
         ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
         try {
            out.writeInt(VERSION);
            out.writeUTF(className);
            out.writeObject(data);
         }
         finally {
            out.close();
         }
         if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file))
               throw new IOException("cannot rename " + tmp + " to " + file);
         }
      }
      catch (IOException exc) {
         tmp.delete();
         Trace.trace(TRACE_MASKF, exc);
         throw new PersistenceWriteException("Error writing " + key + ": " + exc);
      }
   }

   /**
    * Writes the object as a new child of the parent key and returns the child's key.
    */
   public synchronized String writeChild(String parentKey, Persistable persistable)
      throws PersistenceIsParentException, PersistenceInvalidNameException, PersistenceWriteException
   {
      File dir = toFile(parentKey);
      if (dir.isFile())
         throw new PersistenceInvalidNameException("Key holds data and cannot be a parent: " + parentKey);
      int n = 1;
      while (new File(dir, Integer.toString(n)).exists())
         n++;
      String key = parentKey + "." + n;
      write(key, persistable);
      return key;
   }

   /**
    * Rebuilds the object written under the key, or returns the data written on its own; null when
    * nothing was written under the key.
    */
   public synchronized Object read(String key)
      throws PersistenceIsParentException, PersistenceReadException, PersistenceClassNotFoundException,
             PersistencePersistentDataConstructorNotFoundException, PersistenceUnsupportedVersionException
   {
      Trace.trace(TRACE_MASKT, "<> PersistenceManager.read(" + key + ")");
      File file;
      try {
         file = toFile(key);
      }
      catch (PersistenceInvalidNameException exc) {
         throw new PersistenceReadException(exc.getMessage());
      }
      if (file.isDirectory())
         throw new PersistenceIsParentException("Key is a parent: " + key);
      if (!file.exists())
         return null;
      String className;
      PersistentData data;
      try {
         FileInputStream fileIn = new FileInputStream(file);
         try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            int version = in.readInt();
            if (version != VERSION)
               throw new PersistenceUnsupportedVersionException("Version " + version + " of " + key);
            className = in.readUTF();
            data = (PersistentData)in.readObject();
         }
         finally {
            fileIn.close();
         }
      }
      catch (ClassNotFoundException exc) {
         throw new PersistenceClassNotFoundException("Class of the data of " + key + " not found: " + exc.getMessage());
      }
      catch (InvalidClassException exc) {
         throw new PersistenceUnsupportedVersionException("Data of " + key + " does not fit its class: " + exc.getMessage());
      }
      catch (IOException exc) {
         throw new PersistenceReadException("Error reading " + key + ": " + exc);
      }
      catch (ClassCastException exc) {
         throw new PersistenceReadException("No persistent data in " + key);
      }
      return className.length() == 0 ? (Object)data : rebuild(key, className, data);
   }

   // Builds the Persistable of the class from its data
   private Persistable rebuild(String key, String className, PersistentData data)
      throws PersistenceClassNotFoundException, PersistencePersistentDataConstructorNotFoundException,
             PersistenceReadException
   {
      Class theClass;
      try {
         theClass = Class.forName(className);
      }
      catch (ClassNotFoundException exc) {
         throw new PersistenceClassNotFoundException("Class " + className + " of " + key + " not found");
      }
      Constructor withKey = null;
      Constructor withData = null;
      Constructor[] constructors = theClass.getDeclaredConstructors();
      for (int i = 0; i < constructors.length; i++) {
         Class[] parms = constructors[i].getParameterTypes();
         if (parms.length > 0 && data != null && !parms[0].isInstance(data)
             || parms.length > 0 && !PersistentData.class.isAssignableFrom(parms[0]))
            continue;
         if (parms.length == 2 && parms[1] == String.class)
            withKey = constructors[i];
         else if (parms.length == 1)
            withData = constructors[i];
      }
      try {
         if (withKey != null) {
            withKey.setAccessible(true);
            return (Persistable)withKey.newInstance(new Object[] {data, key});
         }
         if (withData != null) {
            withData.setAccessible(true);
            return (Persistable)withData.newInstance(new Object[] {data});
         }
      }
      catch (InvocationTargetException exc) {
         Trace.trace(TRACE_MASKF, exc.getTargetException());
         throw new PersistenceReadException("Error rebuilding " + key + ": " + exc.getTargetException());
      }
      catch (Exception exc) {
         throw new PersistenceReadException("Error rebuilding " + key + ": " + exc);
      }
      throw new PersistencePersistentDataConstructorNotFoundException(
         className + " has no constructor for its PersistentData");
   }

   /**
    * Whether the key holds data.
    */
   public synchronized boolean contains(String key)
   {
      try {
         return toFile(key).isFile();
      }
      catch (PersistenceInvalidNameException exc) {
         return false;
      }
   }

   /**
    * Deletes the data of the key; a parent key or an invalid one has none.
    */
   public synchronized void delete(String key)
   {
      Trace.trace(TRACE_MASKT, "<> PersistenceManager.delete(" + key + ")");
      try {
         File file = toFile(key);
         if (file.isFile())
            file.delete();
      }
      catch (PersistenceInvalidNameException exc) {
         Trace.trace(TRACE_MASKF, exc);
      }
   }

   /**
    * Whether keys stand below the key.
    */
   public synchronized boolean hasChildren(String key) throws PersistenceInvalidNameException
   {
      String[] names = toFile(key).list();
      return names != null && names.length > 0;
   }

   /**
    * The keys of the data directly below the key, in order of their names.
    */
   public synchronized List readChildrenNames(String key) throws PersistenceInvalidNameException
   {
      List result = new ArrayList();
      File[] files = toFile(key).listFiles();
      if (files != null) {
         Arrays.sort(files);
         for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && !files[i].getName().endsWith(".tmp"))
               result.add(key + "." + files[i].getName());
         }
      }
      return result;
   }

   /**
    * Deletes every key below the key; an invalid key has none.
    */
   public synchronized void deleteChildrenRecursive(String key)
   {
      Trace.trace(TRACE_MASKT, "<> PersistenceManager.deleteChildrenRecursive(" + key + ")");
      try {
         File dir = toFile(key);
         if (dir.isDirectory())
            deleteTree(dir);
      }
      catch (PersistenceInvalidNameException exc) {
         Trace.trace(TRACE_MASKF, exc);
      }
   }

   private static void deleteTree(File file)
   {
      File[] files = file.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         deleteTree(files[i]);
      file.delete();
   }

   // The file of a key
   private static File toFile(String key) throws PersistenceInvalidNameException
   {
      if (key == null || key.length() == 0 || key.startsWith(".") || key.endsWith(".")
          || key.indexOf("..") != -1 || key.indexOf('/') != -1 || key.indexOf('\\') != -1)
         throw new PersistenceInvalidNameException("Invalid persistence name: " + key);
      String root;
      try {
         root = BaseFileControl.getFilePath(PERSIST_DIR);
      }
      catch (HException exc) {
         throw new PersistenceInvalidNameException("No folder for persisted data: " + exc.getMessage());
      }
      return new File(root, key.replace('.', File.separatorChar));
   }
}
