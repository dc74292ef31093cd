/*
 * Reads the fields of one fixed-layout UI object record held in a byte array, using the offsets,
 * lengths, RECORD_LENGTH and BYTE_TRUE inherited from UIObjectsConstants. Every method is static
 * and keeps no state, so callers pass the same buffer to whichever accessors they need, in any
 * order. Text slots are decoded, trimmed of padding, and turned into null when blank, with a trace
 * message. Localizable fields pair a key slot with an optional resource slot, and their localized
 * variants render that pair for a locale. The single type byte is read by a layered set of
 * predicates that treat some codes as members of broader families.
 */
package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/** A UIObjectProperties contains methods for accessing properties of UIObjects.
  * All fields are obtained from a byte buffer
 */
public class UIObjectProperties implements UIObjectsConstants
{
  /**
   * Message for each IllegalArgumentException raised by the length checks. A check accepts any
   * buffer of at least RECORD_LENGTH bytes, so the accessors also take a longer array and read
   * only its leading record.
   */
  protected static String BAD_BUFFER  = "The buffer argument is null or is not the correct length.";
      
  private static final String TRACE_MASKT = "HUIOBJPT";
  /**
   * Mask passed to Trace.trace by each accessor that turns a blank field into null, so the log
   * shows which field was empty.
   */
  private static final String TRACE_MASKF = "HUIOBJPF";
  private static final String TRACE_MASKD = "HUIOBJPD";
  
