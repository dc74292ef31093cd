// Stand-in for the web component library's MessageInfo: one message (text from a bundle, type, id, buttons).
package com.ibm.psw.wcl.components.message;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicLong;

public class MessageInfo implements Serializable {
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFORMATION = 3;

    private static final AtomicLong COUNTER = new AtomicLong();

    private final Locale locale;
    private final String key;
    private final String bundle;
    private final String msgId;
    private final int msgType;
    private final Object[] substitutions;
    private final String[] buttonNames;
    private final boolean response;
    private final String uniqueId = "m" + COUNTER.incrementAndGet();

    public MessageInfo(Locale locale, String key, String bundle, String msgId, int msgType, int style,
            Object[] substitutions, String[] buttonNames, boolean response) {
        this.locale = locale;
        this.key = key;
        this.bundle = bundle;
        this.msgId = msgId;
        this.msgType = msgType;
        this.substitutions = substitutions;
        this.buttonNames = buttonNames;
        this.response = response;
    }

    /** The bundle's text for the key with its substitutions, or the key when the bundle lacks it. */
    public String getMsgText() {
        String pattern = key;
        try {
            pattern = ResourceBundle.getBundle(bundle, locale == null ? Locale.getDefault() : locale).getString(key);
        } catch (MissingResourceException e) {
            // the key itself is shown
        } catch (NullPointerException e) {
            // no bundle: the key itself is shown
        }
        if (substitutions == null || substitutions.length == 0) {
            return pattern;
        }
        return new MessageFormat(pattern, locale == null ? Locale.getDefault() : locale).format(substitutions);
    }

    public String getMsgID() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }


    public String getUniqueID() {
        return uniqueId;
    }

    public String[] getButtonNames() {
        return buttonNames;
    }

    public boolean isResponse() {
        return response;
    }

    /** No script is run when a message id link is clicked. */
    public String getIDLinkScript() {
        return null;
    }

}
