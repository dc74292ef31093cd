package com.ibm.hwmca.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListController;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListControllerException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the userData "FRU_LIST" ordered with the most recently added FRU first, and stores the
 * list back into userData after every change.
 */
public class PIFruListController 
   implements FruListController 
{   
   /**
    * Types 0 and 1 move the FRU to the front of the list and clear SELECTED and EXCHANGED. Type 2
    * only takes it out of the list. Any other type throws. A null FRU is ignored.
    */
   public void modify(Fru              fru, 
                      int              modType, 
                      Map              userData) 
      throws FruListControllerException
   {         
      if (fru == null)
         return;

      Map props = fru.getProperties();

      switch (modType)
      {
                    
         case 0:
         case 1: 
         {
            // put the resource at the front of the list
            List vFRUList = (java.util.List)userData.get("FRU_LIST");
            if (vFRUList == null)
               vFRUList = new Vector();                          
            // The FRU is removed before it is added, so it appears only once. For example, [A, B,
            // C] with B becomes [B, A, C].
            vFRUList.remove(fru);
            vFRUList.add(0, fru);
            userData.put("FRU_LIST", vFRUList);  
                           
            // clear the fru properties 
            props.put("SELECTED", 
                      Boolean.FALSE); 
            props.put("EXCHANGED",
                      Boolean.FALSE); 
            // The changed map is written back with setProperties rather than relying on edits to
            // the map returned by getProperties.
            fru.setProperties(props);
                        
         }
         break;      
         
         case 2:
         {                               
            // remove the fru from the list - it is put back
            // at the front of the list by the append processing
                         
            List vFRUList = (List)userData.get("FRU_LIST");
            if (vFRUList == null)
               vFRUList = new Vector();    
                       
            vFRUList.remove(fru);
            userData.put("FRU_LIST", vFRUList); 
            
            // Type 2 writes the properties back unchanged.
            fru.setProperties(props);           
            
         }
         break;
         
         default:
            throw new FruListControllerException(
               "Unsupported FRU list modification type: " + modType);            
      }    
   }
   
   /**
    * A null list is ignored and an empty list does nothing. The FRUs are copied to an array first,
    * then processed from last to first.
    */
   public void modify(List frus, 
                      int  modType, 
                      Map  userData) 
         throws FruListControllerException
   {        
      if (frus == null)
         return;
                 
      Object[] fr = frus.toArray();
      
      switch (modType)
      {         
         
         case 1:
         {            
            // take the newly exchanged FRUs out of the overall list first
            for (int i = fr.length; i > 0; i--)
            {
               // The new FRUs are taken out first so the EXCHANGE_BLOCK increment below applies
               // only to FRUs already in the list.
               modify((Fru)fr[i-1],
                      2,
                      userData);
            }

            // number of exchange blocks should match what we found for the FRU - 
            // so increment the exchange blocks for all currently exchanged FRUs 
            // prior to adding any newly exchanged FRUs      
                                    
            List vFRUList = (List)userData.get("FRU_LIST");
            // The new list is stored right away so the modify calls below work on this same list.
            if (vFRUList == null)
            {
               vFRUList = new Vector();
               userData.put("FRU_LIST", vFRUList);    
            }
            
            for (Iterator it = vFRUList.iterator(); it.hasNext();)
            {
               Fru       fru = (Fru)it.next();
               Map  fruProps = fru.getProperties();
               
               // FRUs without an EXCHANGE_BLOCK stay without one. A FRU that got block 0 in the
               // previous call now gets 1.
               Integer  value = (Integer)fruProps.get("EXCHANGE_BLOCK");
               if (value != null)
               {
                  fruProps.put("EXCHANGE_BLOCK",  
                               new Integer(value.intValue() + 1));
                  fru.setProperties(fruProps);
               }      
            }            
            
            // move the newly exchanged FRUList items to the front of the overall 
            // list, keeping their order
            for (int i = fr.length; i > 0; i--)
            {
               // Going backwards while inserting at the front keeps the input order. New [X, Y]
               // over old [A] gives [X, Y, A].
               Fru       fru = (Fru)fr[i-1];
               Map  fruProps = fru.getProperties();            
                                                    
               // set exchange block to 0 and append the fru
               fruProps.put("EXCHANGE_BLOCK",  
                            new Integer(0));
               fru.setProperties(fruProps);               
            
               // Type 0 also resets SELECTED and EXCHANGED, while EXCHANGE_BLOCK stays 0.
               modify((Fru)fr[i-1],
                      0,
                      userData);
            }
            
         }
         break;
        
         default:
            // Reverse order plus front insertion keeps the input order. An unsupported type throws
            // at the first FRU handled, before any change.
            for (int i = fr.length; i > 0; i--)
            {
               modify((Fru)fr[i-1],
                      modType,
                      userData);
            }
            break;                 
      }      
   }          
}
