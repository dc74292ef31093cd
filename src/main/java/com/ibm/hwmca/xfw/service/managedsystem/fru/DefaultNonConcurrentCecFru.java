package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonCecPartitionDeactivate;

import java.util.Map;

/**
 * Defaults for non-concurrent power servers
 *
 */
public abstract class DefaultNonConcurrentCecFru 
  extends DefaultCecFru
{  
  /**
   * Constructor.
   */
  public DefaultNonConcurrentCecFru ()
  {
    // This marks every subclass as non-concurrent before the subclass constructor body runs.
    isConcurrent_ = false;
  }

  /**
   * Displays the partition deactivate panel for this FRU.
   *
   * If the user does not select the first choice, the user selection
   * and overall status are set to DELAY.
   * @param userData user data map
   */
  public void displayServiceEffect(Map userData) 
    throws ServiceableElementException
  {
    Trace.trace("XRVFRUNT","-> DefaultNonConcurrentCecFru.displayServiceEffect");

    // userData must be non-null here. A missing DISPLAY_HANDLE makes the replace call fail, and
    // that failure is wrapped in ServiceableElementException.
    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

    TextAndRadiobuttonGroupDataBean bean = new PBCommonCecPartitionDeactivate();
    // Get rid of the previous button since we are not doing a wizard sequence
    bean.disablePreviousButton();
    // setCommonSubs must return a TextAndRadiobuttonGroupDataBean, or this cast throws.
    bean = (TextAndRadiobuttonGroupDataBean)setCommonSubs(bean);
    try
    {
      // The bean returned by replace is the one whose selection is checked below.
      bean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                bean.getTemplateName(),
                                                                bean,
                                                                userData);
    }
    catch(Exception e)
    {
      Trace.trace("XRVFRUNT","<-! guiHandle.replace exception caught: " + e);
      Trace.trace("XRVFRUNT",e);
      throw new ServiceableElementException(e);
    }
    // Set OVERALL_STATUS value if it isn't continue
    if(!bean.isFirstRadioButtonSelected())
    {
      try
      {
        // Only a selection other than the first button reaches this point. Both variables become
        // DELAY, and a missing or wrong STS_CONTEXT entry is reported as
        // ServiceableElementException.
        Context context = (Context)userData.get("STS_CONTEXT");

        // Set the VarRes values for later retrieval
        context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
      }
      catch(Exception e)
      {
        Trace.trace("XRVFRUNT","<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
        Trace.trace("XRVFRUNT",e);
        throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
      }
    }
    Trace.trace("XRVFRUNT","<- DefaultNonConcurrentCecFru.displayServiceEffect");
  }
}
