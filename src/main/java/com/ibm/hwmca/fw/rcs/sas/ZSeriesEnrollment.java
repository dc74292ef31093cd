/*
 * Holds one contact record (name, department, phone number, extension, email, locale and last
 * update time) in public fields and renders it as a single self-closing XML element. Both
 * constructors end in the seven-argument one, which stores its arguments unchanged; the
 * four-argument form leaves department, extension and locale null. toXml reads the fields at call
 * time, drops empty optional attributes, fills in a missing locale and prints the timestamp in
 * GMT. equals and hashCode cover the same seven fields, and clone makes a shallow copy.
 */
package com.ibm.hwmca.fw.rcs.sas;

import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ZSeriesEnrollment implements Serializable, Cloneable {

  // Fixed at the value computed before hashCode: enrollments are sent between consoles.
  private static final long serialVersionUID = -5145666694417116921L;

  /**
   * TRACE_MASKT tags constructor, entry and exit traces; TRACE_MASKF tags the exception caught in
   * clone.
   */
  private static final String TRACE_MASKT = "XSASZSET";
  private static final String TRACE_MASKF = "XSASZSEF";
  private static final String TRACE_MASKD = "XSASZSED";

  /**
   * These are written verbatim as the element and attribute names, including the mixed case and
   * underscore in last-update_TIMESTAMP, so changing one changes the XML that is produced.
   */
  private static final String ZSERIES_ENROLLMENT          = "zseries-enrollment";
  private static final String CONTACT_NAME                = "contact-name";
  private static final String CONTACT_DEPARTMENT          = "contact-department";
  private static final String CONTACT_PHONE_NUMBER        = "contact-phone-number";
  private static final String CONTACT_PHONE_EXTENSION     = "contact-phone-extension";
  private static final String CONTACT_EMAIL               = "contact-email";
  private static final String LOCALE                      = "locale";
  private static final String LAST_UPDATE_TIMESTAMP       = "last-update_TIMESTAMP";

  /**
   * The fields are public and mutable, and toXml, equals and hashCode read whatever values they
   * hold at the time of the call.
   */
  public String contactName;
  public String contactDepartment;
  public String contactPhoneNumber;
  public String contactPhoneExtension;
  public String contactEmail;
  public Locale locale;
  public Date lastUpdateTimestamp;

  /**
   * Alternate constructor; department, extension and locale are left unset.
   */
  public ZSeriesEnrollment(String contactName,
                           String contactPhoneNumber,
                           String contactEmail,
                           Date   lastUpdateTimestamp) {
    // Because department, extension and locale are null, toXml later omits the first two and
    // writes the JVM default locale.
    this(contactName,
         null,
         contactPhoneNumber,
         null,
         contactEmail,
         null,
         lastUpdateTimestamp);
    // This trace runs after the delegated constructor's own trace, so each construction through
    // this path logs two lines.
    Trace.trace(TRACE_MASKT,
                "<> ZSeriesEnrollment.ZSeriesEnrollment(" +
                "contactName="              + contactName              + ", " +
                "contactPhoneNumber="       + contactPhoneNumber       + ", " +
                "contactEmail="             + contactEmail             + ", " +
                "lastUpdateTimestamp="      + lastUpdateTimestamp      + ")");
  }

  /**
   * Canonical constructor.
   */
  public ZSeriesEnrollment(String contactName,
                           String contactDepartment,
                           String contactPhoneNumber,
                           String contactPhoneExtension,
                           String contactEmail,
                           Locale locale,
                           Date   lastUpdateTimestamp) {
    this.contactName            = contactName;
    this.contactDepartment      = contactDepartment;
    this.contactPhoneNumber     = contactPhoneNumber;
    this.contactPhoneExtension  = contactPhoneExtension;
    this.contactEmail           = contactEmail;
    this.locale                 = locale;
    this.lastUpdateTimestamp    = lastUpdateTimestamp;
    Trace.trace(TRACE_MASKT,
                "<> ZSeriesEnrollment.ZSeriesEnrollment(" +
                "contactName="              + contactName              + ", " +
                "contactDepartment="        + contactDepartment        + ", " +
                "contactPhoneNumber="       + contactPhoneNumber       + ", " +
                "contactPhoneExtension="    + contactPhoneExtension    + ", " +
                "contactEmail="             + contactEmail             + ", " +
                "locale="                   + locale                   + ", " +
                "lastUpdateTimestamp="      + lastUpdateTimestamp      + ")");
  }

  /**
   * Return the content in current object to xml format.
   */
  public String toXml() {
    Trace.trace(TRACE_MASKT, "-> ZSeriesEnrollment.toXml()");
    // Attributes are appended in a fixed order, giving for example <zseries-enrollment
    // contact-name="..." contact-phone-number="..." contact-email="..." locale="en_US"
    // last-update_TIMESTAMP="..."/> when department and extension are unset.
    StringBuffer buffer = new StringBuffer();

    buffer.append("<");
    buffer.append(ZSERIES_ENROLLMENT);

    buffer.append(" ");
    // Name, phone number and email are always written, even when null or empty; only department
    // and extension are optional.
    buffer.append(CONTACT_NAME + "=\"" + SasUtil.convert4Xml(contactName) + "\"");

    // Both null and the empty string cause the attribute to be left out entirely.
    if (contactDepartment != null && contactDepartment.length() > 0) {
      buffer.append(" ");
      buffer.append(CONTACT_DEPARTMENT + "=\"" + SasUtil.convert4Xml(contactDepartment) + "\"");
    }

    buffer.append(" ");
    buffer.append(CONTACT_PHONE_NUMBER + "=\"" + SasUtil.convert4Xml(contactPhoneNumber) + "\"");

    if (contactPhoneExtension != null && contactPhoneExtension.length() > 0) {
      buffer.append(" ");
      buffer.append(CONTACT_PHONE_EXTENSION + "=\"" + SasUtil.convert4Xml(contactPhoneExtension) + "\"");
    }

    buffer.append(" ");
    buffer.append(CONTACT_EMAIL + "=\"" + SasUtil.convert4Xml(contactEmail) + "\"");

    // Make sure there is always a Locale, even if the console did not provide one.
    if (locale != null) {
      buffer.append(" ");
      buffer.append(LOCALE + "=\"" + SasUtil.convert4Xml(locale.toString()) + "\"");
    } else {
      buffer.append(" ");
      // The default is read from the JVM at serialization time, so the same object can yield a
      // different locale attribute on a different console.
      buffer.append(LOCALE + "=\"" + SasUtil.convert4Xml(Locale.getDefault().toString()) + "\"");
    }

    // A new formatter is built on every call rather than shared, because SimpleDateFormat holds
    // mutable state while formatting.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // GMT+0 keeps the output independent of the console's time zone: an instant shown as 09:30 in
    // a GMT+2 zone is written as 07:30. The pattern has no zone designator, so readers must assume
    // GMT.
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    buffer.append(" ");
    // lastUpdateTimestamp must be non-null here, because formatting a null Date throws
    // NullPointerException.
    buffer.append(LAST_UPDATE_TIMESTAMP + "=\"" + SasUtil.convert4Xml(dateFormat.format(lastUpdateTimestamp)) + "\"");

    buffer.append("/>");

    Trace.trace(TRACE_MASKT, "<- ZSeriesEnrollment.toXml()");
    return buffer.toString();
  }

  /**
   * Override the default java.lang.Object.clone() method.
   */
  public Object clone() {
    // super.clone copies each field, so the copy shares the same String, Locale and Date objects
    // with the original.
    Trace.trace(TRACE_MASKT, "-> ZSeriesEnrollment.clone()");

    Object o = null;
    try {
      // Shallow copy OK
      o = super.clone();
    } catch (CloneNotSupportedException exc) {
      Trace.trace(TRACE_MASKF, exc);
    }

    Trace.trace(TRACE_MASKT, "<- ZSeriesEnrollment.clone()");
    return o;
  }

  /**
   * Override the default java.lang.Object.equals() method.
   */
  public boolean equals(Object object) {
    Trace.trace(TRACE_MASKT, "-> ZSeriesEnrollment.equals(" + object + ")");

    boolean retval = false;

    // Each of the seven fields is compared with Objects.equals, so two nulls match and Dates match
    // by their millisecond value. A subclass instance can also compare equal.
    if (object != null && object instanceof ZSeriesEnrollment) {

      ZSeriesEnrollment that = (ZSeriesEnrollment)object;

      if (Objects.equals(this.contactName, that.contactName) &&
          Objects.equals(this.contactDepartment, that.contactDepartment) &&
          Objects.equals(this.contactPhoneNumber, that.contactPhoneNumber) &&
          Objects.equals(this.contactPhoneExtension, that.contactPhoneExtension) &&
          Objects.equals(this.contactEmail, that.contactEmail) &&
          Objects.equals(this.locale, that.locale) &&
          Objects.equals(this.lastUpdateTimestamp, that.lastUpdateTimestamp))
      retval = true;
    }

    Trace.trace(TRACE_MASKT, "<- ZSeriesEnrollment.equals()");
    return retval;
  }

  /**
   * Override the default java.lang.Object.hashCode() method, consistent with equals.
   */
  public int hashCode() {
    // The same seven fields as equals feed the hash. Changing a field, including the shared Date,
    // after the object is stored in a hash set changes its hash.
    return Objects.hash(contactName,
                        contactDepartment,
                        contactPhoneNumber,
                        contactPhoneExtension,
                        contactEmail,
                        locale,
                        lastUpdateTimestamp);
  }

}
