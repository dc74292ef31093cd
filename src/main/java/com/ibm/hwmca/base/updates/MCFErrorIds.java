package com.ibm.hwmca.base.updates;

/**<p>
 *  Interface to store MCF error IDs.
 *</p>************************************************************************/
public interface MCFErrorIds
{
	//Component could not be created from MCF
	public final static short ERROR_NO_COMPONENT	= -8192;

	//Error writing to accept list (may be accept or deferred accept)
	public final static short ERROR_WRITE_ACCEPT_LIST = -8191;

	//Error opening control file in Update Directory
	public final static short ERROR_CONTROL_FILE	= -8190;

	//I/O error writing to control file
	public final static short ERROR_WRITING_CONTROL_FILE = -8189;

	//I/O error closing control file in process() catch block
	public final static short ERROR_CLOSE_CONTROL_FILE = -8188;

	//I/O error closing control file in finally block
	public final static short ERROR_CLOSE_CONTROL_FILE_2 = -8187;

	//Failed to add EC to HMCF
	public final static short ERROR_AD_HMCF = -8186;

	//Error copying update files from media or zip file - expected 1 file - got 0-2
	public final static short ERROR_FILE_EXPECTED = -8185;

	//Error copying update files from media or zip file - expected 0 files - got 1
	public final static short ERROR_FILE_NOT_EXPECTED = -8184;

	//Error copying update files from media or zip file - file is too large
	public final static short ERROR_COPY_1 = -8183;

	//Error copying update files from media or zip file - file is null
	public final static short ERROR_COPY_2 = -8182;

	//Error copying update files from media or zip file - file is null
	public final static short ERROR_QUEUED_COPY_2 = -8181;

	//Error copying update files from media or zip file - invalid file parameter
	public final static short ERROR_COPY_3 = -8180;

	//Error performing copy/delete operation for FC
	public final static short ERROR_COPY_DELETE_1 = -8179;

	//Error copying update files from media or zip file - invalid EC found
	public final static short ERROR_COPY_4 = -8178;

	//HexCode tag OLD3 value is empty
	public final static short ERROR_MR_HEX_OLD3 = -8177;

	//Second component in MCF is invalid
	public final static short XMCF_ERROR_ME_DFC_QFS1 = -8176;

	//First component in MCF is invalid
	public final static short XMCF_ERROR_ME_DFC_FC1 = -8175;

	//Error copying update files from queued or other file - file is too large
	public final static short ERROR_QUEUED_COPY_1 = -8174;

	//Error copying update files from queued or other file - file path invalid
	public final static short ERROR_QUEUED_COPY_3 = -8173;

	//Error closing FileInputStream for find queued
	public final static short ERROR_QUEUE_CLOSE = -8172;

	//Error copying update files from queued or other file - file is null
	public final static short ERROR_QUEUE_1 = -8171;

	//advance exec failure
	public final static short ERROR_AEXEC_FAILURE = -8170;

	//delete exec failure
	public final static short ERROR_DEXEC_FAILURE = -8169;

	// Error reading from FileInputStream for find queued
	public final static short ERROR_FIND_QUEUED_READ = -8168;

	//Error closing FileInputStream for find queued
	public final static short ERROR_FIND_QUEUED_CLOSE = -8167;

	//Ad_PORT conversion error
	public final static short ERROR_AD_PTR_CHECK = -8166;

	//RPM failure on media
	public final static short ERROR_RPM_FAILURE = -8165;

	//Used for generic IOException errors
	public final static short ERROR_MCF_IO = -8164;

	//Boot time syntax error
	public final static short ERROR_SYNTAX_ERROR = -8163;

	//Writing to the accept History file failed
	public final static short ERROR_WRITING_ACCEPT_HISTORY = -8162;

	//No CHECKSUM line in control (MCF) file
	public final static short ERROR_NO_CHECKSUM = -8161;

	//EC name moved from deferred to accepted but not found in deferred file
	public final static short ERROR_ACCEPT_EC_NOT_FOUND = -8160;

	//EC name moved from accepted to erase but not found in accept file
	public final static short ERROR_ERASE_EC_NOT_FOUND = -8159;

	//Getting the path for the accept history or EC undo files
	public final static short ERROR_GETTING_ACCEPT_HISTORY_PATH = -8158;

	//Closing outbput files while performing load process (from update) in installToReboot()
	public final static short ERROR_QUEUE_RPM_CLOSE = -8157;

	//IOException writing to outbput files while performing load process (from update) in installToReboot()
	public final static short ERROR_QUEUE_RPM_WRITE = -8156;

	//Error getting the path for the Accept File, or Deferred Accept File
	public final static short ERROR_ACCEPT_LIST_PATH = -8155;

	//Invalid Module Type
	public final static short ERROR_INVALID_MODULE_TYPE = -8154;

	//Invalid keyword found in MCF file
	public final static short ERROR_INVALID_KEYWORD = -8153;

	//Error adding script
	public final static short ERROR_ADD_SCRIPT = -8152;

	//Error reading undo script file
	public final static short ERROR_IOE_READING_SCRIPT = -8151;

	//Error closing undo script file after reading
	public final static short ERROR_IOE_SCRIPT_CLOSE = -8150;

	//Error rewriting undo script file
	public final static short ERROR_IOE_REWRITING_SCRIPT = -8149;

	//Error closing rewritten undo script file
	public final static short ERROR_IOE_SCRIPT_CLOSE2 = -8148;

	//Error copying update files from queued or other file - file is too large
	public final static short ERROR_QUEUED_COPY_4 = -8147;

	//Error copying update files from queued or other file - file is null
	public final static short ERROR_QUEUED_COPY_5 = -8146;

	//Error reading undo script file
	public final static short ERROR_UNDO_IOE_READING_SCRIPT = -8145;

	//Error closing undo script file after reading
	public final static short ERROR_UNDO_IOE_SCRIPT_CLOSE = -8144;

	//Error rewriting undo script file
	public final static short ERROR_UNDO_IOE_REWRITING_SCRIPT = -8143;

	//Error closing rewritten undo script file
	public final static short ERROR_UNDO_IOE_SCRIPT_CLOSE2 = -8142;

	// Unable to import file into needed directory
	public final static short ERROR_IMPORT_COPY	= -8141;

	//Error copying update files from media or zip file - could not create update directory
	public final static short ERROR_COPYNEW_MKDIR = -8140;

	// Error problem copying hex code patch file
	public final static short ERROR_COPY_PATCH_FILE	= -8139;

	// Error problem making a tempory zero length file
	public final static short ERROR_COPY_TEMP_FILE	= -8138;

	// Error problem making a tempory zero length file
	public final static short ERROR_MAKING_0_LENGTH_FILE = -8137;

	// Error could not create directory for hmca patch files
	public final static short ERROR_PATCH_DIR_CREATE	= -8136;

	// Error could not delete a data file
	public final static short ERROR_DELETE_DATA_FILE	= -8135;

	// Error could not unzip a data file
	public final static short ERROR_UNZIP_DATA_FILE	= -8134;

	// Error applying patches to a deleted file
	public final static short ERROR_HEX_PATCH_DELETED_FILE = -8133;

	// Error there is too many components in a keyword
	public final static short ERROR_TOO_MANY_COMPONENTS	= -8132;

	// Error the file type is not supported right now
	public final static short ERROR_UNSUPPORTED_COMPONENT	= -8131;

	// Error could not create a patch file from keywords
	public final static short ERROR_BAD_KEYWORD = -8130;

	// Error a component did not have a proper implimentation
	public final static short ERROR_BAD_COMPONENT = -8129;
}
