/*
 * Renders the parts of a notebook as HTML: render picks the part from the component's type number,
 * building the tab strip for 1, returning the page container's own output for 2 and wrapping that
 * output in a styled div for 3. The tab strip is a table whose shape follows the notebook's tab
 * direction: left and right give two rows per page, while top and bottom give two cells per page
 * in a single row. Each page gets one cell holding a link whose click handler calls doNb with a
 * turnPage action, and one cell holding a blank spacer image. The CSS classes for both cells are
 * chosen from the direction, the tab's position and whether it is selected.
 */
package com.ibm.hwmca.fw.servlet.renderers.notebook;

import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookComponent;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLComponentRenderer;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * HTML rendering class for one of the notebook components.
 */
public class CustomHTMLNotebookComponentRenderer extends HTMLComponentRenderer
{

  // ----------------------------------------------------------------
  // ---- Construction -------------------------------------------
  // ----------------------------------------------------------------

  /**
   * Construct the renderer. There isn't anything to do.
   */
  public CustomHTMLNotebookComponentRenderer()
  {
    super();
  }

  // ----------------------------------------------------------------
  // ---- Override Methods -------------------------------------------
  // ----------------------------------------------------------------

  /**
   * Render the WNotebookComponent according to its type.
   */
  public IOutput render(RenderingContext rc, Object renderObject)
      throws RendererException
  {
    // Any other object, including null, is refused with a RendererException rather than failing on
    // the cast below.
    if (!(renderObject instanceof WNotebookComponent))
      throw new RendererException("Render object is not a WNotebookComponent.");

    WNotebookComponent nbComponent = (WNotebookComponent) renderObject;
    // Type 1 is the tab strip, 2 the page content exactly as its container renders it, and 3 the
    // buttons area; any other number throws.
    switch (nbComponent.getType())
    {
    case 1:
      HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory()
          .createHTMLDocumentFragmentWrapper();
      doc.appendToContentFragment(createNotebookTabs(rc, doc, nbComponent));
      return doc.createOutput(rc);

    case 2:
      return nbComponent.getContainer().getOutput(rc);

    case 3:
      // doc is declared under case 1 but is in scope here because the whole switch body is one
      // block; this case gives it a new wrapper.
      doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
      doc.appendToContentFragment(createNotebookButtons(rc, doc, nbComponent));
      return doc.createOutput(rc);

    default:
      throw new RendererException("Notebook component type "
          + nbComponent.getType() + " is unknown");
    }
  }

  // ----------------------------------------------------------------
  // ---- Methods -------------------------------------------
  // ----------------------------------------------------------------

  /**
   * This method runs through all of the pages of the notebook and calls the
   * methods that create the htmlelements.
   */
  protected HTMLElement createNotebookTabs(RenderingContext rc,
      HTMLDocumentFragmentWrapper doc, WNotebookComponent nbComp)
      throws RendererException
  {
    WNotebook notebook = nbComp.getNotebook();
    ResourceBundle rb = ResourceBundle.getBundle(
        "com.ibm.psw.wcl.nls.WclInternalResources", rc.getLocale());

    HTMLTableElement table = doc.createTABLEElement();
    table.setCellSpacing("0");
    table.setCellPadding("0");
    
    // A notebook that is not a CustomWNotebook keeps 0, which equals TABS_LEFT, so it gets the
    // vertical layout.
    int tabDirection = 0; // default
    if (notebook instanceof CustomWNotebook)
    {
      tabDirection = ((CustomWNotebook) notebook).getTabDirection();
    }
    
    boolean tabIsSelected, tabIsFirst;
    WNotebookPage page;
    Enumeration enumeration;
    HTMLTableRowElement tr;
    HTMLTableCellElement td;
    int i;
    
    // Left, right and any other direction stack the tabs vertically: each page adds a link row and
    // a spacer row, so three pages make a six-row table.
    if (tabDirection != CustomWNotebook.TABS_TOP &&
        tabDirection != CustomWNotebook.TABS_BOTTOM)
    {
      enumeration = notebook.getPages();
      i = 0;
      while (enumeration.hasMoreElements())
      {
        page = (WNotebookPage)enumeration.nextElement();

        // i counts pages from 0 in enumeration order and is compared with the current page index,
        // so it must advance exactly once per page.
        tabIsSelected = (notebook.getCurrentPageIndex() == i);
        tabIsFirst = i == 0;

        tr = doc.createTRElement();
        table.appendChild(tr);
        td = doc.createTDElement();
        tr.appendChild(td);
        td.setTitle(page.getDescription());
        td.setClassName(getFirstClassNames(tabDirection, tabIsFirst, tabIsSelected));
        td.appendChild(createTabFirstPart(rb, rc, doc, notebook, page, i));
        
        tr = doc.createTRElement();
        table.appendChild(tr);
        td = doc.createTDElement();
        tr.appendChild(td);
        td.setTitle(page.getDescription());
        td.setClassName(getSecondClassNames(tabDirection, tabIsFirst, tabIsSelected));
        // false asks for a spacer 1 wide and 9 high, which puts vertical space between stacked
        // tabs.
        td.appendChild(createTabSecondPart(rc, doc, notebook, false));
        i++;
      }
    }
    else
    {
      // Top and bottom share one row: each page appends a link cell and a spacer cell, so three
      // pages give six cells, and the row joins the table after the loop.
      tr = doc.createTRElement();
      enumeration = notebook.getPages();
      i = 0;
      while (enumeration.hasMoreElements())
      {
        page = (WNotebookPage)enumeration.nextElement();
        
        tabIsSelected = (notebook.getCurrentPageIndex() == i);
        tabIsFirst = i == 0;
        
        td = doc.createTDElement();
        tr.appendChild(td);
        td.setTitle(page.getDescription());
        td.setClassName(getFirstClassNames(tabDirection, tabIsFirst, tabIsSelected));
        td.appendChild(createTabFirstPart(rb, rc, doc, notebook, page, i));
        
        td = doc.createTDElement();
        tr.appendChild(td);
        td.setTitle(page.getDescription());
        td.setClassName(getSecondClassNames(tabDirection, tabIsFirst, tabIsSelected));
        // true asks for a spacer 9 wide and 1 high, which puts horizontal space between tabs that
        // sit side by side.
        td.appendChild(createTabSecondPart(rc, doc, notebook, true));
        i++;
      }
      table.appendChild(tr);
    }
    return table;
  }


