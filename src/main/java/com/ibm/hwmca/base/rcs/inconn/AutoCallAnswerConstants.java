package com.ibm.hwmca.base.rcs.inconn;

/**
 * Defines common constants for Automatic Calling and Answering related
 * panels, dialogs, and task objects.
 */
public interface AutoCallAnswerConstants
{
    //--- PUBLIC CONSTANTS
    //--------------------------------------------------------------------------
    //-- Main Auto-Call and Answer UI ---------------------------------------
    
    // Automatic Call and Answer panel specific details.
    public static final String ACA_AUIML = 
        "com.ibm.hwmca.base.rcs.inconn.res.AutoCallAnswerRes";
    /**
     * Used both as the panel name given to response.replace and as the KEY_SOURCE value the
     * tasklet dispatches on, so both uses must stay the same string.
     */
    public static final String   PANEL_AUTO_CALL_ANSWER = "AutoCallAnswerPanel";            
    // Buttons and check boxes
    public static final String   BUTTON_OK   		 		= "OkButton";            
    /**
     * The bean matches these names by suffix, so each must equal the trailing part of the element
     * name in the ACA_AUIML resource.
     */
    public static final String   BUTTON_CANCEL     		    = "CancelButton"; 
    public static final String   BUTTON_HELP     		    = "HelpButton"; 
    public static final String   CHECKBOX_AUTO_CALL_ANSWER	= "AutoCallAnswerCheckbox";            
    
    //Group
    public static final String   GROUP_SETTINGS 	 = "SettingsGroup";            
    
    // Tasklet and bean names.
    public static final String   TASKLET_AUTO_CALL_ANSWER = 
        "com.ibm.hwmca.base.rcs.inconn.AutoCallAnswerTasklet";
    /**
     * Used as the bean name and as the request source. The tasklet dispatches on KEY_SOURCE, not
     * on this value.
     */
    public static final String   BEAN_AUTO_CALL_ANSWER = 
        "AutoCallAnswerBean";
    
    // Tasklet request constants.
    public static final String   KEY_SOURCE  = "Source";   
    public static final String   KEY_COMMAND = "Command";   
    public static final String   KEY_BEAN    = "Bean";   
    
    public static final String   COMMAND_CANCEL = "Cancel";   
    public static final String   COMMAND_COMMIT = "Commit";   
}//End public interface AutoCallAnswerConstants
