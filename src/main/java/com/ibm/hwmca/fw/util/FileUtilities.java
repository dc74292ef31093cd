package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * File copy, move, delete and listing utilities.
 */
public class FileUtilities
{
	// Trace constants
	private final static String TRACE_MASKT = "XUTLFILT";
	private final static String TRACE_MASKF = "XUTLFILF";
	private final static String TRACE_MASKD = "XUTLFILD";

	public static void copy(String fileName1, String fileName2)
	  throws FileNotFoundException, IOException
	{
		String goodFileName1 = null;
		if (fileName1.endsWith("/"))
		{
			// A trailing slash is stripped, so a directory source gives a usable File name.
			goodFileName1 = fileName1.substring(0, fileName1.lastIndexOf("/"));
		}
		else
		{
			goodFileName1 = fileName1;
		}
		
		File file1 = new File(goodFileName1);
		
		String goodFileName2 = null;
		if (fileName2.endsWith("/"))
		{
			String path = fileName2.substring(0, fileName2.lastIndexOf("/"));
			File file2trim = new File(path);
			if (file2trim.isDirectory())
			{
			  // If the target has a trailing slash and is a directory, the source's name is
			  // appended. copy("/a/f.txt", "/b/") writes "/b/f.txt".
			  goodFileName2 = fileName2 + file1.getName();
			}
			else
			{
			  // If there is a trailing slash but no such directory, the target is taken as a file
			  // path without the slash.
			  goodFileName2 = path;
			}
		}
		else
		{
			File filecheck = new File(fileName2);
			if (filecheck.isDirectory())
			{
			  goodFileName2 = fileName2 + "/" + file1.getName();
			}
			else
			{
			  goodFileName2 = fileName2;
			}
		}
		
		File file2 = new File(goodFileName2);
		copy(file1, file2);
	}
	
	public static void copy(File file1, File file2)
	  throws FileNotFoundException, IOException
	{
		if (!file1.exists() )
		{
			throw new FileNotFoundException();
		}
		if (file1.isDirectory())
		{
			try
			{
				copyDirectory(file1, file2);
			}
			catch(IOException ioexc)
			{
				System.out.println("exception in copying directory: " + ioexc.getMessage() );
				throw new IOException(ioexc.getMessage() );
			}
		}
		else
		{
			InputStream file1Input = new FileInputStream(file1);
			BufferedInputStream bufFile1Input = new BufferedInputStream(file1Input, 8192);
			try
			{
			// A directory target receives the file under the source's name. An existing file
			// target is deleted before it is rewritten.
			if (file2.exists() && file2.isDirectory())
			{
				String file2Name = file2.getAbsolutePath() + "/" + file1.getName();
				file2 = new File(file2Name);
			}
			else if (file2.exists() )
			{
				file2.delete();
			}
			OutputStream file2Output = new FileOutputStream(file2);
			BufferedOutputStream bufFile2Output = new BufferedOutputStream(file2Output,8192);
			byte[] buffer = new byte[8192];
			int bytesRead = 0;
			try
			{
			bytesRead = bufFile1Input.read(buffer);
			while (bytesRead != -1)
			{
				bufFile2Output.write(buffer, 0, bytesRead);
				bytesRead = bufFile1Input.read(buffer);
			}
			}
			catch(IOException ioexc)
			{
				bufFile2Output.close();
				throw ioexc;
			}
			try
			{
				// The input is closed first, and the output is flushed before its close.
				bufFile1Input.close();
				bufFile2Output.flush();
				bufFile2Output.close();
			}
			catch(IOException ioexc)
			{
				bufFile2Output.close();
				throw ioexc;
			}
			}
			finally
			{
				bufFile1Input.close();
			}
		}
	}	
	
	//reads a property file of keys and values (source files and paths)
	public static void copyAll(String fileName)
	  throws FileNotFoundException, IOException, IllegalArgumentException
	{
  	Trace.trace(TRACE_MASKF, "copyAll(), fileName is " + fileName);
		
		Properties properties = new Properties();
		InputStream propertiesInput = new FileInputStream(fileName);
		try
		{
			properties.load(propertiesInput);
		}
		finally
		{
			propertiesInput.close();
		}
		// Properties is a Hashtable, so the pairs are copied in no set order. Keys are sources and
		// values are targets.
		Enumeration e = properties.keys();
		while(e.hasMoreElements() )
		{
			String sourceFileName = (String)e.nextElement();
			String targetFileName = (String)properties.get(sourceFileName);
			Trace.trace(TRACE_MASKF, "copy file " +
			  sourceFileName + " to " + targetFileName);
			copy(sourceFileName, targetFileName);
		}
	}
	
	//copy directories
	private static void copyDirectory(File file1, File file2)
	  throws IOException
	{
		if (file2.exists() && !file2.isDirectory() )
		{
			throw new IOException("cannot copy a directory into a file");
		}	
		if (file1.getAbsolutePath().equals(file2.getAbsolutePath()))
		{
			throw new IOException("cannot copy a directory onto itself");
		}	
		if (!file2.exists() )
		{
		  file2.mkdirs();
		}
		
		String fileName2 = file2.getAbsolutePath();
		// An absolute path ends in '/' only for a root, so no separator is added there.
		if (fileName2.endsWith("/"))
		{
			fileName2 = fileName2 + file1.getName();
		}		
		else
		{
			// If the source and target share their last name, the contents go straight into the
			// target. Otherwise a subdirectory with the source's name is made. Copying /src/data
			// to /dst or to /dst/data both fill /dst/data.
			if(!file1.getName().equals(file2.getName()))
		    fileName2 = fileName2 + "/" + file1.getName();
		}
		File file3 = new File(fileName2);
		if (file3.exists() && !file3.isDirectory())
		{
			throw new IOException("cannot copy directory into file");
		}	
		if (!file3.exists())
		{ file3.mkdir();}
		
		// list files
		String[] files = file1.list();
		for (int i = 0; i < files.length; i++)
		{
			String fileToCopy = file1.getAbsolutePath() 
			                  + "/" + files[i];
			// The target is an existing directory, so copy(String,String) puts each child at
			// fileName2/child. Subdirectories recurse the same way.
			copy(fileToCopy, fileName2);
		}
	}
	
