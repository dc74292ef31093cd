/*
 * Reads two fixed-column text fields, kept as ec and ver, from the first line of a restore data
 * file. Either constructor settles the file path, given directly or built from restore parameters,
 * and hands it to commonInit, which stores it and runs extractLevels. extractLevels has
 * convertData copy the file to a temporary file with NUL bytes turned into blanks, reads the first
 * line of that copy, cuts both fields out of it and deletes the copy. getEC and getVER then return
 * the fields, which stay null if the file is empty.
 */
package com.ibm.hwmca.base.rescrcon;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Actbrst implements RestoreParameterKeys {
  //////////////////////
  ////--Properties--////
  //////////////////////
  private String        ec;
  /**
   * Characters 39 to 43 of the first line, or null until a line long enough has been read.
   */
  private String        ver;
  /**
   * Set by commonInit before extractLevels runs, because convertData opens this path.
   */
  private String        fileName;
  /**
   * TRACE_MASKT traces constructor entry and exit, TRACE_MASKF the parsing steps and TRACE_MASKD
   * convertData's entry and exit.
   */
  private static final String TRACE_MASKT = "XRCCACTT";
  private static final String TRACE_MASKF = "XRCCACTF";
  private static final String TRACE_MASKD = "XRCCACTD";

  //////////////////////
  ////--Constructor--//// 
  //////////////////////
  Actbrst(String fileName) throws RestoreException {
    Trace.trace(TRACE_MASKT,"-> Actbrst.Actbrst()");

    commonInit(fileName);
  
    Trace.trace(TRACE_MASKT,"<- Actbrst.Actbrst()");
  } // end constructor

  //////////////////////
  ////--Constructor--//// 
  //////////////////////
  Actbrst() throws RestoreException {
    Trace.trace(TRACE_MASKT,"-> Actbrst.Actbrst()");

    RestoreParameters restoreParameters = null;
    restoreParameters = RestoreParameters.getRestoreParameters();
    
    // Joins directory and file name with a slash, so "/data" and "act.dat" give "/data/act.dat".
    String restoreFile = restoreParameters.getParm("restore.data.dir") + "/" + restoreParameters.getParm("restore.actbrst");
    
    commonInit(restoreFile);
  
    Trace.trace(TRACE_MASKT,"<- Actbrst.Actbrst()");
  } // end constructor

  private void commonInit(String fileName) throws RestoreException {
    Trace.trace(TRACE_MASKT,"-> Actbrst.commonInit()");
    
    this.fileName = fileName;
    
    try {
      // A failure comes back as a new RestoreException carrying only the message text.
      extractLevels();
    } catch (RestoreException rexc){throw new RestoreException(rexc.getMessage());}

    Trace.trace(TRACE_MASKT,"<- Actbrst.commonInit()");
  } // end commonInit

  //////////////////////////////////
  ////--Methode extractLevels(--////
  //////////////////////////////////
  private void  extractLevels() throws RestoreException{
    Trace.trace(TRACE_MASKF,"-> Actbrst.extractLevels()");

    BufferedReader br = null;
    String tempPath = null;
    try {
      // Reading the blank-padded copy instead of the source lets readLine treat the content as
      // plain text.
      tempPath = convertData();
      br = new BufferedReader(new FileReader(tempPath));
      String line;
      
      if ((line = br.readLine()) != null) {
        Trace.trace(TRACE_MASKF,"extractLevels() - line: "+line);
        // The field is 7 characters at indices 19 to 25, and ver is 5 characters at 39 to 43, so
        // both need a first line of at least 44 characters.
        ec = line.substring(19,26);
        Trace.trace(TRACE_MASKF,"extractLevels() - ec: "+ec);
        ver = line.substring(39,44);
        Trace.trace(TRACE_MASKF,"extractLevels() - ver: "+ver);
      } // end if
      
      br.close();
    } catch (FileNotFoundException fnfe) {
      Trace.trace(TRACE_MASKF,"extractLevels(): "+fnfe.getMessage());
      throw new RestoreException(fnfe.getMessage());
    } catch (IOException ioe) {
      Trace.trace(TRACE_MASKF,"extractLevels(): "+ioe.getMessage());
      throw new RestoreException(ioe.getMessage());
    } catch (Exception exc) {
      // Any other exception, such as a substring past the end of a short line, is only traced: the
      // constructor completes and leaves a field null if it was not reached.
      Trace.trace(TRACE_MASKF,"caught exception: "+exc);
    } finally {
      if (br != null) {
        try { br.close(); } catch (IOException cioe) { }
      }
      if (tempPath != null) {
        // The temporary copy is removed whether reading succeeded or failed.
        new File(tempPath).delete();
      }
    } // end try catch

    Trace.trace(TRACE_MASKF,"<- Actbrst.extractLevels()");
  } // end extractLevels

  //////////////////////////////////
  ////--Methode convertData(--//// 
  //////////////////////////////////
  private String convertData() throws RestoreException {
    Trace.trace(TRACE_MASKD,"-> Actbrst convertData()");
    
    try {
      InputStream  inputStream  = new FileInputStream(fileName);
      // The buffer is sized from available() and filled by the single read call below.
      byte[]       buf          = new byte[inputStream.available()];
      // The copy is written to a newly created, uniquely named file in /tmp.
      File         tempFile     = File.createTempFile("actbrst", null, new File("/tmp"));
      OutputStream outputStream = new FileOutputStream(tempFile);

      inputStream.read(buf);

      // replace NUL bytes with blanks so the copy can be read as text
      for (int i = 0; i < buf.length; i++) {
        // A source "A\0B" becomes "A B" in the copy.
        buf[i] = (byte) (buf[i] == 0 ? ' ' : buf[i]);
      } // end for

      outputStream.write(buf);

      inputStream.close();
      outputStream.close();

      Trace.trace(TRACE_MASKD,"<- Actbrst convertData()");
      
      return tempFile.getPath();
    } catch (Exception exc) {
      System.out.println("caught exception: "+exc.getMessage());
      // Any failure while copying, including a missing source file, is wrapped as a
      // RestoreException for the caller.
      RestoreException rexc = new RestoreException(exc);
      Trace.trace(TRACE_MASKF,"instantiateNonHdDevices: "+rexc.getMessage());
      throw rexc;
    } // end try/catch
  } // end convertData

  ///////////////////
  ////--Getters--//// 
  ///////////////////
  public String getEC() {return ec;}
  /**
   * Both getters return whatever extractLevels stored, possibly null.
   */
  public String getVER() {return ver;}
} // end class
