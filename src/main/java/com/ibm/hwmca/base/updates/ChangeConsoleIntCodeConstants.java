package com.ibm.hwmca.base.updates;

/**
 * The constants shared by the Change Console Internal Code tasklet and its beans.
 */
public interface ChangeConsoleIntCodeConstants
{
}
