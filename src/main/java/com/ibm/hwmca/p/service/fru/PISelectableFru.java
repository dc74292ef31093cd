/*
 * Lets a user pick one FRU type from the choices a subclass supplies, and returns the class path
 * mapped to that pick. getUserSelection gets the description-to-class-path map from
 * getDescrAndClassChoices and builds one single-cell table row per description. It shows the rows
 * on a panel through the GUI handle held in the context's user data. It then maps the first
 * selected row index back to its description and looks up the class path.
 */
package com.ibm.hwmca.p.service.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.SelectableFru;
import com.ibm.hwmca.xfw.service.panel.PBCommonSelectFruType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class PISelectableFru extends Fru implements SelectableFru
{
    /**
     * Tags the entry and exit trace lines of getUserSelection; TRACE_MASKD tags its data-detail
     * lines.
     */
    private static final String           TRACE_MASKT = "XRVFRUCT";
    private static final String           TRACE_MASKF = "XRVFRUCF";
    private static final String           TRACE_MASKD = "XRVFRUCD";


    /**************************************************************************
     * Used to get user selection information from subclass implementations.
     *
     * @return                      a HashMap mapping FRU type choices to FRU
     *                              class paths
     **************************************************************************
     */
    public abstract HashMap getDescrAndClassChoices();


    /**************************************************************************
     * Shows the FRU type choices to the user and returns the class path of
     * the selected choice.
     *
     * @return                      the FRU class path of the selected row
     **************************************************************************
     */
    public String getUserSelection( Context context ) throws HException
    {
        Trace.trace( TRACE_MASKT, "-> PISelectableFru.getUserSelection" );

        HashMap        hmFruChoices = getDescrAndClassChoices();
        // HashMap iteration order is unspecified, so the panel's row order need not match the
        // order the subclass inserted. The selected index is resolved against vRowData, not the
        // map, so it stays consistent.
        Set            setFruChoices = hmFruChoices.entrySet();
        Iterator       itFruChoices = setFruChoices.iterator();
        Vector         vRow    = null;
        Vector         vRowData = new Vector();

        while( itFruChoices.hasNext() )
        {
            Map.Entry fruChoice = ( Map.Entry )itFruChoices.next();
            // Each row holds only the description key; the class path stays in the map until the
            // pick is known.
            vRow = new Vector();
            vRow.add( fruChoice.getKey() );
            vRowData.add( vRow );

            Trace.trace( TRACE_MASKD, "Fru type choice: " + ( String )( fruChoice.getKey() ) );
        }

        Map                           userData = context.getUserData();
        // The caller must have stored the GUI handle under DISPLAY_HANDLE in the context's user
        // data.
        GenericGui                    guiHandle = ( GenericGui )userData.get( "DISPLAY_HANDLE" );
        PBCommonSelectFruType         pb = new PBCommonSelectFruType( new Vector(), vRowData );

        // The bean that replace returns, not the one passed in, is read for the selection.
        pb = ( PBCommonSelectFruType )( guiHandle.replace( "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                     pb.getTemplateName(),
                                     pb,
                                     userData ) );

        int[]                         aiSelectedRows = pb.getFruTableSelection();

        Trace.trace( TRACE_MASKD, "Index of selected table row: " + aiSelectedRows[ 0 ] );

        // Only the first selected index is used; for example, index 2 picks the third row, whose
        // key is then looked up.
        vRow = ( Vector )vRowData.get( aiSelectedRows[ 0 ] );

        String                        sFruClassPath = ( String )( hmFruChoices.get( vRow.get( 0 ) ) );

        Trace.trace( TRACE_MASKD, "Selected fru class path: " + sFruClassPath );
        Trace.trace( TRACE_MASKT, "<- PISelectableFru.getUserSelection" );

        return( sFruClassPath );
    }
}
