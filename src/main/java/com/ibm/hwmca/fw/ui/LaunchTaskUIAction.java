package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * A LaunchTaskUIAction defines an action that launches a specific task. The
 * taskObjectId specifies the task to be launched.
 * 
 */
public class LaunchTaskUIAction extends AbstractUIAction {

  /**
   * The unique ID of this type of action.
   */
  public static final String ID = "launch";

  /**
   * Can be replaced after construction through setTaskObjectId.
   */
  private ObjectId taskObjectId;

  /**
   * Constructs a LaunchTaskUIAction specifying the task to be launched. The action name
   * given to this action is OPEN_TEXT.
   * 
   * @param taskObjectId
   *            specifies the task to be launched.
   */
  public LaunchTaskUIAction(ObjectId taskObjectId) {
    // Without explicit text, the shared OPEN_TEXT becomes the action's displayed name.
    this(taskObjectId, OPEN_TEXT);
  }

  /**
   * Constructs a LaunchTaskUIAction specifying the task to be launched. The action name
   * given to this action is given by the text parameter.
   * 
   * @param taskObjectId
   *            specifies the task to be launched.
   * @param text
   *            the text to be displayed to the user of this action.
   */
  public LaunchTaskUIAction(ObjectId taskObjectId, LocalizableText text) {
    // ID "launch" identifies this action type to the superclass.
    super(text, ID);

    this.taskObjectId = taskObjectId;
  }

  /**
   * Retrieves the objectId of the task to be launched.
   * 
   * @return taskObjectId specifies the task to be launched.
   */
  public ObjectId getTaskObjectId() {
    return taskObjectId;
  }

  /**
   * Sets the objectId of the task to be launched.
   * 
   * @param taskObjectId specifies the task to be launched.
   */
  public void setTaskObjectId(ObjectId taskObjectId) {
    // No check is made, so null is stored as given.
    this.taskObjectId = taskObjectId;
  }

}
