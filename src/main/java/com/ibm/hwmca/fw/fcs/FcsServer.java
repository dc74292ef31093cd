package com.ibm.hwmca.fw.fcs;

import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.fcs.impl.FcsConfigManager;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionManager;
import com.ibm.hwmca.fw.fcs.impl.FcsErrorIds;
import com.ibm.hwmca.fw.fcs.impl.FcsInternalConstants;
import com.ibm.hwmca.fw.fcs.impl.MachineDataInfo;
import com.ibm.hwmca.fw.fcs.impl.disc.DiscoveryCenter;
import com.ibm.hwmca.fw.fcs.impl.stream.StreamConstants;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEvent;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEventListener;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The FcsServer is the single point of entry to the Fcs system.  Using the Server, clients can request
 * information about which machines are running specific services, and clients can also register to be 
 * notified of when services are started, added, or stopped on other machines.
 * <br><br>
 * A Fcs client will get an reference to the FcsServer object by calling the FcsServer.getFcsServer() 
 * method.  Using the reference that is returned, Fcs clients can then invoke methods to obtain information 
 * about other machines that are running a particular services.
 */
public class FcsServer implements FcsInternalConstants, StreamConstants, NetworkSettingsChangedEventListener {

    // trace stuff

    private static final String TRACE_MASKD = "XFCSSVRD";
    private static final String TRACE_MASKF = "XFCSSVRF";
    private static final String TRACE_MASKT = "XFCSSVRT"; 

    /**
     * The single instance of this FcsServer that is running
     */
    private static FcsServer _singleton;

    /**
     * A reference to the local machine's information
     */
    private static MachineId localMachine;

    /**
     * Has fcs stopped ?
     */
    private static boolean stopped;

    /**
     * A reference to the local machine's boot time
     */
    private Date bootTime;

    /**
     * Holds InetAddress values compared by IP address, so a host name listed in the configuration
     * matches only the address it resolved to during configure.
     */
    private static Set blackListedMachines = new HashSet();
    private Map localServices;
    private Map otherMachineServices;
	/**
	 * These three locks are static but are created by the constructor, so they exist only once the
	 * first FcsServer has been built.
	 */
	private static Object localServicesLock;
	private static Object otherServicesLock;
	private static Object fcsEventListenersLock;
	/**
	 * Initialized at class load, unlike the locks above, because getFcsServer synchronizes on it
	 * before any instance exists.
	 */
	private static Object fcsLock = new Object();
	
	FcsConnectionManager fcsConnectionManager;
	
    private List fcsEventListeners;
    private FcsConfigManager configManager;

    /** versions < to a particular FCS service */
    public static final int FCS_FILTER_LT = 1;
    /** versions <= to a particular FCS service */
    public static final int FCS_FILTER_LTE = 2;
    /** versions = to a particular FCS service */
    public static final int FCS_FILTER_EQ = 3;
    /** versions >= to a particular FCS service */
    public static final int FCS_FILTER_GTE = 4;
    /** versions > a particular FCS service */
    public static final int FCS_FILTER_GT = 5;
    /** versions not equal to a particular FCS service */
    public static final int FCS_FILTER_NEQ = 6;
    /** all versions of a particular FCS service */
    public static final int FCS_FILTER_ALL = 7;

    private FcsServer() throws FcsException {
    	Trace.trace(TRACE_MASKT, "-> FcsServer()");
        // Identification comes first. If it throws, no locks or maps are created and getFcsServer
        // returns null. localMachine and the three locks are static but are only set here.
        localMachine = getMachineIdentification();
        bootTime = new Date();
        localServicesLock = new Object();
        otherServicesLock = new Object();
        fcsEventListenersLock = new Object();
        otherMachineServices = new HashMap();
        localServices = new HashMap();
        fcsEventListeners = new ArrayList();

        synchronized(localServicesLock) {
        		localServices.put(new FcsServiceId("com.ibm.hwmca.fw.fcs.impl.stream.StreamToken", 1.0),             "com.ibm.hwmca.fw.fcs.impl.stream.StreamReceiver");
        		localServices.put(new FcsServiceId("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlServiceToken", 1.0),        "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlService");
				localServices.put(new FcsServiceId("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlChatletServiceToken", 1.0), "com.ibm.hwmca.fw.fcs.impl.stream.FcsControlService");
				// The ChatletService class is resolved once and kept in chatletServiceClass; only
				// its name is stored. If it cannot be found, loadClass raises
				// NoClassDefFoundError, which is not an FcsException and so is not caught by
				// getFcsServer.
				localServices.put(new FcsServiceId("FcsChatletService", 1.0), ((chatletServiceClass == null) ? (chatletServiceClass = loadClass("com.ibm.hwmca.fw.fcs.chatlet.ChatletService")) : chatletServiceClass).getName()); 
        }

        // Runs after the built-in entries are put, so an initial service from the configuration
        // whose FcsServiceId equals a built-in one replaces that entry.
        configure();
        Trace.trace(TRACE_MASKT, "<- FcsServer()");
    }
    
