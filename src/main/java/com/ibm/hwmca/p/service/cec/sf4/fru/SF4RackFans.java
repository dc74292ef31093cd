package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.sf2.fru.SF2AMD;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackInstallFan10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveFan20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveFanWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveFanWithPowerOn10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RedundancyCheckAMD10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;

import java.util.HashMap;

/**
* Represents a fan in the SF4 rack frame.  Removal is done with the enclosure powered off
* or powered on, depending on whether removal requires an enclosure power down.
*/
public class SF4RackFans extends SF2AMD
{
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * redundancy check sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
	{
		// Only this method traces entry; a null pb starts the sequence at the first service
		// position panel.
		Trace.trace("XRVFRUNT", "<-> SF2RackFans.getNextPowerRedundancyCheckBean");		
		if (pb == null) {
			return new PBSF2RackServicePosition10();
		}
		if (pb instanceof PBSF2RackServicePosition10) {
			return new PBSF2RackServicePosition20();
		}
		if (pb instanceof PBSF2RackServicePosition20) {
			return new PBSF2RackRemoveCover10();
		}						
		if (pb instanceof PBSF2RackRemoveCover10) {			
			// Three other locations are requested and indexes 0, 1 and 2 are read, so an array
			// shorter than three throws ArrayIndexOutOfBoundsException here.
			String asOtherLocs[] = findOtherCecFruLocations( 3 );
			// The redundancy check panel reads the locations from its data map under the keys
			// location1, location2 and location3.
			HashMap hmCheck = new HashMap();
			hmCheck.put("location1", asOtherLocs[0]);
			hmCheck.put("location2", asOtherLocs[1]);
			hmCheck.put("location3", asOtherLocs[2]);
			PBSF4RedundancyCheckAMD10 pbCheck = new PBSF4RedundancyCheckAMD10();
			pbCheck.setDataMap( hmCheck );
			return pbCheck;
		}		
		if (pb instanceof PBSF4RedundancyCheckAMD10) {
			return new PBPowerFruRedundancySelect();
		}		
		// The selection panel is the last step, so null ends the sequence.
		if (pb instanceof PBPowerFruRedundancySelect) {
			return null;
		}	
		// pb cannot be null here because the null case returned above. Any other bean type also
		// ends the sequence, but it is traced as unexpected.
		Trace.trace("XRVFRUNF",  new StringBuffer("Unexpected type of panel bean passed in: ").append(pb.getBeanName()).toString());
		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * set service position sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		/*** Fan Removal Procedure Starts Here ***/
		/* for Fans, where we have a special case scenario of a power off vs. power on removal */
		if (pb == null && removalRequiresEnclosurePowerDown()) {
			//Power off
			return new PBSF4RackRemoveFanWithPowerOff10(); 			
		}
		//Power on
		if (pb == null) {
			return new PBSF4RackRemoveFanWithPowerOn10();
		}			

		// Only the null start returns a panel, so the chosen removal panel is the whole sequence.
		// Any later bean gets null.
		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * remove this FRU sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF4RackRemoveFan20();
		}		
		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * install this FRU sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF4RackInstallFan10();
		}
		
		/* power back on if necessary */
		if (pb instanceof PBSF4RackInstallFan10) {
			// This condition is checked again here, so it has to answer as it did when removal
			// started. Otherwise an enclosure powered off for removal is not powered back on.
			if (removalRequiresEnclosurePowerDown()) {
				return new PBCECPowerOn();
			}					
		}

		// When no power down was needed, the sequence ends after the install panel.
		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * reset service position sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */		
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF2RackInstallCover10();
		}
		// Order: install cover, operating position 10, operating position 20, then null.
		if (pb instanceof PBSF2RackInstallCover10) 
			return new PBSF2RackOperatingPosition10();		
		if (pb instanceof PBSF2RackOperatingPosition10) 
			return new PBSF2RackOperatingPosition20();		
			
		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * PowerOnCec sequence (for FRUs that need a CEC FRU powered on).
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextPowerUpCecFrameBean( CommonDataBean pb ) {
		// Returns null for any input, so this FRU has no panels in this sequence.
		return null;
	}

	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * PowerOffCec sequence (for FRUs that need a CEC FRU powered off).
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */		
	public CommonDataBean getNextPowerDownCecFrameBean( CommonDataBean pb ) {
		// Returns null for any input, so this FRU has no panels in this sequence.
		return null;
	}
}
