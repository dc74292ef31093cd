package com.ibm.hwmca.fw.schedops;

/**
 * An resource implementing the <code>Deletable</code> interface must inform
 * if it is capable of processing a scheduled operation against the 
 * <code>target</code> resource.
 * @see ScheduledOperation
 * @see Schedulable
 */
public interface Deletable 
{
	/**
	 * Returns true if the scheduled operation will be allowed.
	 * 
	 * @param target the operation target
	 * @return boolean <code>true</code> if the operation is allowed.
	 */
	boolean isDeletable(OperationTarget target);
}
