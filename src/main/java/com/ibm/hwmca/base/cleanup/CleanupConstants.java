/*
 * Element names and request-data keys shared by bean and tasklet; the button keys are matched as
 * suffixes of element names.
 */
package com.ibm.hwmca.base.cleanup;

interface CleanupConstants {

	String CANCEL_BUTTON_KEY = "Button2";		                       
	String HELP_BUTTON_KEY = "Button3";		                       
	String OK_BUTTON_KEY = "Button1";		                       	
	String TEMPORARY_FILES_TABLE_SELECTION = "TemporaryFilesTable";		                       	
	String EVENT_KEY = "Event";		                       	
	
}
