/*
 * Checks TaskLegacyOrder's sorting of id-to-attribute maps. Each entry holds an "ObjectIdNameKey"
 * and an optional "Name", and the result is the array of outer keys in display order.
 */
package com.ibm.hwmca.fw.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * TaskLegacyOrder: tasks and groups are ordered as data/TaskLegacyOrder.properties lists
 * them, the unlisted ones after them by name.
 */
public class TaskLegacyOrderTest
{
    /**
     * A null name leaves out the "Name" attribute, so such an entry can only be ordered by its
     * listed key.
     */
    private static Map entry(String key, String name)
    {
        Map map = new HashMap();
        map.put("ObjectIdNameKey", key);
        if (name != null)
            map.put("Name", name);
        return map;
    }

    @Test
    public void listedGroupsComeFirstInTheirOrderThenTheOthersByName()
    {
        Map groups = new HashMap();
        groups.put("1", entry("z.taskgroup.chgman", null));
        groups.put("2", entry("base.taskgroup.daily", null));
        groups.put("3", entry("my.group.b", "beta"));
        groups.put("4", entry("my.group.a", "Alpha"));
        // Expected: the two listed groups in list order, "2" then "1", then the unlisted ones by
        // name, with "Alpha" ("4") before "beta" ("3").
        assertArrayEquals(new String[] {"2", "1", "4", "3"}, new TaskLegacyOrder().sortTaskGroups(groups));
    }

    @Test
    public void tasksOfAGroupWithoutAListAreOrderedByName()
    {
        Map tasks = new HashMap();
        tasks.put("a", entry("x.task.b", "Zone"));
        tasks.put("b", entry("x.task.a", "apply"));
        // "apply" before "Zone" shows that the name comparison ignores case, since a plain
        // comparison puts 'Z' (90) before 'a' (97).
        assertArrayEquals(new String[] {"b", "a"}, new TaskLegacyOrder().sortTasks(tasks, "x.taskgroup.none"));
    }
}
