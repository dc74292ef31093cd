package com.ibm.hwmca.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.config.ClassData;
import com.ibm.hwmca.fw.service.config.ClassUtils;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementFilter;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFruPersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * FRU persistence that resolves platform FRUs against the FRU table and
 * returns them as Fru Serviceable Elements ordered by replacement priority.
 */
public class PIFruPersistence extends DefaultFruPersistence
{
	private static final String TRACE_MASKT = "XRVPIFPT";
	private static final String TRACE_MASKF = "XRVPIPFF";
	private static final String TRACE_MASKD = "XRVPIFPD";
	
	private static final String INFO_CENTER_FRU = "com.ibm.hwmca.xfw.service.managedsystem.fru.InfoCenterFru";
	
	// magic core-name for matching procedures
	private static final String PROCEDURE_ENCLOSURE_KEY = "PROC|FEATURE_CODE";
	
	/**
	 * Defines the replacement groups and their FRU selection priorities.
	 * The order in which the replacement group names are listed in this
	 * array indicates the priority of the content of the group relative to
	 * the other replacement groups.  The FRUs are presented first in the
	 * order of the replacement groups in this array, and secondarily in the
	 * order within a replacement group as passed in.
	 * 
	 * The second column tells how exchange blocks are assigned: "G" puts all
	 * FRUs of the group into one exchange block, "I" gives each FRU its own.
	 */	
	private static final String[][] REPLACEMENT_PRIORITIES = { 
		{ "H", "G" },
		{ "M", "I" },
		{ "A", "G" },
		{ "B", "G" },
		{ "C", "G" },
		{ "L", "I" },
	};
	
	
	/**
	 * Loads ServiceableElements given filter parameters.
	 * Returns the items in the order dictated by the replacement priority
	 *
	 * @param filter the filter object to filter out unneeded Serviceable Elements during retrieval.
	 * @return a list of matching ServiceableElements, ordered by replacement group priority.  May be null.
	 * @throws ServiceableElementPersistenceException
	 */
	public List load( ServiceableElementFilter filter )
			throws ServiceableElementPersistenceException
	{
		Trace.trace(TRACE_MASKT,"-> PIFruPersistence load for filter[" + filter + "]");
		
		// load depends on the FRU table prepared by init, so it refuses to run until init has
		// succeeded.
		if (initDone == false) {
			throw new ServiceableElementPersistenceException("PIFruPersistence.init method not called, or failed");	
		}

		List returnList = null;
		
		Fru currentFru = null;
		// Starting at 0 means nothing qualifies as a CBLCONT target until a FRU has been created.
		Integer currentFruFlags = new Integer(0);
		
		Map userData = filter.getUserData();
		// Only DefaultFruFilter carries a FRU list, and any other filter is rejected. A null FRU
		// list makes load return null, and an empty list makes it return an empty list.
		if (filter instanceof DefaultFruFilter) {
			List paFruList = ((DefaultFruFilter)filter).getFruList();
			if (paFruList != null) {
				
				Map groupMap = new HashMap();
				returnList = new ArrayList();
				
		 		Iterator iterator = paFruList.iterator();
		 		
		 		while (iterator.hasNext()) {
		 			PETrace.petrace(userData, "------ FRU resolution ------");
		 			
		 			CommonPaFru paFru = (CommonPaFru)iterator.next();
		 			
		 			PASystem paSystem = paFru.getEnclosureSystem();
		 			
		 			FruTableEntry fruTableEntry = null;
		 			
		 			// First try to find a specific setup defn
		 			String id = paFru.getId();
		 			if (id == null) {
		 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load Fru ID not set in CommonPaFru[" + paFru + "]");
		 			}
		 			else {
		 				PETrace.petrace(userData, "FRU id: " + id);
		 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load looking for a specific FRU id[" + id + "]");
		 			}
		 			
		 			String enclosureType = paSystem.getMachineType();
					// Enclosure type, model and serial are required for every FRU, including
					// hardware FRUs that later take them from the location code.
					if (enclosureType == null) {
		 				Trace.trace(TRACE_MASKT,"<-! PIFruPersistence.load enclosureType not set in CommonPaFru[" + paFru + "]");
		 				throw new ServiceableElementPersistenceException("enclosureType not set in CommonPaFru[" + paFru + "]");
		 			}
		 			PETrace.petrace(userData, "FRU enclosureType: " + enclosureType);
		 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load looking for enclosure type[" + enclosureType + "]");
		 						 			
		 			String enclosureModel = paSystem.getMachineModel();
					if (enclosureModel == null) {
		 				Trace.trace(TRACE_MASKT,"<-! PIFruPersistence.load enclosureModel not set in CommonPaFru[" + paFru + "]");
		 				throw new ServiceableElementPersistenceException("enclosureModel not set in CommonPaFru[" + paFru + "]");
		 			}
		 			PETrace.petrace(userData, "FRU enclosureModel: " + enclosureModel);
		 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load looking for enclosure model[" + enclosureModel + "]");

		 			String enclosureSerial = paSystem.getMachineSerial();
					if (enclosureSerial == null) {
		 				Trace.trace(TRACE_MASKT,"<-! PIFruPersistence.load enclosureSerial not set in CommonPaFru[" + paFru + "]");
		 				throw new ServiceableElementPersistenceException("enclosureSerial not set in CommonPaFru[" + paFru + "]");
		 			}
		 			PETrace.petrace(userData, "FRU enclosureSerial: " + enclosureSerial);
		 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load looking for enclosure serial[" + enclosureSerial + "]");
		 			
		 			String partNumber = paFru.getPartNumber();
		 			PETrace.petrace(userData, "FRU partNumber: " + partNumber);
		 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load FRU part number[" + partNumber + "]");
		 			if (partNumber != null) {
		 				partNumber = partNumber.trim();
		 				
		 				// suppress the '_' char in part numbers
		 				int x = partNumber.indexOf('_');
		 				// Every underscore is removed, including leading and trailing ones. For
		 				// example, "_12_34_" becomes "1234". This runs before the IQY and CBLCONT
		 				// checks and before the procedure lookup, so those compare the stripped
		 				// value.
		 				while ( x != -1 ) {						
		 					String leftPart = "";
		 					if (x != 0) {
		 						leftPart = partNumber.substring(0,x);
		 					}
		 					String rightPart = "";
		 					if (x != partNumber.length()-1) {
		 						rightPart = partNumber.substring(x+1);
		 					}
		 					partNumber = leftPart + rightPart;
		 					x = partNumber.indexOf('_');
		 				}		 			
		 			}

		 			// location related values that may be overriden if FRU has location code
		 			String firstLocationCode = null;
		 			String [] secondaryLocationCodes = null;
		 			
		 			Integer fruFlags; 
		 			if (paFru instanceof PIFru) {
		 				int fruClass = ((PIFru)paFru).getFruClass();
		 				// CLASS_RESERVED0 (0) is forced to CLASS_FRU (1)
		 				if (fruClass == 0) {
		 					Trace.trace(TRACE_MASKF,"PIFruPersistence.load overriding PIFru.CLASS_RESERVED0 setting with PIFru.CLASS_FRU");
		 					fruClass = 1;
		 				}
			 			fruFlags = new Integer(fruClass);
		 			}
		 			else {
			 			fruFlags = new Integer(1);
		 			}
		 			PETrace.petrace(userData, "FRU fruFlags: " + fruFlags);
		 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load FRU flags[" + fruFlags + "]");
		 			
		 				
		 			// Special case...  IQY parts are called out as Isolate
		 			if (partNumber != null && partNumber.startsWith("IQY")) {
		 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load HACK!!! OVERRIDING IQ CALLOOUT TO BE ISOLATE!!!");
		 				// Flags 4 send IQY parts down the non-hardware path, so their location
		 				// codes are ignored and the part number is used as the location.
		 				fruFlags = new Integer(4);
		 			}		 				
		 			
		 			// Flags 1 marks a hardware FRU that is resolved by location code. Every other
		 			// value is resolved by part number.
		 			if (fruFlags.intValue() != 1) {
	 					
	 					// CBLCONT merges only into the last created FRU, and only when that FRU
	 					// had flags 1. After any other FRU it goes through part-number resolution
	 					// like other non-hardware callouts.
	 					if (currentFru != null && currentFruFlags.intValue() == 1 && 
	 						partNumber != null && partNumber.equals("CBLCONT")) {
	 					// CBLCONT adds its locations to the preceding FRU
	 						
			 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load processing CBLCONT fru...");
							
							List newLocationList = paFru.getLocationList();
							if (newLocationList != null) {
								// add these locationCode(s) to the current FRUs replacement collection (i.e. secondaryLocations array)	
								
								int newlocsSize = newLocationList.size();
								
								// allocate new array for secondaryLocations
								int baseOffset = 0;
								
								Map currentFruProps = currentFru.getProperties();
								// This is the array stored at line 444, or one already grown by an
								// earlier CBLCONT; it is null when the FRU had a single location.
								String[] currentSecondaryLocations = (String[]) currentFruProps.get("SECONDARY_LOCATIONS");
								if (currentSecondaryLocations == null) {
									currentSecondaryLocations = new String[newlocsSize];
								}
								else {									
									String[] newLocArray = new String[currentSecondaryLocations.length+newlocsSize];
									int i;
									for (i=0; i < currentSecondaryLocations.length; i++) {
										newLocArray[i] = currentSecondaryLocations[i];
									}
									// New locations are appended after the existing ones. Example:
									// 2 existing and 3 new give a 5-slot array with the new ones
									// at indexes 2 to 4.
									baseOffset = i;
									currentSecondaryLocations = newLocArray;
								}
								Object[] newLocations = newLocationList.toArray();
								for (int i=0; i < newLocations.length; i++) {
									Trace.trace(TRACE_MASKF,"PIFruPersistence.load processing CBLCONT fru: adding additional location:" + (String)newLocations[i]);
									currentSecondaryLocations[baseOffset+i] = (String)newLocations[i];
								}
								
								// put back the array of secondary locations
								currentFru.putProperty("SECONDARY_LOCATIONS", currentSecondaryLocations);								
							}
							// CBLCONT never becomes a FRU itself and currentFru is not changed, so
							// consecutive CBLCONT entries all append to the same FRU.
							continue;
						} // end CBLCONT
						else {
			 				
							// non-hardware FRU: resolve by part number
							if (partNumber != null && partNumber.length() != 0) {
				 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load non-Hardware FRU resolution, partNumber: " + partNumber);
								// Procedures share one pseudo-enclosure entry whose locations map
								// is keyed by part number. Only the first entry of the matching
								// array is used.
								EnclosureConfigEntry procedureEnclosureCE = (EnclosureConfigEntry)fruTableMap.get(PROCEDURE_ENCLOSURE_KEY);
								if (procedureEnclosureCE != null) {									
									Trace.trace(TRACE_MASKF,"PIFruPersistence.load PROC enclosure defined in FRU table for type|model (" + enclosureType + "|" + enclosureModel + ")");
									Map proceduresMap = procedureEnclosureCE.getLocations();
									Object[] proceduresArray = (Object[])proceduresMap.get(partNumber);
									if (proceduresArray != null) {
										Trace.trace(TRACE_MASKF,"PIFruPersistence.load procedure IS defined in FRU table");
										fruTableEntry = (FruTableEntry)proceduresArray[0];
									}
									else {
										Trace.trace(TRACE_MASKF,"PIFruPersistence.load procedure is NOT defined in FRU table");								
									}
								}

								if (fruTableEntry == null) {
									// default to InfoCenterFru
									fruTableEntry = new FruTableEntry();
									ClassData symfrucd = new ClassData();
									symfrucd.setClassName(INFO_CENTER_FRU);
									fruTableEntry.setClassData(symfrucd);
								}
								
								// the part number serves as the location code
								firstLocationCode = partNumber;
					 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load non-Hardware FRU - location code set to partnum[" + firstLocationCode + "]");
							}
							else {
								// no part number - skip this FRU
								continue;
							}
						} // end else for if CBLCONT ... else	
					} 
		 			else {
		 				// get the set of machine type | model | serial | location associated with this fru
		 		 		
		 				List locationCodeList = paFru.getLocationList();
		 				
		 				// hardware FRUs without a location code are skipped
		 				if (locationCodeList == null || locationCodeList.size() == 0) {
			 				// Hardware FRUs with no location code are skipped without creating a
			 				// FRU, so currentFru still points to the previous one.
			 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load CLASS_FRU fru with NO location code?  ...ignorning and skipping...");
		 					continue;
		 				}
		 				
		 				firstLocationCode = (String)locationCodeList.get(0);
		 				
		 				// Extract enclosure type, model, and sn from location code - it might be different than the info obtained from the enclosure system.
		 				String[] enclTypeModelSN = parseEnclosureInfo(firstLocationCode);
		 				enclosureType = enclTypeModelSN[0];
		 				enclosureModel = enclTypeModelSN[1];
		 				enclosureSerial = enclTypeModelSN[2];
		 				PETrace.petrace(userData, "overriding enclosure MTMS from FRU location code: enclosureType[" + enclosureType + "],enclosureModel[" + enclosureModel + "],enclosureSerial[" + enclosureSerial + "]");
		 				Trace.trace(TRACE_MASKT,"PIFruPersistence.load overriding enclosure MTMS from FRU location code: enclosureType[" + enclosureType + "],enclosureModel[" + enclosureModel + "],enclosureSerial[" + enclosureSerial + "]");		 				
		 			
		 				// any further location codes become secondary locations
		  				if (locationCodeList.size() > 1) {
		 					// Location codes after the first are kept in their original order as
		 					// secondary locations.
		 					secondaryLocationCodes = new String[locationCodeList.size()-1];
		 					for (int i=0; i < locationCodeList.size()-1; i++) {
		 						secondaryLocationCodes[i] = (String)locationCodeList.get(i+1);
		 						PETrace.petrace(userData, "secondary FRU locationCode: " + secondaryLocationCodes[i]);
		 					}
		 				}
		 			
		 				// a location code without '-' denotes an enclosure
		 				boolean didEnclosureException = false;
		 				// A location code with no '-' names a whole enclosure. The enclosure's own
		 				// class is then used as a power boundary instead of a per-location entry.
		 				if (firstLocationCode != null && firstLocationCode.indexOf('-') == -1) {
			 				Trace.trace(TRACE_MASKF,"PIFruPersistence.load resolving enclosure location: " + firstLocationCode);
			 				didEnclosureException = true;
		 				}

		 				if (firstLocationCode == null) {
			 				Trace.trace(TRACE_MASKT,"<-! PIFruPersistence.load no location code for CommonPaFru[" + paFru + "]");
			 				throw new ServiceableElementPersistenceException("no location code for CommonPaFru[" + paFru + "]");
		 				}
		 				
			 			PETrace.petrace(userData, "primary FRU locationCode: " + firstLocationCode);
			 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load looking for FRU location code[" + firstLocationCode + "]");
		 				
			 			// locate the enclosure table from the enclosure type found.
			 			String enclosureKey = enclosureType.toUpperCase() + "|" + enclosureModel.toUpperCase();
			 			fruTableEntry = null;
			 			// Lookup order is TYPE|MODEL, then TYPE|FEATURE_CODE, both upper-cased. If
			 			// neither exists, an unknown entry is built and the table is not read.
			 			if (fruTableMap.containsKey(enclosureKey) == false) {
			 				
			 				// fall back to the FEATURE_CODE keyed entry for the enclosure type;
			 				// if there is none either, the enclosure type is unknown
			 				enclosureKey = enclosureType.toUpperCase() + "|" + "FEATURE_CODE";
			 				if (fruTableMap.containsKey(enclosureKey) == false) {
			 					Trace.trace(TRACE_MASKT,"!!! PIFruPersistence.load the Fru table for machine type[" + machineType + "],model[" + machineModel + "] doesn't define the enclosure type[" + enclosureType + "],model[" + enclosureModel + "] - using InfoCenterFru");
						 		// Only in utility mode, and only for an enclosure location, does
						 		// an unknown enclosure type get the powerable enclosure entry.
						 		// Everything else gets InfoCenterFru.
						 		if (userData != null && userData.get("UTILITY_MODE") != null && ((Boolean)userData.get("UTILITY_MODE")).equals(Boolean.TRUE) && firstLocationCode.indexOf('-') == -1) {
				 					fruTableEntry = makeUnknownButPowerableEnclosureFte();
			 					}
			 					else {
					 				fruTableEntry = makeUnknownFruFte();
			 					}
			 				}
			 			} 
			 			
			 			// A null entry here means one of the two enclosure keys was found in the
			 			// table.
			 			if (fruTableEntry == null) {
			 				EnclosureConfigEntry ece = (EnclosureConfigEntry)fruTableMap.get(enclosureKey);
			 				Map locationCodeMap = ece.getLocations();
			 				
			 				// see if this location code is defined
			 				Object[] possibleFrusAtLocationArray = (Object[])locationCodeMap.get(getLocationCodeSuffix(firstLocationCode));
			 				// An enclosure location goes to the else branch even when no location
			 				// entry exists, because that branch does not read the array.
			 				if (possibleFrusAtLocationArray == null && !didEnclosureException) {
			 					PETrace.petrace(userData, "the location[" + firstLocationCode + "] is not defined for the enclosure type[" + enclosureType + "],model[" + enclosureModel + "] - Using FRU class type InfoCenterFru");
					 			Trace.trace(TRACE_MASKF,"!!! PIFruPersistence.load the location[" + firstLocationCode + "] is not defined for the enclosure type[" + enclosureType + "],model[" + enclosureModel + "] - Using FRU class type InfoCenterFru");
					 			fruTableEntry = makeUnknownFruFte();
			 				}
		 					else {
		 						FruTableEntry defaultBlankIdEntry = null; 
		 						if (didEnclosureException == false) {
					 				// The last FruTableEntry at the location decides: a matching
					 				// id stops the scan, and any non-matching entry resets the
					 				// choice to the first blank-id entry seen so far. For [id X,
					 				// blank] with id Y the blank entry wins; with no blank entry
					 				// the result is null and line 376 falls back to InfoCenterFru.
					 				for (int i=0; i<possibleFrusAtLocationArray.length; i++) {
				 						if (possibleFrusAtLocationArray[i] instanceof FruTableEntry) {
				 							fruTableEntry = (FruTableEntry)possibleFrusAtLocationArray[i];
				 							
				 							// cache off the the definition that has no id, on the presumption that we wont find a more appropriate selection
				 							if (defaultBlankIdEntry == null && fruTableEntry.getId() == null) {
				 								defaultBlankIdEntry = fruTableEntry;
				 								Trace.trace(TRACE_MASKF,"PIFruPersistence.load located default FRU table definition");
				 							}
				 							
					 						// The id matches when the table id equals it
					 						// unchanged, upper-cased or lower-cased; a null FRU id
					 						// never matches, so only the blank-id default can be
					 						// chosen.
					 						if (id != null && (id.toUpperCase().equals(fruTableEntry.getId()) == true || id.equals(fruTableEntry.getId()) == true || id.toLowerCase().equals(fruTableEntry.getId()) == true)) {
					 							// found use of specific location 
					 							Trace.trace(TRACE_MASKF,"PIFruPersistence.load located FRU table entry with matching id");
					 							break;
					 						}
					 						else {
				 								// either the fru didnt specify an id, or it did, and the fru id doesnt match the definition
				 								Trace.trace(TRACE_MASKF,"PIFruPersistence.load id mismatch - using default FRU table entry for location");
				 								fruTableEntry = defaultBlankIdEntry;
				 							}
				 						}
					 				}
		 						}
		 						else {
		 							fruTableEntry = new FruTableEntry();
		 							fruTableEntry.setClassData(ece.getClassData());
		 							fruTableEntry.setDesc(ece.getDesc());
	 								fruTableEntry.setPowerBoundary(true);	// enclosure entries are power boundaries
		 						}
		 					}
			 			} // if location defined
		 			} 	

		 			// This is the last fallback, so from here on fruTableEntry is never null.
		 			if (fruTableEntry == null) {
		 				PETrace.petrace(userData, "FRU resolution failed: location[" + firstLocationCode + "],fruid[" + id + "],enclosureType[" + enclosureType + "],enclosureModel[" + enclosureModel + "]. Using InfoCenterFru class");
			 			Trace.trace(TRACE_MASKF,"PIFruPersistence.load FRU resolution failed: location[" + firstLocationCode + "],fruid[" + id + "],enclosureType[" + enclosureType + "],enclosureModel[" + enclosureModel + "]. Using InfoCenterFru class");
		 				fruTableEntry = makeUnknownFruFte();
		 			}
		 			
		 			// create the Fru, retrying once with InfoCenterFru on failure
		 			boolean fruCreated = false;
		 			// There are at most two attempts. The second one uses InfoCenterFru. If that
		 			// also throws, this FRU is left out of the result and no exception is raised.
		 			for (int i=0; i<2 && fruCreated == false; i++) {
		 				try {		 					
		 					// get the properties and merge in class conf data in one place
		 					Map fruWideProperties = fruTableEntry.getProperties();

		 					ClassData classData = fruTableEntry.getClassData();
		 					if (classData != null && classData.getConfigData() != null) {
		 						if (fruWideProperties == null) {
		 							fruWideProperties = classData.getConfigData();
		 						}
		 						else {
		 							// The class config data overwrites entry properties that have
		 							// the same key.
		 							fruWideProperties.putAll(classData.getConfigData());
		 						}
		 					}
		 					
		 					// see if the FRU class is overridden for the current operation
		 					Fru fru = null; 
		 					
		 					if (fruWideProperties != null && userData != null) {
		 						// The operation name in "rvType" is used as a property key, and
		 						// its value is the class name to instantiate instead.
		 						String operationNameKey = (String)userData.get("rvType");
		 						if (fruWideProperties.containsKey(operationNameKey)) {
		 							String overrrideClass = (String)fruWideProperties.get(operationNameKey);
									PETrace.petrace(userData, TRACE_MASKF, "FruPersistence - operation specific FRU class override. Operation:" + userData.get("rvType") + ", override class:" + overrrideClass);
		 							fru = (Fru)ClassUtils.instantiate(overrrideClass);
		 							fru.setUserData(userData);
		 						}
		 					}
		 					if (fru == null) {
			 					fru = (Fru) ClassUtils.instantiate(fruTableEntry.getClassData());
			 					fru.setUserData(userData);
		 					}
			 				// currentFru tracks the most recently created FRU so that a following
			 				// CBLCONT can extend it.
			 				currentFru = fru;
		 					currentFruFlags = fruFlags;
		 					if (fruWideProperties != null) {
		 						Map fruPropertiesMap = fru.getProperties();
		 						if (fruPropertiesMap != null) {
		 							// Table and config properties overwrite properties of the same
		 							// name that the FRU class already set.
		 							fruPropertiesMap.putAll(fruWideProperties);
		 							fru.setProperties(fruPropertiesMap);
		 						}
		 						else {
		 							fru.setProperties(fruWideProperties);
		 						}
		 					}
		 					
		 					// Add attributes specific to this FRU
		 					Map fruPropertisMap = fru.getProperties();
		 					if (fruPropertisMap == null) {
		 						fruPropertisMap = new HashMap();
		 					}
		 					// These per-FRU values are written last, so they take precedence over
		 					// table properties with the same keys.
		 					fruPropertisMap.put("LOCATION",firstLocationCode);
		 					fruPropertisMap.put("ENCLOSURE_TYPE",enclosureType);
		 					fruPropertisMap.put("ENCLOSURE_MODEL",enclosureModel);
		 					fruPropertisMap.put("ENCLOSURE_SERIAL",enclosureSerial);
		 					fruPropertisMap.put("FLAGS",fruFlags);
		 					fruPropertisMap.put("PART_NUM",partNumber);
		 					fruPropertisMap.put("DESC",fruTableEntry.getDesc());
		 					fruPropertisMap.put("MANAGED_SYSTEM_TYPE", machineType);
		 					fruPropertisMap.put("MANAGED_SYSTEM_MODEL", machineModel);
		 					fruPropertisMap.put("POWER_BOUNDARY_IS_FRU", fruTableEntry.isPowerBoundary() ? Boolean.TRUE : Boolean.FALSE);
		 					if (secondaryLocationCodes != null) {
		 						fruPropertisMap.put("SECONDARY_LOCATIONS",secondaryLocationCodes);
		 					}		
		 					
		 					fru.setProperties(fruPropertisMap);
		 						 				
		 					// Add the fru to the group map...
		 					String group;
		 					if (paFru instanceof PIFru) {
		 						PIFru pifru = (PIFru)paFru;
		 						group = pifru.getReplacementGroup(); 
		 						// FRUs with no replacement group, and FRUs that are not PIFru, go
		 						// to group "M".
		 						if (group == null || group.length() == 0) {
		 							group = "M";
		 						}
		 					}
		 					else {
		 						group = "M";
		 					}
		 					fruPropertisMap.put("GROUP_ID", group);
		 					
		 					LinkedList groupll = null;
		 					// Each group list keeps the input order, which sets the order within a
		 					// group in the result.
		 					if (groupMap.containsKey(group)) {
		 						groupll = (LinkedList)groupMap.get(group);
		 					}
		 					else {
		 						groupll = new LinkedList();
		 						groupMap.put(group, groupll);
		 					}
		 					
		 					Trace.trace(TRACE_MASKF,"PIFruPersistence.load FRU at location[" + firstLocationCode + "] added to replacement group[" + group + "]");
		 					groupll.addLast(fru);
		 					
		 					fruCreated = true;
		 				}
		 				catch (Exception e) {
		 					PETrace.petrace( userData, "exception caught instantiating class: " + fruTableEntry.getClassData() + ", using InfoCenterFru" );
		 					PETrace.petrace( userData, e );
				 			Trace.trace(TRACE_MASKF,"!!! PIFruPersistence.load exception caught instantiating class: " + 
				 					fruTableEntry.getClassData());
				 			Trace.trace(TRACE_MASKF, e);
				 			
		 					// do it again - retry with known good class
				 			Trace.trace(TRACE_MASKF,"...retrying with class InfoCenterFru...");
		 					fruTableEntry = makeUnknownFruFte();
		 				}
		 			} // end for - retry once, again with bogus data
		 		} // for each fru in collection
		 		
		 		// all frus processed - build return array in the proscribed order and return it
		 		int blockableIndex = 0;
		 		// Only groups listed in REPLACEMENT_PRIORITIES reach the result; FRUs in any other
		 		// group are built but dropped here. Example with H={a,b}, M={c,d}, A={e}: a and b
		 		// get block 0, c gets 1, d gets 2, and e gets 3.
		 		for (int k=0; k < REPLACEMENT_PRIORITIES.length; k++) {
		 			if (groupMap.containsKey(REPLACEMENT_PRIORITIES[k][0] ) == true) {
			 			LinkedList groupll = (LinkedList)groupMap.get(REPLACEMENT_PRIORITIES[k][0]);
			 			if (groupll != null) {
			 				Iterator it = groupll.iterator();
			 				boolean usedBlock = false;
			 				while (it.hasNext()) {
			 					ServiceableElement se = (ServiceableElement)it.next();
			 					if (REPLACEMENT_PRIORITIES[k][1].equals("G")) {
			 						// whole group shares one exchange block
			 						se.putProperty("EXCHANGE_BLOCK", new Integer(blockableIndex));
			 						usedBlock = true;
			 					}
			 					else {
			 						// indivisible into blocks (i.e 1:1)
			 						se.putProperty("EXCHANGE_BLOCK", new Integer(blockableIndex++));
			 					}
			 				}
			 				// A "G" group takes one block number for all its members, so the
			 				// counter moves on only once after the group.
			 				if (usedBlock == true) {
			 					blockableIndex++;
			 				}
			 				if (returnList == null) {
			 					returnList = groupll;
			 				}
			 				else {
			 					returnList.addAll(returnList.size(), groupll);
			 				}
			 			}
		 			}
		 		}		 		
			}
			
			// dump what was returned...
			displayResolvedFruList(returnList);
       	}
		else {
			Trace.trace(TRACE_MASKT,"<-! PIFruPersistence.load unsupported filter[" + filter + "]");
			throw new ServiceableElementPersistenceException("unsupported filter :" + filter);
		}
		
		Trace.trace(TRACE_MASKT,"<- PIFruPersistence load, number of frus resolved: " + 
				(returnList == null ? "0" : String.valueOf(returnList.size())));
		return returnList;
	}
	
	
	// Debug function - build a packed string of info about resolved FRUs and print to the trace
	private static void displayResolvedFruList( List returnFruList) {
		
		String debugoutput = "";
		if (returnFruList != null) {
			Iterator fruit = returnFruList.iterator();
			while (fruit.hasNext()) {
				ServiceableElement se = (ServiceableElement)fruit.next();
				if (se != null) {
					debugoutput = debugoutput + se.getClass().getName() + "|" + se.getProperties() + "\n";
				}
				else {
					debugoutput = debugoutput + "null ??? | null???\n";
				}
			}
		}
		else {
			debugoutput = "no FRUs resolved (null)";
		}
		
		Trace.trace(TRACE_MASKF,"PIFruPersistence.displayResolvedFruList: start...\n" + debugoutput + " ...end");
	}
	
