/*
 * Builds an XML snapshot of recent problems and writes it to problems.xml under the paproblemdata
 * file path. run() fetches every problem from the ProblemManager, and shortenList sorts them
 * newest-first by first reported timestamp and keeps up to five whose state is 1. The problem
 * given to setProblem is then appended if it is missing, and each entry is serialized by XMLHelper
 * inside a problems element. setProblem must be called before run, since run reads that problem's
 * number and adds it to the list. main shows the expected order: start the analysis manager, open
 * a problem, set it, then run.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class GetProblemData implements Runnable, FEDCJavaExecutable {
	private static final String TRACE_MASKT = "XPAGETPT";
	private static final String TRACE_MASKF = "XPAGETPF";
	private static final String TRACE_MASKD = "XPAGETPD";
	/**
	 * Cap on the problems shortenList picks; with the set problem appended, the written list can
	 * hold one more, so six entries at most.
	 */
	private static final int _maxNumberOfProblems = 5;
	private String _parms = null;
	private Problem _problem;

	public GetProblemData(String parms) {
		Trace.trace(TRACE_MASKT, "--> GetProblemData.ctor (" + parms + ")");
		_parms = parms;
		Trace.trace(TRACE_MASKT, "<-- GetProblemData.ctor (" + parms + ")");
	}

	public Problem getProblem() {
		Trace.trace(TRACE_MASKT, "<--> getProblem ");
		return _problem;
	}

	public void setProblem(Problem problem) {
		Trace.trace(TRACE_MASKT, "--> setProblem ");
		_problem = problem;
		// The argument must be non-null, because its unique key is read for the trace right after
		// it is stored.
		Trace.trace(TRACE_MASKD, "the problem is " + problem.getUniqueKey());
		Trace.trace(TRACE_MASKT, "<-- setProblem ");
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		ProblemManager pm = null;
		Trace.trace(TRACE_MASKD, "running GetProblemData 04/13/2005");
		if(_problem != null)
			Trace.trace(TRACE_MASKD, "running for problem " + _problem.getUniqueKey());
		else
			Trace.trace(TRACE_MASKD, "the problem wasn't set");
		try{
			// If getting the manager fails, the exception is only traced and pm stays null, so run
			// writes no file.
			pm = ProblemManager.getProblemManager();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "got an exception");
			Trace.trace(TRACE_MASKF, e);
		}
		if (pm != null){
	        List problemList = pm.getAllProblems();
	        // The sort inside shortenList reorders the list returned by getAllProblems in place.
	        List shortList = shortenList(problemList, _problem.getProblemNumber());
	        // contains relies on Problem equality; when the set problem is not among the five
	        // picked, it is appended and so written last.
	        if (!shortList.contains(_problem)) {
				shortList.add(_problem);		
			}
	        _problem.getProblemNumber();
	        Trace.trace(TRACE_MASKD, "shortList.size() " + shortList.size());
	        ListIterator problemIt = shortList.listIterator();
	        StringBuffer sb = new StringBuffer(2000);
	        sb.append("<problems>");
	        int j = 0;
	        Problem element = null;
	        while (problemIt.hasNext()) {
	            Trace.trace(TRACE_MASKD, "j =" +  j);
	        	element = (Problem) problemIt.next();
	            // Each element is serialized using its runtime class, and its XML is appended to
	            // sb between the opening and closing problems tags.
	            XMLHelper.outToXML(element, sb, element.getClass());
	            j++;
	        }
	        sb.append("</problems>");
	        Trace.trace(TRACE_MASKD, "done with making the problem data");
	        try {
				String path = BaseFileControl.getFilePath("paproblemdata");
				File file = new File(path);
				// The result of mkdir is not checked, and an existing directory is fine. The file
				// name is joined to path without a separator, so the path must already end in one
				// for the file to land inside the directory.
				file.mkdir();								
				FileWriter fw = new FileWriter(path + "problems.xml");
				// FileWriter replaces any earlier problems.xml, and the finally block closes it
				// even when write throws.
				try {
					fw.write(sb.toString());
				} finally {
					fw.close();
				}
				Trace.trace(TRACE_MASKD, "wrote the file");
			} catch (Exception e) {
				// I/O failures are traced and swallowed, so run never reports them to its caller.
				Trace.trace(TRACE_MASKD, "exception");
				Trace.trace(TRACE_MASKD, e);
			}
		}
	}
	public static void main(String[] args) {
		GetProblemData me = new GetProblemData("test");
		try {
		Trace.trace(TRACE_MASKD, "start up the problem manager");
		// The init thread runs concurrently; the five-second sleep gives it time to set up the
		// problem manager before getProblemManager is called.
		Thread myThread = new Thread(new ProblemAnalysisManager.Init());
		myThread.start();
		Thread.sleep(5000);
		Trace.trace(TRACE_MASKD, "done starting the manager");
		CommonProblem newProblem = new CommonProblem();
		ProblemManager.getProblemManager().open(newProblem);
		me.setProblem(newProblem);
		me.run();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "got an exception");
			Trace.trace(TRACE_MASKD, e);
		}

	}
	
    protected List shortenList(List longList, int currentProblemNumber) {
        List shortList = new ArrayList(_maxNumberOfProblems);
        // Sorting first means the walk below meets the newest problems first, so the ones kept are
        // the most recent problems in state 1.
        sortLongListOnTime(longList);
        Iterator longListIt = longList.iterator();
        int count = 0;
        while (longListIt.hasNext()
            && (count < _maxNumberOfProblems)) {
            Problem workingProblem = (Problem) longListIt.next();
            int workingProblemNumber = workingProblem.getProblemNumber();
            // Only state 1 is kept. For sorted states 2,1,1,3,1,1,1,1 the loop keeps the second,
            // third, fifth, sixth and seventh entries, then stops once count reaches five and
            // never reads the eighth.
            if (workingProblem.getProblemState() == 1) {
                // add it to the short list
                Trace.trace(
                    TRACE_MASKD,
                    "add problem " + workingProblemNumber + " to the short list");
                shortList.add(workingProblem);
                count++;
            }
        }
        Trace.trace(TRACE_MASKF, "short list is " + shortList.size());
        return shortList;
    }

    /**
    * Sorts the list in place with a simple exchange sort so that the
    * problems with the latest first reported timestamp come first.
    * @param longList
    */
   private void sortLongListOnTime(List longList) {
       CommonProblem workingCP = null;
       CommonProblem nextCP = null;
       CommonProblem tempCP = null;
       // Each pass i leaves the largest remaining timestamp at position i, and every element must
       // be a CommonProblem or the cast throws ClassCastException. For timestamps 3,7,5: pass 0
       // swaps to 7,3,5, and pass 1 swaps to 7,5,3.
       for (int i = 0; i < longList.size(); i++) {
           workingCP = (CommonProblem) longList.get(i);
           for (int x = i + 1; x < longList.size(); x++) {
               nextCP = (CommonProblem) longList.get(x);
               // workingCP is updated on each swap, so later comparisons in the same pass use the
               // new occupant of position i; equal timestamps never swap.
               if (nextCP.getFirstReportedTimestamp()
                   > workingCP.getFirstReportedTimestamp()) {
                   tempCP = workingCP;
                   workingCP = nextCP;
                   nextCP = tempCP;
                   longList.set(i, workingCP);
                   longList.set(x, tempCP);
               }
           }
       }
   }

}