	private void configure() {
    	String configFileName;
    	try {
			// The returned path is used as a prefix with no separator added.
			configFileName = BaseFileControl.getFilePath("FcsConfig.xml") + "FcsConfig.xml";
		} catch (HException he) {
			Trace.trace(TRACE_MASKF, "Error in getting file path");
			// Falls back to the bare file name, a relative path.
			configFileName = "FcsConfig.xml";
		}
    	
    	configManager = new FcsConfigManager(configFileName);
    	
    	configManager.readConfig();
    	
    	// Set statically before the connection manager is created: getFcsServer creates it only
    	// after the constructor, and with it this call, has finished.
    	FcsConnectionManager.setMachineListPingTime(configManager.getMachineListPingTime());
    	
    	Set whiteList = configManager.getAddedMachines();

    	Iterator whiteListIterator = whiteList.iterator();
    	
    	// Each entry is resolved with InetAddress.getByName, which may perform a name lookup. An
    	// entry that fails is traced and skipped, and the remaining entries are still processed.
    	while (whiteListIterator.hasNext()) {
    		String addy = (String) whiteListIterator.next();
    		try {
    			InetAddress iaddr = InetAddress.getByName(addy);
    			Trace.trace(TRACE_MASKF, "adding whitelist entry:" + addy);
    			FcsConnectionManager.addWhiteListedMachine(iaddr);
    		} catch(Exception e) {
    			Trace.trace(TRACE_MASKF, "Exception with whitelist entry: " +addy);
    		}
    	}
    	
    	Set blackList = configManager.getBlockedMachines();

    	Iterator blackListIterator = blackList.iterator();
    	
    	// Same handling as the white list. The resolved address is what gets compared later, since
    	// InetAddress equality is by IP address.
    	while (blackListIterator.hasNext()) {
    		String addy = (String) blackListIterator.next();
    		try {
    			InetAddress iaddr = InetAddress.getByName(addy);
    			Trace.trace(TRACE_MASKF, "adding blacklist entry:" + addy);
    			FcsServer.addBlackListedMachine(iaddr);
    		} catch(Exception e) {
    			Trace.trace(TRACE_MASKF, "Exception with blacklist entry: " + addy);
    		}
    	}
        synchronized (localServicesLock) {        	
        	Iterator initialServicesIterator = configManager.getInitialServices().keySet().iterator();

        	while (initialServicesIterator.hasNext())
        	{
        		FcsServiceId serviceId =  (FcsServiceId) initialServicesIterator.next();
        		Object service = configManager.getInitialServices().get(serviceId);
        		Trace.trace(TRACE_MASKF, "adding initial service: " + serviceId);
        		localServices.put(serviceId, service);
        	}
		}
	}

    /**
     * Clients obtain a reference to the FcsServer object by calling getFcsServer()
     */
    public static synchronized FcsServer getFcsServer() {
        // Both the class monitor and fcsLock are held while building, so a concurrent stop cannot
        // change stopped in between. Once stopped is true and no instance exists, null is
        // returned. If construction throws FcsException, the error is only printed, null is
        // returned and the next call tries again.
        if (_singleton == null) {
            try {
                 synchronized(fcsLock) {
                     if (!stopped) {
                         _singleton = new FcsServer();
                         // _singleton is already set here while fcsConnectionManager is still
                         // null. A nested call to getFcsServer from the same thread during these
                         // steps gets this instance before its connection manager exists.
                         DiscoveryCenter.getDiscoveryCenter();

                         _singleton.fcsConnectionManager = new FcsConnectionManager();
                         _singleton.fcsConnectionManager.start();
                     }
                 }
            } catch (FcsException fcse) {
                fcse.printStackTrace();
            }
        }
        return _singleton;
    }

    /**
     * Gets the FCS specific identification information for the local machine
     * @return MachineId that represents the local machine
     */
    public MachineId getLocalMachineId() {
        return localMachine;
    }

    /**
     * Gets the time that the local machine was booted
     * @return Date representing the time that the local machine was booted
     */
    public Date getLocalBootTime() {
        // A copy, so callers cannot change the stored boot time.
        return (Date)bootTime.clone();
    }

    /**
     * Retrieves the local configuration file object
     * @return FcsConfigManager
     */
    public FcsConfigManager getConfigManager() {
    	return configManager;
    }
    
    /**
     * Finds a machine with an interface that Matches the incoming InetAddress
     * @param iaddr - The InetAddress you are looking for
     * @return MachineId
     */
    public MachineId getMachineId(InetAddress iaddr) {
    	// Matches on the textual IP address of each non-null NIC, and the first known machine with
    	// a match is returned in HashMap order. Returns null when iaddr is null or nothing
    	// matches. The records searched include the local machine only after one of the local
    	// service methods has registered it.
    	if (iaddr != null) {
    		synchronized (otherServicesLock) {
    			Iterator i = otherMachineServices.keySet().iterator();
    			while (i.hasNext()) {
    				MachineId machine = (MachineId) i.next();
    				for (int j = 0; j < machine.getNicAddresses().length; j++) {
    					if (machine.getNicAddresses()[j] != null) {
    						if (machine.getNicAddresses()[j].getHostAddress().equals(iaddr.getHostAddress())) {
    							return machine;
    						}
    					}
    				}
    			}
    		}
    		return null;
    	}
    	else {
    		return null;
    	}
    }

    /**
     * Returns the time of the last boot of a remote machine.
     * @param machineId - A MachineId representing the remote machine you wish to get boot time for
     * @return Date
     * @throws IllegalArgumentException - if the incoming machineID is null
     */
    public Date getBootTime(MachineId machineId) throws IllegalArgumentException {
        if (machineId==null) {
            throw new IllegalArgumentException("machineId passed to getBootTime() can not be null");
        }
        // Returns null when the machine has no record.
        synchronized(otherServicesLock) {
            Object o = otherMachineServices.get(machineId);
            if (o==null) {
                return null;
            }
            return ((MachineDataInfo)o).getBootTime();
        }
    }

