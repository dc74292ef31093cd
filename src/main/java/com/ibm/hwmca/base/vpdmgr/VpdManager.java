/*
 * Serves VPD requests through one shared instance whose synchronized entry point reads the vpdc or
 * VPD file, changes the list of records in memory and writes the whole file back, so requests
 * through this instance never interleave. callVpdManager dispatches on the command number to the
 * read, search, alter or delete step, and each step finds its file through getFile and
 * BaseFileControl. A missing file raises VpdManagerNotFoundException, which the two alter steps
 * treat as an empty store and the other steps pass on. I/O errors reach the caller wrapped in
 * VpdManagerException.
 */
package com.ibm.hwmca.base.vpdmgr;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries out VPD requests. The machine configuration lives in the vpdc file (iqyvpdc.dat, read
 * and written by VpdcFileAccess); the FRU records live in the VPD file (iqyvpd.dat), one record a
 * line with its fields separated by tabs: location, CCIN, EC level, feature, part number, serial
 * number, time stamp, device feature code, machine type, machine model, machine serial.
 */
public class VpdManager
{
    private static final String TRACE_MASKT = "XVPDMGRT";
    private static final String TRACE_MASKF = "XVPDMGRF";

    private static final String VPDC_FILE = "iqyvpdc.dat";
    private static final String VPD_FILE = "iqyvpd.dat";
    private static final String DEFAULT_VPDC_VERSION = "V03";
    /**
     * A location search with this value matches every record, whatever its location.
     */
    private static final String ALL_LOCATIONS = "*";

    /**
     * Made on the first call of getVpdManager; the private constructor leaves that method as the
     * only way to get the instance.
     */
    private static VpdManager vpdManager = null;

    private VpdManager()
    {
    }

    public static synchronized VpdManager getVpdManager()
    {
        if( vpdManager == null )
        {
            vpdManager = new VpdManager();
        }
        return vpdManager;
    }

    /**
     * Runs the command of the request and returns the request with its existing data or its
     * search results filled in.
     */
    public synchronized VpdData callVpdManager( VpdData data ) throws VpdManagerException
    {
        Trace.trace( TRACE_MASKT, "-> VpdManager.callVpdManager(" + data.getVpdCommand() + ")" );
        int command = data.getVpdCommand();
        try
        {
            // Commands are compared by their int values; a number matching none of them is
            // rejected below.
            if( command == VpdRequestValue.CONFIG_REQUEST.intValue() )
            {
                // The configuration is the first record of the vpdc file; with no file the request
                // ends in VpdManagerNotFoundException.
                data.setVpdConfigurationExistData( (VpdConfigurationData)readVpdc().get( 0 ) );
            }
            else if( command == VpdRequestValue.CONFIG_ALTER_NULL.intValue() )
            {
                alterConfiguration( data );
            }
            else if( command == VpdRequestValue.SEARCH_LOCATION.intValue()
                  || command == VpdRequestValue.SEARCH_PN.intValue()
                  || command == VpdRequestValue.SEARCH_CCIN.intValue()
                  || command == VpdRequestValue.SEARCH_MACHINE_TYPE.intValue() )
            {
                search( data, command );
            }
            else if( command == VpdRequestValue.ALTER_NULL.intValue() )
            {
                alterRecord( data );
            }
            else if( command == VpdRequestValue.DELETE.intValue() )
            {
                deleteRecord( data );
            }
            else
            {
                throw new VpdManagerException( "Invalid VPD command " + command );
            }
        }
        catch( IOException exc )
        {
            // Only I/O errors are wrapped here; VpdManagerException and its not-found subclass
            // reach the caller as thrown.
            Trace.trace( TRACE_MASKF, exc );
            throw new VpdManagerException( exc );
        }
        Trace.trace( TRACE_MASKT, "<- VpdManager.callVpdManager()" );
        return data;
    }

