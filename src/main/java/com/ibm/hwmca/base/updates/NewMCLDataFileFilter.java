package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class is used as a filter in the directory.list() method which supports
 * this kind of thing. Either it accepts every properly named MCL data file, or
 * it accepts only the MCL data files of a given EC stream whose level lies
 * within a given range.
 * 
 * The level range includes both firstLevel and lastLevel.
 */
public class NewMCLDataFileFilter implements FilenameFilter {

    // Trace constants:
    private static final String TRACE_MASKT = "XMCLNMDT";
    private static final String TRACE_MASKF = "XMCLNMDF";
    private static final String TRACE_MASKD = "XMCLNMDD";

    // Constants related to the MCL data file name and format:
    private static final int MCL_FILE_NAME_LENGTH = 15;
    private static final int MCL_FILE_FIRST_DOT = 7;
    private static final int MCL_FILE_ZIP_START = 11;
    private static final char MCL_FILE_FIRST_LETTER = 'D';
    private static final String MCL_FILE_ZIP_STRING = ".zip";

    /**
     * A string that we use to test to see if the first part of the MCL data
     * file name is the same as this portion of the MCL data file name string.
     */
    String testString;

    /**
     * When trying to match the first part of the name to the test string, we
     * use this to determine how many of the chars of the first part of the name
     * to use for the comparison.
     */
    int testStringLength;

    /**
     * First, lowest level that matches the criteria
     */
    int firstLevel;

    /**
     * Last, hightest level that matches criteria
     */
    int lastLevel;

    /**
     * This is set to true for just the normal, case of this filter, - don't
     * care about which EC stream or what level - we only want the MCL data file
     * to have a proper name. Default to false since the caller should know to
     * call the just parameterless constructor
     */
    boolean anyEC;

    /**
     * Ctor for the case where the caller is only interested in MCL data files
     * within EC streams level X to level Y inclusive.
     * 
     * @param ecStream - Name of the EC stream to test for
     * @param firstLevel - First one that we are interested in - lowest value
     * @param lastLevel - Last one that we are interested in - largest value
     */
    public NewMCLDataFileFilter(String ecStream, int firstLevel, int lastLevel) {
        this.testString = new StringBuffer().append(NewMCLDataFileFilter.MCL_FILE_FIRST_LETTER)
                .append(ecStream).append(".").toString();
        this.testStringLength = this.testString.length();
        this.firstLevel = firstLevel;
        this.lastLevel = lastLevel;
        this.anyEC = false;
        Trace.trace(NewMCLDataFileFilter.TRACE_MASKT,
                new StringBuffer().append("<> NewMCLDataFileFilter(")
                                  .append(this.testString)
                                  .append(", ")
                                  .append(firstLevel)
                                  .append(", ")
                                  .append(lastLevel)
                                  .append(")")
                                  .toString());
    }

    /**
     * Ctor for the case where the caller is interested in all correctly named
     * MCL data files - regardless of EC stream name or level
     */
    public NewMCLDataFileFilter() {
        this.anyEC = true;
        Trace.trace(NewMCLDataFileFilter.TRACE_MASKT,
                "<> NewMCLDataFileFilter for all MCLs in all ECs.");
    }

    /**
     * Gets called by file.list(filter) for each name in the directory and
     * returns true for those names that pass the filter criteria (i.e. are for
     * the correct EC stream and patch level).
     * 
     * Since the constructor for this class only sets up and MCL data file name
     * filtering service, we do not check the params
     */
    @Override
    public boolean accept(File dir, String name) {
        Trace.trace(NewMCLDataFileFilter.TRACE_MASKD, new StringBuffer().append("-> accept(")
                                                                        .append(name)
                                                                        .append(")")
                                                                        .toString());
        if (NewMCLDataFileFilter.MCL_FILE_NAME_LENGTH != name.length()) {
            Trace.trace(NewMCLDataFileFilter.TRACE_MASKD, "<- accept() returns false");
            return false;
        }

        boolean inec = false;
        String compareString;     // string of chars from the name that we
        // compare
        String zip;               // place to put the .zip substring
        // so that we can compare it later
        String number;
        boolean allDigits = true; // assume until proven otherwise
        int level;                // integer value of the level that we find
        int dotPosition;

        if (this.anyEC) {
            // Check name for typical format, but do not retrieve EC level
            if (NewMCLDataFileFilter.MCL_FILE_FIRST_LETTER == name.charAt(0)) {
                dotPosition = name.indexOf(".");
                if (NewMCLDataFileFilter.MCL_FILE_FIRST_DOT == dotPosition) {
                    number = name.substring(8, 11);
                    for (int i = 0; i < number.length(); i++) {
                        if (!Character.isDigit(number.charAt(i))) {
                            allDigits = false;
                            break;
                        }
                    }
                    if (allDigits) {
                        zip = name.substring(NewMCLDataFileFilter.MCL_FILE_ZIP_START);
                        if (zip.equals(NewMCLDataFileFilter.MCL_FILE_ZIP_STRING)) {
                            inec = true;
                        }
                    }
                }
            }
        } else {
            // Check for appropriate ECstream and level as well
            // get the first "testStringLength" chars from the passed name
            // and put them into the compareString
            compareString = name.substring(0, this.testStringLength);


            // if the "stuff" from the name matches the first stuff from the
            // test string (i.e. starts with Dmcastem.), then we have at least
            // half of a match
            if (compareString.equals(this.testString)) {


                // at this point, we would like to check to see what is in
                // the last four characters of the string and see if it is a
                // proper zip extension - we don't need to get super-strict
                // here, so will just look for ".zip"
                zip = name.substring(NewMCLDataFileFilter.MCL_FILE_ZIP_START);
                if (zip.equals(".zip")) {
                    // now check the value of the middle (level) part - is it
                    // numeric, above or equal firstLevel, below or equal
                    // lastLevel?

                    number = name.substring(8, 11);
                    allDigits = true; // assume until proved wrong
                    for (int i = 0; i < number.length(); i++) {
                        /*
                         * If the character is not one of the numbers between
                         * zero and nine, then the string that holds the rest of
                         * the name is not all numbers and we will not be able
                         * to convert it to an integer value.
                         */
                        if (!Character.isDigit(number.charAt(i))) {
                            allDigits = false;
                            break;
                        }
                    }

                    if (allDigits) {
                        level = Integer.parseInt(number);
                        Trace.trace(NewMCLDataFileFilter.TRACE_MASKD,
                                new StringBuffer().append("level = ")
                                                  .append(level)
                                                  .toString());
                        if ((level >= this.firstLevel) && (level <= this.lastLevel)) {
                            inec = true;
                        }
                    }
                }
            }
        }

        Trace.trace(NewMCLDataFileFilter.TRACE_MASKD,
                new StringBuffer().append("<- accept() returns ").append(inec).toString());


        return inec;
    }
}
