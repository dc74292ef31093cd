package com.ibm.hwmca.fw.servlet.renderers.fda;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.FDAContent;
import com.ibm.psw.wcl.core.layout.IFDAContentCallback;
import com.ibm.psw.wcl.core.layout.WFDALayout;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.awt.ComponentOrientation;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Provide a custom fixed FDA renderer that handles the translatable
 * part of the FDA.
 *
 * The FDA's full displayable content is rendered beforehand: a default
 * division shown initially, plus one hidden division per unique
 * FDAContent supplied by the layout's content callbacks. The divisions
 * are toggled on the client by the fdaState JavaScript object.
 * <br><br>
 * Rendering an IHtmlDocumentFragmentOutput -- Renders a table that
 * represents the contents of the tag.
 * <br><br>
 * Simple Example
 *
 * <pre>
 * IOutput obj = fdaElement.getOutput(renderingContext);
 * </pre>
 *
 * In this example, a new IOuput object is created from a WFDALayout
 * element using an IRenderingContext.
 *
 * @see com.ibm.psw.wcl.core.layout.WFDALayout
 */
public class CustomFDALayoutRenderer extends HTMLContainerRenderer { 

    private static final String TRACE_MASKD =  "XFDARDRD";
    /**
     * TRACE_MASKF records FDA text or titles that were replaced because they looked like
     * unresolved expressions.
     */
    private static final String TRACE_MASKF =  "XFDARDRF";
    private static final String TRACE_MASKT =  "XFDARDRT";

    /**
     * Placed on the class attribute in the FDA <TABLE> wrapper.
     */
    public static final String FDA_TABLE_CLASS = "fdatable";


    /**
     * The location if intl-resources for this component.
     */
    public static final String FDA_PROPERTIES =
        "com.ibm.hwmca.fw.servlet.renderers.fda.res.fda";

        /**
     * The default title of the FDA..
     */
    public static final String KEY_DEFAULT_TITLE =
        "DefaultTitle";

    /**
     * The default body message of the FDA.
     */
    public static final String KEY_DEFAULT_MESSAGE = 
        "DefaultMessage";



    /**
     * Constructor
     */
    public CustomFDALayoutRenderer()
    {
        Trace.trace(TRACE_MASKT, "<> customFDALayoutRender");
    }
    
