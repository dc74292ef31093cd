package com.ibm.hwmca.base.vpdmgr;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Reads and writes the vpdc file, which is a 75-byte CEC record, a CR LF delimiter, then
 * fixed-length item records with no separators. The version at the start picks one of three
 * layouts.
 */
class VpdcFileAccess {
    private static final String TRACE_MASKT = "XVPDFA T"; //Trace the flow of the program
    private static final String TRACE_MASKF = "XVPDFA F"; //Trace the mode of the vpdc file
    private static final String TRACE_MASKD = "XVPDFA D"; //Trace the data of the vpdc file

    private static final String VPDC_VERSION_01 = "V01"; //used for determining old or new vpdc file
    private static final String VPDC_VERSION_02 = "V02"; //used for determining old or new vpdc file
    private static final String VPDC_VERSION_03 = "V03"; //used for determining old or new vpdc file
    
    /**
     * Both CEC layouts total 75 bytes. Both start with 4+4+13+5+4+13, then end with 13+5+5+9
     * before TSaurs or 5+17+5+5 for TSaurs.
     */
    private static final int CEC_RECORD_LENGTH         = 75; //length of the cec record
    /**
     * Freeway and TSaurs item records are both 50 bytes: 4+2+5+13+13+1+12 and 4+4+5+13+13+1+10.
     * The two extra TSaurs board id bytes come out of reserved3.
     */
    private static final int VPDC_RECORD_LENGTH        = 50; //length of the vpdc record for freeway
    /**
     * Old item records are 37 bytes, 4+1+5+13+13+1, with no reserved3 field.
     */
    private static final int OLD_VPDC_RECORD_LENGTH    = 37; //length of the vpdc record for plum branch and older

    private static final int VERSION_LENGTH            = 4; //length of the version field
    private static final int RESERVED_LENGTH           = 4; //length of reserved field
    private static final int MACHINE_SERIAL_LENGTH     = 13; //length of machine serial field
    private static final int MACHINE_TYPE_LENGTH       = 5; //length of machine type field
    private static final int MACHINE_MODEL_LENGTH      = 4; //length of machine model field
    private static final int CEC_SERIAL_LENGTH         = 13; //length of cec serial field
    private static final int EXP_BOX_SERIAL_LENGTH     = 13; //length of expansion box serial field
    private static final int CEC_LOCATION_LENGTH       = 5; //length of cec location field
    private static final int EXP_BOX_LOCATION_LENGTH   = 5; //length of expansion box location field
    private static final int RESERVED2_LENGTH          = 9; //length of reserved field, 2nd one in the cec record
    private static final int TSAURS_RESERVED2_LENGTH   = 5; //length of the TSaurs reserved field, 2nd one in the cec record

    private static final int IO_WWPN_LENGTH            = 17; //length of the IO world wide port number

    private static final int UNIT_TYPE_LENGTH          = 4; //length of unit type field
    private static final int BOARD_ID_LENGTH           = 2; //length of board id field (Freeway or newer)
    private static final int NEW_BOARD_ID_LENGTH       = 4; //length of board id field (TSaurs or newer)
    private static final int OLD_BOARD_ID_LENGTH       = 1; //length of board id field (older than Freeway)
    private static final int LOCATION_LENGTH           = 5; //length of location field
    private static final int UPC_SERIAL_LENGTH         = 13; //length of upc serial field
    private static final int UNIT_SERIAL_LENGTH        = 13; //length of unit serial field
    private static final int POWER_ON_LENGTH           = 1; //length of power-on field
    private static final int RESERVED3_LENGTH          = 12; //length of the reserved3 field, used in item records
    private static final int TSAURS_RESERVED3_LENGTH   = 10; //length of the reserved3 field in TSaurs item records


