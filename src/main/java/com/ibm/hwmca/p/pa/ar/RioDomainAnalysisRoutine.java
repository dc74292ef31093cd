/*
 * Reduces each RIO incident pool to one incident per system and time frame, and drops that
 * incident when its most important FRU points to a power failure. analyze reads refcode priorities
 * from rioRefCode.xml in the paconfig directory. It sorts and clears the pool, puts back the
 * incidents whose problem is not a PIProblem, and walks the system-to-time-frame-to-incidents map
 * built by correlateIncidentPool. In each frame the incident with the highest priority wins and
 * takes the other incidents' primary data events as secondary events. getHighFru, isPowerFailure
 * and checkRecentProblems then decide whether the winner goes back into the pool, and after all
 * frames a CommonServiceAREvent is posted for the system and pool.
 */
package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.pa.util.GenericNonValidatingParser;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.TimeProblemFilter;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.RioDomainAnalysisEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * <code>RioDomainAnalysisRoutine</code> analyzes RIO incident pools, keeps the
 * highest priority incident of each system and time frame and discards those
 * attributable to a power failure.
 * 
 * @see ProblemAnalysisEvent, ProblemAnalysisEventListener
 */

public class RioDomainAnalysisRoutine extends DistributedSystemAnalysisRoutine implements
        ProblemAnalysisEventListener {

    // Define the tracing constants

    private static final String TRACE_MASKT = "PPARDART";

    private static final String TRACE_MASKF = "PPARDARF";

    /**
     * TRACE_MASKD carries the detailed steps, while TRACE_MASKT marks entry, exit, discards and
     * found power failures.
     */
    private static final String TRACE_MASKD = "PPARDARD";
    
    /**
     * Constructor for class RioDomainAnalysisRoutine
     */
    public RioDomainAnalysisRoutine() {
        super();
        Trace.trace(TRACE_MASKD, "<-> ctor");
    }
    /**
     * 
     * RioDomainAnalysisRoutine.analyze()
     * 
     * @param event - ProblemAnalysisEvent.
     * 
     * @see ProblemAnalysisEvent
     */
    public void analyze(ProblemAnalysisEvent event)
    {
        Trace.trace(TRACE_MASKT, "--> RioDomainAnalysisRoutine.analyze()");
        // Expects a RioDomainAnalysisEvent; any other event type fails here with a
        // ClassCastException.
        RioDomainAnalysisEvent ourEvent = (RioDomainAnalysisEvent)event;
        String path = null;
        boolean powerFailure = false;
        try
        {
           // A failed path lookup is ignored and leaves path null, so the file name below then
           // becomes the text null followed by rioRefCode.xml.
           path = BaseFileControl.getFilePath("paconfig");
        }
        catch (Exception e)
        {
          // do nothing
        }

        String xmlFileToUse = path + "rioRefCode.xml";
        NodeList refcodePriorities=null;
          try
          {
              // A null result is only traced and analysis goes on with it.
              refcodePriorities = GenericNonValidatingParser.parseXMLFileNameForTag(xmlFileToUse,"rioErrors");
              if(refcodePriorities !=null)
              {
                  Trace.trace(this.TRACE_MASKD,"have an RB");
              }
              else
              {
                  Trace.trace(this.TRACE_MASKD,"do not have an RB");
              }
          } 
          catch (Exception e)
          {
            Trace.trace(this.TRACE_MASKD,"Exception parsing file");
              // Any parse failure logs a framework event and ends analysis before the pool is
              // touched, so no incident is removed and no AR event is posted.
              FrameworkLog microCodeEvent = new FrameworkLog(
                      new FrameworkClassLogInfo((byte) 92, "ParsingRioAnalysisEvent"), Short
                      .parseShort("0"), Short.parseShort("1"), 0);
              microCodeEvent.log();
              return;
          }
          
        // This part is independent of xml, it is system,
        // platform and time dependent
        Persistable system = ourEvent.getSystem();
        String poolId = ourEvent.getIncidentPoolId();
        // A missing pool ends analysis without posting an event.
        IncidentPool thePool = getAnalyzingIncidentPool(poolId);

        if (thePool == null)
        {
            Trace.trace(TRACE_MASKT, "<-- analyze(): no pool to analyze");
            return;
        }

        List remList = new ArrayList();
        CommonServiceIncident topIncident = null;
        CommonServiceIncident anIncident = null;

        // Sort into a separate list before clearing: after the clear, the incidents that are not
        // PI problems and the top incident of each kept time frame are added back, and every
        // other incident leaves the pool.
        List sortedList=sortIncidentPool(thePool);
        thePool.clear();
        for (Iterator spI = sortedList.iterator(); spI.hasNext();)
        {
            CommonServiceIncident spInc = (CommonServiceIncident)spI.next();
            if (!(spInc.getProblem() instanceof PIProblem))
            {
                thePool.add(spInc);
            }
        }
        
        // The casts below rely on this map holding system keys mapped to maps from time-frame keys
        // to ArrayLists of incidents.
        HashMap systemNtimes = correlateIncidentPool(sortedList);
        Set sysKeys = systemNtimes.keySet();
        if (sysKeys == null)
        {
            Trace.trace(this.TRACE_MASKD, "how can this be no system keys? ");
            Trace.trace(this.TRACE_MASKD, "return <-- analyze ");
            return;
        }

        for (Iterator skI = sysKeys.iterator(); skI.hasNext();)
        {
            String key = (String)skI.next();
            Trace.trace(this.TRACE_MASKD, "operating with system " + key);
            HashMap timeNincidents = (HashMap)systemNtimes.get(key);
            if (timeNincidents == null)
            {
                Trace.trace(this.TRACE_MASKD, "how can this be no times and incidents?? for "
                    + key);
                continue;
            }
            Set tniKeys = timeNincidents.keySet();
            if (tniKeys == null)
            {
                Trace.trace(this.TRACE_MASKD,
                    "how can this be no key in our time n incidents?? for " + key);
                continue;
            }
            for (Iterator tniI = tniKeys.iterator(); tniI.hasNext();)
            {
                String timeKey = (String)tniI.next();
                // State is reset for each time frame, so the losers, the winner and the
                // power-failure flag of one frame never carry into the next.
                remList.clear();
                topIncident = null;
                powerFailure = false;
                ArrayList timedIncidents = (ArrayList)timeNincidents.get(timeKey);
                Trace.trace(
                    this.TRACE_MASKD,
                    key + " timeFrame has of " + timeKey + " has "
                        + timedIncidents.size() + " incidents ");
                for (Iterator tiI = timedIncidents.iterator(); tiI.hasNext();)
                {
                    anIncident = (CommonServiceIncident)tiI.next();
                    CommonProblem thisProblem = anIncident.getProblem();
                    Trace.trace(this.TRACE_MASKD, key + " incident RefCode "
                        + thisProblem.getRefcode() + " has  a time of "
                        + new java.util.Date(thisProblem.getLastReportedTimestamp()));
                    // this is where we check the priority in the xml file
                    float priority = getRefcodePriority(refcodePriorities, thisProblem
                        .getRefcode());
                    // if we have a value from the xml file then we override
                    // with what ever was in the table
                    if (priority > 0.0f)
                    {
                        anIncident.setPriority(priority);
                    }
                    else
                    {
                        // A zero or negative value from the table counts as no entry, so such
                        // incidents keep the priority they already had.
                        priority = anIncident.getPriority();
                    }
                    if (topIncident == null)
                    {
                        topIncident = anIncident;
                        topIncident.setPriority(priority);
                    }
                    else
                    {
                        // Only a strictly higher priority replaces the current top, so ties keep
                        // the earlier incident in list order; e.g. priorities 2, 5, 5 end with the
                        // first 5 on top and both the 2 and the second 5 in remList.
                        if (priority > topIncident.getPriority())
                        {
                            remList.add(topIncident);
                            topIncident = anIncident;
                            topIncident.setPriority(priority);
                        }
                        else
                        {
                            remList.add(anIncident);
                        }
                    }

                }// end of handling this time frame

                Trace.trace(this.TRACE_MASKD, "auxiallary list remList.size()= "
                    + remList.size());
                // should add the rest of problems into the top incident
                for (Iterator rlI = remList.iterator(); rlI.hasNext();)
                {
                    CommonServiceIncident associateIncident = (CommonServiceIncident)rlI.next();
                    // The losing incidents are not put back into the pool; their primary data
                    // events remain only as secondary data events of the winner's problem.
                    topIncident.getProblem().addSecondaryDataEvent(
                        associateIncident.getProblem().getPrimaryDataEvent());
                }
                Trace.trace(this.TRACE_MASKD, "all problems except top problem are now removed  = "
                    + thePool.size());

                // Relies on each time frame list holding at least one incident, because
                // topIncident is dereferenced from here on.
                PIFru highFru = this.getHighFru(topIncident);
                if (highFru != null)
                {
                    // When the winner's primary event lists no FRU, highFru is null, the power
                    // check is skipped and the winner is kept.
                    powerFailure = isPowerFailure(highFru);
                }
                // if this is due to a power failure lets not add the problem back to the pool
                if (powerFailure)
                {
                    Trace.trace(this.TRACE_MASKT,
                        "this is attributed to a power failure don't report it don't add back to the pool");
                    Log theLog = new Log((byte) -86, (byte) 70,
                            (short)0, "PA EVT DSCRD", null, null,
                            null, "RIO event discarded due to powerFailure");
                    String dataString = new String("refcode: " + topIncident.getProblem().getRefcode());
                    theLog.add((byte) 3, dataString);
                    theLog.log();
                    // Skipping the add drops the whole time frame: neither the winner nor the
                    // losers return to the pool.
                    continue;
                }
                Trace.trace(this.TRACE_MASKD, key
                    + "not attributable to power failiure add the back to pool incident RefCode "
                    + topIncident.getProblem().getRefcode() + " has  a time of "
                    + new java.util.Date(topIncident.getProblem().getLastReportedTimestamp()));
                thePool.add(topIncident);
            }// time processing
        }

        // Posted once after all systems and frames, including frames whose winner was discarded.
        postServiceAREvent(new CommonServiceAREvent(this), (PASystem)system, poolId);
        Trace.trace(TRACE_MASKT, "<-- " + this.getClass().getName() + " Analyze()");
    }// analyze
    /**
     * @param topIncident
     * @return the fru of the top incident with the highest numeric priority, or null
     */
    private PIFru getHighFru(CommonServiceIncident topIncident)
    {
        // Keeps the first FRU and replaces it only on a strictly higher numeric priority, so ties
        // go to the earlier FRU; an empty list yields null.
        PIFru highFru = null;
        int highFruPri = 0;
        // find the fru with the highest fru priority here
        List thisFruList = ((DistributedDataEvent)topIncident.getProblem().getPrimaryDataEvent())
                .getFruList();
        {
            for (int y = 0; y < thisFruList.size(); y++)
            {
                PIFru thisFru = (PIFru)thisFruList.get(y);
                if (highFru == null)
                {
                    highFru = thisFru;
                }
                else
                {
                    if (thisFru.getNumericPriority() > highFru.getNumericPriority())
                    {
                        highFru = thisFru;
                    }
                }
            }
        }
        return highFru;
    }
    /**
     * @param highFru
     * @return true if the power controlling or enclosure system of the fru shows a power failure
     */
    private boolean isPowerFailure(PIFru highFru)
    {
        boolean powerFailure = false;

        String highFruPowerMTMS = null;
        if (highFru.getPowerControllingSystem() != null)
        {
            highFruPowerMTMS = highFru.getPowerControllingSystem().getMTMS();
        }
        // The power controlling system's MTMS is preferred; the enclosure system's MTMS is used
        // only when there is no power controlling system.
        if ((highFru.getPowerControllingSystem() == null)
            && (highFru.getEnclosureSystem() != null))
        {
            highFruPowerMTMS = highFru.getEnclosureSystem().getMTMS();
        }

        if (highFruPowerMTMS != null)
        {
            Trace.trace(this.TRACE_MASKD, "highFruPowerMTMS = " + highFruPowerMTMS);

            Set analyzingPools = getAnalyzingIncidentPoolIdSet();

            // select only the pools whose id does not contain the power MTMS

            for (Iterator apIds = analyzingPools.iterator(); apIds.hasNext();)
            {
                {
                    String analyzingPoolId = (String)apIds.next();
                    if (!(analyzingPoolId.indexOf(highFruPowerMTMS) == -1))
                    {
                        continue;
                    }
                    IncidentPool fruPool = getAnalyzingIncidentPool(analyzingPoolId);
                    Trace.trace(this.TRACE_MASKD,
                        "Highest Priority fru analyzing pool size=" + fruPool.size());
                    // now dig into the pool and see if we have a power issue
                    for (Iterator fpi = fruPool.iterator(); fpi.hasNext();)
                    {
                        CommonServiceIncident fruPoolIncident = (CommonServiceIncident)fpi.next();
                        // The refcode hex string is turned into bytes and only the first byte is
                        // tested.
                        byte[] refcode = HexString.toHexBytes(((DistributedDataEvent)fruPoolIncident
                            .getProblem()
                            .getPrimaryDataEvent()).getRefcode());
                        byte highOrder = -128;
                        {
                            // A set top bit in the first byte marks a power failure: a refcode
                            // starting 8A gives 0x8A, which has the 0x80 bit of -128 set, while
                            // one starting 1A gives 0x1A and does not. Scanning goes on after a
                            // hit, and the flag only ever moves to true.
                            if ((refcode[0] & highOrder) == highOrder)
                            {
                                powerFailure = true;
                                Trace.trace(this.TRACE_MASKT,
                                    "Highest Priority fru had a power failure");
                            }
                        }
                    }
                }
            }
        }
        if (!powerFailure)
        {
            Trace
                .trace(this.TRACE_MASKD,
                    "HighFru did not exist in the analyzing pools look at recent problems");
            // Reached when the pools show no power failure, including when no MTMS was found, in
            // which case null is passed on.
            powerFailure = checkRecentProblems(highFruPowerMTMS);
        }
        return powerFailure;
    }
    /**
     * @param refcodePriorities -
     *            NodeList holding the problem nodes
     * @param refcode -
     *            refcode to match
     * 
     * @return - the "priority" attribute of the first matching problem node,
     *           or 0 if none matches
     */
    public static float getRefcodePriority(NodeList refcodePriorities, String refcode)
    {
        float priority = 0.0f;
        ArrayList problems = new ArrayList();

        problems = XMLHelper.getNodes("problem", refcodePriorities);

        if (problems == null)
        {
            return priority;
        }
        Trace.trace(TRACE_MASKD, " problems nodes found = " + problems.size());

        for (int i = 0; i < problems.size(); i++)
        {
            Node probNode = (Node)problems.get(i);
            try
            {
                String value = XMLHelper.getAttributeValue(probNode, 
                "refcode");
                Trace.trace(TRACE_MASKD, "refcode value " + value);
                // The incident's refcode acts as the regular expression and the XML attribute as
                // the input, matched as a whole string; e.g. refcode B1234567 matches only an
                // attribute equal to it, while a refcode holding regex metacharacters is read as a
                // pattern.
                if (!Pattern.matches(refcode, value))
                {
                    continue;
                }
                String xmlPriority = XMLHelper.getAttributeValue(probNode, 
                "priority");
                Trace.trace(TRACE_MASKD, "priority=" + xmlPriority);
                // The first matching node wins, so later entries for the same refcode are never
                // read.
                return Float.parseFloat(xmlPriority);
            }
            catch (Exception e)
            {
                // A bad pattern or a priority that Float cannot parse only skips this node, and
                // the search goes on with the next one.
                Trace.trace(TRACE_MASKD, "Error using regular expressions " + e);
            }
        }
        // Zero means no match, which analyze reads as no table entry.
        return priority;
    }
    /**
     * @param highFruPowerMTMS
     * @return true if a problem of the last five minutes was reported by that system
     */
    private boolean checkRecentProblems(String highFruPowerMTMS)
    {
        ArrayList timeFilteredProblems = new ArrayList();
        List knownProblems = null;

        try
        {
            // If persistence fails, the stack trace is printed and knownProblems stays null, which
            // leaves the filtered list empty and the result false.
            knownProblems = ProblemManager.getProblemManager().getAllProblems();
        }
        catch (PersistenceNotInitializedException e1)
        {

            e1.printStackTrace();
        }
        catch (ProblemPersistenceException e1)
        {

            e1.printStackTrace();
        }

        // The window given to the filter is 5 * 60 * 1000 = 300000 milliseconds.
        TimeProblemFilter timeFilter = new TimeProblemFilter(5 * 60 * 1000L);
        timeFilteredProblems.clear();
        if (knownProblems != null)
        {
            timeFilter.filter(timeFilteredProblems, knownProblems);
        }

        for (int i = 0; i < timeFilteredProblems.size(); i++)
        {
            CommonProblem cpTFP = (CommonProblem)timeFilteredProblems.get(i);
            // The first match returns true at once; a null MTMS never equals a reporting system's
            // MTMS, so in that case the result is false.
            if (cpTFP.getReportingRemoteMachineSystem().getMTMS().equals(highFruPowerMTMS))
            {
                Trace.trace(this.TRACE_MASKD, "recent problem indicate a power failure"
                    + cpTFP.getProblemNumber());
                return true;
            }
        }
        return false;
    }
}
