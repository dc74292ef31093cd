/*
 * Holds one status cell: an id, the display text, two status flags and an optional link URL. The
 * constructor sets every field and there are no setters. The status renderers read the text and
 * URL from it, and one of them also uses the two flags to choose its icon.
 */
package com.ibm.hwmca.ui.bonsai.table;

import java.io.Serializable;

public class StatusTableCellBean implements Serializable
  {
//  ====================================================================================================
//  ATTRIBUTES
//  ====================================================================================================
    
    private String  shortId;
    private String  text;
    private boolean isAcceptable;
    private boolean hasAttentions;
    private String  url;
    
//  ====================================================================================================
//  CONSTRUCTOR
//  ====================================================================================================
    
    public StatusTableCellBean(String shortId, String text, boolean isAcceptable, boolean hasAttentions, String url)
      {
        // Only the text is checked. shortId and url may be null, and a null url makes the
        // renderers disable the link and draw it in black.
        if(text == null) throw new IllegalArgumentException("Display text can not be null!");
        
        this.shortId = shortId;
        this.text = text;
        this.isAcceptable = isAcceptable;
        this.hasAttentions = hasAttentions;
        this.url = url;
      }

//  ====================================================================================================
//  PUBLIC METHODS
//  ====================================================================================================
    
    public String getId()
      {
        return shortId;
      }
       
    public String  getText()
      {
        return text;
      }
    
    public boolean isAcceptable()
      {
        return isAcceptable;
      }
    
    public boolean hasAttentions()
      {
        return hasAttentions;
      }

    public String  getUrl() 
      {
        return url;
      }
   
}
