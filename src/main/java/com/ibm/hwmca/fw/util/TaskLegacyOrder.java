/*
 * Orders a map of task or task-group property maps by a configured comma-separated sequence read
 * from a properties file. Entries not in that sequence go after it, sorted case-insensitively by
 * their "Name" property. The constructor loads the file into legacyOrderProps once per instance.
 * sortTasks looks the sequence up by the parent's key and sortTaskGroups by a fixed group key.
 * Both delegate to sortByLegacyProperties, which splits the sequence with parseKeys and calls
 * sortByName for leftovers, or for everything when no sequence is configured. Each input entry
 * maps a short id to a property map holding "ObjectIdNameKey", and the result is an array of those
 * short ids.
 */
package com.ibm.hwmca.fw.util;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class TaskLegacyOrder {
    private static final String TRACE_MASKT = "XTLGORDT";
    private static final String TRACE_MASKF = "XTLGORDF";
    private static final String TRACE_MASKD = "XTLGORDD";

    /**
     * Relative path, so it resolves against the process working directory; if the file is absent
     * the properties stay empty.
     */
    private static final String LEGACY_ORDER_PROPS_FILE = "data/TaskLegacyOrder.properties";
    private static final String KEY_DELIMITER = ",";

    /**
     * Property name for the group order, passed by sortTaskGroups where sortTasks passes a
     * parent's short id, so both kinds of key are looked up in the same properties file.
     */
    private static final String GROUP_LEGACY_ORDER = "task.groups.order";

    /**
     * Maps a lookup key to a comma-separated list of ObjectIdNameKey values; when loading failed
     * it is empty and every sort falls back to sortByName.
     */
    private Properties legacyOrderProps;

    public TaskLegacyOrder() {
        Trace.trace(TRACE_MASKF, "<> TaskLegacyOrder constructor()");

        // Created before the load so the field is non-null even when opening or reading the file
        // throws.
        legacyOrderProps = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(LEGACY_ORDER_PROPS_FILE);
            legacyOrderProps.load(in);
        } catch ( Exception exc ) {
            // Any load failure is only traced; construction still succeeds with whatever was read.
            Trace.trace(TRACE_MASKF,"   Exception in TaskLegacyOrder constructor, exc=" + exc);
        } finally {
            // in is still null when the FileInputStream constructor itself threw, so there is
            // nothing to close.
            if ( in != null ) {
                try {
                    in.close();
                } catch ( Exception exc ) {
                    Trace.trace(TRACE_MASKF,"   Exception closing properties file, exc=" + exc);
                }
            }
        }
    }

    /**
     * Sorts a Map of task property Maps based on the legacy order for the tasks in the specified
     * parent task or task group.
     *
     * @param properties Map of property Maps, each with the "ObjectIdNameKey" property
     * @param parentKey The short id of the parent task or task group.
     *
     * @return the short ids of the tasks in the specified parent sorted in legacy order
     *
     * @throws IllegalArgumentException
     */
     public String[] sortTasks(Map properties, String parentKey) {
         Trace.trace(TRACE_MASKF,"-> TaskLegacyOrder.getTaskOrder(), parentKey is " + parentKey );
         String[] result = null;

         // A parent key with no configured order gives a pure name sort, which then needs "Name"
         // in every map.
         result = sortByLegacyProperties(properties, parentKey);

         Trace.trace(TRACE_MASKF,"<- TaskLegacyOrder.getTaskOrder()");

         return result;
     }

     public String[] sortTaskGroups(Map properties) {
         Trace.trace(TRACE_MASKF,"-> TaskLegacyOrder.sortTaskGroups()" );

         String[] result = null;

         result = sortByLegacyProperties(properties, GROUP_LEGACY_ORDER);

         Trace.trace(TRACE_MASKF,"<- TaskLegacyOrder.sortTaskGroups()");

         return result;
     }

     public String[] sortByLegacyProperties(Map properties, String key) {
         Trace.trace(TRACE_MASKF,"-> TaskLegacyOrder.sortByLegacyProperties()" );

         String[] result = null;
         Map unkShortIds = null;

         String[] legacyOrder = null;
         // An unknown key yields null here, which sends the whole map to sortByName below.
         String keys = legacyOrderProps.getProperty(key);
         if ( keys != null ) {
             legacyOrder = parseKeys(keys);
         }


         if ( legacyOrder == null ) {
             Trace.trace(TRACE_MASKF,"   'key' argument is unknown");

             result = sortByName(properties);
         } else {
             // loop thru each task and determine it's legacy placement
             // if an object in properties does not have a legacy position
             // put it with the unknown tasks
             String[] shortIds = new String[legacyOrder.length];

             Iterator iter = properties.keySet().iterator();
             while ( iter.hasNext() ) {
                 String shortId = (String)iter.next();
                 Map shortIdMap = (Map)properties.get(shortId);
                 String shortIdKey = (String)shortIdMap.get( "ObjectIdNameKey" );
                 // One entry without the key aborts the whole sort with no partial result.
                 if ( shortIdKey == null ) {
                     throw new IllegalArgumentException( "UIObjectsConstants.OBJECT_ID_NAME_KEY_PROPERTY not in Map.  shortId is " + shortId );
                 }
                 boolean found = false;
                 // If a key appears twice in the configured list only its first position is used;
                 // if two entries carry the same key, the one visited later replaces the earlier
                 // in that slot.
                 for ( int i = 0; !found && i < legacyOrder.length; i++  ) {
                     if ( shortIdKey.equals(legacyOrder[i]) ) {
                         shortIds[i] = shortId;
                         found = true;
                     }
                 }
                 if ( !found ) {
                     // Created lazily, so null afterwards means every entry found a legacy slot.
                     if ( unkShortIds == null ) {
                         unkShortIds = new HashMap();
                     }
                     unkShortIds.put( shortId, shortIdMap );
                 }
             }
             // count how many entries the sparse shortIds array actually has
             // so the null elements can be left out of the result
             int numKeys = 0;
             for ( int i = 0; i < shortIds.length; i++ ) {
                 if ( shortIds[i] != null ) {
                     numKeys++;
                 }
             }
             if ( unkShortIds != null ) {
                 numKeys += unkShortIds.size();
             }
             // Example: order "a,b,c" with entries 1→c, 2→x named "Zed", 3→a, 4→y named "alpha"
             // gives slots [3,null,1] plus unknowns {2,4}, so numKeys is 4 and the result is
             // [3,1,4,2].
             result = new String[numKeys];

             // copy the identified shortIds from shortIds array to result array
             int next = 0;
             for ( int i = 0; i < shortIds.length; i++ ) {
                 if ( shortIds[i] != null ) {
                     result[next++] = shortIds[i];
                 }
             }
             if ( unkShortIds != null ) {
                 // Unknown entries are appended after all legacy ones in name order, so they must
                 // carry "Name"; the shortIds variable is reused for that sorted list.
                 shortIds = sortByName(unkShortIds);
                 for ( int i = 0; i < shortIds.length; i++ ) {
                     result[next++] = shortIds[i];
                 }
             }
         }
         Trace.trace(TRACE_MASKF,"<- TaskLegacyOrder.sortByLegacyProperties()");
         return result;
     }



     /**
      * Exchange sort: for each position i it scans later positions and swaps in any key whose Name
      * is smaller ignoring case, so after pass i position i holds the smallest remaining name. An
      * empty map gives an empty array; equal names keep the iteration order of keySet, which this
      * method does not control.
      */
     public static String[] sortByName(Map properties) {
         Trace.trace(TRACE_MASKF,"<- TaskLegacyOrder.sortByName()" );

         // Keys must be Strings, otherwise toArray into a String[] fails with ArrayStoreException.
         String[] keys = (String[])properties.keySet().toArray((new String[properties.size()]));

         for ( int i = 0; i < keys.length; i++ ) {
             Map map = (Map)properties.get(keys[i]);
             String name1 = (String)map.get( "Name" );
             if ( name1 == null ) {
                 throw new IllegalArgumentException( "NAME_PROPERTY is not in the Map argument." );
             }
             for ( int j = i+1; j < keys.length; j++ ) {
                 map = (Map)properties.get(keys[j]);
                 String name2 = (String)map.get( "Name" );
                 if ( name2 == null ) {
                     throw new IllegalArgumentException( "NAME_PROPERTY is not in the Map argument." );
                 }
                 if ( name2.compareToIgnoreCase(name1) < 0 ) {
                     String temp = keys[i];
                     keys[i] = keys[j];
                     keys[j] = temp;
                     // name1 tracks the name now at position i so later comparisons are against
                     // the new minimum.
                     name1 = name2;
                 }
             }
         }
         return keys;
    }

    /**
     * StringTokenizer skips empty tokens but keeps spaces, so "a, b,,c" becomes ["a"," b","c"],
     * and " b" will not match a key "b".
     */
    public String[] parseKeys(String keys){
        Trace.trace(TRACE_MASKF,"-> TaskLegacyOrder.parseKeys( " + keys + " )" );
        StringTokenizer st = new StringTokenizer( keys, KEY_DELIMITER );
        // countTokens is taken before any token is consumed, so the array fits every token.
        String[] keysArray = new String[st.countTokens()];
        Trace.trace(TRACE_MASKF,"   number of keys = " +st.countTokens());

        int index = 0;
        while ( st.hasMoreTokens() ) {
            keysArray[index] = st.nextToken();
            index++;
        }

        Trace.trace(TRACE_MASKF,"<- TaskLegacyOrder.parseKeys()");
        return keysArray;
    }


    /**
     * Demonstration that sorts two sample maps keyed "1" to "8" and prints the results; legacy
     * positions only apply when the properties file is found from the working directory.
     */
    public static void main(String[] args) {
         TaskLegacyOrder orderer = new TaskLegacyOrder();
         Map props = new HashMap();
         Map map1 = new HashMap();
         map1.put("ObjectIdNameKey", "base.task.hwmsg" );
         props.put( "1", map1 );
         Map map2 = new HashMap();
         map2.put("ObjectIdNameKey", "z.task.resetn" );
         props.put( "2", map2 );
         Map map3 = new HashMap();
         map3.put("ObjectIdNameKey", "base.task.grouping" );
         props.put( "3", map3 );
         Map map4 = new HashMap();
         map4.put("ObjectIdNameKey", "base.task.activate" );
         props.put( "4", map4 );
         Map map5 = new HashMap();
         map5.put("ObjectIdNameKey", "z.task.sad" );
         props.put( "5", map5 );

         String[] tasks = orderer.sortTasks(props, "base.taskgroup.daily");
         for ( int i = 0; i < tasks.length; i++ ) {
             System.out.println( "tasks[ " + i + " ] = " + tasks[i] );
         }

         props.clear();
         map1 = new HashMap();
         map1.put("ObjectIdNameKey", "z.taskgroup.chgman" );
         props.put( "1", map1 );
         map2 = new HashMap();
         map2.put("ObjectIdNameKey", "base.taskgroup.service" );
         props.put( "2", map2 );
         map3 = new HashMap();
         map3.put("ObjectIdNameKey", "base.taskgroup.daily" );
         props.put( "3", map3 );
         map4 = new HashMap();
         map4.put("ObjectIdNameKey", "base.taskgroup.consact" );
         props.put( "4", map4 );
         map5 = new HashMap();
         map5.put("ObjectIdNameKey", "base.taskgroup.objdef" );
         props.put( "5", map5 );
         Map map6 = new HashMap();
         map6.put("ObjectIdNameKey", "A_unknown" );
         map6.put("Name", "A_unknown" );
         props.put( "6", map6 );
         Map map7 = new HashMap();
         map7.put("ObjectIdNameKey", "C_unknown" );
         map7.put("Name", "C_unknown" );
         props.put( "7", map7 );
         Map map8 = new HashMap();
         map8.put("ObjectIdNameKey", "B_unknown" );
         map8.put("Name", "B_unknown" );
         props.put( "8", map8 );


         String[] groups = orderer.sortTaskGroups( props );
         for ( int i = 0; i < groups.length; i++ ) {
             System.out.println( "groups[ " + i + " ] = " + groups[i] );
         }

     }
}