    /**
     * Renders an IOutput which represents the contents of the WFDALayout.
     *
     * @return  The rendered IOutput
     *
     * @throws RendererException
     */
    public IOutput render(RenderingContext rc, Object renderObject)
        throws RendererException
    {
        // Return variable IOutput 
        IOutput out = null;
        // Only ClassCastException is caught, and any such cast failure in this block is reported
        // as a non-WFDALayout render object. That includes the FDAContent cast below. Other
        // runtime exceptions propagate unchanged.
        try
        {
            // typecast the renderObject to a WFDALayout ojbect
            WFDALayout fdaLayout = ((WFDALayout)renderObject);

            // Create a DocumentFactory to be used for this element
            DocumentFactory df = rc.getDocumentFactory();
            // The layout's own bundle is refreshed for the rendering locale before any part that
            // may read it.
            HTMLDocumentFragmentWrapper doc = df.createHTMLDocumentFragmentWrapper();

            // Ensure the layout's resource bundle matches the rendering locale
            getResourceBundle(rc, fdaLayout);
    
    
            // Render FDA layout specific JavaScript
            renderFDALayoutScripts(rc, doc, fdaLayout);
    
            // Get the default FDA text resources
            ResourceBundle fdaProperties = null;
            try
            {
                // This is a separate bundle from the layout's own, loaded for the rendering
                // locale. If it is missing, the whole render fails.
                fdaProperties = ResourceBundle.getBundle(FDA_PROPERTIES, rc.getLocale());
            }
            catch(MissingResourceException mre)
            {
                throw new RendererException("Missing resources for default FDA text");
            }

            // fda table element
            HTMLTableElement tableElement = doc.createTABLEElement();
            // Zero padding and spacing, so spacing comes only from the CSS classes applied to the
            // cells.
            tableElement.setClassName(FDA_TABLE_CLASS);
            tableElement.setCellPadding("0");
            tableElement.setCellSpacing("0");

            doc.appendToContentFragment(tableElement);
            HTMLTableRowElement rowElement = doc.createTRElement();
            // Force the valign attribute to be top
            rowElement.setAttribute("valign", "top");
            // One row holds the cells. The FDA cell, when shown, is appended before the contents
            // cell, which is added at the end, so the FDA cell comes first in document order.
            tableElement.appendChild(rowElement);

            // create the content cell
            HTMLTableCellElement contentsElement = doc.createTDElement();
            // determine the alignmentment
            contentsElement.setAlign(getComponentOrientation(rc, fdaLayout).isLeftToRight() ? "left" : "right");
            // The alignment chosen above follows the component orientation: left for
            // left-to-right, otherwise right.
            renderCssStyles(rc, fdaLayout, contentsElement, "fda6");

            // Append their heads and content divs
            IOutput childOutput = null;
            WComponent child = null;
            // Scroll through child components and append heads and contents
            // to fda document fragment
            int size = fdaLayout.getChildComponentCount();

            // Scroll through the child components
            for(int i = 0; i < size; i++)
            {
                child = fdaLayout.getChildComponent(i);
                // Invisible children are skipped entirely. Outputs that are not HTML document
                // fragments are dropped without error.
                if(child.isVisible())                     
                {
                    childOutput = child.getOutput(rc);
                    // If the output is valid and of the right type
                    if((childOutput != null) &&
                           (childOutput instanceof IHTMLDocumentFragmentOutput))
                    {
                        // Cast into correct type
                        IHTMLDocumentFragmentOutput hChildOutput = (IHTMLDocumentFragmentOutput)childOutput;
                        // Append the head and content parts to the FDALayout
                        hChildOutput.appendHeadFragment(doc.getHeadFragment());
                        // Each child's head parts go into the shared head fragment, and its
                        // content goes into the contents cell.
                        hChildOutput.appendContentFragment(contentsElement);
                    }
                }
            }

            // When the FDA is hidden, no FDA cell is rendered and the content callbacks are never
            // queried.
            if(!fdaLayout.isFDAHidden())
            {
                HTMLTableCellElement fdaElement = doc.createTDElement();
                fdaElement.setAttribute("width", "160px");
                rowElement.appendChild(fdaElement);
                renderCssStyles(rc, fdaLayout, fdaElement, "fda6");
                
                HTMLTableElement imageTable = null;
                HTMLDivElement div = null;
                HTMLTableElement divTable =  null;
                HTMLTableRowElement titleRow = null;
                HTMLTableCellElement titleCell = null;
                HTMLTableRowElement descriptionRow = null;
                HTMLTableCellElement descriptionCell = null;
    
                // FDA object used by default
                div = doc.createDIVElement();
                fdaElement.appendChild(div);
                div.setAttribute("style", "display:inline");
                // This id must equal the default division id passed to fdaState in
                // renderFDALayoutScripts(). For layout id "f1" both are "FDAf1DefaultDiv".
                div.setAttribute("id", "FDA" + fdaLayout.getID() + "DefaultDiv");
                divTable =  doc.createTABLEElement();
                div.appendChild(divTable);

                titleRow = doc.createTRElement();
                divTable.appendChild(titleRow);
                titleCell = doc.createTDElement();
                titleRow.appendChild(titleCell);

                // Title text
                String titleText = fdaProperties.getString(KEY_DEFAULT_TITLE);
                // getString throws MissingResourceException for a missing key. Only
                // ClassCastException is caught above, so that exception escapes render().
                titleCell.appendChild(doc.createTextNode(titleText));
                renderCssStyles(rc, fdaLayout, titleCell, "fda2");


                descriptionRow = doc.createTRElement();  
                divTable.appendChild(descriptionRow);
                descriptionCell = doc.createTDElement();
                descriptionRow.appendChild(descriptionCell);
               
                // Description text
                String defaultDescription = null;
                // The default division shows KEY_DEFAULT_MESSAGE, not this text. This value is
                // only the fallback for contents that have no usable text of their own.
                defaultDescription = fdaLayout.getDefaultDescription();
                if(defaultDescription == null) 
                {
                    defaultDescription = "";
                } 
                HTMLElement spanElement = doc.createSPANElement();
                spanElement.setAttribute("class", "txt");
                String titleMessage = fdaProperties.getString(KEY_DEFAULT_MESSAGE);
                spanElement.appendChild(doc.createTextNode(titleMessage));
                descriptionCell.appendChild(spanElement);
                HTMLImageElement imgElement = doc.createIMGElement();
                // A 150 by 1 image inside the span holds the description cell to at least that
                // width within the 160px FDA cell.
                imgElement.setSrc("/res/com/ibm/hwmca/fw/images/300trans.gif");
                imgElement.setWidth("150");
                imgElement.setHeight("1");
                spanElement.appendChild(imgElement);
                renderCssStyles(rc, fdaLayout, descriptionCell, "fda3");

                // Create a HashMap keyed on FDAContent Ids 
                HashMap contentMap = null;
                // Keyed on FDAContent id across all callbacks. The first content with a given id
                // is rendered, and later ones with the same id are skipped.
                contentMap = new HashMap();

                // FDA contents callback object                
                IFDAContentCallback contentCallback = null;

                WComponent description = null;
                String title = null;
                // Callbacks are processed in index order. A null callback or a null content vector
                // is skipped.
                int callbacksSize = fdaLayout.getContentCallbackCount();

                // Loop through FDA Callback objects to generate FDA divisions and their contents.
                for(int i = 0; i < callbacksSize; i++)
                {
                    // Get the current Content callback
                    contentCallback = fdaLayout.getContentCallback(i);
                    if(contentCallback != null)
                    {
                        // a vector for all the data from the FDA Callback objects
                        Vector fdaContents = null;
                        // retrieve the FDA data
                        fdaContents = contentCallback.getFDAContents(rc);
                        if(fdaContents != null)
                        {
                            // loop through all the FDA contents
                            for (int j = 0; j < fdaContents.size(); j++)
                            {
                                // current fda content object, fdaContent
                                FDAContent currentFDAContent = null;
                                // Entries must be FDAContent. Any other type raises
                                // ClassCastException, which the outer catch reports as a bad
                                // render object.
                                currentFDAContent = (FDAContent)fdaContents.get(j);
                                if(currentFDAContent != null)
                                {   
                                    // 
                                    // Ensure that a unique id was specified.  If there is a collision, 
                                    // skip the current content  
                                    //
                                    if(null == contentMap.put(currentFDAContent.getId(), currentFDAContent))
                                    {
                                        // Create a text component using the fda content
                                        String descriptionText = currentFDAContent.getFDAText();
                                        if(descriptionText == null)
                                        {
                                            descriptionText = defaultDescription;
                                        }

                                        // Text that both starts and ends with "???" is treated as
                                        // an unresolved expression and replaced by the default
                                        // description. For example, "???fda.text???" is replaced.
                                        if(descriptionText.startsWith("???") && descriptionText.endsWith("???"))
                                        {
                                            Trace.trace(TRACE_MASKF, "Bad EL expression text value: " + descriptionText); 
                                            descriptionText = defaultDescription;
                                        }

                                        description = new WTextComponent(descriptionText);
                                        title = currentFDAContent.getFDATitle();
                                        // A missing title becomes an empty string, the same as an
                                        // unresolved one below.
                                        if(title == null)
                                        {
                                            title = "";
                                        }

                                        if(title.startsWith("???") && title.endsWith("???"))
                                        {
                                            Trace.trace(TRACE_MASKF, "Bad EL expression title value: " + title); 
                                            title = "";
                                        }
                                        
                                        // Display:none, currentFDAs
                                        div = doc.createDIVElement();
                                        fdaElement.appendChild(div);
                                        // Every content division starts hidden. Its id, content id
                                        // plus "Div", is what fdaState toggles on the client. For
                                        // example, content "cpu" becomes "cpuDiv".
                                        div.setAttribute("style", "display:none");
                                        div.setAttribute("id", currentFDAContent.getId() + "Div");
                                        divTable =  doc.createTABLEElement();
                                        div.appendChild(divTable);
    
                                        // Display a title only if provided
                                        if(title != null)
                                        {
                                            titleRow = doc.createTRElement();
                                            divTable.appendChild(titleRow);
                                            titleCell = doc.createTDElement();
                                            titleRow.appendChild(titleCell);
                                            titleCell.appendChild(doc.createTextNode(title));
                                            renderCssStyles(rc, fdaLayout, titleCell, "fda2");
                                        }
    
                                        // Render the description output
                                        IOutput descriptionOutput = description.getOutput(rc);
                                        // If the description output is valid and of the right type, render into a div
                                        if((descriptionOutput != null) &&
                                               (descriptionOutput instanceof IHTMLDocumentFragmentOutput))
                                        {
                                            // Cast as an IHTMLDocumentFragment
                                            IHTMLDocumentFragmentOutput hDescriptionOutput = (IHTMLDocumentFragmentOutput)descriptionOutput;
                                            // Description head parts share the document head with
                                            // the child components.
                                            hDescriptionOutput.appendHeadFragment(doc.getHeadFragment());
    
                                            descriptionRow = doc.createTRElement();
                                            divTable.appendChild(descriptionRow);
                                            descriptionCell = doc.createTDElement();
                                            descriptionRow.appendChild(descriptionCell);
                                            hDescriptionOutput.appendContentFragment(descriptionCell);
                                        }
                                        renderCssStyles(rc, fdaLayout, descriptionCell, "fda3");
                                    }
                                }
                            }
                        }
                    }
                }
            }        
    
            // Append the the mainContentsElement with the contents (including the HTML for the child components)
            rowElement.appendChild(contentsElement);
            // Create the IOuput object
            out = doc.createOutput(rc);
        }
        // catch cast class exceptions
        catch(ClassCastException cce)
        {
            throw new RendererException("Render object is not a WFDALayout.");
        }
        // return constructed IOutput
        return out;
    }