	/**
	 * The locations of the other FRUs that the FRU table holds with the given description in the
	 * enclosure of the given location (its type and model are the part between the first
	 * character and the '-'), as full location codes in the order of their location suffixes;
	 * count of them, "" where the table holds fewer.
	 */
	public String[] findOtherLocations(String location, String desc, int count) {
		String[] others = new String[count];
		Arrays.fill(others, "");
		String[] enclTypeModelSN = parseEnclosureInfo(location);
		EnclosureConfigEntry ece = (EnclosureConfigEntry)fruTableMap.get(enclTypeModelSN[0].toUpperCase() + "|" + enclTypeModelSN[1].toUpperCase());
		if (ece == null) {
			return others;
		}
		String own = getLocationCodeSuffix(location);
		String trunk = location.substring(0, location.length() - own.length() - (own.length() == 0 ? 0 : 1));
		List suffixes = new ArrayList(ece.getLocations().keySet());
		Collections.sort(suffixes);
		int found = 0;
		for (Iterator it = suffixes.iterator(); it.hasNext() && found < count;) {
			String suffix = (String)it.next();
			Object[] entries = (Object[])ece.getLocations().get(suffix);
			if (suffix.equals(own) || entries == null || entries.length == 0) {
				continue;
			}
			if (desc != null && desc.equals(((FruTableEntry)entries[0]).getDesc())) {
				others[found++] = trunk + "-" + suffix;
			}
		}
		return others;
	}