 /**
  * Puts the page container's output inside a new div, merges that output's head content into doc's
  * head and then applies the notebook's CSS styles to the div. The output must be an
  * IHTMLDocumentFragmentOutput, or the cast throws ClassCastException.
  */
 protected HTMLElement createNotebookButtons(RenderingContext rc, 
  HTMLDocumentFragmentWrapper doc,WNotebookComponent nbComp)
                        throws RendererException
  {
    HTMLDivElement div = doc.createDIVElement();
    IOutput o = nbComp.getContainer().getOutput(rc);
    ( (IHTMLDocumentFragmentOutput)o).appendContentFragment(div);
    ( (IHTMLDocumentFragmentOutput)o).appendHeadFragment(doc.getHeadFragment());
    
    renderCssStyles(rc, nbComp.getNotebook(), div, "nb7");

    return div;
  }


/**
   * This method creates the output for a single tab.
   */
  private HTMLElement createTabFirstPart(ResourceBundle rb,
      RenderingContext rc, HTMLDocumentFragmentWrapper doc,
      WNotebook notebook, WNotebookPage page, int index) throws RendererException
  {
    // The div holds one anchor whose action string carries the page position (index 2 gives
    // turnPage(2)) and whose text and access key come from the page.
    HTMLDivElement div = doc.createDIVElement();
    String action = "turnPage(" + index + ')';
    boolean current = index == notebook.getCurrentPageIndex();

    HTMLAnchorElement anchor = createAnchorTag(rc, doc, 
        notebook, action);
    div.appendChild(anchor);
    anchor.setAttribute("accessKey", page.getAccessKey());
    anchor.appendChild(doc.createTextNode(page.getTabText()));
    return div;
  }

  private HTMLElement createTabSecondPart(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WNotebook notebook,
      boolean topOrBottom) throws RendererException
  {
    // The source is looked up under the IMG_BLANK key for every direction; only the height and
    // width change.
    HTMLImageElement image = doc.createIMGElement();
    image.setSrc(getImageValue(rc, notebook, "IMG_BLANK"));
    image.setHeight(topOrBottom?"1":"9");
    image.setWidth(topOrBottom?"9":"1");
    return image;
  }
  
