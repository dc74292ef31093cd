package com.ibm.hwmca.fw.ui;

/**
 * Shared field names, type codes and the fixed-width record layout of the objects file;
 * UIObjectsOffsets implements this interface so it can use the layout constants unqualified.
 */
public interface UIObjectsConstants
{

	// Property Names - These property names match the Java bean property 
	// names.
	
	/** Type property name */
	public static final String TYPE_PROPERTY                   = "Type";
	
	/** Name property name */	
	public static final String NAME_PROPERTY                   = "Name";
	
	/** NameKey property name */
	public static final String NAME_KEY_PROPERTY               = "NameKey";
	
	/** Caption property name */
	public static final String CAPTION_PROPERTY                = "Caption";
	
	/** CaptionKey property name */	
	public static final String CAPTION_KEY_PROPERTY            = "CaptionKey";
	
	/** ObjectIdNameKey property name */	
	public static final String OBJECT_ID_NAME_KEY_PROPERTY     = "ObjectIdNameKey";
	
	/** Status property name */	
	public static final String STATUS_TEXT_PROPERTY             = "Status";
	
	/** Status Short Id property name */		
	public static final String STATUS_SHORT_ID_PROPERTY         = "StatusShortId";
	
	/** Status To Short Id map property name */	
	public static final String STATUS_TO_SHORT_ID_PROPERTY      = "StatusToShortId";
	
	/** Short Id to Status map property name */	
	public static final String SHORT_ID_TO_STATUS_PROPERTY      = "ShortIdToStatus";
	
	/** Image property name */	
	public static final String IMAGE_NAME_PROPERTY              = "Image";
	
	/** Busy property name */	
	public static final String BUSY_PROPERTY                    = "Busy";
	
	/** Locked property name */	
	public static final String LOCKED_PROPERTY                  = "Locked";
	
	/** Root property name */	
	public static final String ROOT_PROPERTY                    = "Root";
	
	/** Acceptable property name */
	public static final String ACCEPTABLE_PROPERTY              = "Acceptable";
	
	/** Attentions Exist property name */	
	public static final String ATTENTIONS_EXIST_PROPERTY        = "AttentionsExist";
	
	/** Attention Task Short Id property name */	
	public static final String ATTENTION_TASK_SHORT_ID_PROPERTY = "AttentionTaskShortId";
	
	/** Target Required property name */
	public static final String TARGET_REQUIRED_PROPERTY         = "TargetRequired";
	
	/** ClassType Short Id property name */	
	public static final String CLASS_TYPE_SHORT_ID_PROPERTY     = "ClassTypeShortId";
	
	/** Open Task Short Id property name */	
	public static final String OPEN_TASK_SHORT_ID_PROPERTY      = "OpenTaskShortId";
	
	/** Disruptive property name */
	public static final String DISRUPTIVE_PROPERTY     = "Disruptive";
	
	/** UI Actions property name */
	public static final String UI_ACTIONS_PROPERTY          = "UIActions";
	
	/** Allowed Short Ids map property name */
	public static final String ALLOWED_SHORT_IDS_PROPERTY      = "AllowedShortIds";
	
	/** Status images map property name */
	public static final String STATUS_IMAGES_PROPERTY   = "StatusImages";	
	
	/** Attention Task images map property name */
	public static final String ATTN_TASK_IMAGES_PROPERTY = "AttnTaskImages";
	
	/** UIObjectsWriter source for UIInfo caching */
	public static final String UI_OBJECTS_WRITER_SOURCE = "UIObjectsWriter";
	
	/** UIEventTasklet source for UIInfo caching */
	public static final String UI_EVENT_TASKLET_SOURCE = "UIEventTasklet";
	
