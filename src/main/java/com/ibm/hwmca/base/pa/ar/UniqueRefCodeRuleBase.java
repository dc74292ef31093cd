package com.ibm.hwmca.base.pa.ar;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The unique reference code rule base: the reference codes grouped by the messages they issue.
 */
public class UniqueRefCodeRuleBase extends HardwareEventRuleBase {

    /**
     * @return a MessageRefCodeMatch for each list of messages that the rules issue, in the order
     *         the lists first come, with the reference codes and causes of the rules that issue it
     */
    public ArrayList getUniqueTokens() {
        ArrayList matches = new ArrayList();
        for (Iterator i = getRules().iterator(); i.hasNext();) {
            UniqueRefCodeRule rule = (UniqueRefCodeRule) i.next();
            MessageRefCodeMatch match = null;
            for (Iterator m = matches.iterator(); m.hasNext() && match == null;) {
                MessageRefCodeMatch candidate = (MessageRefCodeMatch) m.next();
                if (candidate.getMessageList().equals(rule.getMessageList())) {
                    match = candidate;
                }
            }
            if (match == null) {
                matches.add(match = new MessageRefCodeMatch(rule.getMessageList()));
            }
            match.getRefcodes().add(rule.getRefcode());
            match.getCauses().add(rule.getCause());
        }
        return matches;
    }
}
