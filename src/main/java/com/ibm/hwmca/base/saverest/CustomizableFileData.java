package com.ibm.hwmca.base.saverest;

/**
 * Customizable data that lives in files: getSaveableData returns the String[] of the file paths,
 * BaseSaveRestoreImpl carries their contents, and restoreData receives the String[] of the paths
 * written back.
 */
public interface CustomizableFileData extends CustomizableData
{
}
