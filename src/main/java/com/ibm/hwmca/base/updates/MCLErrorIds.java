/*
 * Defines numeric error ids as short constants offset from one negative base, alongside two string
 * constants for staging area names. Classes that implement it, such as MCL, use the names
 * unqualified. The ids fall into groups with gaps between them: offsets 1 to 3, 16 to 20, 64 to
 * 68, 128 to 142, 192 to 215, and 224. No two constants share a value.
 */
package com.ibm.hwmca.base.updates;

/**
 * Holds only constant fields, so implementing it adds no methods to the implementing class.
 */
public interface MCLErrorIds
{
    /**
     * A string constant rather than an error id, so it sits outside the numeric ranges below.
     */
    public static final  String DISTRIBUTION_STAGING_AREA = "iqzmcf.gcf";

    public static final  String EXPORT_STAGING_AREA = "tmp";

    /**
     * Every id is this base plus an offset, for example +1 gives -4095 and +224 gives -3872, all
     * well inside the short range of -32768 to 32767.
     */
    public static final short ERRID_EC_FILES  = -4096;

    // Building/Prepping PI Staging area for MCF
    public static final short ERROR_BUILDING_MCF_STAGING_AREA  = (short) (ERRID_EC_FILES + 1);

    // Retaining MCF/EC-STREAM User Staging area
    public static final short ERROR_BUILDING_MCF_TEMP_STAGING_AREA  = (short) (ERRID_EC_FILES + 2);

    // Building/Prepping Retain Staging area for MCF
    public static final short ERROR_BUILDING_DISTRIBUTION_STAGING_AREA  = (short) (ERRID_EC_FILES + 3);

    /**
     * The sum is computed as an int, so the (short) cast is needed to store it; +16 gives -4080,
     * and this group runs through +20.
     */
    public static final short ERROR_READ_EC_ACCEPT_LIST  = (short) ( ERRID_EC_FILES + 16 );
    public static final short ERROR_CLOSE_EC_ACCEPT_LIST = (short) ( ERRID_EC_FILES + 17 );
    public static final short ERROR_FINDING_EC_ACCEPT_LIST = (short) ( ERRID_EC_FILES + 18 );
    public static final short ERROR_PROCESSING_EC_ACCEPT_LIST = (short) ( ERRID_EC_FILES + 19 );
    public static final short ERROR_RUNNING_PROCESS_START = (short) ( ERRID_EC_FILES + 20 );

    /**
     * +64 gives -4032; this id and the four below it, through +68, form the next group.
     */
    public static final short ERRID_EC_NO_STAGING_AREA  = (short) ( ERRID_EC_FILES + 64 );

    // Error reading EC file
    public static final short ERRID_READ_EC_FILE  = (short) ( ERRID_EC_FILES + 65 );

    // Error closing EC file
    public static final short ERRID_CLOSE_EC_FILE = (short) ( ERRID_EC_FILES + 66 );

    // Error reading EC AHMF file
    public static final short ERRID_READ_EC_ACCEPT_HISTORY  = (short) ( ERRID_EC_FILES + 67 );

    // Error closing EC AHMF file
    public static final short ERRID_CLOSE_EC_ACCEPT_HISTORY = (short) ( ERRID_EC_FILES + 68 );

    /**
     * Offsets 128 to 142 start here. MCL passes ERROR_DELETE_MCL, ERROR_ACCEPT_MCL,
     * ERROR_ACTIVATE_MCL, ERROR_REMOVE_MCL, ERROR_DELETE_DATA_FILE and ERROR_UNZIP_DATA_FILE from
     * this group to its logging helpers.
     */
    public static final short ERROR_DELETE_MCL  = (short) ( ERRID_EC_FILES + 128 );
    public static final short ERROR_ACCEPT_MCL  = (short) ( ERRID_EC_FILES + 129 );
    public static final short ERROR_ACTIVATE_MCL  = (short) ( ERRID_EC_FILES + 130 );
    public static final short ERROR_REMOVE_MCL  = (short) ( ERRID_EC_FILES + 131 );
    public static final short ERROR_READ_COVER_LETTER  = (short) ( ERRID_EC_FILES + 132 );
    public static final short ERROR_CLOSE_COVER_LETTER  = (short) ( ERRID_EC_FILES + 133 );
    public static final short ERROR_DEPENDENCY_MISSING_SEMICOLON  = (short) ( ERRID_EC_FILES + 134 );
    public static final short ERROR_DELETE_DATA_FILE  = (short) ( ERRID_EC_FILES + 135 );
    public static final short ERROR_UNZIP_DATA_FILE  = (short) ( ERRID_EC_FILES + 136 );
    public static final short ERROR_CREATING_MCF_IN_MCL  = (short) ( ERRID_EC_FILES + 137 );
    public static final short ERROR_READ_UNIT_LIST = (short) ( ERRID_EC_FILES + 138 );
    public static final short ERROR_ACCESSING_ZIP_FILE = (short) ( ERRID_EC_FILES + 139 );

