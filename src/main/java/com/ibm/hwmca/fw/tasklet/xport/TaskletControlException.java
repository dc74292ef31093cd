/*
 * An unchecked exception that wraps either a message text or a causing throwable.
 */
package com.ibm.hwmca.fw.tasklet.xport;

public class TaskletControlException
 extends RuntimeException
{
  public TaskletControlException(String text)
  {
    super(text);
  }

  public TaskletControlException(Throwable thrown)
  {
    super(thrown);
  }
}
