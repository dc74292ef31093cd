package com.ibm.hwmca.fw.servlet.renderers.spinner;

import com.ibm.hwmca.fw.servlet.components.spinner.WSpinner;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.form.html.HTMLTextEntryRenderer;

import java.awt.ComponentOrientation;
import java.util.ResourceBundle;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLMapElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Renders a Spinner Component.
 * This class subclasses the common WCL renderer for HTML Text 
 * Entry Fields.
 */
public class HTMLSpinnerRenderer extends HTMLTextEntryRenderer {
    
    /**
     * Returns output for the component corresponding to the
     * object provided.
     * @param rc the current rendering context
     * @param renderObject the component to render and get the 
     *	 output for.
     * @return the output created for the rendering of the render
     object.
     * @exception RendererException if an error is encountered
     during rendering.
     */
    public IOutput render(RenderingContext rc, Object renderObject)
    throws RendererException {
		IOutput out = null;
		try {
			WSpinner comp = (WSpinner)renderObject;
			if (comp.isEnabled())
			if (!comp.isReadOnly()) {
			}
			// Walk up to the outermost enclosing form.
			WForm parentForm = AWInputComponent.findParentWForm(comp);
			// Walk to the outermost enclosing WForm, because the generated script addresses the
			// field as document.<form>.<field> using that form's name. renderMapForSpinner repeats
			// the same walk so both sets of handlers name the same form.
			while ((parentForm.getParent()!=null) && (AWInputComponent.findParentWForm(parentForm.getParent())!=null))
				parentForm = AWInputComponent.findParentWForm(parentForm.getParent());
			String onBlur = "";
			if (comp.getSpinner2Name()!=null) {
				// Argument order for blurHandler2 is: field, min, max, increment, wrap, second
				// field, min2, max2, increment2, custom script. The custom name is concatenated
				// unquoted, so a null name is emitted as the script literal null.
				onBlur = "blurHandler2("
						      +"document."+parentForm.getName()+"."+comp.getName()+","
						      +comp.getMinimum()+","
						      +comp.getMaximum()+","
						      +comp.getIncrement()+","
						      +comp.getWrap()+", "
						      +"document."+parentForm.getName()+"."+comp.getSpinner2Name()+","
						      +comp.getMinimum2()+","
						      +comp.getMaximum2()+","
						      +comp.getIncrement2()+","
						      +comp.getCustomJavascriptName()
						      +");";
			} else {
				onBlur = "blurHandler("
						      +"document."+parentForm.getName()+"."+comp.getName()+","
						      +comp.getMinimum()+","
						      +comp.getMaximum()+","
						      +comp.getIncrement()+","
						      +comp.getWrap()+","
						      +comp.getCustomJavascriptName()
						      +");";
			}
	
			HTMLDocumentFragmentWrapper doc = 
				rc.getDocumentFactory().
					createHTMLDocumentFragmentWrapper();
					
			// Only enabled spinners get the clickable up/down map, and it is placed ahead of the
			// input in the fragment.
			if (comp.isEnabled()) {
				HTMLMapElement mapElement = renderMapForSpinner(rc, comp, doc);
				doc.appendToContentFragment(mapElement);
			}
	
			HTMLInputElement inputElement = doc.createINPUTElement();
			inputElement.setAttribute("type", "text");
	
			// The current value must be a String. A ClassCastException here is caught below and
			// reported with the same message as a wrong render object.
			if (comp.getCurrentValue() != null)
				inputElement.setValue((String)comp.getCurrentValue());
			
			// Zero means unset, so the maxlength attribute is omitted.
			if (comp.getMaxLength() != 0 )
				inputElement.setMaxLength(comp.getMaxLength());
	
			// Zero means unset, so no size attribute is written.
			if (comp.getSize() != 0 )
				inputElement.setSize(Integer.toString(comp.getSize()));
	
			if (comp.isReadOnly()) {
				inputElement.setReadOnly(comp.isReadOnly());
				renderCssStyles(rc, comp, inputElement,  "te6");
			}
	
			if (!comp.isEnabled() && !comp.isReadOnly())
				inputElement.setDisabled(true);
			
			// Read-only fields get no blur handler, so their value is never clamped or wrapped on
			// leaving the field.
			if (!comp.isReadOnly())
				inputElement.setAttribute("onBlur", onBlur );
	
			renderInputComponent(rc, comp, inputElement);
			renderChildren(rc, comp, doc);
	
			setAttributes(rc, comp, inputElement);
	
			ComponentOrientation orientation = getComponentOrientation(rc, comp);
	
			// Status 2 is checked before status 1. Right-to-left orientation selects te4/te5
			// instead of te2/te3, and te1 applies only to editable fields with neither status.
			if (comp.hasStatus(AWInputComponent.STATUS_ERROR) && !comp.isHidden()) {
				if (orientation != null 
					&& orientation.equals(ComponentOrientation.RIGHT_TO_LEFT))
					renderCssStyles(rc, comp, inputElement,  "te4");
				else
					renderCssStyles(rc, comp, inputElement,  "te2");
			} else if (comp.hasStatus(AWInputComponent.STATUS_WARNING) && !comp.isHidden()) {
				if (orientation != null 
					&& orientation.equals(ComponentOrientation.RIGHT_TO_LEFT))
					renderCssStyles(rc, comp, inputElement,  "te5");
				else
					renderCssStyles(rc, comp, inputElement,  "te3");
			} else if (!comp.isReadOnly()) {
				renderCssStyles(rc, comp, inputElement,  "te1");		
			}
	
			// Hidden spinners skip the label table and the form wrapper and emit only the input.
			if (!comp.isHidden()) {
	
				// Check to see if Netscape 4 and this TextEntry
				// is used outside a form. If so, need to render it inside
				// a Form element.
				// Netscape 4 allows an input element only if contained
				// within a form.
				if (isNetscapeFour(rc) && (!comp.isInForm())) {
					HTMLFormElement form = doc.createFORMElement();
					form.setMethod("POST");
	
					// A combo box parent with neither label gets the bare input. Only
					// renderLabelForInput adds the spinner button, so this path renders no button
					// image.
					if (comp.getParent() instanceof WComboBox &&
						((WComboBox)comp.getParent()).getTextEntryLabel() == null &&
						((WComboBox)comp.getParent()).getLabel() == null)
						form.appendChild(inputElement);
					else
						form.appendChild(renderLabelForInput(
							rc, comp, inputElement, doc, getStatusImageSource(rc, comp)));
	
					doc.appendToContentFragment(form);
				} else { 
					if (comp.getParent() instanceof WComboBox &&
						((WComboBox)comp.getParent()).getTextEntryLabel() == null &&
						((WComboBox)comp.getParent()).getLabel() == null)
						doc.appendToContentFragment(inputElement);
					else
						doc.appendToContentFragment(renderLabelForInput(
							rc, comp, inputElement, doc, getStatusImageSource(rc, comp)));
				}
			} else {
				doc.appendToContentFragment(inputElement);
			}
			
			out = doc.createOutput(rc);
		} catch (ClassCastException cce) {
			// Any ClassCastException raised inside the try block ends up here.
			throw new RendererException(
				"HTMLSpinnerRenderer: render(): Render object is not a WSpinner.");
		}
	
		return out;
    }
    
    
    /**
     * Creates and returns an HTML Map DOM Element for the Spinner component with areas for, respectively, 
     * the up and down directions.
     *
     * @param rc the current RenderingContext
     * @param comp the current AWInputComponent
     * @param doc the current HTMLDocumentFragment
     * @return the map element created
     * @exception RendererException
     */
    protected HTMLMapElement renderMapForSpinner(RenderingContext rc, 
												 AWInputComponent comp,
												 HTMLDocumentFragmentWrapper doc) throws RendererException {
		WSpinner spinner = ((WSpinner)comp);
		HTMLMapElement map = doc.createMAPElement();
		// The map name <name>-map must match the usemap value the button image sets.
		map.setName(spinner.getName() + "-map");
		String imgSrc = getImageValue(rc, comp, "IMG_SPINNER_BUTTON");
		String imgSrcUp = getImageValue(rc, comp, "IMG_SPINNER_BUTTON_UP");
		String imgSrcDown = getImageValue(rc, comp, "IMG_SPINNER_BUTTON_DOWN");

		// Create Up area.
		HTMLAreaElement upArea = doc.createAREAElement();
		upArea.setShape("RECT");
		// The up area spans x 0-18 and y 0-10, and the down area spans y 12-23. Row y=11 belongs
		// to neither area, so a press there starts no timer.
		upArea.setCoords("0,0,18,10");
		upArea.setAttribute("onMouseOver", "self.status='';return true");
		// Both mouse-up and mouse-out stop the repeat timer and restore the idle image, so
		// dragging off the button while held also stops spinning. The image is addressed as
		// <name>img, which must match the name set in renderSpinnerButton.
		upArea.setAttribute("onMouseUp", "stopTimer(); document." + spinner.getName() + "img.src='" + imgSrc + "'");
		upArea.setAttribute("onMouseOut", "stopTimer(); document." + spinner.getName() + "img.src='" + imgSrc + "'");
	
		WForm parentForm = AWInputComponent.findParentWForm(spinner);
		while ((parentForm.getParent()!=null) && (AWInputComponent.findParentWForm(parentForm.getParent())!=null))
			parentForm = AWInputComponent.findParentWForm(parentForm.getParent());
		// A single spinner calls startTimer with its wrap flag. A paired spinner calls startTimer2
		// when wrap is true and startTimer3 when it is false, and startTimer3 gets no wrap
		// argument. The direction is passed as the quoted function name 'nextFunction', while the
		// custom script name is written unquoted.
		if (spinner.getSpinner2Name()==null)
			upArea.setAttribute("onMouseDown", "document." + spinner.getName() + "img.src='" + imgSrcUp + "'; " +
						"startTimer(document." + parentForm.getName() + "." + spinner.getName() + ", " +
						spinner.getMinimum() + ", " +
						spinner.getMaximum() + ", " +
						spinner.getIncrement() + ", " +
						spinner.getWrap() + ", " +
						"'nextFunction'" + ", " +
						spinner.getCustomJavascriptName() + ");");
		else {
			if (spinner.getWrap()==true) {
				upArea.setAttribute("onMouseDown", "document." + spinner.getName() + "img.src='" + imgSrcUp + "'; " +
						"startTimer2(document." + parentForm.getName() + "." + spinner.getName() + ", " +
						spinner.getMinimum() + ", " +
						spinner.getMaximum() + ", " +
						spinner.getIncrement() + ", " +
						"document." + parentForm.getName() + "." + spinner.getSpinner2Name() + ", " +
						spinner.getMinimum2() + ", " +
						spinner.getMaximum2() + ", " +
						spinner.getIncrement2() + ", " +
						spinner.getWrap() + ", " +
						"'nextFunction'" + ", " +
						spinner.getCustomJavascriptName() + ");");
			} else {
				upArea.setAttribute("onMouseDown", "document." + spinner.getName() + "img.src='" + imgSrcUp + "'; " +
						"startTimer3(document." + parentForm.getName() + "." + spinner.getName() + ", " +
						spinner.getMinimum() + ", " +
						spinner.getMaximum() + ", " +
						spinner.getIncrement() + ", " +
						"document." + parentForm.getName() + "." + spinner.getSpinner2Name() + ", " +
						spinner.getMinimum2() + ", " +
						spinner.getMaximum2() + ", " +
						spinner.getIncrement2() + ", " +
						"'nextFunction'" + ", " +
						spinner.getCustomJavascriptName() + ");");
			}
		}	
	
		// Create Down area.
		HTMLAreaElement downArea = doc.createAREAElement();
		downArea.setShape("RECT");
		downArea.setCoords("0,12,18,23");
		downArea.setAttribute("onMouseOver", "self.status='';return true");
		downArea.setAttribute("onMouseUp", "stopTimer(); document." + spinner.getName() + "img.src='" + imgSrc + "'");
		downArea.setAttribute("onMouseOut", "stopTimer(); document." + spinner.getName() + "img.src='" + imgSrc + "'");
		// The down area mirrors the up area, with the same three-way choice, but passes
		// 'prevFunction' and the down image.
		if (spinner.getSpinner2Name()==null)
			downArea.setAttribute("onMouseDown", "document." + spinner.getName() + "img.src='" + imgSrcDown + "'; " +
						"startTimer(document." + parentForm.getName() + "." + spinner.getName() + ", " +
						spinner.getMinimum() + ", " +
						spinner.getMaximum() + ", " +
						spinner.getIncrement() + ", " +
						spinner.getWrap() + ", " +
						"'prevFunction'" + ", " +
						spinner.getCustomJavascriptName() + ");");
		else {
			if (spinner.getWrap()==true) {
				downArea.setAttribute("onMouseDown", "document." + spinner.getName() + "img.src='" + imgSrcDown + "'; " +
						"startTimer2(document." + parentForm.getName() + "." + spinner.getName() + ", " +
						spinner.getMinimum() + ", " +
						spinner.getMaximum() + ", " +
						spinner.getIncrement() + ", " +
						"document." + parentForm.getName() + "." + spinner.getSpinner2Name() + ", " +
						spinner.getMinimum2() + ", " +
						spinner.getMaximum2() + ", " +
						spinner.getIncrement2() + ", " +
						spinner.getWrap() + ", " +
						"'prevFunction'" + ", " +
						spinner.getCustomJavascriptName() + ");");
			} else {
				downArea.setAttribute("onMouseDown", "document." + spinner.getName() + "img.src='" + imgSrcDown + "'; " +
						"startTimer3(document." + parentForm.getName() + "." + spinner.getName() + ", " +
						spinner.getMinimum() + ", " +
						spinner.getMaximum() + ", " +
						spinner.getIncrement() + ", " +
						"document." + parentForm.getName() + "." + spinner.getSpinner2Name() + ", " +
						spinner.getMinimum2() + ", " +
						spinner.getMaximum2() + ", " +
						spinner.getIncrement2() + ", " +
						"'prevFunction'" + ", " +
						spinner.getCustomJavascriptName() + ");");
			}
		}	

		// Add the areas to the map.
		map.appendChild(upArea);
		map.appendChild(downArea);		
		return map;
    }
    
    
    /**
     * Creates a Table element containing the label and/or status
     * image if applicable, and the HTML Text Entry Field element.
     * Associates the label with the text entry field appropriately.
     * Returns the created Table element.
     * @param rc the current RenderingContext
     * @param comp the current AWInputComponent
     * @param element the Text Entry Field HTML Element.
     * @param doc the current HTMLDocumentFragment
     * @param imgSrc the source of the Status Imgage
     * @return the table element created
     * @exception RendererException
     */
    protected HTMLElement renderLabelForInput(RenderingContext rc, 
	    AWInputComponent comp, HTMLElement element,
	    HTMLDocumentFragmentWrapper doc, String imgSrc)
    throws RendererException {
		// The status image is built first so it can go into either the label cell or the field
		// cell.
		HTMLImageElement image = renderStatusImage(rc, comp, doc, imgSrc);
	
		HTMLTableElement tableElement = doc.createTABLEElement();
		tableElement.setCellPadding("0");
		tableElement.setCellSpacing("0");
		tableElement.setBorder("0");
	
		HTMLTableCellElement labelCell = null;
	
		String labelText = comp.getLabel();
		int labelPos = comp.getLabelPosition();
	
		if (labelText != null) {
			labelCell = doc.createTDElement();
			HTMLLabelElement label = doc.createLABELElement();
			label.appendChild(doc.createTextNode(labelText));
			label.setHtmlFor(comp.getID());
	
			if (image != null)
				labelCell.appendChild(image);
	
			renderCssStyles(rc, comp, label, "inp3");
	
			labelCell.appendChild(label);
	
			labelCell.setVAlign("TOP");
			
			// Position 1 puts the label on its own row above and position 0 puts it beside the
			// field. For any other value the label cell is built but never added to the table.
			if (labelPos == 1) {
				// Label above the field: create its own row.
				HTMLTableRowElement labelRow = doc.createTRElement();
				labelRow.appendChild(labelCell);
				tableElement.appendChild(labelRow);
			}
		}
		
		HTMLTableRowElement row = doc.createTRElement();
		tableElement.appendChild(row);
	
		if (labelCell != null) {
			// The field, spacer and button go in a nested table so they stay on one line under the
			// label. row is reassigned so the cells appended below land in that nested table.
			if (labelPos == 1) {
				// Create a table to hold the text and button (since they appear horizontally)
				HTMLTableElement compTable = doc.createTABLEElement();
				compTable.setCellPadding("0");
				compTable.setCellSpacing("0");
				compTable.setBorder("0");
				renderDirection(rc, comp, compTable);
				
				HTMLTableCellElement compTableCell = doc.createTDElement();
				compTableCell.appendChild(compTable);
				row.appendChild(compTableCell);
				
				row = doc.createTRElement();
				compTable.appendChild(row);
			}
			else if (labelPos == 0) {
				// Label beside the field.
				row.appendChild(labelCell);
	
				// This non-breaking space cell separates the label from the field.
				HTMLTableCellElement nbspCell2 = doc.createTDElement();
				nbspCell2.appendChild(doc.createTextNode("\u00a0"));
				row.appendChild(nbspCell2);
			}
		}
	
		HTMLTableCellElement componentCell = doc.createTDElement();
		// Without a label, the status image moves into the field's own cell.
		if (image != null && labelText == null)
			componentCell.appendChild(image);
		
		componentCell.appendChild(element);
		row.appendChild(componentCell);

		HTMLTableCellElement nbspCell = doc.createTDElement();
		nbspCell.appendChild(doc.createTextNode("\u00a0"));
		row.appendChild(nbspCell);
	
		HTMLTableCellElement buttonCell = doc.createTDElement();
		// This cast requires comp to be a WSpinner.
		buttonCell.appendChild(renderSpinnerButton(rc, (WSpinner)comp, doc));
		row.appendChild(buttonCell);
		
		renderDirection(rc, comp, tableElement);
	
		return tableElement;
    }
    
    
    /**
     * Creates an anchor element holding the image for the Spinner Button with its associated text and handler.
     * For disabled spinners, the anchor gets no link or focus handlers.
     * @param rc the current RenderingContext
     * @param comp the current WSpinner
     * @param doc the current HTMLDocumentFragment
     * @return the anchor element created
     * @exception RendererException if there is a problem getting
     * the component information to render.
     */
    protected HTMLElement renderSpinnerButton(RenderingContext rc, WSpinner comp, HTMLDocumentFragmentWrapper doc) throws RendererException 
    {
		String buttonId = comp.getID() + "_button";
		String imgNameEnc = comp.getName() + "img";
		
		// ResourceBundle.getString throws MissingResourceException if the key is absent for the
		// locale chain.
		ResourceBundle rb = ResourceBundle.getBundle("com.ibm.hwmca.fw.servlet.components.spinner.res.spinner", rc.getLocale());
		String altText = null;
		if (comp.isEnabled())
			altText = rb.getString("SpinnerAltText");
		else
			altText = rb.getString("SpinnerDisabledAltText");

	
		HTMLAnchorElement anchor = doc.createAElement();
		anchor.setId(buttonId);
		anchor.setName(buttonId);
		anchor.setTitle(altText);
		
		HTMLImageElement img = doc.createIMGElement();
		if (comp.isEnabled()) {
			// An href of javascript:void(0) makes the anchor focusable without navigating.
			// Disabled anchors get no href, tab index or focus handlers.
			anchor.setHref("javascript:void(0);");
			// A tab index of zero means unset and is not written.
			if (comp.getTabIndex() != 0)
				anchor.setTabIndex(comp.getTabIndex());
			String onFocus = getFDAOnFocus(rc, comp, "WSpinnerButton");
			if (onFocus != null)
				anchor.setAttribute("onFocus", onFocus);
			String onBlur = getFDAOnBlur(rc, comp);
			if (onBlur != null)
				anchor.setAttribute("onBlur", onBlur);
			
			String imgSrc = getImageValue(rc, comp, "IMG_SPINNER_BUTTON");
			img.setSrc(imgSrc);
			img.setWidth(getImageWidth(rc, comp, "IMG_SPINNER_BUTTON"));
			img.setHeight(getImageHeight(rc, comp, "IMG_SPINNER_BUTTON"));
		} else {
			img.setSrc(getImageValue(rc, comp, "IMG_SPINNER_BUTTON_DISABLED"));
			img.setWidth(getImageWidth(rc, comp, "IMG_SPINNER_BUTTON_DISABLED"));
			img.setHeight(getImageHeight(rc, comp, "IMG_SPINNER_BUTTON_DISABLED"));
		}
		img.setAlign("bottom");
		img.setBorder("0");
		img.setAlt(altText);
		img.setId(imgNameEnc);
		img.setName(imgNameEnc);
		
		if (comp.getLabel()!=null) {
			// inline-block display is applied only when a label is present.
			img.setAttribute("style", "display:inline-block;");
		} 
		// This refers to the map built by renderMapForSpinner. That map is rendered only for
		// enabled spinners.
		img.setUseMap("#" + comp.getName() + "-map");
		
		anchor.appendChild(img);
		
		return anchor;
    }
    
    
    /**
     * Creates and returns an image element for the Status Image
     * if there is one.
     * @param rc the current RenderingContext
     * @param comp the current AWInputComponent
     * @param imgSrc the Image source URL String
     * @return the created HTML Image Element
     * @exception RendererException
     */
    protected HTMLImageElement renderStatusImage(RenderingContext rc, 
        AWInputComponent comp, HTMLDocumentFragmentWrapper doc,
        String imgSrc) throws RendererException {
        HTMLImageElement image = null;
        if (imgSrc != null) {
            String statusText = null;

            // Status 2 text takes precedence over status 1. If neither status yields text, the alt
            // text comes from the image key, and as a last resort the alt is set to an empty
            // string.
            if (comp.hasStatus(AWInputComponent.STATUS_ERROR))
                statusText = comp.getStatusText(AWInputComponent.STATUS_ERROR);
            else if (comp.hasStatus(AWInputComponent.STATUS_WARNING))
                statusText = comp.getStatusText(AWInputComponent.STATUS_WARNING);

            if (statusText == null)
                statusText = getImageAltText(rc, imgSrc);

            image = doc.createIMGElement();
            // imgSrc is an image key resolved through getImageValue, not a URL. The same key
            // drives the height and width lookups.
            image.setSrc(getImageValue(rc, comp, imgSrc));

            // The hash code makes the image name distinct per component instance before encoding.
            image.setName(rc.encodeName(
                "StatusImage" + comp.hashCode()));

            if (statusText != null) {
				image.setAlt(statusText);
				image.setAttribute("title", statusText);
			}

            else
                image.setAlt("");

            String dim = getImageHeight(rc, comp, imgSrc);

            if (dim != null)
                image.setHeight(dim);

            dim = getImageWidth(rc, comp, imgSrc);

            if (dim != null)
                image.setWidth(dim);
            // When the condition fails the image is still emitted but hidden by style, so the
            // table layout keeps its cells.
            if (!showImgEditableComboBox(comp))
                image.setAttribute("Style", "display:none");


        }

        return image;
    }
}
