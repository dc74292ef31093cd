/*
 * Runs the server side of a grouping task panel: it builds a named group from the current
 * selections, builds a pattern-match group for one groupable object type, adds selections to or
 * removes them from an existing user-defined group, or deletes selected groups. On the initial
 * request, service gathers the selections, the candidate target groups and the groupable type
 * names into fields. It then shows the pattern panel, the grouping panel or a message. Each later
 * request reads the panel data and calls createGroup, createPatternGroup, modifyGroup or
 * removeGroup, which change the object manager, persist or unpersist groups, log an event and
 * confirm to the user.
 */
package com.ibm.hwmca.base.grouping;

import com.ibm.hwmca.base.saverest.DataRepApp;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.HwmcaParentObject;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectGroup;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.PatternMatchGroup;
import com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps per-task state in instance fields. The initial request fills them, and every later request
 * on the same instance reads them, so service must see the initial request before any button or
 * pattern request arrives.
 */
public class GroupingServerTasklet extends PanelTasklet implements
        GroupingErrorIds
{

    /**
     * Object ids the task was started on, read from the presentation parameters on the initial
     * request. Every create, modify and delete path acts on this array, and its length chooses
     * between the single-selection and multiple-selection branches.
     */
    ObjectId[] _currentSelections;

    /**
     * Presentation parameters kept from the initial request. Later requests use getGroupIds on
     * them to find which groups a selected object is reported in.
     */
    PresentationTaskParms _parms;

    /*
     * Identifier for the class and that is used for logging.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 85, "com.ibm.hwmca.base.grouping.GroupingApp");

    private static final String TRACE_MASKF = "HGRPBTSF"; // Common Trace entry
                                                            // point
    private static final String TRACE_MASKT = "HGRPBTST"; // Entry/Exit Trace
                                                            // for methods
    private static final String TRACE_MASKD = "HGRPBTSD"; // Debug Trace for
                                                            // methods

    private ClassId managedObjectClassId = new ClassId(
            managedObjectClass == null ? managedObjectClass = loadClass("com.ibm.hwmca.fw.managed.ManagedObject")
                    : managedObjectClass);

    /**
     * Each ClassId field is built from a Class object that loadClass resolves and caches in a
     * static field at the end of the class. The conditional assignment fills that static on first
     * use, so later instances reuse the same Class. This one selects the group inventory that
     * isValidName searches.
     */
    private ClassId managedObjectGroupClassId = new ClassId(
            managedObjectGroupClass == null ? managedObjectGroupClass = loadClass("com.ibm.hwmca.fw.managed.ManagedObjectGroup")
                    : managedObjectGroupClass);

    /**
     * Selects the user-defined group inventory. service lists candidate target groups from it, and
     * removeGroup scans it to detach a deleted group from each group that holds it.
     */
    private ClassId udmanagedObjectGroupClassId = new ClassId(
            userDefinedManagedObjectGroupClass == null ? userDefinedManagedObjectGroupClass = loadClass("com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup")
                    : userDefinedManagedObjectGroupClass);

    // Data Repository
    private static DataRepApp dataRepApp = com.ibm.hwmca.base.saverest.DataRepApp.getDataRepApp();

    /**
     * Computed once when the class is initialised. The four change methods pass this key to the
     * data repository so that the custom data level for grouping is raised.
     */
    private static String customDataKey = (new GroupSaveRestore())
            .getCustomDataKey();

    /**
     * Object manager fetched on the initial request. It is used everywhere to resolve an ObjectId
     * to its object, and its add and remove calls change what exists.
     */
    ManagedObjectManager mom;

    /**
     * Scratch reference reused by isValidName and by the loops in service; it carries no meaning
     * between calls. removeGroup declares its own local of the same name, so it leaves this field
     * alone.
     */
    HwmcaObject obj;

    /**
     * Object ids of the candidate target groups, kept in the same order as validGroups, so
     * modifyGroup can turn a name chosen on the panel into an id by index.
     */
    ArrayList momObjects = new ArrayList();

    /**
     * Names of the user-defined groups offered as targets for add and remove. Built on the initial
     * request from groups that are not pattern groups and are not named like any selection.
     */
    ArrayList validGroups = new ArrayList();

    /**
     * Distinct groupable object type names as strings. They are handed to the pattern panel and
     * decide whether any groupable type exists.
     */
    ArrayList validPatternGroups = new ArrayList();

    /**
     * The same types as validPatternGroups, in the same order, but as LocalizableText.
     * createPatternGroup picks the entry whose text matches the type the user chose and gives that
     * entry to the new pattern group.
     */
    ArrayList validPatternGroupsL = new ArrayList(); // groupables but in
                                                     // Localizable format

    Set inventory;

    /**
     * Busy dialog text and title, created on the initial request and shown while the inventories
     * are scanned.
     */
    private LocalizableText lStrBusy;

    private LocalizableText lStrTitle;

    /**
     * Returns false when an object in the manager's group inventory is a managed object or either
     * kind of group and already has exactly the proposed name. The test uses String.equals, so it
     * is case sensitive: "Lab" is accepted when only "lab" exists. This method overwrites the
     * shared inventory and obj fields.
     */
    boolean isValidName(String newGroup)
    {
        String name = null;
        boolean isValid = true;
        Trace.trace(TRACE_MASKT, "-> GroupingServerTasklet.isValidName ");

        // Only the inventory fetched with the group class id is searched, so only names found
        // there count as taken.
        inventory = mom.getInventory(managedObjectGroupClassId);
        Iterator iterator = inventory.iterator();
        while (iterator.hasNext())
        {
            obj = (HwmcaObject) iterator.next();
            // Inventory items of any other type are skipped and cannot block a name.
            if ((obj instanceof ManagedObject)
                    || (obj instanceof ManagedObjectGroup)
                    || (obj instanceof UserDefinedManagedObjectGroup))
            {
                name = obj.getUIInfo().getName();
                if (name.equals(newGroup))
                {
                    // One clash is enough to reject the name, so the scan stops at the first
                    // match.
                    isValid = false;
                    break;
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- GroupingServerTasklet.isValidName ");
        return isValid;
    }

    /**
     * Builds a new root user-defined group named newGroup whose children are the current
     * selections. Each child is updated: a child group loses its root flag, and a managed object
     * is told it joined. Then the group is registered with the manager, persisted, logged as an
     * event and confirmed to the user. The caller has already checked that the name is non-empty
     * and unused.
     */
    void createGroup(String newGroup) // includes add
    {

        String name = null;
        Trace.trace(TRACE_MASKT,
                "-> GroupingServerTasklet.createGroup(newGroup) ");

        // The name is passed as a LocalizableText key in the base text bundle. The caption key and
        // the grouping icon are the same for every user-defined group, and pattern groups use them
        // too.
        UIInfo uiInfo = new UIInfo(new LocalizableText("com/ibm/hwmca/base/res/text",
                newGroup), new LocalizableText("com/ibm/hwmca/base/res/text",
                "userdefined.group.caption"),
                "com/ibm/hwmca/fw/images/grouping.gif");

        UserDefinedManagedObjectGroup newparentGroup = new UserDefinedManagedObjectGroup(
                newGroup, uiInfo);

        // A new group starts as a root. A group becomes a non-root only when it is placed inside
        // another group, which the selection handling below does for child groups.
        newparentGroup.setRoot(true);
        // Both branches apply the same per-child rules. The first adds one child with addChild;
        // the second collects the ids and adds them together with addChildren. With zero
        // selections the multiple branch runs with an empty list, although the grouping panel that
        // leads here is only shown when something is selected.
        if (_currentSelections.length == 1) // only one selection
        {
            newparentGroup.addChild(_currentSelections[0]);

            // The child id is resolved to its object so the right update can be chosen by type.
            HwmcaObject selObj = mom.get(_currentSelections[0]);

            // A selected group now sits inside the new group, so its root flag is cleared. Pattern
            // groups get the same update in the next branch.
            if (selObj instanceof UserDefinedManagedObjectGroup)
            {
                ((UserDefinedManagedObjectGroup) selObj).setRoot(false); // only
                                                                            // need
                                                                            // to
                                                                            // do
                                                                            // this
                                                                            // if
                                                                            // the
                                                                            // child
                                                                            // is
                                                                            // user
                                                                            // defined
            }
            else if (selObj instanceof PatternMatchGroup)
            {
                ((PatternMatchGroup) selObj).setRoot(false); // only need to do
                                                                // this if the
                                                                // child is
                                                                // user defined
            }
            // whenever a managed object is added to a group, we need to call
            // addedTo for it
            else if (selObj instanceof ManagedObject)
            {

                Trace.trace(TRACE_MASKF,
                        "Need to call addedTo for a managed object");
                // Only the first group id that the parameters report for this object is used.
                // addedToGroup receives the new group and that reported group. The call is skipped
                // when no ids are reported or when the first one does not resolve to a
                // ManagedObjectGroup.
                ObjectId[] selgroups = _parms.getGroupIds(_currentSelections[0]);
                Trace.trace(TRACE_MASKF, "selgroups is: " + selgroups);
                if (selgroups != null)
                {
                    Trace.trace(TRACE_MASKF, "selgroups.length is: " + selgroups.length);
                }
                if (selgroups != null && selgroups.length > 0)
                {
                    HwmcaObject selgroup = mom.get(selgroups[0]);
                    if (selgroup instanceof ManagedObjectGroup)
                    {
                        ((ManagedObject) selObj).addedToGroup(newparentGroup,
                                (ManagedObjectGroup) selgroup);
                    }
                }
            }

        }
        else
        // multiple selections
        {
            // Sized to the selection count. Ids are added in selection order, and the whole list
            // goes to addChildren once the loop has updated every child.
            ArrayList myKids = new ArrayList(_currentSelections.length);
            for (int z = 0; z < _currentSelections.length; z++)
            {
                myKids.add(_currentSelections[z]);

                HwmcaObject selObj = mom.get(_currentSelections[z]);

                if (selObj instanceof UserDefinedManagedObjectGroup)
                {
                    ((UserDefinedManagedObjectGroup) selObj).setRoot(false); // only
                                                                                // need
                                                                                // to
                                                                                // do
                                                                                // this
                                                                                // if
                                                                                // the
                                                                                // child
                                                                                // is
                                                                                // user
                                                                                // defined
                }
                else if (selObj instanceof PatternMatchGroup)
                {
                    ((PatternMatchGroup) selObj).setRoot(false); // only need
                                                                    // to do this
                                                                    // if the
                                                                    // child is
                                                                    // user
                                                                    // defined
                }
                // whenever a managed object is added to a group, we need to
                // call addedTo for it
                else if (selObj instanceof ManagedObject)
                {
                    Trace.trace(TRACE_MASKF,
                            "Need to call addedTo for a managed object");
                    // Same rule as the single-selection branch: only the first reported group of
                    // each managed object is passed to addedToGroup.
                    ObjectId[] selgroups = _parms.getGroupIds(_currentSelections[z]);
                    Trace.trace(TRACE_MASKF, "selgroups is: " + selgroups);
                    if (selgroups != null)
                    {
                        Trace.trace(TRACE_MASKF, "selgroups.length is: " + selgroups.length);
                    }
                    if (selgroups != null && selgroups.length > 0)
                    {
                        HwmcaObject selgroup = mom.get(selgroups[0]);
                        if (selgroup instanceof ManagedObjectGroup)
                        {
                            ((ManagedObject) selObj).addedToGroup(newparentGroup,
                                    (ManagedObjectGroup) selgroup);
                        }
                    }
                }
            }
            // Children are attached only after all per-child updates in the loop have run.
            newparentGroup.addChildren(myKids);
        }

        // The group is registered in the manager before it is persisted. A failed persist is only
        // traced, so the group stays registered in the manager.
        mom.add(newparentGroup);

        // persist the new user defined group.
        try
        {
            newparentGroup.persist();
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
            Trace.trace(TRACE_MASKF, exc);
        }

        // Write a message to the event logger
        String[] tmplp = new String[1];
        // The title read back from the new group's UIInfo fills both the event text and the
        // confirmation message.
        tmplp[0] = ((HwmcaObject) newparentGroup).getUIInfo().getTitle();
        // The event substitutions are the group title and then the user id from the current user
        // context.
        Object[] subst =
            { tmplp[0], UserContext.getCurrentUserContext().getUserid() };
        LocalizableText event = new LocalizableText("com/ibm/hwmca/base/res/message",
                "EVT0001", subst);
        // The event is logged with the CREATEGROUP tag; removeGroup uses DELETEGROUP for the
        // opposite change.
        new SystemEventLog(event, "CREATEGROUP").log();

        BaseMessageTitle title = new BaseMessageTitle("GRP8001");
        BaseMessageText[] messageText = new BaseMessageText[1];
        messageText[0] = new BaseMessageText("GRP0001", tmplp);
        LocalizableText[] options =
            { CommonMsgInterface.OK_BUTTON };

        try
        {
            // The confirmation has only an OK button. If showing it fails, the exception is
            // wrapped in an HException and written to the framework log with code 1105, and the
            // method carries on.
            showMessageBox(false, title, messageText, messageText[0].getMsgId(),
                    messageText[0].getMsgType(), options);
        }
        catch (Exception exc)
        {
            HException ex = new HException(exc);
            new FrameworkLog(classLogInfo, (short) 1105, ex).log();
        }

        // Data Repository
        if (dataRepApp.isDataRepEnabled())
        {
            // When the data repository is enabled, the custom data level for the grouping key is
            // raised, and the repository is given this tasklet so it can show its warning.
            // createPatternGroup, modifyGroup and removeGroup end with the same pair of calls.
            dataRepApp.updateCustomDataLevel(customDataKey);
            dataRepApp.displayCustDataWarning(customDataKey, this);
        }

        Trace.trace(TRACE_MASKT,
                "<- GroupingServerTasklet.createGroup(newGroup) ");

    }// end createGroup

    /**
     * Builds a root pattern-match group named _groupName. It holds _patternValue and the object
     * type whose display text equals _groupType. It is then registered, persisted, logged and
     * confirmed the same way as in createGroup. _groupType is expected to be one of the strings in
     * validPatternGroups, so the lookup below can find the matching LocalizableText built on the
     * initial request.
     */
    void createPatternGroup(String _groupName, String _patternValue,
            String _groupType)
    {

        String name = null;
        boolean found = false;
        LocalizableText objType = null;
        Trace.trace(TRACE_MASKT,
                "-> GroupingServerTasklet.createPatternGroup() ");

        UIInfo uiInfo = new UIInfo(new LocalizableText("com/ibm/hwmca/base/res/text",
                _groupName), new LocalizableText("com/ibm/hwmca/base/res/text",
                "userdefined.group.caption"),
                "com/ibm/hwmca/fw/images/grouping.gif");

        // Walks validPatternGroupsL and stops at the first entry whose text equals _groupType by
        // setting the index to the list size. For [A, B, C] and type B: index 0 misses, index 1
        // matches, x becomes 3, the loop update makes it 4, and the loop ends with objType holding
        // B.
        for (int x = 0; x < validPatternGroupsL.size(); x++)
        {
            objType = (LocalizableText) validPatternGroupsL.get(x);

            // The comparison uses the text of each LocalizableText, because the panel sends back
            // the plain string that it was given.
            if (objType.toString().equals(_groupType))
            {
                x = validPatternGroupsL.size();
            }
        } // end for

        // objType stays null only when validPatternGroupsL is empty. In that case no group is
        // built and no event or message is written, but the data repository step below still runs.
        if (objType != null)
        {
            PatternMatchGroup newpatternGroup = new PatternMatchGroup(
                    _groupName, uiInfo, objType, _patternValue);

            // A pattern group starts as a root. modifyGroup clears the flag when one is added into
            // a user-defined group and sets it again when it is removed.
            newpatternGroup.setRoot(true);

            // Registered in the manager before it is persisted, as in createGroup, so a persist
            // failure is only traced and the group remains registered.
            mom.add(newpatternGroup);

            // persist the new pattern group, as a new user defined group is.
            try
            {
                newpatternGroup.persist();
            }
            catch (Exception exc)
            {
                Trace.trace(TRACE_MASKF, "Exception caught!" + exc);
                Trace.trace(TRACE_MASKF, exc);
            }

            // Write a message to the event logger
            String[] tmplp = new String[1];
            // Uses the same event key, event tag, message ids and log code as createGroup.
            tmplp[0] = ((HwmcaObject) newpatternGroup).getUIInfo().getTitle();
            Object[] subst =
                { tmplp[0], UserContext.getCurrentUserContext().getUserid() };
            LocalizableText event = new LocalizableText("com/ibm/hwmca/base/res/message",
                    "EVT0001", subst);
            new SystemEventLog(event, "CREATEGROUP").log();

            BaseMessageTitle title = new BaseMessageTitle("GRP8001");
            BaseMessageText[] messageText = new BaseMessageText[1];
            messageText[0] = new BaseMessageText("GRP0001", tmplp);
            LocalizableText[] options =
                { CommonMsgInterface.OK_BUTTON };

            try
            {
                showMessageBox(false, title, messageText,
                        messageText[0].getMsgId(), messageText[0].getMsgType(),
                        options);
            }
            catch (Exception exc)
            {
                HException ex = new HException(exc);
                new FrameworkLog(classLogInfo, (short) 1105, ex).log();
            }
        }

        // Data Repository
        if (dataRepApp.isDataRepEnabled())
        {
            dataRepApp.updateCustomDataLevel(customDataKey);
            dataRepApp.displayCustDataWarning(customDataKey, this);
        }

        Trace.trace(TRACE_MASKT,
                "<- GroupingServerTasklet.createPatternGroup() ");

    }// end createPatternGroup

    /**
     * Adds the current selections to the user-defined group named selectedGroup when whichTask is
     * 1, and removes them for any other value. The name must be one that the initial request put
     * into validGroups; otherwise indexOf returns -1 and momObjects.get throws outside any try.
     * Child groups have their root flag cleared on add and set on remove. Managed objects are told
     * through addedToGroup or removedFromGroup.
     */
    void modifyGroup(String selectedGroup, int whichTask)
    {

        HwmcaObject selObj = null;
        UIInfo uiInfo = null;
        String name = null;
        int x = 0;
        int rowSelected = 0;
        Trace.trace(TRACE_MASKT, "-> GroupingServerTasklet.modifyGroup() ");

        // validGroups and momObjects are parallel, so the index of the name is also the index of
        // the target group's id. Example: validGroups [Lab, Prod] with momObjects [id1, id2];
        // choosing Prod gives index 1 and id2.
        int index = validGroups.indexOf(selectedGroup);
        Object myObject = momObjects.get(index);
        HwmcaObject myParent = mom.get((ObjectId) myObject);

        if (whichTask == 1) // for the add button
        {
            try
            {
                if (_currentSelections.length == 1)
                {
                    try
                    {
                        selObj = mom.get(_currentSelections[0]);

                        // verify that we are not trying to add a parent group
                        // to a child group
                        boolean found = verifyParentage(selObj, myParent);
                        // If the target group lies somewhere below the selection, adding would
                        // make a group its own descendant. In that case the user is shown both
                        // titles and the method returns at once, skipping the data repository
                        // update and the exit trace.
                        if (found)
                        {
                            String[] tmplp = new String[1];
                            String[] smplp = new String[1];
                            tmplp[0] = myParent.getUIInfo().getTitle();
                            smplp[0] = selObj.getUIInfo().getTitle();
                            // The substitutions go in the order selection title first, then target
                            // group title.
                            String[] substitutions =
                                { selObj.getUIInfo().getTitle(),
                                        myParent.getUIInfo().getTitle() };

                            BaseMessageTitle title = new BaseMessageTitle(
                                    "GRP8008");
                            BaseMessageText[] messageText =
                                new BaseMessageText[1];
                            messageText[0] = new BaseMessageText("GRP0013",
                                    substitutions);
                            LocalizableText[] options =
                                { CommonMsgInterface.OK_BUTTON };

                            showMessageBox(false, title, messageText,
                                    messageText[0].getMsgId(),
                                    messageText[0].getMsgType(), options);
                            return;
                        }

                        ((UserDefinedManagedObjectGroup) myParent).addChild(_currentSelections[0]);

                        // whenever a managed object is added to a group, we
                        // need to call addedTo for it
                        if (selObj instanceof ManagedObject)
                        {

                            Trace.trace(TRACE_MASKF,
                                    "Need to call addedTo for a managed object");
                            // As in createGroup, only the first group the parameters report for
                            // the managed object is passed on, together with the target group.
                            ObjectId[] selgroups = _parms.getGroupIds(_currentSelections[0]);
                            Trace.trace(TRACE_MASKF, "selgroups is: " + selgroups);
                            if (selgroups != null)
                            {
                                Trace.trace(TRACE_MASKF,
                                        "selgroups.length is: " + selgroups.length);
                            }
                            if (selgroups != null && selgroups.length > 0)
                            {
                                HwmcaObject selgroup = mom.get(selgroups[0]);
                                if (selgroup instanceof ManagedObjectGroup)
                                {
                                    ((ManagedObject) selObj).addedToGroup(
                                            (UserDefinedManagedObjectGroup) myParent,
                                            (ManagedObjectGroup) selgroup);
                                }
                            }
                        }
                    }
                    catch (ClassCastException exc)
                    {
                        // A target that is not a user-defined group makes the cast throw. The
                        // exception is only traced, and execution continues with the root flag
                        // update and the confirmation below.
                        Trace.trace(TRACE_MASKF, exc);
                    }
                    // This runs after the add and clears the root flag of a child group, so the
                    // group is no longer marked as a root once it sits inside the target.
                    if (selObj instanceof UserDefinedManagedObjectGroup)
                    {
                        ((UserDefinedManagedObjectGroup) selObj).setRoot(false); // only
                                                                                    // need
                                                                                    // to
                                                                                    // do
                                                                                    // this
                                                                                    // if
                                                                                    // the
                                                                                    // child
                                                                                    // is
                                                                                    // user
                                                                                    // defined
                    }
                    else if (selObj instanceof PatternMatchGroup)
                    {
                        ((PatternMatchGroup) selObj).setRoot(false); // only
                                                                        // need to
                                                                        // do this
                                                                        // if the
                                                                        // child is
                                                                        // user
                                                                        // defined
                    }
                }
                else
                // multiple selections
                {
                    // Every selected id is collected while the per-child rules are applied. The
                    // ids are then added to the target in a single addChildren call.
                    ArrayList myotherKids = new ArrayList(_currentSelections.length);
                    for (int z = 0; z < _currentSelections.length; z++)
                    {
                        myotherKids.add(_currentSelections[z]);

                        selObj = mom.get(_currentSelections[z]);

                        // Same per-type order as the single branch: user-defined group, then
                        // pattern group, then managed object. Only the first matching test
                        // applies.
                        if (selObj instanceof UserDefinedManagedObjectGroup)
                        {
                            ((UserDefinedManagedObjectGroup) selObj).setRoot(false); // only
                                                                                        // need
                                                                                        // to
                                                                                        // do
                                                                                        // this
                                                                                        // if
                                                                                        // the
                                                                                        // child
                                                                                        // is
                                                                                        // user
                                                                                        // defined
                        }

                        else if (selObj instanceof PatternMatchGroup)
                        {
                            ((PatternMatchGroup) selObj).setRoot(false); // only
                                                                            // need
                                                                            // to do
                                                                            // this
                                                                            // if
                                                                            // the
                                                                            // child
                                                                            // is
                                                                            // user
                                                                            // defined
                        }

                        // whenever a managed object is added to a group, we
                        // need to call addedTo for it
                        else if (selObj instanceof ManagedObject)
                        {
                            Trace.trace(TRACE_MASKF,
                                    "Need to call addedTo for a managed object");
                            ObjectId[] selgroups = _parms.getGroupIds(_currentSelections[z]);
                            Trace.trace(TRACE_MASKF, "selgroups is: " + selgroups);
                            if (selgroups != null)
                            {
                                Trace.trace(TRACE_MASKF,
                                        "selgroups.length is: " + selgroups.length);
                            }
                            if (selgroups != null && selgroups.length > 0)
                            {
                                HwmcaObject selgroup = mom.get(selgroups[0]);
                                if (selgroup instanceof ManagedObjectGroup)
                                {
                                    ((ManagedObject) selObj).addedToGroup(
                                            (UserDefinedManagedObjectGroup) myParent,
                                            (ManagedObjectGroup) selgroup);
                                }
                            }
                        }
                    } // end for

                    // If the cast fails here, the exception is dropped without a trace, and the
                    // confirmation below is still shown.
                    try
                    {
                        ((UserDefinedManagedObjectGroup) myParent).addChildren(myotherKids);
                    }
                    catch (ClassCastException exc)
                    {
                    }
                }

                // The confirmation names the target group the selections were added to.
                String[] tmplp = new String[1];
                tmplp[0] = myParent.getUIInfo().getTitle();
                BaseMessageTitle title = new BaseMessageTitle("GRP8002");
                BaseMessageText[] messageText = new BaseMessageText[1];
                messageText[0] = new BaseMessageText("GRP0002", tmplp);
                LocalizableText[] options =
                    { CommonMsgInterface.OK_BUTTON };

                showMessageBox(false, title, messageText,
                        messageText[0].getMsgId(), messageText[0].getMsgType(),
                        options);
            }
            catch (Exception exc)
            {
                // Any exception from the add path, including from the message box, is wrapped in
                // an HException and logged with code 1106. The data repository step still runs
                // afterwards.
                HException ex = new HException(exc);
                new FrameworkLog(classLogInfo, (short) 1106, ex).log();
            }
        }

        // do what's required for the delete button --> remove
        else
        {

            // Removal mirrors the add path. The child leaves the target group, a child group
            // becomes a root again, and a managed object is told through removedFromGroup. No
            // ancestry check is made, because nothing new is nested.
            try
            {
                if (_currentSelections.length == 1)
                {

                    // If the target is not a user-defined group, the cast fails and the exception
                    // is dropped. The per-child updates below still run.
                    try
                    {
                        ((UserDefinedManagedObjectGroup) myParent).removeChild(_currentSelections[0]);
                    }
                    catch (ClassCastException exc)
                    {
                    }

                    // The child is resolved after it is detached, but only its type and flags are
                    // used here.
                    selObj = mom.get(_currentSelections[0]);

                    // Setting the flag back to true makes a detached child group a root again,
                    // which reverses the add path.
                    if (selObj instanceof UserDefinedManagedObjectGroup)
                    {
                        ((UserDefinedManagedObjectGroup) selObj).setRoot(true); // only
                                                                                    // need
                                                                                    // to
                                                                                    // do
                                                                                    // this
                                                                                    // if
                                                                                    // the
                                                                                    // child
                                                                                    // is
                                                                                    // user
                                                                                    // defined
                    }
                    else if (selObj instanceof PatternMatchGroup)
                    {
                        ((PatternMatchGroup) selObj).setRoot(true); // only
                                                                        // need to
                                                                        // do this
                                                                        // if the
                                                                        // child is
                                                                        // user
                                                                        // defined
                    }
                    else if (selObj instanceof ManagedObject)
                    {
                        ((ManagedObject) selObj).removedFromGroup((UserDefinedManagedObjectGroup) myParent);
                    }
                }
                else
                // multiple selections
                {
                    // Ids are gathered in selection order while each child is updated, then
                    // removed together with removeChildren.
                    ArrayList myKids = new ArrayList(_currentSelections.length);
                    for (int z = 0; z < _currentSelections.length; z++)
                    {
                        myKids.add(_currentSelections[z]);

                        selObj = mom.get(_currentSelections[z]);

                        if (selObj instanceof UserDefinedManagedObjectGroup)
                        {
                            ((UserDefinedManagedObjectGroup) selObj).setRoot(true); // only
                                                                                        // need
                                                                                        // to
                                                                                        // do
                                                                                        // this
                                                                                        // if
                                                                                        // the
                                                                                        // child
                                                                                        // is
                                                                                        // user
                                                                                        // defined
                        }

                        else if (selObj instanceof PatternMatchGroup)
                        {
                            ((PatternMatchGroup) selObj).setRoot(true); // only
                                                                            // need
                                                                            // to do
                                                                            // this
                                                                            // if
                                                                            // the
                                                                            // child
                                                                            // is
                                                                            // user
                                                                            // defined
                        }
                        else if (selObj instanceof ManagedObject)
                        {
                            ((ManagedObject) selObj).removedFromGroup((UserDefinedManagedObjectGroup) myParent);
                        }
                    } // end for

                    try
                    {
                        ((UserDefinedManagedObjectGroup) myParent).removeChildren(myKids);
                    }
                    catch (ClassCastException exc)
                    {
                    }
                }

                // The confirmation names the group the selections were removed from.
                String[] tmplp = new String[1];
                tmplp[0] = myParent.getUIInfo().getTitle();
                BaseMessageTitle title = new BaseMessageTitle("GRP8003");
                BaseMessageText[] messageText = new BaseMessageText[1];
                messageText[0] = new BaseMessageText("GRP0003", tmplp);
                LocalizableText[] options =
                    { CommonMsgInterface.OK_BUTTON };

                showMessageBox(false, title, messageText,
                        messageText[0].getMsgId(), messageText[0].getMsgType(),
                        options);
            }
            catch (Exception exc)
            {
                // Failures in the remove path are logged with the same code, 1106, as the add
                // path.
                HException ex = new HException(exc);
                new FrameworkLog(classLogInfo, (short) 1106, ex).log();
            }
        }// end of delete

        // Data Repository
        if (dataRepApp.isDataRepEnabled())
        {
            // Runs after either path, even when that path failed and was logged. Only the cycle
            // rejection in the add path skips it.
            dataRepApp.updateCustomDataLevel(customDataKey);
            dataRepApp.displayCustDataWarning(customDataKey, this);
        }

        Trace.trace(TRACE_MASKT, "<- GroupingServerTasklet.modifyGroup() ");
    }// end modifyGroup

    /**
     * Deletes one user-defined or pattern group. Its child groups become roots, and it is detached
     * from each non-pattern user-defined group that permits it as a child. It is then unpersisted
     * and dropped from the manager, followed by an event and a confirmation. Any exception,
     * including a cast failure when the object is not a user-defined group, is logged with code
     * 1106 and stops the remaining steps.
     */
    void removeGroup(ObjectId parentGroup)
    {
        Trace.trace(TRACE_MASKT, "-> GroupingServerTasklet.removeGroup() ");

        try
        {
            // first need to make all the group's kids roots
            HwmcaObject obj = mom.get(parentGroup);

            // Write a message out to the user
            String[] tmplp = new String[1];
            // The title is read before anything changes, because the object leaves the manager
            // before the event and the message use the title.
            tmplp[0] = obj.getUIInfo().getTitle();
            BaseMessageTitle title = new BaseMessageTitle("GRP8004");
            BaseMessageText[] messageText = new BaseMessageText[1];

            // Children are held as object ids. Each one is resolved through the manager to decide
            // whether its root flag must be set; managed object children are not changed here.
            List children = ((UserDefinedManagedObjectGroup) obj).getChildren();

            Iterator iterator = children.iterator();
            while (iterator.hasNext())
            {
                HwmcaObject selObj = mom.get((ObjectId) iterator.next());

                if (selObj instanceof UserDefinedManagedObjectGroup)
                {
                    ((UserDefinedManagedObjectGroup) selObj).setRoot(true);
                }
                else if (selObj instanceof PatternMatchGroup)
                {
                    ((PatternMatchGroup) selObj).setRoot(true);
                }
            }

            // Every user-defined group in the manager is checked, so a group nested in several
            // parents is detached from all of them. Pattern groups are skipped and are never asked
            // to remove it.
            inventory = mom.getInventory(udmanagedObjectGroupClassId);
            UserDefinedManagedObjectGroup udMOG;
            Iterator j = inventory.iterator();
            while (j.hasNext())
            {
                // The inventory was fetched by the user-defined group class id, and each item is
                // cast on that basis.
                udMOG = (UserDefinedManagedObjectGroup) j.next();
                // first check to make sure child can be removed
                if (!(udMOG instanceof PatternMatchGroup)
                        && udMOG.isChildPermitted(parentGroup))
                {
                    udMOG.removeChild(parentGroup);
                }
            }

            // Unpersist comes before the removal from the manager. If it throws, the group stays
            // in the manager with its children already turned into roots.
            // A deleted group persists itself no more, whatever it still hears of the inventory.
            obj.setPersistent(false);
            obj.unpersist();
            mom.remove(obj.getObjectId());

            // create a system event.
            Object subst[] =
                { tmplp[0], UserContext.getCurrentUserContext().getUserid() };
            // EVT0002 takes the deleted group's title and the current user id, matching the
            // EVT0001 event used for creation.
            LocalizableText event = new LocalizableText("com/ibm/hwmca/base/res/message",
                    "EVT0002", subst);
            new SystemEventLog(event, "DELETEGROUP").log();

            messageText[0] = new BaseMessageText("GRP0004", tmplp);
            LocalizableText[] options =
                { CommonMsgInterface.OK_BUTTON };

            // Shown only when every step above succeeded; otherwise the catch logs the failure
            // instead.
            showMessageBox(false, title, messageText, messageText[0].getMsgId(),
                    messageText[0].getMsgType(), options);

        }
        catch (Exception exc)
        {
            HException ex = new HException(exc);
            new FrameworkLog(classLogInfo, (short) 1106, ex).log();
        }

        // Data Repository
        if (dataRepApp.isDataRepEnabled())
        {
            // Runs even when the removal failed and was logged.
            dataRepApp.updateCustomDataLevel(customDataKey);
            dataRepApp.displayCustDataWarning(customDataKey, this);
        }

        Trace.trace(TRACE_MASKT, "<- GroupingServerTasklet.removeGroup() ");
    }// end removeGroup

    /**
     * Does nothing; all state is gathered in service on the initial request.
     */
    public void init(PresentationTaskParms parms)
    {
    }

    /**
     * Writes the throwable to the framework log under LOGINFO with code 1107, not under the
     * classLogInfo used with codes 1105, 1106 and 1108 elsewhere in this class.
     */
    public void logException(Throwable throwable)
    {
        Trace.trace(TRACE_MASKT, "<> GroupingServerTasklet.logException()");

        new FrameworkLog(LOGINFO, (short) 1107, throwable).log();
    }

    /**
     * Handles one panel request. The initial request gathers state and answers with the pattern
     * panel, the grouping panel, or a message followed by noAction. A later request terminates if
     * the panel was disposed or canceled; otherwise it reads option and actionTaken and
     * dispatches. Validation failures answer with noAction, leaving the task running, and
     * successful changes end the tasklet with terminate.
     */
    public void service(PanelTaskletRequest request,
            PanelTaskletResponse response) throws TaskletException
    {
        String selectedGroup = null;
        String patternValue = null;
        String groupName = null;
        String groupType = null;

        boolean validName = false;
        boolean valid = false;
        LocalizableText answer = null;
        boolean groupFound = false, groupablesFound =
            false;
        String parentName = null;

        ArrayList selectedArray = new ArrayList();

        if (request.isInitialRequest())
        {
            lStrBusy = new LocalizableText(BaseTextBundle.getBundleName(),
                    "grouping.init.busy.text");
            lStrTitle = new LocalizableText(BaseTextBundle.getBundleName(),
                    "grouping.init.busy.title");
            // The busy dialog covers the inventory scans below and is destroyed before any panel
            // or message is shown.
            showBusyDialog(lStrTitle, lStrBusy);

            _parms = getPresentationTaskParms();
            mom = ManagedObjectManager.getManagedObjectManager();

            _currentSelections = _parms.getSelections();

            // parentName is the name of the first group the parameters report for the first
            // selection, and it is passed to the grouping panel. It stays null when nothing is
            // selected or no group is reported.
            if (_currentSelections.length > 0)
            {
                ObjectId[] parentGroups = _parms.getGroupIds(
                    _currentSelections[0]);
                if ((parentGroups != null) && (parentGroups.length > 0))
                {
                    Trace.trace(TRACE_MASKF,
                            "parentgroups is: "
                                    + parentGroups[0]);
                    HwmcaObject parent = mom.get(parentGroups[0]);
                    parentName = parent.getUIInfo().getName();
                }
            }

            // Candidate target groups come from the user-defined group inventory.
            inventory = mom.getInventory(udmanagedObjectGroupClassId);

            // build an arrayList of names of selected items.
            for (int i = 0; i < _currentSelections.length; i++)
            {
                // Selected items are compared by display name. A group is dropped from the target
                // list when its name equals any selected item's name, so a selected group is never
                // offered as its own target.
                HwmcaObject selObj = mom.get(_currentSelections[i]);
                selectedArray.add(selObj.getUIInfo().getName());
            } // for

            Iterator iterator = inventory.iterator();
            while (iterator.hasNext())
            {
                obj = (HwmcaObject) iterator.next();
                String name = obj.getUIInfo().getName();

                // need to check if already selected items are contained in the
                // list as well as patternMatchGroups
                if ((!(selectedArray.contains(name)) && (!(obj instanceof PatternMatchGroup))))
                {
                    // Example: selections named [G1, Srv] with groups G1, G2 and pattern group P
                    // give validGroups [G2], and momObjects gets the id of G2 at the same index.
                    validGroups.add(name);
                    momObjects.add(obj.getObjectId());
                }
            }

            // Every object in the managed object inventory is cast to ManagedObject and asked
            // whether it is groupable. Only groupable objects with a type name contribute a
            // pattern type.
            inventory = mom.getInventory(managedObjectClassId);
            Iterator iterator1 = inventory.iterator();

            while (iterator1.hasNext())
            {

                obj = (HwmcaObject) iterator1.next();
                LocalizableText objType = null;

                // check if it is groupable
                valid = ((ManagedObject) obj).isGroupable();

                // if it is groupable, add the type to a list of Strings
                if (valid)
                {
                    objType = obj.getUIInfo().getObjectTypeName();

                    if (objType != null)
                    {
                        // Both branches add the type only when it is absent, so each type text
                        // appears once; the size check only skips the contains test on an empty
                        // list. Example: groupable types X, Y, X yield [X, Y] in both lists.
                        if (validPatternGroups.size() > 0)
                        {
                            if (!(validPatternGroups.contains(objType.toString())))
                            {
                                validPatternGroups.add(objType.toString());
                                validPatternGroupsL.add(objType);
                            }
                        }
                        else
                        {
                            validPatternGroups.add(objType.toString());
                            validPatternGroupsL.add(objType);
                        }
                    }
                }
            } // end while

            destroyBusyDialog();

            // nothing selected: only pattern groups can be created
            if (_currentSelections.length == 0)
            {
                // With no selection there is nothing to group directly, so the pattern panel is
                // the only choice. When no groupable type exists, a message is shown and the
                // request ends with noAction.
                if (validPatternGroups.size() == 0)
                {
                    BaseMessageTitle title = new BaseMessageTitle("GRP8007");
                    BaseMessageText[] messageText = new BaseMessageText[1];
                    messageText[0] = new BaseMessageText("GRP0012");
                    LocalizableText[] options =
                        { CommonMsgInterface.OK_BUTTON };

                    try
                    {
                        answer = showMessageBox(false, title, messageText,
                                messageText[0].getMsgId(),
                                messageText[0].getMsgType(),
                                options);
                    }
                    catch (Exception exc)
                    {
                        HException ex = new HException(exc);
                        new FrameworkLog(classLogInfo, (short) 1108, ex).log();
                    }
                    response.noAction();
                }
                // valid pattern groups do exist.
                else
                {
                    // The pattern panel receives the string list, while the LocalizableText list
                    // stays here for createPatternGroup.
                    PatternBeans patternBean = new PatternBeans(validPatternGroups);
                    response.replace("com.ibm.hwmca.base.grouping.res.GroupingRes",
                            "PatternMatchPanel", patternBean);
                }

            }
            else
            {
                // check if any PatternMatchGroups or UserDefinedManagedObjects
                // are selected.
                for (int i = 0; i < _currentSelections.length; i++)
                {
                    // The scan stops at the first selection that is either a user-defined group or
                    // a pattern group, which sets groupFound to true, or another
                    // ManagedObjectGroup, which sets it to false. Plain managed objects are passed
                    // over, and the first test wins. Example: [object, user group] gives true;
                    // [other group, user group] gives false.
                    obj = mom.get(_currentSelections[i]);

                    if ((obj instanceof UserDefinedManagedObjectGroup)
                            || (obj instanceof PatternMatchGroup))
                    {
                        groupFound = true;
                        i = _currentSelections.length;

                    }
                    else if (obj instanceof ManagedObjectGroup)
                    {
                        groupFound = false;
                        i = _currentSelections.length;
                    }
                }// end for

                // groupablesFound tells the grouping panel whether this request found any
                // groupable type.
                if (validPatternGroups.size() > 0)
                {
                    groupablesFound = true;
                }

                // The grouping panel receives the two flags, the target names and the parent name.
                GroupingBeans groupingBean = new GroupingBeans(groupFound,
                        groupablesFound, validGroups, parentName);

                response.replace("com.ibm.hwmca.base.grouping.res.GroupingRes", "GroupingPanel",
                        groupingBean);
            }

        }
        else
        // initialrequest is false
        {
            // A disposed or canceled panel ends the tasklet without reading any data.
            if (!request.isDisposed() && !request.isCanceled())
            {
                String option = (String) request.getData("option");

                // The pattern panel sends the option value pattern. Any other value falls through
                // to handling by the grouping panel's actionTaken.
                if (option.equals("pattern"))
                {
                    groupName = (String) request.getData("groupName");
                    patternValue = (String) request.getData("patternValue");
                    groupType = (String) request.getData("groupType");

                    // The fields are checked in the order name, pattern, type, and only the first
                    // empty one is reported before noAction. The type is later matched against
                    // validPatternGroupsL in createPatternGroup.
                    if (groupName.length() == 0)
                    {
                        BaseMessageTitle title = new BaseMessageTitle(
                                "GRP8007");
                        BaseMessageText[] messageText = new BaseMessageText[1];
                        messageText[0] = new BaseMessageText("GRP0008");
                        LocalizableText[] options =
                            { CommonMsgInterface.OK_BUTTON };

                        try
                        {
                            answer = showMessageBox(false, title, messageText,
                                    messageText[0].getMsgId(),
                                    messageText[0].getMsgType(),
                                    options);
                        }
                        catch (Exception exc)
                        {
                            HException ex = new HException(exc);
                            new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                        }
                        response.noAction();
                    }
                    else if (patternValue.length() == 0)
                    {
                        BaseMessageTitle title = new BaseMessageTitle(
                                "GRP8007");
                        BaseMessageText[] messageText = new BaseMessageText[1];
                        messageText[0] = new BaseMessageText("GRP0010");
                        LocalizableText[] options =
                            { CommonMsgInterface.OK_BUTTON };

                        try
                        {
                            answer = showMessageBox(false, title, messageText,
                                    messageText[0].getMsgId(),
                                    messageText[0].getMsgType(),
                                    options);
                        }
                        catch (Exception exc)
                        {
                            HException ex = new HException(exc);
                            new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                        }

                        response.noAction();
                    }
                    else if (groupType.length() == 0)
                    {
                        BaseMessageTitle title = new BaseMessageTitle(
                                "GRP8007");
                        BaseMessageText[] messageText = new BaseMessageText[1];
                        messageText[0] = new BaseMessageText("GRP0011");
                        LocalizableText[] options =
                            { CommonMsgInterface.OK_BUTTON };

                        try
                        {
                            answer = showMessageBox(false, title, messageText,
                                    messageText[0].getMsgId(),
                                    messageText[0].getMsgType(),
                                    options);
                        }
                        catch (Exception exc)
                        {
                            HException ex = new HException(exc);
                            new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                        }
                        response.noAction();
                    }
                    else
                    // groupname and pattern name and type are valid.
                    {
                        createPatternGroup(groupName, patternValue, groupType);
                        response.terminate(); // end the tasklet
                    }

                }
                else
                {
                    // createButton and deletegButton are matched ignoring case; the add, delete
                    // and pattern buttons must match exactly. An unknown action leaves the
                    // response untouched.
                    String myAction = (String) request.getData("actionTaken");

                    // the user is creating a new group
                    if (myAction.equalsIgnoreCase("createButton"))
                    {
                        String newGroup = (String) request.getData("groupName");

                        // An empty name is rejected under the GRP8001 title. A non-empty name must
                        // also pass isValidName before createGroup runs.
                        if (newGroup.length() == 0)
                        {
                            BaseMessageTitle title = new BaseMessageTitle(
                                    "GRP8001");
                            BaseMessageText messageText[] = new BaseMessageText[1];
                            messageText[0] = new BaseMessageText("GRP0008");
                            LocalizableText[] options =
                                { CommonMsgInterface.OK_BUTTON };

                            try
                            {
                                answer = showMessageBox(false, title,
                                        messageText,
                                        messageText[0].getMsgId(),
                                        messageText[0].getMsgType(), options);
                            }
                            catch (Exception exc)
                            {
                                HException ex = new HException(exc);
                                new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                            }
                            response.noAction();
                        }

                        else
                        {
                            // A name already used by a managed object or group is rejected with
                            // GRP0007 under the GRP8006 title, and the task stays open through
                            // noAction.
                            validName = isValidName(newGroup);
                            if (!(validName))
                            {
                                BaseMessageTitle title = new BaseMessageTitle(
                                        "GRP8006");
                                BaseMessageText[] messageText = new BaseMessageText[1];
                                messageText[0] = new BaseMessageText("GRP0007");
                                LocalizableText[] options =
                                    { CommonMsgInterface.OK_BUTTON };

                                try
                                {
                                    answer = showMessageBox(false, title,
                                            messageText,
                                            messageText[0].getMsgId(),
                                            messageText[0].getMsgType(),
                                            options);
                                }
                                catch (Exception exc)
                                {
                                    HException ex = new HException(exc);
                                    new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                                }

                                response.noAction();
                            }

                            else
                            {
                                // createGroup shows its own confirmation before the tasklet ends.
                                createGroup(newGroup);
                                response.terminate();
                            }
                        }
                    }
                    else if (myAction.equalsIgnoreCase("deletegButton"))
                    {
                        // Deleting groups asks for confirmation with OK and Cancel. A single
                        // selection names the object in the question, and several selections get a
                        // general question.
                        BaseMessageTitle title = new BaseMessageTitle("GRP8005");

                        String[] tmplp = new String[1];
                        if (_currentSelections.length == 1)
                        {
                            obj = mom.get(_currentSelections[0]);
                            tmplp[0] = obj.getUIInfo().getTitle();
                            BaseMessageText[] messageText = new BaseMessageText[1];
                            messageText[0] = new BaseMessageText("GRP0005",
                                    tmplp);
                            LocalizableText[] options =
                                { CommonMsgInterface.OK_BUTTON,
                                        CommonMsgInterface.CANCEL_BUTTON };

                            try
                            {
                                answer = showMessageBox(false, title,
                                        messageText,
                                        messageText[0].getMsgId(),
                                        messageText[0].getMsgType(), options);

                                if (answer.equals("Cancel"))
                                {
                                    response.noAction();
                                }
                            }
                            catch (Exception exc)
                            {
                                HException ex = new HException(exc);
                                new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                            }
                        }
                        else
                        {
                            BaseMessageText[] messageText = new BaseMessageText[1];
                            messageText[0] = new BaseMessageText("GRP0006");
                            LocalizableText[] options =
                                { CommonMsgInterface.OK_BUTTON,
                                        CommonMsgInterface.CANCEL_BUTTON };

                            try
                            {
                                answer = showMessageBox(false, title,
                                        messageText,
                                        messageText[0].getMsgId(),
                                        messageText[0].getMsgType(), options);
                            }
                            catch (Exception exc)
                            {
                                HException ex = new HException(exc);
                                new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                            }
                        }

                        // The text of the answer is compared with OK. On OK, each selection that
                        // is a ManagedObjectGroup or a pattern group is removed by its own
                        // removeGroup call, which logs its own event and message, and then the
                        // tasklet ends. Any other answer results in noAction.
                        if (answer.toString().equals("OK"))
                        {
                            for (int i = 0; i < _currentSelections.length; i++)
                            {
                                obj = mom.get(_currentSelections[i]);
                                if ((obj instanceof ManagedObjectGroup)
                                        || (obj instanceof PatternMatchGroup))
                                {
                                    removeGroup(_currentSelections[i]);
                                }
                            }// end for
                            response.terminate(); // end the tasklet after
                                                    // deleting
                        }
                        else
                        {
                            response.noAction();
                        }
                    }// end of deletegButton

                    else if (myAction.equals("addButton"))
                    {
                        selectedGroup = (String) request.getData("groupName");
                        // An empty target group name is rejected with GRP0009. Otherwise
                        // modifyGroup adds the selections to the named group.
                        if (selectedGroup.length() == 0)
                        {
                            BaseMessageTitle title = new BaseMessageTitle(
                                    "GRP8002");
                            BaseMessageText[] messageText = new BaseMessageText[1];
                            messageText[0] = new BaseMessageText("GRP0009");
                            LocalizableText[] options =
                                { CommonMsgInterface.OK_BUTTON };

                            try
                            {
                                answer = showMessageBox(false, title,
                                        messageText,
                                        messageText[0].getMsgId(),
                                        messageText[0].getMsgType(), options);
                            }
                            catch (Exception exc)
                            {
                                HException ex = new HException(exc);
                                new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                            }
                            response.noAction();

                        }
                        else
                        {
                            modifyGroup(selectedGroup, 1);
                            response.terminate(); // end the tasklet after
                                                    // adding/removing
                        }
                    }// end addButton

                    else if (myAction.equals("deleteButton"))
                    {
                        selectedGroup = (String) request.getData("groupName");

                        // Same check as for the add button, but under the GRP8003 title and with
                        // whichTask 2, so modifyGroup removes the selections.
                        if (selectedGroup.length() == 0)
                        {
                            BaseMessageTitle title = new BaseMessageTitle(
                                    "GRP8003");
                            BaseMessageText[] messageText = new BaseMessageText[1];
                            messageText[0] = new BaseMessageText("GRP0009");
                            LocalizableText[] options =
                                { CommonMsgInterface.OK_BUTTON };

                            try
                            {
                                answer = showMessageBox(false, title,
                                        messageText,
                                        messageText[0].getMsgId(),
                                        messageText[0].getMsgType(), options);
                            }
                            catch (Exception exc)
                            {
                                HException ex = new HException(exc);
                                new FrameworkLog(classLogInfo, (short) 1105, ex).log();
                            }
                            response.noAction();
                        }
                        else
                        {
                            modifyGroup(selectedGroup, 2);
                            response.terminate(); // end the tasklet after
                                                    // adding/removing
                        }
                    }// end deleteButton

                    else if (myAction.equals("patternButton"))
                    {
                        // pass back the list of valid pattern groups
                        response.replace("com.ibm.hwmca.base.grouping.res.GroupingRes",
                                "PatternMatchPanel", ((Object) new PatternBeans(
                                        validPatternGroups)));
                    }

                } // end else

            }
            else
            {
                response.terminate();
            }
        }
    }

    /**
     * Returns true when myParent is a child of selObj or of any group below it, found by a
     * depth-first walk through child ids resolved by the manager, and stops at the first hit. A
     * selObj that is not a parent object, or that has no children, yields false; selObj equal to
     * myParent does not count by itself. Example: A holds B and B holds C; verifyParentage(A, C)
     * checks B, recurses into B, finds C and returns true.
     */
    public boolean verifyParentage(HwmcaObject selObj, HwmcaObject myParent)
    {

        boolean result = false; // only return true if the child has the parent
                                // somewhere as a proper descendant
        Trace.trace(TRACE_MASKT,
                "-> GroupingServerTasklet.verifyParentage ");

        if (selObj instanceof HwmcaParentObject)
        {

            List children = ((HwmcaParentObject) selObj).getChildren();
            Iterator iterator = children.iterator();

            while ((!(result)) && (iterator.hasNext()))
            {
                ObjectId childId = (ObjectId) iterator.next();
                HwmcaObject child = mom.get(childId);

                // Objects are compared with equals. A non-match is searched recursively, and a
                // child that is not a parent object returns false from that call.
                if (myParent.equals(child))
                {
                    result = true;
                }
                else
                {
                    result = verifyParentage(child, myParent);
                } // end else
            } // end while
        } // end if

        Trace.trace(TRACE_MASKT,
                "<- GroupingServerTasklet.verifyParentage ");
        return result;
    } // end verifyParentage

    /**
     * Resolves a class by name for the ClassId fields. A ClassNotFoundException becomes a
     * NoClassDefFoundError, so the field initialisers need no checked-exception handling.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Caches filled by the ClassId field initialisers the first time an instance is built. Later
     * instances reuse them instead of calling loadClass again.
     */
    static Class managedObjectClass;

    static Class managedObjectGroupClass;

    static Class userDefinedManagedObjectGroupClass;

}