	public static void move(String fileName1, String fileName2)
	  throws FileNotFoundException, IOException
	{
		copy(fileName1, fileName2);
		// The source is deleted only after the copy returns without throwing.
		delete(fileName1);
	}

	public static void move(File file1, File file2)
	  throws FileNotFoundException, IOException
	{
		copy(file1, file2);
		delete(file1);
	}
	
	public static void delete(String fileName1)
	  throws FileNotFoundException, IOException
	{
		String goodFileName1 = null;
		if (fileName1.endsWith("/"))
		{
			goodFileName1 = fileName1.substring(0, fileName1.lastIndexOf("/"));
		}
		else
		{
			goodFileName1 = fileName1;
		}
		
		File file1 = new File(goodFileName1);
		delete(file1);
	}
	
	public static void delete(File file1)
	  throws FileNotFoundException, IOException
	{
		if (!file1.exists() )
		{
			throw new FileNotFoundException();
		}
		if (file1.isDirectory() )
		{
			try
			{
				deleteDirectory(file1);
			}
			catch(IOException ioexc)
			{
				throw new IOException(ioexc.getMessage() );
			}
		}
		else
		{
			file1.delete();
		}
	}

	private static void deleteDirectory(File file1)
	  throws IOException
	{
		File[] files = file1.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			// Children are deleted first, because File.delete removes only empty directories.
			delete(files[i]);
		}
		file1.delete();
	}

	/**
	** Returns an alphabetical listing of the directories in a directory. 
	**
	** Parameters:
	** dirPath
	**   directory from which one wishes to retrieve
	**   a listing of subdirectories
	** 
	** Returns:
	** ArrayList of strings
	**  dirPath followed by the name of each directory
	**
	** Exceptions:
	** HException
	**  (with a nested FileNotFoundException), if dirPath does not exist
	**  
	*/
	public static ArrayList getDirList(String dirPath)
	  throws HException
	{
		File dirFile = new File(dirPath);
		if (!dirFile.exists() )
		{
			Trace.trace(TRACE_MASKT, "getDirList: directory " +
			  "\'" + dirPath + "\' not found");
		  throw new HException(new FileNotFoundException("directory " + 
			  "\'" + dirPath + "\' not found"));
		}
	
		ArrayList list = new ArrayList();
		File[] files = dirFile.listFiles();
		// Sorting File objects orders them by path name.
		Arrays.sort(files);
		for(int i = 0; i < files.length; i++)
		{
			if(files[i].isDirectory() )
			{
				Trace.trace(TRACE_MASKD, "getDirList: adding " +
				  "directory \'" + files[i].getName() + "\'...");
			  // No separator is added, so dirPath should end in one: "/a/" and "b" give "/a/b".
			  list.add(dirPath + files[i].getName() );
			}
		}	
		return list;
	}
		
	/**
	** Returns an alphabetical listing of the files in a directory. 
	**
	** Parameters:
	** dirPath
	**   directory from which one wishes to retrieve
	**   a listing of files
	** criteria
	**   a glob-style mask to filter the listed files
	** wholeMatch
	**   whether the mask must match the entire filename string
	** 
	** Returns:
	** ArrayList of strings
	**  the names of each file matching the mask
	**
	** Exceptions:
	** HException
	**  (with a nested FileNotFoundException), if dirPath does not exist
	**
	*/
	public static ArrayList getFileList(String dirPath, String criteria,
	    boolean wholeMatch)
		throws HException
	{
		File dirFile = new File(dirPath);
		if (!dirFile.exists() )
		{
			Trace.trace(TRACE_MASKT, "getFileList: directory " +
			  "\'" + dirPath + "\' not found");
		  throw new HException(new FileNotFoundException("directory " + 
			  "\'" + dirPath + "\' not found"));
		}
	
		ArrayList list = new ArrayList();
		File[] files = dirFile.listFiles(new GlobFilenameFilter(criteria, wholeMatch));
		Arrays.sort(files);
		for(int i = 0; i < files.length; i++)
		{
			if(files[i].isFile() )
			{
			  // Only names are returned, and only for regular files. Directories that pass the
			  // filter are dropped.
			  list.add(files[i].getName() );
			}	
		}	
		return list;
	}
		
	/**
	** Calls FileUtilities.getFileList() with the mask "*".  This wrapper allows
	** simple omission of the criteria and wholeMatch parameters when filtering
	** is not needed.
	**
	** Exceptions:
	** HException  
	**   -  (with a nested FileNotFoundException), if dirPath does not exist
	**
	*/
	public static ArrayList getFileList(String dirPath)
		throws HException
	{
		return getFileList(dirPath, "*", false);
	}
} // end of class FileUtilities
