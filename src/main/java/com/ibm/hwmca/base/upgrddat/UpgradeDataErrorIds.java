package com.ibm.hwmca.base.upgrddat;

/**
 * The error ids of the restore of upgrade data; the tasklet logs with its own numbers.
 */
interface UpgradeDataErrorIds
{
}
