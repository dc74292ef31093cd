package com.ibm.hwmca.fw.eventmon.email;

/**
 * The names of the SMTP protocol shared by the console's email senders.
 */
public interface SMTPConstants {
}
