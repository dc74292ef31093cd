// Stand-in for the web component library's MessageProducer tag: a scoped producer feeds the enclosing message box.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.components.message.IMessageConsumer;
import com.ibm.psw.wcl.components.message.IMessageProducer;

import javax.servlet.jsp.JspException;

public class MessageProducerTag extends AWNestedTag {
    protected void act() throws JspException {
        Object producer = scopedObject();
        if (producer instanceof IMessageProducer && enclosingComponent() instanceof IMessageConsumer) {
            ((IMessageProducer) producer).addConsumer((IMessageConsumer) enclosingComponent());
        }
    }
}
