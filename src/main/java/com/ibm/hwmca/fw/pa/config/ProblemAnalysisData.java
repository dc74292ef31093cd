package com.ibm.hwmca.fw.pa.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the top-level sections of one parsed problem-analysis file. The package-private setters
 * are called by ProblemAnalysisXMLParser during the parse. Each single-valued section may be set
 * only once.
 */
public class ProblemAnalysisData {

	
	private PersistenceData persistenceData = null;
	private RemoteSystemProvidersData rsProvidersData = null;
	private RemoteSystemManagerData rsManagerData = null;
	private List eventManagers = new ArrayList();
	private EventGeneratorsData eventGeneratorsData = null;
	// Refcodes that are specially configurable
	private ArrayList specialRefcodes = new ArrayList();

	/**
	 * @param persistenceData The persistenceData to set.
	 */
	void setPersistenceData(PersistenceData persistenceData) {
		// A second call means the section appeared twice in the file, so it is rejected rather
		// than silently replacing the first. This is a RuntimeException, not
		// MalformedXMLException. Passing null leaves the field unset, so a later call is still
		// accepted.
		if (this.persistenceData != null) {
			throw new RuntimeException("Persistence Data is already set, duplicate tags?");
		}
		this.persistenceData = persistenceData;
	}

	/**
	 * @return Returns the persistenceData.
	 */
	public PersistenceData getPersistenceData() {
		return persistenceData;
	}

	/**
	 * @param rsProvidersData The rsProvidersData to set.
	 */
	void setRemoteSystemProvidersData(RemoteSystemProvidersData rsProvidersData) {
		if (this.rsProvidersData != null) {
			throw new RuntimeException("RemoteSystemProviders is already set, duplicate tags?");
		}
		this.rsProvidersData = rsProvidersData;
	}

	/**
	 * @return Returns the rsProvidersData.
	 */
	public RemoteSystemProvidersData getRemoteSystemProvidersData() {
		return rsProvidersData;
	}

	/**
	 * @param rsManagerData The rsManagerData to set.
	 */
	void setRemoteSystemManagerData(RemoteSystemManagerData rsManagerData) {
		if (this.rsManagerData != null) {
			throw new RuntimeException("RemoteSystemManager is already set, duplicate tags?");
		}
		this.rsManagerData = rsManagerData;
	}

	/**
	 * @return Returns the rsManagerData.
	 */
	public RemoteSystemManagerData getRemoteSystemManagerData() {
		return rsManagerData;
	}

	/**
	 * @param eventManagerData event manager config data to add to the list
	 */
	void addEventManagerData(EventManagerData eventManagerData) {
		// Event managers may repeat, unlike the other sections, and are kept in file order.
		eventManagers.add(eventManagerData);
	}

	/**
	 * @return Returns the event manager list.
	 */
	public List getEventManagers() {
		// This returns the field itself, so changes made by a caller are seen by every other
		// holder of this object.
		return eventManagers;
	}

	void setEventGeneratorsData(EventGeneratorsData eventGeneratorsData) {
		if (this.eventGeneratorsData != null) {
			throw new RuntimeException("Event generator data is already set, duplicate tags?");
		}
		this.eventGeneratorsData = eventGeneratorsData;
	}

	public EventGeneratorsData getEventGeneratorsData() {
		return eventGeneratorsData;
	}

	/**
	 * @return the specialRefcodes
	 */
	public ArrayList getSpecialRefcodes() {
		return specialRefcodes;
	}

	/**
	 * @param list the specialRefcodes to set
	 */
	public void setSpecialRefcodes(ArrayList list) {
		// Unlike the other setters, there is no duplicate check here. A second special-refcodes
		// section replaces the first list whole.
		specialRefcodes = list;
	}
	
	/**
	 * @param refcode the refcode to add to the list
	 */
	public void addRefcode(String refcode) {
		// This appends one refcode to the current list and does not replace it.
		this.specialRefcodes.add(refcode);
	}

	
}