    //structure offset information for vpdc file
    //cec record
    private static final int OFFSET_VERSION            = 0; //offset of the version field
    private static final int OFFSET_RESERVED           = 4; //offset of the reserved field
    private static final int OFFSET_MACHINE_SERIAL     = 8; //offset of the machine serial field
    private static final int OFFSET_MACHINE_TYPE       = 21; //offset of the machine type field
    private static final int OFFSET_MACHINE_MODEL      = 26; //offset of the machine model field
    private static final int OFFSET_CEC_SERIAL         = 30; //offset of the cec serial field
    private static final int OFFSET_EXP_BOX_SERIAL     = 43; //offset of the exp box serial field
    private static final int OFFSET_CEC_LOCATION       = 56; //offset of the cec location field (before TSaurs)
    /**
     * The TSaurs layout has no exp box serial, so its cec location takes offset 43 and the 17-byte
     * IO WWPN fills bytes 48 to 64.
     */
    private static final int OFFSET_TSAURS_CEC_LOCATION= 43; //offset of the cec location field (TSaurs or newer)
    private static final int OFFSET_TSAURS_IO_WWPN     = 48; //offset of the IO world wide port number field (TSaurs or newer)
    private static final int OFFSET_EXP_BOX_LOCATION   = 61; //offset of the exp box location field (before TSaurs)
    private static final int OFFSET_TSAURS_EXP_BOX_LOCATION = 65; //offset of the exp box location field (TSaurs or newer)
    private static final int OFFSET_RESERVED2          = 66; //offset of the reserved2 field (before TSaurs)
    private static final int OFFSET_TSAURS_RESERVED2   = 70; //offset of the reserved2 field (TSaurs or newer)

    //item record
    private static final int OFFSET_UNIT_TYPE          = 77; //offset of the unit type field (Freeway or newer)
    /**
     * Item offsets are for the first item record and start at 77, which is the 75-byte CEC record
     * plus the 2-byte delimiter. Record n adds n*recordLength, so the Freeway unit serial of
     * record 2 starts at 101+2*50 = 201.
     */
    private static final int OFFSET_BOARD_ID           = 81; //offset of the board id field (Freeway or newer)
    private static final int OFFSET_LOCATION           = 83; //offset of the location field (Freeway or newer)
    private static final int OFFSET_UPC_SERIAL         = 88; //offset of the upc field (Freeway or newer)
    private static final int OFFSET_UNIT_SERIAL        = 101; //offset of the unit serial field (Freeway or newer)
    private static final int OFFSET_POWER_ON           = 114; //offset of the power-on field (Freeway or newer)
    private static final int OFFSET_RESERVED3          = 115; //offset of the reserved3 field (Freeway or newer)

    private static final int OFFSET_OLD_UNIT_TYPE      = 77; //offset of the unit type field (Plum branch or older)
    private static final int OFFSET_OLD_BOARD_ID       = 81; //offset of the board id field (Plum branch or older)
    private static final int OFFSET_OLD_LOCATION       = 82; //offset of the location field (Plum branch or older)
    private static final int OFFSET_OLD_UPC_SERIAL     = 87; //offset of the upc field (Plum branch or older)
    private static final int OFFSET_OLD_UNIT_SERIAL    = 100; //offset of the unit serial field (Plum branch or older)
    private static final int OFFSET_OLD_POWER_ON       = 113; //offset of the power-on field (Plum branch or older)

    private static final int OFFSET_TSAURS_UNIT_TYPE   = 77; //offset of the unit type field (TSaurs or newer)
    private static final int OFFSET_TSAURS_BOARD_ID    = 81; //offset of the board id field (TSaurs or newer)
    private static final int OFFSET_TSAURS_LOCATION    = 85; //offset of the location field (TSaurs or newer)
    private static final int OFFSET_TSAURS_UPC_SERIAL  = 90; //offset of the upc field (TSaurs or newer)
    private static final int OFFSET_TSAURS_UNIT_SERIAL = 103; //offset of the unit serial field (TSaurs or newer)
    private static final int OFFSET_TSAURS_POWER_ON    = 116; //offset of the power-on field (TSaurs or newer)
    private static final int OFFSET_TSAURS_RESERVED3   = 117; //offset of the reserved3 field (TSaurs or newer)