	/** Array of all property names */
	public static final String[] ALL_PROPERTY_NAMES = 
		{ 
			TYPE_PROPERTY,
			NAME_PROPERTY,
			NAME_KEY_PROPERTY,
			CAPTION_PROPERTY,
			CAPTION_KEY_PROPERTY,
			OBJECT_ID_NAME_KEY_PROPERTY,
			STATUS_TEXT_PROPERTY,
			STATUS_SHORT_ID_PROPERTY,
			IMAGE_NAME_PROPERTY,
			BUSY_PROPERTY,
			LOCKED_PROPERTY,
			ROOT_PROPERTY,
			ACCEPTABLE_PROPERTY,
			ATTENTIONS_EXIST_PROPERTY,
			ATTENTION_TASK_SHORT_ID_PROPERTY,
			TARGET_REQUIRED_PROPERTY,
			CLASS_TYPE_SHORT_ID_PROPERTY,
			OPEN_TASK_SHORT_ID_PROPERTY,
			DISRUPTIVE_PROPERTY
		};
	
	// Property Label Keys - for translation - The following labels are localized.
	// The actual label text must not be greater than 80 bytes in length.
	public static final String TYPE_PROPERTY_LABEL_KEY                    = "uif.property.label.type";
	public static final String NAME_PROPERTY_LABEL_KEY                    = "uif.property.label.name";
	public static final String NAME_KEY_PROPERTY_LABEL_KEY                = "uif.property.label.name.key";
	public static final String CAPTION_PROPERTY_LABEL_KEY                 = "uif.property.label.caption";
	public static final String CAPTION_KEY_PROPERTY_LABEL_KEY             = "uif.property.label.caption.key";
	public static final String OBJECT_ID_NAME_KEY_PROPERTY_LABEL_KEY      = "uif.property.label.objectid.key";
	public static final String STATUS_TEXT_PROPERTY_LABEL_KEY             = "uif.property.label.status";
	public static final String STATUS_SHORT_ID_PROPERTY_LABEL_KEY         = "uif.property.label.status.shortid";
	public static final String IMAGE_NAME_PROPERTY_LABEL_KEY              = "uif.property.label.image";
	public static final String BUSY_PROPERTY_LABEL_KEY                    = "uif.property.label.busy";
	public static final String LOCKED_PROPERTY_LABEL_KEY                  = "uif.property.label.locked";
	public static final String ROOT_PROPERTY_LABEL_KEY                    = "uif.property.label.root";
	public static final String ACCEPTABLE_PROPERTY_LABEL_KEY              = "uif.property.label.acceptable";
	public static final String ATTENTIONS_EXIST_PROPERTY_LABEL_KEY        = "uif.property.label.attentions.exist";
	public static final String ATTENTION_TASK_SHORT_ID_PROPERTY_LABEL_KEY = "uif.property.label.attention.task.shortid";
	public static final String TARGET_REQUIRED_PROPERTY_LABEL_KEY         = "uif.property.label.target.required";
	public static final String CLASS_TYPE_SHORT_ID_PROPERTY_LABEL_KEY     = "uif.property.label.classtype";
	public static final String OPEN_TASK_SHORT_ID_PROPERTY_LABEL_KEY      = "uif.property.label.opentask.shortid";
	/**
	 * ALL_PROPERTY_LABEL_KEYS lists these keys in the same order as ALL_PROPERTY_NAMES, so a new
	 * property needs its name and its label key added at the same position in both arrays.
	 */
	public static final String DISRUPTIVE_PROPERTY_LABEL_KEY = "uif.property.label.disruptive";
	
	/** Array of all property label keys */
	public static final String[] ALL_PROPERTY_LABEL_KEYS = 
		{ 
			TYPE_PROPERTY_LABEL_KEY,
			NAME_PROPERTY_LABEL_KEY,
			NAME_KEY_PROPERTY_LABEL_KEY,
			CAPTION_PROPERTY_LABEL_KEY,
			CAPTION_KEY_PROPERTY_LABEL_KEY,
			OBJECT_ID_NAME_KEY_PROPERTY_LABEL_KEY,
			STATUS_TEXT_PROPERTY_LABEL_KEY,
			STATUS_SHORT_ID_PROPERTY_LABEL_KEY,
			IMAGE_NAME_PROPERTY_LABEL_KEY,
			BUSY_PROPERTY_LABEL_KEY,
			LOCKED_PROPERTY_LABEL_KEY,
			ROOT_PROPERTY_LABEL_KEY,
			ACCEPTABLE_PROPERTY_LABEL_KEY,
			ATTENTIONS_EXIST_PROPERTY_LABEL_KEY,
			ATTENTION_TASK_SHORT_ID_PROPERTY_LABEL_KEY,
			TARGET_REQUIRED_PROPERTY_LABEL_KEY,
			CLASS_TYPE_SHORT_ID_PROPERTY_LABEL_KEY,
			OPEN_TASK_SHORT_ID_PROPERTY_LABEL_KEY,
			DISRUPTIVE_PROPERTY_LABEL_KEY
		};
	
