/*
 * Runs a tabbed hardware-messages panel in which each tab lists the attentions of one managed
 * object. service dispatches each request: cancel or dispose shuts the task down, the initial
 * request claims primary status through AttentionTaskletManager and builds the tabs, and client
 * DELETE and DETAILS actions work on the attentions selected in a table. Requests with SOURCE
 * "SERVER" are ones this tasklet posts to itself from propertyChange, merge or
 * processDetailsRequest, so listener callbacks are turned into responses later. Three structures
 * are shared this way, each guarded by its own lock object: inventory (ObjectId to tab bean name),
 * pendingTabRemovals and refreshPending. cleanup undoes every listener registration and the
 * primary status.
 */
package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AttentionPanelTasklet extends PanelTasklet implements PropertyChangeListener
{
  /**
   * Going by their use, the T mask traces method entry and exit, the F mask traces flow details
   * and the D mask traces inventory contents.
   */
  private final static String TRACE_MASKT = "XEMP006T";
  private final static String TRACE_MASKF = "XEMP006F";
  private final static String TRACE_MASKD = "XEMP006D";

  private static final String frameBeanName = "Hardware Messages";
  /**
   * Outer tabbed frame. Frame-level server requests (ADD_TABS, REMOVE_TABS, REQUEST_FOCUS and the
   * extra DETAILS requests) are posted to its bean name, while REFRESH goes to a tab's own bean
   * name.
   */
  private FrameBean frameBean = new FrameBean(frameBeanName);

  /**
   * Maps each shown ObjectId to its tab bean name, which is the object's UI info name.
   * propertyChange also uses it to decide which attention events matter. Guard all access with
   * inventoryLock.
   */
  private HashMap inventory = new HashMap();
  private Object inventoryLock = new Object();
  /**
   * Holds ObjectIds that propertyChange has seen leave the manager but that removeTabs has not yet
   * handled. removeTabs replaces the whole list under pendingTabRemovalsLock.
   */
  private ArrayList pendingTabRemovals = new ArrayList();
  private Object pendingTabRemovalsLock = new Object();
  private Object refreshActiveLock = new Object();
  /**
   * Holds ObjectIds whose REFRESH has been posted but not yet served. propertyChange adds to it
   * and refreshInventory removes from it, both under refreshActiveLock.
   */
  private HashSet refreshPending = new HashSet();

  private ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
  private HMC hmc = HMC.getHMC();
  /**
   * Set only when addAsPrimary accepts this instance. cleanup uses it so that removeAsPrimary is
   * called at most once per primary period.
   */
  private boolean primaryTasklet = false;

  public AttentionPanelTasklet()
  {
    Trace.trace(TRACE_MASKT, ">> AttentionPanelTasklet()");
    Trace.trace(TRACE_MASKT, "<< AttentionPanelTasklet()");
  }

  /**
   * The checks run in this order for a reason. Cancel or dispose wins even over an initial
   * request. SOURCE is tested before ACTION because a self-posted SERVER request can also carry
   * ACTION "DETAILS", and it must reach processServerRequest rather than processDetailsRequest.
   * The inventory is dumped before and after, so a trace shows what each request changed.
   */
  public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> service()");
    dumpInventory();

    if (request.isCanceled() || request.isDisposed())
    {
      processTaskShutdown(request, response);
    }
    else if (request.isInitialRequest())
    {
      processInitialRequest(request, response);
    }
    else
    {
      String source = (String)request.getData("SOURCE");
      String action = (String)request.getData("ACTION");
      Trace.trace(TRACE_MASKF, "   Source = " + source);
      Trace.trace(TRACE_MASKF, "   Action = " + action);

      if (source.equals("SERVER"))
      {
        processServerRequest(request, response);
      }
      else if (action.equals("DELETE"))
      {
        processDeleteRequest(request, response);
      }
      else if (action.equals("DETAILS"))
      {
        processDetailsRequest(request, response);
      }
      else
      {
        Trace.trace(TRACE_MASKF, "   Unknown request received...");
        // An unrecognized client action is only written to the info log.
        new FrameworkLog(AttentionConstants.LOGINFO, (short)3, new HException("Unknown request")).log(MicrocodeLogAttributes.INFO_LOG);
      }
    }

    dumpInventory();
    Trace.trace(TRACE_MASKT, "<< service()");
  }

  /**
   * Releases the listeners and the primary status through cleanup, then resets the
   * AttentionTaskletManager singleton before logging the throwable.
   */
  public void logException(Throwable t)
  {
    Trace.trace(TRACE_MASKT, ">> logException()");
    cleanup();
    AttentionTaskletManager.getAttentionTaskletManager().reset();
    new FrameworkLog(AttentionConstants.LOGINFO, (short)3, t).log(MicrocodeLogAttributes.INFO_LOG);
    Trace.trace(TRACE_MASKT, "<< logException()");
  }

  /**
   * Copies the entries while holding the lock and traces them after releasing it, so trace output
   * never runs while inventoryLock is held.
   */
  private void dumpInventory()
  {
    HashMap current = new HashMap();
    synchronized (inventoryLock)
    {
      Iterator iterator = inventory.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        current.put(entry.getKey(), entry.getValue());
      }
    }
    Trace.trace(TRACE_MASKD, "   Current tab inventory : " + current.size() + " entries" );
    if (!current.isEmpty())
    {
      Iterator iterator = current.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        Trace.trace(TRACE_MASKD, "      " + entry.getKey() + " : " + entry.getValue());
      }
    }
  }

  /**
   * The event source is an ObjectId. Manager events report removed objects in the old value. Any
   * other ManagedObject event comes from an "Attentions" property registered in createPanelBeans.
   * Neither branch answers a request here: each queues state and posts a SERVER request that
   * service handles later.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    Trace.trace(TRACE_MASKT, ">> propertyChange()");
    ObjectId source = (ObjectId)event.getSource();
    Trace.trace(TRACE_MASKF, "   Source    = " + source);
    Trace.trace(TRACE_MASKF, "   Property  = " + event.getPropertyName());
    Trace.trace(TRACE_MASKF, "   Old Value = " + event.getOldValue());
    Trace.trace(TRACE_MASKF, "   New Value = " + event.getNewValue());

    // isInstanceOf receives a Class that classForName resolves on first use and then caches in a
    // static field.
    if (source.isInstanceOf(managedObjectManagerClass == null ? (managedObjectManagerClass = classForName("com.ibm.hwmca.fw.managed.ManagedObjectManager")) : (managedObjectManagerClass)))
    {
      // Only the old value, the array of removed ids, is read. A null or empty array posts
      // nothing.
      Object[] removed = (Object[])event.getOldValue();
      if (removed != null && removed.length > 0)
      {
        synchronized (pendingTabRemovalsLock)
        {
          // Ids are queued rather than acted on, because removing a tab needs a response that only
          // exists inside service. If several events arrive before REMOVE_TABS is served, they are
          // handled in one batch, and any later REMOVE_TABS requests find the list empty.
          pendingTabRemovals.addAll(Arrays.asList(removed));
        }
        try
        {
          postRequest(frameBean.getBeanName(), new AttentionRequest("SERVER", "REMOVE_TABS", null, null));
        }
        catch (TaskletException e)
        {
          Trace.trace(TRACE_MASKF, e);
          new FrameworkLog(AttentionConstants.LOGINFO, (short)3, new HException(e)).log(MicrocodeLogAttributes.INFO_LOG);
          // If the post fails, the ids stay queued and the tasklet is terminated abnormally.
          abnormalTerminate();
        }
      }
    }
    else if (source.isInstanceOf(managedObjectClass == null ? (managedObjectClass = classForName("com.ibm.hwmca.fw.managed.ManagedObject")) : (managedObjectClass)))
    {
      try
      {
        String name = null;
        synchronized (inventoryLock)
        {
          // A null name means the object has no tab, for example because removeTabs already
          // dropped it, so its events are ignored.
          name = (String)inventory.get(source);
        }
        if (name != null)
        {
          boolean performRefresh = false;
          // Pending refreshes are tracked per managed object, so while one REFRESH is pending for
          // an object, further attention changes on that object are dropped. The
          // pending refresh reads the object's current attentions, so only the first change
          // triggers a post and the table still shows the latest state.
          synchronized (refreshActiveLock)
          {
              if (refreshPending.add(source))
              {
                  performRefresh = true;
              }
          }
          
          if (performRefresh)
          {
            Trace.trace(TRACE_MASKF, "   Post refresh request for bean : " + name);
            // The source id travels with the request, and refreshInventory reads it back as
            // OBJECTID to find the object and clear its pending entry.
            postRequest(name, new AttentionRequest("SERVER", "REFRESH", source, null));
          }
          else
          {
            Trace.trace(TRACE_MASKF, "   Ignoring refresh request for bean : " + name);
          }
        }
        else
        {
          Trace.trace(TRACE_MASKF, "   Ignore refresh request for ObjectId : " + source);
        }
      }
      catch (TaskletException e)
      {
        Trace.trace(TRACE_MASKF, e);
        // On this path the failure is only traced, not logged, before the abnormal termination.
        abnormalTerminate();
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF, "   Unknown event received ... ");
      new FrameworkLog(AttentionConstants.LOGINFO, (short)3, new HException("Unknown event")).log(MicrocodeLogAttributes.INFO_LOG);
    }

    Trace.trace(TRACE_MASKT, "<< propertyChange()");
  }

  /**
   * Adds tabs for the target ids of another launch of this task and brings the frame forward.
   * ADD_TABS is posted before REQUEST_FOCUS. An empty id array posts nothing.
   */
  void merge(PresentationTaskParms mergeData)
  {
    Trace.trace(TRACE_MASKT, ">> merge()");
    ObjectId[] newIDs = mergeData.getTargetIds();
    if (newIDs.length > 0)
    {
      AttentionRequest addTabsRequest = new AttentionRequest("SERVER", "ADD_TABS", null, newIDs);
      AttentionRequest focusRequest = new AttentionRequest("SERVER", "REQUEST_FOCUS", null, null);
      try
      {
        postRequest(frameBean.getBeanName(), addTabsRequest);
        postRequest(frameBean.getBeanName(), focusRequest);
      }
      catch (TaskletException e)
      {
        Trace.trace(TRACE_MASKF, e);
        new FrameworkLog(AttentionConstants.LOGINFO, (short)3, new HException(e)).log(MicrocodeLogAttributes.INFO_LOG);
        abnormalTerminate();
      }
    }
    Trace.trace(TRACE_MASKT, "<< merge()");
  }

  private void processInitialRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> processInitialRequest()");
    // addAsPrimary reports whether this instance became the primary one. A non-primary instance
    // terminates without building any panel.
    primaryTasklet = AttentionTaskletManager.getAttentionTaskletManager().addAsPrimary(this);
    if (primaryTasklet)
    {
      HwMessagesBean[] beans = createPanelBeans(getPresentationTaskParms().getTargetIds());
      // The manager listener is registered only when at least one tab was created. Target ids that
      // are unknown or already in the inventory produce no bean; with no bean the task shuts down.
      if (beans.length > 0)
      {
        // Builds the frame with frameBean as the "HwMessagesTPane" tabbed pane and one
        // "HWMessagesPanel" per bean. removeTabs later addresses each tab as "HwMessagesTPane."
        // plus its bean name. The manager listener is added only after the panel exists, so
        // removals are tracked only while there are tabs to remove.
        response.replace("com.ibm.hwmca.fw.attn.res.HwMessagesRes", 
            "HwMessagesTPanel", frameBean, "HwMessagesTPane", "com.ibm.hwmca.fw.attn.res.HwMessagesRes",
            "HWMessagesPanel", beans);
        mom.addPropertyChangeListener(this);
      }
      else
      {
        processTaskShutdown(request, response);
      }
    }
    else
    {
      processTaskShutdown(request, response);
    }
    Trace.trace(TRACE_MASKT, "<< processInitialRequest() : Primary = " + primaryTasklet);
  }

  private void processServerRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> processServerRequest()");
    String action = (String)request.getData("ACTION");
    if (action.equals("REFRESH"))
    {
      refreshInventory(request, response);
    }
    else if (action.equals("DETAILS"))
    {
      ObjectId moID = (ObjectId)request.getData("OBJECTID");
      AttentionID attnID = (AttentionID)request.getData("DATA");
      // The attention is looked up again when this request is served. If it was deleted after the
      // request was posted, the user sees the deleted-message popup instead of details.
      Attention attn = Attention.getAttention(moID, attnID);
      if (attn != null)
      {
        DisplayAreaDescriptorDelegate delegate = createDetailsProcessor(attn);
        if (delegate != null)
        {
          response.addPanelDescriptor(new DisplayAreaDescriptor[]{delegate});
        }
        else
        {
          popupNoDetailsProcessorFound();
          response.noAction();
        }
      }
      else
      {
        popupAttentionDeleted();
        response.noAction();
      }
    }
    else if (action.equals("ADD_TABS"))
    {
      addTabs(request, response);
    }
    else if (action.equals("REMOVE_TABS"))
    {
      removeTabs(request, response);
    }
    else if (action.equals("REQUEST_FOCUS"))
    {
      // Updating the frame bean with null data triggers FrameBean.update, which asks for focus
      // when HTML is in use.
      response.update(frameBean.getBeanName(), null);
    }
    else
    {
      Trace.trace(TRACE_MASKF, "   Unknown server request");
      new FrameworkLog(AttentionConstants.LOGINFO, (short)3, new HException("Unknown request")).log(MicrocodeLogAttributes.INFO_LOG);
    }
    Trace.trace(TRACE_MASKT, "<< processServerRequest()");
  }

  private void processDeleteRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> processDeleteRequest()");

    ObjectId moID = (ObjectId)request.getData("OBJECTID");
    // DATA holds the AttentionIDs selected in the table, and OBJECTID holds the owning object.
    Object[] data = (Object[])request.getData("DATA");
    Trace.trace(TRACE_MASKT, "   Managed Object = " + moID.toString());
    
    ManagedObject mo = (ManagedObject)mom.get(moID);
    // When the manager returns nothing for the HMC's own id, the HMC singleton is used instead.
    // The same fallback appears in processDetailsRequest, refreshInventory and createPanelBeans.
    if (mo == null && moID.equals(hmc.getObjectId()))
    {
      mo = HMC.getHMC();
    }

    // Confirm deletion of attentions and handle the request only if the user answered OK.
    if (popupDeleteConfirmation().equals(CommonMsgInterface.OK_BUTTON) && mo != null)
    {
      ArrayList attentions = new ArrayList();
      for (int i = 0; i < data.length; ++i)
      {
        // Ids whose attention no longer exists are skipped, so removeAttentions can receive an
        // empty list. This method does not rebuild the table.
        Attention a = mo.getAttention((AttentionID)data[i]);
        if (a != null) attentions.add(a);
      }
      mo.removeAttentions(attentions);
    }

    // Remember to respond to the request.
    response.noAction();
    Trace.trace(TRACE_MASKT, "<< processDeleteRequest()");
  }

  /**
   * With several selected attentions, the user confirms once. The first one is shown in this
   * response, and each of the others gets its own posted SERVER DETAILS request. For example,
   * three selections give one dialog, one details panel now and two posted requests, each of which
   * opens its own panel later.
   */
  private void processDetailsRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> processDetailsRequest()");

    // Retrieve the managed object.
    ObjectId moID = (ObjectId)request.getData("OBJECTID");
    ManagedObject mo = (ManagedObject)mom.get(moID);
    
    // Special case handling for Management Console "messages".
    if (mo == null && moID.equals(hmc.getObjectId()))
    {
      mo = HMC.getHMC();
    }
    
    if (mo != null)
    {
      Object[] data = (Object[])request.getData("DATA");
      
      // Assemble the array list of attentions.
      ArrayList attns = new ArrayList();
      for (int i = 0; i < data.length; ++i)
      {
        Attention attn = mo.getAttention((AttentionID)data[i]);
        if (attn != null) attns.add(attn);
      }
      
      // If there are attentions...
      if (attns.size() > 0)
      {
        // If more than one attention, get confirmation before processeing.
        if (attns.size() > 1 && !popupDetailsConfirmation().equals(CommonMsgInterface.OK_BUTTON))
        {
          Trace.trace(TRACE_MASKF, "   Elected not to display details ...");
          response.noAction();
        }
        else
        {
          Trace.trace(TRACE_MASKF, "   Processing " + attns.size() + " request(s)...");
          // remove(0) takes the first attention for this response and leaves only the rest in
          // attns for the loop below.
          DisplayAreaDescriptorDelegate delegate = createDetailsProcessor((Attention)attns.remove(0));
          if (delegate != null)
          {
            response.addPanelDescriptor(new DisplayAreaDescriptor[]{delegate});
          }
          else
          {
            popupNoDetailsProcessorFound();
            response.noAction();
          }
          
          // Post requests for the rest of the attentions.
          Iterator iterator = attns.iterator();
          while (iterator.hasNext())
          {
            Attention attn = (Attention)iterator.next();
            // A posted request carries only the ids, so processServerRequest fetches the attention
            // again and handles one that has meanwhile disappeared.
            AttentionRequest attnReq = new AttentionRequest("SERVER", "DETAILS", attn.getManagedObjectID(), attn.getAttentionID());
            postRequest(frameBean.getBeanName(), attnReq);
          }
        }
      }
      else
      {
        Trace.trace(TRACE_MASKF, "   No attentions received...");
        new FrameworkLog(AttentionConstants.LOGINFO, (short)3, new HException("No attentions")).log(MicrocodeLogAttributes.INFO_LOG);
        response.noAction();
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF, "   Managed Object not found...");
      response.noAction();
    }

    Trace.trace(TRACE_MASKT, "<< processDetailsRequest()");
  }

  private void refreshInventory(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
      Trace.trace(TRACE_MASKT, ">> refreshInventory()");

      // In this case, the object ID is used to locate the managed object and not processed as a request target.
      ObjectId moID = (ObjectId)request.getData("OBJECTID");
      ManagedObject mo = (ManagedObject)mom.get(moID);
      
      // Special case handling for Management Console "messages".
      if (mo == null && moID.equals(hmc.getObjectId()))
      {
          mo = HMC.getHMC();
      }

      if (mo != null)
      {
          // Update the bean associated with the ObjectID using the UI Info name as the target.
          response.update(mo.getUIInfo().getName(), getCoreInfos(mo));
      }
      else
      {
          Trace.trace(TRACE_MASKF, "   Managed Object not found...");
          response.noAction();
      }

      // Deactivate flag AFTER update to response.
      synchronized (refreshActiveLock)
      {
          // The id is cleared even when the object was not found, so later attention changes on
          // that id can post a REFRESH again.
          refreshPending.remove(moID);
      }

      Trace.trace(TRACE_MASKT, "<< refreshInventory()");
  }

  private void addTabs(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> addTabs()");
    ObjectId[] moIDs = (ObjectId[])request.getData("DATA");
    if (moIDs.length > 0)
    {
      // createPanelBeans skips ids that are already shown or unknown. If every id is skipped, an
      // empty descriptor array is sent rather than noAction.
      HwMessagesBean[] beans = createPanelBeans(moIDs);
      DisplayAreaDescriptor[] descriptors = new DisplayAreaDescriptor[beans.length];
      for (int i = 0; i < beans.length; ++i)
      {
        Trace.trace(TRACE_MASKF, "   Adding tab for Bean " + beans[i].getBeanName());
        // Each new tab is mounted into the "HwMessagesTPane" tabbed pane of the frame.
        descriptors[i] = new DisplayAreaDescriptorData("com.ibm.hwmca.fw.attn.res.HwMessagesRes",
            "HWMessagesPanel", beans[i], null, null, "HwMessagesTPane");
      }
      response.addPanelDescriptor(descriptors);
    }
    else
    {
      response.noAction();
    }
    Trace.trace(TRACE_MASKT, "<< addTabs()");
  }

  private void removeTabs(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> removeTabs()");
    ArrayList remove = null;
    synchronized (pendingTabRemovalsLock)
    {
      // Take over the pending list and start a fresh one.
      remove = pendingTabRemovals;
      // Swapping in a new list lets propertyChange keep queuing while this method works on the old
      // list without holding the lock.
      pendingTabRemovals = new ArrayList();
    }
    if (remove.size() > 0)
    {
      ArrayList targets = new ArrayList();
      boolean empty = false;
      
      // Difficult locking here...look for pending "removes" and reduce the inventory.
      Iterator iterator = remove.iterator();
      while (iterator.hasNext())
      {
        ObjectId moID = (ObjectId)iterator.next();
        
        synchronized (inventoryLock)
        {
          // The HMC tab is never removed, so an inventory that contains it can never become empty
          // through this loop.
          if (inventory.containsKey(moID) && !moID.equals(HMC.getHMC().getObjectId()))
          {
            Trace.trace(TRACE_MASKD, "   Removing tab : " + inventory.get(moID));
            // This target name must match the mount path of the tab created in
            // processInitialRequest or addTabs.
            String name = "HwMessagesTPane." + (String)inventory.get(moID);
            targets.add(name);
            inventory.remove(moID);
            if (inventory.isEmpty())
            {
              empty = true;
              // Once the last tab is gone, the remaining ids are left unprocessed because the
              // whole task terminates. For example, with inventory {A, B} and pending [A, B], A
              // becomes a target, and then removing B empties the inventory, so the task shuts
              // down instead of removing the A tab.
              break;
            }
          }
        }
      }
      
      // Based on how the inventory was reduced, either terminate the task or notify the tabbed panel of the tabs to delete.
      if (targets.size() > 0 && !empty)
      {
        Trace.trace(TRACE_MASKF, "   Removing " + targets.size() + " tab(s)...");
        response.removePanelConstruct((String[])targets.toArray(new String[targets.size()]));
      }
      else if (empty)
      {
        Trace.trace(TRACE_MASKF, "   Removing last tab ... terminating tasklet ...");
        processTaskShutdown(request, response);
      }
      else
      {
        Trace.trace(TRACE_MASKF, "   No tabs to remove...");
        response.noAction();
      }
    }
    else
    {
      Trace.trace(TRACE_MASKF, "   No tabs to remove...");
      response.noAction();
    }
    Trace.trace(TRACE_MASKT, "<< removeTabs()");
  }

  /**
   * Returns beans only for ids that resolve to a managed object, counting the HMC fallback, and
   * that are not yet in the inventory. A null array gives an empty result.
   */
  private HwMessagesBean[] createPanelBeans(ObjectId[] ids)
  {
    Trace.trace(TRACE_MASKT, ">> createPanelBeans()");
    List beans = new ArrayList();
    if (ids != null)
    {
      for (int i = 0; i < ids.length; ++i)
      {
        ManagedObject mo = (ManagedObject)mom.get(ids[i]);

        // Special case handling for Management Console "messages".
        if (mo == null && ids[i].equals(hmc.getObjectId()))
        {
          mo = hmc;
        }

        if (mo != null)
        {
          String beanName = mo.getUIInfo().getName();
          
          // Only add bean for mo not yet in the inventory.
          boolean newBean = false;
          synchronized (inventoryLock)
          {
            // Checking and inserting under one lock means that two concurrent callers cannot both
            // create a tab for the same id.
            newBean = !inventory.containsKey(ids[i]);
            if (newBean) inventory.put(ids[i], beanName);
          }
          
          if (newBean)
          {
            HwMessagesBean bean = new HwMessagesBean(ids[i]);
            bean.setBeanName(beanName);
            bean.setDisplayableBeanName(new LocalizableText(beanName));
            bean.refreshTableData(getCoreInfos(mo));
            beans.add(bean);
            Trace.trace(TRACE_MASKT, "   Adding tab for " + beanName);
            // The listener is registered after the inventory entry exists, so an event from this
            // object already finds its bean name. cleanup removes this registration for every
            // inventory key.
            mo.addPropertyChangeListener("Attentions", this);
          }
        }
      }
    }
    Trace.trace(TRACE_MASKT, "<< createPanelBeans() : Created " + beans.size() + " bean(s)...");
    return (HwMessagesBean[])beans.toArray(new HwMessagesBean[beans.size()]);
  }

  /**
   * Builds a new list of core infos, one per attention, in the order that getAttentions iterates
   * them.
   */
  private ArrayList getCoreInfos(ManagedObject mo)
  {
      ArrayList infos = new ArrayList();
      Iterator iterator = mo.getAttentions().iterator();
      while (iterator.hasNext())
      {
          infos.add(((Attention)iterator.next()).getCoreInfo());
      }
      return infos;
  }

  /**
   * Returns null when the attention names no details class. Callers then show the no-details
   * popup. Otherwise the details class receives the object and attention ids under OBJECT_ID and
   * ATTENTION_ID.
   */
  private DisplayAreaDescriptorDelegate createDetailsProcessor(Attention attn) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> createDetailsProcessor()");

    DisplayAreaDescriptorDelegate delegate = null;

    String className = attn.getAttentionDetailsClassName();
    if (className != null)
    {
      HashMap initData = new HashMap();
      initData.put("OBJECT_ID", attn.getManagedObjectID());
      initData.put("ATTENTION_ID", attn.getAttentionID());
      delegate = new DisplayAreaDescriptorDelegate(className, initData);
      delegate.setMountPoint(null);
    }

    Trace.trace(TRACE_MASKT, "<< createDetailsProcessor() : " + delegate);
    return delegate;
  }

  private void processTaskShutdown(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, ">> processTaskShutdown()");
    // Listeners and primary status are released before the response ends the task.
    cleanup();
    response.terminate();
    Trace.trace(TRACE_MASKT, "<< processTaskShutdown()");
  }

  private void cleanup()
  {
    Trace.trace(TRACE_MASKT, ">> cleanup()");
  
    // Remove this tasklet as a listener to change events for attention collections in managed objects.
    Iterator iterator = inventory.keySet().iterator();
    while (iterator.hasNext())
    {
      ObjectId moID = (ObjectId)iterator.next();
      // For the HMC's id the manager returns null, so that id is matched against the HMC
      // singleton, as it was when the listener was registered.
      ManagedObject mo = (ManagedObject)mom.get(moID);
      if (mo != null)
      {
        mo.removePropertyChangeListener("Attentions", this);
      }
      else if (moID.equals(hmc.getObjectId()))
      {
        hmc.removePropertyChangeListener("Attentions", this);
      }
    }

    // Remove this tasklet as a listener for propery change events of the Managed Object Manager.
    mom.removePropertyChangeListener(this);

    // If this tasklet is the primary then remove "primary" status in the task manager.
    if (primaryTasklet)
    {
      AttentionTaskletManager.getAttentionTaskletManager().removeAsPrimary(this);
      // Clearing the flag stops a later cleanup, such as logException followed by a shutdown, from
      // calling removeAsPrimary again.
      primaryTasklet = false;
    }

    Trace.trace(TRACE_MASKT, "<< cleanup()");
  }

  /**
   * Each popup shows an application-modal warning with the shared title key and returns the text
   * of the pressed button. Callers compare that text with CommonMsgInterface.OK_BUTTON.
   */
  public LocalizableText popupDeleteConfirmation() throws TaskletException
  {
      return showMessageBox
      (
          true,                                                                           // AppModal?
          new LocalizableText("com.ibm.hwmca.fw.attn.res.message", "EMP.MSG.TITLE"),      // Dialog Box Title
          new MessageText("com.ibm.hwmca.fw.attn.res.message", "EMP.DELETE.SELECTED.TEXT"),   // Message Text
          MsgType.WARNING_MESSAGE,                                                        // Dialog Type
          null                                                                            // Additional Search Paths
      ); 
  }

  public LocalizableText popupDetailsConfirmation() throws TaskletException
  {
      return showMessageBox
      (
          true,                                                                           // AppModal?
          new LocalizableText("com.ibm.hwmca.fw.attn.res.message", "EMP.MSG.TITLE"),      // Dialog Box Title
          new MessageText("com.ibm.hwmca.fw.attn.res.message", "EMP.DETAILS.DISPLAY.TEXT"),   // Message Text
          MsgType.WARNING_MESSAGE,                                                        // Dialog Type
          null                                                                            // Additional Search Paths
      );
  }

  public LocalizableText popupNoDetailsProcessorFound() throws TaskletException
  {
      return showMessageBox
      (
          true,                                                                           // AppModal?
          new LocalizableText("com.ibm.hwmca.fw.attn.res.message", "EMP.MSG.TITLE"),      // Dialog Box Title
          new MessageText("com.ibm.hwmca.fw.attn.res.message", "EMP.NO.DETAILS.EXIST.TEXT"),  // Message Text
          MsgType.WARNING_MESSAGE,                                                        // Dialog Type
          null                                                                            // Additional Search Paths
      );
  }

  public LocalizableText popupAttentionDeleted() throws TaskletException
  {
      return showMessageBox
      (
          true,                                                                           // AppModal?
          new LocalizableText("com.ibm.hwmca.fw.attn.res.message", "EMP.MSG.TITLE"),      // Dialog Box Title
          new MessageText("com.ibm.hwmca.fw.attn.res.message", "EMP.MESSAGE.DELETED.TEXT"),   // Message Text
          MsgType.WARNING_MESSAGE,                                                        // Dialog Type
          null                                                                            // Additional Search Paths
      );
  }

  /**
   * Bean for the outer frame. Its only behavior is handling cancel and focus. load, save and
   * verifyChanges do nothing, and getCapabilities returns null.
   */
  private static class FrameBean extends PanelBean
  {
    public FrameBean(String name)
    {
        setBeanName(name);
        setDisplayableBeanName(new LocalizableText(getBeanName()));
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, ">> panelAction() : \n   Bean Name     : "+getBeanName()+"\n   CurrentElement: "+event.getCurrentElement()+"\n   ElementName   : "+event.getElementName()+"\n   ActionCommand : "+event.getActionCommand());

        // Cancel disposes the frame, and the task then gets a disposed request, which service
        // turns into a shutdown.
        if(event.getActionCommand().equals("CANCEL"))
        {
            dispose();
        }
        
        Trace.trace(TRACE_MASKT, "<< panelAction()");
    }
    
    public void update(Object object)
    {
        // Focus is requested only in HTML mode, through the thread-local panel model reached from
        // the inherited userTaskManager.
        if (CommonSystem.getCommonSystem().isUsingHTML()) ((PanelModel)userTaskManager).getThreadLocalPanelModelTaskPortal().requestFocus();
    }
    
    public void load() { }

    public void save() { }

    public void verifyChanges() throws IllegalUserDataException { }

    public Capabilities getCapabilities()
    {
       return null;
    }
  }
  
   /**
    * Class objects cached by classForName for the isInstanceOf checks in propertyChange. Each is
    * resolved on first use.
    */
   static Class	managedObjectManagerClass, managedObjectClass;
   /**
    * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so the call can sit
    * inside the conditional expressions in propertyChange.
    */
   static Class classForName( String name )
    {
    try
	{
	return Class.forName( name );
	}
    catch( ClassNotFoundException e )
	{
	throw new NoClassDefFoundError( e.getMessage() );
	}
    }}
