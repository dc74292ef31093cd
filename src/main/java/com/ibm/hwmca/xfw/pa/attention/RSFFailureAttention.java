package com.ibm.hwmca.xfw.pa.attention;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The hardware message that reporting the problem to support through the remote support facility failed.
 */
public class RSFFailureAttention extends CommonProblemAttention {

    public RSFFailureAttention(ObjectId moID, LocalizableText text) {
        super(moID, text);
    }

    protected RSFFailureAttention(PersistentData data, String key) throws PersistenceException {
        super(data, key);
    }
}
