package com.ibm.hwmca.fw.servlet.renderers.messagebox;

import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.awt.ComponentOrientation;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLParagraphElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class CustomMessageBoxRenderer extends HTMLContainerRenderer
{
	private static final String TRACE_MASKT = "XWCLMSGT"; // trace info
	private static final String TRACE_MASKF = "XWCLMSGF"; // trace fall through
	private static final String TRACE_MASKD = "XWCLMSGD"; // trace details

   /**
    * Returns an IOutput object representing the HTML fragments needed to
    * render a WMessageBox.
    * @param rc render context.
    * @param renderObject UIObject to render.
    * @return A portal output wrapper with all the fragments you need in order
    * to render a WMessageBox, or null if it has no messages.
    * @throws RendererException if renderObject is not a WMessageBox.
    */
  public IOutput render(RenderingContext rc, Object renderObject) throws RendererException
  {
	/*
     * We wrap in a try-catch statement, because the renderObject
     * must be a WMessageBox, so cast exceptions are possible.
     */
    IOutput out = null; // Output instance, what will be returned.

    try
    {
      WMessageBox message = (WMessageBox) renderObject;

      /*
       * WMessageBox can contain 0 messages, so we have to make sure.
       * Return null if no messages.
       */
      if (message.hasMessages())
      {
	/*
         * The facade wrapper is used to build the HTML fragment.
         */
        HTMLDocumentFragmentWrapper doc =
          rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();

	/*
         * Contains structure information about the HTML fragment.  Now
         * we populate the output document.  This is similar to writing
         * any other DOM code.
         */
        HTMLElement messageElement = doc.createSPANElement();

        /*
         * The rendering context can be used to get a request parameter.
         * In this case, we get the anchor hash.  The anchor hash refers
         * to the HTML anchor element (<A></A>) that is on the page.
         * If the anchor hash is not null, then we must render the
         * anchor.
         */
        String anchorHash = rc.getParameter("wclAnchorHash");
        // A supplied anchor hash is written as a named anchor on the server. The empty text node
        // gives the anchor a child.
        if (anchorHash != null)
        {
	  HTMLAnchorElement anchor = doc.createAElement();
          anchor.setName(anchorHash);
          anchor.appendChild(doc.createTextNode(""));
          messageElement.appendChild(anchor);
        }
        /*
         * The anchor hash is null, therefore, scripting must be used.
         * In this case, we try and find the anchor name from the
         * end of the URL.  If it exists, then we write out an anchor
         * with that anchor name.
         */
        else
        {
          // Without a hash, the page URL is read in the browser. For "page#top", the anchor name
          // is "top", and a zero-size blank image is written inside it.
          HTMLScriptElement script = doc.createSCRIPTElement();
          script.setType("text/javascript");
          StringBuffer scriptText = new StringBuffer();
          scriptText.append("\n");
          scriptText.append("var href = document.location.href;\n");
          scriptText.append("var anchorIndex = href.indexOf( \"#\" );\n");
          scriptText.append("if ( anchorIndex != -1 )\n");
          scriptText.append("{\n");
          scriptText.append("    var anchorName = href.substring( anchorIndex + 1 );\n");
          scriptText.append("    anchorName = anchorName.replace( /&/g, '&amp;' ).replace( /</g, '&lt;' ).replace( />/g, '&gt;' ).replace( /\"/g, '&quot;' ).replace( /'/g, '&#39;' );\n");
          scriptText.append("    document.write( '<A name=\"' + anchorName + '\"><img src=\"");
          scriptText.append(this.getImageValue(rc, message, "IMG_BLANK"));
          scriptText.append("\" width=\"0\" height=\"0\" alt=\"\" style=\"display:block;\"/></A>' );\n");
          scriptText.append("}\n");
          script.appendChild(doc.createTextNode(scriptText.toString()));
          doc.appendToContentFragment(script);
        }

        /*
         * Get all the messages and create a vector.
         */
	HTMLInputElement hiddenIds = doc.createINPUTElement();
        // The hidden field uses the same encoded name that the close link sends with the closed
        // IDs.
        hiddenIds.setName(rc.encodeName( "wclMessageClosed"));
        hiddenIds.setAttribute("type", "hidden");
        messageElement.appendChild( hiddenIds);

	// getNextMessages consumes this vector, so the messages are copied out of the box's iterator
	// first.
	Vector copyMessages = new Vector();
        Iterator iter = message.getMessages();
        while( iter.hasNext())
          copyMessages.add(iter.next());
	Vector nextMessages = getNextMessages(copyMessages);
        // Each call removes at least the first remaining message, because it either is a response
        // or matches its own type. So this loop ends once the copy is empty.
        while (nextMessages.size() > 0)
        {
          if (nextMessages.size() > 0)
          {
            /*
             * Loop through the different message types:
             * 1 is error, 2 is warning, 3 is information.
             */
            int type = ((MessageInfo) nextMessages.elementAt(0)).getMsgType();

            messageElement.appendChild(doc.createBRElement());

            HTMLTableElement messageTableElement = doc.createTABLEElement();
            messageTableElement.setBorder("0");
	    messageTableElement.setCellSpacing("1");
            messageTableElement.setCellPadding("0");
            messageTableElement.setAlign("CENTER");
            renderCssStyles(rc, message, messageTableElement, "mb2");

            HTMLTableRowElement messageRowElement = doc.createTRElement();
            messageRowElement.setVAlign("TOP");

            HTMLTableCellElement messageImageCell =  doc.createTDElement();
            messageImageCell.setVAlign("TOP");
            messageImageCell.setWidth("50");
            messageImageCell.setAlign("CENTER");
            HTMLImageElement image = doc.createIMGElement();

            ComponentOrientation componentOrientation = getComponentOrientation(rc, message);
    	    // A null orientation counts as left-to-right.
    	    boolean isRTL = (componentOrientation != null && componentOrientation.equals(ComponentOrientation.RIGHT_TO_LEFT));
    	    ResourceBundle rb = ResourceBundle.getBundle("com.ibm.psw.wcl.nls.WclMessageResources", rc.getLocale());
    	    String imgSrc = null;
    	    String imgWidth = null;
    	    String imgHeight = null;
            if (type == 1)
            {
          	  	if (rb != null)
          		  	image.setAlt(rb.getString("ERROR_ALT_TEXT"));
                imgSrc = this.getImageValue(rc, message, "IMG_MESSAGE_ERROR");
                imgWidth = this.getImageWidth(rc, message, "IMG_MESSAGE_ERROR");
                imgHeight = this.getImageHeight(rc, message, "IMG_MESSAGE_ERROR");
            }
            else if (type == 2)
            {
          	  	if (rb != null)
            			image.setAlt(rb.getString("WARNING_ALT_TEXT"));
                imgSrc = this.getImageValue(rc, message, "IMG_MESSAGE_WARNING");
                imgWidth = this.getImageWidth(rc, message, "IMG_MESSAGE_WARNING");
                imgHeight = this.getImageHeight(rc, message, "IMG_MESSAGE_WARNING");
            }
            else if (type == 3)
            {
          	  	if (rb != null)
            			image.setAlt(rb.getString("INFO_ALT_TEXT"));
          	  	if (isRTL)
          	  	{
          	  		imgSrc = this.getImageValue(rc, message, "IMG_MESSAGE_INFORMATION_RTL");
	            	imgWidth = this.getImageWidth(rc, message, "IMG_MESSAGE_INFORMATION_RTL");
    	            imgHeight = this.getImageHeight(rc, message, "IMG_MESSAGE_INFORMATION_RTL");
          	  	}
          	  	// In right-to-left mode the RTL information image is tried first; if it yields no
          	  	// source, the plain information image is used.
          	  	if (imgSrc == null)
          	  	{
					imgSrc = this.getImageValue(rc, message, "IMG_MESSAGE_INFORMATION");
    	            imgWidth = this.getImageWidth(rc, message, "IMG_MESSAGE_INFORMATION");
    	            imgHeight = this.getImageHeight(rc, message, "IMG_MESSAGE_INFORMATION");
          	  	}
            }
            else
            {
          	  	if (rb != null)
            			image.setAlt(rb.getString("UNKNOWN_ALT_TEXT"));
            		imgSrc = this.getImageValue(rc, message, "IMG_BLANK");
            		imgWidth = this.getImageWidth(rc, message, "IMG_BLANK");
            		imgHeight = this.getImageHeight(rc, message, "IMG_BLANK");
            }
            image.setSrc(imgSrc);
            image.setWidth(imgWidth);
            image.setHeight(imgHeight);
            messageImageCell.appendChild(image);
            renderDirection(rc, message, messageTableElement);

            HTMLTableCellElement messageIDCell = doc.createTDElement();
            messageIDCell.setVAlign("TOP");
            messageIDCell.setWidth("*");

            // Right-to-left swaps the image-cell style (mb4 vs mb3) and flips the ID cell and row
            // alignment.
            if (isRTL)
        	{
            	renderCssStyles(rc, message, messageImageCell, "mb4");
            	messageIDCell.setAlign("RIGHT");
        		messageRowElement.setAlign("RIGHT");
        	}
            else
        	{
        		renderCssStyles(rc, message, messageImageCell, "mb3");
        		messageIDCell.setAlign("LEFT");
        		messageRowElement.setAlign("LEFT");
        	}

            messageRowElement.appendChild(messageImageCell);
	    boolean hasResponse = false;
	    Properties closedMessages = new Properties();
	    StringBuffer closedIDs = new StringBuffer("");
	    Iterator nextIter = nextMessages.iterator();
	    while (nextIter.hasNext())
            {
	      MessageInfo info = (MessageInfo) nextIter.next();
	      // Only the last message's flag survives the loop. A response group holds a single
	      // message, so this still tells whether the whole group is a response.
	      hasResponse = info.isResponse();
	      // IDs are joined with "*": for example, IDs "a" and "b" give "a*b". This value is what
	      // the close link posts.
	      if (closedIDs.toString().equals(""))
		closedIDs.append(info.getUniqueID());
	      else
		closedIDs.append("*"+info.getUniqueID());
	      HTMLParagraphElement p = doc.createPElement();
	      HTMLElement linkSpan = doc.createSPANElement();
	      // A message ID can map to a hyperlink component. Without one, the ID is shown as plain
	      // text, and only when it is non-empty.
	      WHyperlink idLink = (WHyperlink) message.getMessageBoxComponent(info.getMsgID());
	      if (idLink!=null)
	      {
		if (info.getIDLinkScript()!=null)
		  idLink.setOnClick(info.getIDLinkScript());
		((IHTMLDocumentFragmentOutput)idLink.getOutput(rc)).appendContentFragment(linkSpan);
		((IHTMLDocumentFragmentOutput)idLink.getOutput(rc)).appendHeadFragment(doc.getHeadFragment());
	      }
	      else
              {
		if(info.getMsgID()!=null &&info.getMsgID().length()>0 )
		{
       		    linkSpan.appendChild(doc.createTextNode( info.getMsgID()));
		} 
              }
	      p.appendChild(linkSpan);
	      renderCssStyles(rc, message, linkSpan, "mb5");
              messageIDCell.appendChild(p);

              HTMLElement spanText = doc.createSPANElement();
              renderCssStyles(rc, message, spanText, "mb1");
              spanText.appendChild(doc.createMarkupTextNode(info.getMsgText()));
              p.appendChild(spanText);
	      AStyleInfo messageStyle = this.getStyleInfo(rc, message);
              StyleDescriptor msgButtonDescriptor = null;
              StyleDescriptor msgButtonMouseOverDescriptor = null;
              if(messageStyle != null)
              {
        	    msgButtonDescriptor = messageStyle.getStyleDescriptor("b1");
        	    msgButtonMouseOverDescriptor = messageStyle.getStyleDescriptor("b2");
              }
              AStyleInfo buttonStyle = rc.getSkin().getStyleInfo(WButton.class);
              // The message box's b1/b2 descriptors are added to the skin's WButton style only
              // when the skin style and both descriptors exist.
              if(buttonStyle != null && msgButtonDescriptor != null && msgButtonMouseOverDescriptor != null)
              {
	    	  buttonStyle.addStyleDescriptor(msgButtonDescriptor);
           	  buttonStyle.addStyleDescriptor(msgButtonMouseOverDescriptor);
              }

	      if (info.getButtonNames()!=null)
              {
		for (int i = 0; i < info.getButtonNames().length; i++)
                {
		  // Each button name must map to a WButton component; a missing one is not checked before
		  // setStyleInfo.
		  WButton button = (WButton)message.getMessageBoxComponent(info.getButtonNames()[i]);
		  button.setStyleInfo(buttonStyle);
		  ((IHTMLDocumentFragmentOutput)button.getOutput(rc)).appendContentFragment(p);
		  ((IHTMLDocumentFragmentOutput)button.getOutput(rc)).appendHeadFragment(doc.getHeadFragment());
	          // Three non-breaking spaces separate each button from the next.
	          p.appendChild(doc.createMarkupTextNode("&nbsp;"));		
		  p.appendChild(doc.createMarkupTextNode("&nbsp;"));		
		  p.appendChild(doc.createMarkupTextNode("&nbsp;"));
		}
	      }
            }
            HTMLElement span = doc.createSPANElement();
	    // Response groups never get a close link.
	    if (!hasResponse)
	    {
            if (message.isCloseLinkVisible())
            {
              renderCssStyles(rc, message, span, "mb1");

              /*
               * Set the text of the close link from the WCL NLS
               * resource bundle, if it is available.
               */
              WHyperlink closeLink = (WHyperlink) message.getMessageBoxComponent("closeLink");
              if (rb != null)
                closeLink.setText(rb.getString("CLOSE_TEXT"));

	      String onFocus = this.getFDAOnFocus(rc, message, "WMessageBoxCloseMsg");
	      if (onFocus != null )
	        closeLink.setAttribute("onFocus", onFocus);
              String onBlur = this.getFDAOnBlur(rc, message);
	      if(onBlur != null )
	        closeLink.setAttribute("onBlur", onBlur);

	      // Inside a form, the close link posts the form with "wh" set to the link's name and the
	      // closed IDs. Its onClick passes to msgAct, in this order: the link name, the IDs, the
	      // encoded form name, and the two encoded parameter names.
	      if (closeLink.getFormName()!=null)
              {
		String formName = rc.encodeName(closeLink.getFormName());

		String js = this.getJavaScriptText();
		// The script goes into the head only when getJavaScriptText returns text.
		if (js!=null && js.length()>0)
	        {
		  HTMLScriptElement scriptElement = doc.createSCRIPTElement();
                  scriptElement.setLang("javascript");
		  scriptElement.setText(js);
		  doc.appendToHeadFragment(scriptElement);
		  doc.makeElementReusable(scriptElement, "WMessageBoxScript");
		}

		String wclhiddenEnc = rc.encodeName("wh");
		String wclMessageClosedEnc = rc.encodeName("wclMessageClosed");

		Properties parms = new Properties();
		parms.put(wclhiddenEnc, closeLink.getName());
		parms.put(wclMessageClosedEnc, closedIDs.toString());
		closeLink.setURL(WHyperlink.findWForm(closeLink).getFormActionURL(rc.getTriggerFactory(), parms));
		closeLink.setOnClick("return msgAct('"+closeLink.getName()+"'"+","+"'"+closedIDs.toString()+"'"+","+"'"+formName+"'"+","+"'"+wclhiddenEnc+"'"+","+"'"+wclMessageClosedEnc+"'"+");");
	      }
              else
              {
		// Outside a form, the closed IDs travel as trigger parameters on the link.
		closedMessages.put(rc.encodeName("wclMessageClosed"), closedIDs.toString());
		closeLink.setTriggerParameters(closedMessages);
	      }
	      ((IHTMLDocumentFragmentOutput)closeLink.getOutput(rc)).appendContentFragment(span);
              ((IHTMLDocumentFragmentOutput)closeLink.getOutput(rc)).appendHeadFragment(doc.getHeadFragment());
              messageIDCell.appendChild(span);
            }}

            messageRowElement.appendChild(messageIDCell);

            messageTableElement.appendChild(messageRowElement);
            messageElement.appendChild(messageTableElement);

            messageElement.appendChild(doc.createBRElement());
            messageElement.appendChild(doc.createBRElement());

	    nextMessages = getNextMessages(copyMessages);
          }
          // The outer span is added only after every group has been rendered into it.
          doc.appendToContentFragment(messageElement);
        }
        
        // When the box has no messages, this is skipped and null is returned.
        out = doc.createOutput(rc);
      }
      return out;
    }
    catch (ClassCastException cce)
    {
      // Every ClassCastException in the try block ends up here. That includes the component casts
      // to WHyperlink and WButton, not just the cast of renderObject.
      throw new RendererException("HTMLMessageBoxRenderer: render(): Render object is not a WMessageBox.");
    }
  }

  /*
   * Helper method to get the next messages from the vector. We just hand
   * back the messages that are of the same type, so that they can be
   * properly formatted with the correct images. A response message is
   * handed back on its own.
   */
   private Vector getNextMessages(Vector messages)
   {
        Vector nextMessages = new Vector();
        if (messages.size() > 0)
          {
          // Iterate over a copy, because matched entries are removed from the caller's vector
          // during the loop, and removing from the vector being iterated would fail. For example,
          // with [E1, W1, E2, response, E3], the first call returns [E1, E2] and leaves [W1,
          // response, E3].
          Vector clone = (Vector) messages.clone();
          int type = ((MessageInfo) clone.elementAt(0)).getMsgType();
          Iterator iter = clone.iterator();
          while (iter.hasNext())
          {
              MessageInfo info = (MessageInfo) iter.next();

            int msgType = info.getMsgType();

          boolean response = info.isResponse();
          // A response always forms a group by itself. If same-type messages were already
          // collected, stop before it so it is returned on the next call.
          if(response && nextMessages.size()>0)
          {    
        	  return nextMessages;
          }
          else if(response && nextMessages.size()==0)
          {
        	  nextMessages.add(info);
              messages.remove(info);
              return nextMessages;
          }
          // Non-response messages of another type stay in the vector for a later call, so groups
          // keep type order but not strict list order.
          if (type == msgType && !response)
            {
            nextMessages.add(info);
            messages.remove(info);
            }
          }
        return nextMessages;
        }
      return nextMessages;
  }

   /*
    * Script added to the head fragment when the close link is in a form.
    */
   public String getJavaScriptText()
   {
         // Empty here, so render adds no head script unless a subclass returns text.
         return "";
   }
  

}