    private void alterConfiguration( VpdData data ) throws VpdManagerException, IOException
    {
        VpdConfigurationData newData = data.getVpdConfigurationNewData();
        List records;
        try
        {
            records = readVpdc();
        }
        catch( VpdManagerNotFoundException exc )
        {
            // With no vpdc file, one default record takes index 0 so the version lookup and the
            // set below have a slot.
            records = new ArrayList();
            records.add( new VpdConfigurationData() );
        }
        // A request without a version keeps the stored one, or V03 when that is empty: stored
        // "V02" gives "V02", stored "" gives "V03".
        if( newData.getVersion() == null || newData.getVersion().length() == 0 )
        {
            String version = ((VpdConfigurationData)records.get( 0 )).getVersion();
            newData.setVersion( version.length() == 0 ? DEFAULT_VPDC_VERSION : version );
        }
        // Only the first record is replaced; any further records are written back unchanged.
        records.set( 0, newData );
        VpdcFileAccess.writeVpdc( getFile( VPDC_FILE ), records );
        // The reply's existing data is the configuration just written, not the one it replaced.
        data.setVpdConfigurationExistData( newData );
    }

    private void search( VpdData data, int command ) throws VpdManagerException, IOException
    {
        VpdInputData input = data.getVpdInputData();
        List found = new ArrayList();
        for( Iterator i = readRecords().iterator(); i.hasNext(); )
        {
            VpdFileRecord record = (VpdFileRecord)i.next();
            boolean match;
            if( command == VpdRequestValue.SEARCH_LOCATION.intValue() )
            {
                // Every search matches ignoring case, e.g. location "p1-c3" finds a record at
                // "P1-C3"; results keep file order.
                match = ALL_LOCATIONS.equals( input.getFruLocation() )
                        || record.getFruLocation().equalsIgnoreCase( input.getFruLocation() );
            }
            else if( command == VpdRequestValue.SEARCH_PN.intValue() )
            {
                match = record.getFruFileData().getPartNumber().equalsIgnoreCase( input.getFruPn() );
            }
            else if( command == VpdRequestValue.SEARCH_CCIN.intValue() )
            {
                match = record.getFruFileData().getCcin().equalsIgnoreCase( input.getFruCcin() );
            }
            else
            {
                // the machine type searched for travels in the CCIN field of the input
                match = record.getDeviceFileData().getMachineType().equalsIgnoreCase( input.getFruCcin() );
            }
            if( match )
            {
                found.add( record );
            }
        }
        // No match is an error rather than an empty array.
        if( found.isEmpty() )
        {
            throw new VpdManagerNotFoundException( "No VPD record matches the search" );
        }
        // createSearchArray supplies the reply's array sized to the matches; this loop fills it.
        VpdFileRecord[] results = data.createSearchArray( found.size() );
        for( int i = 0; i < results.length; i++ )
        {
            results[i] = (VpdFileRecord)found.get( i );
        }
    }

    private void alterRecord( VpdData data ) throws VpdManagerException, IOException
    {
        String location = data.getVpdInputData().getFruLocation();
        List records;
        try
        {
            records = readRecords();
        }
        catch( VpdManagerNotFoundException exc )
        {
            // A missing VPD file counts as empty, so the first alter creates the file with one
            // record.
            records = new ArrayList();
        }
        // The first record at the location, ignoring case, is altered; with none, a new record of
        // that location is appended at the end.
        VpdFileRecord record = findRecord( records, location );
        if( record == null )
        {
            record = new VpdFileRecord();
            record.setFruLocation( location );
            records.add( record );
        }
        else
        {
            // The old FRU and device data go into the reply before the new data replace them in
            // the record; in the other order the reply would show the new data as existing.
            data.setVpdFruExistData( record.getFruFileData() );
            data.setVpdDeviceExistData( record.getDeviceFileData() );
        }
        record.setFruFileData( data.getVpdFruNewData() );
        record.setDeviceFileData( data.getVpdDeviceNewData() );
        writeRecords( records );
    }

    private void deleteRecord( VpdData data ) throws VpdManagerException, IOException
    {
        // Unlike alter, a missing VPD file is not caught and reaches the caller as not found.
        List records = readRecords();
        VpdFileRecord record = findRecord( records, data.getVpdInputData().getFruLocation() );
        if( record == null )
        {
            throw new VpdManagerNotFoundException( "No VPD record at " + data.getVpdInputData().getFruLocation() );
        }
        // Only the first match is removed; another record at the same location stays in the file.
        records.remove( record );
        data.setVpdFruExistData( record.getFruFileData() );
        data.setVpdDeviceExistData( record.getDeviceFileData() );
        writeRecords( records );
    }

