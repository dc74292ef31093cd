package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.Report;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskInstance;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class allows Activation implementation methods to be called in some
 * logical and consistent manner.
 * </p>
 */
class ActivationCTData implements ActivateErrorIDs {

  private static final String TRACE_MASKT = "XACTCTDT"; // major begin/end of
  // methods
  private static final String TRACE_MASKF = "XACTCTDF"; // flow sequence to
  // highlight program
  // progress
  private static final String TRACE_MASKD = "XACTCTDD"; // useful dump info

  // cached Activation interface class used for the implementation lookup
  static Class activationClass = null;

  /**
   * Constructor, stores the given list of target data in the task instance
   * of the current thread.
   */
  public ActivationCTData( ArrayList al ) {
    Trace.trace(TRACE_MASKT, "-> ActivationCTData(ArrayList = " + al + ") ");

    // The list is kept per thread in the TaskInstance, where getTargetData finds it later.
    TaskInstance.getTaskInstance().set( al );

    Trace.trace( TRACE_MASKT, "<- ActivationCTData() ");
  }

  /**
   * Constructor, but does not do initialization.
   */
  ActivationCTData() {

    Trace.trace(TRACE_MASKT,"<> ActivationCTData(void) ");

    return;
  }

  /**
   * Stores the data for the individual app implementations of the Activation
   * interface in the task instance of the current thread.
   */
  void setTargetData( ArrayList al ) {

    Trace.trace(TRACE_MASKT, "-> setTargetData(" + al + ")");

    TaskInstance.getTaskInstance().set( al );


    Trace.trace(TRACE_MASKT, "<- setTargetData()" );
    return;
  }

  /**
   * Returns the list of targets that are acceptable for this task. The list
   * is taken from the TaskInstance of this thread if getGoodBadTargets or
   * setTargetData has already stored one; otherwise it is built from the
   * parms.
   * 
   * @param parms
   *          the PresentationTaskParms available for this specific task
   *          instance.
   * @returns List of ActivationDataForApp.  Or null
   */
  ArrayList getTargetData( PresentationTaskParms parms ) {

    Trace.trace(TRACE_MASKT, "-> getTargetData(PresentationTaskParms)");

    ArrayList activationGroupTargetLists = new ArrayList();

    // See if a getGoodBadTargets call has already put the list of good targets
    activationGroupTargetLists = (ArrayList)TaskInstance.getTaskInstance().get();

    // Otherwise, build it out of the PresentationTaskParms targets.
    if ( activationGroupTargetLists == null  &&
              parms != null ) {
      activationGroupTargetLists = new ArrayList();
      List badTargetsList = new ArrayList();
      // The bad targets found here go into a local list and are discarded. Only the good groups
      // are returned. The result is not stored in the TaskInstance, so the next call without
      // stored data builds it again.
      getGoodBadTargets( parms, activationGroupTargetLists, badTargetsList, null );
    }
    Trace.trace(TRACE_MASKT,
      "<- getTargetData(PresentationTaskParms) = " + activationGroupTargetLists);
    return activationGroupTargetLists;
  }


