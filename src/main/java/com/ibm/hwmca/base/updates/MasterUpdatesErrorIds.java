/*
 * Declares an interface in this package with no constants or methods.
 */
package com.ibm.hwmca.base.updates;

public interface MasterUpdatesErrorIds
{
}