    private static VpdFileRecord findRecord( List records, String location )
    {
        for( Iterator i = records.iterator(); i.hasNext(); )
        {
            VpdFileRecord record = (VpdFileRecord)i.next();
            if( record.getFruLocation().equalsIgnoreCase( location ) )
            {
                return record;
            }
        }
        return null;
    }

    /**
     * Checking first makes a missing file raise VpdManagerNotFoundException before readVpdc is
     * called.
     */
    private List readVpdc() throws VpdManagerException, IOException
    {
        File file = getFile( VPDC_FILE );
        if( !file.exists() )
        {
            throw new VpdManagerNotFoundException( file + " not found" );
        }
        return VpdcFileAccess.readVpdc( file );
    }

    private List readRecords() throws VpdManagerException, IOException
    {
        File file = getFile( VPD_FILE );
        if( !file.exists() )
        {
            throw new VpdManagerNotFoundException( file + " not found" );
        }
        List records = new ArrayList();
        BufferedReader in = new BufferedReader( new FileReader( file ) );
        try
        {
            String line;
            while( (line = in.readLine()) != null )
            {
                // Blank or all-space lines never make a record.
                if( line.trim().length() == 0 )
                {
                    continue;
                }
                // Eleven tabs are appended and split keeps trailing empties, so indexes 0 to 10
                // always exist: "A1", tab, "X" gives "A1", "X" and eleven empty strings, leaving
                // EC level to machine serial empty; columns past the eleventh are ignored.
                String[] f = (line + "\t\t\t\t\t\t\t\t\t\t\t").split( "\t", -1 );
                VpdFileRecord record = new VpdFileRecord();
                record.setFruLocation( f[0] );
                record.getFruFileData().setCcin( f[1] );
                record.getFruFileData().setEcLevel( f[2] );
                record.getFruFileData().setFeature( f[3] );
                record.getFruFileData().setPartNumber( f[4] );
                record.getFruFileData().setSerialNumber( f[5] );
                record.getFruFileData().setTod( f[6] );
                record.getDeviceFileData().setFeatureCode( f[7] );
                record.getDeviceFileData().setMachineType( f[8] );
                record.getDeviceFileData().setMachineModel( f[9] );
                record.getDeviceFileData().setMachineSerial( f[10] );
                records.add( record );
            }
        }
        finally
        {
            in.close();
        }
        return records;
    }

    private void writeRecords( List records ) throws VpdManagerException, IOException
    {
        // FileWriter truncates the file, so the list passed in must hold every record to keep.
        PrintWriter out = new PrintWriter( new FileWriter( getFile( VPD_FILE ) ) );
        try
        {
            for( Iterator i = records.iterator(); i.hasNext(); )
            {
                VpdFileRecord record = (VpdFileRecord)i.next();
                VpdFruData fru = record.getFruFileData();
                VpdDeviceData device = record.getDeviceFileData();
                // Columns go out in the order readRecords reads them, so a written file reads back
                // into the same records.
                String[] f = { record.getFruLocation(), fru.getCcin(), fru.getEcLevel(), fru.getFeature(),
                               fru.getPartNumber(), fru.getSerialNumber(), fru.getTod(),
                               device.getFeatureCode(), device.getMachineType(),
                               device.getMachineModel(), device.getMachineSerial() };
                StringBuffer line = new StringBuffer();
                for( int j = 0; j < f.length; j++ )
                {
                    if( j > 0 )
                    {
                        line.append( '\t' );
                    }
                    // A null field becomes an empty column, which reads back as an empty string.
                    line.append( f[j] == null ? "" : f[j] );
                }
                out.println( line );
            }
        }
        finally
        {
            out.close();
        }
    }

    private static File getFile( String name ) throws VpdManagerException
    {
        try
        {
            // The file name serves as the logical name; getFilePath returns its folder ending with
            // a separator, so the name is appended directly, and an HException from it is wrapped.
            return new File( BaseFileControl.getFilePath( name ) + name );
        }
        catch( HException exc )
        {
            throw new VpdManagerException( exc );
        }
    }
}
