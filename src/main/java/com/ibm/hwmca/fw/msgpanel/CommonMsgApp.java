package com.ibm.hwmca.fw.msgpanel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PanelDisplayer;
import com.ibm.hwmca.fw.task.PanelInvoker;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class acts as the UserTaskManager invoking CommonMsgPanel so 
 * that it can be displayed to the user.  
 *
 */
public class CommonMsgApp implements
        CommonMsgInterface,
	PanelInvoker,
	HMCSessionListener {

	private boolean panelDone = false;
	/**
	 * Slot names in option-index order. Index i of options is shown on BUTTON_NAMES[i].
	 */
	private static final String[] BUTTON_NAMES = 
    {"AButton", "BButton", "CButton", "DButton" };
    private static final String PDML_FILE_NAME = "com.ibm.hwmca.fw.msgpanel.res.CommonMsgRes";
    private static final String PANEL_NAME = "CommonMsgPanel";
    private static final String DESTRUCTIVE_PANEL_NAME = "DestructiveConfirmationPanel";
	/** 
	 * Table-driven trace (standard trace PI).  "T" methods
	 */
	private static final String TRACE_MASKT = "XFMSGAPT";
	/** 
	 * Table-driven trace (standard trace PI).  "F" methods
	 */
	private static final String TRACE_MASKF = "XFMSGAPF";
	/** 
	 * Table-driven trace (standard trace PI).  Data trace
	 */
	private static final String TRACE_MASKD = "XFMSGAPD";
	
	private UserTaskManager utm = null;
	private CommonMsgBean bean = null;
	private UserTaskManager parent = null;
	private String panelToDisplay;
	/**
	 * Replaced by the constructor argument. If that argument is null, invoke() fills in defaults
	 * based on the type.
	 */
	private LocalizableText options[] = new LocalizableText[4];
	private boolean destructive;
	private LocalizableText title;
	private MessageText message[];
	private String msgId;
	private MsgType type;
	private boolean UTMcreated = false;
	private boolean panelFinished = false;
	/**
	 * A lock separate from this object's monitor. It guards panelFinished for waitForComplete().
	 */
	private Object dispLock = new Object();

	/**
	 * Held per instance, so each CommonMsgApp keeps its own value.
	 */
	private int buttonPressed = 0;
	
	/**
	 * Constructor
	 * 
	 * We are the panel that will be called by PanelDisplay  
	 * 
	 * @param title Text to display as title of panel
	 * @param message Text to display as message
	 * @param type indicates type of dialog box
	 * @param options custom buttons
     * @param destructive determines the PDML Panel to use: confirmation or warning
	 */
	private CommonMsgApp(UserTaskManager parent, LocalizableText title, MessageText message[], String msgId,
	                     MsgType type, LocalizableText options[], boolean destructive) throws HException { 
	                         
		// message must hold at least one entry, because message[0] is read here.
		Trace.trace(TRACE_MASKF, "Here in CommonMsgApp Constructor");
		Trace.trace(TRACE_MASKF, "message = "+message[0]);
		Trace.trace(TRACE_MASKF, "message id = "+msgId);
		Trace.trace(TRACE_MASKF, "message type = "+type);
		this.parent = parent;
		Trace.trace(TRACE_MASKF, "->CommonMsgApp parent = "+parent);
		this.title = title;
		this.message = message;
		this.msgId = msgId;
		this.type = type;
		this.options = options;
		this.destructive = destructive;
        Trace.trace(TRACE_MASKT,"<> CommonMsgApp.ctor()");
	}

	private CommonMsgApp(UserTaskManager parent, LocalizableText title, MessageText message[], String msgId,
	                     MsgType type, LocalizableText options[]) throws HException {

		Trace.trace(TRACE_MASKF, "Here in CommonMsgApp Constructor");
		Trace.trace(TRACE_MASKF, "message = "+message[0]);
		Trace.trace(TRACE_MASKF, "message id = "+msgId);
		Trace.trace(TRACE_MASKF, "message type = "+type);
		this.parent = parent;
		Trace.trace(TRACE_MASKF, "->CommonMsgApp parent = "+parent);
		this.title = title;
		this.message = message;
		this.msgId = msgId;
		this.type = type;
		this.options = options;
		this.destructive = false;
        Trace.trace(TRACE_MASKT,"<> CommonMsgApp.ctor()");
	}

	/**
	 * Displays a dialog box with the given text, and returns
	 * the value of the button that was pressed.
	 */
	public static LocalizableText showMessageBox(UserTaskManager parent,
    											 LocalizableText title,
                                                 MessageText message)
		throws HException {
		return showMessageBox(parent, title, message, null);
        }

	/**
	 * Displays a dialog box with the given text, and returns
	 * the value of the button that was pressed.
	 */
	public static LocalizableText showMessageBox(UserTaskManager parent,
    											 LocalizableText title,
                                                 MessageText message,
                                                 MsgType type)
		throws HException {
		return showMessageBox(parent, title, message, type, null);     
        }

	/**
	 * Displays a dialog box with custom buttons,
	 * and returns text of the button that was pressed
	 */
	public static LocalizableText showMessageBox(UserTaskManager parent,
    											 LocalizableText title,
	                                             MessageText message,
	                                             MsgType type,
	                                             LocalizableText options[])
		throws HException {
            try {
                MessageText message2[] = new MessageText[1];
                message2[0] = message;
                // The msgId is taken from the message itself. A null message throws here and is
                // rethrown as HException.
                return showMessageBox(parent, title, 
                                      message2, 
                                      message.getMsgId(),
                                      type, 
                                      options);
            } catch ( Exception e ) { 
                Trace.trace(TRACE_MASKF, e );
                throw new HException(e);
            }
    }

	/**
	 * Displays a dialog box with the given text, and returns
	 * the value of the button that was pressed.
	 */
	public static LocalizableText showMessageBox(UserTaskManager parent,
    											 LocalizableText title,
                                                 MessageText message[], 
                                                 String msgId)
		throws HException {
            return showMessageBox(parent, title, message, msgId, null);     
    }

	/**
	 * Displays a dialog box with the given text, and returns
	 * the value of the button that was pressed.
	 */
	public static LocalizableText showMessageBox(UserTaskManager parent,
    											 LocalizableText title,
	                                             MessageText message[],
                                                 String msgId,
	                                             MsgType type)
		throws HException {    
            return showMessageBox(parent, title, message, msgId, type, null);     
    }


	/**
	 * Displays a dialog box with custom buttons,
	 * and returns text of the button that was pressed
	 */
	public static LocalizableText showMessageBox(UserTaskManager parent,
    											 LocalizableText title,
	                                             MessageText message[],
                                                 String msgId, 
	                                             MsgType type,
	                                             LocalizableText options[])
	throws HException {

        return new CommonMsgApp(parent, title, message, msgId, type, options).show();
	}


	public LocalizableText show() throws HException {
		
		Trace.trace(TRACE_MASKT,"-> CommonMsgApp.show()");

		try {
            /*
             * wait for the utm to be created before the thread can continue
             */
			PanelDisplayer.display(this);
            // Block until invoke() has set UTMcreated, because utm is null until then. Interrupts
            // are ignored and the loop rechecks the flag.
            synchronized (this) {
                while (!UTMcreated) {
                    try {
                        this.wait();
                    } catch (InterruptedException exc) {
                    } 
                }
            }

			utm.invoke();

			// Only a panel without a parent makes show() block until a button is pressed. With a
			// parent, the result reflects buttonPressed as it stands when utm.invoke() returns.
			if (parent == null) { 
                panelDone = false;
                if(!CommonSystem.getCommonSystem().isUsingHTML()){
    				/** 
    				 * Wait for a ui cancel event to terminate our waiting. On the
                     * dispatch thread, pump the system events ourselves while waiting.
                     */
                    MsgEventQueue theQueue = null;
                    // Waiting on the dispatch thread would stop all UI events, the button press
                    // included, so this thread takes and dispatches the system events itself. If
                    // doButton runs here during dispatch, the monitor is reentrant, so it can set
                    // panelDone without deadlock.
                    if (EventQueue.isDispatchThread()){
                        theQueue = new MsgEventQueue(this);
                    }
                    synchronized (this) {
                        while (!panelDone){
                            try {
                                if(theQueue == null){
                                     this.wait();
                                }
                                else{
                                    theQueue.processOneEvent();
                                }
                                Trace.trace(TRACE_MASKF,
                                "buttonPressed = "+buttonPressed);    
                            }
                            catch (InterruptedException exc) {
                            }
                        }                    
                    }
                }
                else{
                    /**
                     * In HTML mode we wait as usual for the ui cancel event.
                     */
                    synchronized (this) {
                        while (!panelDone){
                            try {
                                this.wait();    
                                Trace.trace(TRACE_MASKF,
                                "buttonPressed = "+buttonPressed);    
                            }
                            catch (InterruptedException exc) {
                            }
                        }                    
                    }
                }
            }
		}
		catch ( Exception exc ) {
			Trace.trace(TRACE_MASKF, exc);
			throw new HException(exc);
		}
		
		LocalizableText returnButton = null; 
		// Values 0 to 3 index the options array in BUTTON_NAMES order. 4 comes from
		// sessionDisconnected and maps to CLOSE_BUTTON. Any other value returns null.
		if (buttonPressed < 4) {
    		returnButton = options[buttonPressed];
    	}
    	else if (buttonPressed == 4) {
    		// handle close from UserTaskManager close
    		returnButton = CommonMsgInterface.CLOSE_BUTTON;
    	}

		Trace.trace(TRACE_MASKT,"<- CommonMsgApp.show()");    
    	return returnButton;
	}

	/**
	 * Called by the button handler of the Panel to indicate
	 * which button has been pressed.
	 */
	protected void doButton(int button) {
		Trace.trace(TRACE_MASKT,"-> CommonMsgApp.doButton");

		// panelDone wakes show() and is only waited on when there is no parent. panelFinished
		// wakes waitForComplete() in every case, on its own lock.
		buttonPressed = button;
		if (parent == null) {
    		synchronized (this) {
    			panelDone = true;
    			this.notifyAll();
            }
		}
		synchronized(dispLock) {
			panelFinished = true;
			dispLock.notifyAll();
		}
		
		Trace.trace(TRACE_MASKT,"<- CommonMsgApp.doButton");
	}
	
    /**
     * Show Message to determine if user wants to continue
     * @return boolean indicating whether user wants to continue
     */
	public static boolean showDataChangedConfirmation(UserTaskManager parent) {
		
	    boolean endit;
	    MessageText txt;
	    try {
	    	LocalizableText title = new LocalizableText(
                    "com/ibm/hwmca/fw/res/common", "cancel.confirm.title"); 

            LocalizableText msg = new LocalizableText("com/ibm/hwmca/fw/res/common", "cancel.confirm.text");   
	        
	        // insert some spaces at beginning to pad
	        // out the message window
	        txt = new MessageText(null,
                "          "+msg.toString());

	        LocalizableText ans = showMessageBox(parent, title, txt, MsgType.QUESTION_MESSAGE);

	        // Only an explicit Yes returns true. A null answer, No, any other button, or any
	        // exception returns false.
	        if ( ans == null || ans.equals(CommonMsgInterface.NO_BUTTON) ) {   
	          	endit = false;
	        } else {
	          if ( ans.equals(CommonMsgInterface.YES_BUTTON) ) {
	        	  endit = true;
	          } else {
	        	  endit = false;
	          }
	        }
	     } catch (Exception e) { endit = false; }
	     
	     return endit;
	}


        /**
         * Displays a destructive-change confirmation panel.
         */

        public static LocalizableText showDestructiveConfirmation 
                                                  (UserTaskManager parent, 
                                                   LocalizableText title,
                                                   MessageText message ) 
          throws HException 
        {

           // the default is the destructive change panel with the Yes,No buttons

           // does the message have help

           String bundle    = message.getResourceBundleName();
           String helpkey   = message.getMsgId()+".help";
           String helpInfo  = CommonResourceBundle.getString(bundle,
                                                             Locale.getDefault(),
                                                             helpkey );
           // the buttons 

           LocalizableText options[];

           // A lookup that yields the key itself counts as no help text, so only Yes and No are
           // offered. Otherwise Help is offered as a third button.
           if ( helpInfo.equals(helpkey) ) {  // no help
               options = new LocalizableText[2];
               options[0] = YES_BUTTON;
               options[1] = NO_BUTTON;
           } else {                            // has help
               options = new LocalizableText[3];
               options[0] = YES_BUTTON;
               options[1] = NO_BUTTON;
               options[2] = HELP_BUTTON;
           }
           MessageText message2[] = new MessageText[1];
           message2[0] = message;
           return new CommonMsgApp(parent, title, 
                                   message2, 
                                   null,       // use msg id from the message
                                   null,       // don't expect custom message types
                                   options,    // custom buttons
                                   true).show(); // this is for destructive changes
        }

	/**
     * This supports the use inside of DisplayerTask, specifically where
     * a TaskPortal is unavailable or cannot be used.
     * DO NOT CALL IT!
	 */
	public void invoke() throws HException {
	
		String msgIdMinusType = null;
	
		Trace.trace(TRACE_MASKT,"-> CommonMsgApp.invoke()");
	
		synchronized(this) {
			try {
		        int numButtons = 0;
		        boolean multipleLines = false;
		
				// if msgID not defined, try to get the id message object
				if (msgId == null) {
					// With no msgId given, both the id and the label are taken from the first
					// message.
					msgId = message[0].getMsgId();
					msgIdMinusType = message[0].getMsgIdMinusType();
					// A type passed by the caller wins over the type of the first message.
					if (this.type == null) {
						this.type = message[0].getMsgType();
					}
				}
				else {
					// The last character of msgId is dropped, so a 7-character id yields a
					// 6-character label. An empty msgId throws here and is rethrown as HException.
					msgIdMinusType = msgId.substring(0, msgId.length()-1);
					if (this.type == null) {
						this.type = message[0].getMsgType();
					}
				}
		        
				// Default buttons when the caller gave none: warning gets OK/Cancel, question gets
				// Yes/No, and every other type gets OK only.
				if (this.options == null) {
				    if ( type.equals(MsgType.WARNING_MESSAGE) ) {
				      LocalizableText localOptions[] = 
                          {OK_BUTTON, CANCEL_BUTTON};
				      this.options = localOptions;
				 	} else if ( type.equals(MsgType.QUESTION_MESSAGE) ) {
				 	  LocalizableText localOptions[] = {YES_BUTTON, NO_BUTTON};
				      this.options = localOptions;
				 	} else {
				      LocalizableText localOptions[] = {OK_BUTTON};
				      this.options = localOptions;
				    }
				}
		        
		        StringBuffer SBMessage = new StringBuffer();
		        SBMessage.append("<HTML>");
		        // numButtons counts messages here and is reused for the option count below.
		        numButtons = message.length;
		        for (int msgCnt = 0; msgCnt < numButtons; msgCnt++) {
		            String brokenString = parseMessage(message[msgCnt].toString());
		            // The buffer already holds "<HTML>", so every message, the first included,
		            // takes the else branch.
		            if(SBMessage.length() == 0) {
		                SBMessage.append(brokenString);    
		            }
		            else {
		                if(!CommonSystem.getCommonSystem().isUsingHTML())
		                    SBMessage.append("<BR><BR>");
		                SBMessage.append(brokenString);
		            }
		        }
		        SBMessage.append("</HTML>");
				CommonMsgBean bean = new CommonMsgBean();
				bean.load();
				Trace.trace(TRACE_MASKF, "message id = "+msgId);				
				this.bean = bean;
				
				DataBean[] dataBeans = { this.bean };
                this.bean.setMsgIdLabel(msgIdMinusType);
                
                if ( destructive == true ) {
                    panelToDisplay = DESTRUCTIVE_PANEL_NAME;
                } else {
                    panelToDisplay = PANEL_NAME;
                }

                Trace.trace(TRACE_MASKF,"PDML file = " + PDML_FILE_NAME);
                Trace.trace(TRACE_MASKF,"PDML panel = " + panelToDisplay);
    
                Trace.trace(TRACE_MASKF,"the beans = " + dataBeans[0]);

                Properties utmProp = new Properties();
                String helpkey   = new String();
                String helpInfo  = new String();

                numButtons = options.length;
                for (int buttons=0; buttons<numButtons; buttons++) {
                    if ( options[buttons].equals(HELP_BUTTON) ) {
                        String bundle    = message[0].getResourceBundleName();
                        helpkey   = msgId+".help";
                        helpInfo  = CommonResourceBundle.getString(bundle,
                                                          Locale.getDefault(),
                                                          helpkey );
                        
                        Trace.trace(TRACE_MASKF, "HELP KEY = "+helpkey);
                        Trace.trace(TRACE_MASKF, "HELP Info = "+helpInfo);
                                                          
                        if ( helpInfo != helpkey ) {
                              utmProp.put("@"+panelToDisplay, helpInfo);
                        }

                    }
                }
        
    
                Object userContext  = null;

                // The manager is created under the parent when one exists, otherwise with a null
                // user context.
                if (parent != null) {
					utm = new HMCUserTaskManager( 
                        PDML_FILE_NAME,
						utmProp,
						panelToDisplay,
						dataBeans,
						null,
						parent);
				}
				else {
					utm = new HMCUserTaskManager( 
						PDML_FILE_NAME,
						utmProp,
						panelToDisplay,
						dataBeans,
						null, 
						userContext);
				}
				
				utm.setCaptionText("MsgTextLabel", SBMessage.toString());

                Trace.trace(TRACE_MASKD,"panel "+panelToDisplay);
                Trace.trace(TRACE_MASKD,"message title to be set to "+
                            title.toString());

				utm.setCaptionText(panelToDisplay, title.toString());
		
				// Hide all of the available buttons; only the needed ones
				// are made visible by the following code.
				for (int buttons=0; buttons < 4; buttons++) {
					utm.setShown(BUTTON_NAMES[buttons], false);
				}  
		
				// overwrite old stringId's with localized values
				// and set to visible
			    numButtons = options.length;
			    // A non-help option at position i uses slot BUTTON_NAMES[i], so the options must
			    // hold at most four entries. HELP_BUTTON uses the separate HelpButton and leaves
			    // its own slot hidden.
			    for (int buttons = 0; buttons < numButtons; buttons++) {
              System.out.println("button name is "+options[buttons].toString());
			        if ( options[buttons].equals(HELP_BUTTON) ) {
            System.out.println("show help button");
			            utm.setShown("HelpButton", true);
			            if ( helpInfo == helpkey ) {
                            utm.setEnabled("HelpButton", false);
                      }
			        } else {
        
				            utm.setCaptionText(BUTTON_NAMES[buttons], 
                      options[buttons].toString());
              options[buttons] = options[buttons];
				            utm.setShown(BUTTON_NAMES[buttons], true);
                  }
				}
			  
				String typeKey = (String)type.getValue();

                String icon = null;
                if ( type.equals(MsgType.ERROR_MESSAGE ) ) {
                    icon = ERROR_ICON;
                } else if ( type.equals(MsgType.WARNING_MESSAGE ) ) {
                    icon = WARNING_ICON;
                } else if ( type.equals(MsgType.QUESTION_MESSAGE) ) {
                    icon = QUESTION_ICON;
                } else {
                    icon = INFO_ICON;
                }
        
                // In HTML mode the icon goes on the panel banner and the label image is cleared.
                // Otherwise the icon sits on the message label.
                if(CommonSystem.getCommonSystem().isUsingHTML()){
                    ((PanelModel)utm).setPanelBannerIcon(icon);
                    utm.setCaptionImageSrc("MsgTextLabel", null);
                }
                else
                    utm.setCaptionImageSrc("MsgTextLabel", icon);
                
				MsgActionHandler msgActionHandler = new MsgActionHandler();
				// Registered so that a cancel from the panel reaches MsgActionHandler.
				utm.addCancelListener(msgActionHandler);
				this.bean.setApp(this);	
				
				/*
                 * all UTM items set, notify our waiting threads
                 */
                this.UTMcreated = true;
                this.notifyAll();
			}
			catch ( Exception e ) { 
				Trace.trace(TRACE_MASKF, e);
				// utm may already exist when a later setup step fails. It is disposed before the
				// HException is thrown.
				if ( utm != null) {
					utm.dispose();
				}
				throw new HException(e);
			}  
		}
        Trace.trace(TRACE_MASKT, "<- CommonMsgApp.invoke()");
	
	}

	/**
	 * Determines if a line of text has to be broken into chunks for display. String broken at 80
     * char boundary.  
     * @param message String. String to check.
     * @return String. Returns formatted string.     
	 */
    public String parseMessage (String message ) { 
        StringBuffer rtrnStringBuffer = null;
        try{
            // Text under 80 characters, or text that already carries <br> or <BR>, is returned
            // unchanged.
            if(message.length() < 80 ||((message.indexOf("<br>") >= 0) || (message.indexOf("<BR>") >= 0))) {
                Trace.trace(TRACE_MASKD,"just returning the message ");
                return message;
            }
            
            StringTokenizer sT = new StringTokenizer(message);
            StringBuffer sB = new StringBuffer();
            rtrnStringBuffer = new StringBuffer();
            
            // Words are rejoined with single spaces, so runs of whitespace collapse. "<br>"
            // follows a chunk once it exceeds 80 characters, trailing space included. Example:
            // twenty 4-letter words add 5 characters each, so the break comes after the 17th word
            // (85), and the last 3 words (15) follow.
            while(sT.hasMoreTokens()){
                sB.append(sT.nextToken()+ " ");
                Trace.trace(TRACE_MASKD,"sb.length is  " + sB.length());
                if(sB.length() > 80) {
                    sB.append("<br>");
                    rtrnStringBuffer.append(sB.toString());
                    sB = sB.delete(0, sB.length());
                }
            }
            if(sB != null ) {
                rtrnStringBuffer.append(sB.toString());
            }
        }
        catch(Exception e)
        {
            // Any failure, such as a null message, returns the input as given.
            return message;
        }
        return rtrnStringBuffer.toString();
        
    }


	/**
	 * A call to this method will block until the panel has been closed.
	 */
	public void waitForComplete() {

		Trace.trace(TRACE_MASKT,"-> CommonMsgApp.waitForComplete()");

		synchronized(dispLock) {
			// Blocks until doButton runs, whether or not there is a parent. Interrupts are
			// ignored.
			while (!panelFinished) {
				try {
            		dispLock.wait();
				}
				catch (InterruptedException exc) {
				}
			}
		}
		Trace.trace(TRACE_MASKT,"<- CommonMsgApp.waitForComplete()");
	}

	
	/* Implementation of the PanelInvoker interface
	 */
	public String getCallerId() {
		return new String("CommonMsgApp");
	}
    
    public boolean registerAsHMCSessionListener(){
        return true;
    }
    
    public void sessionConnected(HMCSession session){
    }
    
    public void sessionDisconnected(HMCSession session){
    	Trace.trace(TRACE_MASKT,"-> CommonMsgApp.sessionDisconnected()");
    	
    	// Record the close as 4 and release any waiting threads first, then dispose of the panel.
    	doButton(4);
    	
        if (utm != null) {
            utm.dispose();
        }	
        
    	Trace.trace(TRACE_MASKT,"<- CommonMsgApp.sessionDisconnected()");
    }
    
    public void sessionDestroyed(HMCSession session){
    }
    
    public void clientConnectivityLost(HMCSession session){
    }
    
    public void clientConnectivityGained(HMCSession session){
    }
    
    public void taskStarted(HMCSession session, PanelModelTaskPortal portal){
    }
    
    public void taskEnded(HMCSession session, PanelModelTaskPortal portal){
    }
    
    public void taskRealized(HMCSession session, PanelModelTaskPortal portal){
    }
    
    /**
     * Event queue used to dispatch system events one at a time while the
     * CommonMsgApp waits on the dispatch thread for the panel to go away.
     */
    private static class MsgEventQueue extends EventQueue{
        private EventQueue sysQueue;
        private final CommonMsgApp app;
        
        /**
         * Creator.
         * @param _app CommonMsgApp. The owning app.
         */
        MsgEventQueue(CommonMsgApp _app){
            app = _app;
            sysQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        }
        
        /**
         * Takes the next event from the system event queue and dispatches it.
         */
        private void processOneEvent(){
            try{
                // getNextEvent blocks until an event arrives. An interrupt just returns, and the
                // caller's loop rechecks panelDone.
                dispatchEvent(sysQueue.getNextEvent());
            }
            catch(InterruptedException e){
                //do nothing
            }
        }
    }
}
