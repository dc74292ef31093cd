package com.ibm.hwmca.ui.bonsai.earth.util;

/**
* This Exception should be thrown by a NodeRetriever
* when it knows that it will not be able to retrieve nodes
* for a particular configuration area. Specifically of interest
* are cases where node retrieval will never succeed, such as incorrect
* or missing parameters. Note that temporary failures should
* NOT be reported with this Exception.
*/
public class TreeBuildFailedException extends RuntimeException {
	
	/**
	 * This exception is unchecked, so it can escape getNodes, which declares only
	 * BonsaiConfigException.
	 */
	public TreeBuildFailedException(String reason) {
		super(reason);
	}
	
	/**
	* Note that the root cause should really not be expensive
	* to construct -- it doesn't save much to store it if the
	* Exception is going to be thrown away anyway
	*/
	public TreeBuildFailedException(Throwable thr) {
		// The cause is kept as the chained cause, and its message becomes this exception's
		// message.
		super(thr);
	}
}
