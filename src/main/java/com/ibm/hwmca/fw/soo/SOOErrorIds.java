package com.ibm.hwmca.fw.soo;

/** <p>All taskflow errors fall into this class, except for
  taskflows used for launching other taskflows, which have a class
  of HSystemErrorIds.HMC.  For that reason the "hexception" class must be
  used, because we cannot have the same code in two classes.
    In more detail, error codes passed within task processing are
    of short integers of the format (CLASS_NAME, CODE) and
    serve to locate the externalized message stored in the HWMCA
    resource bundle directory structure.
  </p>
 */
public interface SOOErrorIds
{
	// TASKFLOW GENERAL - For tasks that have not yet specified
	// any error processing specific to the task, the following
	// parent exception is used as a place holder.
	static final short TASKLET_GENERAL_ERROR = 1;
	// TASKFLOW SERVICE - For errors closely related to the 
	// taskflow service.
	static final short TASKLET_SERVICE_ERROR = 2;
	// TASKFLOW RUN - For errors closely related to the
	// runTaskflow() method of the taskflow service
	static final short TASK_RUN_ERROR = 3;
    // SOO FCS SERVICE - For errors closely related to the
    // SOO call signal service
    static final short FCS_ERROR = 4;
	// IO CLASS - for errors closely related to IO operations
	static final short IO_ERROR = 5;
	// HEXCEPTION - for errors related to exceptional conditions
	static final short HEXCEPTION_ERROR = 6;
    // PROTOCOL - for errors related to the protocol
	static final short PROTOCOL_ERROR = 7;
}
