// Stand-in for the web component library's form renderers: forms, check boxes, lists, radio buttons, buttons.
package com.ibm.psw.wcl.renderers.form.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.AWListComponent;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.form.Option;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.form.WSelectionBox;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.core.html.HTMLContainerRenderer;

import java.util.Properties;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * A field that has command listeners, or that posts its form as its validation target, posts the
 * form when it changes, naming itself in "wh".
 */
public class HTMLFormRenderer extends HTMLContainerRenderer {

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        WComponent c = (WComponent) renderObject;
        if (!c.isVisible()) {
            return doc.createOutput(rc);
        }
        if (c instanceof WForm) {
            renderClientScript(doc);
            WForm form = (WForm) c;
            HTMLFormElement f = doc.createFORMElement();
            f.setName(rc.encodeName(form.getName()));
            f.setId(form.getID());
            f.setMethod(form.getMethod());
            f.setAction(form.getFormActionURL(rc.getTriggerFactory(), new Properties()));
            renderAttributes(form, f);
            HTMLInputElement wh = doc.createINPUTElement("hidden");
            wh.setName(rc.encodeName(WclFacade.HIDDEN_PARAMETER));
            wh.setValue("");
            f.appendChild(wh);
            renderChildren(rc, form, f, doc);
            doc.appendToContentFragment(f);
        } else if (c instanceof WCheckBox) {
            doc.appendToContentFragment(checkBox(rc, doc, (WCheckBox) c));
        } else if (c instanceof WRadioButtonGroup) {
            doc.appendToContentFragment(radios(rc, doc, (WRadioButtonGroup) c));
        } else if (c instanceof AWListComponent) {
            doc.appendToContentFragment(list(rc, doc, (AWListComponent) c));
        } else if (c instanceof WTextArea) {
            doc.appendToContentFragment(textArea(rc, doc, (WTextArea) c));
        } else if (c instanceof WButton) {
            WButton b = (WButton) c;
            HTMLInputElement in = doc.createINPUTElement("submit");
            in.setName(b.getName());
            in.setValue(b.getText() == null ? "" : b.getText());
            common(rc, b, in);
            renderCssStyles(rc, b, in, "b1");
            doc.appendToContentFragment(in);
        } else if (c instanceof WImageButton) {
            doc.appendToContentFragment(imageButton(rc, doc, (WImageButton) c));
        } else if (!(c instanceof AWInputComponent)) {
            return super.render(rc, renderObject);
        }
        return doc.createOutput(rc);
    }

    /** Name, id, disabled, read-only, tab index, help and extra attributes of a field. */
    protected void common(RenderingContext rc, AWInputComponent c, HTMLElement e) {
        e.setId(c.getID());
        if (!c.isEnabled()) {
            e.setAttribute("disabled", "disabled");
        }
        if (c.isReadOnly()) {
            e.setAttribute("readonly", "readonly");
        }
        if (c.getTabIndex() != 0) {
            e.setAttribute("tabindex", String.valueOf(c.getTabIndex()));
        }
        if (c.getFDATitle() != null || c.getFDAText() != null) {
            e.setAttribute("onfocus", getFDAOnFocus(rc, c, null));
            e.setAttribute("onblur", getFDAOnBlur(rc, c));
        }
        renderAttributes(c, e);
    }

    /** The form the field posts when it changes, or null when it does not post by itself. */
    protected IValidationTarget postingForm(AWInputComponent c) {
        IValidationTarget target = c.getValidationTarget();
        if (c.hasCommandListeners() && target == null) {
            target = WComponent.findWForm(c);
        }
        return c.hasCommandListeners() ? target : null;
    }

    protected HTMLElement labelled(RenderingContext rc, HTMLDocumentFragmentWrapper doc, AWInputComponent c,
        HTMLElement field) {
        if (c.getLabel() == null) {
            return field;
        }
        HTMLElement span = doc.createSPANElement();
        HTMLLabelElement label = doc.createLABELElement();
        label.setHtmlFor(c.getID());
        label.appendChild(doc.createTextNode(c.getLabel()));
        renderCssStyles(rc, c, label, "inp3");
        span.appendChild(label);
        if (c.getLabelPosition() == AWInputComponent.LABEL_ABOVE) {
            span.appendChild(doc.createBRElement());
        } else {
            span.appendChild(doc.createTextNode("\u00a0"));
        }
        span.appendChild(field);
        return span;
    }

    private HTMLElement checkBox(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WCheckBox c) {
        HTMLElement span = doc.createSPANElement();
        HTMLInputElement marker = doc.createINPUTElement("hidden");
        marker.setName(c.getName());
        marker.setValue("");
        span.appendChild(marker);
        HTMLInputElement box = doc.createINPUTElement("checkbox");
        box.setName(c.getName());
        box.setValue(WCheckBox.ON);
        box.setChecked(c.isChecked());
        common(rc, c, box);
        IValidationTarget form = postingForm(c);
        if (form != null) {
            box.setAttribute("onclick", submitScript(rc, form, c, null));
        }
        span.appendChild(box);
        String text = c.getText() != null ? c.getText() : c.getLabel();
        if (text != null) {
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(c.getID());
            label.appendChild(doc.createTextNode(text));
            renderCssStyles(rc, c, label, "inp3");
            span.appendChild(label);
        }
        return span;
    }

    private static String optionText(Object entry) {
        if (entry instanceof Option) {
            Object t = ((Option) entry).getText();
            return t == null ? "" : t.toString();
        }
        return entry == null ? "" : entry.toString();
    }

    private HTMLElement list(RenderingContext rc, HTMLDocumentFragmentWrapper doc, AWListComponent c) {
        HTMLSelectElement select = doc.createSELECTElement();
        select.setName(c.getName());
        IExtendedListModel model = c.getModel();
        int size = model == null ? 0 : model.getSize();
        for (int i = 0; i < size; i++) {
            HTMLOptionElement o = doc.createOPTIONElement();
            o.setValue(String.valueOf(i));
            o.appendChild(doc.createTextNode(optionText(model.getElementAt(i))));
            if (c.isShownSelected(i)) {
                o.setAttribute("selected", "selected");
            }
            select.appendChild(o);
        }
        if (c instanceof WSelectionBox) {
            WSelectionBox box = (WSelectionBox) c;
            select.setSize(Math.max(2, box.getVisibleRows()));
            select.setMultiple(box.isMultiple());
        }
        common(rc, c, select);
        IValidationTarget form = postingForm(c);
        if (form != null) {
            select.setAttribute("onchange", submitScript(rc, form, c, null));
        }
        renderCssStyles(rc, c, select, "inp1");
        HTMLElement field = select;
        if (c instanceof WComboBox && ((WComboBox) c).isEditable()) {
            WComboBox combo = (WComboBox) c;
            HTMLOptionElement typed = doc.createOPTIONElement();
            typed.setValue(String.valueOf(size));
            typed.appendChild(doc.createTextNode(combo.getTextEntryLabel() != null ? combo.getTextEntryLabel() : "..."));
            if (combo.getSelectedIndex() == size) {
                typed.setAttribute("selected", "selected");
            }
            select.appendChild(typed);
            HTMLInputElement text = doc.createINPUTElement("text");
            text.setName(c.getName() + "_text");
            Object value = combo.getCurrentTextEntryValue();
            text.setValue(value == null ? "" : value.toString());
            if (combo.getTextEntrySize() > 0) {
                text.setSize(String.valueOf(combo.getTextEntrySize()));
            }
            if (combo.getTextEntryMaxLength() > 0) {
                text.setMaxLength(combo.getTextEntryMaxLength());
            }
            text.setAttribute("onchange", "var s=this.form.elements['" + js(c.getName()) + "'];s.selectedIndex="
                + size + ";");
            field = doc.createSPANElement();
            field.appendChild(select);
            field.appendChild(doc.createTextNode(" "));
            field.appendChild(text);
        }
        return labelled(rc, doc, c, field);
    }

    private HTMLElement radios(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WRadioButtonGroup c) {
        HTMLElement span = doc.createSPANElement();
        span.setId(c.getID());
        IExtendedListModel model = c.getModel();
        int size = model == null ? 0 : model.getSize();
        IValidationTarget form = postingForm(c);
        for (int i = 0; i < size; i++) {
            HTMLInputElement r = doc.createINPUTElement("radio");
            r.setName(c.getName());
            r.setValue(c.getButtonValue(i));
            r.setChecked(c.isShownSelected(i));
            r.setId(c.getID() + "_" + i);
            if (!c.isEnabled()) {
                r.setDisabled(true);
            }
            if (c.getTabIndex() != 0) {
                r.setTabIndex(c.getTabIndex());
            }
            if (form != null) {
                r.setAttribute("onclick", submitScript(rc, form, c, null));
            }
            renderAttributes(c, r);
            span.appendChild(r);
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(r.getId());
            label.appendChild(doc.createTextNode(optionText(model.getElementAt(i))));
            renderCssStyles(rc, c, label, "inp3");
            span.appendChild(label);
            if (!c.isHorizontal() && i < size - 1) {
                span.appendChild(doc.createBRElement());
            }
        }
        return span;
    }

    private HTMLElement textArea(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WTextArea c) {
        HTMLTextAreaElement area = doc.createTEXTAREAElement();
        area.setName(c.getName());
        if (c.getRows() > 0) {
            area.setRows(c.getRows());
        }
        if (c.getColumns() > 0) {
            area.setCols(c.getColumns());
        }
        if (!c.isWrap()) {
            area.setAttribute("wrap", "off");
        }
        area.appendChild(doc.createTextNode(c.getText() == null ? "" : c.getText()));
        common(rc, c, area);
        renderCssStyles(rc, c, area, c.isReadOnly() ? "te6" : "te1");
        return labelled(rc, doc, c, area);
    }

    private HTMLElement imageButton(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WImageButton b) {
        HTMLImageElement img = doc.createIMGElement();
        img.setSrc(b.getResource() == null ? "" : b.getResource().getURL(rc));
        img.setAlt(b.getAltText() == null ? "" : b.getAltText());
        img.setBorder("0");
        if (b.getAlign() != null) {
            img.setAlign(b.getAlign());
        }
        if (b.getTitle() != null) {
            img.setTitle(b.getTitle());
        }
        if (!b.isEnabled()) {
            img.setId(b.getID());
            return img;
        }
        HTMLAnchorElement a = doc.createAElement();
        a.setId(b.getID());
        if (b.getLinkUrl() != null) {
            a.setHref(b.getLinkUrl());
            if (b.getLinkTarget() != null) {
                a.setTarget(b.getLinkTarget());
            }
        } else if (b.hasCommandListeners()) {
            a.setHref(rc.getTriggerFactory().createTriggerURL(b, new Properties()));
            IValidationTarget form = b.getValidationTarget() != null ? b.getValidationTarget() : WComponent.findWForm(b);
            if (form != null) {
                a.setAttribute("onclick", submitScript(rc, form, b, null));
            }
        } else {
            a.setHref("javascript:void(0);");
        }
        if (b.getOnClick() != null) {
            a.setAttribute("onclick", b.getOnClick());
        }
        if (b.getTitle() != null) {
            a.setTitle(b.getTitle());
        }
        renderAttributes(b, a);
        a.appendChild(img);
        return a;
    }
}