	/** Array of all property names to return for a task */
	public static final String[] TASK_PROPERTY_NAMES =
		{
			TYPE_PROPERTY,
			NAME_PROPERTY,
			NAME_KEY_PROPERTY,
			CAPTION_PROPERTY,
			CAPTION_KEY_PROPERTY,
			OBJECT_ID_NAME_KEY_PROPERTY,
			IMAGE_NAME_PROPERTY,
			ROOT_PROPERTY,
			ATTENTIONS_EXIST_PROPERTY,
			ATTENTION_TASK_SHORT_ID_PROPERTY,
			TARGET_REQUIRED_PROPERTY,
			CLASS_TYPE_SHORT_ID_PROPERTY,
			DISRUPTIVE_PROPERTY
		};
	
	/** Array of all property names to return for a task group */
	public static final String[] TASK_GROUP_PROPERTY_NAMES =
		{
			TYPE_PROPERTY,
			NAME_PROPERTY,
			NAME_KEY_PROPERTY,
			CAPTION_PROPERTY,
			CAPTION_KEY_PROPERTY,
			OBJECT_ID_NAME_KEY_PROPERTY,
			IMAGE_NAME_PROPERTY,
			ROOT_PROPERTY,
			CLASS_TYPE_SHORT_ID_PROPERTY,
		};

	/** Array of all property names to return for a task and task group */
	public static final String[] ALL_TASK_PROPERTY_NAMES =
		{
			TYPE_PROPERTY,
			NAME_PROPERTY,
			NAME_KEY_PROPERTY,
			CAPTION_PROPERTY,
			CAPTION_KEY_PROPERTY,
			OBJECT_ID_NAME_KEY_PROPERTY,
			IMAGE_NAME_PROPERTY,
			ROOT_PROPERTY,
			ATTENTIONS_EXIST_PROPERTY,
			ATTENTION_TASK_SHORT_ID_PROPERTY,
			TARGET_REQUIRED_PROPERTY,
			CLASS_TYPE_SHORT_ID_PROPERTY
		};
	
	/** Array of all property names to return for a managed object */
	public static final String[] MANAGED_OBJECT_PROPERTY_NAMES = 
		{ 
		   	TYPE_PROPERTY,
		   	NAME_PROPERTY,
		   	NAME_KEY_PROPERTY,
		   	CAPTION_PROPERTY,
		   	CAPTION_KEY_PROPERTY,
		   	OBJECT_ID_NAME_KEY_PROPERTY,
		   	STATUS_TEXT_PROPERTY,
		   	STATUS_SHORT_ID_PROPERTY,
		   	IMAGE_NAME_PROPERTY,
		   	BUSY_PROPERTY,
		   	LOCKED_PROPERTY,
		   	ROOT_PROPERTY,
		   	ACCEPTABLE_PROPERTY,
		   	ATTENTIONS_EXIST_PROPERTY,
		   	ATTENTION_TASK_SHORT_ID_PROPERTY,
		   	CLASS_TYPE_SHORT_ID_PROPERTY,
		    OPEN_TASK_SHORT_ID_PROPERTY
		};

	
	/** Array of all property names to return for a managed object group */
	public static final String[] MANAGED_OBJECT_GROUP_PROPERTY_NAMES = 
		{ 
		   	TYPE_PROPERTY,
		   	NAME_PROPERTY,
		   	NAME_KEY_PROPERTY,
		   	CAPTION_PROPERTY,
		   	CAPTION_KEY_PROPERTY,
		   	STATUS_TEXT_PROPERTY,
		   	STATUS_SHORT_ID_PROPERTY,
		   	IMAGE_NAME_PROPERTY,
		   	ROOT_PROPERTY,
		   	ACCEPTABLE_PROPERTY,
		   	ATTENTIONS_EXIST_PROPERTY,
		   	ATTENTION_TASK_SHORT_ID_PROPERTY,
		   	CLASS_TYPE_SHORT_ID_PROPERTY,
		};
	
