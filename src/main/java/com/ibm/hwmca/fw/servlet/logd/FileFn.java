package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @hidden
 *
 */
public class FileFn 
{
    // trace levels
    
    private static final String TRACE_MASKT = "XLDSFFFT" ;
    private static final String TRACE_MASKF = "XLDSFFFF" ;
    private static final String TRACE_MASKD = "XLDSFFFD" ;
    
    //  ****************************************************************



    private static final String ID_LIST = "listOfFiles" ;


    private static final char NEW_LINE = '\n' ;

    

    private static final FrameworkClassLogInfo _logInfo = 
      new FrameworkClassLogInfo((byte) 85 , "LogdServ");

//	*******************************************************************	
	
	
	private static String write2File(HttpServletRequest request,

									 HttpServletResponse response,
	                                 String[] aFileList, 
	                                 StringBuffer text, 
	                                 String id)
	 throws HException, IOException {
		
		Trace.trace(TRACE_MASKT, new StringBuffer("-> FileFn.write2File() for ")
		                         .append(id).toString());

		
       

		FileWriter out = null;

		
		File tmpSaveFile = null ;
		
		
		String tmpSaveFileName = null ;

		try {
			


				if (id.equals(ID_LIST)) {


					// make a temp file for the list of files to be zip'ed (each line one file name)
					 
					File directory = new File(BaseFileControl.getFilePath("tmp"));

					tmpSaveFile = File.createTempFile("LogSave", ".trm", directory);
					
					
					tmpSaveFileName = tmpSaveFile.getAbsolutePath(); 
					
					Trace.trace(
									TRACE_MASKF,
									new StringBuffer("tmp save file Name =[").append(tmpSaveFileName)
											.append("] for").append(id).toString());
					out = new FileWriter(tmpSaveFile);
					
	
					// aFileList = list of full pathed file names


					int len = aFileList.length;

					Trace
							.trace(
									TRACE_MASKF,
									new StringBuffer(
											"Write the list of files(to be zipped)  to a file.  numFiles=")
											.append(len).toString());

					for (int i = 0; i < len; i++)
					{	Trace.trace(TRACE_MASKF, new StringBuffer("i=").append(i)
												.append(" file=")
												.append(aFileList[i]).toString());
					  out.write(new StringBuffer(aFileList[i])
					  				.append(NEW_LINE).toString());
					}

					
					
				} // end if id==ID_LIST
				


			// ************************** save file ***********************************

			if (out != null) {//  sendToFile
			
				
				out.close();
				out = null;

			} // ******************** END of  save file ***********************

		} 
		catch (IOException ioe) {
			Trace.trace(TRACE_MASKF,
			            new StringBuffer("In FileFn.write2File(). Caught IOException. for ")
			                    .append(id).toString());


			HException he = new HException(ioe);

			FrameworkLog fLog = new FrameworkLog(_logInfo, 
			                                     (short) 2185 , he);
			fLog.add(id);
			fLog.log();


			throw he;

		}

		finally {
			Trace.trace(TRACE_MASKF,
							new StringBuffer("-> in finally.  FileFn.write2File() for")
									.append(id).toString());


			try {

				if (out != null)
					out.close();



			} catch (IOException ioe) {
				Trace.trace(TRACE_MASKF, new StringBuffer(id)
						.append(": in write2File finally: Caught IOException closing file.")
						.toString());


				HException he = new HException(ioe);
				
        FrameworkLog fLog = new FrameworkLog(_logInfo, 
                                             (short) 2187, he);
        
      fLog.add(id); 
      fLog.log();  


				throw he;
			}
		}
		Trace.trace(TRACE_MASKT, new StringBuffer("<- FileFn.write2File() for")
				.append(id).toString());
				
		return tmpSaveFileName ;

	}

/**
 * Create a list of fully qualified filenames (full path) for a call
 * 	to do something with these files.  The call creates a file containing 
 *  the names of all the files.
 *
 * @throws HException
 */	
	protected static void createSendFileList(HttpServletRequest request, 
											   HttpServletResponse response)
	    throws HException, IOException
	{

		Trace.trace(TRACE_MASKT, "-> FileFn.createSendFileList()");
		
		String[] aFileList = request.getParameterValues("listFile");
		
		if (aFileList == null)
		{
			
			LogServletMsg.displayMsg(request, response, 
			                    "xlds.viewdata.title", 
			                    "XLDSSAFS", 
			                    MsgType.INFORMATION_MESSAGE);
		}
		else
		{  // files selected

			int count = 0;

			// check for existence
			int aLen = aFileList.length;
			StringBuffer badFiles  = new StringBuffer();
			
			// collect the files that no longer exist or cannot be read
			for (int i = 0; i < aLen; i++)
			{
				File f = new File(aFileList[i]); // e.g. "RUNTIME.ERR"

				if ((!f.exists()) || (!f.canRead())) 
				{
					count++;

					if (count == 1)
						badFiles.append("<UL>");  // first bad file
					badFiles.append(new StringBuffer("<LI>")
										.append(LogDisplayerEvent.escapeHtml(aFileList[i])).toString());

					Trace.trace(TRACE_MASKF, 
						   	 new StringBuffer("File no longer exists/accessible= ")
							        .append(aFileList[i]).toString());
				} // if file no longer exists
			}  // for all files in list


			if (count != 0) // some files no longer exist
			{

				badFiles.append("</UL>") ;  // close the list
				
				Trace.trace(TRACE_MASKF, 
				       new StringBuffer("aFileList=")
				       .append(badFiles.toString()).toString());
				       
				LogServletMsg.displayMsgArg(request, response, 
				               "xlds.viewdata.title", 
				               "XLDSNFZS", 
				               MsgType.INFORMATION_MESSAGE, badFiles.toString());
			} //if files no longer exist
			else
			{
				// All files exist

				// create a file containing file list
				
				String fileName = write2File(request, response, aFileList,
						null, ID_LIST);

				String zipItCmd = new StringBuffer("/hmc/support?reqtype=listoffiles&InputData=")
						.append(fileName)
						.append("&erase=true").toString();

				Trace.trace(TRACE_MASKF, new StringBuffer("Sending this to redirect=")
								.append(zipItCmd).toString());
				response.sendRedirect(response.encodeRedirectURL(zipItCmd));

			} // no files missing
			
		} // files selected
		
		Trace.trace(TRACE_MASKT, "<- FileFn.createSendFileList()");

	} 

