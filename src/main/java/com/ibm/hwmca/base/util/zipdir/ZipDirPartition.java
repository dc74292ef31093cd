package com.ibm.hwmca.base.util.zipdir;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A partition of the zip directory: the folder below its root that holds the directories of
 * one kind of data, oldest first, with how many of them and for how many days they are kept,
 * and how many of them were offloaded. Without a configuration its root is its key, and it keeps
 * 10 directories for 30 days.
 */
public class ZipDirPartition implements PersistentData
{
    private static final long serialVersionUID = 1L;

    private final String key;
    private String root;
    private String rootPath;
    private int daysToKeep = 30;
    private int maxDirs = 10;
    private int numDataOffloaded = 0;
    private final ArrayList directories = new ArrayList();

    public ZipDirPartition(String key)
    {
        this.key = key;
        this.root = key;
    }

    public String getKey()
    {
        return key;
    }

    public String getRoot()
    {
        return root;
    }

    public void setRoot(String root)
    {
        this.root = root;
    }

    public String getRootPath()
    {
        return rootPath;
    }

    public void setRootPath(String rootPath)
    {
        this.rootPath = rootPath;
    }

    public int getDaysToKeep()
    {
        return daysToKeep;
    }

    public void setDaysToKeep(int daysToKeep)
    {
        this.daysToKeep = daysToKeep;
    }

    public int getMaxDirs()
    {
        return maxDirs;
    }

    public void setMaxDirs(int maxDirs)
    {
        this.maxDirs = maxDirs;
    }

    public int getNumDataOffloaded()
    {
        return numDataOffloaded;
    }

    public void setNumDataOffloaded(int numDataOffloaded)
    {
        this.numDataOffloaded = numDataOffloaded;
    }

    /**
     * The directories, oldest first (the list itself).
     */
    public ArrayList getDirectoryList()
    {
        return directories;
    }

    /**
     * The directory of the key, or null.
     */
    public ZipDirDirectory getDirectory(String dirKey)
    {
        for (Iterator i = directories.iterator(); i.hasNext();)
        {
            ZipDirDirectory dir = (ZipDirDirectory)i.next();
            if (dir.getKey().equals(dirKey))
                return dir;
        }
        return null;
    }

    /**
     * Adds a directory of the key, made now, as the newest.
     */
    public void addDirectory(String dirKey)
    {
        directories.add(new ZipDirDirectory(dirKey));
    }

    public void removeDirectory(ZipDirDirectory dir)
    {
        if (directories.remove(dir) && dir.isDataOffloaded())
            numDataOffloaded--;
    }
}
