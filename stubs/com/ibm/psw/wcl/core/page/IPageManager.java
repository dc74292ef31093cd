// Stand-in for the web component library's IPageManager: keeps rendered pages so triggers can find them.
package com.ibm.psw.wcl.core.page;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;

public interface IPageManager {
    String getScope();

    void savePage(AContext context, AWPage page) throws PageException;

    AWPage getPage(AContext context, String scope, String pageName);
}
