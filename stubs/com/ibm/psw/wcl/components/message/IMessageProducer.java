// Stand-in for the web component library's IMessageProducer: hands its messages to consumers.
package com.ibm.psw.wcl.components.message;

public interface IMessageProducer {
    void addConsumer(IMessageConsumer consumer);

    void removeConsumer(IMessageConsumer consumer);
}
