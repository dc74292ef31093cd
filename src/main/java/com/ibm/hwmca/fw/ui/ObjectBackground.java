package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings;
import com.ibm.hwmca.fw.settings.user.StatusBackgroundConstants;

import java.util.Map;

/**
 * An ObjectBackground is a wrapper for an ObjectBackgroundSettings instance (See com.ibm.hwmca.fw.settings.user).
 * 
 */
public class ObjectBackground {

  private ObjectBackgroundSettings settings;

  /**
   * These maps stay null until their setters are called; the public getters treat null as no
   * entry.
   */
  private Map shortIdToStatus;
  private Map statusToShortId;

  private Map shortIdToStatusImageName;
  private Map shortIdToAttnImageName;

  ObjectBackground(Map settingsMap) {
    // Null if the map has no entry under this key.
    settings = (ObjectBackgroundSettings) settingsMap.get("com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings");
  }

  public synchronized Status getStatus(String shortId) {
    if (shortIdToStatus == null) {
      return null;
    } else {
      return (Status) shortIdToStatus.get(shortId);
    }
  }

  /**
   * Returns the status image name for the given status shortId and status type,
   * or null for types that have no image.
   */
  public synchronized String getStatusImageName(String statusShortId, byte statusType) {

    String retName = null;
    // Types 49 and 55 use the mapped image, falling back to the unacceptable image. Type 50 always
    // uses the unacceptable image. Any other type returns null.
    switch (statusType) {
    // Status types that use the mapped image or the unacceptable image
    case 49:
    case 55:
      // the map may not be set or may not contain the shortId
      retName = ((shortIdToStatusImageName != null) && shortIdToStatusImageName.containsKey(statusShortId)) ? (String) shortIdToStatusImageName
          .get(statusShortId)
          : settings.getUnacceptableImageName();
      break;
    // Status type that always uses the unacceptable image
    case 50:
      retName = settings.getUnacceptableImageName();
      break;
    default:
      break;
    }

    return retName;
  }

  /**
   * Returns the attention image name for the given shortId: the animated image
   * for attention type 51, otherwise the tiny image.
   */
  public synchronized String getAttentionImageName(String shortId, byte attentionType) {

    String retName = null;
    // Returns null when the map is unset or has no entry for shortId.
    if ((shortIdToAttnImageName != null) && shortIdToAttnImageName.containsKey(shortId)) {
      String name = (String) shortIdToAttnImageName.get(shortId);
      if (attentionType == 51) {
        // The name must contain ".gif", or substring throws. Example: "disk.gif" becomes
        // "diskanimated.gif".
        int gifIndex = name.indexOf(".gif");
        retName = name.substring(0, gifIndex) + "animated.gif";
      } else {
        retName = StatusBackgroundConstants.getTinyForImageName(name);
      }
    }
    return retName;
  }

  synchronized ObjectBackgroundSettings getObjectBackgroundSettings() {
    return settings;
  }

  synchronized Map getShortIdToStatus() {
    return shortIdToStatus;
  }

  synchronized Map getStatusToShortId() {
    return statusToShortId;
  }

  synchronized Map getShortIdToStatusImageName() {
    return shortIdToStatusImageName;
  }

  synchronized Map getShortIdToAttnImageName() {
    return shortIdToAttnImageName;
  }

  synchronized void setObjectBackgroundSettings(ObjectBackgroundSettings objBkgrndSettings) {
    this.settings = objBkgrndSettings;
  }

  /**
   * Keeps the caller's map itself, so later changes through that reference are visible here.
   */
  synchronized void setShortIdToStatus(Map set) {
    shortIdToStatus = set;
  }

  synchronized void setStatusToShortId(Map set) {
    statusToShortId = set;
  }

  synchronized void setShortIdToStatusImageName(Map set) {
    shortIdToStatusImageName = set;
  }

  synchronized void setShortIdToAttnImageName(Map set) {
    shortIdToAttnImageName = set;
  }

}
