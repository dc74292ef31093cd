package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * A DisplayChildrenAction indicates that a UI should display a selection panel
 * containing the children of a managed object.
 * 
 */
public class DisplayChildrenUIAction extends AbstractUIAction {

  /**
   * The unique ID of this type of action.
   */
  public static final String ID = "children";

  /**
   * Set only by the constructors; this class never changes it afterwards.
   */
  private ObjectId groupObjectId;
  /**
   * Stays null until setGroupShortId is called, and only classes in this package can call it.
   */
  private String groupShortId;

  public DisplayChildrenUIAction(ObjectId groupObjectId) {
    // Without explicit text, the shared OPEN_TEXT becomes the action's displayed name.
    this(groupObjectId, OPEN_TEXT);
  }

  public DisplayChildrenUIAction(ObjectId groupObjectId, LocalizableText text) {
    super(text, ID);

    this.groupObjectId = groupObjectId;
  }

  /**
   * Returns the ObjectId of the group that identifies the children in the hierarchy
   */
  public ObjectId getGroupObjectId() {
    return groupObjectId;
  }

  /**
   * Returns the shortId of the node of interest
   */
  public String getGroupShortId() {
    return groupShortId;
  }

  /**
   * Sets the shortId of the node of interest
   */
  void setGroupShortId(String shortId) {
    groupShortId = shortId;
  }
}
