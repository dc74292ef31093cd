/*
 * Makes the MultipleInstancePolicy that decides whether service actions may run concurrently.
 */
package com.ibm.hwmca.fw.service.serviceaction;

public interface MultipleInstancePolicyFactory {

    public MultipleInstancePolicy create();
}
