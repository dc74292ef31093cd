// Stand-in for the web component library's WHyperlink: a link to a URL or a trigger firing its command.
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.FDAContent;
import com.ibm.psw.wcl.core.layout.IFDAContentCallback;

import java.util.Properties;
import java.util.Vector;

/**
 * Without a URL the link is a trigger: of its trigger target (another component, such as the
 * tree a cell renders for) when one is set, else of the link itself, which fires its command.
 */
public class WHyperlink extends WComponent {
    private String url;
    private String target;
    private String text;
    private String onClick;
    private String fdaTitle;
    private String fdaText;
    private Properties triggerParameters;
    private WComponent triggerTarget;
    private String shownFDAId;

    public WHyperlink() {
    }

    public WHyperlink(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
        setDirty(true);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setDirty(true);
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public Properties getTriggerParameters() {
        return triggerParameters;
    }

    public void setTriggerParameters(Properties triggerParameters) {
        this.triggerParameters = triggerParameters;
    }

    public WComponent getTriggerTarget() {
        return triggerTarget != null ? triggerTarget : this;
    }

    public void setTriggerTarget(WComponent triggerTarget) {
        this.triggerTarget = triggerTarget;
    }

    public String getFDATitle() {
        return fdaTitle;
    }

    public void setFDATitle(String fdaTitle) {
        this.fdaTitle = fdaTitle;
    }

    public String getFDAText() {
        return fdaText;
    }

    public void setFDAText(String fdaText) {
        this.fdaText = fdaText;
    }

    /** Name of the form the link sits in, or null outside a form. */
    public String getFormName() {
        WComponent form = findWForm(this);
        return form == null ? null : form.getName();
    }

    public IFDAContentCallback getFDAContentCallback() {
        return new IFDAContentCallback() {
            public Vector getFDAContents(RenderingContext rc) {
                Vector v = new Vector();
                if (fdaTitle != null || fdaText != null) {
                    v.add(new FDAContent(getID(), fdaTitle, fdaText));
                }
                return v;
            }

            public void setFDAId(String id) {
                shownFDAId = id;
            }

            public String getFDAId() {
                return shownFDAId;
            }
        };
    }
}
