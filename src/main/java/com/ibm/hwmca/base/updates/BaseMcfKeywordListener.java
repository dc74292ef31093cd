package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Singleton that turns the keywords it handles into entries on the MCF. AEXEC and DEXEC become
 * exec list commands, EC and ACCEPT are parsed as KEY=VALUE, and the remaining listed keywords are
 * added with no value. Keywords not listed are ignored.
 */
public final class BaseMcfKeywordListener implements McfKeywordListener, UpdatesErrorIds {
    /*
     * Setup some constants that will be used for tracing.
     */
    private static final String TRACE_MASKT = "XMCFBKLT";
    private static final String TRACE_MASKF = "XMCFBKLF";
    private static final String TRACE_MASKD = "XMCFBKLD";
    private static final String TRACE_CLASS = "BaseMcfKeywordListener";
    private static final String TRACE_IN = "-> ";
    private static final String TRACE_OUT = "<- ";
    private static final String TRACE_INOUT = "<> ";
    private static final String TRACE_OTHER = "   ";

    /*
     * Setup the class log information.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 2, "BsMcfKeyLstr");

    private static final String KEYWORD_AEXEC = "AEXEC";
    private static final String KEYWORD_DEXEC = "DEXEC";

    // Commands
    private static final String KEYWORD_APPLY_NOW = "APPLY_NOW";
    private static final String KEYWORD_APPLY_REBOOT = "FORCE_SP_REBOOT";

    // Statuses
    private static final String KEYWORD_EC = "EC";
    private static final String KEYWORD_ACCEPT = "ACCEPT";

    // An array of all keywords that are handled by this class
    // If you add any keywords to this array, please edit the keywords listed above
    private static final String[] interestingKeywordNames = { KEYWORD_AEXEC, KEYWORD_DEXEC, KEYWORD_EC, KEYWORD_ACCEPT,
            KEYWORD_APPLY_NOW, KEYWORD_APPLY_REBOOT };

    // A list of keywords
    private static final List interestingKeywords = Arrays.asList(interestingKeywordNames);

    // Singleton instance of this class
    private static BaseMcfKeywordListener theBaseMcfKeywordListener = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BaseMcfKeywordListener getBaseMcfKeywordListener() {

        String TRACE_METHOD = ".getBaseMcfKeywordListener()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);
        if (theBaseMcfKeywordListener == null) {
            theBaseMcfKeywordListener = new BaseMcfKeywordListener();
        }
        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
        return theBaseMcfKeywordListener;
    }

    private BaseMcfKeywordListener() {
        String TRACE_METHOD = ".()";
        Trace.trace(TRACE_MASKT, TRACE_INOUT + TRACE_CLASS + TRACE_METHOD);
    }

    /**
     * Process a command.
     * 
     * @param newKeyword Discovered keyword
     * @param newMCF MCF where keyword was discovered
     * @param newType Command type (AEXEC or DEXEC)
     */
    public void processCommand(McfKeyword newKeyword, MCF newMCF, String newType) {

        String TRACE_METHOD = ".processCommand()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);

        // '*', '=' and whitespace are all delimiters. The command is rebuilt from the remaining
        // tokens joined by single spaces, so "AEXEC = run  a=b" gives the command "run a b".
        StringTokenizer tokens = new StringTokenizer(newKeyword.getInputString(), "*= \t\n\r\f");
        // skip the keyword itself
        if (tokens.hasMoreTokens()) {
            // The upper-cased value is discarded; the call only skips the keyword token.
            tokens.nextToken().toUpperCase();
        }
        // If nothing follows the keyword, an empty command is still added to the list.
        String command = "";
        if (tokens.hasMoreTokens()) {
            command = tokens.nextToken();
        }
        while (tokens.hasMoreTokens()) {
            command = command + " " + tokens.nextToken();
        }

        Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - command string is [" + command + "]");

        // A type other than AEXEC or DEXEC adds nothing.
        if (newType.equals(KEYWORD_AEXEC)) {
            McfCommand newCommand = new McfCommand(1, command);
            newMCF.addToAExecList(newCommand);
        }

        if (newType.equals(KEYWORD_DEXEC)) {
            McfCommand newCommand = new McfCommand(2, command);
            newMCF.addToDExecList(newCommand);
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
    }

    /**
     * Process a keyword that looks like "XXX=YYY"
     * 
     * @param newKeyword Discovered keyword
     * @param newMCF MCF where keyword was discovered
     */
    public void processEqualsKeyword(McfKeyword newKeyword, MCF newMCF) {

        String TRACE_METHOD = ".processGenericKeyword()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);

        String work = newKeyword.getInputString();
        int pos = work.indexOf('=');

        // Ensure proper '=' sign
        if (pos < 0) { // There is no equal sign
            String msg = "Keyword error (no '='): " + newKeyword;
            Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - " + msg);
            throw new KeywordException(msg);
        }

        // The first token must be the keyword itself. For "X EC=5" the first token is X, not EC,
        // so the '=' counts as misplaced. The token is upper-cased, so getKeyword() must be upper
        // case for it to match.
        StringTokenizer tokens = new StringTokenizer(work, "*= \t\n\r\f");
        String betterBeKeyword = "";
        if (tokens.hasMoreTokens()) { // there should be at least one token
            betterBeKeyword = tokens.nextToken().toUpperCase();
        }
        if (!newKeyword.getKeyword().equals(betterBeKeyword)) { // the '=' sign is in the wrong place
            String msg = "Keyword error ('=' in wrong place): " + newKeyword;
            Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - " + msg);
            throw new KeywordException(msg);
        }

        // Spaces around '=' are allowed because both are delimiters. The value is upper-cased, so
        // "EC = abc" yields "ABC".
        String value = "";
        if (tokens.hasMoreTokens()) { // get the value
            value = tokens.nextToken().toUpperCase();
        }

        if (value.equals("")) { // no value after '='
            String msg = "Keyword error (no value after '='): " + newKeyword;
            Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - " + msg);
            throw new KeywordException(msg);
        }
        
        // Exactly one value token is accepted. "EC=A B" is rejected.
        if (tokens.hasMoreTokens()) { // too much after '='
            String msg = "Keyword error (illegal value after '='): " + newKeyword;
            Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - " + msg);
            throw new KeywordException(msg);
        }
                
        MCFLine command = new MCFLine(newKeyword.getKeyword(), value);
        if (MCFLine.INVALID_KEYWORD == command.getCommand()) { // an unknown keyword
            String msg = "Keyword error: " + newKeyword;
            Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - " + msg);
            throw new KeywordException(msg);
        }
        
        // This point is reached only after every check passes, so a rejected line adds nothing to
        // the MCF.
        newMCF.addToCommandsList(command);

        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
    }

    /**
     * Process a generic keyword.
     * 
     * @param newKeyword Discovered keyword
     * @param newMCF MCF where keyword was discovered
     */
    public void processGenericKeyword(McfKeyword newKeyword, MCF newMCF) {

        String TRACE_METHOD = ".processGenericKeyword()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);

        // Generic keywords are added with an empty value.
        MCFLine command = new MCFLine(newKeyword.getKeyword(), "");
        if (MCFLine.INVALID_KEYWORD == command.getCommand()) { // an unknown keyword
            String msg = "Keyword error: " + newKeyword;
            Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - " + msg);
            throw new KeywordException(msg);
        }
        newMCF.addToCommandsList(command);


        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
    }
    
    /**
     * Performs an action when a keyword is discovered.
     * 
     * @param newKeyword Discovered keyword
     * @param newMCF MCF where keyword was discovered
     */
    public void keywordDiscovered(McfKeyword newKeyword, MCF newMCF) {

        String TRACE_METHOD = ".keywordDiscovered()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);

        // A null keyword or MCF is silently ignored here, while keywordExecuted throws for the
        // same input.
        if (null != newKeyword && null != newMCF) {
            Trace.trace(TRACE_MASKT, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - keyword is " + newKeyword
                + ", MCF is " + newMCF.getDisplayableName());

            String key = newKeyword.getKeyword();
            // While we like all keywords, we process only those keywords
            // which are on this list
            if (interestingKeywords.contains(key)) {
                // This is an interesting keyword

                Trace.trace(TRACE_MASKF, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - processing " + newKeyword);
                if (key.equals(KEYWORD_AEXEC)) {
                    processCommand(newKeyword, newMCF, KEYWORD_AEXEC);
                } else if (key.equals(KEYWORD_DEXEC)) {
                    processCommand(newKeyword, newMCF, KEYWORD_DEXEC);
                } else if (key.equals(KEYWORD_EC)) {
                    processEqualsKeyword(newKeyword, newMCF);
                } else if (key.equals(KEYWORD_ACCEPT)) {
                    processEqualsKeyword(newKeyword, newMCF);
                } else {
                    // Among the listed keywords, this branch handles APPLY_NOW and
                    // FORCE_SP_REBOOT.
                    processGenericKeyword(newKeyword, newMCF);
                }
            } // if interesting keyword
        } // if keyword and MCF
        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
    }

    /**
     * Called when a keyword is executed; always throws a KeywordException.
     * 
     * @param newKeyword Executed keyword
     * @param newMCF MCF where keyword was executed
     */
    public void keywordExecuted(McfKeyword newKeyword, MCF newMCF) {
        // Every path throws KeywordException. The message tells a null keyword or MCF apart from a
        // normal call.
        String TRACE_METHOD = ".keywordExecuted()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);
        if (null != newKeyword && null != newMCF) {
            Trace.trace(TRACE_MASKT, TRACE_OTHER + TRACE_CLASS + TRACE_METHOD + " - keyword is " + newKeyword
                + ", MCF is " + newMCF.getDisplayableName());

            String msg = "Unexpected keyword";
            throw new KeywordException(msg);
        }

        String msg = "Missing keyword or MCF";
        throw new KeywordException(msg);
    }

    /**
     * Keyword events are only traced.
     * 
     * @param e Keyword event
     */
    public void keywordEvent(McfKeywordEvent e) {
        String TRACE_METHOD = ".keywordEvent()";
        Trace.trace(TRACE_MASKT, TRACE_IN + TRACE_CLASS + TRACE_METHOD);
        Trace.trace(TRACE_MASKT, TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
    }


} // BaseMcfKeywordListener
