/*
 * Everything start needs travels in the one user data map it is given: it reads the GUI handle,
 * managed system and serviceable event from it, writes the FRU list and its controller back into
 * it, and passes the same map to the state engine. The rules file name is the only state that is
 * persisted, saved through the private Data holder by getPersistentData and read back by the
 * PersistentData constructor.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFruFilter;

import java.io.File;
import java.util.Map;

/**
 * A service action driven by a rules file (setRulesFile, a path below the console data folder):
 * start resolves the FRUs that the serviceable event calls out into the managed system's FRUs
 * (user data FRU_LIST, with the managed system's FruListController as FRU_LIST_CONTROLLER) and
 * runs the rules through the ServiceActionStateEngine. A busy dialog with progressHeading shows
 * progressStart while the FRUs are resolved, and progressEnd when the rules have run.
 */
public class DefaultServiceAction extends ServiceAction implements Persistable {
	private static final String TRACE_MASKT = "XRVXDSAT";

	protected LocalizableText progressHeading = null;
	protected LocalizableText progressStart = null;
	protected LocalizableText progressEnd = null;

	private String rulesFile = null;

	/**
	 * Holds only the rules file, so the three progress texts are not restored when an action is
	 * rebuilt from persistent data.
	 */
	private static class Data implements PersistentData {
		private String rulesFile;
	}

	public DefaultServiceAction() {
	}

	public DefaultServiceAction(PersistentData persistentData) throws ServiceActionException {
		// instanceof is false for null as well, so a null argument is refused here with the same
		// exception.
		if (!(persistentData instanceof Data)) {
			throw new ServiceActionException("not the data of a service action: " + persistentData);
		}
		rulesFile = ((Data) persistentData).rulesFile;
	}

	public void setRulesFile(String rulesFile) {
		this.rulesFile = rulesFile;
	}

	public String getRulesFile() {
		return rulesFile;
	}

	public void start(Map userData) throws ServiceActionException {
		Trace.trace(TRACE_MASKT, "-> DefaultServiceAction.start rules " + rulesFile);
		GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
		try {
			showProgress(gui, progressStart, userData);
			ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
			CommonProblem problem = (CommonProblem) userData.get("SERVICEABLE_EVENT");
			// Needs MANAGED_SYSTEM and SERVICEABLE_EVENT in the user data; a missing one fails
			// with a NullPointerException that the generic catch wraps as a
			// ServiceActionException.
			userData.put("FRU_LIST", ms.filter(new DefaultFruFilter(problem.getParts(), userData)));
			userData.put("FRU_LIST_CONTROLLER", ms.getFactory("FruListController"));
			PETrace.petrace(userData, "FRU list: " + userData.get("FRU_LIST"));
			// The start dialog is closed before the rules fire; the end dialog is shown only if
			// the rules return without throwing.
			endProgress(gui, userData);
			// If CONSOLE_PATH is not set, the parent is null, and File then treats rulesFile alone
			// as the path, relative to the working directory.
			ServiceActionStateEngine.fire(new File(System.getProperty("CONSOLE_PATH"), rulesFile), userData);
			showProgress(gui, progressEnd, userData);
		} catch (ServiceActionException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceActionException(e);
		} finally {
			// Runs on every exit; endProgress swallows its own errors, so it cannot replace an
			// exception already on its way out.
			endProgress(gui, userData);
		}
		Trace.trace(TRACE_MASKT, "<- DefaultServiceAction.start");
	}

	protected void showStarted(Map userData) throws ServiceActionException {
		try {
			showProgress((GenericGui) userData.get("DISPLAY_HANDLE"), progressStart, userData);
		} catch (Exception e) {
			throw new ServiceActionException(e);
		}
	}

	protected void showStopped(Map userData) {
		endProgress((GenericGui) userData.get("DISPLAY_HANDLE"), userData);
	}

	private void showProgress(GenericGui gui, LocalizableText text, Map userData) throws Exception {
		// No dialog is shown without a GUI handle, a heading, or a text for this phase; for
		// example, a null progressEnd shows nothing after the rules.
		if (gui != null && progressHeading != null && text != null) {
			gui.showBusyDialog(progressHeading, text, userData);
		}
	}

	private void endProgress(GenericGui gui, Map userData) {
		try {
			// Unlike showProgress it ignores the text, so it also tries to close a dialog that was
			// never shown; the failure this may raise is dropped below.
			if (gui != null && progressHeading != null) {
				gui.destroyBusyDialog(userData);
			}
		} catch (Exception toss) {
			// no busy dialog is up
		}
	}

	public PersistentData getPersistentData() {
		Data data = new Data();
		data.rulesFile = rulesFile;
		return data;
	}

	public boolean isUpgradeData() {
		return false;
	}
}
