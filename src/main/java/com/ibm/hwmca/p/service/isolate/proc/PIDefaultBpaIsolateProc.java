/*
 * Holds the step state machine for isolation procedures in a per-instance DefaultIsolateProc and
 * forwards all four step and result getter and setter pairs to it. Subclasses such as
 * PIBPAIsolateCable drive a loop with setCurrentStep, setNextStep and setPreviousStep and read
 * getNextStep to pick the next case. The four bean hooks return the bean they are given.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultIsolateProc;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericIsolateProc;

public abstract class PIDefaultBpaIsolateProc extends PIDefaultBpaFru
	implements GenericIsolateProc, Procedure {

	/**
	 * Trace mask strings; PIBPAIsolateCable passes the first two values as literal strings rather
	 * than through these constants.
	 */
	protected static final String TRACE_MASKT = "XRVPBIPT";
	protected static final String TRACE_MASKF = "XRVPBIPF";
	protected static final String TRACE_MASKD = "XRVPBIPD";


	/**************************************************************** 
        * 
        * Getters and Setters implemented by DefaultIsolateProc
        *
        ****************************************************************/

	protected DefaultIsolateProc IsolateProcImpl = new DefaultIsolateProc();

        /**
         * The step numbers live in this instance's IsolateProcImpl field, so two procedure objects
         * never share step state.
         */
        public int getPreviousStep() {
		return IsolateProcImpl.getPreviousStep();
        }

        public void setPreviousStep(int procPreviousStep) {
		IsolateProcImpl.setPreviousStep(procPreviousStep);
        }

        public int getNextStep() {
		return IsolateProcImpl.getNextStep();
        }

        public void setNextStep(int procNextStep) {
		IsolateProcImpl.setNextStep(procNextStep);
        }

        public int getCurrentStep() {
		return IsolateProcImpl.getCurrentStep();
        }

        public void setCurrentStep(int procCurrentStep) {
		IsolateProcImpl.setCurrentStep(procCurrentStep);
        }

        public int getResult() {
		return IsolateProcImpl.getResult();
        }

        public void setResult(int procResult) {
		IsolateProcImpl.setResult(procResult);
        }

        /**
         * Placeholder getNextInstall Bean method.
         */
        public CommonDataBean getNextInstallBean(CommonDataBean bean) {
		// Returns the given bean as is; the remove, reset and set service position hooks below do
		// the same.
		return bean;
        }
        
        /**
         * Placeholder getNextRemove Bean method.
         */
        public CommonDataBean getNextRemoveBean(CommonDataBean bean) {
		return bean;
        }
        
        /**
         * Placeholder getNextResetServicePosition Bean method.
         */
        public CommonDataBean getNextResetServicePositionBean(
							CommonDataBean bean) {
		return bean;
        }
        
        /**
         * Placeholder getNextSetServicePosition Bean method.
         */
        public CommonDataBean getNextSetServicePositionBean(CommonDataBean bean) {
		return bean;
        }

} // end/class PIDefaultBpaIsolateProc
