/*
 * Opens a test link path that carries a phone number. The constructors default the platform to
 * GENERIC and the priority to HIGH, and register TestAttLink as the only supported link type,
 * resolving that class once and caching it. On open, the phone info is stored as link data under
 * "number" before the base class opens the path.
 */
package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

public class TestAttPath extends RcsPath {
    /* ----------------------------------------------------------------- *

             Constants

     * ----------------------------------------------------------------- */

    private static final String TRACE_MASKT = "XRCSTAPT";
    private static final String TRACE_MASKF = "XRCSTAPF";
    private static final String TRACE_MASKD = "XRCSTAPD";
    
    /**
     * Phone info handed to the link on every open.
     */
    private PhoneInfo phoneNumber;

    /* ----------------------------------------------------------------- *

             Constructors

     * ----------------------------------------------------------------- */

    public TestAttPath(PathPlatform platform,LocalizableText desc, PhoneInfo phoneNumber) {
        // Default priority is HIGH.
        this(platform,PathPriority.HIGH,desc,phoneNumber);
    }

    public TestAttPath(PathPriority priority, LocalizableText desc, PhoneInfo phoneNumber) {
        // Default platform is GENERIC.
        this(PathPlatform.GENERIC,priority,desc,phoneNumber);
    }

    public TestAttPath(PathPlatform platform, PathPriority priority, LocalizableText desc, PhoneInfo phoneNumber) {
        super(platform,priority,desc);

        this.phoneNumber = phoneNumber;

        java.util.List links = new java.util.ArrayList();
        // Resolved on first construction and reused afterwards from the static cache.
        links.add(testAttLinkClass == null ?
                  (testAttLinkClass = classForName("com.ibm.hwmca.fw.rcs.link.TestAttLink")) :
                  (testAttLinkClass));
        setSupportedLinkTypes(links);
    }

    /* ----------------------------------------------------------------- *

             Overridden Methods

     * ----------------------------------------------------------------- */

    public void open() throws InvalidStateException, PathCancelledException, PathFailedException {
        Trace.trace(TRACE_MASKT,"--> open()");

        // Set on each open, before the base open, under the key "number".
        setLinkData("number",phoneNumber);

        super.open();

        Trace.trace(TRACE_MASKT,"<-- open()");
    }
    
    /**
     * Static, so shared by all instances and filled by the first constructor call.
     */
    private transient static Class testAttLinkClass = null;
    /* ----------------------------------------------------------------- *

             Helper Methods

     * ----------------------------------------------------------------- */

	static Class classForName(String className) {
		Class cls = null;

		try {
			// A missing class becomes an unchecked NoClassDefFoundError instead of a checked
			// exception.
			cls = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cls;
	}
}