  /**
   * Splits the targets of the task into groups sharing an Activation
   * implementation, collects the bad targets, removes them from the groups
   * and fills in the confirmation data for the remaining targets.
   */
  public void getGoodBadTargets( PresentationTaskParms parms,
                                 ArrayList activationGroupTargetLists,
                                 List badTargetsList, Task ourTask ) {


    Trace.trace(TRACE_MASKT, "-> ActivationCTData.getGoodBadTargets()"  );

    ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
    ManagedObject myMO;

    ManagedObject allMOs[] = null;

    // When no task is given, it is fetched by the task id in parms, so parms must then be
    // non-null.
    if ( ourTask == null )
      ourTask = (Task) mom.get(parms.getTaskId());

    String task_name = ourTask.getName();

    ObjectId[] oidsAll = null;
    ObjectId[] oids = null;

    // true for the activate task, false for deactivate
    boolean isActivate = false;

    ArrayList mol = null;


    try {
      oidsAll = parms.getTargetIds();

      // collect the managed objects for all targets
      mol = new ArrayList();

      if ( oidsAll != null) {
        int j = 0;
        for ( j=0; j < oidsAll.length; j++ ) {
          myMO = (ManagedObject)mom.get(oidsAll[j]);
          if ( myMO != null )
            mol.add( myMO );
          else {
            // We have a bad target, need to add to badTargets list
            Report[] reports = new Report[1];
            // A target id that the ManagedObjectManager cannot resolve is reported as bad. The
            // same text is set as both text and data.
            CompletionReport cr = new CompletionReport(oidsAll[j]);
            LocalizableText msg = new LocalizableText(
            "com/ibm/hwmca/base/res/text",
            "activate.badtarget.text");
            cr.setText(msg);
            cr.setData( msg );
            reports[0] = cr;
            updateBadTargetsList( badTargetsList, reports );
          }
        } // end ForAllOids

        int allNumMOs = mol.size();
        if ( allNumMOs > 0 ) {
          allMOs = new ManagedObject[allNumMOs];
          // Because the list is non-empty, toArray returns an array exactly as long as the list.
          // The array allocated on the previous line is replaced.
          allMOs = (ManagedObject[]) mol.toArray( new ManagedObject[1] );

          Trace.trace( TRACE_MASKF,
            "all managed MOs = " + allMOs );

          // Only the exact task name "base.task.activate" selects activate. Any other task is
          // handled as deactivate.
          if ( task_name.equals( "base.task.activate" ))
            isActivate = true;

          ArrayList gt = new ArrayList();
          gt = (ArrayList)parms.getGroupedTargetIds();

          // Get the interface class from a member
          for ( int i=0; i < gt.size(); i++ ) {
            oids = (ObjectId[])gt.get( i );

            // collect the managed objects for this group
            mol = new ArrayList();

            j = 0;
            for ( j=0; j < oids.length; j++ ) {
              myMO = (ManagedObject)mom.get(oids[j]);
              if ( myMO != null )
                mol.add( myMO );
              else {
                // We have a bad target, need to add to badTargets list
                Report[] reports = new Report[1];
                CompletionReport cr = new CompletionReport(oids[j]);
                LocalizableText msg = new LocalizableText(
                       "com/ibm/hwmca/base/res/text",
                       "activate.badtarget.text");
                cr.setText(msg);
                cr.setData( msg );
                reports[0] = cr;
                updateBadTargetsList( badTargetsList, reports );
              }

            } // end ForAllOids in this group

            int numMOs = mol.size();
            // Skipping empty groups guarantees that MOs[0] exists for the implementation lookup.
            if ( numMOs <= 0 )
              continue; // bypass to the next set of targets...
            ManagedObject MOs[] = new ManagedObject[numMOs];
            MOs = (ManagedObject[]) mol.toArray( new ManagedObject[1] );

            ArrayList groupList = new ArrayList( MOs.length );

            try {
              // The implementation is looked up from the first member only and then assigned to
              // every member of the group, so each group is assumed to share one Activation
              // implementation. The interface class is resolved once and cached in the static
              // field for later calls.
              Activation act =
                (Activation)MOs[0].getInterfaceImpl(
                       ( activationClass == null
                         ? ( activationClass =
              classForName
              ( "com.ibm.hwmca.base.activate.Activation" ))
                         : activationClass ) );

              if ( act != null ) {
                Trace.trace( TRACE_MASKF,
                 "class that implements Activation is " + act );
                // Build a group, with the same activation class
                for ( j=0; j<MOs.length; j++ ) {
                  ActivationDataForApp ad =
                              new ActivationDataForApp( MOs[j] );
                  ad.setActivationImplClass( act );
                  groupList.add( ad );
                }
                activationGroupTargetLists.add( groupList );
              }
              else {
                // When no implementation is found, the remaining groups are not examined. Groups
                // already added stay in activationGroupTargetLists.
                HException hexc =
                  new HException( "Could not find the Activation Implementation for"  +
                  MOs[0].getClass() );
                new FrameworkLog( LOGINFO,
                     (short) 18179,
                     hexc ).log();
                // no further groups are examined
                break;
              }
            }
            catch ( Exception exc ) {
              // Any exception from the lookup drops only this group. The loop goes on with the
              // next group.
              new FrameworkLog( LOGINFO,
                                (short) 18177,
                                exc ).log();
            }
          } // end of go through group
          //////////////////////////////////////////
          try {
            for ( int i=0; i < activationGroupTargetLists.size(); i++ ) {
              Report[] groupsBadObjects = null;
              ActivationDataForApp[] ads =
                getTargetListForN( activationGroupTargetLists, i);

              // Now get the implementation
              Activation act = ads[0].getActivationImplClass();

              Trace.trace(TRACE_MASKF,
                  "act = " + act );

              try {
                // ask the implementation for its invalid targets
                if ( isActivate)
                  groupsBadObjects = act.getInvalidActivateTargets( allMOs, parms);
                else
                  groupsBadObjects = act.getInvalidDeactivateTargets( allMOs, parms );
                updateBadTargetsList( badTargetsList, groupsBadObjects );
              }
              catch ( Exception exc ) {
                new FrameworkLog( LOGINFO,
                                  (short) 18178,
                                  exc ).log();
              }
            }
          }
          catch ( Exception exc ) {
            new FrameworkLog( LOGINFO, (short) 18180, exc ).log();
          }
          //////////////////////////////////////////
        }
      }
    }
    catch ( Exception exc ) {
      new FrameworkLog( LOGINFO, (short) 18181, exc ).log();
    }
    Trace.trace( TRACE_MASKF, " Now see if we have any bad targets " );
    ////////////////////////////
    // Now see if we have any bad targets
    if ( badTargetsList == null ) {
      Trace.trace( TRACE_MASKF, " No bad targets, continue " );
    }
    else {
      if ( badTargetsList.isEmpty() ) {
        Trace.trace( TRACE_MASKF, " No bad targets, continue " );
      } else {
        // remove all the bad targets from the activationGroupTargetLists
        Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1000" );
        for ( int i=0; i < badTargetsList.size(); i++ ) {
          Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1010" );
          Report r = (Report)badTargetsList.get(i);
          ObjectId badMOId = r.getObjectId();
          Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1020" );
          Trace.trace(TRACE_MASKD,
            "badMOId             = " + badMOId.toString() );
          // Find the bad target in each group.
          for ( int j = 0; j < activationGroupTargetLists.size(); j++ ) {
            Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1200" );
            ActivationDataForApp[] ads =
              getTargetListForN( activationGroupTargetLists, j);
            for ( int k = 0; k < ads.length; k++ ) {
              ManagedObject possibleMO = ads[k].getManagedObject();
              Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1310" );
              Trace.trace(TRACE_MASKD,
                  "badMOId             = " + badMOId.toString() );
              Trace.trace(TRACE_MASKD,
                  "possibleMO.objectId = " + possibleMO.getObjectId().toString() );
              if ( badMOId.equals(possibleMO.getObjectId())) {
                Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1320" );
                // A group whose only target is bad is removed as a whole. This keeps every group
                // non-empty, so ads[0] is always valid in the later loops.
                if ( ads.length == 1 ) {
                  // This was the only target in this group
                  Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1350" );
                  activationGroupTargetLists.remove( j );
                } else {
                  // Remove the bad target from the group
                  Trace.trace( TRACE_MASKD, "getGoodBadTargets() Point 1400" );
                  // The group is rebuilt without element k and stored back at index j.
                  ActivationDataForApp[] newADArray =
                     new ActivationDataForApp[ads.length-1];
                  ArrayList groupList = new ArrayList( ads.length-1 );
                  int m = 0;
                  for ( int l = 0; l < ads.length; l++ ) {
                    if ( l != k ) {
                      newADArray[m] = ads[l];
                      groupList.add( ads[l] );
                      m++;
                    }
                  }
                  activationGroupTargetLists.set(j,groupList);
                  ads = newADArray;
                  // Element k now holds what was the next target, so k is stepped back to check
                  // that slot as well. The search continues through the remaining groups.
                  k--;
                }
              }
            }
          }
        }
      }
    }

    ///////////////////////////
    Trace.trace( TRACE_MASKF, " Now prepare for final confirmation " );

    Trace.trace( TRACE_MASKF, " prepare for final confirmation" );
    Trace.trace(TRACE_MASKF,
        " number of remaining types of targets is "
      + activationGroupTargetLists.size() );

    // Get confirmation data for remaining groupings...

    // prepare for final confirmation
    int i;

    // Confirmation data is requested once per remaining group from that group's implementation.
    for ( i=0; i < activationGroupTargetLists.size(); i++ ) {
      ActivationDataForApp[] ads =
           getTargetListForN( activationGroupTargetLists, i);
      Activation act = ads[0].getActivationImplClass();

      ManagedObject[] mos = new ManagedObject[ads.length];
      for ( int j = 0; j < ads.length; j++ ) {
        mos[j] = ads[j].getManagedObject();
      }

      try {
        ActivationProfileData[] apds = null;
        if ( isActivate ) {
          apds = act.getActivateConfirmationData( mos, parms );
        }
        else {
          apds = act.getDeactivateConfirmationData( mos, parms );
        }
        Trace.trace(TRACE_MASKF,
            " number of returned objects = " + apds.length );
        // Returned entries are matched to targets by ObjectId. Entries with no matching target are
        // ignored, and targets without an entry keep their previous values.
        for ( int j=0; j<apds.length; j++ ) {
          ObjectId moId = apds[j].getObjectId();
          for ( int k=0; k<ads.length; k++ ) {
            Trace.trace(TRACE_MASKF,
                " ads["+k+"].getManagedObject() = " + ads[k].getManagedObject() );
            if ( moId.equals( ads[k].getManagedObject().getObjectId() ) ) {
              ads[k].setNextProfileName( apds[j].getNextProfileName() );
              ads[k].setLastUsedProfileName(
                apds[j].getLastUsedProfileName() );
              ads[k].setHighlightConfirmation(
                apds[j].getHighlightConfirmation() );
              ads[k].setConfirmationText(
                apds[j].getConfirmationText() );
              ads[k].setSecondaryObjects(
                apds[j].getSecondaryObjects() );
            }
          }
        }
      }
      catch ( Exception exc ) {
        // A failure in one group is logged, and the other groups are still processed.
        new FrameworkLog( LOGINFO, (short) 18182, exc ).log();
      }
    }
    if ( badTargetsList == null )
      Trace.trace( TRACE_MASKF, "Bad Targets = null" );
    else {
      Trace.trace( TRACE_MASKF, "Bad Targets: " );
      for ( i=0; i<badTargetsList.size(); i++ ) {
        Report report = (Report)badTargetsList.get(i);
        LocalizableText reason = report.getText();
        ObjectId oid = report.getObjectId();
        // Every bad-target report is expected to carry text, because toString is called on it.
        Trace.trace(TRACE_MASKF,
             "  Object=" + oid + ", Reason=" + reason.toString() );
      }
    }
    Trace.trace(TRACE_MASKT, "<- ActivationCTData.getGoodBadTargets() " );

    return;
  } // end getGoodBadTargets(PresentationTaskParms)

