// Stand-in for the web component library's PageManager: keeps pages in one scope under their names.
package com.ibm.psw.wcl.core.page;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;

import java.io.Serializable;

public class PageManager implements IPageManager, Serializable {
    private final String scope;

    /** The two flags ask for pages to be written out or compressed; pages stay in memory here. */
    public PageManager(String scope, boolean serialize, boolean compress) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }

    public void savePage(AContext context, AWPage page) throws PageException {
        String pageScope = page.getPageScope() != null ? page.getPageScope() : scope;
        page.setPageScope(pageScope);
        try {
            context.setScopedObject(pageScope, page.getPageName(), page);
        } catch (RuntimeException e) {
            throw new PageException("Page " + page.getPageName() + " could not be kept", e);
        }
    }

    public AWPage getPage(AContext context, String pageScope, String pageName) {
        Object page = context.getScopedObject(pageScope, pageName);
        return page instanceof AWPage ? (AWPage) page : null;
    }
}
