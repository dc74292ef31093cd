package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * DFC query path file control utility.
 */
public class FileControl
{
	// Trace constants
	private static final String TRACE_MASKT = "XDFCQFPT";
	private static final String TRACE_MASKD = "XDFCQFPD";
	private static final String TRACE_MASKF = "XDFCQFPF";

	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte)85,"DFCQryPath");
	private static final short ERRID_0410 = 0x0410;
	private static final short ERRID_0411 = 0x0411;
	private static final short ERRID_0412 = 0x0412;
	private static final short ERRID_0413 = 0x0413;
	private static final short ERRID_0414 = 0x0414;
	private static final short ERRID_0415 = 0x0415;
	
	private static final String DOT = ".";
	private static final String CHANGE_DOT = "\\.";
	
	private static final String QUESTION = "?";
	private static final String CHANGE_QUESTION = ".";
	
	private static final String ASTER = "*";
	private static final String CHANGE_ASTER = ".*";

	private static final boolean debug = false;
	
	/**
	 * Read file name masks and paths from the DFC query path file.
	 * @param defFn   = DFC query path file
	 * @param dfcMask = ArrayList of file name masks
	 * @param dfcPath = ArrayList of path names
	 * @throws FileNotFoundException
	 * @throws Throwable
	 */
	public static void readDefFile(String defFn, 
	                               ArrayList dfcMask, 
	                               ArrayList dfcPath) 
      throws FileNotFoundException , Throwable
	{
		BufferedReader in;
		String str;
		String orgMask;
		String path;
		int index=0;
	
		try
		{
			Trace.trace(TRACE_MASKF, 
			            "DFC query file path trm file = [" +  defFn + "]");
			in = new BufferedReader( new FileReader ( defFn )); 
		}
		catch( FileNotFoundException fnfe )
		{
			HException hexc = new HException( fnfe );
			new FrameworkLog(_logInfo, ERRID_0410, hexc).log();
			throw hexc;
		}
		catch( Throwable e )
		{
			HException hexc = new HException( e );
			new FrameworkLog(_logInfo, ERRID_0411, e).log();
			throw e;
		}
		try
		{
		while ( (str=in.readLine()) != null )
		{
			if( str.length() == 0 )
			{
				Trace.trace(TRACE_MASKF, "Len of a line from DFC" +
						"FilePathTrmFile is 0");
				continue;
			}
			// A '#' counts as a comment only in column one, because the test runs before trim. A
			// line of only blanks gets past this check and fails the blank test below.
			if( str.substring(0,1).equals("#") == false )	//comment
			{	
				str = str.trim();
				// Only a space splits the mask from the path, not a tab. The line was trimmed, so
				// whatever follows the first space is never empty.
				index = str.indexOf(' ');
				if( index == -1 )
				{
					Trace.trace(TRACE_MASKF, 
						"DFC qry path file = [" + defFn + "] has an error"); 
					Trace.trace(TRACE_MASKF, 
						"DFC qry path data in error =[" + str + "]");
					HException hexc = new HException( "DFC qry path file=[" + defFn 
						+ "]" + ". Its contents has an error. Error line=[" + str + "]");
					new FrameworkLog(_logInfo, ERRID_0412, hexc).log(FrameworkLogAttributes.INFO_LOG);
				  throw hexc;
				}
				orgMask = str.substring(0, index);
				orgMask = orgMask.trim();
				// Escape dots first, so the dots that '?' and '*' turn into stay regex wildcards.
				// For example, "*.log" becomes "*\.log" and then ".*\.log". Other regex characters
				// in a mask keep their regex meaning.
				StringBuffer strBuffer = convertString(orgMask, DOT, CHANGE_DOT);
				strBuffer = convertString(strBuffer.toString(), QUESTION, CHANGE_QUESTION);
				strBuffer = convertString(strBuffer.toString(), ASTER, CHANGE_ASTER);
				Trace.trace(TRACE_MASKF,
					"Adding this:  orgMask=" + orgMask + 
					" conMask=" + strBuffer.toString());
				// dfcMask and dfcPath get exactly one entry per accepted line, so equal indexes
				// form a pair. searchForThePath depends on this.
				dfcMask.add( strBuffer.toString() );
				path = str.substring(index);
				path = path.trim();
      
        // If the path has a trailer containing C then the directory is created if it does not already exist.
       
        index = path.indexOf(' ');  
        if (index != -1)
        {
  					// The trailer is upper-cased, so 'c' and 'C' both turn on directory creation.
  					String trailer = path.substring(index).toUpperCase();
  					path = path.substring(0,index);  // Take off the trailer and the blank before the trailer.
  					path = path.trim();              // Eliminate the possibly trailing 'blank'. 
          	
        	  if (trailer.indexOf('C') != -1)
        	  {
        	  	 String dirPath = path;
        	  	 // Note: *  starts the directory path at the same place as the DFC query path file
          	   if (dirPath.substring(0,1).equals(ASTER)) 
               {
                  // Resolve '*' only for the mkdirs call. dfcPath keeps the unresolved path, and
                  // getFilePath resolves it later.
                  dirPath = useDefMask(defFn, dirPath);
               }
              Trace.trace(TRACE_MASKF, "Path ="+"[" + dirPath  + "] has directory creation enabled.");
              File dir = new File(dirPath);
	            //  if file path does not already exist, then mkdirs() for the full path
              if (dir.exists())
              {
                 Trace.trace(TRACE_MASKF, "Path ="+"[" + dirPath  + "] already exists.");
              }  
              else
              {
                 if (dir.mkdirs() || dir.isDirectory())
                 {
                    Trace.trace(TRACE_MASKF, "Path ="+"[" + dirPath  + "] has been created.");
                 }
                 else
                 {
                    Trace.trace(TRACE_MASKF, "Path ="+"[" + dirPath  + "] could not be created.");
                    HException hexc = new HException("Directory could not be created=[" + dirPath + "]");
                    new FrameworkLog(_logInfo, ERRID_0413, hexc).log();
                 }
             }
          }
        }
        // end of directory creation check
      
				dfcPath.add( path );
			}
		}
		}
		finally
		{
			in.close();
		}
	}	//end of readDefFile
	
	/**
	 * Get a file path for the file name
	 * @param defFn   = DFC query path file
	 * @param fn      = file name
	 * @param dfcMask = ArrayList of file name masks
	 * @param dfcPath = ArrayList of path names
	 * @return           the path for the file name
	 * @throws HException if no path matches the file name
	 */
	public static String getFilePath(String defFn, 
	                                 String fn, 
	                                 ArrayList dfcMask, 
	                                 ArrayList dfcPath)
      throws HException
	{
		String filePath = "";
		filePath = searchForThePath(fn, dfcMask, dfcPath); 	
		if( filePath.length() == 0 )
		{
			Trace.trace(TRACE_MASKF, 
			"Error: No path found for the file =[" +  fn + "].");
			HException hexc = new HException("No path found for the file =[" 
			                                                          + fn + "]");
			new FrameworkLog(_logInfo, ERRID_0415, hexc).log();
			throw hexc;
		}
		// The path is never empty here, because an empty result was rejected above.
		if( filePath.substring( 0, 1 ).equals( ASTER ) )
		{
			filePath = useDefMask( defFn, filePath );
		}
		Trace.trace(TRACE_MASKF, 
		                                       "This is the filePath=[" +  
		                                         filePath + "] for the file=[" + 
		                                         fn + "]");
		// Separators become native only after useDefMask, which looks for '/' in defFn.
		filePath = filePath.replace('/',File.separatorChar);
		return( filePath );
	}
	
	/**
	 *  Replace the leading * of the path with the directory of the DFC query path file.
	 */
	private static String useDefMask( String defFn, String filePath ) 
	   throws HException
	{
		// defFn must contain '/', or there is no directory to put in place of '*'.
		int index = defFn.lastIndexOf("/");
		if( index == -1 )
		{
			Trace.trace(TRACE_MASKF, 
			"Error: No path specified for the DFC query path file =[" +  defFn + "]");
			HException hexc = new HException("No path specified for the DFC query "
				+ "path file=[" + defFn + "]");
			new FrameworkLog(_logInfo, ERRID_0414, hexc).log();
			throw hexc;
		}
		if( filePath.length() > 1 && filePath.substring(1,2).equals( "/" ) )
		{
			filePath = 	defFn.substring(0,index) + filePath.substring(1);
		}
		else
		{
			filePath = defFn.substring(0, index + 1) + filePath.substring(1);
		}
		return( filePath );
	} // end of useDefMask
	
	/*
	 * Replace every occurrence of searchStrFor in str with changeStrTo.
	 */
	protected static StringBuffer convertString(String str, 
	                                                String searchStrFor, 
	                                                String changeStrTo)
	{
		StringBuffer strBuffer = new StringBuffer(str.length() * 2 );
		String token = "";
		// With returnDelims true, each searchStrFor comes back as a token of its own. Every
		// character of searchStrFor acts as a delimiter, so callers pass a single character.
		StringTokenizer parser = new StringTokenizer(str, searchStrFor, true );
		while( parser.hasMoreTokens() )
		{
	 		token = parser.nextToken();
	 		if( token.equals( searchStrFor ) )
	 		{
				strBuffer.append( changeStrTo );
			}
	 		else
	 		{
		 		strBuffer.append( token );
	 		}
		}
		return( strBuffer );
	}
	
	/*
	 * Return the path of the first mask matching the file name, or "" if none matches.
	 */
	protected static String searchForThePath(String tmpFn, 
	                                             ArrayList dfcMask, 
	                                             ArrayList dfcPath )
	{
		String tmpMask ;
		tmpMask = null;
		String filePath = "";
		boolean foundPath = false;
		Trace.trace(TRACE_MASKF, "-> FileControl.searchForThePath()");
		Iterator iteratorFilePath = dfcPath.iterator();
		for(Iterator iteratorMask = dfcMask.iterator(); 
		    iteratorMask.hasNext() && foundPath == false; )
		{
			tmpMask = (String)iteratorMask.next();
			// dfcPath is read in step with dfcMask, so it must hold at least as many entries.
			filePath = (String)iteratorFilePath.next();
			// Pattern.matches needs the whole file name to match the mask. The loop stops at the
			// first match, so the order of lines in the file decides which one wins.
			foundPath = Pattern.matches( tmpMask, tmpFn );
		}
		if ( foundPath)
		{
			Trace.trace(TRACE_MASKF, 
			                              "After searching DFC qryPath: fn=[" 
			                              + tmpFn + "] mask=[" + tmpMask 
			                              +"] found="+foundPath);
		}
		else
		{
			Trace.trace(TRACE_MASKF, 
			  "match for fn=["+tmpFn+"]  not found");
		}
		Trace.trace(TRACE_MASKF, 
		   "<- FileControl.searchForThePath)_final foundPath="+foundPath);
		// filePath holds the path of the last pair tried, so it is returned only on a match.
		if (foundPath)
		{ return( filePath); }
		return( "" );
	}
} // end of class FileControl