	/** Array of all property names to return for a managed object and managed object group */
	public static final String[] ALL_MANAGED_OBJECT_PROPERTY_NAMES = 
		{ 
		   	TYPE_PROPERTY,
		   	NAME_PROPERTY,
		   	NAME_KEY_PROPERTY,
		   	CAPTION_PROPERTY,
		   	CAPTION_KEY_PROPERTY,
		   	STATUS_TEXT_PROPERTY,
		   	STATUS_SHORT_ID_PROPERTY,
		   	IMAGE_NAME_PROPERTY,
		   	BUSY_PROPERTY,
		   	LOCKED_PROPERTY,
		   	ROOT_PROPERTY,
		   	ACCEPTABLE_PROPERTY,
		   	ATTENTIONS_EXIST_PROPERTY,
		   	ATTENTION_TASK_SHORT_ID_PROPERTY,
		   	CLASS_TYPE_SHORT_ID_PROPERTY,
		    OPEN_TASK_SHORT_ID_PROPERTY
		};


	
	// Catalog object types
	/** Type of unknown object */
	public static final byte TYPE_UNKNOWN                = '0';
	
	/** Type of managed object */
	public static final byte TYPE_MANAGED_OBJECT         = '1';
	
	/** Type of managed object group */
	public static final byte TYPE_MANAGED_OBJECT_GROUP   = '2';
	
	/** Type of task */
	public static final byte TYPE_TASK                   = '3';
	
	/** Type of task group */
	public static final byte TYPE_TASK_GROUP             = '4';

	/** Type of taskGroup for console */
	public static final byte TYPE_CONSOLE_TASK_GROUP     = '5';
	
	/** Type of customized task group */
	public static final byte TYPE_CUSTOMIZED_TASK_GROUP  = '6';	

	/** Type of console-managed managed object */
	public static final byte TYPE_CONSOLE_MANAGED_OBJECT = '7';	
	
	/** Type of customized managed object group */
	public static final byte TYPE_CUSTOMIZED_MANAGED_OBJECT_GROUP = 
		'8';	

	/** Type of customized console task group */
	public static final byte TYPE_CUSTOMIZED_CONSOLE_TASK_GROUP = '9';	
	
	
	/** The objectIdNameKey for the Console Actions task group */
	public static final String CONSOLE_ACTIONS_GROUP_OBJECTID_KEY = "base.taskgroup.consact";	
	/** Resource Bundle Key for the Console Actions task group */
	public static final String CONSOLE_ACTIONS_GROUP_KEY = "base.taskgroup.consact";	
	/** Resource Bundle Key for the Console Actions task group nameKey & captionKey */
	public static final String CONSOLE_ACTIONS_GROUP_UIINFO_KEY = "taskgroup.consact.name";
	
	/**
	 * Resource bundle key for the daily task group, in the same base.taskgroup form as
	 * CONSOLE_ACTIONS_GROUP_KEY.
	 */
	public static final String DAILY_GROUP_KEY = "base.taskgroup.daily";
	
	/** True value */
	public static final byte BYTE_TRUE                   = 'T'; //$NON-NLS-1$
	