    //This method is responsible for reading a vpdc file
    //It takes the File object as its sole parameter corresponding to the location of the vpdc on disk
    //It returns a list that contains a VpdConfigurationData object
    //and several VpdUnitData objects (for each unit in the system)
    static List readVpdc(File filename) throws IOException{
        // Returns the VpdConfigurationData first, then one VpdUnitData per item record in file
        // order, which is the shape writeVpdc expects. The whole file is held in memory and fields
        // are cut out of it by absolute offset.
        Trace.trace(TRACE_MASKT, "-> VpdcFileAccess.readVpdc()");
        byte[] data = null; //data from the vpdc
        ArrayList records = new ArrayList();

        int recordLength           = 0; //length of the tables in the vpdc file
        boolean newVPDC            = false;
        boolean tsaursVPDC         = false;
        BufferedInputStream file   = new BufferedInputStream(new FileInputStream(filename)); //file handle

        //allocate and read in data from the vpdc we are reading
        data = new byte[file.available()];
        file.read(data);
        file.close();
        
        // The version field is 4 bytes but only the first 3 are taken, so the zero byte writeVpdc
        // pads with is left out. Any string other than V01, V02 or V03 selects the old 37-byte
        // item layout.
        String version = new String(data,0,VERSION_LENGTH-1).trim(); //this is the version
        if (version.equals(VPDC_VERSION_03)) { //new VPDC
            Trace.trace(TRACE_MASKF, "This is a TSaurs or later VPDC");
            tsaursVPDC = true;
            recordLength = VPDC_RECORD_LENGTH;
        }
        else if (version.equals(VPDC_VERSION_01) || version.equals(VPDC_VERSION_02)) { //new VPDC
            Trace.trace(TRACE_MASKF, "This is a Freeway or later VPDC");
            newVPDC = true;
            recordLength = VPDC_RECORD_LENGTH;
        }
        else { //older version of VPDC
            Trace.trace(TRACE_MASKF, "This is an old VPDC");
            recordLength = OLD_VPDC_RECORD_LENGTH;
        }

        VpdConfigurationData configData = null;
        // Each text field is read one byte short of its width (LENGTH-1) and trimmed, so a value
        // comes back whole only when it is shorter than its field. A 13-character machine serial,
        // for instance, reads back as its first 12 characters. TSaurs files carry no exp box
        // serial and older files no IO WWPN, and the missing one is passed as null.
        if (tsaursVPDC) {
            //first record in the file is the one with information about the configuration data
            configData = new VpdConfigurationData(
                //version
                (new String(data,OFFSET_VERSION,VERSION_LENGTH-1)).trim(),
                //machine serial
                (new String(data,OFFSET_MACHINE_SERIAL,MACHINE_SERIAL_LENGTH-1)).trim(),
                //machine type
                (new String(data,OFFSET_MACHINE_TYPE,MACHINE_TYPE_LENGTH-1)).trim(),
                //machine model
                (new String(data,OFFSET_MACHINE_MODEL,MACHINE_MODEL_LENGTH-1)).trim(),
                //cec serial
                (new String(data,OFFSET_CEC_SERIAL,CEC_SERIAL_LENGTH-1)).trim(),
                //exp box serial
                null,
                //cec location
                new String(data,OFFSET_TSAURS_CEC_LOCATION,CEC_LOCATION_LENGTH-1).trim(),
                //io wwpn
                new String(data,OFFSET_TSAURS_IO_WWPN,IO_WWPN_LENGTH-1).trim(),
                //exp box location
                new String(data,OFFSET_TSAURS_EXP_BOX_LOCATION,EXP_BOX_LOCATION_LENGTH-1).trim());
        }
        else {
            //first record in the file is the one with information about the configuration data
            configData = new VpdConfigurationData(
                //version
                (new String(data,OFFSET_VERSION,VERSION_LENGTH-1)).trim(),
                //machine serial
                (new String(data,OFFSET_MACHINE_SERIAL,MACHINE_SERIAL_LENGTH-1)).trim(),
                //machine type
                (new String(data,OFFSET_MACHINE_TYPE,MACHINE_TYPE_LENGTH-1)).trim(),
                //machine model
                (new String(data,OFFSET_MACHINE_MODEL,MACHINE_MODEL_LENGTH-1)).trim(),
                //cec serial
                (new String(data,OFFSET_CEC_SERIAL,CEC_SERIAL_LENGTH-1)).trim(),
                //exp box serial
                (new String(data,OFFSET_EXP_BOX_SERIAL,EXP_BOX_SERIAL_LENGTH-1)).trim(),
                //cec location
                new String(data,OFFSET_CEC_LOCATION,CEC_LOCATION_LENGTH-1).trim(),
                //io wwpn
                null,
                //exp box location
                new String(data,OFFSET_EXP_BOX_LOCATION,EXP_BOX_LOCATION_LENGTH-1).trim());
        }
        records.add(configData);

        VpdUnitData unit = null;
        //next set of records contains the information on individual units
        //(the cec record is followed by a 2 byte delimiter)
        int numberRecords = (data.length-CEC_RECORD_LENGTH-2)/recordLength;
        int currentRecord = 0;
        while (currentRecord < numberRecords) { //for each record in data after cec record
            // Power-on reads as true only for an uppercase 'Y' byte. The TSaurs board id is 4
            // little-endian bytes and the Freeway one 2, while the old layout keeps it as a
            // 1-character string.
            if (tsaursVPDC) {
                //get the data out of the vpdc
                unit = new VpdUnitData(
                    //unit type
                    new String(data, OFFSET_TSAURS_UNIT_TYPE+recordLength*currentRecord, UNIT_TYPE_LENGTH-1).trim(),
                    //board id
                    bytes2Int(data[OFFSET_TSAURS_BOARD_ID+recordLength*currentRecord],
                              data[OFFSET_TSAURS_BOARD_ID+1+recordLength*currentRecord],
                              data[OFFSET_TSAURS_BOARD_ID+2+recordLength*currentRecord],
                              data[OFFSET_TSAURS_BOARD_ID+3+recordLength*currentRecord]),
                    //location
                    (new String(data, OFFSET_TSAURS_LOCATION+recordLength*currentRecord, LOCATION_LENGTH-1)).trim(),
                    //upc serial
                    new String(data, OFFSET_TSAURS_UPC_SERIAL+recordLength*currentRecord, UPC_SERIAL_LENGTH-1).trim(),
                    //unit serial
                    (new String(data, OFFSET_TSAURS_UNIT_SERIAL+recordLength*currentRecord, UNIT_SERIAL_LENGTH-1)).trim(),
                    //power on
                    (new String(data, OFFSET_TSAURS_POWER_ON+recordLength*currentRecord, POWER_ON_LENGTH)).charAt(0) == 'Y');
            }
            else if (newVPDC) {
                //get the data out of the vpdc
                unit = new VpdUnitData(
                    //unit type
                    new String(data, OFFSET_UNIT_TYPE+recordLength*currentRecord, UNIT_TYPE_LENGTH-1).trim(),
                    //board id
                    bytes2Int(data[OFFSET_BOARD_ID+recordLength*currentRecord],data[OFFSET_BOARD_ID+1+recordLength*currentRecord]),
                    //location
                    (new String(data, OFFSET_LOCATION+recordLength*currentRecord, LOCATION_LENGTH-1)).trim(),
                    //upc serial
                    new String(data, OFFSET_UPC_SERIAL+recordLength*currentRecord, UPC_SERIAL_LENGTH-1).trim(),
                    //unit serial
                    (new String(data, OFFSET_UNIT_SERIAL+recordLength*currentRecord, UNIT_SERIAL_LENGTH-1)).trim(),
                    //power on
                    (new String(data, OFFSET_POWER_ON+recordLength*currentRecord, POWER_ON_LENGTH)).charAt(0) == 'Y');
            }
            else { //older version of VPDC
                //get the data out of the vpdc
                unit = new VpdUnitData(
                    //unit type
                    new String(data, OFFSET_OLD_UNIT_TYPE+recordLength*currentRecord, UNIT_TYPE_LENGTH-1).trim(),
                    //board id
                    new String(data, OFFSET_OLD_BOARD_ID+recordLength*currentRecord, OLD_BOARD_ID_LENGTH),
                    //location
                    (new String(data, OFFSET_OLD_LOCATION+recordLength*currentRecord, LOCATION_LENGTH-1)).trim(),
                    //upc serial
                    new String(data, OFFSET_OLD_UPC_SERIAL+recordLength*currentRecord, UPC_SERIAL_LENGTH-1).trim(),
                    //unit serial
                    (new String(data, OFFSET_OLD_UNIT_SERIAL+recordLength*currentRecord, UNIT_SERIAL_LENGTH-1)).trim(),
                    //power on
                    (new String(data, OFFSET_OLD_POWER_ON+recordLength*currentRecord, POWER_ON_LENGTH)).charAt(0) == 'Y');
            }

            records.add(unit);

            currentRecord ++;
        }

        Trace.trace(TRACE_MASKT, "<- VpdcFileAccess.readVpdc()");
        return records;
    }

