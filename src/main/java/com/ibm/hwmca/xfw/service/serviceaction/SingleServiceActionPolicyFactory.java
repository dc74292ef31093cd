/*
 * Returns a new SingleServiceActionPolicy on each create call, so every policy produced refuses
 * multiple instances.
 */
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.MultipleInstancePolicy;
import com.ibm.hwmca.fw.service.serviceaction.MultipleInstancePolicyFactory;

public class SingleServiceActionPolicyFactory implements MultipleInstancePolicyFactory {
	public MultipleInstancePolicy create() {
		return new SingleServiceActionPolicy();
	}
}
