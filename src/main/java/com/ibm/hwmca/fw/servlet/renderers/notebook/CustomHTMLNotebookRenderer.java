/*
 * Lays out a whole notebook as one HTML table, placing the tab strip (notebook component 1) and
 * the page content (component 2) according to the notebook's tab direction. Top and bottom stack
 * the two parts in two rows, and left and right put them side by side in one row; the tabs come
 * first for top and left. Each part is rendered through its own getOutput, its content is appended
 * into a table cell and its head content is merged into this wrapper's head. Notebooks with the
 * container feature go to the inherited container renderer instead.
 */
package com.ibm.hwmca.fw.servlet.renderers.notebook;

import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * HTML rendering class for notebooks.
 */
public class CustomHTMLNotebookRenderer extends HTMLContainerRenderer
{

  // ----------------------------------------------------------------
  // ---- Construction -------------------------------------------
  // ----------------------------------------------------------------

  /**
   * Construct the renderer. There isn't anything to do.
   */
  public CustomHTMLNotebookRenderer()
  {
    super();
  }

  // ----------------------------------------------------------------
  // ---- Override Methods -------------------------------------------
  // ----------------------------------------------------------------

  /**
   * Render the WNotebook according to its feature. Sets the table element into
   * which it's nested.
   */
  public IOutput render(RenderingContext rc, Object renderObject)
      throws RendererException
  {
    if (!(renderObject instanceof WNotebook))
      throw new RendererException("Render object is not a WNotebook.");

    WNotebook notebook = (WNotebook) renderObject;
    HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory()
        .createHTMLDocumentFragmentWrapper();

    // With the container feature the inherited container renderer produces the whole output, and
    // none of the table layout below applies.
    if (notebook.isFeatureEnabled(WNotebook.FEATURE_CONTAINER))
    {
      return super.render(rc, renderObject);
    }

    HTMLTableElement table = doc.createTABLEElement();
    table.setCellPadding("0");
    // Zero padding and zero spacing keep the tab cell and the page cell flush against each other.
    table.setCellSpacing("0");
    table.setWidth("100%");

    renderDirection(rc, notebook, table);

    // A notebook that is not a CustomWNotebook keeps 0, which is TABS_LEFT, so it gets the
    // tabs-left layout.
    int tabDirection = 0; // default
    if (notebook instanceof CustomWNotebook)
    {
      tabDirection = ((CustomWNotebook) notebook).getTabDirection();
    }

    // The order in which rows and cells are appended decides where each part appears, so every
    // branch appends the tabs and the page in visual order. A direction outside 0 to 3 matches no
    // branch and leaves the table empty.
    if (tabDirection == CustomWNotebook.TABS_TOP)
    {
      // get the tabs
      IHTMLDocumentFragmentOutput fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(1).getOutput(rc);

      HTMLTableRowElement tableRow = doc.createTRElement();
      table.appendChild(tableRow);
      HTMLTableCellElement cell = doc.createTDElement();
      tableRow.appendChild(cell);

      // render them and append them to the doc fragment
      fragment.appendContentFragment(cell);
      // Merging each part's head fragment keeps that part's head content in the final output as
      // well as its body content.
      fragment.appendHeadFragment(doc.getHeadFragment());

      // get the page content
      fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(2).getOutput(rc);
      tableRow = doc.createTRElement();
      table.appendChild(tableRow);
      cell = doc.createTDElement();
      tableRow.appendChild(cell);
      // The page cell gets a class for each direction, tabPageTop here, while the tabs cell gets
      // none.
      cell.setClassName("tabPageTop");

      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());
    }
    else if (tabDirection == CustomWNotebook.TABS_BOTTOM)
    {
      // get the page content
      IHTMLDocumentFragmentOutput fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(2).getOutput(rc);
      HTMLTableRowElement tableRow = doc.createTRElement();
      table.appendChild(tableRow);
      HTMLTableCellElement cell = doc.createTDElement();
      tableRow.appendChild(cell);
      cell.setClassName("tabPageBottom");

      // render them and append them to the doc fragment
      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());

      // get the tabs
      fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(1).getOutput(rc);

      tableRow = doc.createTRElement();
      table.appendChild(tableRow);
      cell = doc.createTDElement();
      tableRow.appendChild(cell);

      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());
    }
    else if (tabDirection == CustomWNotebook.TABS_LEFT)
    {
      // get the tabs
      IHTMLDocumentFragmentOutput fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(1).getOutput(rc);

      HTMLTableRowElement tableRow = doc.createTRElement();
      table.appendChild(tableRow);
      HTMLTableCellElement cell = doc.createTDElement();
      tableRow.appendChild(cell);
      // In the side-by-side layouts both cells are aligned to the top, so a short column of tabs
      // does not sit centred beside a tall page.
      cell.setVAlign("top");

      // render them and append them to the doc fragment
      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());

      // get the page content
      fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(2).getOutput(rc);
      cell = doc.createTDElement();
      tableRow.appendChild(cell);
      cell.setVAlign("top");
      cell.setClassName("tabPageLeft");

      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());
    }
    else if (tabDirection == CustomWNotebook.TABS_RIGHT)
    {
      // get the page content
      IHTMLDocumentFragmentOutput fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(2).getOutput(rc);
      HTMLTableRowElement tableRow = doc.createTRElement();
      table.appendChild(tableRow);
      HTMLTableCellElement cell = doc.createTDElement();
      tableRow.appendChild(cell);
      cell.setVAlign("top");
      cell.setClassName("tabPageRight");

      // render them and append them to the doc fragment
      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());

      // get the tabs
      fragment = (IHTMLDocumentFragmentOutput) notebook
          .getNotebookComponent(1).getOutput(rc);

      cell = doc.createTDElement();
      tableRow.appendChild(cell);
      cell.setVAlign("top");

      fragment.appendContentFragment(cell);
      fragment.appendHeadFragment(doc.getHeadFragment());
    }
    // Only the table is added to the content fragment, because both parts are already inside its
    // cells.
    doc.appendToContentFragment(table);
    return doc.createOutput(rc);
  }

}

// CustomHTMLNotebookRenderer