    //This method is responsible for writing a vpdc file out to disk
    //It takes a new File object as its first parameter and a list of the records that should be written out
    //It returns nothing.  An exception could be thrown on an I/O error.
    static void writeVpdc(File filename, List records) throws IOException{
        // records must be an ArrayList, since it is cast, with element 0 a VpdConfigurationData
        // and every later element a VpdUnitData. The layout is chosen from the config record's
        // version by the same rule readVpdc uses, so a file reads back with the layout it was
        // written in.
        Trace.trace(TRACE_MASKT, "-> VpdcFileAccess.writeVpdc()");
        Trace.trace(TRACE_MASKT, "Writing to file " + filename.getPath());

        ArrayList recordList = (ArrayList) records; //record list
        int numberOfRecords  = recordList.size(); //number of records
        int currentOffset    = 0; //current offset is starts at the begining of file

        int recordLength           = 0; //length of the tables in the vpdc file
        boolean newVPDC            = false;
        boolean tsaursVPDC         = false;
        VpdUnitData unit           = null; //pointer to the current vpdc unit data record
        VpdConfigurationData configData = null; //vpdc configuration record
        DataOutputStream file = null; //file handle

        // An empty list throws here, before the output file is opened, so an existing file is left
        // as it was.
        configData = (VpdConfigurationData) recordList.get(0); //assume the first record is the config record
        String version = configData.getVersion();

        if (version.equals(VPDC_VERSION_03)) { //new VPDC
            Trace.trace(TRACE_MASKF, "This is a TSaurs or later VPDC");
            tsaursVPDC = true;
            recordLength = VPDC_RECORD_LENGTH;
        }
        else if (version.equals(VPDC_VERSION_01) || version.equals(VPDC_VERSION_02)) { //new VPDC
            Trace.trace(TRACE_MASKF, "This is a Freeway or later VPDC");
            newVPDC = true;
            recordLength = VPDC_RECORD_LENGTH;
        }
        else { //older version of VPDC
            Trace.trace(TRACE_MASKF, "This is an old VPDC");
            recordLength = OLD_VPDC_RECORD_LENGTH;
        }

        //now setup the output file
        file = new DataOutputStream(new FileOutputStream(filename));
        try {
        //note that the following writes will be the same for all VPDC's
        //as the above information is present in the old vpdc's

        //Deal with the CEC Record first
        //Write the version of the vpdc
        file.writeBytes(configData.getVersion()); //version of vpdc record
        // Each text field is written with writeBytes, which keeps only the low byte of each char,
        // then padded with zero bytes up to its width. A value longer than its field gets no
        // padding, because the loop runs zero times, and it shifts every later field, so the
        // reader's fixed offsets stop lining up. A null getter result throws here.
        for (int count = 0; count < (VERSION_LENGTH-configData.getVersion().length()); count++) {
            file.writeByte(0);
        }
        //Now write a bunch of zero's as reserved for later use
        for (int count = 0; count < RESERVED_LENGTH; count++) {
            file.writeByte(0);
        }
        //Machine Serial
        file.writeBytes(configData.getMachineSerial()); //machine serial information
        for (int count = 0; count < (MACHINE_SERIAL_LENGTH-configData.getMachineSerial().length()); count++) {
            file.writeByte(0);
        }
        //Machine Type
        file.writeBytes(configData.getMachineType()); //machine type
        for (int count = 0; count < (MACHINE_TYPE_LENGTH-configData.getMachineType().length()); count++) {
            file.writeByte(0);
        }
        //Machine Model
        file.writeBytes(configData.getMachineModel()); //machine model
        for (int count = 0; count < (MACHINE_MODEL_LENGTH-configData.getMachineModel().length()); count++) {
            file.writeByte(0);
        }
        //CEC Serial
        file.writeBytes(configData.getCecSerial()); //cec serial
        for (int count = 0; count < (CEC_SERIAL_LENGTH-configData.getCecSerial().length()); count++) {
            file.writeByte(0);
        }

        // The TSaurs branch writes the IO WWPN in place of the exp box serial.
        // getIoWorldWidePortNumber must therefore be non-null for V03, and getExpBoxSerial
        // non-null otherwise. Both branches end at byte 75.
        if (tsaursVPDC) {
            //CEC Location
            file.writeBytes(configData.getCecLocation()); //cec location
            for (int count = 0; count < (CEC_LOCATION_LENGTH-configData.getCecLocation().length()); count++) {
                file.writeByte(0);
            }
            //IO WWPN
            file.writeBytes(configData.getIoWorldWidePortNumber()); //IO world wide port number
            for (int count = 0; count < (IO_WWPN_LENGTH-configData.getIoWorldWidePortNumber().length()); count++) {
                file.writeByte(0);
            }
            //ExpBox Location
            file.writeBytes(configData.getExpBoxLocation()); //exp box location
            for (int count = 0; count < (EXP_BOX_LOCATION_LENGTH-configData.getExpBoxLocation().length()); count++) {
                file.writeByte(0);
            }
            // Five reserved bytes here versus nine in the other branch keep the CEC record at 75
            // bytes.
            for (int count = 0; count < TSAURS_RESERVED2_LENGTH; count++) {
                file.writeByte(0);
            }
        }
        else {    
            //Exp Box Serial
            file.writeBytes(configData.getExpBoxSerial()); //exp box serial
            for (int count = 0; count < (EXP_BOX_SERIAL_LENGTH-configData.getExpBoxSerial().length()); count++) {
                file.writeByte(0);
            }
            //CEC Location
            file.writeBytes(configData.getCecLocation()); //cec location
            for (int count = 0; count < (CEC_LOCATION_LENGTH-configData.getCecLocation().length()); count++) {
                file.writeByte(0);
            }
            //ExpBox Location
            file.writeBytes(configData.getExpBoxLocation()); //exp box location
            for (int count = 0; count < (EXP_BOX_LOCATION_LENGTH-configData.getExpBoxLocation().length()); count++) {
                file.writeByte(0);
            }
            for (int count = 0; count < RESERVED2_LENGTH; count++) {
                file.writeByte(0);
            }
        }
            
        //write the delimiter characters (CR LF)
        file.writeByte(0x0d);
        // These two bytes sit at offsets 75 and 76 and are the 2 bytes readVpdc skips before the
        // first item record.
        file.writeByte(0x0a);

        //ok Items next
        ListIterator iter = recordList.listIterator(1);
        // listIterator(1) skips the config record at index 0.
        while(iter.hasNext()) { //for each additional record in the table
            //get the current unit for the record
            unit = (VpdUnitData) iter.next();
            //Unit Type
            file.writeBytes(unit.getUnitType()); //unit type for current item
            for (int count = 0; count < (UNIT_TYPE_LENGTH-unit.getUnitType().length()); count++) {
                file.writeByte(0);
            }
            //Board ID
            if (tsaursVPDC) {
                // The board id goes out low byte first, 4 bytes for TSaurs and 2 for Freeway. Bits
                // above those widths are dropped by int2Bytes.
                file.write(int2Bytes(unit.getBoardId(), NEW_BOARD_ID_LENGTH), 0, NEW_BOARD_ID_LENGTH); //board id
            }
            else if (newVPDC) {
                file.write(int2Bytes(unit.getBoardId(),BOARD_ID_LENGTH), 0, BOARD_ID_LENGTH); //board id
            }
            else {
                // The old board id gets no padding because its field is 1 byte, so getOldBoardID
                // must return exactly one character or the rest of the record shifts.
                file.writeBytes(unit.getOldBoardID()); //old board id
            }
            //Location
            file.writeBytes(unit.getLocation()); //location
            for (int count = 0; count < (LOCATION_LENGTH-unit.getLocation().length()); count++) {
                file.writeByte(0);
            }
            //UPC Serial
            file.writeBytes(unit.getUpcSerial()); //upc serial
            for (int count = 0; count < (UPC_SERIAL_LENGTH-unit.getUpcSerial().length()); count++) {
                file.writeByte(0);
            }
            //Unit Serial
            file.writeBytes(unit.getUnitSerial()); //unit serial
            for (int count = 0; count < (UNIT_SERIAL_LENGTH-unit.getUnitSerial().length()); count++) {
                file.writeByte(0);
            }
            //Power On
            file.writeBytes(new Character(unit.getPowerOn()).toString()); //power on

            //Reserved space at end of each Item record
            if (tsaursVPDC) {
                // Old-layout records end after the power-on byte with no reserved bytes, which
                // matches the 37-byte record length.
                for (int count = 0; count < TSAURS_RESERVED3_LENGTH; count++) {
                    file.writeByte(0);
                }
            }
            else if (newVPDC) {
                for (int count = 0; count < RESERVED3_LENGTH; count++) {
                    file.writeByte(0);
                }
            }
        }
        } finally {
            file.close(); //Close the file
        }

        Trace.trace(TRACE_MASKT, "<- VpdcFileAccess.writeVpdc()");
    }