    /**
     * Adds a service that this machine will support.  Clients will be able to get information about this service
     * by using the FcsServer reference on a remote machine
     * @param newService - The Service to be added (represented by a FcsServiceId object)
     * @param fullyQualifiedClassName - the class name of that will be instantiated when a handle to
     * a service is needed.  This should be a class that implements the FcsService interface.
     * @throws IllegalArgumentException - If newService is null, or if fullyQualifiedClassName is null, or if fullyQualifiedClassName is not a valid class name.
     */
    public void addLocalService(FcsServiceId newService, String fullyQualifiedClassName)
    throws IllegalArgumentException {
        if (newService==null) {
            throw new IllegalArgumentException("FcsServiceId passed in to FcsServer.addService() may not be null");
        }
        if (fullyQualifiedClassName==null) {
            throw new IllegalArgumentException("Class name passed in to FcsServer.addService() may not be null");
        }
        try {
            // The class is loaded and instantiated once, only to check that it is accessible, has
            // a no-argument constructor and implements FcsService. The instance is discarded and
            // only the name is stored, so getService creates a fresh instance each time.
            // Exceptions thrown by the constructor itself are not among those converted and reach
            // the caller.
            Class cl = Class.forName(fullyQualifiedClassName);
            FcsService service = (FcsService) cl.newInstance();            
        }
        catch(ClassNotFoundException cnfe) {
            throw new IllegalArgumentException("Invalid class name passed in to FcsService.addService(): " + fullyQualifiedClassName);            
        }
        catch(ClassCastException cce) {
            throw new IllegalArgumentException("Invalid class name passed in to FcsService.addService(): " + fullyQualifiedClassName);            
        }
        catch(InstantiationException ie) {
            throw new IllegalArgumentException("Invalid class name passed in to FcsService.addService(): " + fullyQualifiedClassName);            
        }
        catch(IllegalAccessException iae) {
            throw new IllegalArgumentException("Invalid class name passed in to FcsService.addService(): " + fullyQualifiedClassName);            
        }
        
        Trace.trace(TRACE_MASKT, "-> addLocalService(" + newService + ")");
        synchronized (localServicesLock) {

            // The local machine is also registered through addRemoteServiceList, with its own boot
            // time. It therefore shows in getMachineList and getSupportingMachines, and only the
            // added service is reported as a change. That call takes otherServicesLock while
            // localServicesLock is held, so code taking both locks in the other order could
            // deadlock against it.
            localServices.put(newService, fullyQualifiedClassName);
            // fire new service added event - refresh remote service list
            addRemoteServiceList(getLocalMachineId(), getLocalServices(), bootTime);
        }
        Trace.trace(TRACE_MASKT, "<- addLocalService(FcsServiceId, String)");
    }

    /**
     * Adds a service that this machine will support.  Clients will be able to get information about this service
     * by using the FcsServer reference on a remote machine
     * @param newService - The Service to be added (represented by a FcsServiceId object)
     * @param service - the instance of a FcsService object that implements the service
     * @throws IllegalArgumentException - If newService is null, or if service is null.
     */
    public void addLocalService(FcsServiceId newService, FcsService service) throws IllegalArgumentException {
        if (newService==null) {
            throw new IllegalArgumentException("FcsServiceId passed in to FcsServer.addService() may not be null");
        }
        if (service==null) {
            throw new IllegalArgumentException("FcsService passed in to FcsServer.addService() may not be null");
        }
        Trace.trace(TRACE_MASKT, "-> addLocalService(" + newService + ")");
        synchronized (localServicesLock) {
            localServices.put(newService, service);
            // fire new service added event - refresh remote service list
            addRemoteServiceList(getLocalMachineId(), getLocalServices(), bootTime);
        }
        Trace.trace(TRACE_MASKT, "<- addLocalService(FcsServiceId, FcsService)");
    }

    /**
     * Removes a service that is currently being supported by this machine.  This will stop other machines
     * from obtaining information about this service.
     * @param service - The service that should be removed (represented by a FcsServiceId object)
     * @throws IllegalArgumentException - If service is null.
     */
    public void removeLocalService(FcsServiceId service) {
        if (service==null) {
            throw new IllegalArgumentException("FcsServiceId passed in to FcsServer.removeService() may not be null");
        }
        synchronized(localServicesLock) {
            // Removing an id that is not present still refreshes the list; since nothing differs,
            // no event is fired.
            localServices.remove(service);
            // fire service removed event - refresh remote service list
            addRemoteServiceList(getLocalMachineId(), getLocalServices(), bootTime);
        }
    }

    /**
     * Returns a set of FcsServiceId objects representing all of the services currently
     * available on the local machine.
     * @return Set
     */
    public Set getLocalServices() {
        // A snapshot; later changes to the local services are not reflected.
        Set set = new HashSet();
        synchronized(localServicesLock) {
            Iterator i = localServices.keySet().iterator();
            while (i.hasNext()) {
                set.add(i.next());
            }
        }
        return set;
    }

    /**
     * Returns a Set of MachineId objects representing all known machines that are running
     * the specified service.  The returned set can contain 0 entries if no machine is found running the
     * service being requested.
     * @param service - The service that you are looking to find a supporting machine for (represented by a FcsServiceId object)
     * @return Set
     */
    public Set getSupportingMachines(FcsServiceId service) {
        // Defaults to FCS_FILTER_GTE: the requested version or newer.
        return getSupportingMachines(service, FCS_FILTER_GTE);
    }

    /**
     * Returns a Set of MachineId objects representing all known machines that are running
     * the specified service (the service must satisfy the specified compareType criterion).  The returned set
     * can contain 0 entries if no machine is found running a service that matches your criterion.
     * @param service - The service that you are looking to find a supporting machine for (represented by a FcsServiceId object)
     * @param compareType - the comparison type that should be made when searching for service matches.
     * @return Set
     */
    public Set getSupportingMachines(FcsServiceId service, int compareType) {
        Set set = new HashSet();
        Map otherMachines;

        synchronized(otherServicesLock) {
            // A shallow copy taken under the lock, so the scan does not hold it; the
            // MachineDataInfo values are the same objects as in the map.
            otherMachines = (Map)((HashMap)otherMachineServices).clone();
        }

        Iterator i = otherMachines.keySet().iterator();
        while (i.hasNext()) {
            MachineId machineId = (MachineId) i.next();            
            Set serviceList = ((MachineDataInfo)otherMachines.get(machineId)).getServices();
            Iterator j = serviceList.iterator();
            while (j.hasNext()) {
                FcsServiceId serviceId = (FcsServiceId)j.next();
                // Names must match exactly, and the version of each advertised service is compared
                // with the requested one. With 1.0 requested and a machine offering 1.5, GTE, GT,
                // NEQ and ALL match, while LT, LTE and EQ do not. An unknown compareType matches
                // nothing. A machine offering several matching versions is still added only once.
                if (serviceId.getServiceName().equals(service.getServiceName())) {
                    if (compareType == FCS_FILTER_LT) {
                        if (serviceId.getVersion() < service.getVersion()) {
                            set.add(machineId);
                        }
                    }
                    else if (compareType == FCS_FILTER_LTE) {
                        if (serviceId.getVersion() <= service.getVersion()) {
                            set.add(machineId);
                        }
                    }
                    else if (compareType == FCS_FILTER_EQ) {
                        if (serviceId.getVersion() == service.getVersion()) {
                            set.add(machineId);
                        }
                    }
                    else if (compareType == FCS_FILTER_GTE) {
                        if (serviceId.getVersion() >= service.getVersion()) {
                            set.add(machineId);
                        }
                    }
                    else if (compareType == FCS_FILTER_GT) {
                        if (serviceId.getVersion() > service.getVersion()) {
                            set.add(machineId);
                        }
                    }
                    else if (compareType == FCS_FILTER_NEQ) {
                        if (serviceId.getVersion() != service.getVersion()) {
                            set.add(machineId);
                        }
                    }
                    else if (compareType == FCS_FILTER_ALL) {
                        set.add(machineId);
                    }
                }
            }
        }
        otherMachines = null;
        return set;
    }

