package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.ProblemAnalysisException;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Provides error reporting capabilities for a Journaled Problem.
 * This class implements serialization functionality for a problem
 * and cuts log entries when the problem is opened, when it is marked
 * as a duplicate and when its service history changes.
 *
 * @see CommonProblem
 */
public class JournaledProblem extends CommonProblem implements Persistable 
{
private static final String TRACE_MASKT = "XPAJPROT";
private static final String TRACE_MASKF = "XPAJPROF";
private static final String TRACE_MASKD = "XPAJPROD";
private static final String BUILDTRACE = "BUILD_STRING";

private static final boolean UNIT_TEST = true;
    
    /**
     * Empty constructor -- calls JournaledProblem (String) with "Journaled Problem"
     */
    public JournaledProblem()
    {
        this("Journaled Problem");
        Trace.trace (TRACE_MASKD, "<--> JournaledProblem.ctor(V1.1)");
    }

    /**
     * Initializes new JournaledProblem with the description provided in arguments
     * @param faultCode problem's description 
     */
    public JournaledProblem (String faultCode)
    {
        super (faultCode);
    }
    
    /** 
     * Initializes Problem from a PersistentData object
     * @param pd The PersistentData object
     * @throws PersistenceException Thrown by super constructor if there is an error 
     * retrieving PersistentData
    */
    public JournaledProblem(PersistentData pd) throws PersistenceException 
    {
        super(((JournaledProblemPersistentData)pd).superClassPersistentData);
    }
    
    
    ///////////////////////////
    // PERSISTENCE SUPPORT
    ///////////////////////////

    /**
     * PersistableData class for JournaledProblem
     */
    private static class JournaledProblemPersistentData implements PersistentData 
    {
        /**
         * Class requires a UID for serialization reasons
         */
        private static final long serialVersionUID = 1L;
        public PersistentData superClassPersistentData = null;
        public int version = 1;
    }
    
    /**
     * Return a JournaledProblemPersistentData object
     */
    public PersistentData getPersistentData() 
    {
        JournaledProblemPersistentData jppd = new JournaledProblemPersistentData();
        jppd.superClassPersistentData = super.getPersistentData();
        return jppd;
    }
    
    ///////////////////////////
    // Journaled Problem Methods
    ///////////////////////////

    /**
     * Sets the problem state and cuts a log entry.
     * This entry is only cut if the problem is being set to
     * the opened state and already has a problem number.
     * @param pState New problem state
     */
    public void setProblemState(int pState) 
    {
        Trace.trace (TRACE_MASKF, "set the problem state to be" + pState);
        super.setProblemState(pState);
        
        // only report for open problems that have a problem number
        if ( pState == 1 && problemNumber != Integer.MIN_VALUE ) 
        {
                Trace.trace (TRACE_MASKD, "cut the log entry here");
                StringBuffer sb = new StringBuffer(500);
    
                XMLHelper.outToXML (this, sb, this.getClass());
                byte[] paLogData = sb.toString().getBytes();
                Trace.trace (TRACE_MASKD, "problem opened");
                
                // the F2 block carries a free-form summary string of the problem

                Trace.trace (TRACE_MASKD, "add the f2 block to the data");
                String plainString = new String 
                               (getRefcode() + " " + 
                                getExtension() +  " " + 
                                getSecondaryExtension() + 
                                " PN " + problemNumber);

                Trace.trace (TRACE_MASKD, new StringBuffer()
                               .append("the data is >")
                               .append (plainString).
                               append ("<").toString());
                
                String problemKey = getUniqueKey();
                String unique_key = new StringBuffer().append("<UUID>").append(problemKey).append("</UUID>").toString();
                
                byte saveFlag = (byte) 20;
                byte logLevel = (byte) 11;
                Log 
                theLog = new Log 
                        (logLevel,
                         saveFlag,
                         (short) 0,
                         "PA Results",
                         null,
                         null,
                         null,
                         plainString);
    
                theLog.add ((byte) 3, paLogData);
                theLog.add ((byte) 4, unique_key);
                
                theLog.log();
        }
    }