    /**
     * Adds the HTML that is necessary for the FDA JavaScript.
     *
     * @param rc       The RenderingContext
     * @param doc      HTMLDocumentFragmentWrapper that holds HTML content
     * @param fdaLayout The WCL class
     *
     * @throws RendererException
     */
    protected void renderFDALayoutScripts(RenderingContext rc, HTMLDocumentFragmentWrapper doc,
                                          WFDALayout fdaLayout)
        throws RendererException
    {

        // initialize the required HTMLElements
        HTMLScriptElement link = doc.createSCRIPTElement();

        // set language
        link.setLang("javascript");
        StringBuffer fdaScript = new StringBuffer("");
        String id = fdaLayout.getID();
        // create script
        fdaScript.append("var ");
        // The variable name is encoded through the rendering context, while the arguments use the
        // raw id. For id "f1" the script is new fdaState('f1', 'FDAf1DefaultDiv') assigned to the
        // encoded name.
        fdaScript.append(rc.encodeName(id));
        fdaScript.append(" = new fdaState('");
        // FDA ID
        fdaScript.append(id);
        fdaScript.append("', '");
        // Must stay in step with the default division id set in render().
        fdaScript.append("FDA" + id + "DefaultDiv");
        fdaScript.append("');");

        // append script to link and add to the header
        link.appendChild(doc.createTextNode(fdaScript.toString()));
        // The script goes into the head fragment, separate from the table in the content fragment.
        doc.appendToHeadFragment(link);
    }


