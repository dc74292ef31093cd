/*
 * An attention on a managed object that records which problem it concerns by that problem's unique
 * key and adds the key to its string form.
 */
package com.ibm.hwmca.xfw.pa.attention;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 * The hardware message about a problem, on the object the problem is about.
 */
public class CommonProblemAttention extends Attention {

    /**
     * Neither constructor sets it, so it stays null until setProblem runs, and toString then
     * prints "[problem null]".
     */
    private String problemKey;

    public CommonProblemAttention(ObjectId moID, LocalizableText text) {
        super(moID, text);
    }

    protected CommonProblemAttention(PersistentData data, String key) throws PersistenceException {
        super(data, key);
    }

    public void setProblem(CommonProblem problem) {
        problemKey = problem.getUniqueKey();
    }

    public String toString() {
        return super.toString() + " [problem " + problemKey + "]";
    }
}
