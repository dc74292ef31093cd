/*
 * Declares no constants or methods; it is an empty interface.
 */
package com.ibm.hwmca.base.saverest.cloning;

public interface CloningConstants
{
}
