package com.ibm.hwmca.base.rescrcon;

/**
 * The keys of the texts of the restore of critical console data (bundle
 * com/ibm/hwmca/base/rescrcon/res/restoreres).
 */
class RestoreCriticalConsoleDataResourceBundle
{
    /**
     * @return the key of the text that tells the restore's state (RestoreImpl.getState)
     */
    static String RestoreErrors(int state)
    {
        return "restore.state." + state;
    }
}