  /**
   * This method creates of the anchor tag. This can just be a link to the
   * notebook or it can also be a javascript function
   * 
   */
  private HTMLAnchorElement createAnchorTag(RenderingContext rc,
      HTMLDocumentFragmentWrapper doc, WNotebook notebook, String action)
      throws RendererException
  {
    HTMLAnchorElement anchor = doc.createAElement();
    // The notebook's input component named action supplies the field names passed to doNb, and
    // findWForm gives its enclosing form, whose name is passed first.
    AWInputComponent actionComp = notebook.getInputComponent
    ("action");
    WForm form = AWInputComponent.findWForm(actionComp);
    // The href is only a placeholder. When a handler is set, it returns doNb's result, so a false
    // result stops the browser from following the link.
    anchor.setHref("#");

    // Add the onClick attribute only if the notebook supports a switch
    if (notebook.isFeatureEnabled(WNotebook.FEATURE_PAGE_SWITCH))
    {
      // Both handlers pass the encoded form name, the raw and then encoded action field name, the
      // action string and the encoded name wh; anchoring notebooks add the encoded name wa as the
      // last argument, while others pass null.
      if (notebook.isAnchoring())
      {
        anchor.setAttribute(
            "onClick",
            "return doNb('" + rc.encodeName(form.getName())
                + "', '" + actionComp.getName() + "', '" + action
                + "', '" + rc.encodeName(actionComp.getName()) + "', '"
                + rc.encodeName("wh")
                + "', '"
                + rc.encodeName("wa")
                + "');");
      }
      else
      {
        anchor.setAttribute("onClick",
            "return doNb('" + rc.encodeName(form.getName()) + "', '"
                + actionComp.getName() + "', '" + action + "', '"
                + rc.encodeName(actionComp.getName()) + "', '"
                + rc.encodeName("wh")
                + "', "
                + "null);");
      }
    }
    return anchor;
  }
  
  /**
   * Builds the class list for a tab's link cell: the selection class first, then margin and
   * background classes for the direction, then an edge class that differs for the first tab. For
   * example, top, first and selected give tabSelected tabMargins tabBgSelectedFirstLeft.
   */
  private String getFirstClassNames(int tabDirection, boolean tabIsFirst, boolean tabIsSelected)
  {
    StringBuffer allClasses = new StringBuffer(70);
    allClasses.append(tabIsSelected ? "tabSelected" : "tabNotSelected");
    if (tabDirection == CustomWNotebook.TABS_TOP ||
        tabDirection == CustomWNotebook.TABS_BOTTOM)
    {
      if (tabDirection == CustomWNotebook.TABS_TOP)
      {
        allClasses.append(" tabMargins ");
      }
      else
      {
        allClasses.append(" tabMarginsBottom tabBgBottom ");
      }
      if (tabIsFirst)
      {
        allClasses.append(tabIsSelected ? "tabBgSelectedFirstLeft" : "tabBgNotSelectedFirstLeft");
      }
      else
      {
        allClasses.append(tabIsSelected ? "tabBgSelectedLeft" : "tabBgNotSelectedLeft");
      }
    }
    else
    {
      // Within the vertical branch, any direction other than TABS_LEFT gets the right-hand
      // classes.
      if (tabDirection == CustomWNotebook.TABS_LEFT)
      {
        allClasses.append(" tabMarginsLeft ");
      }
      else
      {
        allClasses.append(" tabMarginsRight tabBgRight ");
      }
      // In the vertical layouts the first tab still uses the FirstLeft classes, while later tabs
      // use the Top ones.
      if (tabIsFirst)
      {
        allClasses.append(tabIsSelected ? "tabBgSelectedFirstLeft" : "tabBgNotSelectedFirstLeft");
      }
      else
      {
        allClasses.append(tabIsSelected ? "tabBgSelectedTop" : "tabBgNotSelectedTop");
      }
    }
    return allClasses.toString();
  }
  
  /**
   * Builds the class list for a tab's spacer cell from direction and selection alone; for example,
   * right and not selected give tabBgNotSelectedBottom tabBgRight. A direction outside the four
   * constants yields an empty string.
   */
  private String getSecondClassNames(int tabDirection, boolean tabIsFirst, boolean tabIsSelected)
  {
    StringBuffer allClasses = new StringBuffer(70);
    if (tabDirection == CustomWNotebook.TABS_TOP)
    {
      allClasses.append(tabIsSelected ? "tabBgSelectedRight" : "tabBgNotSelectedRight");
    }
    else if (tabDirection == CustomWNotebook.TABS_BOTTOM)
    {
      allClasses.append(tabIsSelected ? "tabBgSelectedRight" : "tabBgNotSelectedRight");
      allClasses.append(" tabBgBottom");
    }
    else if (tabDirection == CustomWNotebook.TABS_LEFT)
    {
      allClasses.append(tabIsSelected ? "tabBgSelectedBottom" : "tabBgNotSelectedBottom");
    }
    else if (tabDirection == CustomWNotebook.TABS_RIGHT)
    {
      allClasses.append(tabIsSelected ? "tabBgSelectedBottom" : "tabBgNotSelectedBottom");
      allClasses.append(" tabBgRight");
    }
    return allClasses.toString();
  }
  
}

// CustomHTMLNotebookComponentRenderer