    /**
     * Add an Image to the FDA.
     */
    protected void addImage(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WFDALayout fdaLayout,
                            HTMLElement imageTableParent)
        throws RendererException
    { 
        // Feature 1 is the FDA image
        if (fdaLayout.isFeatureEnabled(WFDALayout.FEATURE_IMAGE))
        {
            // first td of the table
            HTMLTableElement imageTable = null;
            HTMLTableRowElement imageRow = null;
            HTMLTableCellElement imageCell = null;
    
            // initialize table
            imageTable = doc.createTABLEElement();   
            imageTableParent.appendChild(imageTable);
    
            imageRow = doc.createTRElement();
            imageTable.appendChild(imageRow);
    
            imageCell = doc.createTDElement();   
            imageRow.appendChild(imageCell);
    
    
            // This call may replace the layout's bundle with one for the rendering locale.
            ResourceBundle fdaResources = getResourceBundle(rc, fdaLayout);
            // test alternate text settings
            String altText = null;
            altText =  fdaLayout.getAltText();
            if (altText == null)
            {
                altText = fdaResources.getString("ALT_TAG_FDA_IMG_DEFAULT");
                // The default alt text is stored back on the layout, so later renders reuse it
                // without rereading the bundle.
                fdaLayout.setAltText(altText);
            }      
    
            // Render image
            WImage fdaWImage = fdaLayout.getFDAImage();
            IOutput imageOutput = null;
            // if FDA specific image found
            if(fdaWImage != null)
            {
                if(fdaWImage.isVisible())
                {
                    //
                    // If there is no URL for the fda image or the
                    // default image is in use then reset the URL,
                    // width and height. This allows different images
                    // for LTR as compared to RTL.
                    //
                    if(fdaWImage.getURL(rc) == null || fdaLayout.isDefaultFDAImage())
                    {
                        // determine text direction
                        ComponentOrientation orientation = getComponentOrientation(rc, fdaLayout);
                        // A null orientation is treated as left-to-right.
                        boolean isRTL = orientation != null && orientation.equals(ComponentOrientation.RIGHT_TO_LEFT);
                        String imgSrc = null;
                        String imgWidth = null;
                        String imgHeight = null;
    
                        // if RTL try BIDI default first
                        if(isRTL)
                        {
                            // Right-to-left first tries the BIDI default image. If no value is
                            // found, the non-BIDI default below is used.
                            imgSrc = getImageValue(rc, fdaLayout, "IMG_FDA_DEFAULT_BIDI");
                            imgWidth = getImageWidth(rc, fdaLayout, "IMG_FDA_DEFAULT_BIDI");
                            imgHeight = getImageHeight(rc, fdaLayout, "IMG_FDA_DEFAULT_BIDI");
                        }
    
                        // if found supply the image properties
                        if(imgSrc != null)
                        {
                            fdaWImage.setURL(imgSrc);
                            fdaWImage.setWidth(imgWidth);
                            fdaWImage.setHeight(imgHeight);
                        }
                        // else use normal default (i.e. non-BIDI)
                        else
                        {
                            imgSrc = getImageValue(rc, fdaLayout, "IMG_FDA_DEFAULT");
                            imgWidth = getImageWidth(rc, fdaLayout, "IMG_FDA_DEFAULT");
                            imgHeight = getImageHeight(rc, fdaLayout, "IMG_FDA_DEFAULT");
                            fdaWImage.setURL(imgSrc);
                            fdaWImage.setWidth(imgWidth);
                            fdaWImage.setHeight(imgHeight);
                        }
                    }
                        
                    // create the image
                    imageOutput = fdaWImage.getOutput(rc);
    
                    // if proper type render out the image
                    if((imageOutput != null) &&
                           (imageOutput instanceof IHTMLDocumentFragmentOutput))
                    {
                        IHTMLDocumentFragmentOutput hImageOutput=(IHTMLDocumentFragmentOutput)imageOutput;
                        hImageOutput.appendHeadFragment(doc.getHeadFragment());
                        hImageOutput.appendContentFragment(imageCell); 
                    }
                }
    
            }
            // else use default image
            else
            {
                // With no image object on the layout, a plain img element is built from the
                // default image keys and the alt text resolved above.
                HTMLImageElement fdaImg = null;
                fdaImg = doc.createIMGElement();
    
                // create the image
                fdaImg.setSrc(getImageValue(rc, fdaLayout, "IMG_FDA_DEFAULT"));
                fdaImg.setAlt(altText);
                fdaImg.setWidth(getImageWidth(rc, fdaLayout, "IMG_FDA_DEFAULT"));
                fdaImg.setHeight(getImageHeight(rc, fdaLayout, "IMG_FDA_DEFAULT"));
                imageCell.appendChild(fdaImg);
            }
    
            // setup table properites
            renderCssStyles(rc, fdaLayout, imageCell, "fda1");
        }
    }





