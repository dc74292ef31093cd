/*
 * Renders an HTML form that lets the user pick one or more log classes for the log displayer.
 * getClassList reflects over the public static final byte fields of com.ibm.hwmca.fw.log.LogClass
 * and turns each into an OPTION whose value is its hex class number. displayClassList wraps that
 * list in a multi-select form that posts back to /hmc/logd with request type selbyclasd, the
 * escaped log file name and, when the request carried nfile, a hidden nfile flag. The LogClass
 * Class object is looked up once and kept in logClassType.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogDisplayerClassSelection {
	
    private static final String TRACE_MASKT = "XLDSCLST";

    private static final String TRACE_MASKF = "XLDSCLSF";

    private static final String TRACE_MASKD = "XLDSCLSD";
    /**
     * Log identity used only when the class list comes back empty, so the failure is recorded
     * before the exception is thrown.
     */
    private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 85, "LogdServ");

    private static final String _logClassSelTitle =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.class.sel.title").toString();

    private static final String _logClassSel =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.class.sel").toString();
    
    /**
     * Holds the LogClass Class object after the first lookup, so later calls to getClassList skip
     * the Class.forName search.
     */
    static Class logClassType;

    public LogDisplayerClassSelection() {
        super();

        Trace.trace(TRACE_MASKT, "<-> LogDisplayerClassSelection()");
    }

    /**
     * Writes the form for selecting log classes; fails if no log classes could be found.
     */
    protected static void displayClassList( final HttpServletRequest request,
                                            final HttpServletResponse response,
                                            final String logFileName)
                                            throws IOException,
                                                   HException {
        Trace.trace(TRACE_MASKT, "-> LogDisplayerClassSelection.displayClassList()");

        PrintWriter out = response.getWriter();

        // getClassList never returns null, but the buffer is empty when no field passes its
        // filter, which the check below treats as a failure.
        StringBuffer classList = getClassList();

        if ( (classList == null) ||
             (classList.length() == 0) ) {

            Trace.trace(TRACE_MASKF, "Unable to retrieve the list of log classes.");
            
            HException hex = new HException("Can't get log class list");
            // The same HException is logged under code 2182 and then thrown, so the caller sees
            // exactly the logged exception.
            FrameworkLog fLog = new FrameworkLog(_logInfo, (short) 2182, hex);
            fLog.log();
            throw hex;
        }

        // Carries the new-file mode into the form: the hidden nfile field is written only when the
        // incoming request had an nfile parameter.
        boolean nFile = LogDisplayerEvent.newFile(request);

        String txt =
        	    "<html> <script src='/js/servlettask/keys.js'></script>" + 
                "<head>" +
                "<title>" + _logClassSelTitle + "</title>" +
                "</head>" +
                "<body onload='window.focus(); hideCancel();' > " +
                "<pre>" +
                LogServlet.HTML_BACK +
                "<br>&nbsp;<br>" + _logClassSel +
                "<br>&nbsp;<br>"
                + "<FORM action=\"/hmc/logd\" method=" +
                "\"POST\"" + ">" +
                "<SELECT name=\"listClass\" MULTIPLE>"+
                classList.toString()+
                "</SELECT>"
                + "<br>&nbsp;<br>"
                + "<INPUT name=\"button\" type=\"submit\" value=\"" + LogDisplayer.OK + "\">"
                + "<INPUT name=\"" + "reqtype" + "\" type=\"hidden\" value=\"" + "selbyclasd" + "\">"
                + "<INPUT name=\"" + "logfname" + "\" type=\"hidden\" value=\"" + LogDisplayerEvent.escapeHtml(logFileName) + "\">"; 
        
        if (nFile) {
            txt += "<INPUT name=\"" + "nfile" + "\" type=\"hidden\" value=\"" + "y" + "\">";
        }
        txt +=
            "</FORM>" +
            "</pre> " +
            "</body>" +
            "</html>";

        out.print(txt);

        Trace.trace(TRACE_MASKT, "<- LogDisplayerClassSelection.displayClassList()");
        return;
    }

    /**
     * Builds the OPTION list from the public static final byte fields of LogClass.
     */
    protected static StringBuffer getClassList()
                                                {
        Trace.trace(TRACE_MASKT, "-> LogDisplayerClassSelection.getClassList()");

        StringBuffer classList = new StringBuffer();
        // Lazy cache: the first call resolves LogClass by name and stores it; a missing class
        // surfaces as NoClassDefFoundError from classForName.
        Class logClass = logClassType == null ? (logClassType = classForName("com.ibm.hwmca.fw.log.LogClass")) : logClassType;
        Field[] fields = logClass.getDeclaredFields();
        int numFields = fields.length;
        int modifiers;
        String name = "";
        Byte id = null;
        for (int i = 0;i < numFields;i++) {
            modifiers = fields[i].getModifiers();

            // Only public static final byte fields count as log classes; fields of other types or
            // with other modifiers are skipped silently.
            if (fields[i].getType() == byte.class &&
                Modifier.isPublic(modifiers) &&
                Modifier.isStatic(modifiers) &&
                Modifier.isFinal(modifiers) ) {

                try {
                    // The null argument works because the field is static, so no instance is
                    // needed to read its byte value.
                    id = new Byte( fields[i].getByte(null) );
                    name = fields[i].getName();

                    if ( (name == null) ||
                         (name.length() == 0) ||
                         (id == null) ) {

                        Trace.trace(TRACE_MASKF, "Unable to get the class list data for element i="
                                                 + i + " numFields=" + numFields);
                    }
                    else {

                        // The same hex text H serves as the option value and as the label prefix,
                        // so a field NAME gives <OPTION VALUE="H">H - NAME</OPTION>.
                        String classNum = HexString.toHex(id, true).toUpperCase();

                        classList.append(
                                "<OPTION VALUE=\"" +
                                classNum + "\">" +
                                classNum + " - " + 
                                name +
                                "</OPTION>");
                    }
                } catch (IllegalAccessException ill) {

                    // An unreadable field is traced and skipped; the loop goes on with the
                    // remaining fields.
                    Trace.trace(TRACE_MASKF, "ill exc.  Unable to get the class list data for element i="
                                             + i + " numFields=" + numFields);

                    Trace.trace(TRACE_MASKF, ill);
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- LogDisplayerClassSelection.getClassList()");
        return classList;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message, so the lazy lookup needs no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