	/**
	 * The location code needs at least two '.' characters. The first character is skipped, and the
	 * serial ends at the first '-' or at the end of the string. For example, "U1234.567.ABC-P1"
	 * gives {"1234", "567", "ABC"}. With fewer dots, substring throws
	 * StringIndexOutOfBoundsException, which is not caught in load.
	 */
	private static String[] parseEnclosureInfo(String locationCode) {
		int dot1, dot2, dash;
		String[] enclMTMS = new String[3];
		dot1 = locationCode.indexOf('.');
		dot2 = locationCode.indexOf('.', dot1 + 1);
		dash = locationCode.indexOf('-');
		enclMTMS[0] = locationCode.substring(1, dot1);				
		enclMTMS[1] = locationCode.substring(dot1 + 1, dot2);
		if (dash == -1) {
			enclMTMS[2] = locationCode.substring(dot2 + 1);
		}
		else {
			enclMTMS[2] = locationCode.substring(dot2 + 1, dash);
		}		
		return enclMTMS;
	}
	
	/**
	 * A new entry and a new properties map are built on each call, so callers may change the
	 * result.
	 */
	protected FruTableEntry makeUnknownFruFte() {
	 	FruTableEntry fruTableEntry = new FruTableEntry();
		ClassData unknownfrucd = new ClassData();
		unknownfrucd.setClassName(INFO_CENTER_FRU);
		fruTableEntry.setClassData(unknownfrucd);
		
		Map properties = new HashMap();
		properties.put("EXCHANGE_PROCEDURE","iphau/removereplace.htm");
		properties.put("VERIFY_PROCEDURE", "iphau/endcall.htm");
		fruTableEntry.setProperties(properties);
	
		return fruTableEntry;
	}
	
	/**
	 * The powerable enclosure entry is marked as a power boundary and has no procedure properties.
	 */
	protected FruTableEntry makeUnknownButPowerableEnclosureFte() {
	 	FruTableEntry fruTableEntry = new FruTableEntry();
		ClassData unknownenc = new ClassData();
		unknownenc.setClassName("com.ibm.hwmca.p.service.io.mantis.fru.MantisEnclosure");
		fruTableEntry.setClassData(unknownenc);
		
		fruTableEntry.setPowerBoundary(true);
		
		return fruTableEntry;
	}
}