    /** 
     * getResourceBundle - returns the resource bundle for this layout.
     * <br><br>
     * If the layout has no resource bundle, or its locale differs from
     * the rendering locale, the bundle
     * com.ibm.psw.wcl.nls.WclFDALayoutResources for the rendering locale
     * is loaded and set on the layout.
     *
     * @param rc   The RenderingContext
     * @param fdaLayout The layout being rendered
     *
     * @return The resource bundle for this layout
     */
    protected ResourceBundle getResourceBundle(RenderingContext rc, WFDALayout fdaLayout)
    {
        // get resource bundle already set for this layout
        ResourceBundle fdaResources = fdaLayout.getResourceBundle();

        // if no bundle or locale different then get the new bundle
        if(fdaResources == null || !fdaResources.getLocale().equals(rc.getLocale()))
        {
            // The bundle is reloaded when absent or when its locale differs from the rendering
            // locale. getLocale() reports the locale of the bundle actually found, so when only a
            // more general bundle exists, this reload happens on every call.
            fdaResources = ResourceBundle.getBundle("com.ibm.psw.wcl.nls.WclFDALayoutResources", rc.getLocale());
            // The bundle is stored on the layout, so later reads of fdaLayout.getResourceBundle()
            // see the rendering-locale bundle.
            fdaLayout.setResourceBundle(fdaResources);
        }
        return fdaResources;
    }
}
