package com.ibm.hwmca.ui.bonsai;

import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Bonsai workspace UI style class
 */
public class BonsaiUIStyle extends UIStyle {

    /**
     * Identifier of the UI style.
     */
    private static final String IDENTIFIER = "bonsai";

    /**
     * URI prefix for Bonsai URIs.
     */
    private static final String URI_PREFIX = "/bonsai/";

    /**
     * URI prefix for Bonsai URIs.
     */
    public static final String UI_URI_ABSOLUTE_PREFIX = "/hmc/ui/bonsai/";

    /**
     * Initial URI of the Bonsai UI Style.
     */
    private static final String INITIAL_URI = "/bonsai/init.do";

    /**
     * Key of the resource text of the Bonsai workspace.
     */
    private static final String RES_TEXT_KEY = "bonsaiui.text";

    /**
     * Key of the resource captionfor the Bonsai workspace.
     */
    private static final String RES_CAPTION_KEY = "bonsaiui.caption";

    /**
     * Name of the image file that represents the Bonsai workspace.
     */
    private static final String IMAGE_NAME = "zui.gif";

    /**
     * Path of the directory that contains the image file.
     */
    private static final String IMAGE_DIR = "com/ibm/hwmca/fw/images/";

    /**
     * Registry shared by all instances. Every access locks on the set itself, so adds, removes and
     * the snapshot below do not interleave.
     */
    private static Set userObjects = new HashSet();
    
    /**
     * Creates a new defaulted Bonsai UI style instance.
     */
    public BonsaiUIStyle() {
        // initialize identifier
        setIdentifier(IDENTIFIER);

        // initialize uri
        setInitialURI(INITIAL_URI);

        // initialize ui info
        UIInfo uiInfo = new UIInfo(new LocalizableText(
                                       CommonResourceBundle.getBundleName(),
                                       RES_TEXT_KEY),
                                   new LocalizableText(
                                       CommonResourceBundle.getBundleName(),
                                       RES_CAPTION_KEY),
                                   IMAGE_DIR + IMAGE_NAME);
        // The browser URL is built as "/fw/" plus the image name, separate from the class-path
        // location given to UIInfo.
        uiInfo.setImageURL("/fw" + '/' + IMAGE_NAME);

        // assign the ui info
        setUIInfo(uiInfo);
    }

    /**
     * Registers a user object; one already present by equals is not added twice.
     */
    public static void addUserObject(UserObject userObj) {
        synchronized(userObjects) {
            userObjects.add(userObj);
        }
    }
    
    /**
     * Unregisters a user object; removing one that was never added does nothing.
     */
    public static void removeUserObject(UserObject userObj) {
        synchronized(userObjects) {
            userObjects.remove(userObj);
        }
    }
    
    /**
     * Returns a new set of the sessions that are not disconnected. It is built under the lock, so
     * callers can iterate it without holding the lock. A session shared by two user objects
     * appears once.
     */
    public static Set getActiveBonsaiHMCSessions() {
        HMCSession session = null;
        Set bonsaiActiveSessions = null;
        
        synchronized(userObjects) {
            bonsaiActiveSessions = new HashSet(userObjects.size());
            Iterator iterator = userObjects.iterator();
            while(iterator.hasNext()) {
                // Every registered user object must return a non-null session, or the
                // isDisconnected call fails inside the lock.
                session = ((UserObject)iterator.next()).getHMCSession();
                if(!session.isDisconnected())
                    bonsaiActiveSessions.add(session);
            }
        }
        
        return(bonsaiActiveSessions);
    }
    
    /**
     * Registers three retriever methods as full-access methods. Class and method names are given
     * as strings, so renaming those methods needs a matching change here.
     */
    public static final class Init
            implements Runnable {
        public void run() {
            ManagedObjectManager mom = 
                    ManagedObjectManager.getManagedObjectManager();

            mom.addFullAccessMethod(
                    "com.ibm.hwmca.ui.bonsai.earth.util.MONodeRetriever",
                    "getShortIds");
            
            mom.addFullAccessMethod(
                    "com.ibm.hwmca.ui.bonsai.earth.util.MOChildNodeRetriever",
                    "getShortIds");
            
            mom.addFullAccessMethod(
                    "com.ibm.hwmca.ui.bonsai.earth.util.UserRolePermissionsSet",
                    "getAllUserRoles");
        }
    }
}
