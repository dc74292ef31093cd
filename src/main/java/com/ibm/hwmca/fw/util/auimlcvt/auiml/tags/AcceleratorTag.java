/*
 * Copies an accelerator's KEY attribute onto the HMCML element whose hmc id equals the NAME of the
 * accelerator's AUIML parent. The current hmcmlElement is tried first, but only when it is in the
 * "wcl" namespace. Otherwise the direct children of the document root are scanned.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AcceleratorTag extends AbstractAuimlTag {

   public AcceleratorTag(
      Element auimlElement,
      Document hmcmlDocument,
      String resource,
      String[] resources) {
      super(auimlElement, hmcmlDocument, resource, resources);
   }
   private String getParentName() {
      // The parent must be an Element; a Document parent would throw ClassCastException.
      Element parent = (Element) getElement().getParentNode();
      return parent.getAttribute("NAME");
   }
   /* (non-Javadoc)
    * @see com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.AbstractAuimlTag#startHMCMLTag()
    */
   public void startHMCMLTag() {
      String parentName = getParentName();
      boolean found = false;
      if (hmcmlElement != null) {
         String tmpId = null;
         if (hmcmlElement.getNamespaceURI() != null && hmcmlElement.getNamespaceURI().equals("hmc")) {
            tmpId = hmcmlElement.getAttribute("id");
         } else {
            tmpId = hmcmlElement.getAttributeNS("hmc","id");
         }
         // getAttribute gives "" for a missing id, so an unnamed parent matches only an element
         // with an empty id.
         if (tmpId.equals(parentName)
            && (hmcmlElement.getNamespaceURI() != null && hmcmlElement.getNamespaceURI().equals("wcl"))) {
            hmcmlElement.setAttribute("accessKey", getAttribute("KEY"));
            found = true;
         }
      }
      
      if (!found) {
         // Only top-level children are checked, by their namespaced hmc id, and the scan stops at
         // the first match.
         Element rootNode = hmcmlDocument.getDocumentElement();
         NodeList nodeList = rootNode.getChildNodes();
         int nodeListLength = nodeList.getLength();
         for (int i = 0; i < nodeListLength; i++) {
            Element tmp = null;
            if (nodeList.item(i) instanceof Element) {
               tmp = (Element) nodeList.item(i);
            }
            
            if (tmp != null) {
               if (tmp.getAttributeNS("hmc","id").equals(parentName)) {
                  tmp.setAttribute("accessKey", getAttribute("KEY"));
                  i = nodeList.getLength();
               }
            }
         }
      }
   }

}
