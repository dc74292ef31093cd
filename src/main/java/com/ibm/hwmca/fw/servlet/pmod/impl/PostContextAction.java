package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

/**
 * Work a node leaves for the moment the page scope of its panel is known, that is when the
 * rendered page completes its context.
 */
public interface PostContextAction {

    /**
     * @return true when the action is done; false keeps it for the next context
     */
    public boolean postContextAction(ICustomScope pageScope);
}
