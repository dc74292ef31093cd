package com.ibm.hwmca.p.service.serviceaction.repair;

import com.ibm.hwmca.base.pa.system.RemoteConsoleSystem;
import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.panel.PBContinueFromPrimaryHMC;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is responsible for starting the repair service action.
 *  
 */
public class PIRepair extends DefaultServiceAction {

	private static final String TRACE_MASKT = "XRVPRPRT";
	
	private static final String TRACE_MASKF = "XRVPRPRF";
	
	private static final String TRACE_MASKD = "XRVPRPRD";
	
	/**
	 * null, void, empty constructor for this PIRepair serviceaction. Only traces.
	 */
	public PIRepair() {
		Trace.trace(TRACE_MASKT, "<> PIRepair default ctor");
	}

	/**
	 * Constructor called from the persistence handler code.
	 * 
	 * @param persistentData
	 *            Contains the data element from the persistence store.
	 */
	public PIRepair(PersistentData persistentData) throws ServiceActionException {
		super(persistentData);
		Trace.trace(TRACE_MASKT, new StringBuffer("<> PIRepair persistent data ctor. persistentData: ").append(persistentData).toString());
	}
	
	/**
	 * Set up and run the PIRepairAndVerifyRules.xml file.
	 */
	public void start(Map userData) throws ServiceActionException {
		Trace.trace(TRACE_MASKT, "-> PIRepair.start");
		// The rules file is set only when proceedTest allows it. On false, nothing starts, and any
		// panel proceedTest showed is the user's only feedback.
		if (proceedTest(userData)) {
			setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
			super.start(userData);
		} else {
			Trace.trace(TRACE_MASKT, "PIRepair.start proceedTest returned false - returning without starting");
		}
		Trace.trace(TRACE_MASKT, "<- PIRepair.start");
	}

	/**
	 * Test to see if it's okay to proceed.  Only the primary may perform service.  If this
     * MCA is a secondary, then it will tell the user so and pass back false, otherwise it returns
     * true.
	 * @param userData Contains the userData to use.
	 * @return true to proceed, false to not.
	 */
	public static boolean proceedTest(Map userData) {
		// Starts as true, so every path that cannot name a remote primary with a usable host name
		// lets service go ahead on this console.
		boolean proceed = true;
		// The key is TYPE-MODEL/SERIAL. For example, type "T", model "M" and serial "S" give
		// "T-M/S". A missing entry is appended as the text "null".
		String domainKey = new StringBuffer().append((String)userData.get("MANAGED_SYSTEM_TYPE"))
		   				       .append("-")
		   				       .append((String)userData.get("MANAGED_SYSTEM_MODEL"))
		   				       .append("/")
		   				       .append((String)userData.get("MANAGED_SYSTEM_SERIAL"))
		   				       .toString();
		Trace.trace(TRACE_MASKF, new StringBuffer("PIRepair.proceedTest - testing for primary/secondary against domain key: ").append(domainKey).toString());
		DomainIdentifier domainId = new DomainIdentifier(domainKey);
		Domain domain = DomainManager.getDomainManager().get(domainId);
		if (domain != null) { // shouldn't ever be null, but we test anyway
			if (domain instanceof DistributedAnalysisDomain) {
				if (!((DistributedAnalysisDomain)domain).isPrimary()) {
					PASystem pas = ((DistributedAnalysisDomain)domain).getPrimary();
					if (pas != null) {
						if (pas instanceof RemoteConsoleSystem) {
							// display the PBContinueFromPrimaryHMC panel
							GenericGui displayHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
							CommonDataBean bean = new PBContinueFromPrimaryHMC();
							
							// The "domain" and "hostname" entries fill the substitutions in the
							// PBContinueFromPrimaryHMC panel.
							Map substitutionMap = new HashMap();
							substitutionMap.put("domain", domainKey);
							
							String primaryHostName = ((RemoteConsoleSystem)pas).getRESystemName();
							Trace.trace(TRACE_MASKF, new StringBuffer("PIRepair.proceedTest primary host is >").append(primaryHostName).append("<").toString());
							// A null or blank name leaves proceed true, because the user could not
							// be pointed at any host.
							if (primaryHostName != null && primaryHostName.trim().length() > 0) {
								primaryHostName = formatPrimaryHostName(primaryHostName);
								// This is set false before the panel is shown. Any display failure
								// is ignored below, and service is still refused.
								proceed = false;
								substitutionMap.put("hostname", primaryHostName);
								bean.setDataMap(substitutionMap);
								Trace.trace(TRACE_MASKF, new StringBuffer("PIRepair.proceedTest telling user to go to HMC at hostname ").append(primaryHostName).append(" to repair this domain").toString());
								try {
									displayHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
											bean.getTemplateName(),
											bean,
											userData);
								} catch (Exception toss) { }
							} else {
								Trace.trace(TRACE_MASKF, "PIRepair.proceedTest Assuming primary because we couldn't determine the hostname of the actual primary");
							}
						} else {
							Trace.trace(TRACE_MASKF, 
									new StringBuffer("PIRepair.proceedTest - ")
										.append("Assuming primary because the PASystem for the ")
										.append("primary is NOT a RemoteConsoleSystem; class=")
										.append((pas==null ? "null" : pas.getClass().getName()))
										.toString());
						}
					} else 
						Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because the PASystem for the primary is NULL");
				} else
					Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain isPrimary==true");
			} else 
				Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain is not a DistributedAnalysisDomain");
		} else 
			Trace.trace(TRACE_MASKF, "PIRepair.proceedTest - Assuming primary because domain==null");
		return proceed;
	}

	/**
	 * Turn the primarySystemIdentifier into a simple hostname.
	 * @param primarySystemId Contains the system identifier of the primary.
	 * @return the hostname component of the primarySystemId, up to, but not
	 *         including, the first forward slash; a leading slash is dropped.
	 */
	private static String formatPrimaryHostName(String primarySystemId) {
		// Null gives "unknown", though proceedTest only passes names that are not blank.
		String toRet = "";
		if (primarySystemId == null) {
			toRet = "unknown";
		} else {
			primarySystemId = primarySystemId.trim();
			// Only the first slash is looked at. "host/x" gives "host", "/host" gives "host", and
			// "/host/x" gives "host/x".
			int slash = primarySystemId.indexOf('/');
			if (slash == -1) { 
				toRet = primarySystemId;
			} else if (slash == 0) {
				toRet = primarySystemId.substring(1);
			} else {
				toRet = primarySystemId.substring(0,slash);
			}
		}
		return toRet;
	}
}
