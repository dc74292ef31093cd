package com.ibm.hwmca.ui.bonsai.table;

import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.markup.WImage;

/**
* ImageCell provides a specific implementation of the DefaultCell to 
* allow for the inclusion of an image. The image size is set to
* 16 by 16.
*/
public class ImageCell extends DefaultCell {

   // -----------------------------------------------------------------------------
   // Autonomics
   
   private static final String   TRACEMASK_T              = "XBUIIMGT";
   private static final String   TRACEMASK_F              = "XBUIIMGF";
   private static final String   TRACEMASK_D              = "XBUIIMGD";
   
   // -----------------------------------------------------------------------------
   // Construction
   
   /**
    * Constructs an empty ImageCell object.
    */
    public ImageCell() {
        this(new WImage());
    }
    
   /**
    * Constructs an ImageCell object using a specified image.
    */
    public ImageCell(WImage imageComponent) {
       super();
       // The image always sits in child slot 0, which getImage and setImage rely on. A null image
       // is still added there; only the sizing is skipped.
       add(imageComponent, 0);
       if (imageComponent != null){
           // Fixed at 16 by 16, the same size the status cell renderers use for their icons.
           imageComponent.setWidth("16");
           imageComponent.setHeight("16");
       }
    }
    
   /**
    * Return this cell's image component.
    */
    public WImage getImage() throws ClassCastException {
       // The cast fails if slot 0 holds a component other than a WImage.
       return (WImage) getChildComponent(0);
    }
    
   // -----------------------------------------------------------------------------
   /**
    * Sets this cell's image component.
    */
    public void setImage(WImage imageComponent) {
       // The replacement keeps its own size; it is not set to 16 by 16 as constructor images are.
       replace(0, imageComponent);
    }
}