    /**
     * Marks the duplicate flag and sets the problem of 
     * which this is a duplicate, then cuts a log entry.
     * If the problem number is Integer.MIN_VALUE the
     * log entry carries no display text.
     * @param skey the string key of the dup problem
     * @param pn the problem number of the problem of which
     * this is a duplicate.
     */
    public void setDuplicateOfProblemNumber(String skey, int pn) 
    {
      super.setDuplicateOfProblemNumber(skey, pn);

      String
      pData = null;
      if (pn != Integer.MIN_VALUE) 
      {
          pData = new StringBuffer()
              .append ("of_Problem_")
              .append (Integer.toString (pn))
              .append (" ").toString();
      }

      Log 
      l = new Log 
            ((byte) -86,
             (byte) 70,
             (short) 0,
             "PA EVT DUP",
             null,
             null,
             null,
             pData);
      
      l.add ((byte) 3, skey);
      l.log();
    }
    

    /**
     * Logs the service history event together with the problem's
     * unique key, problem number and reference code, then passes
     * the event on to the super method.  Exceptions are traced
     * and not rethrown.
     */
    public void serviceHistoryEvent (final HistoryEntry event)
    throws ProblemAnalysisException 
    {
        Trace.trace (TRACE_MASKF, "--> servicedHistoryEntry()");
        Trace.trace (TRACE_MASKD, "key is = " + getUniqueKey());
        Trace.trace (TRACE_MASKD, "problem number is = " + problemNumber);

        byte[]  uniqueKey = getUniqueKey().getBytes();
        byte[]  divider = new String ("::").getBytes();
        byte[]  pn = new Integer (problemNumber).toString().getBytes();
        byte[]  div2 = new String ("::").getBytes();
        byte[]  refCode = getRefcode().getBytes();
        
        int block1length = uniqueKey.length + 
                           divider.length + 
                           pn.length +      
                           div2.length +    
                           refCode.length;
        
        byte[] block1 = new byte[block1length];
        
        int fill = 0;
        
        System.arraycopy (uniqueKey, 0, block1, 0, uniqueKey.length);
        fill+= uniqueKey.length;
        System.arraycopy (divider, 0, block1, fill, divider.length);        
        fill+= divider.length;  
        System.arraycopy (pn, 0, block1, fill, pn.length);  
        fill+= pn.length;      
        System.arraycopy (div2, 0, block1, fill, div2.length);  
        fill+= div2.length;
        System.arraycopy (refCode, 0, block1, fill, refCode.length);
        
        Trace.trace (TRACE_MASKD, "log data is *************");
        Trace.trace (TRACE_MASKD, block1);
        
        try 
        {    
            Trace.trace (TRACE_MASKT, "log the service history data");            
            
            Log l = null;
            
            String f2data = new String 
                            ("Problem " + Integer.toString (getProblemNumber(), 10));
            
            String tag = getShString (event);
            
            l = 
            new Log 
            ((byte) 0x0B,
             (byte) 0x11,
             (short) 0,
             tag,
             null,
             null,
             null,
             f2data);

            l.add ((byte) 3, block1);
            l.log();
            
            Trace.trace (TRACE_MASKD, "call the super method");
            super.serviceHistoryEvent (event);
        } 
        catch (Exception e) 
        {
            Trace.trace (TRACE_MASKT, "exception logging the service history data");
            Trace.trace (TRACE_MASKT, e);
        }   
        
        Trace.trace (TRACE_MASKF, "<-- servicedHistoryEntry");
    }
    

