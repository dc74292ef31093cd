package com.ibm.hwmca.ui.bonsai.servlet.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TaskUrl simplifies constructing the requests that cause a task to be
 * launched on the Bonsai UI.
 */
public class TaskUrl implements Cloneable, Serializable
{
   /** The URL parameter passed to try to locate a task. */
   public static final String TASK_VAR_NAME = "task";

   /** Tells the controller the type of the value given. */
   public static final String TYPE_VAR_NAME = "type";

   /** The name of the URL variable to pass targeted object IDs in. */
   public static final String TARGET_VAR_NAME = "targets";

   /** The name of the URL variable to pass the parent page in. */
   public static final String PARENT_VAR_NAME = "parent";


   /*
    * The task to execute.
    */
   private String taskId;

   /*
    * Type of the task ID.
    */
   private int taskType;

   /*
    * The targets to send with the task.
    */
   private List targetList = new ArrayList();

   /*
    * The parent to be passed in.
    */
   private String parent;
   
  

   /**
    * Sets up a URL to launch the UI's default internal task for a given
    * target object.
    *
    * @param target the ID of the target object
    */
   public TaskUrl(String target)
   {
      // Uses task type 3 with no task ID, so toString emits no task parameter.
      this(null, 3, target, null);
   }
   
   public TaskUrl(String target, String parent)
   {
	      this(null, 3, target, parent);
   }
   /**
    * Constructor.
    *
    * @param taskId The ID of the task to execute.
    * @param taskType The type of task to execute.
    */
   public TaskUrl(String taskId, int taskType)
   {
      this(taskId, taskType, null, null);
   }

   /**
    * Constructor.
    *
    * @param taskId The ID of the task to execute.
    * @param taskType The type of taskId sent in.
    * @param target Target managed object
    */
   public TaskUrl(String taskId, int taskType, String target)
   {
	   this(taskId, taskType, target, null);
   }
   
   public TaskUrl(String taskId, int taskType, String target, String parent)
   {
      this.taskId = taskId;
      this.taskType = taskType;
      // A null target adds no entry, so toString then leaves out the targets parameter.
      if (target != null) targetList.add(target);
      this.parent = parent;
   }

   /**
    * @return Returns the task ID.
    */
   public String getTaskId()
   {
      return taskId;
   }

   /**
    * @return Returns the task type.
    */
   public int getTaskType()
   {
      return taskType;
   }

   /**
    * @return The list of target IDs (Strings).
    */
   public List getTargets()
   {
      // Returns the live list; changes made through it show up in later URLs.
      return targetList;
   }

   /**
    * Add a target to the URL.
    *
    * @param target Target to add.
    */
   public void addTarget(String target)
   {
      targetList.add(target);
   }

   /**
    * Add targets to the URL.
    *
    * @param targets Collections of targets.
    */
   public void addTargets(List targets)
   {
      targetList.addAll(targets);
   }


   /**
    * Sets the target on the URL.
    *
    * @param target Target to set.
    */
   public void setTarget(String target)
   {
      targetList = new ArrayList();
      targetList.add(target);
   }


   /**
    * Sets the target list.
    *
    * @param targets Collections of targets.
    */
   public void setTargets(List targets)
   {
      // Keeps the caller's list itself rather than a copy, so later changes on either side are
      // shared; it must hold only Strings.
      targetList = targets;
   }
   
   public String getParent() {
       return parent;
    }
   
   public void setParent(String parent) {
	   this.parent = parent;
   }

   /**
    * Returns a string for the URL.
    */
   public String toString()
   {
      // Values are appended as given, without URL encoding. For example, type 3, no task, targets
      // "A" and "B" and parent "P" give "/hmc/ui/bonsai/launch.do?type=3&targets=A+B&parent=P".
      StringBuffer buf = new StringBuffer("/hmc/ui/bonsai/launch.do?");
      /*
       * The type.
       */
      buf.append(TYPE_VAR_NAME + "=" + taskType);

      /*
       * The task ID.
       */
      if (taskId != null)
      {
         buf.append("&" + TASK_VAR_NAME + "=" + taskId);
      }

      /*
       * The targets.
       */
      String target = getTargetString();
      if (target != null)
      {
         buf.append("&" + TARGET_VAR_NAME + "=" + target);
      }
      
      if (parent != null)
      {
          buf.append("&" + PARENT_VAR_NAME + "=" + parent);
       }

      return buf.toString();
   }

   private String getTargetString()
   {
      int numTargets = targetList.size();
      if (numTargets == 0)
      {
         // Null, not an empty string, so that toString omits the targets parameter entirely.
         return null;
      }

      // Every entry is cast to String, so any other element type fails with ClassCastException.
      StringBuffer buf = new StringBuffer((String)targetList.get(0));
      for (int i = 1; i < numTargets; i++)
      {
         buf.append("+" + (String)targetList.get(i));
      }

      return buf.toString();
   }

   /**
    * @return A clone of this object.
    */
   public Object clone()
   {
      TaskUrl clone = null;
      try
      {
         clone = (TaskUrl) super.clone();
      }
      catch (CloneNotSupportedException cnsEx)
      {
         // super.clone does not throw here because this class implements Cloneable; if it did,
         // callers would get null.
         return null;
      }
      clone.taskId = taskId;
      clone.taskType = taskType;
      clone.setTargets(new ArrayList(targetList));
      clone.setParent(parent);
      return clone;
   }
}
