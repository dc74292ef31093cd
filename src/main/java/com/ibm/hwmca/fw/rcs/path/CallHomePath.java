package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.conndata.AccountInfo;
import com.ibm.hwmca.fw.rcs.conndata.AccountingInfo;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.IOException;
import java.net.Socket;

/**
 * Path for calling home over any of four link types, set as supported in the order added in the
 * constructor.
 */
public class CallHomePath extends RcsPath {

  private static final String PATH_DESC_ID = "CallHomePath";

  /**
   * Link classes are loaded by name on first use and cached for all instances. The null check is
   * not synchronized, so two threads may both load a class, which gives the same Class either way.
   */
  static Class internetVpnLinkClass;
  static Class l2tpVpnLinkClass;
  static Class attVpnLinkClass;
  static Class l2tpAttLinkClass;

  public CallHomePath() {

    // The shorter constructors default to the GENERIC platform, LOW priority and the CallHomePath
    // description.
    this(PathPlatform.GENERIC,
         PathPriority.LOW,
         new LocalizableText(PATH_DESC_ID));
  }

  public CallHomePath(PathPlatform platform) {

    this(platform,
         PathPriority.LOW,
         new LocalizableText(PATH_DESC_ID));
  }

  public CallHomePath(PathPriority priority) {

    this(PathPlatform.GENERIC,
         priority,
         new LocalizableText(PATH_DESC_ID));
  }

  public CallHomePath(LocalizableText description) {

    this(PathPlatform.GENERIC,
         PathPriority.LOW,
         description);
  }

  public CallHomePath(PathPlatform platform,
                      PathPriority priority) {

    this(platform,
         priority,
         new LocalizableText(PATH_DESC_ID));
  }

  public CallHomePath(PathPlatform platform,
                      LocalizableText description) {

    this(platform,
         PathPriority.LOW,
         description);
  }

  public CallHomePath(PathPlatform platform,
                      PathPriority priority,
                      LocalizableText description) {

    /** Invoke superclass constructor */
    super(platform, priority, description);

    /** Initialize the class objects of the links supported by
        CallHomePath.  */
    java.util.List links = new java.util.ArrayList();

    // Loaded reflectively; if a class is absent, construction fails with NoClassDefFoundError.
    links.add((internetVpnLinkClass == null)
              ? internetVpnLinkClass = classForName("com.ibm.hwmca.fw.rcs.link.InternetVpnLink")
              : internetVpnLinkClass);

    links.add((l2tpVpnLinkClass == null)
              ? l2tpVpnLinkClass = classForName("com.ibm.hwmca.fw.rcs.link.L2tpVpnLink")
              : l2tpVpnLinkClass);

    links.add((attVpnLinkClass == null)
              ? attVpnLinkClass = classForName("com.ibm.hwmca.fw.rcs.link.AttVpnLink")
              : attVpnLinkClass);

    links.add((l2tpAttLinkClass == null)
              ? l2tpAttLinkClass = classForName("com.ibm.hwmca.fw.rcs.link.L2tpAttLink")
              : l2tpAttLinkClass);

    setSupportedLinkTypes(links);
  }

  /**
   * Prepare the transport for communication with the
   * service centers.  This method queues the
   * request and will not return until communication
   * on the specific transport has become available.
   */
  public void open() throws InvalidStateException,
                            PathCancelledException,
                            PathFailedException {

    ttrace("--> open()");

    /** Set the account info for this path */
    CustomerInfoData custData = CustomerInfoManager.
      getCustomerInfoManager().getCustomerInfo();
    // Accounting data is looked up by the system's country and subdivision codes.
    String country = custData.getSystemCountryCode();
    String region = custData.getSystemSubdivisionCode();
    ConnectionInfoManager cm = ConnectionInfoManager.
      getConnectionInfoManager();
    AccountingInfo ac = ConnectionInfoManager.
      getConnectionInfoManager().getAccountingInfo(platform,
                                                   country, region);
    AccountInfo ai = ac.getAccountInfo("Account_URSF");
    // Without an Account_URSF entry the path is closed and open fails before super.open() is
    // reached.
    if (ai == null) {
      String msg = "Accounting information unavailable for " +
        country + ", " + region;
      ftrace(msg);

      super.close();
      throw new PathFailedException(msg);
    }
    String acct = ai.getAccount();
    String userid = ai.getUserId();

    // For example, account "ABC" and user "U1" give "internet.ABC.U1", stored as a temporary
    // config value before the path is opened.
    String attAuthUser = "internet." + acct + "." + userid;
    RcsConfig.getRcsConfig().setTemporaryConfigValue("att_auth_user", attAuthUser);

    /** Open the path */
    super.open();

    // Runs only after super.open() has returned normally.
    cm.refreshUpdatableFiles(false);

    ttrace("<-- open()");
  }

  /**
   * Get the socket used by this transport.  If the socket
   * has not been established, then this method returns null.
   *
   * @param sockId <tt>int</tt> specifying connection socket
   * @return Socket used by this path
   */
  public Socket getSocket(int sockId)
                                     throws InvalidStateException,
                                            IOException {

    ttrace("--> getSocket( " + sockId + " )");

    Socket mSocket = null;

    synchronized (lock) {

      /** Verify this path is active */
      if (state != PathState.ACTIVE) {
        // Any state other than ACTIVE is rejected, reporting both the current and the required
        // state.
        throw new InvalidStateException(state, PathState.ACTIVE);
      }

    } //End synchronized block

    ttrace("<-- getSocket() [" + mSocket + "]");
    return mSocket;
  }

  /** Internal method for obtaining class objects
      needed for supporting dynamic linkage of the
      supported types */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      // Rethrown as an Error so that constructors calling this need no throws clause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
