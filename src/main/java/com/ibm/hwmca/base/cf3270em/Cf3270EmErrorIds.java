/*
 * Short error codes passed to FrameworkLog by the task and startup hook to identify which failure
 * was logged.
 */
package com.ibm.hwmca.base.cf3270em;

public interface Cf3270EmErrorIds
{
	static final short CF3270EM_TASKLET_MAIN_ERROR = 1;
	static final short CF3270EM_TASKLET_INIT_ERROR = 2;
	static final short CF3270EM_TASKLET_SERVICE_ERROR = 3;
	static final short CF3270EM_TASK_MAIN_ERROR = 4;
	static final short CF3270EM_BEAN_ERROR = 5;
	static final short CF3270EM_FUNC_ERROR = 0x10;
	static final short CF3270EM_STARTUPHOOK_SERVICE_ERROR = 0x20;

}
