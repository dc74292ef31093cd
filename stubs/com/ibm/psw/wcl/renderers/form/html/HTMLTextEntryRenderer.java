// Stand-in for the web component library's HTMLTextEntryRenderer: text fields with label and status image.
package com.ibm.psw.wcl.renderers.form.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/** Status 2 is an error (style te2, image IMG_STATUS_ERROR), status 1 a warning (te3, IMG_STATUS_WARNING). */
public class HTMLTextEntryRenderer extends HTMLFormRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WTextEntry)) {
            return super.render(rc, renderObject);
        }
        WTextEntry comp = (WTextEntry) renderObject;
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (!comp.isVisible()) {
            return doc.createOutput(rc);
        }
        HTMLInputElement input = doc.createINPUTElement();
        input.setAttribute("type", comp.isHidden() ? "hidden" : comp.isPassword() ? "password" : "text");
        input.setValue(comp.getText() == null ? "" : comp.getText());
        if (comp.getSize() != 0) {
            input.setSize(String.valueOf(comp.getSize()));
        }
        if (comp.getMaxLength() != 0) {
            input.setMaxLength(comp.getMaxLength());
        }
        renderInputComponent(rc, comp, input);
        setAttributes(rc, comp, input);
        if (comp.hasStatus(AWInputComponent.STATUS_ERROR)) {
            renderCssStyles(rc, comp, input, "te2");
        } else if (comp.hasStatus(AWInputComponent.STATUS_WARNING)) {
            renderCssStyles(rc, comp, input, "te3");
        } else {
            renderCssStyles(rc, comp, input, comp.isReadOnly() ? "te6" : "te1");
        }
        renderChildren(rc, comp, doc);
        if (comp.isHidden()) {
            doc.appendToContentFragment(input);
        } else {
            doc.appendToContentFragment(renderLabelForInput(rc, comp, input, doc, getStatusImageSource(rc, comp)));
        }
        return doc.createOutput(rc);
    }

    /** Name, id, disabled, read-only and tab index of the field. */
    public void renderInputComponent(RenderingContext rc, AWInputComponent comp, HTMLInputElement input) {
        input.setName(rc.encodeName(comp.getName()));
        input.setId(comp.getID());
        input.setDisabled(!comp.isEnabled());
        input.setReadOnly(comp.isReadOnly());
        if (comp.getTabIndex() != 0) {
            input.setTabIndex(comp.getTabIndex());
        }
    }

    /** Extra attributes of the component and the field-level help handlers. */
    public void setAttributes(RenderingContext rc, AWInputComponent comp, HTMLInputElement input) {
        renderAttributes(comp, input);
        if (comp.getFDATitle() != null || comp.getFDAText() != null) {
            if (input.getAttribute("onfocus") == null || input.getAttribute("onfocus").length() == 0) {
                input.setAttribute("onfocus", getFDAOnFocus(rc, comp, null));
            }
            if (input.getAttribute("onblur") == null || input.getAttribute("onblur").length() == 0) {
                input.setAttribute("onblur", getFDAOnBlur(rc, comp));
            }
        }
    }

    /** A text field has no children to write. */
    public void renderChildren(RenderingContext rc, AWInputComponent comp, HTMLDocumentFragmentWrapper doc) {
    }

    /** The skin image key for the field's status, or null. */
    public String getStatusImageSource(RenderingContext rc, AWInputComponent comp) {
        if (comp.hasStatus(AWInputComponent.STATUS_ERROR)) {
            return "IMG_STATUS_ERROR";
        }
        return comp.hasStatus(AWInputComponent.STATUS_WARNING) ? "IMG_STATUS_WARNING" : null;
    }

    /** The status image is shown unless the field is the entry of a combo box without status. */
    public boolean showImgEditableComboBox(AWInputComponent comp) {
        return !(comp.getParent() instanceof WComboBox) || comp.getStatus() != 0;
    }

    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp, HTMLElement element,
        HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {
        HTMLImageElement image = renderStatusImage(rc, comp, doc, imgSrc);
        if (comp.getLabel() == null && image == null) {
            return element;
        }
        HTMLTableElement table = doc.createTABLEElement();
        table.setCellPadding("0");
        table.setCellSpacing("0");
        table.setBorder("0");
        HTMLTableRowElement row = doc.createTRElement();
        table.appendChild(row);
        if (comp.getLabel() != null) {
            HTMLTableCellElement labelCell = doc.createTDElement();
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(comp.getID());
            label.appendChild(doc.createTextNode(comp.getLabel()));
            renderCssStyles(rc, comp, label, "inp3");
            if (image != null) {
                labelCell.appendChild(image);
                image = null;
            }
            labelCell.appendChild(label);
            if (comp.getLabelPosition() == AWInputComponent.LABEL_ABOVE) {
                row.appendChild(labelCell);
                row = doc.createTRElement();
                table.appendChild(row);
            } else {
                row.appendChild(labelCell);
                HTMLTableCellElement gap = doc.createTDElement();
                gap.appendChild(doc.createTextNode("\u00a0"));
                row.appendChild(gap);
            }
        }
        HTMLTableCellElement fieldCell = doc.createTDElement();
        if (image != null) {
            fieldCell.appendChild(image);
        }
        fieldCell.appendChild(element);
        row.appendChild(fieldCell);
        renderDirection(rc, comp, table);
        return table;
    }

    protected HTMLImageElement renderStatusImage(RenderingContext rc, AWInputComponent comp,
        HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {
        if (imgSrc == null) {
            return null;
        }
        HTMLImageElement image = doc.createIMGElement();
        image.setSrc(getImageValue(rc, comp, imgSrc));
        String text = comp.hasStatus(AWInputComponent.STATUS_ERROR) ? comp.getStatusText(AWInputComponent.STATUS_ERROR)
            : comp.getStatusText(AWInputComponent.STATUS_WARNING);
        if (text == null) {
            text = getImageAltText(rc, imgSrc);
        }
        image.setAlt(text == null ? "" : text);
        if (text != null) {
            image.setTitle(text);
        }
        String h = getImageHeight(rc, comp, imgSrc);
        if (h != null) {
            image.setHeight(h);
        }
        String w = getImageWidth(rc, comp, imgSrc);
        if (w != null) {
            image.setWidth(w);
        }
        if (!showImgEditableComboBox(comp)) {
            image.setAttribute("style", "display:none");
        }
        return image;
    }
}
