package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A FRU whose exchange the user is led through by panels: the FRU class gives the panels of each
 * step (set service position, remove, install, reset service position) one after the other
 * through its getNext...Bean methods, each called with the panel before it once the user has
 * answered it (null for the first) and returning null after the last.
 */
public abstract class DefaultFru extends Fru
{
  private static final String TRACE_MASKF = "XRVFRUNF";

  private static final String PANELS = "com.ibm.hwmca.fw.service.panel.res.CommonPanels";

  /** The steps of buildAndDisplayCommonPanelSequence. */
  public static final int SET_SERVICE_POSITION = 0;
  public static final int REMOVE = 1;
  public static final int INSTALL = 2;
  public static final int RESET_SERVICE_POSITION = 3;

  /** The interface to the hardware of the managed system; made by getHardwareInterface. */
  protected ServiceableElementMaintenance hardwareInterface = null;

  /** Whether the FRU is exchanged while its enclosure stays powered on. */
  protected boolean isConcurrent_ = true;

  /** Set by terminatePanelSequenceAndDelay while the panels of a step are asked for. */
  private boolean delayRequested_ = false;

  public abstract CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPanelBean);

  public abstract CommonDataBean getNextRemoveBean(CommonDataBean currentPanelBean);

  public abstract CommonDataBean getNextInstallBean(CommonDataBean currentPanelBean);

  public abstract CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPanelBean);

  public List getSetServicePositionPanelSequence(Map userData)
  {
    return getPanelSequence(SET_SERVICE_POSITION);
  }

  public List getRemovePanelSequence(Map userData)
  {
    return getPanelSequence(REMOVE);
  }

  public List getInstallPanelSequence(Map userData)
  {
    return getPanelSequence(INSTALL);
  }

  public List getResetServicePositionPanelSequence(Map userData)
  {
    return getPanelSequence(RESET_SERVICE_POSITION);
  }

  private List getPanelSequence(int step)
  {
    return new PanelSequence(step);
  }

  /**
   * The panels of a step, asked of the FRU one at a time: the next one only once the panel before
   * has been answered (set back into the list by displayCommonPanelSequence), so that it can
   * follow the user's answer.
   */
  private class PanelSequence extends AbstractList
  {
    private final int step;
    private final List beans = new ArrayList();
    private int answered = 0;
    private boolean done = false;

    PanelSequence(int step)
    {
      this.step = step;
    }

    public Object get(int i)
    {
      return beans.get(i);
    }

    public int size()
    {
      if (!done && !delayRequested_ && beans.size() == answered)
      {
        CommonDataBean next = getNextBean(step, answered == 0 ? null : (CommonDataBean)beans.get(answered - 1));
        if (next == null)
        {
          done = true;
        }
        else
        {
          beans.add(next);
        }
      }
      return beans.size();
    }

    public Object set(int i, Object bean)
    {
      Object old = beans.set(i, bean);
      beans.subList(i + 1, beans.size()).clear();
      answered = i + 1;
      done = false;
      return old;
    }
  }

  private CommonDataBean getNextBean(int step, CommonDataBean bean)
  {
    switch (step)
    {
      case SET_SERVICE_POSITION:
        return getNextSetServicePositionBean(bean);
      case REMOVE:
        return getNextRemoveBean(bean);
      case INSTALL:
        return getNextInstallBean(bean);
      default:
        return getNextResetServicePositionBean(bean);
    }
  }

  private List getPanelSequence(int step, Map userData)
  {
    switch (step)
    {
      case SET_SERVICE_POSITION:
        return getSetServicePositionPanelSequence(userData);
      case REMOVE:
        return getRemovePanelSequence(userData);
      case INSTALL:
        return getInstallPanelSequence(userData);
      default:
        return getResetServicePositionPanelSequence(userData);
    }
  }

  /**
   * Shows the panels of the given steps of the element (a DefaultFru; any other element has no
   * panels), step after step, until the user delays the service action.
   */
  public static void buildAndDisplayCommonPanelSequence(ServiceableElement se, int[] sequence, Map userData)
    throws ServiceableElementException
  {
    if (!(se instanceof DefaultFru))
    {
      Trace.trace(TRACE_MASKF, "DefaultFru.buildAndDisplayCommonPanelSequence no panels for " + se);
      return;
    }
    DefaultFru fru = (DefaultFru)se;
    for (int i = 0; i < sequence.length; i++)
    {
      if (!fru.displayCommonPanelSequence(fru.getPanelSequence(sequence[i], userData), userData))
      {
        return;
      }
    }
  }

  /**
   * Shows the panels one after the other, each with the FRU's location and description among
   * its substitutions; Previous goes back one panel. A panel that is a Procedure is started when
   * the user leaves it. Returns false when the user (or the FRU, through
   * terminatePanelSequenceAndDelay) delays the service action; the context variables
   * USER_SELECTION and OVERALL_STATUS are then DELAY.
   */
  public boolean displayCommonPanelSequence(List panelSeq, Map userData)
    throws ServiceableElementException
  {
    GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
    try
    {
      int i = 0;
      while (i < panelSeq.size())
      {
        CommonDataBean bean = setCommonSubs((CommonDataBean)panelSeq.get(i));
        bean = (CommonDataBean)guiHandle.replace(PANELS, bean.getTemplateName(), bean, userData);
        if ("ButtonPrevious".equals(bean.getElementName()) && i > 0)
        {
          i--;
          continue;
        }
        panelSeq.set(i, bean);
        if (bean instanceof Procedure)
        {
          ((Procedure)bean).start(userData);
        }
        if (SD.DELAY.equals(bean.getUserSelectionDirective()))
        {
          return false;
        }
        i++;
      }
      if (delayRequested_)
      {
        delayRequested_ = false;
        Context context = (Context)userData.get("STS_CONTEXT");
        context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
        context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
        return false;
      }
      return true;
    }
    catch (ServiceableElementException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, e);
      throw new ServiceableElementException(e);
    }
  }

  /**
   * Ends the panel sequence being gathered with the last panel given, and delays the service
   * action once those panels have been shown.
   */
  public void terminatePanelSequenceAndDelay()
  {
    delayRequested_ = true;
  }

  /**
   * Adds the FRU's location and description to the substitutions of the bean's texts.
   */
  public CommonDataBean setCommonSubs(CommonDataBean bean)
  {
    Map dataMap = bean.getDataMap();
    if (dataMap == null)
    {
      dataMap = new HashMap();
      bean.setDataMap(dataMap);
    }
    dataMap.put("location", getProperty("LOCATION"));
    dataMap.put("description", getProperty("DESC"));
    return bean;
  }

  /**
   * Whether the enclosure of the FRU must be powered down to remove it.
   */
  protected boolean removalRequiresEnclosurePowerDown()
  {
    return !isConcurrent_;
  }

  /**
   * The interface to the hardware of the managed system for this FRU. The service processor of a
   * managed system is not reached from this console, so the interface is the one that tells no
   * service effect.
   */
  public ServiceableElementMaintenance getHardwareInterface(Map userData)
    throws ServiceableElementException
  {
    if (hardwareInterface == null)
    {
      hardwareInterface = new DummyServiceableElementMaintenance();
    }
    hardwareInterface.setUserData(userData);
    hardwareInterface.setServiceableElement(this);
    return hardwareInterface;
  }

  /**
   * The hardware interface used when the managed system cannot be reached: the service effect
   * of any location is unknown.
   */
  public static class DummyServiceableElementMaintenance extends DefaultServiceableElementMaintenance
  {
    public String getServiceEffect(String location)
    {
      return GenericBpaFru.UNKNOWN;
    }
  }
}
