package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Default19InchCecFramePowerFru.java
 *
 * Power FRU defaults for 19 inch CEC powered frames.
 */
public abstract class Default19InchCecFramePowerFru 
  extends DefaultPowerFru
{  

  /**
   * Constructor.
   */
  public Default19InchCecFramePowerFru ()
  {
  }

  /**
   * Element level deactivate method (Dialog input requests)
   * <P>
   * For a non-redundant frame, collects the power down panels from
   * getNextPowerDownCecFrameBean and displays them in sequence.
   *
   * @param userInfo user data map
   */
  public void elementLevelDeactivate (Map userInfo)
    throws DeactivateException
  {
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.elementLevelDeactivate");
    // A redundant frame shows no power down panels at all; m_bRedundant is inherited and must be
    // set before this is called.
    if(!m_bRedundant)
    {
      try
      {
        // Get the beans for this deactivate in the correct order
        List panelSeq = new LinkedList();
        CommonDataBean bean = null;
        // Each call gets the bean returned last time, with null for the first panel, and a null
        // result ends the list. An implementation that never returns null never leaves this loop.
        while( (bean = getNextPowerDownCecFrameBean(bean)) != null)
        {
          panelSeq.add(bean);
        }

        // If there are any bean, display them
        displayCommonPanelSequence(panelSeq,userInfo);
      }
      catch(Exception e)
      {
        // Any failure, whether building the list or showing the panels, reaches the caller only as
        // a DeactivateException.
        throw new DeactivateException(e);
      }
    }
  }

  /**
   * Get next CommonDataBean used to power down the 19 inch CEC frame.  
   * Return null to indicate the end of the sequence.
   *
   * @param currentUIBean CommonDataBean currently displayed
   * @return CommonDataBean to display next
   */
  public abstract CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean currentUIBean);

  /**
   * Element level activate method (Dialog input requests)
   * <P>
   * For a non-redundant frame, collects the power up panels from
   * getNextPowerUpCecFrameBean and displays them in sequence.
   *
   * @param userInfo user data map
   */
  public void elementLevelActivate (Map userInfo)
    throws ActivateException
  {
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.elementLevelActivate");
    // This follows the same rule as deactivate: a redundant frame shows no power up panels.
    if(!m_bRedundant)
    {
      try
      {
        // Get the beans for this activate in the correct order
        List panelSeq = new LinkedList();
        CommonDataBean bean = null;
        // All beans are collected before any is shown, so an empty sequence still reaches
        // displayCommonPanelSequence.
        while( (bean = getNextPowerUpCecFrameBean(bean)) != null)
        {
          panelSeq.add(bean);
        }

        // If there are any bean, display them
        displayCommonPanelSequence(panelSeq,userInfo);
      }
      catch(Exception e)
      {
        // Any failure, whether building the list or showing the panels, reaches the caller only as
        // an ActivateException.
        throw new ActivateException(e);
      }
    }
  }

  /**
   * Get next CommonDataBean used to power up the 19 inch CEC frame.  
   * Return null to indicate the end of the sequence.
   *
   * @param currentUIBean CommonDataBean currently displayed
   * @return CommonDataBean to display next
   */
  public abstract CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean currentUIBean);

  /**
   * System level deactivate method.
   *
   * No system level actions required for 19 inch frame.
   *
   * @param userInfo user data map
   */
  public void systemLevelDeactivate(Map userInfo)
    throws DeactivateException
  {
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.systemLevelDeactivate");
  }

  /**
   * Set service lock.
   *
   * No service lock is set for 19 inch frame.
   *
   * @param userInfo user data map
   */
  public void setServiceLock (Map userInfo)
    throws AlreadyLockedException, LockingException
  {
    // The lock methods only trace, so no lock is ever held here and a reset needs no matching set.
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.setServiceLock");
  }

  /**
   *  Reset service lock.
   *
   *  No service lock is reset for 19 inch frame.
   *
   * @param userInfo user data map
   */
  public void resetServiceLock (Map userInfo)
    throws LockingException
  {
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.resetServiceLock");
  }


  /**
   * System level activate method.
   *
   * No system level actions required for 19 inch frame.
   *
   * @param userInfo user data map
   */
  public void systemLevelActivate(Map userInfo)
    throws ActivateException
  {
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.systemLevelActivate");
  }

  /**
   * Display service effect.
   * No service effect is displayed for 19 inch frame.
   *
   * @param userInfo user data map
   */
  public void displayServiceEffect(Map userInfo) 
    throws ServiceableElementException
  {
    Trace.trace("XRVFRUNT","<> Default19InchCecFramePowerFru.displayServiceEfffect");
  }
}
