package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A <code>UIQueryTasklet</code> is the Tasklet for the UIServlet utility
 * Servlet.  It exposes some UI related functionality through UIRequests
 * to link the UIServlet utility Servlet into the Framework.
 */
public class UIQueryTasklet extends Tasklet implements UILog
  {
    // ----- Private Constants -----
    static Class taskClass;
    private static final ClassId TASK_CLASSID = new ClassId((taskClass == null) ? (taskClass = loadClass("com.ibm.hwmca.fw.managed.Task")) : taskClass);
    private static final String TRACE_MASKT = "HUIQTSKT";
    private static final String TRACE_MASKF = "HUIQTSKF";	// framework trace
    private static final String TRACE_MASKD = "HUIQTSKD";   // debug trace

    static Class managedObjectClass;
    static Class towerClass;
    static Class managedObjectGroupClass;

    // ----- Constructors -----
    public UIQueryTasklet()
      {
      }


    // ----- Methods Inherited From Tasklet -----
    public void init( Object context )
    throws TaskletException
      {
      }
    
    public void service( TaskletRequest request, TaskletResponse response )
    throws TaskletException
      {
        Trace.trace(TRACE_MASKT, "-> UIQueryTasklet.service()");

        if ( request.isInitialRequest() )
        {
          response.noAction();
        }
       else
        {
          String requestKey = (String) request.getData("request");
          Trace.trace(TRACE_MASKF, "   requestKey is ["+requestKey+"]");
          if ( requestKey.equals("GetLaunchData") )
          {
            serviceGetLaunchData( request, response );
          }
         else if ( requestKey.equals("GetUIBooks") )
          {
            serviceGetUIBooks( request, response );
          }
         else if ( requestKey.equals("ToggleLock") )
          {
            serviceToggleLock( request, response );
          }
         else if ( requestKey.equals("GetAllowedTasksMap") )
          {
            serviceGetAllowedTasksMap( request, response );
          }
          else
          {
            Trace.trace(TRACE_MASKF, "   Error, unknown request was received");
            response.noAction();
          }
        }

        Trace.trace(TRACE_MASKT, "<- UIQueryTasklet.service()");
      }

    private void serviceGetLaunchData( TaskletRequest request, 
                                       TaskletResponse response )
    throws TaskletException
    {
      Trace.trace(TRACE_MASKT, "-> UIQueryTasklet.serviceGetLaunchData()");

      // from the TaskletRequest, get out: 
      //   task short ID, 
      //   parent short ID, 
      //   set of target short IDs,
      //   and the launch type
      String taskShortId = (String) request.getData("TaskShortId");
      String parentShortId = (String) request.getData("ParentShortId");
      Set targetShortIds = (Set) request.getData("TargetShortIds");
      int launchType = ((Integer) request.getData("LaunchType")).intValue();

      // get the task and parent ObjectIds given the short IDs
      ShortObjectIdManager shortIdManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
      ObjectId taskObjectId = null;
      if (launchType != LauncherUtils.ID_LAUNCH_TYPE_DEFAULT_TASK)
        taskObjectId = shortIdManager.getObjectId(taskShortId);
      ObjectId parentObjectId = null;
      if (parentShortId != null)
        parentObjectId = shortIdManager.getObjectId(parentShortId);
 
      // get the targets ObjectIds given the short IDs
      Set targetObjectIds = null;
      if ((targetShortIds != null) && (targetShortIds.size() > 0))
      {
        targetObjectIds = new HashSet();
        Map map = shortIdManager.getObjectIds( targetShortIds );
        Iterator it = map.values().iterator();
        while (it.hasNext())
          targetObjectIds.add( it.next() );
      }
      else
      {
        Trace.trace(TRACE_MASKF, "   targetShortIds is null or empty");
      }

      // for launch type 3, get the task object id from the targets
      ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
      if ((launchType == LauncherUtils.ID_LAUNCH_TYPE_DEFAULT_TASK) && (targetObjectIds != null))
      {
        Iterator it = targetObjectIds.iterator();
        while (it.hasNext())
        {
          ObjectId objectId = (ObjectId) it.next();
          if (objectId.isInstanceOf((managedObjectClass == null) ? (managedObjectClass = loadClass("com.ibm.hwmca.fw.managed.ManagedObject")) : managedObjectClass))
            taskObjectId = (ObjectId) mom.getProperty( objectId, "OpenTaskObjectId" );
        }
      }

      if (taskObjectId == null)
      {
        Trace.trace(TRACE_MASKF, "   could not determine the task to launch");
      }
      else
      {
        // get the UIInfo data for the task (for setting into the TaskletResponse)
        UIInfo taskUIInfo = (UIInfo) mom.getProperty( taskObjectId, "UIInfo" );
        response.setData( "TaskUIInfo", taskUIInfo );

        // get the MergedKey from the task, if launchType is 2
        String mergedKey = null;
        if (launchType == LauncherUtils.ID_LAUNCH_TYPE_TARGETED_TASK)
        {
          mergedKey = (String) mom.getProperty( taskObjectId, "MergedKey" );
        }

        if (mergedKey == null)
        {
          // set into the response the TaskObjectId
          response.setData( "TaskObjectId", taskObjectId );

          // create the Tree and set it into the response
          response.setData( "TargetTree", createTargetTree( targetObjectIds, parentObjectId, mom, null, true ) );
  
          // get the task class name from the task and set it into the response
          response.setData( "TaskClassName", mom.getProperty( taskObjectId, "PresentationTaskClassName" ) );
        }
        else
        {
          HashSet launchSet = new HashSet();
          response.setData( "LaunchSet", launchSet );
          // get all tasks that are marked with the same merged key
          Set tasks = mom.getInventory( TASK_CLASSID );
          Set mergedTasks = new HashSet();
          Iterator it = tasks.iterator();
          while (it.hasNext())
          {
            Task task = (Task) it.next();
            String ttmk = task.getMergedKey();
            if ((ttmk != null) && (ttmk.equals( mergedKey )))
              mergedTasks.add( task );
          }

          // look for a merged task with the requested mergedKey that allows the requested targets
          Task task = null;
          SelectionTreeNode root = null;
          boolean allowed = false;
          it = mergedTasks.iterator();
          while ((it.hasNext()) && (!allowed))
          {
            task = (Task) it.next();
            // create the target tree
            root = createTargetTree( targetObjectIds, parentObjectId, mom, task, true );

            // get all the permitted Objects for the merged task so
            // we can verify that the requested target is allowed
            Set permittedObjects = task.getPermittedObjects();

            // check the leaf objects of the tree against the permitted objects
            List leaves = root.getLeaves();
            Iterator tit = leaves.iterator();
            while ((!allowed) && (tit.hasNext()))
            {
              SelectionTreeNode node = (SelectionTreeNode) tit.next();

              allowed = isObjectPermitted( permittedObjects, (ObjectId) node.getUserObject() );

              if (!allowed)
              {
                // For debugging
                Trace.trace(TRACE_MASKD, "The targets are not valid for the task, try the next merged task.");
                Trace.trace(TRACE_MASKD, "  task ObjectId is " + node.getUserObject());
                Iterator pit = permittedObjects.iterator();
                Trace.trace(TRACE_MASKD, "  permitted ObjectIds are: ");
                while (pit.hasNext())
                  Trace.trace(TRACE_MASKD, "    " + pit.next());
              }
            }

            if (allowed)
            {
              response.setData( "MergedKey", mergedKey );
              // the targets are allowed for the merged task.. add it to the list
              Map taskinfo = new HashMap();
              taskinfo.put( "TaskObjectId", task.getObjectId() );
              taskinfo.put( "TargetTree", root );
              taskinfo.put( "TaskClassName", task.getPresentationTaskClassName() );

              launchSet.add( taskinfo );
            }
          }

          // if no merged task allows the targets, launch the default non-merged task
          if (!allowed)
          {
            // set into the response the TaskObjectId
            response.setData( "TaskObjectId", taskObjectId );

            // create the Tree and set it into the response
            response.setData( "TargetTree", createTargetTree( targetObjectIds, parentObjectId, mom, null, false ) );

            // get the task class name from the task and set it into the response
            response.setData( "TaskClassName", mom.getProperty( taskObjectId, "PresentationTaskClassName" ) );
          }
        }
      }

      response.noAction();

      Trace.trace(TRACE_MASKT, "<- UIQueryTasklet.serviceGetLaunchData()");
    }

    private void serviceGetUIBooks( TaskletRequest request, 
                                     TaskletResponse response )
    throws TaskletException
    {
      Trace.trace(TRACE_MASKF, "-> UIQueryTasklet.serviceGetUIBooks()");

      ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
      
      ClassId classId = new ClassId ((towerClass == null) ? (towerClass = loadClass("com.ibm.hwmca.fw.managed.Tower")) : towerClass);
      Set towers = mom.getInventory(classId);

      List allBooks = new ArrayList();
      Iterator it = towers.iterator();
      while (it.hasNext())
      {
        Tower tower = (Tower) it.next();
        List books = tower.getUIBooks();
        if (books.size() > 0)
          allBooks.addAll(books);
      }

      response.setData( "UIBooks", allBooks );
      response.noAction();

      Trace.trace(TRACE_MASKF, "<- UIQueryTasklet.serviceGetUIBooks()");
    }

    private void serviceToggleLock( TaskletRequest request, 
                                     TaskletResponse response )
    throws TaskletException
    {
      Trace.trace(TRACE_MASKF, "-> UIQueryTasklet.serviceToggleLock()");

      // get out the objectId short ids
      String shortIds = (String) request.getData("ShortId");
      ShortObjectIdManager shortIdManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();

      // the short ids are separated by whitespace
      StringTokenizer tokens = new StringTokenizer(shortIds);
      while (tokens.hasMoreTokens())
      {
        String shortId = tokens.nextToken();

        ObjectId objectId = shortIdManager.getObjectId(shortId);
        // get the managed object manager
        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        // get the Object
        ManagedObject mo = (ManagedObject) mom.get(objectId);
        mo.setLocked( !mo.isLocked() );
      } 

      response.noAction();

      Trace.trace(TRACE_MASKF, "<- UIQueryTasklet.serviceToggleLock()");
    }

    private void serviceGetAllowedTasksMap( TaskletRequest request, 
                                     TaskletResponse response )
    throws TaskletException
    {
      Trace.trace(TRACE_MASKF, "-> UIQueryTasklet.serviceGetAllowedTasksMap()");

      // get the PermittedTargets object
      PermittedTargets permittedTargets = UIObjectsWriter.getUIObjectsWriter().getPermittedTargets();

      // get the Map of tasks to an allowed object shortId.
      Map map = permittedTargets.getTaskToObjectMap();

      // set the returned data into the response
      response.setData( "TaskShortIdsMap", map );

      response.noAction();

      Trace.trace(TRACE_MASKF, "<- UIQueryTasklet.serviceGetAllowedTasksMap()");
    }

    private SelectionTreeNode createTargetTree( Set targetObjectIds,
                                                ObjectId parentObjectId,
                                                ManagedObjectManager mom,
                                                Task task,
                                                boolean checkPermissions )
      {
        Trace.trace(TRACE_MASKF, "-> UIQueryTasklet.createTargetTree()");

        // create the "Root" node of the tree
        SelectionTreeNode root = new SelectionTreeNode("Root");
        // create the parent node to hang under the "Root" node, if there is a parent

        SelectionTreeNode node = null;
        if (parentObjectId == null)
          node = root;
        else
        {
          node = new SelectionTreeNode( parentObjectId );
         root.add( node );
       }

        if ((targetObjectIds == null) || (targetObjectIds.size() == 0))
        {
          Trace.trace(TRACE_MASKF, "   targetObjectIds is null or empty");
        }
        else
        {
          Iterator it = targetObjectIds.iterator();
          while (it.hasNext())
          {
            ObjectId targetObjectId = (ObjectId) it.next();

            // For the targets area, no node gets created if the object is not permitted for the task.
            // For the object tree, nodes do get created for non-permitted objects to help the
            // tree building algorithms work out.
            boolean objectAcceptedForNode = true;
            if ((task != null) && (checkPermissions) && 
                (checkPermissions && (!isObjectPermitted( task.getPermittedObjects(), targetObjectId ))))
            {
              objectAcceptedForNode = false;
            }

            if (objectAcceptedForNode)
            {
              SelectionTreeNode targetnode = new SelectionTreeNode( targetObjectId );
              targetnode.setSelected(true);
              node.add( targetnode );
              // get the children and add them to the tree
              if (targetObjectId.isInstanceOf((managedObjectGroupClass == null) ? (managedObjectGroupClass = loadClass("com.ibm.hwmca.fw.managed.ManagedObjectGroup")) : managedObjectGroupClass))
              {
                List children = (List) mom.getProperty( targetObjectId, "Children" );
                if (children != null)
                  addChildrenToTree( targetnode, children, mom, task, checkPermissions );
              }
            }
          }
        }

        root.dump();
        
        Trace.trace(TRACE_MASKF, "<- UIQueryTasklet.createTargetTree()");

        return root;
      }

    private void addChildrenToTree( SelectionTreeNode parentNode, List children, 
                               ManagedObjectManager mom, Task task, boolean checkPermissions )
      {
        Trace.trace(TRACE_MASKF, "-> UIQueryTasklet.addChildrenToTree()");

        UIObjectsReader reader = null;

        try
        {
          ShortObjectIdManager shortIdManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
          reader = new UIObjectsReader();

          for (Iterator cit = children.iterator(); cit.hasNext();)
          {
            ObjectId children_ObjectId = (ObjectId) cit.next();

            // For the targets area, no node gets created if the object is not permitted for the task.
            // For the object tree, nodes do get created for non-permitted objects to help the
            // tree building algorithms work out.
            boolean objectAcceptedForNode = true;
            if ((task != null) && (checkPermissions) && 
                (checkPermissions && (!isObjectPermitted( task.getPermittedObjects(), children_ObjectId ))))
            {
              objectAcceptedForNode = false;
            }

            if (objectAcceptedForNode)
            {
              String shortId = shortIdManager.getShortId( children_ObjectId );
              if (shortId != null)
              {
                try
                {
                  byte[] buffer = reader.getBuffer( shortId );
                  if (!UIObjectsReader.isDeleted( buffer ))
                  {
                    Trace.trace(TRACE_MASKF, "  add child " + children_ObjectId);
                    SelectionTreeNode node = new SelectionTreeNode( children_ObjectId );
                    parentNode.add( node );
                    // get the children and add them to the tree
                    if (children_ObjectId.isInstanceOf((managedObjectGroupClass == null) ? (managedObjectGroupClass = loadClass("com.ibm.hwmca.fw.managed.ManagedObjectGroup")) : managedObjectGroupClass))
                    {
                      List allChildren = (List) mom.getProperty( children_ObjectId, "Children" );
                      if (allChildren != null)
                        addChildrenToTree( node, allChildren, mom, task, checkPermissions );
                    }
                  }
                }
                catch (InvalidIdException exc)
                {
                }
              }
            }
          }
        }
        catch (Exception e1) 
        {
          // Problem reading the UI objects.
          final short exNumber = 1816;
          new FrameworkLog(logInfo, exNumber, e1).log();
        }
        finally
        {
          if (reader != null)
            reader.close();
        }

        Trace.trace(TRACE_MASKF, "<- UIQueryTasklet.addChildrenToTree()");
      }
     
    private boolean isObjectPermitted( Set permittedObjects, ObjectId objectId )
      {
        // the full class name of the object is matched against the
        // set of permitted class names for the task
        if (permittedObjects.contains( objectId.getFullClassName() ))
          return true;
        else 
          return false;
      }

	public void logException( Throwable t )
	  {
		Trace.trace(TRACE_MASKT, "Error in UIQueryTasklet.logException(): " + t);

		final short exNumber = 1808;
		new FrameworkLog(logInfo, exNumber, t).log();
	  }

	static Class loadClass(String className)
	  {
		try
		{
		  return Class.forName(className);
		}
		catch (ClassNotFoundException exc)
		{
		  throw new NoClassDefFoundError(exc.getMessage());
		}
	  }

  }
