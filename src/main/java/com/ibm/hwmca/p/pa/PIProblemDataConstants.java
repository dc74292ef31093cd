package com.ibm.hwmca.p.pa;

/**
 * Defines common problem data items collected by PI problem
 * engineering specific problem analysis routines.
 */
public interface PIProblemDataConstants {

	/**
	 * the base priority for Problems from PI systems when
	 * there might be common priority for several different
	 * types of problem data events.
	 */
	float PI_PRIORITY = 40;

	/**
	 * String stored in the optional text of the problem data
	 * event when the problem data event was caused by a pel.
	 */
	String LOG_EVENT_PEL = "PEL Event";

	/**
	 * String stored in the optional text of the problem data
	 * event when the problem data event was caused by a
	 * system attention event log (SAEL).
	 */
	String LOG_EVENT_SAEL = "SAEL Event";
	
	/**
	 * Identifies the id of the partition involved in the problem.
	 */
	String PARTITION_ID =
		"pdc_PARTITION_ID";
	/**
	 * Identifies the name of the partition involved in the problem.
	 */
	String PARTITION_NAME =
		"pdc_PARTITION_NAME";
	/**
	 * Identifies the host-name of the partition involved in the problem.
	 */
	String PARTITION_HOST_NAME =
		"pdc_PARTITION_HOST_NAME";
	/**
	 * Identifies the OS type of the partition involved in the problem.
	 */
	String PARTITION_OS_TYPE =
		"pdc_PARTITION_OS_TYPE";
	
	/**
	 * Identifies the SwitchNetworkId.
	 */
	String SWITCH_NETWORK_ID =
		"pdc_SWITCH_NETWORK_ID";
	
	/**
	 * Identifies the Notification status.
	 */
	String NOTIFICATION_STATUS =
		"pdc_NOTIFICATION_STATUS";
	
	/**
	 * Identifies the Error log label id.
	 */
	String ERROR_LOG_LABEL_ID =
		"pdc_ERROR_LOG_LABEL_ID";
	
	/**
	 * Identifies the sequence number.
	 */
	String SEQUENCE_NUMBER =
		"pdc_SEQUENCE_NUMBER";
	
	/**
	 * Identifies the Extended Error Data.
	 */
	String EED =
		"pdc_EED";
	/**
	 * Identifies the File Name of Extended Error Data.
	 */
	String EED_FILENAME =
		"pdc_EED_FILENAME";
	
	/**
	 * Identifies the Supporting Surveillance Information.
	 */
	String SUPPORTING_SURV_INFO =
		"pdc_SUPPORTING_SURV_INFO";
	
	/**
	 * Identifies the hmc failing slot of the failing adapter.
	 */
	String HMC_FAILING_ADAPTER =
		"pdc_HMC_FAILING_ADAPTER";

	/**
	 * Enterprise ID in this problem
	 */
	String TRAP_ENTERPRISE_ID = "pdc_TRAP_ENTERPRISE_ID";
	/**
	 * the trap code in this problem data
	 */
	String TRAP_CODE = "pdc_TRAP_CODE";
	/**
	 * the trap data in this problem data
	 */
	String TRAP_DATA = "pdc_TRAP_DATA";
	/**
	 * the key which identifies the problem for
	 * correlation purposes.
	 */
	String TRAP_KEY = "pdc_TRAP_KEY";
	/**
	 * System log id
	 */
	String SYSTEM_LOG_ID = "pdc_SYSTEM_LOG_ID";
	/**
	 * symptom string
	 */
	String SYMPTOM_STRING = "pdc_SYMPTOM_STRING";
	/**
	 * firmware fix
	 */
	String FIRMWARE_FIX = "pdc_FIRMWARE_FIX";

	/**
	 * key for the ESA string which defines the overall ESA status
	 */
	String ESA_PR_KEY_STATUS =
		"pdc_ESA_STATUS";
	/**
	 * key for the ESA string which defines the ESA PMR status
	 */
	String ESA_PR_KEY_PMRSTATUS =
		"pdc_ESA_PMRSTATUS";
	/**
	 * key for the ESA string which defines the ESA SDR status
	 */
	String ESA_PR_KEY_SDRSTATUS =
		"pdc_ESA_SDRSTATUS";

	/**
	 * the PMR notelog content, if any
	 */
	String PMR_NOTELOG =
		"pdc_PMR_NOTELOG";

	/**
	 * the PMR storage request, if any
	 */
	String PMR_STORAGE_REQUEST =
		"pdc_PMR_STORAGE_REQUEST";

	/**
	 * EventType: PHyp to FSP configuration data
	 */
	int FSP_SURV_PHYP_TO_FSP = 122;
	/**
	 * EventType: FSP to PHyp configuration data
	 */
	int FSP_SURV_FSP_TO_PHYP = 123;
	/**
	 * EventType: FSP to HMC configuration data
	 */
	int FSP_SURV_FSP_TO_HMC = 124;
	/**
	 * EventType: HMC to partition configuration data
	 */
	int FSP_SURV_HMC_TO_PART = 125;
	/**
	 * EventType: HMC to BPA configuration data
	 */
	int FSP_SURV_HMC_TO_BPA = 126;
	/**
	 * EventType: HMC to HMC configuration data
	 */
	int FSP_SURV_HMC_TO_HMC = 127;
}
