package com.ibm.hwmca.base.updates;

import java.text.NumberFormat;

/** ***********************************************************************
 * Exception to indicate that the specific maintenance request cannot be
 * satisfied.
 ***********************************************************************    */
public class SpecificRequestNotPossibleException extends RuntimeException {

  /** The component name*/
  private String component = "";

  /** The first requested level */
  private int first = 0;

  /** The last requested level */
  private int last = 0;

  /** The level that was missing */
  private int missing = 0;


  /**
   * Constructor.
   * @param errMsg The message for this exception.
   * @param component the component name being worked with.
   * @param first the first requested level
   * @param last the last requested level
   * @param missing the level that was missing
   */
  public SpecificRequestNotPossibleException(String errMsg, String component, int first, int last, int missing) {
    // All four detail values are kept for toString and the accessors.
    super(errMsg);
    this.component = component;
    this.first = first;
    this.last = last;
    this.missing = missing;
  }

  private SpecificRequestNotPossibleException(String errMsg) {
  }

  private SpecificRequestNotPossibleException(Throwable cause) {
  }

  private SpecificRequestNotPossibleException(String errMsg, Throwable cause) {
  }

  /**
   * Accessor for the component name.
   * @return the component name, or an empty string if there is none
   */
  public String getComponent() {
    String out="";
    // The constructor may store a null component; this accessor maps it to "".
    if(component != null) out = component;
    return out;
  }

  /**
   * Accessor for the first requested level.
   * @return the first requested level
   */
  public int getFirst() {
    return first;
  }

  /**
   * Accessor for the last requested level.
   * @return the last requested level
   */
  public int getLast() {
    return last;
  }

  /**
   * Accessor for the level that was missing.
   * @return the level that was missing
   */
  public int getMissing() {
    return missing;
  }



  /**
    * Provide a string representation of this exception.
    * @return a string representation of this exception
    */
  public String toString() {

    NumberFormat nf = NumberFormat.getInstance();
    // Each level is padded to at least three digits using the default locale, so level 5 prints as
    // "005". toString uses the raw component, so a null one prints as "null".
    nf.setMinimumIntegerDigits(3);

    // The result starts with the message rather than the class name, and each level appears as
    // component, ".", then the padded number.
    String msg = new StringBuffer()
        .append(super.getMessage())
        .append(". Requested levels were from ")
        .append(component)
        .append(".")
        .append(nf.format(first))
        .append(" to ")
        .append(component)
        .append(".")
        .append(nf.format(last))
        .append(" and ")
        .append(component)
        .append(".")
        .append(nf.format(missing))
        .append(" was missing.")
        .toString();

    return msg;
  }


}