    /**
     * Returns a FcsServiceId object that represent the service that matches the serviceName for the specified machine
     * @param machineId - The machine which you are requesting version information for.
     * @param serviceName - The name of the service you are requesting version information for.
     * @return FcsServiceId
     */
    public FcsServiceId getServiceId(MachineId machineId, String serviceName)
            throws IllegalArgumentException {
    	Trace.trace(TRACE_MASKT, "<> getServiceId()");
        if (machineId==null) {
            throw new IllegalArgumentException("MachineId passed to getServiceVersion() can not be null");
        }
        if (serviceName==null) {
            throw new IllegalArgumentException("Service name passed to getServiceVersion() can not be null");
        }
        
        synchronized(otherServicesLock) {
            MachineDataInfo mdi = (MachineDataInfo)otherMachineServices.get(machineId);
            if (mdi==null) {
                return null;
            }
            Set services = mdi.getServices();
            // Returns a new FcsServiceId for the first matching name. If a machine lists the same
            // name at several versions, which one is returned depends on the set's iteration
            // order. Returns null for an unknown machine or name.
            Iterator i = mdi.getServices().iterator();
            while(i.hasNext()) {
                FcsServiceId id = (FcsServiceId)i.next();
                if (id.getServiceName().equals(serviceName)) {
                    return new FcsServiceId(id.getServiceName(), id.getVersion());
                }
            }
            return null;
        }
    }

    /**
     * Adds an FcsEventListener to the server.  All clients that register an FcsEventListener will receive
     * FcsEvent notifications each time the server determines that a machine running a particular service
     * in the cluster <br>is added to the cluster<br>
     * is removed from the cluster<br>
     * <br>
     * @param listener - The FcsEventListener to be added to the event notification scheme.
     */
    public void addFcsEventListener(FcsEventListener listener) {
        if (listener==null) {
            throw new IllegalArgumentException("FcsEventListener may not be null");
        }
        synchronized(fcsEventListenersLock) {
            // A listener added twice is notified twice; remove takes out one occurrence.
            fcsEventListeners.add(listener);
        }
    }

    /**
     * Removes an FcsEventListener from the server.  
     * @param listener - The FcsEventListener to be removed from the event notification scheme.
     */
    public void removeFcsEventListener(FcsEventListener listener) {
        if (listener==null) {
            throw new IllegalArgumentException("FcsEventListener may not be null");
        }
        synchronized(fcsEventListenersLock) {
            fcsEventListeners.remove(listener);
        }

    }

    /**
     * Adds a machine to the black-list.  Adding a machine to the black-list will stop
     * Fcs from communicating with the specified machine.
     * @param iaddr - the machine to be added to the black-list
     */
    public static void addBlackListedMachine(InetAddress iaddr) {
        blackListedMachines.add(iaddr);
    }

    /**
     * Removes a machine from the black-list.
     * @param iaddr - the machine to be removed from the black-list
     */
    public static void removeBlackListedMachine(InetAddress iaddr) {
        blackListedMachines.remove(iaddr);
    }

    /**
     * Returns a list of all machines that are currently black-listed.
     * @return Set
     */
    public static Set getBlackListedMachines() {
        // A copy, so changes to it do not affect the black-list.
        return (Set)((HashSet)blackListedMachines).clone();
    }

    /**
     * Returns a list of all machines that are currently available in the cluster
     * (this does not have to include all machines that are running specific services ... this list
     * should include a list of all machines in the cluster)
     * @return Set
     */
    public Set getMachineList() {
    	
        Set set = new HashSet();
        
        synchronized(otherServicesLock) {
            Iterator i = otherMachineServices.keySet().iterator();
            while(i.hasNext()) {
                MachineId machineId = (MachineId)i.next();
                set.add(machineId);
            }
        }        
        return set;
    }

