package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Raised on the console when syncing its time with a master time source needs a restart. The
 * master time source's object id travels as the attention's user data.
 */
public class ConsoleTimeSyncAttention extends Attention
{
    public ConsoleTimeSyncAttention(ObjectId hmcId, LocalizableText text, ObjectId masterId)
    {
        super(hmcId, text);
        setUserData(masterId);
    }

    protected ConsoleTimeSyncAttention(PersistentData data, String key) throws PersistenceException
    {
        super(data, key);
    }

    public ObjectId getMasterTimeSourceObjectId()
    {
        return (ObjectId) getUserData();
    }
}
