// Stand-in for the web component library's WDateChooser tag: selectedDate is given as yyyy-MM-dd.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WDateChooser;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WDateChooserTag extends WTextEntryTag {
    protected WComponent createComponent() {
        return new WDateChooser();
    }

    protected void setComponentAttributes(WComponent c) throws JspException {
        super.setComponentAttributes(c);
        WDateChooser chooser = (WDateChooser) c;
        chooser.setLocale(pageContext.getRequest().getLocale());
        chooser.setDateFormatPattern(attr("dateFormatPattern"));
        if (attr("selectedDate") != null && attr("selectedDate").length() > 0) {
            try {
                chooser.setSelectedDate(new SimpleDateFormat("yyyy-MM-dd").parse(attr("selectedDate")));
            } catch (ParseException e) {
                throw new JspTagException("Bad selectedDate " + attr("selectedDate"));
            }
        }
    }
}