    /**
     * Records or refreshes one machine's service list (the local machine's too) and queues change
     * events. The whole update is dropped if any NIC address is null or is the broadcast address.
     * If the stored boot date differs from date, the machine is treated as rebooted: its
     * connection information is cleared and a single event carries the services it had before.
     * With the same boot date, only the differences are reported. A machine seen for the first
     * time gets a new record and one event with all its services. date must not be null once the
     * machine is known, since it is compared with equals.
     */
    public void addRemoteServiceList(MachineId machine, Set services, Date date) {
        Trace.trace(TRACE_MASKT, "-> addRemoteServiceList()");
        InetAddress[] nicAddresses = machine.getNicAddresses();
        for (int i = 0; i < nicAddresses.length; i++) {
            if (nicAddresses[i] == null) {
                Trace.trace(TRACE_MASKF, "null NIC for machineId: " + machine);
                Trace.trace(TRACE_MASKF, "not adding remote service list");
                return;
            }
        }
        for (int i = 0; i < machine.getNicAddresses().length; i++) {
            // ignore machines that report the broadcast address
            if (machine.getNicAddresses()[i].getHostAddress().equals("255.255.255.255")) {
                Trace.trace(TRACE_MASKF, "incoming machine had IP of 255.255.255.255 - not adding it");
                return;
            }
        }
        ArrayList eventList = new ArrayList();
        synchronized(otherServicesLock) {
            MachineDataInfo oldDataInfo = (MachineDataInfo)otherMachineServices.get(machine);
            if (oldDataInfo != null) {  // Info for this machine already exists...
                if (!date.equals(oldDataInfo.getBootTime())) {  // Machine has been rebooted, wipe records of the machine...
                    // remove old machine connection information
                    for (int i = 0; i < machine.getNicAddresses().length; i++) {
                        FcsConnectionManager.removeConnectionInformation(machine.getNicAddresses()[i]);
                    }
                    Set oldServices = oldDataInfo.getServices();
                    oldDataInfo.setBootTime(date);
                    oldDataInfo.setServices(services);
                    FcsEvent event = new FcsEvent(FcsEvent.TYPE_MACHINE_EVENT, FcsEvent.MACHINE_RECYCLED, machine, oldServices);
                    eventList.add(event);
                }
                else {  // just update our list of services
                    Set oldServices = oldDataInfo.getServices();
                    oldDataInfo.setServices(services);
                    Set addedDeltaServices = new HashSet();
                    Set subtractedDeltaServices = new HashSet();
                    // now figure out which services were added and which services were removed
                    Iterator oldServicesIterator = oldServices.iterator();
                    while(oldServicesIterator.hasNext()) {
                        FcsServiceId service = (FcsServiceId)oldServicesIterator.next();
                        if (!services.contains(service)) {
                            subtractedDeltaServices.add(service);
                        }
                    }
                    Iterator servicesIterator = services.iterator();
                    while (servicesIterator.hasNext()) {
                        FcsServiceId service = (FcsServiceId) servicesIterator.next();
                        if (!oldServices.contains(service)) {
                            addedDeltaServices.add(service);
                        }
                    }
                    // Old {A, B} and new {B, C} give an added event with {C}, then a removed event
                    // with {A}. Identical sets give no event, so refreshing an unchanged list is
                    // silent.
                    if (addedDeltaServices.size() > 0) {
                        FcsEvent event = new FcsEvent(FcsEvent.TYPE_SERVICE_EVENT, FcsEvent.SERVICE_ADDED, machine, addedDeltaServices);
                        eventList.add(event);
                    }
                    if (subtractedDeltaServices.size() > 0) {
                        FcsEvent event = new FcsEvent(FcsEvent.TYPE_SERVICE_EVENT, FcsEvent.SERVICE_REMOVED, machine, subtractedDeltaServices);
                        eventList.add(event);
                    }
                }
                // The key is equal to the stored one, so HashMap keeps the original MachineId
                // object as the key and only sets the value again.
                otherMachineServices.put(machine, oldDataInfo);
            }
            else {
                MachineDataInfo dataInfo = new MachineDataInfo();
                dataInfo.setBootTime(date);
                dataInfo.setServices(services);
                otherMachineServices.put(machine, dataInfo);
                FcsEvent event = new FcsEvent(FcsEvent.TYPE_MACHINE_EVENT, FcsEvent.MACHINE_ADDED, machine, services);
                eventList.add(event);
            }
        }

        // Listeners run on a new thread, never on the caller's, so they do not run while this
        // method holds its lock. Events from one call keep their order, but threads from separate
        // calls may deliver in any order.
        if (eventList.size() > 0) {
            FcsServerEventThread eventThread = new FcsServerEventThread("FCS Server - addRemoteService event thread", eventList);
            eventThread.start();
        }
        Trace.trace(TRACE_MASKT, "<- addRemoteServiceList()");
    }

