package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.persist.DefaultProblemPersistence;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This is the class that provides a facility for interfacing with a data base of
 * problems that are offline.
 */
public class ProblemDataBase {
    private static final String TRACE_MASKT = "XPAPDBAT";

    private static final String TRACE_MASKF = "XPAPDBAF";

    private static final String TRACE_MASKD = "XPAPDBAD";

    private static boolean useDFC = false;

    private static int version = 1;

    /**
     * the main method for testing this class
     * 
     * @param args
     *            Command-line arguments
     */
    public static void main(String[] args) {
        Trace.trace(TRACE_MASKF, "--> main V1.26");

        try {
            // the command line is --build (standalone) to build the persistence
            // utility file.
            if (args.length > 0) {
                // Lowercasing in place makes the option case-insensitive for every comparison
                // below.
                args[0] = args[0].toLowerCase();
                if (args[0].equals("--build")) {
                    DefaultProblemPersistence problemPersistence = new DefaultProblemPersistence();
                    List problemList = problemPersistence.load();
                    int problemCount = problemList.size();
                    Trace.trace(TRACE_MASKD, "got " + problemCount + " " + "problems");

                    if (problemCount > 0 && args.length > 0
                            && args[0].toLowerCase().equals("--build")) {
                        Trace.trace(TRACE_MASKD, "build the data base");
                        System.out.println("building the data base");
                        Iterator probIt = problemList.iterator();
                        while (probIt.hasNext()) {
                            // Every loaded problem must be a CommonProblem. Anything else throws,
                            // and the outer catch ends the build part way through.
                            CommonProblem aProblem = (CommonProblem) probIt.next();
                            // The "standalone" option writes under the relative padatabase/
                            // directory rather than the getFilePath location.
                            if (args.length > 1
                                    && args[1].toLowerCase().equals("standalone")) {
                                buildEntry(aProblem, false);
                            } else {
                                buildEntry(aProblem, true);
                            }
                        }
                    }
                } else if (args[0].equals("--getsummary")) {
                    Trace.trace(TRACE_MASKD, "--> getsummary");
                    List summaryList = getProblemSummary();
                    Iterator it = summaryList.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        ProblemSummary element = (ProblemSummary) it.next();
                        Trace.trace(TRACE_MASKD, " item [" + i + "]");
                        Trace.trace(TRACE_MASKD, element);
                        i++;
                    }
                } else if (args[0].equals("--getsequence")) {
                    if (args.length > 1) {
                        getLastSequenceNumber(args[1]);
                    } else {
                        System.out.println("Please provide a uuid");
                    }
                } else if (args[0].equals("--getproblemnumber")) {
                    if (args.length > 1) {
                        getProblemNumber(args[1]);
                    } else {
                        System.out.println("Please provide a uuid");
                    }
                } else if (args[0].equals("--getfrumatch")) {
                    Trace.trace(TRACE_MASKD, ">> time getting the fru match");
                    // The last argument is a positive test value, so this call uses it as the
                    // target hash instead of computing one from the FRU list.
                    List matchList = getFruMatch("0", null, new PASystem("2084", "A04",
                            "000000012345"), 679489383);
                    Trace.trace(TRACE_MASKD, "<< time getting the fru match");
                    if (matchList != null) {
                        System.out.println("matchList length " + matchList.size());
                    } else {
                        System.out.println("the list was null");
                    }
                } else if (args[0].equals("--getproblemstate")) {
                    Trace.trace(TRACE_MASKD, ">> time getting the open problems");
                    List matchList = getProblemStates(
                            1, new PASystem("2084",
                                    "A04", "000000012345"));
                    Trace.trace(TRACE_MASKD, "<< time getting the open problems");
                    if (matchList != null) {
                        System.out.println("matchList length " + matchList.size());
                    } else {
                        System.out.println("the list was null");
                    }
                } else {
                    System.out.println("no valid arguments passed");
                }
            } else {
                System.out.println("no options leg");
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKD, "got an exception");
            Trace.trace(TRACE_MASKD, e);
            e.printStackTrace();
        }
        Trace.trace(TRACE_MASKT, "<-- padb.main()");
    } // end main

    /**
     * this method finds the last problem time stamp
     * 
     * @return the last time stamp
     */
    public static long getLastProblemOpenTime() {
        long returnValue = 0;
        try {
            ProblemManager pm = ProblemManager.getProblemManager();
            List problemList = pm.getAllProblems();
            Iterator it = problemList.iterator();
            while (it.hasNext()) {
                Problem problem = (Problem) it.next();
                long problemTime = problem.getProblemTimeStamp();
                // Keeps the largest time stamp. The result is 0 when there are no problems. An
                // exception stops the scan and returns the largest value seen so far.
                if (problemTime > returnValue) {
                    Trace.trace(TRACE_MASKD, "setting the last time to be "
                            + problemTime);
                    returnValue = problemTime;
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKD, "got an exception");
            Trace.trace(TRACE_MASKD, e);
        }

        Trace.trace(TRACE_MASKD, "last problem time is " + returnValue);
        return returnValue;
    }

    /**
     * this method finds the last sequence number
     * 
     * @param uuid
     *            the unique key for the problem in question
     * @return the sequence number for the problem
     */
    public static String getLastSequenceNumber(String uuid) {
        Trace.trace(TRACE_MASKF, "--> getLastSequenceNumber(" + uuid + ")");
        String sequenceNumber = null;
        try {
            File theFile = findFile(uuid);
            if (theFile != null) {
                String fileName = theFile.getName();
                // This is the second dot-separated field of the file name.
                String sqnum = getSubStringElement(fileName, 2, ".");
                Trace.trace(TRACE_MASKD, "the sqnum is" + sqnum);
                sequenceNumber = sqnum;
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "got an exception getting the database");
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKF, "<-- getLastSequenceNumber()" + sequenceNumber);
        if (sequenceNumber == null) {
            System.out.println("didn't find the sequence number");
        }
        return sequenceNumber;
    }

    /**
     * this method returns a specified element in the inputString that's
     * separated by the delimiter
     */
    public static String getSubStringElement(String inputString, int element,
            String delimiter) {
        // The element is 1-based. With fewer tokens than asked for, the last token is returned,
        // and an input with no tokens gives null. StringTokenizer skips empty tokens, so in "a..b"
        // field 2 is "b". Example: ("u1.001.-42.1.7", 3, ".") gives "-42".
        StringTokenizer st = new StringTokenizer(inputString, delimiter);
        int i = 1;
        String returnString = null;
        while (st.hasMoreTokens()) {
            returnString = st.nextToken();
            if (i == element) {
                break;
            }
            i++;
        }
        return returnString;
    }

    /**
     * this method finds the problem number
     * 
     * @param uuid
     *            the unique key for the problem in question
     * @return the problem number for the problem
     */
    public static String getProblemNumber(String uuid) {
        Trace.trace(TRACE_MASKF, "--> getProblemNumber(" + uuid + ")");
        String problemNumber = null;
        try {
            File theFile = findFile(uuid);
            if (theFile != null) {
                // the problem number is buried inside the filename
                String fileName = theFile.getName();
                // Takes everything after the last dot. With no dot, lastIndexOf gives -1 and the
                // whole name is returned.
                int dotAt = fileName.lastIndexOf('.');
                problemNumber = fileName.substring(dotAt + 1);
                System.out.println("problemNumber is " + problemNumber);
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "got an exception getting the database");
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKF, "<-- getProblemNumber()" + problemNumber);
        if (problemNumber == null) {
            System.out.println("didn't find the problem number");
        }
        return problemNumber;
    }

    /**
     * this method returns the list of all the problems for a given system
     * 
     * @param system
     *            the system in question
     * @return the list of problem uuids associated with this system presumed to
     *         be offline
     */
    public static List getProblemUUIDsForSystem(PASystem system) throws Exception {
        File[] files = getFilesForSystem(system);
        // Null is returned both when the system has no directory and when the directory is empty.
        if (files != null && files.length != 0) {
            List returnList = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                // The uuid is the first field of the name, up to the first dot.
                String uuid = getSubStringElement(files[i].getName(), 1, ".");
                Trace.trace(TRACE_MASKD, "the uuid is " + uuid);
                returnList.add(uuid);
            }
            return returnList;
        }
        return null;
    }

    /**
     * this method returns the list of problem summaries for a given system
     * 
     * @param system
     *            the system in question
     * @return the list of problem summaries that are offline
     */
    public static List getProblemSummaryForSystem(PASystem system) throws Exception {

        File[] files = getFilesForSystem(system);
        if (files != null && files.length != 0) {
            List returnList = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                ProblemSummary aSummary = new ProblemSummary(files[i]);
                returnList.add(aSummary);
            }
            return returnList;
        }
        return null;
    }

    /**
     * this method obtains the files within a particular sequence range
     * 
     * @param begin
     *            the beginning of the range
     * @param end
     *            the end of the range
     * @return the list of the files within the given range
     */
    public static List getProblemsForSequence(String begin, String end) throws Exception {
        List returnList = new ArrayList();
        List workingList = getAllFiles();

        if (workingList.size() > 0) {
            Trace.trace(TRACE_MASKD, "got some files to work with");
            Iterator it = workingList.iterator();
            while (it.hasNext()) {
                File file = (File) it.next();
                String fileName = file.getName();
                String sqnum = getSubStringElement(fileName, 2, ".");
                // Exceptions from sBetween are not caught here, so a single file with a
                // non-numeric second field makes the whole call throw.
                if (sBetween(sqnum, begin, end)) {
                    Trace.trace(TRACE_MASKD, "adding " + file + "to the return list");
                    returnList.add(file);
                }
            }
        }
        Trace.trace(TRACE_MASKF, "returning " + returnList.size() + " elemnts");
        return returnList;
    }

    /**
     * this method determines if a given number string is within a range
     * 
     * @param number
     *            the number in question
     * @param lowerLimit
     *            the lower limit of the range
     * @param upperLimit
     *            the upper limit of the range
     * @return true if the number is within the range, limits included
     */
    public static boolean sBetween(String number, String lowerLimit, String upperLimit) {
        // Non-numeric text throws NumberFormatException to the caller. Leading zeros are accepted,
        // so "001" is 1 and sBetween("001", "1", "5") is true.
        int num = Integer.valueOf(number).intValue();
        int lLim = Integer.valueOf(lowerLimit).intValue();
        int uLim = Integer.valueOf(upperLimit).intValue();
        if (num >= lLim && num <= uLim) {
            return true;
        }
        return false;
    }

    /**
     * this method obtains the files with the given problem state for the given
     * system
     * 
     * @param problemState
     *            the problem state to find
     * @param system
     * to determine the matching files for
     * @return the list of the files with the given problem state
     */
    public static List getProblemStates(int problemState, PASystem system) {
        Trace.trace(TRACE_MASKF, "--> getProblemStates()");
        List matchList = new ArrayList();
        try {
            String stateValue = Integer.toString(problemState);
            // As in getFruMatch, a system with no directory ends in the catch and returns an empty
            // list.
            File[] filesToCheck = getFilesForSystem(system);
            for (int i = 0; i < filesToCheck.length; i++) {
                String name = filesToCheck[i].getName();
                String fileState = getSubStringElement(name, 4, ".");
                // The state is compared as text, so a field written as "01" would not match 1.
                // buildEntry writes it with Integer.toString, so the two forms agree.
                if (stateValue.equals(fileState)) {
                    matchList.add(filesToCheck[i]);
                }
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "got an exception getting the database");
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKF, "<-- getProblemStates(" + matchList.size() + ")");

        return matchList;
    }

    /**
     * this method obtains the files within a particular fru list for a
     * particular refcode
     * 
     * @param refcode
     *            the refcode
     * @param fruList
     *            the FRU list
     * @param system
     *            the system to find the problems for
     * @param testValue
     * for validation purposes force this hash to be this
     * value
     * @return the list of the files whose hash matches
     */
    public static List getFruMatch(String refcode, List fruList, PASystem system,
            int testValue) {
        Trace.trace(TRACE_MASKF, "--> getFruMatch()");
        List matchList = new ArrayList();
        try {
            int targetHash = 0;
            // Only a positive test value overrides the computed hash. Zero or a negative value
            // falls back to hashFrulist.
            if (testValue > 0) {
                targetHash = testValue;
            } else {
                targetHash = hashFrulist(refcode, fruList);
            }
            // With no directory for the system this is null and the loop throws. The catch below
            // turns that into an empty result.
            File[] filesToCheck = getFilesForSystem(system);
            for (int i = 0; i < filesToCheck.length; i++) {
                String name = filesToCheck[i].getName();

                String fileHash = getSubStringElement(name, 3, ".");

                // A hash field that isn't a number throws, and the catch ends the scan. The list
                // then holds only the matches found before that file.
                Integer intValue = new Integer(fileHash);
                int fileIntHash = intValue.intValue();

                if (targetHash == fileIntHash) {
                    matchList.add(filesToCheck[i]);
                }
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "got an exception getting the database");
            Trace.trace(TRACE_MASKF, e);
        }
        Trace.trace(TRACE_MASKF, "<-- getFruMatch(" + matchList.size() + ")");

        return matchList;
    }

    /**
     * return the set of location codes within the data base
     * 
     * @return the set of strings for the location codes
     */
    public static Set getLocationCodes() throws Exception {
        // The HashSet drops duplicates across problems and keeps no order.
        Set returnList = new HashSet();
        List probList = getProblemSummary();
        if (probList != null) {
            Iterator it = probList.iterator();
            while (it.hasNext()) {
                ProblemSummary element = (ProblemSummary) it.next();
                String[] locationCodes = element.location;
                if (locationCodes != null) {
                    for (int i = 0; i < locationCodes.length; i++) {
                        Trace.trace(TRACE_MASKD, "adding " + locationCodes[i]
                                + " to the list");
                        returnList.add(locationCodes[i]);
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * return the set of part numbers within the data base
     * 
     * @return the set of strings for the part numbers
     */
    public static Set getPartNumbers() throws Exception {
        Set returnSet = new HashSet();
        List probList = getProblemSummary();
        if (probList != null) {
            Iterator it = probList.iterator();
            while (it.hasNext()) {
                ProblemSummary element = (ProblemSummary) it.next();
                String[] partNumbers = element.partnumbers;
                if (partNumbers != null) {
                    for (int i = 0; i < partNumbers.length; i++) {
                        Trace.trace(TRACE_MASKD, "adding " + partNumbers[i]
                                + " to the list");
                        returnSet.add(partNumbers[i]);
                    }
                }
            }
        }
        return returnSet;
    }

    /**
     * this method obtains a list of the problems with their general information
     * filled in.
     * 
     * @return this returns the list of problems filled in
     */
    public static List getProblemSummary() throws Exception {
        Trace.trace(TRACE_MASKD, "--> getProblemSummary");
        List returnList = null;
        List problemList = getAllFiles();
        if (problemList != null) {
            int size = problemList.size();
            if (size > 0) {
                // Returns null rather than an empty list when there are no files. getLocationCodes
                // and getPartNumbers check for that.
                returnList = new ArrayList();
                Iterator it = problemList.iterator();
                while (it.hasNext()) {
                    returnList.add(new ProblemSummary((File) it.next()));
                }
            }
        }
        Trace.trace(TRACE_MASKD, "<-- getProblemSummary");
        return returnList;
    }

    /**
     * this method provices a list of all the files within the data base
     * 
     * @return the list of the problems, if any
     */
    public static List getAllFiles() throws Exception {
        Trace.trace(TRACE_MASKD, "--> getAllFiles");
        // Never null; it is empty when nothing is on disk.
        List returnList = new ArrayList();
        String path = BaseFileControl.getFilePath("padatabase");
        // Only files directly inside each system directory are collected. A plain file at the top
        // level has a null listing and is skipped. A missing database path makes listFiles return
        // null and the loop throw.
        File[] directories = new File(path).listFiles();
        for (int i = 0; i < directories.length; i++) {
            directories[i].getName();
            Trace.trace(TRACE_MASKD, "found the directory");
            File[] fileArray = directories[i].listFiles();
            if (fileArray != null) {
                for (int j = 0; j < fileArray.length; j++) {
                    returnList.add(fileArray[j]);
                }
            }
        }
        Trace.trace(TRACE_MASKD, "<-- getAllFiles (" + returnList.size() + ")");

        return returnList;
    }

    /**
     * this method gets the files for a system
     * 
     * @param system
     *            the system in question
     * @return the list of files for this system presumed to be for the offline
     *         faults that are currently on disk.
     */
    public static File[] getFilesForSystem(PASystem system) throws Exception {
        String path = BaseFileControl.getFilePath("padatabase");
        File[] directories = new File(path).listFiles();
        // The directory name must be built the same way buildEntry builds it, with '/' turned into
        // '-'. Otherwise a system's entries are never found.
        String systemName = system.toString().replace('/', '-');
        for (int i = 0; i < directories.length; i++) {
            String dirName = directories[i].getName();
            if (dirName.equals(systemName)) {
                Trace.trace(TRACE_MASKD, "found the directory");
                return directories[i].listFiles();
            }
        }
        // This is null, not an empty array, when the system has no directory, so callers have to
        // check.
        return null;
    }

    /**
     * this method finds a file for a uuid
     * 
     * @param uuid
     *            to find
     * @return the file that's found
     */
    static File findFile(String uuid) throws Exception {
        String path = BaseFileControl.getFilePath("padatabase");
        // If the database path doesn't exist, listFiles returns null and the loop below throws.
        File[] directories = new File(path).listFiles();

        for (int i = 0; i < directories.length; i++) {
            File[] files = directories[i].listFiles();
            for (int j = 0; j < files.length; j++) {
                String fileName = files[j].getName();
                // see if this is a substring match
                if (fileName.indexOf(uuid) != -1) {
                    Trace.trace(TRACE_MASKD, "found the file");
                    return files[j];
                }
            }
        }
        return null;
    }

    /**
     * this method replaces a problem data base entry
     * 
     * @param problem
     *            the problem to replace
     * @param useDFC
     *            true to place the entry under the data file control path
     */
    static void replaceEntry(CommonProblem problem, boolean useDFC) throws Exception {
        // replace is a two step process. first remove the problem then
        // build the new one
        removeEntry(problem, useDFC);
        // The old file has to go first because state, hash and problem number are part of the
        // name. Writing the new one alone would leave two files for the same uuid, and findFile
        // returns whichever one its listing meets first.
        buildEntry(problem, useDFC);
        if (useDFC && findFile(problem.getUniqueKey()) == null) {
            throw new Exception("the problem entry was not written");
        }
    }

    /**
     * this method removes a problem data base entry
     * 
     * @param problem
     *            the problem to remove
     * @param useDFC
     *            true to place the entry under the data file control path
     */
    static void removeEntry(CommonProblem problem, boolean useDFC) throws Exception {
        Trace.trace(TRACE_MASKF, "--> removeEntry()");

        String uuid = problem.getUniqueKey();
        File entry = findFile(uuid);
        // findFile returns null when no file name contains the uuid, so this expects an entry to
        // exist. With none, this line throws and the exception reaches the caller.
        entry.delete();

        Trace.trace(TRACE_MASKF, "<-- removeEntry()");
    } // end remove entry

    /**
     * this method builds a problem data base entry
     * 
     * @param problem
     *            the problem to build the data base entry for
     * @param useDFC
     *            true to place the entry under the data file control path
     */
    static void buildEntry(CommonProblem problem, boolean useDFC) {
        try {
            // Without useDFC the entry goes under a path relative to the process working
            // directory. Every lookup in this class uses the getFilePath location instead.
            String path = "padatabase/";
            if (useDFC) {
                path = BaseFileControl.getFilePath("padatabase");
            }

            PASystem system = problem.getFailingSystem();

            // force a directory with a definitive name for any null system
            String mtmsDir = "0000-000-0000000/";
            // A null failing system gets this fixed directory, so all such problems are stored
            // together.
            if (system != null) {
                mtmsDir = system.toString().replace('/', '-') + "/";
            }
            File directory = new File(path + mtmsDir);
            // create this directory if it doesn't exist
            if (!directory.exists()) {
                Trace.trace(TRACE_MASKD, "make the directory");
                // mkdir creates only the last level. If the parent is missing this fails and is
                // only traced, and the FileWriter below then throws into the catch.
                boolean exists = directory.mkdir();
                if (exists) {
                    Trace.trace(TRACE_MASKD, "created the dir");
                } else {
                    Trace.trace(TRACE_MASKD, "dir not made");
                }
            } else {
                Trace.trace(TRACE_MASKD, "the dir exists");
            }

            // file = path + uuid.version.hash.state.problemNumber
            String fileContents = ProblemSummary.buildFileContents(problem);
            int fruListHash = hashFrulist(problem.getRefcode(), problem.getParts());

            // The name is uuid.001.hash.state.problemNumber, and the readers pick fields by
            // position: field 1 is the uuid, field 2 is read by getLastSequenceNumber and
            // getProblemsForSequence, field 3 is the hash and field 4 the state. The problem
            // number is the text after the last dot. Changing the order, or a dot inside any
            // field, shifts every one of these readers.
            String fileName = problem.getUniqueKey() + '.' + "001" + '.' + fruListHash
                    + '.' + Integer.toString(problem.getProblemState()) + '.'
                    + Integer.toString(problem.getProblemNumber());

            String fullName = path + mtmsDir + fileName;
            // FileWriter replaces an existing file of the same name.
            FileWriter fw = new FileWriter(fullName);
            fw.write(fileContents);
            fw.close();
            new File(fullName);

        } catch (Exception e) {
            // Every failure is traced and dropped here, so callers such as replaceEntry have to
            // look for the written entry themselves.
            Trace.trace(TRACE_MASKF, "got an exception");
            Trace.trace(TRACE_MASKF, e);
        }

    }

    /**
     * this method is used to generate a hash used for filenames. The hash is
     * computed over the refcode and, for each FRU, its part number, serial
     * number and first location code.
     * 
     * @param refcode
     *            the reference code
     * @param fruList
     *            the FRU list from which we build the hash
     * @return an integer with the hash value
     */
    public static int hashFrulist(String refcode, List fruList) {
        if (refcode == null) {
            // A null refcode hashes as this fixed text, so every problem without a refcode gets
            // the same refcode contribution.
            refcode = "00000000";
        }

        // must handle the fru list being null
        int partsCount = 0;
        if (fruList != null) {
            partsCount = fruList.size();
        }

        // There is one slot for the refcode plus part number, serial number and location for each
        // FRU. For example, 2 FRUs give 7 slots: index 0, then 1-3 and 4-6.
        String[] hashArray = new String[1 + 3 * partsCount];

        hashArray[0] = refcode;
        StringBuffer dataBuffer = new StringBuffer(50);

        for (int i = 0; i < partsCount; i++) {
            CommonPaFru fru = (CommonPaFru) fruList.get(i);
            hashArray[1 + (3 * i)] = fru.getPartNumber();
            dataBuffer.append(hashArray[1 + (3 * i)]);
            dataBuffer.append(";");
            hashArray[2 + (3 * i)] = fru.getSerialNumber();
            dataBuffer.append(hashArray[2 + (3 * i)]);
            dataBuffer.append(";");
            List locationlist = fru.getLocationList();
            if (locationlist != null && !locationlist.isEmpty()) {
                // Only the first location code takes part in the hash. An empty list is treated
                // like a missing one.
                hashArray[3 + (3 * i)] = (String) fru.getLocationList().get(0);
            }
            if (hashArray[3 + (3 * i)] == null) {
                // A missing location hashes as this fixed word, so a null list and a null first
                // entry hash the same.
                hashArray[3 + (3 * i)] = "Location";
            }
            dataBuffer.append(hashArray[3 + (3 * i)]);
            dataBuffer.append(";");
        }

        // The result may be negative, which puts a minus sign into the file name. getFruMatch
        // parses it back with Integer.
        return stringHash(hashArray);

    }

    /**
     * the hash of arrays of strings
     * 
     * @param strings
     *            is the array of strings to hash
     * @return the hash code. The elements in the array are combined and hashed
     */
    public static int stringHash(String[] strings) {
        // A zero-length array hashes to 0. hashFrulist always passes at least the refcode.
        int hash = 0;

        // Each string's hash is XORed with its index before folding, so the same strings in
        // swapped places usually give a different result. Example: {"a","b"} gives (0^97)^(1^98) =
        // 97^99 = 2. A null element throws on hashCode.
        for (int i = 0; i < strings.length; i++)
            hash ^= (i ^ strings[i].hashCode());

        return hash;
    } // end list of strings hash

    /**
     * dump the contents of the list to the trace
     * 
     * @param list
     *            the list to dump
     */
    public static void dumpList(List list) {
        Iterator it = list.iterator();
        Trace.trace(TRACE_MASKD, "the list contents are:");
        while (it.hasNext()) {
            Trace.trace(TRACE_MASKD, "--> " + it.next());
        }
    }
}
