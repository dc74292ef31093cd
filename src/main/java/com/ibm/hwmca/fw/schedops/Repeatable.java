package com.ibm.hwmca.fw.schedops;

/**
 * Identifies those things that support repeatable operations.
 *
 */

public interface Repeatable {
        
	/**
	 * Indicates whether the operation represented by the given
	 * <em>OperationTarget</em> can be repeated on this <em>Repeatable</em>.
	 * 
	 * @param operationTarget The <em>OperationTarget</em> object representing the operation
	 * 							to be re-executed.
	 * 							
	 * @return True if the operation is repeatable; false otherwise.
	 *
	 */
	public boolean isRepeatable(OperationTarget operationTarget);
}