    /**
     * Looks only at local services. Every entry with the same name and a version at least the
     * requested one qualifies. If several qualify, the last one met in HashMap order wins, not the
     * highest version: with 1.0 and 2.0 registered, a request for 1.0 may return either.
     */
    public FcsService getService(FcsServiceId serviceId) {
    	Trace.trace(TRACE_MASKT, "<> getService(): " + serviceId );
    	Object o = null;
        synchronized(localServicesLock) {
            Iterator i = localServices.keySet().iterator();
            while (i.hasNext()) {
                FcsServiceId service = (FcsServiceId)i.next();
                if (service.getServiceName().equals(serviceId.getServiceName())) {
                    if (service.getVersion() >= serviceId.getVersion()) {
						o = localServices.get(service);
                    }
                }
            }
        }
		// A stored FcsService is returned as the same shared instance. A stored class name yields
		// a new instance on every call, and any failure to create or cast it ends in null.
		if (o != null) {
			if (o instanceof FcsService) {
				return (FcsService) o;
			} else {
				try {
					return (FcsService) Class.forName((String)o).newInstance();
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "Error instantiating: " + (String)o);
				}
			}
		}
		Trace.trace(TRACE_MASKF, "getService() " + serviceId + " is returning null");
		return null;
    }

    /**
     * Connection information is dropped for every non-null NIC even if the machine was not known.
     * The removal event is fired only when a record existed.
     */
    public void removeRemoteServiceList(MachineId machine) {
        if (machine != null) {
        	MachineDataInfo mdi = null;
        	synchronized(otherServicesLock) {
				mdi = (MachineDataInfo)otherMachineServices.remove(machine);
        	}
			for (int i = 0; i < machine.getNicAddresses().length; i++) {
				if (machine.getNicAddresses()[i] != null) {
					FcsConnectionManager.removeConnectionInformation(machine.getNicAddresses()[i]);					
				}
			}
            if (mdi != null) {
                FcsEvent fcsEvent = new FcsEvent(FcsEvent.TYPE_MACHINE_EVENT, FcsEvent.MACHINE_REMOVED, machine, mdi.getServices());
                FcsServerEventThread eventThread = new FcsServerEventThread("FCS Server - removeRemoteService event thread", fcsEvent);
                eventThread.start();
            }
        }
    }

    /**
     * An unknown or null machine gives a new empty set.
     */
    public Set getRemoteServiceList(MachineId machine) {
        if (machine != null) {
        	MachineDataInfo mdi = null;
            synchronized(otherServicesLock) {
                mdi = (MachineDataInfo)otherMachineServices.get(machine);
            }
            if (mdi != null) {
                return mdi.getServices();
            }
        }
        return new HashSet();
    }

    /**
     * Listeners are called on a copy of the list, outside the lock, so a listener may add or
     * remove listeners while being notified. A listener that throws stops delivery of this event
     * to the ones after it.
     */
    void fireFcsEvent(FcsEvent event) {
    	List listenersList;
        synchronized(fcsEventListenersLock) {
            listenersList = (List)((ArrayList)fcsEventListeners).clone();
        }
         
        Iterator iterator = listenersList.iterator();
        while (iterator.hasNext()) {
            FcsEventListener listener = (FcsEventListener)iterator.next();
            listener.fcsStateChanged(event);
        } 
    }

    private MachineId getMachineIdentification() throws FcsException {
        /*
         * The domain name
         */
        String group = null;
        /*
         * The machine name
         */
        String machineName = null;
        /*
         * Array of ip addresses
         */
        InetAddress [] iaddrs = null;
        
        NetworkSettings ns = NetworkSettings.getNetworkSettings();
        
        if (ns == null) {
            FcsException e = new FcsException("Base Tower not initialized!");
            new FrameworkLog(
                    FcsErrorIds._logInfo,
                    FcsErrorIds.XFCS_ERR_BASE_TOWER_NOT_STARTED,
                    e).log(MicrocodeLogAttributes.INFO_LOG);
            throw e;
        }
        
        try {
            byte[] bGroup = SimServer.getSimServer().readSim(18);
            int i;
            // Treats the bytes as zero-terminated: 'a', 'b', 0, 'c' gives "ab", and with no zero
            // byte the whole array is used. The platform default charset decodes them. Any
            // failure, including a null array, gives "group".
            for (i = 0; i < bGroup.length && bGroup[i] != 0; i++);
            group = new String(bGroup, 0, i);
            Trace.trace(TRACE_MASKF, "domain name: [" + group + "]");
        } catch (Exception e) {
            group = "group";
        }


        try {
            Trace.trace(TRACE_MASKF, "getting computer name");
            machineName = ns.getNetworkInfo().getComputerName();
            // A blank name from the network settings falls back to the local host name; any
            // exception gives "Machine".
            if (machineName == null || machineName.trim().equals("")) {
                Trace.trace(TRACE_MASKF, "error getting computer name from base tower");
                machineName = InetAddress.getLocalHost().getHostName();
            }
            Trace.trace(TRACE_MASKF, "computer name: " + machineName);
        } catch (Exception e) {
            machineName = "Machine";
        }
        
        List networkInterfaceInformation = null;
        
        Trace.trace(TRACE_MASKF, "getting nic info");
        networkInterfaceInformation = ns.getVisibleIfs();
        // One address per visible interface, in the same order. An interface without an address
        // gets the loopback address, which is a literal, so no name lookup happens.
        if (networkInterfaceInformation != null && networkInterfaceInformation.size() > 0) {
            iaddrs = new InetAddress[networkInterfaceInformation.size()];
            for (int i = 0; i < iaddrs.length; i++) {
                if (networkInterfaceInformation.get(i)!=null && ((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).getIpAddress()!=null) {
                    iaddrs[i] = ((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).getIpAddress();
                }
                else {
                    // no address for this interface - fall back to the loopback address
                    try {
                        iaddrs[i] = InetAddress.getByName("127.0.0.1");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                Trace.trace(TRACE_MASKF, "nic[" + i + "]:" + iaddrs[i]);
            }
        }
        else {
            Trace.trace(TRACE_MASKF, "error getting nic info from base tower");
            try {
                // Without interface information, the address of the local host name is used. If
                // that fails, the error is logged and the constructor fails with FcsException.
                iaddrs = new InetAddress[] {InetAddress.getLocalHost()};
            	/*
                 * If the local host resolves to 0.0.0.0, replace it with a
                 * loopback address.
                 */
                if (iaddrs[0].getHostAddress().equals("0.0.0.0")) {
                    Trace.trace(TRACE_MASKF, "Local address was 0.0.0.0, attempt to convert to 127.0.0.1");
                    InetAddress [] localIaddrs = InetAddress.getAllByName("127.0.0.1");
                    if (localIaddrs != null) {
                        for (int i = 0; i < localIaddrs.length; i++) {
                            if (!localIaddrs[i].getHostAddress().equals("0.0.0.0")) {
                                iaddrs[0]=localIaddrs[i];
                                // Ends the loop after the first usable address.
                                i = localIaddrs.length;
                            }
                        }
                    }
                }
            }
            catch(Exception e) {
                new FrameworkLog(
                        FcsErrorIds._logInfo,
                        FcsErrorIds.XFCS_ERR_NETWORK_INFO,
                        e).log(MicrocodeLogAttributes.INFO_LOG);
                throw new FcsException(e);
            }
        }
        // set up the private network indicators
        boolean[] publicNetworkIndicators = new boolean[iaddrs.length];
        String[] macAddresses = new String[iaddrs.length];
        for (int i = 0; i < publicNetworkIndicators.length; i++) {
            try {
                publicNetworkIndicators[i] = !((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).isPrivateIf();
                macAddresses[i] = ((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).getMacAddress();
            }
            catch (Exception e) {
                // no interface information - indicator and MAC address keep their defaults
            }
        }
	
        String machineType = null; String machineModel = null; String machineSerial = null;

	// Unlike the name and domain lookups, these calls have no fallback. An exception here
	// propagates out of the constructor and out of getFcsServer, which catches only FcsException.
	machineType = HMC.getHMC().getMachineType();
	machineModel = HMC.getHMC().getMachineModel();
	machineSerial = HMC.getHMC().getMachineSerial();

        MachineId mid = new MachineId(machineName, group, 1.0, 1, 1, iaddrs, publicNetworkIndicators, macAddresses, machineType, machineModel, machineSerial);
        
        // make sure that at least one of the IP addresses is not the localhost
        boolean ok = false;

        InetAddress [] addrs = mid.getNicAddresses();

        if(addrs != null){
            for(int i=0;i<addrs.length;i++){
                // At least one non-loopback address is expected. If none is found, this is only
                // logged and the id is still returned.
                if(addrs[i] != null && !addrs[i].getHostAddress().startsWith("127.")){
                    Trace.trace(TRACE_MASKF, "OK address: " + addrs[i].getHostAddress());
                    ok = true;
                    // Ends the loop after the first non-loopback address.
                    i = addrs.length;
                }
            }
        }

        if(!ok){
            Trace.trace(TRACE_MASKF, "The local machine only had the loopback address for IPs.  Check your network settings & hosts file");
		    Exception e = new Exception("The local machine only had the loopback address for IPs.  Check your network settings & hosts file");
            new FrameworkLog(
                    FcsErrorIds._logInfo,
                    FcsErrorIds.XFCS_ERR_NETWORK_INFO,
                    e).log(MicrocodeLogAttributes.INFO_LOG);
        }
        
        return mid;
    }

    /**
     * Make sure that we update our one-and-only machine ID object, and fire a changed
     * event for the updated event (remove & add).
     * @param newName
     */
    public void domainNameChanged(String newName) {
        // The old id is copied before localMachine is replaced, because it is needed as the key of
        // the local machine's record and for the event. The record is moved to the new id and the
        // connection manager is told. Then an event carrying both ids is fired, and every other
        // known machine is removed, each removal firing its own event.
        Trace.trace(TRACE_MASKT, "-> domainNameChanged (from \"" + localMachine.getGroup() + "\" to \"" + newName + "\")");
        MachineId oldMachineId = new MachineId(localMachine.getName(), localMachine.getGroup(), localMachine.getVersion(), localMachine.getType(), localMachine.getFcsVersion(), localMachine.getNicAddresses(), localMachine.getPublicNetworkIndicators(), localMachine.getMacAddresses(), localMachine.getMachineType(), localMachine.getMachineModel(), localMachine.getMachineSerial());
        localMachine = new MachineId(localMachine.getName(), newName, localMachine.getVersion(), localMachine.getType(), localMachine.getFcsVersion(), localMachine.getNicAddresses(), localMachine.getPublicNetworkIndicators(), localMachine.getMacAddresses(), localMachine.getMachineType(), localMachine.getMachineModel(), localMachine.getMachineSerial());
        
		// get rid of references to the old machine id object in the otherMachineServices list
        synchronized(otherServicesLock) {
			Object mdi = otherMachineServices.remove(oldMachineId);
			if (mdi != null) {
				otherMachineServices.put(localMachine, mdi);
			}
        }

		fcsConnectionManager.domainNameChanged();
        
        FcsEvent fcsEvent = new FcsEvent(FcsEvent.TYPE_MACHINE_EVENT, FcsEvent.MACHINE_CHANGED, localMachine, oldMachineId, getLocalServices());
        FcsServerEventThread eventThread = new FcsServerEventThread("FCS Server - Domain Name changed event thread", fcsEvent);
        eventThread.start();
        
        // now remove all the machines we previously had in our system, due to the name change.
        Set machines = FcsServer.getFcsServer().getMachineList();
        Iterator iterator = machines.iterator();
        while (iterator.hasNext()) {
            MachineId machine = (MachineId)iterator.next();
            if (!machine.equals(FcsServer.getFcsServer().getLocalMachineId())) {
                Trace.trace(TRACE_MASKF, "Firing machine removed fcs event (due to domain name change)");
                FcsServer.getFcsServer().removeRemoteServiceList(machine);            
            }            
        }
        Trace.trace(TRACE_MASKT, "<- domainNameChanged()");
    }
    
    /**
     * Rebuilds localMachine from the event, keeping the group. An empty computer name keeps the
     * old name, and an empty interface list keeps the old addresses with their MAC addresses. An
     * interface without information leaves its indicator false.
     */
    public void networkSettingsChanged(NetworkSettingsChangedEvent event) {
        Trace.trace(TRACE_MASKT, "-> network settings changed");
        MachineId oldMachineId = new MachineId(localMachine.getName(), localMachine.getGroup(), localMachine.getVersion(), localMachine.getType(), localMachine.getFcsVersion(), localMachine.getNicAddresses(), localMachine.getPublicNetworkIndicators(), localMachine.getMacAddresses(), localMachine.getMachineType(), localMachine.getMachineModel(), localMachine.getMachineSerial());
        // first get the computer name, falling back to the old name if it is missing
        String computerName = event.getNetworkInfo().getComputerName();
        if (computerName == null || computerName.trim().equals("")) {
            Trace.trace(TRACE_MASKF, "error with new network name, using old name");
            computerName = oldMachineId.getName();
        }
        
        // now get the network interface information, falling back to the old addresses if it is missing
        InetAddress[] iaddrs = null;
        List networkInterfaceInformation = event.getVisibleNetworkInterfaceInformation();
        if (networkInterfaceInformation == null || networkInterfaceInformation.size() == 0) {
            Trace.trace(TRACE_MASKF, "error with new network IP info, using old IP info");
            iaddrs = oldMachineId.getNicAddresses();
        }
        else {
            iaddrs = new InetAddress[networkInterfaceInformation.size()];
            for (int i = 0; i < iaddrs.length; i++) {
                iaddrs[i] = ((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).getIpAddress();
                if (iaddrs[i] == null) {
                    // no address for this interface - fall back to the loopback address
                    try {
                        iaddrs[i] = InetAddress.getByName("127.0.0.1");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        boolean[] publicNetworkIndicators = new boolean[iaddrs.length];
        String[] macAddresses = new String[iaddrs.length];
        for (int i = 0; i < publicNetworkIndicators.length; i++) {
            try {
                publicNetworkIndicators[i] = !((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).isPrivateIf();
                macAddresses[i]=((NetworkInterfaceInformation)networkInterfaceInformation.get(i)).getMacAddress();
            }
            catch (Exception e) {
                Trace.trace(TRACE_MASKF, "runAsRoot not run.." + e.getMessage());
            }
        }
        if (networkInterfaceInformation == null || networkInterfaceInformation.size() == 0) {
            macAddresses = oldMachineId.getMacAddresses();
        }
        localMachine = new MachineId(computerName, localMachine.getGroup(), localMachine.getVersion(), localMachine.getType(), localMachine.getFcsVersion(), iaddrs, publicNetworkIndicators, macAddresses, localMachine.getMachineType(), localMachine.getMachineModel(), localMachine.getMachineSerial());
        FcsEvent fcsEvent = new FcsEvent(FcsEvent.TYPE_MACHINE_EVENT, FcsEvent.MACHINE_CHANGED, localMachine, oldMachineId, getLocalServices());
        FcsServerEventThread eventThread = new FcsServerEventThread("FCS Server - Network Settings changed event thread", fcsEvent);
        eventThread.start();
        Trace.trace(TRACE_MASKT, "<- Network Settings Changed");
    }
    
    public void dump() {
        Trace.trace(TRACE_MASKF, "-> FcsServer.dump()");
        synchronized(localServicesLock) {
            Trace.trace(TRACE_MASKF, "Local machine information: " + getLocalMachineId().toString()); 
            Trace.trace(TRACE_MASKF, "Local boot time: " + getLocalBootTime().toString()); 
            Trace.trace(TRACE_MASKF, "Local services: ");
            Set services = getLocalServices();
            Iterator iterator = services.iterator();
            while (iterator.hasNext()) {
                FcsServiceId id = (FcsServiceId)iterator.next();
                Trace.trace(TRACE_MASKF, id.toString());                    
            }
        }
        synchronized(otherServicesLock) {
            Set machines = getMachineList();
            Iterator iterator = machines.iterator();
            while (iterator.hasNext()) {
                MachineId id = (MachineId)iterator.next();
                MachineDataInfo mdi = (MachineDataInfo)otherMachineServices.get(id);
                Trace.trace(TRACE_MASKF, "Remote machine information: " + id.toString()); 
                Trace.trace(TRACE_MASKF, "Boot time: " + mdi.getBootTime()); 
                Trace.trace(TRACE_MASKF, "Services: ");
                Set services = mdi.getServices();
                Iterator serviceIterator = services.iterator();
                while(serviceIterator.hasNext()) {
                    FcsServiceId serviceId = (FcsServiceId)serviceIterator.next();
                    Trace.trace(TRACE_MASKF, serviceId.toString());
                }
            }
        }
    }
    
    /**
     * stopped and the connection manager change together under fcsLock, the lock getFcsServer
     * checks stopped under. The stopping event is delivered afterwards on its own thread.
     */
    public synchronized void stop() {
        synchronized(fcsLock) {
    		stopped = true;
    		fcsConnectionManager.stopWork();
        }
        FcsEvent fcsEvent = new FcsEvent(FcsEvent.TYPE_FCS_EVENT, FcsEvent.FCS_SERVER_STOPPED, localMachine, getLocalServices());
        FcsServerEventThread eventThread = new FcsServerEventThread("FCS Server - FCS Stopping event thread", fcsEvent);
        eventThread.start();
    }

    /**
     * Creates a fresh FcsConnectionManager instead of restarting the stopped one.
     */
    public void restart() {
        synchronized(fcsLock) {
            stopped = false;
            fcsConnectionManager = new FcsConnectionManager();
            fcsConnectionManager.start();
        }
        FcsEvent fcsEvent = new FcsEvent(FcsEvent.TYPE_FCS_EVENT, FcsEvent.FCS_SERVER_RESTARTED, localMachine, getLocalServices());
        FcsServerEventThread eventThread = new FcsServerEventThread("FCS Server - FCS Restarting event thread", fcsEvent);
        eventThread.start();
    }
    
    public boolean isStopped() {
        synchronized(fcsLock) {
            return stopped;
        }
    }

	/**
	 * While FCS is stopped, every machine counts as black-listed. Otherwise a machine is
	 * black-listed if any of its non-null NIC addresses is in the set.
	 */
	public boolean isBlackListed(MachineId machine) {
		if (stopped) { return true; }
		InetAddress[] iaddrs = machine.getNicAddresses();
        for (int i = 0; i < iaddrs.length; i++) {
            if (iaddrs[i] != null) {
				if (blackListedMachines.contains(iaddrs[i])) {
                    return true;
                }
            }
        }
        return false;
	}
	
	static Class chatletServiceClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call can be used
	 * inside an expression.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Delivers events to listeners on its own thread. It is built with either one event or a list,
     * and a list is delivered in order. The server is looked up when the thread runs, through the
     * synchronized getFcsServer.
     */
    static class FcsServerEventThread extends Thread {

        private static final String TRACE_MASK = "FCSEVT";
        private static final String TRACE_MASKD = "XFCSEVTD";
        private static final String TRACE_MASKF = "XFCSEVTF";
        private static final String TRACE_MASKT = "XFCSEVTT";

        FcsEvent event;
        List events;

        FcsServerEventThread(String name, FcsEvent event) {
            super(name);
            this.event = event;
        }

        FcsServerEventThread(String name, List events) {
            super(name);
            this.events = events;
        }

        public void run() {
            Trace.trace(TRACE_MASKT, "->" + getName());
            if (events == null) {   // Single event
                FcsServer.getFcsServer().fireFcsEvent(event);
            }
            else { // Multiple events
                Iterator iterator = events.iterator();
                while (iterator.hasNext()) {
                    FcsEvent evt = (FcsEvent)iterator.next();
                    FcsServer.getFcsServer().fireFcsEvent(evt);
                }
            }
            Trace.trace(TRACE_MASKT, "<-" +getName());
        }
    }
}
