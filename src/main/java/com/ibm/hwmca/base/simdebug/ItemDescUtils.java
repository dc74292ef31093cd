package com.ibm.hwmca.base.simdebug;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * This Class provides utility functions for searching
 * for text in String arrays and for "itemDescriptor.getTitle()"
 * in itemDescriptor arrays.
 */
public class ItemDescUtils 
{
  /**
   * Trace masks: T marks entry and exit traces, F marks parameters and flow, and D marks details.
   */
  private static final String TRACE_MASKT = "XSIMIDUT";
  private static final String TRACE_MASKF = "XSIMIDUF";	
  private static final String TRACE_MASKD = "XSIMIDUD";


  /**
   * ItemDescUtils constructor.
   */
  public ItemDescUtils() {}


  /**
   * Finds a row in an array of rows where rows are
   * the String arrays returned from a SIM,
   *   e.g., "1 Base MIF port 0", "2 Base MIF port 1", etc.
   * If the text is not found from the start row on, try again from first row.
   * 
   * @param inArray     A String array representing the rows.
   * @param searchText  A String - the item to find.
   * @param startRow    The row to start searching from.
   * @return            An Integer reference or null.
   */
  public static Integer anArray(String[] inArray, 
                                String  searchText, 
                                int     startRow) 
  {
    int     i         = 0;
    int     j         = 0;
    int     index     = 0;
    // A null inArray throws here. A null row throws in the loop below, and so does a negative
    // startRow once the array has rows.
    int     rows = inArray.length;
    Integer found     = null;
    boolean foundFlag = false;
    
    Trace.trace(TRACE_MASKT, "-> ItemDescUtils.anArray().");
    Trace.trace(TRACE_MASKF, "searchText=" + searchText + 
                " startRow=" + startRow + " inArray.length=" + rows);
    // Try twice: from startRow through end of array, and 
    // if necessary from top of array through end of array.  
    for (j = 0; j < 2 && foundFlag == false; j++)
    {  
      // The first match wins. If startRow is at or past the end, the first pass finds nothing and
      // the second pass scans from row 0. The second pass always starts at row 0, so rows from
      // startRow on are checked twice when the text is absent.
      for (i = startRow; i < rows && foundFlag == false; i++)
      {
        // Matching is by substring and case-sensitive, so "port 1" also matches "2 Base MIF port
        // 10".
        if (inArray[i].indexOf(searchText) >= 0)
        {
          Trace.trace(TRACE_MASKD, "Text found, i = " + i + ".");
          index = i;
          foundFlag = true;
        }
      } 
      startRow = 0;
    }
    // Null, not -1, means no match.
    if (foundFlag == true)
    {
      found = new Integer(index);
    }

    Trace.trace(
      TRACE_MASKT, 
      "<- ItemDescUtils.anArray() + found="+ foundFlag + " index=" + index);
    return found;
  }
 

  /**
   * Finds an index position of an item in an array of items.
   * 
   * @param inArray       An ItemDescriptor array of items to search.
   * @param searchString  A string of text to find in the item titles.
   * @return              The index position in the array, or 0 if not found.
   */
  public static int anArray(ItemDescriptor[] inArray, 
                            String           searchString) 
  {
    int     i = 0;
    int     index = 0;
    boolean foundFlag = false;

    Trace.trace(TRACE_MASKT, "-> ItemDescUtils.anArray().");
    Trace.trace(TRACE_MASKF, "inArray.length = " + inArray.length + ".");
    for (i = 0; i < inArray.length && foundFlag == false; i++)
    {
      // A null item throws here.
      if (inArray[i].getTitle().indexOf(searchString) >= 0)
      {
        Trace.trace(TRACE_MASKF, "Text found, i = " + i + ".");
        index = i;
        foundFlag = true;
      }
    } 

    Trace.trace(TRACE_MASKT, "<- ItemDescUtils.anArray().");
    // Returns 0 both when nothing matches and when row 0 matches, so callers cannot tell the two
    // apart.
    return index;
  }

}
