/*
 * Shows one bulk power isolation panel for a memory VPD procedure, passing it the cage location
 * found in the FRU list. start gets the display handle and FRU list from dataMap, stops at the
 * first GenericBpaFru and reads LOCATION from the element that follows it, taken as its power
 * domain. A step loop then runs step 10, which sets "cageloc" in the panel's data map and has the
 * display handle swap the panel in.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0101Isolate10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PIIsolateMemVPD
	extends PIDefaultBpaIsolateProc
{
	public void start( Map dataMap ) {
		// static variable definition
		final String swName = "PIIsolateMemVPD";

		// temporary variable definition
		PBBulkPower0101Isolate10 bean10 = null;

		// variable definition
		String cage = null;
		String location = null;
		// Data map shared with the panel through setDataMap; step 10 writes "cageloc" here before
		// the panel is displayed.
		HashMap hmFruInfo = new HashMap();
		PIDefaultBpaFru proxy = null;
		Fru powerDomain = null;
		Fru fru = null;
		List fruList = null;

		Trace.trace( "XRVPBIPT", "-> " + swName + "::start" );

		GenericGui guiHandle = (GenericGui )dataMap.get( "DISPLAY_HANDLE" );

		fruList = (List )dataMap.get( "FRU_LIST" );
		if( fruList != null ) {
			Iterator fruIndex = fruList.iterator();
			while( fruIndex.hasNext() ) {
				// The cast applies to every element, so a list entry that is not a PIDefaultBpaFru
				// throws a ClassCastException that escapes start.
				proxy = (PIDefaultBpaFru )fruIndex.next();
				Trace.trace( "XRVPBIPF", "  processing FRU: " + proxy );
				if( proxy instanceof GenericBpaFru ) {
					// When the match is the last element, powerDomain is null and the property
					// read throws; the catch traces it and location stays null.
					powerDomain = fruIndex.hasNext() ? (Fru )fruIndex.next() : null;
					try{
						location = (String )powerDomain.getProperties().get( "LOCATION" );
					}
					catch( Exception e ){
						Trace.trace( "XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e );
						Trace.trace( "XRVPBIPF", e );
					}

					break;
				}
			}

			// With no match or no readable location, cage is null and step 10 stores null as
			// "cageloc".
			if( location != null ) cage = location;
		}
		else {
			Trace.trace( "XRVPBIPT", "<- " + swName + "::start" );
		}


		int step = 10;

		// Step 10 sets 995 next; 995, 999, 9999 and default all set 0, which stops the loop.
		while( step != 0 ) {
			setCurrentStep( step );
			switch( step ) {
				// 10 begin next step
				case 10: {
					Trace.trace( "XRVPBIPF", " Step 10" );
					if ( null == bean10) {
						bean10 = new PBBulkPower0101Isolate10();
						bean10.setDataMap( hmFruInfo );
					}
					bean10.disablePreviousButton();
					try {
						hmFruInfo.put( "cageloc", cage );
						bean10 = (PBBulkPower0101Isolate10)guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							bean10.getTemplateName(),
							bean10,
							dataMap);
					}
					catch( Exception e ){
						Trace.trace( "XRVPBIPF", "<-! guiHandle.replace exception caught: " + e );
						Trace.trace( "XRVPBIPF", e );
						Trace.trace( "XRVPBIPT", "<- " + swName + "::start" );
						// If the panel cannot be shown, start returns at once and skips step 995.
						return;
					}
					setNextStep( 995 );

				} break;
				// 10 end next step

				// 999  begin normal exit
				case 999: {
					Trace.trace( "XRVPBIPF", " Step 999" );
					// EXIT 00
					// 999 - End Normal
					// Exit with normal completion
					setNextStep( 0 );

				} break;
				// 999  end normal exit

				// 995  begin normal exit
				case 995: {
					Trace.trace( "XRVPBIPF", " Step 995" );
					// EXIT 00
					// 995
					setNextStep( 0 );

				} break;
				// 995  end normal exit

				// 9999  begin dummy error exit
				case 9999: {
					Trace.trace( "XRVPBIPF", " Step 9999" );
					// EXIT 01
					// 9999 - End Error
					// Exit for handling errors
					setNextStep( 0 );

				} break;
				// 9999  end error exit

				// default
				default: {
					Trace.trace( "XRVPBIPF", " Default step" );
					setNextStep( 0 );

				} break;
			}
			setPreviousStep( step );
			step = getNextStep();
		}

		Trace.trace( "XRVPBIPT", "<- " + swName + "::start" );
		return;
	}
}
