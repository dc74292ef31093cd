/*
 * Calls VpdManager directly with VpdData requests, each built for one VpdRequestValue command, and
 * reads results from the returned VpdData. Before each test, CONSOLE_PATH points at a new
 * temporary directory, and the second test relies on that to find no configuration. The first test
 * writes and reads configuration data, then adds, replaces, searches and deletes FRU records. The
 * second expects VpdManagerNotFoundException for missing configuration, an unmatched search and a
 * delete at an unknown location.
 */
package com.ibm.hwmca.base.vpdmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The VPD editor's manager: the machine's configuration data and its FRU records kept
 * in the console data, changed and searched through VpdManager.
 */
public class VpdManagerTest
{
    private final VpdManager manager = VpdManager.getVpdManager();

    @Before
    public void consoleData() throws Exception
    {
        File dir = Files.createTempDirectory("console").toFile();
        // The path ends with File.separator. The property is global to the JVM, so it holds the
        // newest directory until the next test replaces it.
        System.setProperty("CONSOLE_PATH", dir.getPath() + File.separator);
    }

    /**
     * Builds a request of the given command for one location, with part number, CCIN and machine
     * type 2084 set on the new data.
     */
    private VpdData fru(VpdRequestValue command, String location, String partNumber, String ccin)
    {
        VpdData data = new VpdData(command);
        data.getVpdInputData().setFruLocation(location);
        data.getVpdFruNewData().setPartNumber(partNumber);
        data.getVpdFruNewData().setCcin(ccin);
        data.getVpdDeviceNewData().setMachineType("2084");
        return data;
    }

    @Test
    public void configurationAndFruRecordsAreKeptChangedAndSearched() throws Exception
    {
        VpdData config = new VpdData(VpdRequestValue.CONFIG_ALTER_NULL);
        config.getVpdConfigurationNewData().setMachineType("2084");
        config.getVpdConfigurationNewData().setMachineModel("B16");
        config.getVpdConfigurationNewData().setMachineSerial("000000012345");
        config.getVpdConfigurationNewData().setCecLocation("A01");
        manager.callVpdManager(config);

        VpdConfigurationData read =
            manager.callVpdManager(new VpdData(VpdRequestValue.CONFIG_REQUEST)).getVpdConfigurationExistData();
        assertEquals("000000012345", read.getMachineSerial());
        assertEquals("B16", read.getMachineModel());
        // The test never sets a version, yet V03 is read back.
        assertEquals("V03", read.getVersion());

        manager.callVpdManager(fru(VpdRequestValue.ALTER_NULL, "A01B", "PN100", "2C1A"));
        manager.callVpdManager(fru(VpdRequestValue.ALTER_NULL, "A01C", "PN200", "2C1B"));
        // an alter of a known location replaces its record
        manager.callVpdManager(fru(VpdRequestValue.ALTER_NULL, "A01C", "PN300", "2C1B"));

        VpdData all = new VpdData(VpdRequestValue.SEARCH_LOCATION);
        all.getVpdInputData().setFruLocation("*");
        // The location "*" matches every record. The count is two, not three, because the second
        // alter at A01C replaced its record.
        assertEquals(2, manager.callVpdManager(all).getSearchData().size());

        VpdData byPn = new VpdData(VpdRequestValue.SEARCH_PN);
        byPn.getVpdInputData().setFruPn("PN300");
        // PN300 is found at A01C, so the replacement kept the later part number.
        VpdFileRecord found = (VpdFileRecord) manager.callVpdManager(byPn).getSearchData().get(0);
        assertEquals("A01C", found.getFruLocation());

        VpdData delete = new VpdData(VpdRequestValue.DELETE);
        delete.getVpdInputData().setFruLocation("A01B");
        manager.callVpdManager(delete);
        // Deleting A01B leaves only A01C.
        assertEquals(1, manager.callVpdManager(all).getSearchData().size());
    }

    @Test
    public void missingDataAndUnmatchedSearchesReportNotFound() throws Exception
    {
        try
        {
            // The temporary directory is new, so no configuration has been written yet.
            manager.callVpdManager(new VpdData(VpdRequestValue.CONFIG_REQUEST));
            fail("no configuration data yet");
        }
        catch (VpdManagerNotFoundException expected)
        {
        }
        manager.callVpdManager(fru(VpdRequestValue.ALTER_NULL, "A01B", "PN100", "2C1A"));
        VpdData byType = new VpdData(VpdRequestValue.SEARCH_MACHINE_TYPE);
        byType.getVpdInputData().setFruCcin("2094");
        try
        {
            manager.callVpdManager(byType);
            fail("no FRU of that machine type");
        }
        catch (VpdManagerNotFoundException expected)
        {
        }
        VpdData delete = new VpdData(VpdRequestValue.DELETE);
        // No record was ever stored at Z99.
        delete.getVpdInputData().setFruLocation("Z99");
        try
        {
            manager.callVpdManager(delete);
            fail("no FRU at that location");
        }
        catch (VpdManagerNotFoundException expected)
        {
        }
    }
}
