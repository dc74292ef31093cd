// Stand-in for the web component library's WTimeChooser tag: currentTime is given in the locale's medium format.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTimeChooser;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class WTimeChooserTag extends WTextEntryTag {
    protected WComponent createComponent() {
        return new WTimeChooser();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WTimeChooser chooser = (WTimeChooser) c;
        chooser.setLocale(pageContext.getRequest().getLocale());
        chooser.setTimeFormatPattern(attr("timeFormatPattern"));
        String time = attr("currentTime");
        if (time != null && time.length() > 0) {
            Date d = DateFormat.getTimeInstance(DateFormat.MEDIUM, pageContext.getRequest().getLocale())
                .parse(time, new ParsePosition(0));
            if (d != null) {
                chooser.setCurrentTime(d);
            } else {
                chooser.setText(time);
            }
        }
    }
}