	/**
	 * fullyQualify
	 * 
	 * Add the CONSOLE_PATH to the filename if the filename is not fully
	 * qualified. So that if a user entered input such as "input.dat" we can
	 * reference the right file.
	 * 
	 *  
	 */
	public static String fullyQualify(String fileName)
			throws HException
	{
		
		Trace.trace(TRACE_MASKT, "-> FileFn.fullyQualify()");

		if (!fileName.startsWith(File.separator))
		{
			String path = System.getProperty("CONSOLE_PATH");

			if (path == null) {
				Trace.trace(TRACE_MASKF, "Can't get the CONSOLE_PATH.");


				HException he = new HException("Can't get the CONSOLE_PATH");
				
 			  FrameworkLog fLog = new FrameworkLog(_logInfo, 
 			                                       (short) 2193, he);
 			             
				fLog.add(new StringBuffer("filename to qualify=")
														.append(fileName).toString());

				fLog.log();  

				throw he;
			}

			fileName = new StringBuffer(path).append(fileName).toString();
		}

		Trace.trace(TRACE_MASKF, 
		       new StringBuffer("Fully qualified name selected=[")
		              .append(fileName).append("]").toString());

		Trace.trace(TRACE_MASKT, "<- FileFn.fullyQualify()");
		
		return fileName;
	}

}
