/*
 * Extends WNotebook with a tab direction, one of four constants that the notebook renderers read,
 * and with an insertPage that keeps the same page current across an insert.
 */
package com.ibm.hwmca.fw.servlet.renderers.notebook;

import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;

public class CustomWNotebook extends WNotebook
{
  public static final int TABS_LEFT = 0;
  public static final int TABS_RIGHT = 1;
  public static final int TABS_TOP = 2;
  public static final int TABS_BOTTOM = 3;

  
  private int tabDirection = TABS_LEFT; // default
  
  public CustomWNotebook()
  {
    super();
  }
  
  public CustomWNotebook(int features)
  {
    super(features);
  }
  
  public void setTabDirection(int direction)
  {
    // Values outside 0 to 3 are ignored and the previous direction stays.
    if (-1 < direction && direction < 4)
    {
      tabDirection = direction;
    }
  }
  
  public int getTabDirection()
  {
    return tabDirection;
  }

  public void insertPage(WNotebookPage page, int index)
  {
    // The current page is remembered as an object rather than an index and is restored after the
    // insert; an empty notebook has none to keep.
    WNotebookPage oldPage = null;
    
    if (getPageCount() > 0)
    {
      oldPage = getCurrentPage();
    }
    
    super.insertPage(page, index);
    
    if (oldPage != null)
    {
      setCurrentPage(oldPage);
    }
  }

}