    /**
     * Maps the history code of a service history entry to its log tag
     * @param he the service history entry
     * @return the log tag, or "XSH" for unknown codes
     */
    String getShString (final HistoryEntry he) 
    {
        switch ((byte) he.getHistory()) 
        {
            case (byte) 0x01:
            {
                // Service history: Problem opened event: ShProbOpen
                return new String ("SHProbOpen");
            }    
            
            case (byte) 0x02:
            {
                // Service history: Customer report: ShCustReport
                return new String ("SHCustReport");
            }
            
            case (byte) 0x03:
            {
                // Service history: RSF Complete
                return new String ("SHRSFComplet");
            }
            
            case (byte) 0x04:
            {
                // Service history: Start of a verify operation:ShRVStart 
                return new String ("SH_RVStart");
            }
            
            case (byte) 0x05:
            {
                // Service history: Suspended a verify operation: ShRVSuspnd
                return new String ("SH_RVSuspnd");
            }
            
            case (byte) 0x06:
            {
                // Service history: Returned to storage : ShRVRpToHrd
                return new String ("SH_RVRpToHrd");
            }
            
            case (byte) 0x07:
            {
                // Service history: Returned from storage: ShRVRpFrHrd
                return new String ("SH_RVRpFrHrd");
            }
            
            case (byte) 0x08:
            {
                // Service history: Resume a verify operation: ShRVResume
                return new String ("SH_RVResume");
            }
            
            case (byte) 0x09:
            {
                // Service history: Complete verify operation: ShRVEnd
                return new String ("SH_RVEnd");
            }
            
            case (byte) 0x0B:
            {
                // Service history: Problem reopened: ShReopened
                return new String ("SHReopened");
            }
            
            case (byte) 0x0C:
            {
                // Service history: New analysis data: ShRVNwData
                return new String ("SH_RVNwData");
            }
            
            case (byte) 0x0D:
            {
                // Service history: Authorized through RSF:ShAuthViaRSF
                return new String ("SHAuthViaRSF");
            }
            
            case (byte) 0x0E:
            {
                // Service history: Authorized delayed: ShAuthDealyed
                return new String ("SHAuthDealyed");
            }
            
            case (byte) 0x0F:
            {
                // Service history: Authorized by phone: ShAuthbyPhon
                return new String ("SHAuthbyPhon");
            }
            
            case (byte) 0x10:
            {
                // Service history: Service not required: ShServNotReq
                return new String ("SHServNotReq");
            }
            
            case (byte) 0x11:
            {
                // Service history: RSF Failure: ShRSFFailure
                return new String ("SHRSFFailure");                
            }
            
            case (byte) 0x12:
            {
                // Service history: RSF Cancel: ShRSFCancel
                return new String ("SHRSFCancel");                
            }
            
            case (byte) 0x13:
            {
                // Service history: RV Cancel: ShRVCancel
                return new String ("SH_RVCancel");
            }
            
            case (byte) 0x14:
            {
                // Service history: RSF No Msg: ShRSFNoMsg
                return new String ("SHRSFNoMsg");
            }
                                    
            case (byte) 0x15:
            {
                // Service history: RSF No Fix: ShRSFNoFix
                return new String ("SHRSFNoFix");
            }
            
            case (byte) 0x16:
            {
                // Service history: RSF Service Fixed: ShRSFServFix
                return new String ("SHRSFServFix");
            }
            
            case (byte) 0x17:
            {
                // Service history: RSF Call Fixed: ShRSFCallFix
                return new String ("SHRSFCallFix");
            }
              
            case (byte) 0x20:
            {
                // Service history: RV Close: ShRVClose
                return new String ("SH_RVClose");
            }
            
            case (byte) 0x21:
            {
                // Service history: Closed by user
                return new String ("SHClosByUser");
            }
      
            case (byte) 0x22:
            {
                // Service history: Closed for inactivity
                return new String ("SHCloseInact");
            }
      
            case (byte) 0x23:
            {
                // Service history: Duplicate closed
                return new String ("SHDupClosed");
            }
            
            case (byte) 0x24:
            {
                // Service history: Closed, not reported
                return new String ("SHClosNonRep");
            }
                            
            default:
            {                
                return new String ("XSH");
            }
        }

    } // end getShString
} // end class JournaledProblem
