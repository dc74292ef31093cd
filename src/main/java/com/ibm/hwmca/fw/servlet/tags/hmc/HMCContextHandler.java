/*
 * Makes one registered panel model the active model for the page while the tag's body runs, and
 * supports nested handlers. State lives in page-scope attributes: the active model and its data
 * bean, the first model made active on the page, and a stack of outer models. doStartTag pushes
 * the current active model and activates the one found for modelid. doEndTag signals
 * contextComplete to the active model and restores the popped model. For example, with outer model
 * A and inner model B: starting B pushes A and activates B, ending B restores A, and ending A
 * empties the attributes.
 */
package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.tags.core.FoundationTag;
import com.ibm.psw.wcl.tags.core.WJspPage;

import java.util.Stack;

import javax.servlet.jsp.tagext.TagSupport;

public class HMCContextHandler extends TagSupport
{
  private static final String TRACE_MASKT = "XTGHCTXT";
  
  private static final String CLASS_NAME = "[HMCContextHandler] ";
  /**
   * Page-scope attribute names; HMCPanel reads "panelModel" and "topPanelModel" under the same
   * names.
   */
  private static final String DATA_BEAN = "databean";
  private static final String PANEL_MODEL = "panelModel";
  private static final String TOP_PANEL_MODEL = "topPanelModel";
  private static final String PANEL_MODEL_STACK = "panelModelStack";
  
  /**
   * Registry key set through setModelID, which rejects null.
   */
  private String modelid;

  public HMCContextHandler()
  {
    super();
    Trace.trace(TRACE_MASKT, CLASS_NAME + "<> HMCContextHandler()");
  }


  public int doStartTag()
  {
    Trace.trace(TRACE_MASKT, CLASS_NAME + "-> doStartTag()");
    
    // Save current ACTIVE panel model (need to support embedded panel models)
    pushPanelModel();
    
    // Whatever the registry returns for modelid becomes active; a null result removes the panel
    // model and data bean attributes.
    setActivePanelModel(findPanelModel()); 
    
    Trace.trace(TRACE_MASKT, CLASS_NAME + "<- doStartTag()");
    // The body is included, so nested tags see the attributes set above.
    return EVAL_BODY_INCLUDE;
  }
  
  public int doEndTag()
  {
    Trace.trace(TRACE_MASKT, CLASS_NAME + "-> doEndTag()");
    
    PanelModel panelModel = getActivePanelModel();
    if (panelModel != null)
    {
      FoundationTag foundationTag =
              (FoundationTag) findAncestorWithClass(this, FoundationTag.class);
      if (foundationTag != null)
      {
        WContainer topContainer = foundationTag.getJspPage(pageContext);
        // The cast through Object lets the instanceof test compile against the WContainer type;
        // contextComplete is called only for a WJspPage.
        if ((Object) topContainer instanceof WJspPage)
        {
          panelModel.getImplAccess().contextComplete((WJspPage) (Object) topContainer);
        }
      }
    }
    
    // Restore previous panel model
    setActivePanelModel(popPanelModel());
    
    Trace.trace(TRACE_MASKT, CLASS_NAME + "<- doEndTag()");
    return EVAL_PAGE;
  }
  
  
  public void setModelID(String modelid)
  {
    Trace.trace(TRACE_MASKT, CLASS_NAME + "-> setModelID() : " + modelid);
    // Null is refused here, so findPanelModel never looks up a null key through this setter.
    if(modelid == null)
    {
      Trace.trace(TRACE_MASKT, CLASS_NAME + "   Error: modelID is null");
      throw(new IllegalArgumentException("modelID is null"));
    }
    this.modelid = modelid;
    Trace.trace(TRACE_MASKT, CLASS_NAME + "<- setModelID()");
  }
  
  private PanelModel findPanelModel()
  {
    return PanelModel.getPanelModelRegistry().getModel(modelid);
  }
  
  private void setActivePanelModel(PanelModel pm)
  {
    // With no model, both the model and its data bean are removed so that nested tags do not see
    // stale values.
    if (pm == null)
    {
      pageContext.removeAttribute(PANEL_MODEL);
      pageContext.removeAttribute(DATA_BEAN);
    }
    else
    {
      pageContext.setAttribute(PANEL_MODEL, pm);
      pageContext.setAttribute(DATA_BEAN, pm.getDataBean());
      // The top model is set only once per page, by the first non-null model made active; it is
      // never cleared here.
      PanelModel topPanelModel = (PanelModel)pageContext.getAttribute(TOP_PANEL_MODEL);
      if (topPanelModel == null)
      {
        pageContext.setAttribute(TOP_PANEL_MODEL, pm);
      }
    }
  }
  
  private PanelModel getActivePanelModel()
  {
    return (PanelModel)pageContext.getAttribute(PANEL_MODEL);
  }
  
  private void pushPanelModel()
  {
    // The stack is created lazily on the first push and then kept for the whole page.
    Stack oldPanelModel = (Stack)pageContext.getAttribute(PANEL_MODEL_STACK);
    if (oldPanelModel == null)
    {
      oldPanelModel = new Stack();
      pageContext.setAttribute(PANEL_MODEL_STACK, oldPanelModel);
    }
    
    PanelModel activePanelModel = getActivePanelModel();
    // A null active model is not pushed, so the stack holds only real outer models.
    if (activePanelModel != null)
    {
      oldPanelModel.push(activePanelModel);
    }
  }
  
  private PanelModel popPanelModel()
  {
    Stack oldPanelModel = (Stack)pageContext.getAttribute(PANEL_MODEL_STACK);

    // Popping with no stack means doEndTag ran without any earlier doStartTag on this page.
    if (oldPanelModel == null)
    {
      Trace.trace(TRACE_MASKT, CLASS_NAME + "   Error: Panel Model Stack does not exist");
      throw new IllegalStateException("Panel Model Stack does not exist");
    }
    
    PanelModel panelModel;
    // An empty stack means no outer model, so null is returned and setActivePanelModel clears the
    // attributes.
    if (oldPanelModel.empty())
    {
      panelModel = null;
    }
    else
    {
      panelModel = (PanelModel)oldPanelModel.pop();
    }

    return panelModel;
  }
}