  // adds the reports whose objects are not yet in the bad targets list
  private void updateBadTargetsList( List badTargetsList,
                                     Report[] groupsBadObjects ) {
    Trace.trace(TRACE_MASKD,
      "-> updateBadTargetsList(" +  groupsBadObjects + ")");

    if ( groupsBadObjects != null ) {
      Trace.trace( TRACE_MASKD, "updateBadTargetsList Point 0010" );
      int j = 0;
      for ( j=0; j<groupsBadObjects.length; j++ ) {
        Trace.trace( TRACE_MASKD, "updateBadTargetsList Point 0100" );
        ObjectId moTestObjectId = groupsBadObjects[j].getObjectId();
        boolean isTargetAlreadyInBadList = false;
        int k = 0;
        // Only the ObjectId is compared. The first report stored for an object is kept, and later
        // reports for it are not added.
        for ( k=0; k< badTargetsList.size(); k++ ) {
          Report existingBadTarget =
            (Report)badTargetsList.get(k);
          ObjectId moExistingObjectId = existingBadTarget.getObjectId();
          if ( moExistingObjectId.equals(moTestObjectId) ) {
            isTargetAlreadyInBadList = true;
          }
        }
        Trace.trace( TRACE_MASKD, "updateBadTargetsList Point 0400" );
        if ( !isTargetAlreadyInBadList ) {
          Trace.trace( TRACE_MASKD, "updateBadTargetsList Point 0410" );
          badTargetsList.add( groupsBadObjects[j] );
        }
      }
    }

    Trace.trace(TRACE_MASKD, "<- updateBadTargetsList()");
    return;
  }

  /**
   * Returns group i as an array. Since the groups are never empty, the result has the group's
   * exact size.
   */
  public static ActivationDataForApp[] getTargetListForN(
    ArrayList activationGroupTargetLists, int i ) {
    final ArrayList al = (ArrayList)
      activationGroupTargetLists.get(i);
    ActivationDataForApp[] ads =
      (ActivationDataForApp[])al.toArray( new ActivationDataForApp[1] );
    return ads;
  }

  // resolves a class by its name
  static Class classForName( String className ) {
    try {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
