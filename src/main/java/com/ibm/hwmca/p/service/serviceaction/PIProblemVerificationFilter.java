package com.ibm.hwmca.p.service.serviceaction;

import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.hwmca.xfw.pa.fru.CommonFruList;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultProblemVerificationFilter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Problems are related when they come from the same failing system, and duplicates when they share
 * a hardware FRU location. They are ignorable when the verify problem has a power supply SRC and a
 * power supply FRU was selected.
 */
public class PIProblemVerificationFilter
    extends DefaultProblemVerificationFilter
{
    private static final String TRACE_MASKT = "XRVPIVFT";

    private static final String TRACE_MASKF = "XRVPIVFF";

    private static final String TRACE_MASKD = "XRVPIVFD";

    /**
     * Criteria for determining if the problems, sourceProblem and verifyProblem, 
     * are related.
     * 
     * @param sourceProblem CommonProblem    Original problem
     * @param verifyProblem CommonProblem    Possible related problem
     */
    protected boolean isRelatedProblem(
        CommonProblem sourceProblem,
        CommonProblem verifyProblem)
    {
        Trace.trace(TRACE_MASKT,
                    "-> PIProblemVerificationFilter.isRelatedProblem, sourceProblem key("
                        + sourceProblem.getUniqueKey()
                        + "), verifyProblem key("
                        + verifyProblem.getUniqueKey() + ")");
      
        Trace.trace(TRACE_MASKD,"Source problem system = " + sourceProblem.getFailingSystem());
        Trace.trace(TRACE_MASKD,"Verify problem system = " + verifyProblem.getFailingSystem());
    
        // If the source failing system is null, the problems are never related, even when the
        // verify system is null too.
        boolean isRelated = false;
      
        /* problems are related only  if they are from the same system.
         */
        if (sourceProblem.getFailingSystem() != null
            && sourceProblem.getFailingSystem()
                .equals(verifyProblem.getFailingSystem()))
        {
            isRelated = true;
        }
        else
        {
           Trace.trace(TRACE_MASKD,"PIProblemVerificationFilter.isRelatedProblem - source/verify problems from different systems");
        }

        Trace.trace(TRACE_MASKT,
                    "<- PIProblemVerificationFilter.isRelatedProblem - returns "
                        + isRelated);
        return isRelated;
    }

    /**
     * Criteria for determining if the problems, sourceProblem and verifyProblem, 
     * are duplicates.
     * 
     * @param sourceProblem CommonProblem    Original problem
     * @param verifyProblem CommonProblem    Possible duplicate problem
     */
    protected boolean isDuplicateProblem(
        CommonProblem sourceProblem,
        CommonProblem verifyProblem)
    {
        Trace.trace(TRACE_MASKT,
                    "-> PIProblemVerificationFilter.isDuplicateProblem, sourceProblem key("
                        + sourceProblem.getUniqueKey()
                        + "), verifyProblem key("
                        + verifyProblem.getUniqueKey() + ")");

        // This may replace the source problem's FRU list and persist it, only when it returns
        // true.
        boolean isDuplicate = false;

        /*
         * problems are duplicates if at least one hardware FRU
         * of the verify problem has the location of a hardware
         * FRU of the source problem.
         */
       
        sourceProblem.getSRC();
        verifyProblem.getSRC();
        
        List v= verifyProblem.getParts();
        List s= sourceProblem.getParts();
        
        LinkedList matchingFRUs = new LinkedList();
        LinkedList verifyFRUsToBeRemoved = new LinkedList();
        LinkedList sourceFRUsToBeRemoved = new LinkedList();
        
        // for each source FRU, we will have a flag that will
        // get set: if we find a matching verify FRU
        boolean[] sourceFRUMappedOfToVerifyFRUArray = new boolean[s.size()];
        for (int m=0; m<s.size(); m++)
        {
            sourceFRUMappedOfToVerifyFRUArray[m] = false;
        }
        
        Iterator vFRUIterator = v.iterator();
        while ( vFRUIterator.hasNext() )
        {
            // A hardware FRU is a PIFru with FRU class 1. Verify FRUs that are skipped here end up
            // in no list, so they are left out of any rebuilt list.
            CommonPaFru vrFru = (CommonPaFru)vFRUIterator.next();
          
            /* Skip this FRU if it is NOT a hardware FRU.
            */
            if (!(vrFru instanceof PIFru)
                || ((PIFru)vrFru).getFruClass() != 1 )
            {
                continue;
            }
          
            String verifyFRULocation = vrFru.getLocation();
          
            // ignore the FRU if it has no location
            
            if (verifyFRULocation == null)
            {
               continue;
            }
            else
            {
               // Both locations are upper-cased, so the match ignores case.
               verifyFRULocation = verifyFRULocation.toUpperCase();
            }      
         
            boolean foundMatchingFRU = false;
            Iterator sFRUIterator = s.iterator();
            // The index counts every source FRU, including non-hardware ones, so it stays aligned
            // with the flag array.
            int sourceFRUIndex = 0;
            
            // The scan stops at the first match. Each verify FRU marks at most one source FRU, but
            // several verify FRUs can mark the same one.
            while ( sFRUIterator.hasNext()  && foundMatchingFRU == false)
            {
                CommonPaFru srcFru = (CommonPaFru)sFRUIterator.next();
            
                // only hardware FRUs with a location are compared
                if (srcFru instanceof PIFru
                    && ((PIFru)srcFru).getFruClass() == 1 )
                {
                    String srcFruLocation = srcFru.getLocation();
            
                    if (srcFruLocation != null)
                    {
                        srcFruLocation = srcFruLocation.toUpperCase();
            
                        // check if a hardware FRU matches the 
                        // verify FRU we are examining
                        if (srcFruLocation.equals(verifyFRULocation))
                        {
                            // add this FRU to the list
                            matchingFRUs.addLast(vrFru);
                    
                            // mark the index of the source FRU
                            // so that we know that this source fru
                            // has a duplicate in the verify problem's
                            // fru list
                            sourceFRUMappedOfToVerifyFRUArray[sourceFRUIndex] = true;
                    
                            // we don't need to scan further in the source
                            // Fru list
                            foundMatchingFRU = true;
                        }
                    }
                }
                
                // keep track of the index so that we can be sure
                // about which source FRUs have mappings in the 
                // verify FRU list
                sourceFRUIndex++;
            }
            
            // One matching location is enough to make the problems duplicates.
            if ( ! foundMatchingFRU )
            {   
                // keep the non-matching verify FRU so it can be
                // added to the source problem
                verifyFRUsToBeRemoved.addLast(vrFru);
            } 
            else
            {
                // duplicate problems
                isDuplicate = true;
            }
        }
      
        
        int sourceFRUIndex = 0;
        for (Iterator it= s.iterator();it.hasNext();)
        {
            CommonPaFru sFru=(CommonPaFru)it.next();
            
            // Unmatched source FRUs are kept, including non-hardware FRUs and FRUs without a
            // location.
            if ( ! sourceFRUMappedOfToVerifyFRUArray[sourceFRUIndex] )
            {
                // keep the non-matching source FRU so it is
                // preserved in the source problem
                sourceFRUsToBeRemoved.addLast(sFru);
            } 
            sourceFRUIndex++;
        }
      
        // so do we need to clean up the source problem?
        if ( isDuplicate
             && ( verifyFRUsToBeRemoved.size() > 0
             || sourceFRUsToBeRemoved.size() > 0))
        {
           // create a list containing all the matching
           // unique FRUs from the verify problem FRU list...
           LinkedList fixedFRUList = new LinkedList();
           
           // add the matching FRUs
           fixedFRUList.addAll(matchingFRUs);
           
           // ...along with the non-matching FRUs from the verify problem
           fixedFRUList.addAll(fixedFRUList.size(), verifyFRUsToBeRemoved);
           
           // ...along with the non matching FRUs
           fixedFRUList.addAll( fixedFRUList.size(), sourceFRUsToBeRemoved);
           
            // remove all the FRUs from the source problem
            sourceProblem.removeFruList();
            
            // add a new FRU list to the source problem
            // that contains the modified set of FRUs we had 
            // built up in fixedFruList
            CommonFruList t=new CommonFruList();
            // The rebuilt order is matched verify FRUs, then unmatched verify FRUs, then unmatched
            // source FRUs. Source [A at P1, B at P2] with verify [C at P1, D at P3] gives [C, D,
            // B]. The list is only rebuilt when some FRU is unmatched.
            t.setFrus(fixedFRUList);
            sourceProblem.addFruList(t);
           
            // save the updated problem
            try
            {
               // A persistence failure is only traced. The source problem keeps the new list in
               // memory and the return value is unchanged.
               ProblemManager.getProblemManager().changed(sourceProblem);
            }
            catch (Exception e)
            {
               // this is not fatal to this overall call
               Trace.trace( TRACE_MASKT, "PIProblemVerificationFilter.isDuplicateProblem - exception caught persisting the updated FRU list:" + e );
               Trace.trace( TRACE_MASKT, e );                
               Trace.trace( TRACE_MASKT, "PIProblemVerificationFilter.isDuplicateProblem - ????...treating as a non-fatal situation - ignoring the exception and continuing" );
            }
        }
        
        Trace.trace(TRACE_MASKT,
                    "<- PIProblemVerificationFilter.isDuplicateProblem - returns "
                        + isDuplicate);

        return isDuplicate;
    }

    /**
     * Criteria for determining if the problems, sourceProblem and verifyProblem, 
     * are ignorable.
     * 
     * @param sourceProblem CommonProblem    Original problem
     * @param verifyProblem CommonProblem    Possible ignorable problem
     * @param userData      Map              User-specific data, used for 
     *                                       passing impl-specific data to this 
     *                                       class
     */
    protected boolean isIgnorableProblem(
        CommonProblem sourceProblem,
        CommonProblem verifyProblem,
        Map userData)
    {
        Trace.trace(TRACE_MASKT,
                    "-> PIProblemVerificationFilter.isIgnorableProblem, sourceProblem key("
                        + sourceProblem.getUniqueKey()
                        + "), verifyProblem key("
                        + verifyProblem.getUniqueKey() + ")");

        // The SRC must have at least 8 characters, start with "110015", and have 0, 2 or 4 as its
        // eighth character. Any seventh character is accepted, so "11001512" matches and
        // "11001513" does not.
        boolean isIgnorable = false;

        /* get SRC from verify problem
         */
        String verifyProblemRefCode = verifyProblem.getSRC();
        
        // A null SRC is only skipped for tracing here; below it makes the problem not ignorable.
        if (verifyProblemRefCode != null)
        {
            Trace.trace(TRACE_MASKD,"verifyProblemRefCode = "
                + verifyProblemRefCode); 
        }
        
        Trace.trace(TRACE_MASKD,"verifyProblem timestamp = "
            + verifyProblem.getProblemTimeStamp()); 
        
        Trace.trace(TRACE_MASKD,"sourceProblem timestamp = "
            + sourceProblem.getProblemTimeStamp()); 
      
        /* check if verify problem has one of the power supply SRCs
         * (110015?0, 110015?2, 110015?4). If so, the verify problem
         * is ignorable when a power supply FRU was selected.
         */
        if (   verifyProblemRefCode != null
            && verifyProblemRefCode.length() >= 8 
            && verifyProblemRefCode.substring(0,6).equals("110015")
            && (  verifyProblemRefCode.substring(7,8).equals("0") 
                || verifyProblemRefCode.substring(7,8).equals("2") 
                || verifyProblemRefCode.substring(7,8).equals("4"))
           )
        {
            // check whether one of the selected FRUs is a power supply
            
            List fl = (List)userData.get("SELECTED_FRUS");
            
            // get the individual frus
            for (Iterator it =fl.iterator();it.hasNext();)
            {
                // Each entry of SELECTED_FRUS is cast to Fru. Only the SF2PowerSupply type is
                // checked, not location or serial number.
                Fru t = (Fru)it.next();
                
                Trace.trace(TRACE_MASKD,
                    "selected fru descr = " + (String)t.getProperty("DESC"));
                
                Trace.trace(TRACE_MASKD,
                   "selected fru loc = " + (String)t.getProperty("LOCATION"));
                                    
                // check if we have chosen a power supply from the list
                // a bit of cheat - we don't check for refcodes vs
                // power supply serial numbers!!!
                if (t instanceof SF2PowerSupply)
                {
                    // We will consider these problems as ignorable 
                    // at this point. So we can stop checking.
                    isIgnorable=true;
                    // The first power supply found decides the result.
                    break;
                }
            }
        }
        
      Trace.trace(TRACE_MASKT,"<- PIProblemVerificationFilter.isIgnorableProblem - returns "+isIgnorable);
      
      return isIgnorable;
    }
}
