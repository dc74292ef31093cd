package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.rcs.RcsObject;
import com.ibm.hwmca.fw.rcs.path.RcsPath;

/*
 * Base class for communication object to support different kind of links from
 * HWMCA to service representative.
 *
 */
public abstract class RcsLink extends RcsObject {

  /** default maximum number of paths */
  private static final int DEFAULT_MAX_PATHS = 1;
  /** default high performance indicator */
  private static final boolean DEFAULT_HIGH_PERFORMANCE = false;


  /*
   * Default constructor.
   */
  protected RcsLink() {
    // A link built this way allows one path and is not marked high performance.
    this(RcsLink.DEFAULT_MAX_PATHS, RcsLink.DEFAULT_HIGH_PERFORMANCE);

  }


  /*
   * Primary constructor.
   */
  protected RcsLink(int pMaxPaths) {
    this(pMaxPaths, RcsLink.DEFAULT_HIGH_PERFORMANCE);

  }


  /*
   * Primary constructor.
   */
  protected RcsLink(int pMaxPaths, boolean pHighPerformance) {
    // Both values go through the protected setters, so a subclass override of either runs here,
    // before that subclass's own field initializers.
    this.setMaxPaths(pMaxPaths);
    this.setHighPerformance(pHighPerformance);
  }


  /** Maximum number of paths used in this link */
  private int cMaxPaths;


  /*
   * Get the maximum number of paths supported by this link.
   *
   */
  public int getMaxOpenPaths() {
    // Returns the limit from the constructor or setMaxPaths; the link does not count open paths
    // itself.
    this.ttrace("<-> getMaxOpenPaths() [" + this.cMaxPaths + "]");
    return this.cMaxPaths;
  }


  /** True indicates that this is a high performance link */
  private boolean cHighPerformance;


  /*
   * Returns true if this is a high performance link.
   */
  public boolean isHighPerformanceLink() {
    this.ttrace("<-> isHighPerformanceLink() [" + this.cHighPerformance
        + "]");
    return this.cHighPerformance;
  }


  /*
   * Private setter for Maximum number of paths used in this link.
   */
  @SuppressWarnings("unused")
  private void getMaxPaths(int pMaxPaths) {
    this.cMaxPaths = pMaxPaths;
  }


  /*
   * Protected setter for High Performance Link indicator
   */
  protected void setHighPerformance(boolean pHighPerformance) {
    this.cHighPerformance = pHighPerformance;
  }


  /*
   * Protected setter for Maximum number of paths used in this link.
   */
  protected void setMaxPaths(int pMaxPaths) {
    this.cMaxPaths = pMaxPaths;
  }


  /**
   * <p>
   * This must be implemented and will be used to try to activate this link.
   *
   * If activation was successfull, it must return <i>true</i> or
   * <i>false</i> instead.
   *
   * In any case of errors, it shall throw a LinkFailedException which
   * indicates that the activation failed or a LinkNotConfiguredException
   * which indicates that the activation of this link is not possible
   * because the link is not configured.
   * </p>
   *
   * @throws LinkFailedException
   * @throws LinkNotConfiguredException
   *
   */
  public abstract boolean activate() throws LinkFailedException,
      LinkNotConfiguredException;


  /**
   * <p>
   * Deactivate the link.
   * </p>
   *
   */
  public abstract void deactivate();


  /**
   * <p>
   * Indicates whether this link is active or not.
   * </p>
   *
   */
  public abstract boolean isActive();


  /**
   * <p>
   * Default action when fail() is called for this link. This can be
   * overwritten to add some more handling. At least the link specific
   * <i>deactivate()</i> must be called from any special handling.
   * </p>
   *
   */
  public boolean fail() {
    this.ttrace("--> fail()");
    // The default always deactivates and then reports false. An override must still call
    // deactivate() so the link ends up inactive.
    this.deactivate();
    this.ttrace("<-- fail() [false]");
    return false;
  }


  /**
   * <p>
   * Default implementation returning <i>true</i> for isConfigured().
   * This can be overwritten for some more checks.
   *
   * This function will be polled from outside, so time consuming checks
   * must be implemented by some kind of event handling and here only the
   * result of the checks must be returned.
   * </p>
   *
   */
  public boolean isConfigured() {
    this.ttrace("<-> isConfigured() [true]");
    // Callers poll this method, so an override must return a result that is already known and not
    // run slow checks here.
    return true;
  }


  /**
   * <p>
   * The RcsPath which is bound to this RcsLink.
   * </p>
   */
  private RcsPath cPath = null;


  /*
   * Returns the path that is bound to this link.
   */
  public RcsPath getPath() {
    // Null until setPath() binds a path; the constructors never set one.
    return this.cPath;
  }


  /**
   * <p>
   * Bind a particular path to this link.
   * </p>
   *
   */
  public void setPath(RcsPath pPath) {
    this.cPath = pPath;
  }

}
