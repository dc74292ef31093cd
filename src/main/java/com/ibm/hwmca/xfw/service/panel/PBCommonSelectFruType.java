package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.RVUtility;
import com.ibm.hwmca.fw.service.panel.TextTableAnd3ButtonGroupDataBean;

import java.util.Vector;

/**
 * The Panel API for selecting FRU's
 *
 * Object is typically passed a Vector of Vectors representing the FRU's
 * as well as a Vector representing the column labels.
 *
 */
public class PBCommonSelectFruType extends TextTableAnd3ButtonGroupDataBean
{  
  public PBCommonSelectFruType() {
    super(new Vector(),new Vector());
  }

  public PBCommonSelectFruType(Vector colData,
                               Vector rowData) {
    // The caller's column vector gains the FRU type label at its end, after super has already
    // received it.
    super(colData,rowData);
    // Append the FRU type column label
    colData.add(RVUtility.getString("_common.fruType.text"));
  }

  public void load()
  {
    super.load();
    setText(getString("_common.PBCommonSelectFruType.text"));

    hideControl("ButtonGroup1");

    hideHelpButton();
    hideCancelButton(); 
  }

  public void prepare() 
  {
    super.prepare();
    // Single selection on the FRU table
    userTaskManager.setAttribute("FruTable", 16,"SINGLE");
  }  


  public Object getUserSelectionDirective()
  {
    // This always continues; the chosen row is not part of the directive.
    return("CONTINUE");
  }
}
