/*
 * Numeric error identifiers for the media-format application, declared as short constants. The
 * three beans implement this interface but none of them refers to these values.
 */
package com.ibm.hwmca.base.fmtmedia;

public interface FormatMediaErrorIds {

       short FORMAT_MEDIA_APP_MAIN_ERROR  = (short)12289;

       /**
        * The tasklet identifiers run consecutively from 12298 to 12309, apart from the
        * application-level one above.
        */
       short FORMATMEDIA_TASKLET_MAIN_DISPLAY_ERROR   = (short)12298;
       short FORMATMEDIA_TASKLET_MAIN_ERROR   = (short)12299;
       short FORMATMEDIA_TASKLET_MESSAGE_DEFAULT_ERROR   = (short) 12300;
       short FORMATMEDIA_TASKLET_DISPLAY_MESSAGE_ERROR   = (short) 12301;
       short FORMATMEDIA_TASKLET_MOUNTMEDIA_ILLEGALARGUMENT_EXCEPTION_ERROR   = (short) 12302;
       short FORMATMEDIA_TASKLET_DVD_MEDIADEVICE_EXCEPTION_ERROR   = (short) 12303;
       short FORMATMEDIA_TASKLET_DISKETTE_MEDIADEVICE_EXCEPTION_ERROR   = (short) 12304;
       short FORMATMEDIA_TASKLET_MOUNTMEDIA_MEDIADEVICE_EXCEPTION_ERROR   = (short) 12305;
       short FORMATMEDIA_TASKLET_MOUNTMEDIA_EXCEPTION_ERROR   = (short) 12306;
       short FORMATMEDIA_TASKLET_MEDIASERV_LOCMEDIAVAIL_NULL = (short) 12307;
       short FORMATMEDIA_TASKLET_MEDIASERV_LOCMEDIAVAIL_ERROR = (short) 12308;
       short FORMATMEDIA_TASKLET_MEM_MEDIADEVICE_EXCEPTION_ERROR   = (short) 12309;
}