    /**
     * The same group continues with 140 and 141, and 142 follows, so a new id here must take 143
     * or later.
     */
    public static final short ERRID_WRITING_EC_FILE = (short) ( ERRID_EC_FILES + 140 );
    public static final short ERRID_CLOSING_EC_FILE = (short) ( ERRID_EC_FILES + 141 );
    public static final short ERROR_UPDATER_NO_STAGING_AREA  = (short) ( ERRID_EC_FILES + 142 );

    /**
     * Offsets 192 to 215 start here; +192 gives -3904.
     */
    public static final short ERROR_LIST_ALL_GETTING_ECS  = (short) ( ERRID_EC_FILES + 192 );
    public static final short ERROR_RETRIEVE_ALL_MEDIA_GETTING_ECS  = (short) ( ERRID_EC_FILES + 193 );
    public static final short ERROR_RETRIEVE_ALL_RETAIN_GETTING_ECS  = (short) ( ERRID_EC_FILES + 194 );
    public static final short ERROR_RETRIEVE_MEDIA_COPYING  = (short) ( ERRID_EC_FILES + 195 );
    public static final short ERROR_RETRIEVE_MEDIA_BUILDING_MCL  = (short) ( ERRID_EC_FILES + 196 );
    public static final short ERROR_RETRIEVE_RETAIN_COPYING  = (short) ( ERRID_EC_FILES + 197 );
    public static final short ERROR_RETRIEVE_RETAIN_BUILDING_MCL  = (short) ( ERRID_EC_FILES + 198 );
    public static final short ERROR_RETRIEVE_TO_MEDIA_COPYING  = (short) ( ERRID_EC_FILES + 199 );
    public static final short ERROR_RETRIEVE_MCL_ID  = (short) ( ERRID_EC_FILES + 200 );
    public static final short ERROR_WRONG_ID_BEING_REMOVED  = (short) ( ERRID_EC_FILES + 201 );
    public static final short ERROR_DELETE_MCL_NOT_IN_LIST  = (short) ( ERRID_EC_FILES + 202 );
    public static final short ERROR_ACCEPT_MCL_NOT_IN_LIST  = (short) ( ERRID_EC_FILES + 203 );
    /**
     * MCL logs these two ids through the non-throwing logError, once for each MCF that fails to
     * delete or commit.
     */
    public static final short ERROR_DELETING_MCF_IN_MCL  = (short) ( ERRID_EC_FILES + 204 );
    public static final short ERROR_ACCEPTING_MCF_IN_MCL  = (short) ( ERRID_EC_FILES + 205 );
    public static final short ERROR_RETRIEVE_RETAIN_TIMEOUT  = (short) ( ERRID_EC_FILES + 206 );
    public static final short ERROR_RETRIEVE_RETAIN_REQUEST  = (short) ( ERRID_EC_FILES + 207 );
    public static final short ERRID_ONHOLD_MCLS_FILE = (short) ( ERRID_EC_FILES + 208 );
    public static final short ERRID_CLOSE_ONHOLD_MCLS_FILE = (short) ( ERRID_EC_FILES + 209 );
    public static final short ERRID_ONHOLD_MCLS_FAILED = (short) ( ERRID_EC_FILES + 210 );
    /**
     * MCL uses this id in both parseNewMCL and its constructor, so one parse failure is logged
     * under it twice.
     */
    public static final short ERROR_PARSE_MCL_FILE = (short) ( ERRID_EC_FILES + 211 );
    /**
     * traverse logs this id once for each recursion level an HException passes through.
     */
    public static final short ERROR_TRAVERSE_NODE = (short) ( ERRID_EC_FILES + 212 );
    public static final short ERROR_RETRIEVE_RETAIN_NOPHONE = (short) ( ERRID_EC_FILES + 213 );
    public static final short ERROR_RETRIEVE_RSF_DISABLED = (short) ( ERRID_EC_FILES + 214 );
    public static final short ERROR_RETRIEVE_MEDIA_SPECIFIC_NOT_FOUND = (short) ( ERRID_EC_FILES + 215 );
    /**
     * Stands apart at +224, giving -3872, which leaves offsets 216 to 223 unused.
     */
    public static final short ERROR_QUERY_IO_ERROR = (short) ( ERRID_EC_FILES + 224 );

}
