// Stand-in for the web component library's WNotebook: tabbed pages; turning a page fires "pageChanged".
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Feature 1 renders the notebook as a plain container, feature 2 lets tabs turn pages. A tab
 * posts the form with the action "turnPage(i)" for the notebook's "action" input component.
 */
public class WNotebook extends WContainer {
    public static final int FEATURE_CONTAINER = 1;
    public static final int FEATURE_PAGE_SWITCH = 2;
    public static final String PAGE_CHANGED = "pageChanged";

    private final Vector pages = new Vector();
    private WNotebookPage currentPage;
    private final WNotebookComponent[] parts = new WNotebookComponent[4];
    private final ActionComponent action = new ActionComponent();

    public WNotebook() {
        this(FEATURE_PAGE_SWITCH);
    }

    public WNotebook(int features) {
        super(features);
        for (int i = 1; i < parts.length; i++) {
            parts[i] = new WNotebookComponent(this, i);
            super.add(parts[i]);
        }
        super.add(action);
    }

    /** Pages added as children become pages. */
    public void add(WComponent child) {
        if (child instanceof WNotebookPage) {
            addPage((WNotebookPage) child);
        } else {
            super.add(child);
        }
    }

    public void addPage(WNotebookPage page) {
        insertPage(page, pages.size());
    }

    public void insertPage(WNotebookPage page, int index) {
        pages.remove(page);
        pages.add(Math.max(0, Math.min(index, pages.size())), page);
        super.add(page);
        if (currentPage == null) {
            currentPage = page;
        }
    }

    public void removePage(WNotebookPage page) {
        pages.remove(page);
        super.remove(page);
        if (currentPage == page) {
            currentPage = pages.isEmpty() ? null : (WNotebookPage) pages.get(0);
        }
    }

    public Enumeration getPages() {
        return ((Vector) pages.clone()).elements();
    }

    public int getPageCount() {
        return pages.size();
    }

    public int indexOfPage(WNotebookPage page) {
        return pages.indexOf(page);
    }

    public WNotebookPage getCurrentPage() {
        return currentPage;
    }

    public int getCurrentPageIndex() {
        return pages.indexOf(currentPage);
    }

    public void setCurrentPage(WNotebookPage page) {
        if (page == null || !pages.contains(page) || page == currentPage) {
            return;
        }
        WNotebookPage old = currentPage;
        currentPage = page;
        setDirty(true);
        firePropertyChange(PAGE_CHANGED, old, page);
    }

    public void setCurrentPageIndex(int index) {
        if (index >= 0 && index < pages.size()) {
            setCurrentPage((WNotebookPage) pages.get(index));
        }
    }

    /** The page does not scroll back to the component after a trigger. */
    public boolean isAnchoring() {
        return false;
    }


    public WNotebookComponent getNotebookComponent(int type) {
        return type > 0 && type < parts.length ? parts[type] : null;
    }

    public AWInputComponent getInputComponent(String name) {
        return "action".equals(name) ? action : null;
    }

    /** Runs "turnPage(i)". */
    public void handleTrigger(TriggerContext tc, String actionText) {
        if (actionText != null && actionText.startsWith("turnPage(") && actionText.endsWith(")")) {
            try {
                setCurrentPageIndex(Integer.parseInt(actionText.substring(9, actionText.length() - 1)));
            } catch (NumberFormatException e) {
                // not a page index: ignored
            }
        } else {
            super.handleTrigger(tc, actionText);
        }
    }

    public void destroy() {
        for (Iterator i = new Vector(pages).iterator(); i.hasNext();) {
            ((WNotebookPage) i.next()).destroy();
        }
        super.destroy();
    }

    /** The hidden field a tab's script sets; its action goes to the notebook. */
    private class ActionComponent extends AWInputComponent {
        public void handleTrigger(TriggerContext tc, String actionText) {
            WNotebook.this.handleTrigger(tc, actionText);
        }
    }
}
