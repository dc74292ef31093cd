package com.ibm.hwmca.base.managed;

import com.ibm.hwmca.fw.managed.ObjectId;

/**
 * The tasks of the base tower are known by key, such as "base.task.xlds".
 */
public class BaseTaskKeys
{
    /**
     * @return the object id of the task with the given key
     */
    public static ObjectId getObjectIdFromKey(String key)
    {
        ObjectId id = new ObjectId("com.ibm.hwmca.fw.managed.Task");
        id.setKeyProperty("Name", key);
        return id;
    }
}
