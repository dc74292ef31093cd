/*
 * Holds table rows as property maps keyed by each map's "id" entry, keeps the row order, and works
 * out the visible columns from an ordered list of allowed keys. resetColumnKeys recomputes the
 * columns after construction and after each successful remove or replace. It uses either the
 * intersection or the union of the rows' keys, and reports whether the columns changed so callers
 * know to rebuild headers. getData and getRowData give values in column order and fill missing
 * properties with the default cell object.
 */
package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.hwmca.fw.ui.UIObjectsPropertyLabelKeys;
import com.ibm.hwmca.fw.util.CommonResourceBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TableData implements Serializable
  {
//  ====================================================================================================
//  ATTRIBUTES
//  ====================================================================================================
    
    private List    maxColumnKeys;
    /**
     * Always an ordered subset of maxColumnKeys. Each reset assigns a new list, so the old list
     * stays intact for the change comparison.
     */
    private List    columnKeys;
    private boolean intersectColumns;
    private List    rowIds;
    /**
     * Maps id to property map, while rowIds keeps the order. If an id appears twice, rowIds lists
     * it twice but rows keeps only the later map, so getData outputs that later map twice.
     */
    private Map     rows;
    private Object  defaultCellObject;
    
//  ====================================================================================================
//  CONSTRUCTOR
//  ====================================================================================================
    public TableData(List maxColumnKeys, List rowPropertyMaps, boolean intersectColumns, Object defaultCellObject)
      {
        this.maxColumnKeys = maxColumnKeys;
        this.columnKeys    = new ArrayList(0);
        this.intersectColumns = intersectColumns;
        this.defaultCellObject = defaultCellObject;
        
        this.rowIds = new ArrayList(rowPropertyMaps.size());
        // The capacity is 1.5 times the row count, so 10 rows give an initial capacity of 15.
        this.rows   = new HashMap((int)(rowPropertyMaps.size() * 1.5), 0.75f);
        
        Map    properties = null;
        String id = null;
        for(Iterator i = rowPropertyMaps.iterator(); i.hasNext(); )
          {
            properties = (Map)i.next();
            id = (String)properties.get("id");
            // Any map without an "id" aborts construction.
            if(id == null) { throw new IllegalArgumentException("TableData: row's property map does not have an id!"); }
            rowIds.add(id);
            rows.put(id, properties);
          }
        
        // Must run after all rows are stored. It throws IllegalStateException if rows exist but
        // none of the allowed keys survive.
        resetColumnKeys();
      }

//  ====================================================================================================
//  PUBLIC METHODS
//  ====================================================================================================
    
    public boolean removeRow(String id)
      {
        boolean columnsChanged = false;
        // List.remove drops only the first occurrence. An unknown id changes nothing and returns
        // false.
        if(rowIds.remove(id))
          {
            // The row does exist, remove it.
            rows.remove(id);
            columnsChanged = resetColumnKeys();
          }
        
        return columnsChanged;
      }
    
    public boolean replaceRow(Map rowProperties)
      {
        boolean columnsChanged = false;
        String id = (String)rowProperties.get("id");
        if(id == null) { throw new IllegalArgumentException("TableData: row's property map does not have an id!"); }
        
        // Only an existing id is replaced, and its position stays the same. An unknown id is
        // ignored and false is returned.
        if(rowIds.contains(id))
          {
            // The row does exist, replace it.
            rows.put(id, rowProperties);
            columnsChanged = resetColumnKeys();
          }
        
        return columnsChanged;
      }
    
    public List getColumnKeys()
      {
        // Returns a copy, so callers cannot change the internal column list.
        return new ArrayList(columnKeys);
      }
    
    public Vector getColumnNames(Locale locale)
      {
        Vector names = new Vector(columnKeys.size());
        CommonResourceBundle bundle = new CommonResourceBundle(locale);
        // Each column key is mapped to a label key and then looked up in the locale's bundle. The
        // names keep the same order as columnKeys and the row vectors.
        for(Iterator i = columnKeys.iterator(); i.hasNext(); names.add(bundle.getString(UIObjectsPropertyLabelKeys.getPropertyLabelKey((String)i.next()))));
        return names;
      }
    
    public List getRowIds()
      {
        return new ArrayList(rowIds);
      }
    
    public Vector getData()
      {
        Vector rowVector = new Vector(rowIds.size());
        for(Iterator i = rowIds.iterator(); i.hasNext(); rowVector.add(getRowData((String)i.next())));
        return rowVector;
      }
    
    public Vector getRowData(String id)
      {
        Map properties = (Map)rows.get(id);
        if(properties == null) return null;
        else
          {
            Vector cols = new Vector(columnKeys.size());
            Object cell = null;
            for(Iterator i = columnKeys.iterator(); i.hasNext(); )
              {
                cell = properties.get(i.next());
                // A property missing from the row is filled with defaultCellObject, which may
                // itself be null.
                if(cell == null) cell = this.defaultCellObject;
                cols.add(cell);
              }
            return cols;
          }
      }
    
    public boolean isEmpty()
      {
        return rowIds.isEmpty();
      }
    
//  ====================================================================================================
//  PRIVATE METHODS
//  ====================================================================================================
    private boolean resetColumnKeys()
      {
        List oldKeys = this.columnKeys;
        
        // With no rows, the columns become empty. The method reports a change only if columns
        // existed before.
        if(rowIds.isEmpty())
          {
            this.columnKeys = new ArrayList(0);
            
            return !oldKeys.isEmpty();
          }
        else
          {
            Set availablePropertyKeys = new HashSet();
            
            Map  rowPropertyMap = null;
            Iterator i = rows.values().iterator();
            
            // The first row seeds the key set. For example, rows {id,Name,Caption} and {id,Name}
            // give {id,Name} when intersecting and {id,Name,Caption} for the union. With
            // maxColumnKeys [Name,Caption], these become [Name] and [Name,Caption].
            rowPropertyMap = (Map)i.next();
            availablePropertyKeys.addAll(rowPropertyMap.keySet());
            
            while(i.hasNext())
              {
                rowPropertyMap = (Map)i.next();
                if(intersectColumns)
                  {
                    // A column is shown only if every row has the attribute, so we are intersecting the columns.
                    availablePropertyKeys.retainAll(rowPropertyMap.keySet());
                  }
                else
                  {
                    // We only need to have a column present in one row, we are performing a union.
                    availablePropertyKeys.addAll(rowPropertyMap.keySet());
                  }  
              }

            // The column order comes from maxColumnKeys, and any row key not in that list, such as
            // "id", is dropped.
            this.columnKeys = new ArrayList(maxColumnKeys);
            this.columnKeys.retainAll(availablePropertyKeys);
            if(this.columnKeys.isEmpty())
              {
                throw new IllegalStateException("There is table data, but no columns in the table!");
              }
            
            // List equality means both the same keys and the same order.
            return !this.columnKeys.equals(oldKeys);
          }
      }
  }