	/** False value */
	public static final byte BYTE_FALSE                  = 'F'; //$NON-NLS-1$
	
	
	// Offsets and Lengths of each field in Objects
	public static final int OFFSET_SHORT_ID                   = 0;
	/**
	 * Each offset is a byte position counted from the start of one record, and each field begins
	 * where the previous one ends (offset + length). Changing any length means shifting every
	 * later offset and DATA_LENGTH and RECORD_LENGTH, because the file is read at a fixed stride.
	 */
	public static final int LENGTH_SHORT_ID                   = 8;
	/**
	 * Deleted flag, stored directly after the 8-byte short id.
	 */
	public static final int OFFSET_DELETED                    = 8;
	public static final int LENGTH_DELETED                    = 1;
	/**
	 * The single-byte flags run from offset 9 through 15, one byte each, and end just before the
	 * status short id at 16.
	 */
	public static final int OFFSET_TYPE                       = 9;
	public static final int LENGTH_TYPE                       = 1;
	public static final int OFFSET_BUSY                       = 10;
	public static final int LENGTH_BUSY                       = 1;
	public static final int OFFSET_ROOT                       = 11;
	public static final int LENGTH_ROOT                       = 1;
	public static final int OFFSET_ACCEPTABLE                 = 12;
	public static final int LENGTH_ACCEPTABLE                 = 1;
	public static final int OFFSET_LOCKED                     = 13;
	public static final int LENGTH_LOCKED                     = 1;
	public static final int OFFSET_ATTNS_EXIST                = 14;
	public static final int LENGTH_ATTNS_EXIST                = 1;
	public static final int OFFSET_TARGET_REQUIRED            = 15;
	public static final int LENGTH_TARGET_REQUIRED            = 1;
	/**
	 * Three 8-byte short ids follow, so 16 + 3 * 8 = 40 is where the text fields begin.
	 */
	public static final int OFFSET_STATUS_SHORT_ID            = 16;
	public static final int LENGTH_STATUS_SHORT_ID            = 8;
	public static final int OFFSET_ATTN_TASK_SHORT_ID         = 24;
	public static final int LENGTH_ATTN_TASK_SHORT_ID         = 8;
	public static final int OFFSET_CLASS_TYPE_SHORT_ID        = 32;
	public static final int LENGTH_CLASS_TYPE_SHORT_ID        = 8;
	/**
	 * The nine 80-byte text fields, from image name through caption key, span 40 + 9 * 80 = 760.
	 */
	public static final int OFFSET_IMAGE_NAME                 = 40;
	public static final int LENGTH_IMAGE_NAME                 = 80;
	public static final int OFFSET_NAME_RES                   = 120;
	public static final int LENGTH_NAME_RES                   = 80;
	public static final int OFFSET_NAME_KEY                   = 200; 
	public static final int LENGTH_NAME_KEY                   = 80;
	public static final int OFFSET_STATUS_RES                 = 280;
	public static final int LENGTH_STATUS_RES                 = 80;
	public static final int OFFSET_STATUS_KEY                 = 360;
	public static final int LENGTH_STATUS_KEY                 = 80;
	public static final int OFFSET_OBJECT_ID_NAME_KEY         = 440;
	public static final int LENGTH_OBJECT_ID_NAME_KEY         = 80;
	public static final int OFFSET_MERGED_KEY                 = 520;
	public static final int LENGTH_MERGED_KEY                 = 80;
	public static final int OFFSET_CAPTION_RES                = 600; 
	public static final int LENGTH_CAPTION_RES                = 80;
	public static final int OFFSET_CAPTION_KEY                = 680;
	public static final int LENGTH_CAPTION_KEY                = 80;
	/**
	 * The open task short id sits after the text fields: 760 + 8 = 768.
	 */
	public static final int OFFSET_OPEN_TASK_SHORT_ID         = 760;
	public static final int LENGTH_OPEN_TASK_SHORT_ID         = 8;
	/**
	 * Disruptive is the last data field and occupies byte 768 only.
	 */
	public static final int OFFSET_DISRUPTIVE                 = 768;
	public static final int LENGTH_DISRUPTIVE                 = 1;
	
	/**
	 * 768 + 1 = 769 bytes of field data per record.
	 */
	public static final int DATA_LENGTH                          = 769;
	/**
	 * Records are one byte longer than their data. Record i therefore starts at i * 770, so record
	 * 3 starts at 2310.
	 */
	public static final int RECORD_LENGTH                        = 770;
	
}