  public static String getShortId(byte[] buffer) {
    // The slice is decoded with the platform default charset and trimmed, so a slot padded with
    // spaces gives its text without trailing blanks.
    String result = (new String(buffer, OFFSET_SHORT_ID, LENGTH_SHORT_ID)).trim();  
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getShortId() returning null");
    }
    return result;
  }
  
  /**
   * Builds the name from two slots, and the key decides whether anything is returned. A blank key
   * gives null even when the resource slot holds text. With key "IDS_X" and a blank resource the
   * result is new LocalizableText("IDS_X"). With resource "pkg.Res" it is new
   * LocalizableText("pkg.Res", "IDS_X"), with the resource passed first.
   */
  public static LocalizableText getName(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    LocalizableText result = null;

    String key      = (new String(buffer, OFFSET_NAME_KEY, LENGTH_NAME_KEY)).trim(); 
    if (key.length() > 0) {
      // The resource slot is read only after the key is known to be non-blank.
      String res = (new String(buffer, OFFSET_NAME_RES, LENGTH_NAME_RES)).trim(); 
      if (res.length() > 0) {
        result = new LocalizableText(res, key);
      } else {
        result = new LocalizableText(key);
      }
    }
    
    if (result == null) {
      Trace.trace(TRACE_MASKF, "getName() returning null");
    }

    return result;
  }

  /**
   * Delegates to getName, then renders the result with toString(locale). Null from getName passes
   * straight through, so a blank name key gives a null string rather than an empty one.
   */
  public static String getLocalizedName(byte[] buffer, java.util.Locale locale)  {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }
    
    String result = null;
    LocalizableText text = getName(buffer);    
    if (text == null) {
      Trace.trace(TRACE_MASKF, "getLocalizedName() returning null");      
    } else {
      result = text.toString(locale);
    }

    return result;
  }
  
  /**
   * Returns only the trimmed key slot that getName uses and ignores the resource slot. Null when
   * the slot is blank.
   */
  public static String getNameKey(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    String result = (new String(buffer, OFFSET_NAME_KEY, LENGTH_NAME_KEY)).trim(); 
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getNameKey() returning null");
    }
    return result;
  }
  
  /**
   * Applies the same key-then-resource rule as getName to the caption slots. A blank caption key
   * yields null regardless of the caption resource slot.
   */
  public static LocalizableText getCaption(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    LocalizableText result = null;
    
    String key  = (new String(buffer, OFFSET_CAPTION_KEY, LENGTH_CAPTION_KEY)).trim(); 
    if (key.length() > 0) {
      String res  = (new String(buffer, OFFSET_CAPTION_RES, LENGTH_CAPTION_RES)).trim(); 
      if (res.length() > 0) {
        result = new LocalizableText(res, key);
      } else {
        result = new LocalizableText(key);
      }
    }
    
    if (result == null) {
      Trace.trace(TRACE_MASKF, "getCaption() returning null");
    }

    return result;
  }
  
  /**
   * Renders getCaption for the locale. Null when the caption key slot is blank.
   */
  public static String getLocalizedCaption(byte[] buffer, java.util.Locale locale) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }
    String result = null;
    LocalizableText text = getCaption(buffer); 
    if (text == null) {
      Trace.trace(TRACE_MASKF, "getLocalizedCaption() returning null");      
    } else {
      result = text.toString(locale);
    }   
    return result;    
  }
  
  /**
   * Gives the raw caption key that getCaption is built from, trimmed, or null when blank.
   */
  public static String getCaptionKey(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    String result = (new String(buffer, OFFSET_CAPTION_KEY, LENGTH_CAPTION_KEY)).trim(); 
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getCaptionKey() returning null");
    }
    return result;
  }

  /** Get the object ID Name key from the specified UI object buffer.
    * If the Name Key is not set, null is returned.
    * @param buffer is the UI Object buffer to get the object ID name from
    * @return the object ID name key from the specified UI object buffer
    */
  public static String getObjectIdNameKey(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    String result = (new String(buffer, OFFSET_OBJECT_ID_NAME_KEY, LENGTH_OBJECT_ID_NAME_KEY)).trim(); 
    
    if (result.length() == 0) {
      result = null;
      // The trace adds getShortId(buffer) so the log names the record that lacks the key. That
      // call runs only after the length check above has passed.
      Trace.trace(TRACE_MASKF, "getObjectIdNameKey() returning null for shortId " + getShortId(buffer));
    }

    return result;
  }

  /**
   * Same key-then-resource rule as getName, applied to the status slots. Only a non-blank status
   * key produces a result.
   */
  public static LocalizableText getStatusText(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }
    LocalizableText result = null;
    String key      = (new String(buffer, OFFSET_STATUS_KEY, LENGTH_STATUS_KEY)).trim(); 
    if (key.length() > 0) {
      String res = (new String(buffer, OFFSET_STATUS_RES, LENGTH_STATUS_RES)).trim(); 
      if (res.length() > 0) {
        result = new LocalizableText(res, key);
      } else {
        result = new LocalizableText(key);
      }
    }
    if (result == null) {
      Trace.trace(TRACE_MASKF, "getStatusText() returning null");
    }
    return result;
  }
  
  /**
   * Renders getStatusText for the locale, passing through null when the status key is blank.
   */
  public static String getLocalizedStatusText(byte[] buffer, java.util.Locale locale)  {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }
    String result = null;
    LocalizableText text = getStatusText(buffer);    
    if (text == null) {
      Trace.trace(TRACE_MASKF, "getLocalizedStatusText() returning null");      
    } else {
      result = text.toString(locale);
    }
    return result;
  }
  
  public static String getStatusShortId(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }
    
    // Trimmed status short ID slot. A blank slot becomes null below.
    String result = (new String(buffer, OFFSET_STATUS_SHORT_ID, LENGTH_STATUS_SHORT_ID)).trim(); 
    
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getStatusShortId() returning null");
    }
    return result;
  }

  public static String getImageName(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Trimmed image name slot, or null when the slot holds only padding.
    String result = (new String(buffer, OFFSET_IMAGE_NAME, LENGTH_IMAGE_NAME)).trim(); 
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getImageName() returning null");
    }
    return result;
  }
  
  /**
    * Get the merged key from a UI Object buffer.
    *
    * @return the unique merge key associated with the UI Object. If the
    * merge key does not apply to the UI Object, then null is returned
    * 
    */
   public static String getMergedKey(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // A blank merged-key slot is how a record marks the key as not applying, hence the null.
    String result = (new String(buffer, OFFSET_MERGED_KEY, LENGTH_MERGED_KEY)).trim(); 
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getMergedKey() returning null");
    }
    return result;
  }

  // Flag bytes hold 84 ('T') when set.
  public static boolean isStatusAcceptable(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Only an exact match with BYTE_TRUE counts as set. Every other byte value reads as false, so
    // no separate "unset" value is tested.
    if (buffer[OFFSET_ACCEPTABLE] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isRoot(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Same single-byte flag rule as isStatusAcceptable, read at the root offset.
    if (buffer[OFFSET_ROOT] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }

  
  public static boolean isBusy(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Busy flag, read with the same exact BYTE_TRUE comparison.
    if (buffer[OFFSET_BUSY] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isLocked(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Locked flag, read with the same exact BYTE_TRUE comparison.
    if (buffer[OFFSET_LOCKED] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isTargetRequired(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Target-required flag, read with the same exact BYTE_TRUE comparison.
    if (buffer[OFFSET_TARGET_REQUIRED] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean attentionsExist(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // True only when the attentions flag byte equals BYTE_TRUE.
    if (buffer[OFFSET_ATTNS_EXIST] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }

  public static String getAttentionTaskShortId(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Trimmed short ID of the attention task, or null when blank.
    String result = (new String(buffer, OFFSET_ATTN_TASK_SHORT_ID, LENGTH_ATTN_TASK_SHORT_ID)).trim(); 
    
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getAttentionTaskShortId() returning null");
    }
    return result;
  }

  public static boolean isDeleted(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Deleted flag, read with the same exact BYTE_TRUE comparison.
    if (buffer[OFFSET_DELETED] == BYTE_TRUE) {
      return true;
    } else {
      return false;
    }
  }
  
  public static byte getType(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // The raw type byte is returned without checking it against the known codes. The is...
    // predicates below interpret it.
    return buffer[OFFSET_TYPE];
  }
  
  public static String getClassTypeShortId(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Trimmed class type short ID, or null when the slot is blank.
    String result = (new String(buffer, OFFSET_CLASS_TYPE_SHORT_ID, LENGTH_CLASS_TYPE_SHORT_ID)).trim(); 

    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getClassTypeShortId() returning null");
    }
    return result;
  }

  /** Get the Open Task shortId from a UIObject buffer.
    *
    */
  public static String getOpenTaskShortId(byte[] buffer) {
    // Trimmed open task short ID, or null when the slot is blank.
    String result = (new String(buffer, OFFSET_OPEN_TASK_SHORT_ID, LENGTH_OPEN_TASK_SHORT_ID)).trim(); 
    if (result.length() == 0) {
      result = null;
      Trace.trace(TRACE_MASKF, "getOpenTaskShortId() returning null");
    }
    return result;
  }

  public static boolean isManagedObject(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Each byte[] predicate validates the buffer and then hands the type byte to its byte
    // overload, so the code rules live in one place. A caller that already holds a type, for
    // example from getType, can test it without a buffer.
    return isManagedObject(buffer[OFFSET_TYPE]);    
  }
  
  
  public static boolean isManagedObject(byte type) {
    // Both 49 and 55 count as a managed object. A console managed object (55) therefore also
    // passes this test, while isConsoleManagedObject accepts only 55.
    if ((type == 49) || (type == 55)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isConsoleManagedObject(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isConsoleManagedObject(buffer[OFFSET_TYPE]);    
  }
  
  public static boolean isConsoleManagedObject(byte type) {
    if (type == 55) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isTask(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isTask(buffer[OFFSET_TYPE]);
  }
  
  public static boolean isTask(byte type) {
    if (type == 51) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isManagedObjectGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isManagedObjectGroup(buffer[OFFSET_TYPE]);
  }
  
  public static boolean isManagedObjectGroup(byte type) {
    // Managed object groups cover 50 and the customized code 56, which is delegated so that 56 is
    // defined in one method.
    if ((type == 50) || isCustomizedManagedObjectGroup(type)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isCustomizedManagedObjectGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isCustomizedManagedObjectGroup(buffer[OFFSET_TYPE]);
  }

  public static boolean isCustomizedManagedObjectGroup(byte type) {
    if (type == 56) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isTaskGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isTaskGroup(buffer[OFFSET_TYPE]);
  }
  
  public static boolean isTaskGroup(byte type) {
    // Task groups cover 52, 54 and, through isConsoleTaskGroup, 53 and 57. Example: type 57 makes
    // isCustomizedConsoleTaskGroup true, so isConsoleTaskGroup is true, so isTaskGroup is true,
    // and isGroup is true as well.
    if ((type == 52) || isConsoleTaskGroup(type) || isCustomizedTaskGroup(type)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isConsoleTaskGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isConsoleTaskGroup(buffer[OFFSET_TYPE]);
  }
  
  public static boolean isConsoleTaskGroup(byte type) {
    // Console task groups cover 53 and the customized console code 57.
    if ((type == 53) || isCustomizedConsoleTaskGroup(type)) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isCustomizedTaskGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isCustomizedTaskGroup(buffer[OFFSET_TYPE]);
  }
  
  public static boolean isCustomizedTaskGroup(byte type) {
    if (type == 54) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isCustomizedConsoleTaskGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    return isCustomizedConsoleTaskGroup(buffer[OFFSET_TYPE]);
  }
  
  public static boolean isCustomizedConsoleTaskGroup(byte type) {
    if (type == 57) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isGroup(byte[] buffer) {
    if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
      throw new IllegalArgumentException(BAD_BUFFER);      
    }

    // Uses the buffer overloads, so the length is checked again inside each call. The result
    // always equals isGroup(getType(buffer)).
    if (isManagedObjectGroup(buffer) || isTaskGroup(buffer)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static boolean isGroup(byte type) {
    // True for 50, 52, 53, 54, 56 and 57, and false for 49, 51, 55 and any other value.
    if (isManagedObjectGroup(type) || isTaskGroup(type)) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
    * Determine if a UIObject has a matching type.  Only basic UIObject types
    * can be used as the matching types.
    *
    * @param buffer is the UI Object buffer to be tested
    * @param basicType is the UI Object type to check for
    * @return true if the type matches, otherwise return false
    */
   public static boolean isMatchingType(byte[] buffer, byte basicType) {
    boolean result = false;
    
    // Each case calls the broad predicate, so matching is by family, not exact equality. basicType
    // 52 matches buffer types 52, 53, 54 and 57, and 49 matches 49 and 55. A basicType with no
    // case falls to default and returns false without reading the buffer, so no length check runs
    // for it.
    switch (basicType) {
      case 52 :
        result = isTaskGroup(buffer);
        break;
      case 51 :
        result = isTask(buffer);
        break;
      case 50 :
        result = isManagedObjectGroup(buffer);
        break;
      case 49 :
        result = isManagedObject(buffer);
        break;
      case 55 :
        result = isConsoleManagedObject(buffer);
        break;
      case 53 :
        result = isConsoleTaskGroup(buffer);
        break;
      case 56 :
        result = isCustomizedManagedObjectGroup(buffer);
        break;
      case 54 :
        result = isCustomizedTaskGroup(buffer);
        break;
      default :
        break;
    }
    return result;
   }
   /**
     * Determine if the UI Object is disruptive.
     *
     * @param buffer is the UI Object buffer to be tested
     * @return true if the UI Object is disruptive, otherwise return false
     */
    public static boolean isDisruptive(byte[] buffer) {
      
        if ((buffer == null) || (buffer.length < RECORD_LENGTH) ) {
          throw new IllegalArgumentException(BAD_BUFFER);      
      }

        // Disruptive flag, read with the same exact BYTE_TRUE comparison as the other flag
        // accessors.
        if (buffer[OFFSET_DISRUPTIVE] == BYTE_TRUE) {
            return true;
        } else {
            return false;
        }
    }


}
