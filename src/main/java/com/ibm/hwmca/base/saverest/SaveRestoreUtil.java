package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SaveRestoreUtil implements SaveRestoreErrorIds, SaveRestoreConstants {
    /**
     * SaveRestoreUtil
     * A class implementation that is used by SaveRestoredata implementations
     * to assist in saving and restoring customizable data elements to/from a file
     * 
     * Trace points:
     * XSRDUTL (Save/Restore Data UTiLity)
     * 
     * XSRDUTLT - The 'Trace' trace point.  This is for when you really want to know which
     * trace points are entered.
     * XSRDUTLF - The 'Fail' trace point.  This is for when a part of the logic that is
     * expected (but still valid) to fail does indeed fail.
     * XSRDUTLD - The 'Debug' trace point.  This is for when you are interested in the
     * logic that is being executed.
     *
     */
    private static final String TRACE_MASKT = "XSRDUTLT";
    private static final String TRACE_MASKF = "XSRDUTLF";
    private static final String TRACE_MASKD = "XSRDUTLD";
    private static DataRepApp dataRepApp = DataRepApp.getDataRepApp();
    
    
    static final String INTERFACE_NAME = "com.ibm.hwmca.base.saverest.SaveRestoreData";
    private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
            (byte) 85, "SaveRestCustData");

    protected List implList = null;
    protected List saveableItems = null;
    protected int numItems;
    protected String[][] rawData;
    

    public SaveRestoreUtil() {
        //initialize the data
        implList = new ArrayList();
        
        // find the SAVE/RESTORE managed object implementation in the Inventory
        Tower tower;
        //tower impl
        ClassId towerCid = new ClassId("com.ibm.hwmca.fw.managed", "Tower");
        Set inventory = (ManagedObjectManager.getManagedObjectManager()).getInventory(towerCid);
        
        //we really should only find one, but even if we find multiple, nothing bad will happen (ie., 
        //things will keep working (with multiples)
        Trace.trace(TRACE_MASKT, 
                new StringBuffer().
                append("inventory size: ").
                append(inventory.size()).
                toString());
        for (Iterator i=inventory.iterator(); i.hasNext(); ) {
            HwmcaObject obj = (HwmcaObject) i.next(); 
            if (obj instanceof Tower) {
                Trace.trace(TRACE_MASKT, "found a tower");
                tower = (Tower) obj;
                try {
                    Object impl = tower.getInterfaceImpl(Class.forName(INTERFACE_NAME));
                    if (impl != null) {
                        Trace.trace(TRACE_MASKT, "adding an impl");
                        implList.add(impl);
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, 
                            new StringBuffer().
                            append("unable to add impl for tower: ").
                            append(obj).
                            append("(").
                            append(e.getMessage()).
                            append(")").
                            toString());
                }
                
            }
        }
        
        // yank in all of the customizable data info from the code
        SaveRestoreData implClass;
        CustomizableData[] items;
        //need to dump implcaseses that have zero save items (or where getSaveableItems() returns null
        saveableItems = new ArrayList();
        
        // get the saveable items and total up the number of categories
        List badImpls = new ArrayList();
        
        numItems = 0;
        for (Iterator i = implList.iterator(); i.hasNext(); ) {
            implClass = (SaveRestoreData) i.next();
            
            implClass.prepare();
            
            items = implClass.getSaveableItems();
            if ((items == null) || (items.length == 0)){
                badImpls.add(implClass);
            } else {
                saveableItems.add(items);
                numItems += items.length;
            }
        }

        //get rid of any bad impls
        for (Iterator i=badImpls.iterator(); i.hasNext();) {
            Trace.trace(TRACE_MASKT, "Bad impl! Bad impl!");
            implClass = (SaveRestoreData) i.next();
            implList.remove(implClass);
        }
        badImpls = null;

        Trace.trace(TRACE_MASKT,
                new StringBuffer().
                append("We will have ").
                append(numItems).
                append(" entries in the list").
                toString());
    }
    
 

    
    /**
     * getItemDescriptorRawData
     * 
     * Public access to the raw task data which can then used to create/format a MultiColumnIconList 
     *
     * name -> (name of custom data element)
     * description -> (description of custom data element)
     *  
     * @return the item data
     *  
     */
    public String[][] getItemDescriptorRawData() {
        if (rawData == null) {
            rawData = new String[2][numItems];
            int k = 0;
            // create the array of data for this table
            for (int i = 0; i < implList.size(); i++) {
                CustomizableData[] itemArray = (CustomizableData[]) saveableItems.get(i);
                for (int j = 0; j < itemArray.length; j++, k++) {
                    // pack up the raw data array to pass it back to the bean
                    rawData[0][k] = (String.valueOf(i) + "_" + String.valueOf(j));
                    rawData[1][k] = itemArray[j].getUIInfo().getTitle();
                    Trace.trace(TRACE_MASKT,itemArray[j]);
                    
                }
            }
        }
        return rawData;
    }


    /**
     * saveItems
     * 
     * Saves the selected customizable data elements to the given file
     *
     * @param selectedStrings  the array of customizable data elements to save 
     * @param filename         name of the file to write
     */
    void saveItems(String[] selectedStrings, String filename) throws HException {
        Trace.trace(TRACE_MASKT, "-> SaveRestoreUtil.getSaveItems()");
        
        //selectedStrings tells us which ones to save; parse them and add them to the data structure
        try{
            Map saveItems = new HashMap();
            int implCounter;
            int itemCounter;
            for (int i = 0; i < selectedStrings.length; i++) {
                int underScorePosition = selectedStrings[i].indexOf('_');
                implCounter = Integer.parseInt(selectedStrings[i].substring(0, underScorePosition));
                itemCounter = Integer.parseInt(selectedStrings[i].substring(underScorePosition + 1));

                SaveRestoreData implClass = (SaveRestoreData) implList.get(implCounter);
                CustomizableData[] items = (CustomizableData[]) saveableItems.get(implCounter);
                Object obj = implClass.getItem(items[itemCounter].getCustomDataKey());
                saveItems.put(items[itemCounter].getCustomDataKey(), obj);
            }
            saveDataToDisk(filename, saveItems);
        }catch (HException he) {
            FrameworkLog log = new FrameworkLog(_logInfo,
                    (short) 2, he);
            log.log(MicrocodeLogAttributes.INFO_LOG);
            throw he; 
        }
        Trace.trace(TRACE_MASKT, "<- SaveRestoreUtil.getSaveItems()");
    }
    
    /**
     * restoreItems
     * 
     * restores the selected customizable data elements from the given file
     *
     * @param selectedStrings the customizable data elements to restore 
     * @param filename        name of file contaning the customizable data info
     */
    void restoreItems(String[] selectedStrings, String filename) throws HException {
        Trace.trace(TRACE_MASKT, "-> SaveRestoreUtil.restoreItems()");

        try {
            Map map = restoreDataFromDisk(filename);
            int implCounter;
            int itemCounter;
        
            SaveRestoreData implClass = null;
        
            //find all saved objects
            boolean found;
            for (Iterator i=map.keySet().iterator(); i.hasNext(); ){
                String objId = (String) i.next();
                Serializable obj = (Serializable) map.get(objId);
                found = false;
                //see if it was in the set that was asked to be restored
                for (int j = 0; j < selectedStrings.length; j++) {
                    int underScorePosition = selectedStrings[j].indexOf('_');
                    implCounter = Integer.parseInt(selectedStrings[j].substring(0, underScorePosition));
                    itemCounter = Integer.parseInt(selectedStrings[j].substring(underScorePosition + 1));

                    implClass = (SaveRestoreData) implList.get(implCounter);
                    CustomizableData[] items = (CustomizableData[]) saveableItems.get(implCounter);
                    if (items[itemCounter].getCustomDataKey().equals(objId)) {
                        found = true;
                        j = selectedStrings.length;
                    }
                }
                if (found) {
                    Trace.trace(TRACE_MASKF, 
                            new StringBuffer().
                            append("Found: ").
                            append(objId).
                            append(", ").
                            append(obj).
                            toString());
                    implClass.setItem(objId, obj);
                } else {
                    Trace.trace(TRACE_MASKF, 
                            new StringBuffer().
                            append("Couldn't find: ").
                            append(objId).
                            toString());

                }
                
            }
        }catch (HException he) {
            FrameworkLog log = new FrameworkLog(_logInfo,
                    (short) 2, he);
            log.log(MicrocodeLogAttributes.INFO_LOG);
            throw he; 
        }
        
        Trace.trace(TRACE_MASKT, "<- SaveRestoreUtil.restoreItems()");
    }
    
    /**
     * saveDataToDisk
     * 
     * Writes the map to the given file, locking and mounting its media
     * device read/write first if the path is on one
     * 
     * @param filename - name of the file to write
     * @param map - the data to write
     */
    private void saveDataToDisk(String filename, Map map) throws HException {
        Trace.trace(TRACE_MASKT, "<> SaveRestoreUtil.saveDataToDisk");

        MediaServices mediaServices = null;
        MediaDeviceIdentifier mediaDeviceIdentifier = null;
        MediaDevice mediaDevice = null;

        try {
            mediaServices = MediaServices.getMediaServices();
            Trace.trace(TRACE_MASKF, "got media services");

            // get mediaDeviceIdentifier for targetPath
            mediaDeviceIdentifier = mediaServices.queryMediaDevicePath(filename);
            Trace.trace(TRACE_MASKF, 
                    new StringBuffer().
                    append("got media deviceIdentifier: ").
                    append(mediaDeviceIdentifier).
                    toString());

            if (mediaDeviceIdentifier != null)
            {
                Trace.trace(TRACE_MASKF, "requesting media lock");
                mediaDevice = mediaServices.requestLock(new LocalizableText(
                        "SaveRestoreUtil"),
                        mediaDeviceIdentifier);
                Trace.trace(TRACE_MASKF, "mounting");
                mediaDevice.mountReadWrite();
            }

            Trace.trace(TRACE_MASKF, "writing out file");
            File file = new File(filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ObjectOutputStream oos = 
                    new ObjectOutputStream(fos);
                oos.writeObject(map);
                oos.flush();
                oos.close();
            } finally {
                fos.close();
            }
            
           try {
                //pause before releasing the media device
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                //don't worry about it; just move on
            }
            
        }catch (MediaDeviceLockException mdle) {
            Trace.trace(TRACE_MASKF, "MediaDeviceLockException");
            Trace.trace(TRACE_MASKF, mdle);
            HException he = new HException(mdle);
            throw he;
        }catch (MediaDeviceException mde) {
            Trace.trace(TRACE_MASKF, "MediaDeviceException");
            Trace.trace(TRACE_MASKF, mde);
            HException he = new HException(mde);
            throw he;
        }catch (IOException ioe) {
            Trace.trace(TRACE_MASKF, ioe);
            HException he = new HException(ioe);
            throw he;
        }finally {
            if (mediaDevice != null) {
                try {
                    try {
                        mediaDevice.unmount();
                    } finally {
                        mediaDevice.unlock();
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF,
                            "Caught Exception unmounting/unlocking media device");
                    Trace.trace(TRACE_MASKF, e);
                }
            }

        }
    }

    /**
     * restoreDataFromDisk
     * 
     * Reads the saved map from the given file, locking and mounting its media
     * device read-only first if the path is on one
     * 
     * @param filename - name of the file to read
     */
    private Map restoreDataFromDisk(String filename) throws HException{
        Trace.trace(TRACE_MASKT, "SaveRestoreUtil.restoreDataFromDisk()");
        Map map = null;
        
        MediaServices mediaServices = null;
        MediaDeviceIdentifier mediaDeviceIdentifier = null;
        MediaDevice mediaDevice = null;

        try {
            mediaServices = MediaServices.getMediaServices();
            Trace.trace(TRACE_MASKF, "got media services");

            // get mediaDeviceIdentifier for targetPath
            mediaDeviceIdentifier = mediaServices.queryMediaDevicePath(filename);
            Trace.trace(TRACE_MASKF, 
                    new StringBuffer().
                    append("got media deviceIdentifier: ").
                    append(mediaDeviceIdentifier).
                    toString());

            if (mediaDeviceIdentifier != null)
            {
                Trace.trace(TRACE_MASKF, "requesting media lock");
                mediaDevice = mediaServices.requestLock(new LocalizableText(
                        "SaveRestoreUtil"),
                        mediaDeviceIdentifier);
                Trace.trace(TRACE_MASKF, "mounting");
                mediaDevice.mountReadOnly();
            }

            Trace.trace(TRACE_MASKF, "reading in file");
            FileInputStream fis = new FileInputStream(new File(filename));
            Object obj;
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                obj = ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            if (obj instanceof Map){
                map = (Map) obj;
                try {
                    //pause before releasing the media device
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    //don't worry about it; just move on
                }
                
            } else {
                throw new HException("Object read from disk was not a map!");
            }

        }catch (MediaDeviceLockException mdle) {
            Trace.trace(TRACE_MASKF, "MediaDeviceLockException");
            Trace.trace(TRACE_MASKF, mdle);
            HException he = new HException(mdle);
            throw he;
        }catch (MediaDeviceException mde) {
            Trace.trace(TRACE_MASKF, "MediaDeviceException");
            Trace.trace(TRACE_MASKF, mde);
            HException he = new HException(mde);
            throw he;
        }catch (IOException ioe) {
            HException he = new HException(ioe);
            throw he;
        }catch (ClassNotFoundException cnfe) {
            HException he = new HException(cnfe);
            throw he;
        }finally {
            if (mediaDevice != null) {
                try {
                    try {
                        mediaDevice.unmount();
                    } finally {
                        mediaDevice.unlock();
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF,
                            "caught exception unmounting/unlocking media device");
                    Trace.trace(TRACE_MASKF, e);
                }
            }

        }
        return map;
    }
    
    int validFileName(String fileName, boolean writeMode) {
        int returnval = 0;  //=invalid
        
        File f = new File(fileName);
        int CANREAD = 1;
        int CANWRITE = 2;
        int CANREADWRITE = 3;
        int CANNOTREAD = 4;
        int CANNOTWRITE = 5;
        
        if (writeMode) {
            if (f.exists()) {
                if (f.canWrite()) { 
                    returnval = CANREADWRITE;
                } else {
                    returnval = CANNOTWRITE; //the base filesystem file is readonly
                } 
            } else {
                //does not exist, can we write to it?
                try {
                    boolean created = f.createNewFile();
                    if (created == false) {
                        returnval = CANNOTWRITE; //the directory is readonly
                    } else {
                        //test file was created; check it is writable, then remove it
                        if (f.canWrite()) {
                            returnval = CANWRITE;
                        }
                        f.delete();
                    }
                    
                } catch (IOException ioe) {
                    Trace.trace(TRACE_MASKT, 
                            new StringBuffer().
                            append("Save/Restore Customizable Data Bean --\n").
                            append("Exception with test while trying to create filename [").
                            append(fileName).
                            append("]").
                            toString());
                    returnval = CANNOTWRITE; //The directory is readonly
                }
            }
        } else {
            //read the file
            if (f.exists() && f.canRead()) {
                returnval = CANREAD;
            } else {
                returnval = CANNOTREAD;
            }
        }
        return returnval;
    }
    boolean restoreItemsWarningCheck(String[] selectedStrings){
        Trace.trace(TRACE_MASKT, "-> SaveRestoreUtil.restoreItemsWarningCheck()");
        
        boolean found = false;
        
        //selectedStrings tells us which ones to check; stop at the first one configured for data replication
        if (dataRepApp.isDataRepEnabled()){
            int implCounter;
            int itemCounter;
            for (int j = 0; j < selectedStrings.length; j++) {
                int underScorePosition = selectedStrings[j].indexOf('_');
                implCounter = Integer.parseInt(selectedStrings[j].substring(0, underScorePosition));
                itemCounter = Integer.parseInt(selectedStrings[j].substring(underScorePosition + 1));

                CustomizableData[] items = (CustomizableData[]) saveableItems.get(implCounter);
                String customDataKey = items[itemCounter].getCustomDataKey();
                if (dataRepApp.isCustomDataConfigured(customDataKey)) {
                    found = true;
                    j = selectedStrings.length;
                }
            }
        }
        Trace.trace(TRACE_MASKT, 
                new StringBuffer().
                append("<- SaveRestoreUtil.restoreItemsWarningCheck(").
                append(found).
                append(")").
                toString());

        return found;
    }

}
