package com.ibm.hwmca.xfw.pa.attention;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The hardware message that the problem was reported to support through the remote support facility.
 */
public class RSFCompletionAttention extends CommonProblemAttention {

    public RSFCompletionAttention(ObjectId moID, LocalizableText text) {
        super(moID, text);
    }

    protected RSFCompletionAttention(PersistentData data, String key) throws PersistenceException {
        super(data, key);
    }
}