    //methods for translating 2 or 4 little-endian bytes into a long integer
    private static long bytes2Int(byte first, byte second) {
        // The bytes are little-endian, so first is the low byte. Masking with 0xff turns a
        // negative byte such as -1 into 255. Bytes 0x34, 0x12 give 0x1234 = 4660.
        int firstValue  = 0;
        int secondValue = 0;

        //we do this below since the java byte is 8 bits signed
        //and any byte above 127 would be read in as negative
        firstValue = (int) first & 0x000000ff;
        secondValue = (int) second & 0x000000ff;

        return (secondValue << 8) | firstValue;
    }
    /**
     * fourth is widened to long before the 24-bit shift so a top byte of 0x80 or more stays
     * positive. Bytes 0x01, 0x00, 0x00, 0x80 give 0x80000001 = 2147483649 rather than a negative
     * int. The lower shifts fit in an int.
     */
    private static long bytes2Int(byte first, byte second, byte third, byte fourth) {
        int firstValue  = 0;
        int secondValue = 0;
        int thirdValue  = 0;
        int fourthValue = 0;

        //we do this below since the java byte is 8 bits signed
        //and any byte above 127 would be read in as negative
        firstValue = (int) first & 0x000000ff;
        secondValue = (int) second & 0x000000ff;
        thirdValue = (int) third & 0x000000ff;
        fourthValue = (int) fourth & 0x000000ff;

        return ((long) fourthValue << 24) | (thirdValue << 16) | (secondValue << 8) | firstValue;
    }
    //method for translating a long integer into a little-endian byte array
    //of specified size
    private static byte[] int2Bytes(long value, int size) {
        // The lowest byte is written first and only size bytes are kept. 0x12345 with size 2 gives
        // {0x45, 0x23}, and the 0x1 is lost. The shift is arithmetic, so a negative value fills
        // the array with 0xFF bytes.
        byte[] result = new byte[size];
        for (int count = 0; count < size; count++) {
            result[count] = (byte) value;
            value = value >> 8;
        }
        return result;
    }

}
