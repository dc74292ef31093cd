/*
 * Brings up a one-path dial-up link that runs PPP over the shared modem. activate turns the
 * configured phone entries into dial strings, and runDialLogic dials them in turn. After a good
 * dial, runPppLogic builds a PPP login from account data plus options read from
 * rcsConfiguration.xml, then starts PPP. The started RcsPppControl is kept in cPpp: isActive reads
 * it, and deactivate stops it before hanging up the modem. Each dial or PPP result code either
 * moves on to the next number, returns false, or throws LinkFailedException.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.rcs.conndata.AccountInfo;
import com.ibm.hwmca.fw.rcs.conndata.AccountingInfo;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.util.RcsException;
import com.ibm.hwmca.fw.rcs.util.RcsModemControl;
import com.ibm.hwmca.fw.rcs.util.RcsPppControl;
import com.ibm.hwmca.fw.rcs.util.RcsProperties;
import com.ibm.hwmca.fw.rcs.util.RcsTrace;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** This class represents the AT&T dial link using PPP.
  *
  */
public class AttLink
  extends RcsLink
{

  
  /**
   * Number of full passes runDialLogic makes over the phone number list.
   */
  private static final int DEFAULT_NUMBER_RETRY = 2;
  /**
   * Least time that must pass before the same number is dialed again within one runDialLogic call.
   */
  private static final int TIMEOUT_NUMBER = 120000; // 2 minutes in ms.
  
  /**
   * Least time between any two dial attempts, whatever the number.
   */
  private static final int TIMEOUT_DIAL = 6000; // 6 seconds in ms.

  private static final int ATT_MAX_PATHS = 1;
  private static final boolean ATT_HIGH_PERFORMANCE = false;

  //Single-instanced class (AttLink)
  //Singleton: Need to define it locally...
  protected AttLink()
  {
    // ATT_MAX_PATHS and ATT_HIGH_PERFORMANCE are handed to the RcsLink constructor unchanged.
    super(ATT_MAX_PATHS, ATT_HIGH_PERFORMANCE);
  }

  //get the static instance of this class
  public static synchronized AttLink getInstance()
  {
    // Only returns the instance built in the static initializer and never creates one, so it
    // returns null if that construction threw.
    return(sInstance);
  }

  // Nothing to do once PPP is up.
  private void runArpLogic()
  {
  }
  
  
  /**
   * Replaced on each runPppLogic call and null until the first PPP attempt; isActive treats null
   * as inactive, and deactivate only reaches cPpp.stop() after isActive saw it non-null.
   */
  private RcsPppControl cPpp = null;

  // Number of passes over the phone number list.
  private int cNumberRetryCount = DEFAULT_NUMBER_RETRY;
  /**
   * A count of zero or less means the pass loop never runs, and runDialLogic returns false without
   * dialing.
   */
  protected void setNumberRetryCount(int pNumberRetryCount)
  {
    cNumberRetryCount = pNumberRetryCount;
  }
  
  private static AttLink sInstance;
  static
  {
    try
    {
      sInstance = new AttLink();
    }
    catch (Exception e)
    {
      // The exception is only logged, which leaves sInstance null.
      RcsTrace.logInfoError("AttLink.static Exception", e);
    }
  }
  
  
  // Returns true if PPP succeeded, else false or exception
  // See LinkFailedException
  private boolean runPppLogic()
    throws LinkFailedException
  {
    // Calculate the user information.
    CustomerInfoData mCustData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
    String mCountry = mCustData.getSystemCountryCode();
    String mRegion = mCustData.getSystemSubdivisionCode();
    ConnectionInfoManager mConnInfoMgr = ConnectionInfoManager.getConnectionInfoManager();
    // Accounting data is looked up by the platform of the current path together with the system
    // country and subdivision codes.
    AccountingInfo mAcctInfo = mConnInfoMgr.getAccountingInfo(getPath().getPlatform(), mCountry, mRegion);
    AccountInfo mAttInfo  = mAcctInfo.getAccountInfo("Account_URSF");
    // Without this account there is no PPP user name, so the whole dial attempt fails before PPP
    // starts.
    if (mAttInfo == null)
      throw new LinkFailedException("Account information unavailable for " + mCountry + ", " + mRegion + ".");
    
    // "internet." + acctcode + "." + userid
    String mUser = "internet." + mAttInfo.getAccount() + "." + mAttInfo.getUserId();
    String mPassword = "notused";
    String mPppOpts = null;
    try
    {
      // Any failure to open or read the configuration becomes a LinkFailedException, which
      // runDialLogic answers by hanging up and rethrowing.
      RcsProperties mRcsConfig = new RcsProperties(new FileReader(BaseFileControl.getFilePath("rcsconfig") + "/rcsConfiguration.xml"));
      mPppOpts = mRcsConfig.get("AttPppOpts");
    }
    catch (Exception e)
    {
      throw new LinkFailedException("Failed to load rcsConfiguration: " + e);
    }
    
    // Create PPP handler using the above values, then attempt to start it.
    cPpp = new RcsPppControl(1, mUser, mPassword, mPppOpts);
    int mPppRc = 0;
    try
    {
      // Any exception from start is turned into LinkFailedException, and its cause is dropped.
      mPppRc = cPpp.start();
    }
    catch(Exception e)
    {
      throw new LinkFailedException("An occurred while trying to start PPP.");
    }
    // Codes that throw end the whole dial sequence. Codes that are only traced fall through to
    // return false, so runDialLogic hangs up and tries the next number; for example,
    // PPP_ERROR_MODEM_HANGUP returns false here.
    if (mPppRc == RcsPppControl.PPP_SUCCESS)
    {
      runArpLogic();
      return true;
    }
    else if (mPppRc == RcsPppControl.PPP_ERROR_FATAL_ERROR)
      throw new LinkFailedException("PPP failed with a fatal error.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_BAD_OPTIONS)
      throw new LinkFailedException("PPP failed because of bad options.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_NOT_ROOT)
      throw new LinkFailedException("PPP failed because it was not execute as root.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_NO_KERNEL)
      throw new LinkFailedException("No kernel support for PPP.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_TERMINATED)
      dtrace("PPP was terminated by a signal.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_UNABLE_TO_LOCK)
      throw new LinkFailedException("PPP was unable to lock the terminal.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_UNABLE_TO_OPEN)
      throw new LinkFailedException("PPP was unable to open the terminal.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_CONNECT_FAILED)
      throw new LinkFailedException("PPP connect script failed.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_PTY_COMMAND_FAILED)
      throw new LinkFailedException("Could not set the proper PTY settings.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_NEGOTIATION_FAILED)
      dtrace("PPP could not properly negotiate with peer.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_PEER_FAILED_AUTH)
      dtrace("Peer failed to authenticate itself.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_CONNECTION_IDLE)
      dtrace("Link terminated due to idle timeout.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_CONNECTION_LIMIT)
      dtrace("Link terminated due to connectino time limit.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_CALLBACK_INITIATED)
      throw new LinkFailedException("PPP was asked to callback.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_UNABLE_TO_ECHO)
      dtrace("PPP did not receive responses to it's echo.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_MODEM_HANGUP)
      dtrace("Modem was hungup on PPP.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_SERIAL_LOOPBACK)
      dtrace("PPP negotiation failed because it detected a serial loopback.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_INIT_FAILED)
      dtrace("PPP init script failed.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_FAILED_AUTH)
      dtrace("We failed to authenticate ourselves.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_FAILED_TO_EXEC)
      throw new LinkFailedException("Unable to execute PPP.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_DIED_FROM_SIGNAL)
      dtrace("PPP process was killed by a signal.");
    else if (mPppRc == RcsPppControl.PPP_ERROR_TIMEOUT)
      dtrace("PPP took too long to initiate.");
    // Also reached for any return code not listed above.
    return false;
  }
  
  // Returns true if dialing both succeeded and PPP succeeded
  // Returns false otherwise (exceptions in some cases)
  protected boolean runDialLogic(List pNumberList)
    throws LinkFailedException
  {
    RcsModemControl mModem = RcsModemControl.getInstance();
    // Zero marks that no dial has happened yet, so the first number skips the gap wait.
    long mDialTimestamp = 0L;

    // Get parameters from configuration file.
    ModemConfigData mModemConfig = ModemConfigManager.getModemConfigManager().getModemConfig();
    // Holds each number's last dial time, and lives only for this call.
    Map mNumberTimestamp = new HashMap();

    // This loop will work this way. We run down the list and try to
    // dial as many times as this variable tells us to.
    for (int i = 0; i < cNumberRetryCount; i++)
    {
      // Example: with two passes over [A, B], the order is A, B, A, B. Each dial waits 6 s after
      // the one before it, and the second A also waits until 120 s after the first A.
      Iterator mIt = pNumberList.iterator();
      while (mIt.hasNext())
      {
        // Get the number to dial.
        String mNumber = (String) mIt.next();

        // Make sure that we observe the hard wait time between 
        // dialing
        if (mDialTimestamp > 0L)
        {
          // Sleeps in 1 s steps and swallows interrupts, so an interrupt does not cut the wait
          // short.
          while (System.currentTimeMillis() - mDialTimestamp < TIMEOUT_DIAL)
          {
            try
            {
              Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
            } 
          }
        }

        // Make sure that we observed the timeout time for the number
        // dialing.
        if (mNumberTimestamp.containsKey(mNumber))
        {
          long mTs = ((Long) mNumberTimestamp.get(mNumber)).longValue();
          while (System.currentTimeMillis() - mTs < TIMEOUT_NUMBER)
          {
            try
            {
              Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
            }
          }
        }

        // Store last dial timestamp.
        mDialTimestamp = System.currentTimeMillis();
        // Both timestamps are taken before dialing, so the waits count from when a dial started,
        // not from when it failed.
        mNumberTimestamp.put(mNumber, new Long(System.currentTimeMillis()));
        
        // Build dial string.
        String mDialString = mModemConfig.getDialModeString() + mModemConfig.getDialPrefix() + mNumber;

        // Try to dial, then start PPP logic
        int mDialRc = 0;
        try
        {
          // The dial string is the dial mode string, then the dial prefix, then the number, joined
          // with nothing between them.
          mDialRc = mModem.startDial(mDialString);
        }
        catch (RcsException e)
        {
          logInfo("Modem is being dial by someone else on the HMC.", e);
          // Returns at once without trying the remaining numbers.
          return false;
        }
        
        if (mDialRc == RcsModemControl.MODEM_SUCCESS)
        {
          dtrace("Successfully dialed: " + mDialString);
          try
          {
            boolean mPppRc = runPppLogic();
            if (mPppRc)
            {
              return true;
            }
          }
          // If PPP fails, then probably better to hang up, then re-dial.
          catch (LinkFailedException mExc)
          {
            // The modem is hung up before the exception is rethrown, so a PPP failure never leaves
            // the call connected.
            ftrace("Disconnecting modem due to a PPP failure (" + mExc + ")");
            mModem.stopDial();
            throw mExc;
          }
          ftrace("PPP failed to start, disconnecting modem.");
          // PPP returned false: the modem is hung up and the next number is tried.
          mModem.stopDial();
          continue;
        }
        else if (mDialRc == RcsModemControl.MODEM_ERROR_BAD_USAGE || mDialRc == RcsModemControl.MODEM_ERROR_INVALID_MODE)
          throw new LinkFailedException("There was a usage error while trying to dial.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_FAILED_TO_INIT_MODEM)
          throw new LinkFailedException("Failed to initialize the modem.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_FAILED_TO_RESET_MODEM)
          throw new LinkFailedException("Failed to reset the modem.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_FAILED_TO_LOCK_MODEM)
        {
          // Not sure this can be used as a failure.
          dtrace("Failed to lock modem, should be temporary");
          // Ends this activation without trying other numbers, and does not report it as a
          // failure.
          return false;
        }
        else if (mDialRc == RcsModemControl.MODEM_ERROR_GENERIC_MODEM_FAILURE)
          throw new LinkFailedException("Generic modem failure.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_MODEM_NO_CARRIER)
          throw new LinkFailedException("Modem was unable to detect a carrier.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_MODEM_ERROR)
          throw new LinkFailedException("Error communicating with the modem.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_MODEM_NO_DIALTONE)
          throw new LinkFailedException("Modem could not detect a dialtone.");
        else if (mDialRc == RcsModemControl.MODEM_ERROR_MODEM_BUSY)
        {
          dtrace("Phone number " + mDialString + " was busy.");
          // Busy and no-answer are the only dial results that move on to the next number.
          continue;
        }
        else if (mDialRc == RcsModemControl.MODEM_ERROR_MODEM_NO_ANSWER)
        {
          dtrace("No answer from phone number " + mDialString);
          continue;
        }
        else if (mDialRc == RcsModemControl.MODEM_ERROR_UNEXPECTED_FAILURE)
          throw new LinkFailedException("Unexpect modem error occurred.");
        else
          throw new LinkFailedException("An unknown error code results from modem dialing (rc: " + mDialRc + " )");
      }
    }
    // Reached when every pass over the list ended without PPP coming up.
    return false;
  }
  
  
  /* (non-Javadoc)
   * @see com.ibm.hwmca.fw.rcs.link.RcsLink#activate()
   */
  public boolean activate()
    throws LinkFailedException, LinkNotConfiguredException
  {
    ttrace("--> activate()");
    // Being active here means the PPP control reports active, so a second activate does not
    // redial.
    if (isActive())
    {
      ftrace("Already active.");
      return true;
    }

    if (!isConfigured())
      throw new LinkNotConfiguredException();
    
    OutboundConfigData mOutConfig = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
    
    // Collect the dial strings of the configured phone numbers.
    List mNumberInfo = mOutConfig.getPhoneInfo();
    List mNumberList = new ArrayList();
    Iterator mIt = mNumberInfo.iterator();
    while (mIt.hasNext())
    {
      // Only the dial strings are kept, in the configured order, and that order is the dialing
      // order.
      mNumberList.add(((PhoneInfo) mIt.next()).getDialString());
    }
    
    boolean mActive = runDialLogic(mNumberList); 
    ttrace("<-- activate() [" + mActive + "]");
    return mActive;
  }

  /* (non-Javadoc)
   * @see com.ibm.hwmca.fw.rcs.link.RcsLink#deactivate()
   */
  public void deactivate()
  {
    ttrace("--> deactivate()");
    
    // The isActive check guarantees cPpp is non-null below. PPP is stopped first, then the modem
    // is hung up.
    if (!isActive())
      return;

    // And now we can hang up the PPP connection.
    cPpp.stop();
    
    // Tell the modem to hang up the phone connection
    RcsModemControl.getInstance().stopDial();
    ttrace("<-- deactivate()");    
  }

  /* (non-Javadoc)
   * @see com.ibm.hwmca.fw.rcs.link.RcsLink#isActive()
   */
  public boolean isActive()
  {
    // Being active depends only on the PPP control and not on the modem state.
    boolean mActive = (cPpp != null && cPpp.isActive());
    ttrace("<-> isActive() [" + mActive + "]");
    return mActive;
  }


  public boolean fail()
  {
    ttrace("--> fail()");
    // Always reports true and changes no state.
    return true;
  }
  
  
  public boolean isConfigured()
  {
    OutboundConfigData mData = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
    // All three must hold. The && stops early, so the base class check runs only when call-home
    // server and dial are both allowed.
    boolean mConfigured = mData.isCallHomeServer() && mData.isAllowDial() && super.isConfigured();
    ttrace("<-> isConfigured() [" + mConfigured + "]");
    return mConfigured;
  }
}
