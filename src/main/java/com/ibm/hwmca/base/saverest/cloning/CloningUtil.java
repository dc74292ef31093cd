/*
 * Adds cloning between machines to the save/restore utility by working on the inherited implList
 * and saveableItems, which are indexed in step: entry n of saveableItems holds the
 * CustomizableData items of implementor n. The constructor finds the machines that offer the
 * cloning FCS service, and setSelectedMachines then picks some of them by name. For save, each
 * selected machine receives a serialized map with cloningAction "SaveButton" and the item values,
 * and sends back a CompletionReport. For restore, the first selected machine receives
 * "RestoreButton" with the item keys and sends back a map that receiveClonedData applies locally.
 * setSelectedMachines must run before cloneItems or beCloned.
 */
package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.base.saverest.CustomizableData;
import com.ibm.hwmca.base.saverest.SaveRestoreData;
import com.ibm.hwmca.base.saverest.SaveRestoreUtil;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CloningUtil extends SaveRestoreUtil
implements CloningConstants, CloningErrorIds {
	private static final String TRACE_MASKT = "XSRDCU T";
	// Trace mask for functional level trace statements
	private static final String TRACE_MASKF = "XSRDCU F";
	// Trace mask for debug level tracing
	private static final String TRACE_MASKD = "XSRDCU D";
	
	/**
	 * Both sets hold MachineIds. supportingMachines is filled at construction, and
	 * selectedMachines stays null until setSelectedMachines runs.
	 */
	private Set supportingMachines;
	private Set selectedMachines;
	
	public CloningUtil() {
		buildSupportingMachines();
	}
	
	/**
	 * This service id must match the one used when connecting in cloneItems and beCloned, since
	 * only machines reporting this id are offered for selection.
	 */
	void buildSupportingMachines() {
		FcsServiceId serviceId = new FcsServiceId( "com.ibm.hwmca.base.saverest.cloning.CloningToken", 1.0 );
		supportingMachines = FcsServer.getFcsServer().getSupportingMachines( serviceId );
	}
	
	/**
	 * Only names are returned, in the set's iteration order, so setSelectedMachines has to match
	 * machines by name afterwards.
	 */
	public LocalizableText[] getSupportingMachines() {
		LocalizableText[] machineNames = new LocalizableText[supportingMachines.size()];
		Iterator iterator = supportingMachines.iterator();
		int i=0;
		while( iterator.hasNext() ) {
			MachineId machineId = (MachineId) iterator.next();
			machineNames[i] = new LocalizableText( machineId.getName() );
			Trace.trace( TRACE_MASKD, new StringBuffer().append("machineNames[").append(i).append("]:")
					.append(machineNames[i].toString()).toString() );
			i++;
		}
		return machineNames;
	}
	
	/**
	 * Rebuilds the selection on every call. Setting i to the length ends the inner scan at the
	 * first matching name, and names with no supporting machine are dropped. Example: supporting
	 * {A, B, C} and selections [C, A, A] give {A, C}, with the duplicate absorbed by the set.
	 */
	public void setSelectedMachines( LocalizableText[] selections ) {
		selectedMachines = new HashSet();
		Iterator iterator = supportingMachines.iterator();
		while( iterator.hasNext() ) {
			MachineId machineId = (MachineId) iterator.next();
			for( int i=0; i<selections.length; i++ ) {
				if( machineId.getName().equals( selections[i].toString() ) ) {
					selectedMachines.add(machineId);
					Trace.trace( TRACE_MASKD, new StringBuffer().append("found machine: ")
							.append(selections[i].toString()).toString());
					i = selections.length;
				}
			}
		}
	}
	
	/**
	 * Returns an empty array before any selection, so callers can loop without a null check.
	 */
	public MachineId[] getSelectedMachineIds() {
		if( selectedMachines != null )
			return (MachineId[]) selectedMachines.toArray(new MachineId[ selectedMachines.size() ]);
		return new MachineId[0];
	}
	
	//called by the tasklet when the SAVE button is pushed
	CompletionReport[] cloneItems( String[] selectedStrings ) {
		// Sends one "SaveButton" request carrying all chosen values to every selected machine and
		// returns one report per machine in iteration order.
		Trace.trace( TRACE_MASKT, "-> CloningUtil.cloneItems()" );
		Map saveItems = new HashMap();
		//build up the packet of information to be sent
		for( int i=0; i<selectedStrings.length; i++ ) {
			// Each selection has the form "impl_item": for "2_5" the key comes from saveableItems
			// entry 2 at index 5, and the value from implList entry 2. A string without an
			// underscore or with non-digits throws before any connection is made, and that
			// exception leaves this method.
			int underscore = selectedStrings[i].indexOf('_');
			int impl = Integer.parseInt( selectedStrings[i].substring(0, underscore) );
			int item = Integer.parseInt( selectedStrings[i].substring(underscore+1) );
			SaveRestoreData implClass = (SaveRestoreData) implList.get( impl );
			Object obj = implClass.getItem( ((CustomizableData[]) saveableItems.get(impl))[item].getCustomDataKey() );
			// Two selections with the same key keep only the last value fetched.
			saveItems.put( ((CustomizableData[]) saveableItems.get(impl))[item].getCustomDataKey(), obj );
		}
		Trace.trace( TRACE_MASKF, new StringBuffer().append("Cloning saveItems size: ")
				.append( saveItems.size() ).toString());
		Map map = new HashMap();
		map.put( "cloningAction", "SaveButton" );
		map.put( "dataMap", saveItems );
		FcsServiceId serviceId = new FcsServiceId( "com.ibm.hwmca.base.saverest.cloning.CloningToken", 1.0 );
		CompletionReport[] reports = new CompletionReport[ selectedMachines.size() ];
		int i=0;
		Iterator iterator = selectedMachines.iterator();
		while( iterator.hasNext() ) {
			Trace.trace( TRACE_MASKD, "connecting to new machine" );
			MachineId machineId = (MachineId) iterator.next();
			FcsConnection connection = null;
			try {
				connection = FcsConnection.connect( machineId, serviceId );
				// Flushing right after construction sends the stream header at once, since the
				// peer's ObjectInputStream constructor waits to read it.
				ObjectOutputStream oos = new ObjectOutputStream ( new BufferedOutputStream (connection.getSocket().getOutputStream()));
				oos.flush();
				oos.writeObject( map );
				oos.flush();
				ObjectInputStream ois = RbfChatlet.newObjectInputStream( new BufferedInputStream ( connection.getSocket().getInputStream()));
				reports[i] = (CompletionReport) ois.readObject();
				Trace.trace( TRACE_MASKD, "read in completion report" );
			} catch( Exception e ) {
				// A failure on one machine is recorded as FAIL in that machine's slot, and the
				// loop moves on to the next machine.
				reports[i] = new CompletionReport( null, CompletionReportCode.FAIL );
				FrameworkLog err = new FrameworkLog( _logInfo, (short) 264, e );
				err.log( MicrocodeLogAttributes.INFO_LOG );
			} finally {
				try {
					if (connection!=null && connection.getSocket()!=null) {
						connection.getSocket().close();
					}
				} catch (Exception e) {
					Trace.trace( TRACE_MASKF, new StringBuffer().append("caught expected exc closing socket: ")
							.append(e.getMessage()).toString());
				}
				// Incrementing in finally keeps the report index in step with the iterator even
				// when a machine fails.
				i++;
    		}
		}
		Trace.trace( TRACE_MASKT, "<- CloningUtil.cloneItems()" );
		return reports;
	}
	
	
	//called by the tasklet when the RESTORE button is pushed
	CompletionReport beCloned( String[] selectedStrings ) {
		// Only the keys are sent, and the reply map is applied locally. Only the first machine in
		// the set's iteration order is contacted; an empty or missing selection throws inside the
		// try and yields a FAIL report.
		Trace.trace( TRACE_MASKT, "-> beCloned()" );
		String[] stringArray = buildListOfNeededItems( selectedStrings );
		Map map = new HashMap();
		map.put( "cloningAction", "RestoreButton" );
		map.put( "uiInfoArray", stringArray );
		FcsServiceId serviceId = new FcsServiceId( "com.ibm.hwmca.base.saverest.cloning.CloningToken", 1.0 );
		// only the first selected machine is used as the source
		CompletionReport report;
		FcsConnection connection = null;
		try {
			Iterator iterator = selectedMachines.iterator();
			MachineId machineId = (MachineId) iterator.next();
			iterator = null;
			connection = FcsConnection.connect( machineId, serviceId );
			ObjectOutputStream oos = new ObjectOutputStream( new BufferedOutputStream ( connection.getSocket().getOutputStream()));
			oos.flush();
			oos.writeObject( map );
			oos.flush();
			ObjectInputStream ois = RbfChatlet.newObjectInputStream( new BufferedInputStream ( connection.getSocket().getInputStream()));
			Map dataMap = (Map) ois.readObject();
        	report = receiveClonedData( dataMap );
        	Trace.trace( TRACE_MASKD, "received our data report" );
        } catch( Exception e ) {
            report = new CompletionReport( null, CompletionReportCode.FAIL );
            FrameworkLog err = new FrameworkLog( _logInfo, (short) 265, e );
			err.log( MicrocodeLogAttributes.INFO_LOG );
		} finally {
			try {
				if (connection!=null && connection.getSocket()!=null) {
					connection.getSocket().close();
				}
			} catch (Exception e) {
				Trace.trace( TRACE_MASKF, new StringBuffer().append("caught expected exc closing socket: ")
						.append(e.getMessage()).toString());
    		}
		}
		Trace.trace( TRACE_MASKT, "<- beCloned()" );
        return report;
	}
	
	// just pick out the keys, not the implementor ids
	String[] buildListOfNeededItems( String[] selectedStrings ) {
		// Keeps only the key of each "impl_item" selection, so "2_5" becomes the key of
		// saveableItems entry 2 at index 5; the receiving side finds the owning implementor by
		// itself.
		String[] stringArray = new String[ selectedStrings.length ];
		// build up the packet of information to be sent
		for( int i=0; i<selectedStrings.length; i++ ) {
			int underscore = selectedStrings[i].indexOf('_');
			int impl = Integer.parseInt( selectedStrings[i].substring(0, underscore));
            int item = Integer.parseInt( selectedStrings[i].substring(underscore+1));
            stringArray[i] = ((CustomizableData[]) saveableItems.get(impl))[item].getCustomDataKey();
        }
        return stringArray;
	}
	
	/**
	 * Every implementor is asked for every key, and only non-null values are kept; when two
	 * implementors return a value for one key, the later one in implList wins.
	 */
	Map buildRequestedData( String[] requestedItems ) {
		Map map = new HashMap();
		// for each implementor
		Iterator iterator = implList.iterator();
		while( iterator.hasNext() ) {
			SaveRestoreData implClass = (SaveRestoreData) iterator.next();
			for( int i = 0; i<requestedItems.length; i++ ) {
				Object obj = implClass.getItem( requestedItems[i] );
				if( obj != null )
					map.put( requestedItems[i], obj );
			}
		}
		return map;
	}
	
	/**
	 * For each received key, the saveableItems arrays are scanned for the first implementor that
	 * lists the key, and that implementor's setItem is called. With 3 keys of which 1 is unknown
	 * the result is PARTIAL_SUCCESS; an empty map counts no bad items and gives SUCCESS.
	 */
	CompletionReport receiveClonedData( Map map ) {
		Trace.trace( TRACE_MASKT, "-> CloningUtil.receiveClonedData()" );
		SaveRestoreData implClass = null;
        /*
         * The received custom data could belong to any implementor, so every
         * item available here is searched. If the received key is used by
         * anything it is restored; if it is not found, it doesn't get restored.
         * This relies on saveableItems being indexed like implList.
         */
		int badItems = 0;	// for reporting purposes
		Iterator iterator = map.keySet().iterator();
		while( iterator.hasNext() ) {
			String objId = (String) iterator.next();
			Serializable obj = (Serializable) map.get( objId );
			boolean found = false;
			int implOffset = -1;
			int i=0;
			Iterator itemsIterator = saveableItems.iterator();
			while( itemsIterator.hasNext() ) {
				// After a match, the remaining arrays are only stepped past, so i stops counting
				// and implOffset keeps the first matching implementor.
				if( !found ) {
					CustomizableData[] customArray = (CustomizableData[]) itemsIterator.next();
					for( int z=0; z<customArray.length; z++ ) {
						if( customArray[z].getCustomDataKey().equals( objId ) ) {
							found = true;
							implOffset = i;
						}
					}
					i++;	//increments the impl index
				} else {
					itemsIterator.next();
				}
			}
			if( implOffset >= 0 ) {
				Trace.trace( TRACE_MASKF, "we found our item" );
            	SaveRestoreData impl = (SaveRestoreData) implList.get( implOffset );
            	impl.setItem( objId, obj );
			} else {
				Trace.trace( TRACE_MASKF, "we didn't find our item" );
				badItems++;
			}
		}
		CompletionReport report = new CompletionReport();
		if( badItems == 0 )
			report.setCompletionCode( CompletionReportCode.SUCCESS);
		else if( badItems == map.keySet().size() )
        	report.setCompletionCode( CompletionReportCode.FAIL );
        else
        	report.setCompletionCode( CompletionReportCode.PARTIAL_SUCCESS );
        Trace.trace( TRACE_MASKT, "<- CloningUtil.receiveClonedData()" );
        return report;
    }
}
