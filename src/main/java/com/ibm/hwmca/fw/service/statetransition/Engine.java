package com.ibm.hwmca.fw.service.statetransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluates the rules of a context.
 */
public class Engine {

    Engine() {
    }

    /**
     * The rules of the context that are true now, in the order of the rules file.
     */
    public List fire(Context context) throws StateTransitionSupportException {
        List results = new ArrayList();
        for (Iterator it = context.getRules().iterator(); it.hasNext();) {
            Rule rule = (Rule) it.next();
            if (rule.isTrue(context)) {
                results.add(rule);
            }
        }
        return results;
    }
}
