package com.ibm.hwmca.p.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.service.serviceaction.mesinstall.PIMesInstallEnclosure;
import com.ibm.hwmca.p.service.serviceaction.mesremove.PIMesRemoveEnclosure;
import com.ibm.hwmca.p.service.serviceaction.repair.FedSwitchRepair;
import com.ibm.hwmca.p.service.serviceaction.repair.PIAIXSAELRepair;
import com.ibm.hwmca.p.service.serviceaction.repair.PIInfoCenterRepair;
import com.ibm.hwmca.p.service.serviceaction.repair.PIRepair;
import com.ibm.hwmca.p.service.serviceaction.replace.PIReplaceEnclosure;
import com.ibm.hwmca.p.service.serviceaction.replace.PIReplaceFrus;
import com.ibm.hwmca.p.service.serviceaction.utils.PIPowerOffLocation;
import com.ibm.hwmca.p.service.serviceaction.utils.PIPowerOnLocation;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maps each ServiceActionType to a concrete service action. Unsupported types throw
 * ServiceActionException.
 */
public class PIServiceActionFactory implements ServiceActionFactory {

    
	/**
	 * Trace constants
	 */
	private static final String TRACE_MASKT = "XRVPSAFT";
	private static final String TRACE_MASKF = "XRVPSAFF";
	private static final String TRACE_MASKD = "XRVPSAFD";
	
	

    /**
     * Creates a new instance of the ServiceAction class requested by the user.
     *
     * @param serviceType ServiceActionType Type of ServiceAction to
     *        create.
     * @param userData Map User-specific data, use for passing impl-specific
     *        data to this method.
     * @return ServiceAction New ServiceAction object of the type requested
     * @throws ServiceActionException If attempting to create a service action
     *         not currently supported.
     */
    public ServiceAction create(ServiceActionType serviceType,
                                Map userData)
                                throws ServiceActionException {
        Trace.trace(TRACE_MASKF, "PIServiceActionFactory - repair, ServiceActionType="+serviceType.toString());
        
        // Repair checks run in this order: an HPS part number, then an AIX partition without a
        // platform log id, then the FRU count. The first check that applies decides.
        if (serviceType == ServiceActionType.REPAIR_PROBLEM) {
        // repair problem

            // a FRU whose part number starts with "HPS" is repaired
            // with the fed switch repair
            CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
            // userData must hold a CommonProblem under SERVICEABLE_EVENT.
            List frus = cp.getParts();
            if (frus != null) {
                Trace.trace(TRACE_MASKF, "PIServiceActionFactory - repair, number of FRUs="+frus.size());

                for (Iterator it = frus.iterator(); it.hasNext();) {
                    CommonPaFru cpf = (CommonPaFru) it.next();
                    String partNum = cpf.getPartNumber();
                    Trace.trace(TRACE_MASKF, "PIServiceActionFactory - repair, partNum="+partNum);
                    // The prefix test ignores case, and the first matching FRU returns at once.
                    if(partNum!=null && partNum.toUpperCase().startsWith("HPS"))
                        return new FedSwitchRepair();
                }
            }
            else Trace.trace(TRACE_MASKF, "PIServiceActionFactory - repair, EMPTY FRU LIST");

            // AIX partition problems without a platform log id
            if (cp instanceof PIProblem) {

                PIProblem pip = (PIProblem) cp;
                String osType = pip.getPartitionOSType();
                // The OS type is trimmed and upper-cased, so " aix " matches. A null platform log
                // id or "0" counts as no log id.
                if(osType != null && osType.trim().toUpperCase().equals("AIX")
                   && (pip.getPlatformLogID()==null ||pip.getPlatformLogID().equals("0")))
                    return new PIAIXSAELRepair();
            }

            // The choice uses getPartCount, not the size of the list above: more than zero gives
            // PIRepair, otherwise PIInfoCenterRepair.
            int numFrus = cp.getPartCount();
            if (numFrus > 0)
                return new PIRepair();
            else
                return new PIInfoCenterRepair();
        }

        else if (serviceType == ServiceActionType.REPLACE_FRU) {
        // replace fru
            return new PIReplaceFrus();
        }

        else if (serviceType == ServiceActionType.REPLACE_ENCLOSURE ) {
        // replace enc
            return new PIReplaceEnclosure();
        }

        else if (serviceType == ServiceActionType.MES_INSTALL_FRU) {
         // mes install fru
        	return new PIReplaceFrus();
        }
             
        else if (serviceType == ServiceActionType.MES_INSTALL_ENCLOSURE ) {
            // mes install enclosure
            // with frame locations given, the FRU replacement is used
            if( userData.get("FRAME_LOCATIONS")==null)
                return new PIMesInstallEnclosure();
            else
                return new PIReplaceFrus();
        }

        else if (serviceType == ServiceActionType.MES_REMOVE_FRU ) {
            // mes remove fru
            return new PIReplaceFrus();
        }

        else if (serviceType == ServiceActionType.MES_REMOVE_ENCLOSURE ) {
            // mes remove enclosure
            return new PIMesRemoveEnclosure();
        }

        else if (serviceType == ServiceActionType.POWER_OFF ) {
           // power off
           return new PIPowerOffLocation();
        }

        else if (serviceType == ServiceActionType.POWER_ON) {
            // power on
            return new PIPowerOnLocation();
        }
        else {
            throw new ServiceActionException("unsupported ServiceActionType for this impl:"+serviceType);
        }
    }
}
