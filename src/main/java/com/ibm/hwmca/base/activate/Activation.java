package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.task.PresentationTaskParms;

/**
 * <p>
 * Activation is implemented for managed objects that require their own
 * activate or deactivate handling. The implementation for a managed object is
 * obtained through its interface implementation lookup.
 * </p>
 */

public interface Activation {

  /**
   * Fetches all data required for an activate confirmation dialog.
   * 
   * @param targets
   *          the target managed objects.
   * @param parms
   *          this represents the combination of parameters passed to the
   *          presentation task.
   * @exception HException
   *              if there is an error preparing data for the confirmation
   *              panel.
   */
  public ActivationProfileData[] getActivateConfirmationData(
      ManagedObject[] targets, PresentationTaskParms parms) throws HException;

  /**
   * Returns reports for the targets which cannot be activated, each giving
   * the reason the target is not usable.
   * 
   * @param targets
   *          the target managed objects.
   * @param parms
   *          this represents the combination of parameters passed to the
   *          presentation task.
   * @exception HException
   *              if there is an error getting the list of usable targets.
   */
  public CompletionReport[] getInvalidActivateTargets(ManagedObject[] targets,
      PresentationTaskParms parms) throws HException;

  /**
   * Returns reports for the targets which cannot be deactivated, each giving
   * the reason the target is not usable.
   * 
   * @param targets
   *          the target managed objects.
   * @param parms
   *          this represents the combination of parameters passed to the
   *          presentation task.
   * @exception HException
   *              if there is an error getting the list of usable targets.
   */
  public CompletionReport[] getInvalidDeactivateTargets(ManagedObject[] targets,
      PresentationTaskParms parms) throws HException;

  /**
   * Activates the given targets, returning status to the given report
   * listener.
   * 
   * @param info
   *          an array of <i>ActivationData</i> objects specifying the
   *          targets and their activation profiles
   * @param rl
   *          the receiver of status about the activate task
   * @exception HException
   *              if the activate cannot be performed
   */
  public void activate(ActivationData[] info, ReportListener rl)
      throws HException;

  /**
   * Fetches all data required for a deactivate confirmation dialog.
   * 
   * @param targets
   *          the target managed objects.
   * @param parms
   *          this represents the combination of parameters passed to the
   *          presentation task.
   * @exception HException
   *              if there is an error preparing data for the deactivate
   *              confirmation panel.
   */
  public ActivationProfileData[] getDeactivateConfirmationData(
      ManagedObject[] targets, PresentationTaskParms parms) throws HException;

  /**
   * Deactivates the given targets, returning status to the given report
   * listener.
   * 
   * @param info
   *          an array of <i>ActivationData</i> objects specifying the
   *          targets to deactivate
   * @param rl
   *          the receiver of status about the deactivate task
   * @exception HException
   *              if the deactivate cannot be performed
   */
  public void deactivate(ActivationData[] info, ReportListener rl)
      throws HException;

  /**
   * Cancels a pending activate for the given targets.
   * 
   * @param info
   *          an array of <i>ActivationData</i> objects specifying what to
   *          cancel an activate for
   * @param rl
   *          the receiver of status about the cancel
   * @exception HException
   *              if the cancel cannot be performed
   */
  public void cancelActivate(ActivationData[] info, ReportListener rl)
      throws HException;
}
