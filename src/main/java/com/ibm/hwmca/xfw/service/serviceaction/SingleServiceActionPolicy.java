/*
 * A multiple-instance policy whose allowMultiples always answers false.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.MultipleInstancePolicy;

public class SingleServiceActionPolicy implements MultipleInstancePolicy {
	public SingleServiceActionPolicy() {
	}

	public boolean allowMultiples() {
		return false;
	}
}
