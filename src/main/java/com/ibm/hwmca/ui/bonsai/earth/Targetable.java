package com.ibm.hwmca.ui.bonsai.earth;

/**
 * Specifies the tasks-relevant features of a selectable object.
 */
public interface Targetable
{
  // Methods

  public String getShortId();

  /**
   * For a multi-selection, task urls take this value from the first node that returns a non-null
   * one.
   */
  public String getParentShortId();

  /**
   * @return the taskgroup id of the object's class type.
   */
  public String getClassTypeShortId();

  /**
   * @return The URL of the default appropriate task when this object is
   * double-clicked, or <code>null</code>
   */
  public String getDefaultTaskUrl();
} // end public interface Targetable
