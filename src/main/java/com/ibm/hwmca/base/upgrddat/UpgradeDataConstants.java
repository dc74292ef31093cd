package com.ibm.hwmca.base.upgrddat;

/**
 * The constants of the restore of upgrade data; the tasklet keeps its own.
 */
interface UpgradeDataConstants
{
}
