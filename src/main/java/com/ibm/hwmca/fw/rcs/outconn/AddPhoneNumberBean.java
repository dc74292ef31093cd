package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.conndata.DisplayableCountry;
import com.ibm.hwmca.fw.rcs.conndata.DisplayableSubdivision;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Panel bean for the add-phone-number panel. It builds the country, subdivision and predefined
 * number lists from data set by the hosting tasklet. It posts GetUpdate on each location change
 * and Commit or Cancel from the buttons.
 */
public class AddPhoneNumberBean extends PanelBean implements
        OutboundConnectivityConstants {

    // Tracing definitions
    private static final String TRACE_MASKT = "XRCSAPBT",
                                TRACE_MASKF = "XRCSAPBF",
                                TRACE_MASKD = "XRCSAPBD";

    //Logging definitions
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)85,"RCS-APhoBean");

    // Hosting panel data
    private List availCountries;
    /**
     * An empty code means none is chosen, and the next init pass of updateDataBeanInfo picks the
     * first available country.
     */
    private String countryCode="";

    /**
     * Maps a country ISO code to a List of DisplayableSubdivision. Countries without subdivisions
     * have no entry.
     */
    private Map availSubdivisions;
    /**
     * Empty means no subdivision. It stays empty for countries that have no entry in
     * availSubdivisions.
     */
    private String subdivisionCode="";

    private List availPredefinedNumbers;

    /**
     * When this is non-null, the phone number and comment fields came from a predefined row, and
     * createNewPhoneInfo takes the country, subdivision and predefined number from it. Any change
     * of country, subdivision or selection must clear it along with the two fields.
     */
    private PhoneInfo lastSelectedPredefinedInfo;

    // Country/Region field 
    private String m_sCountryRegion; // List
    /**
     * Transient descriptors are rebuilt by load and updateDataBeanInfo rather than kept across
     * serialization.
     */
    private transient ValueDescriptor[] m_vdCountryRegion;
    // State/Province field
    private String m_sStateProvince; // List
    private transient ValueDescriptor[] m_vdStateProvince;
    // Predefined Phone Numbers table
    private transient ItemDescriptor[][] m_idPredefinedNumbersTable;      //List
    private transient ColumnDescriptor[] m_cdPredefinedNumbersTableStructure; //List
    /**
     * Holds indexes into availPredefinedNumbers. An empty array means no selection.
     */
    private int[] m_iPredefinedNumbersTableSelection;
    // Dial Prefix field
    private String m_sDialPrefix;                                         //Text
    // Phone Number entry field
    private String m_sPhoneNumber;                                        //EntryField
    // Comment entry field
    private String m_sComment;                         //EntryField


    /**
     * Constructor
     */
    public AddPhoneNumberBean() {
        super();

        Trace.trace(TRACE_MASKT,"<> AddPhoneNumberBean()");
    }

    /**
     * Getter for the <em>CountryRegion</em> List value descriptors list.
     *
     * @return the value descriptors list of the <em>CountryRegion</em>
     *  <code>List</code>.
     */
    public ValueDescriptor[] getCountryRegionList() {
        return m_vdCountryRegion;
    }
    /**
     * Setter for the <em>CountryRegion</em> List field.
     *
     * @param newCtryRegion the new value to set.
     */
    public void setCountryRegion(String newCtryRegion)
                     throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,"-> setCountryRegion("+
            newCtryRegion+")");
        m_sCountryRegion = newCtryRegion;
        // If no country has this description, countryCode becomes "". No subdivisions are then
        // found and the request below carries empty codes.
        this.countryCode = getCountryCode(this.m_sCountryRegion);
        // If there are Subdivisions associated with the selected country,
        // set the first as default. Else, clear the subdivision code.
        if ( this.availSubdivisions.containsKey(this.countryCode) ) {
            List avSubdivs = (List) this.availSubdivisions.get(this.countryCode);
            DisplayableSubdivision firstSubdiv = (DisplayableSubdivision)avSubdivs.get(0);
            this.subdivisionCode = firstSubdiv.getIsoCode();
        } else {
            this.subdivisionCode = "";
        }

        // If necessary, clear selections and fields related to a predefined selection 
        if (this.lastSelectedPredefinedInfo != null) {
            // The fields were filled from a predefined number of the old country. Clearing them
            // and the remembered row keeps a commit from pairing them with the new country.
            m_sPhoneNumber = "";
            m_sComment = "";
            lastSelectedPredefinedInfo = null;

            // Update element refresh
            if ( this.userTaskManager != null ) {
                String uiUniqueElementPrefix = getMountPrefix();

                this.userTaskManager.refreshElement(uiUniqueElementPrefix + "PhoneNumber");
                this.userTaskManager.refreshElement(uiUniqueElementPrefix + "Comment");
            }
        }

        // Local data bean update
        updateDataBeanInfo(false, true, false);

        // Send a request to update the associated fields
        if ( this.userTaskManager != null ) {
            PanelTaskletRequest request = new PanelTaskletRequest();

            // These keys must match what the hosting tasklet reads. The same set is sent from
            // setStateProvince.
            request.setData("Source","AddPhoneNumberPanel");
            request.setData("Command","GetUpdate");
            request.setData("CountyCode",this.countryCode);
            request.setData("SubdivisionCode",this.subdivisionCode);

            postTaskletRequest(request);
        }

        Trace.trace(TRACE_MASKT, "<- setCountryRegion()");
    }
    /**
     * Getter for the <em>CountryRegion</em> List field value.
     *
     * @return the value of the <em>CountryRegion</em> field.
     */
    public String getCountryRegion() {
        return m_sCountryRegion;
    }

    /**
     * Getter for the <em>StateProvince</em> List value descriptors list.
     *
     * @return the value descriptors list of the <em>StateProvince</em>
     *  <code>List</code>.
     */
    public ValueDescriptor[] getStateProvinceList() {
        return m_vdStateProvince;
    }
    /**
     * Setter for the <em>StateProvince</em> List field.
     *
     * @param newStProvince the new value to set.
     */
    public void setStateProvince(String newStProvince)
                     throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,"-> setStateProvince("+
            newStProvince+")");
        m_sStateProvince = newStProvince;
        // Looked up under the current countryCode. If no subdivision of that country has this
        // description, the code becomes "".
        this.subdivisionCode = getSubdivisionCode(this.countryCode,
            this.m_sStateProvince);

        // If necessary, clear selections and fields related to a predefined selection 
        if (this.lastSelectedPredefinedInfo != null) {
            m_sPhoneNumber = "";
            m_sComment = "";
            lastSelectedPredefinedInfo = null;

            // Update element refresh
            if ( this.userTaskManager != null ) {
                String uiUniqueElementPrefix = getMountPrefix();

                this.userTaskManager.refreshElement(uiUniqueElementPrefix + "PhoneNumber");
                this.userTaskManager.refreshElement(uiUniqueElementPrefix + "Comment");
            }
        }
        
        // Send a request to update the predefined phone numbers table
        if ( this.userTaskManager != null ) {
            PanelTaskletRequest request = new PanelTaskletRequest();

            request.setData("Source","AddPhoneNumberPanel");
            request.setData("Command","GetUpdate");
            request.setData("CountyCode",this.countryCode);
            request.setData("SubdivisionCode",this.subdivisionCode);

            postTaskletRequest(request);
        }

        Trace.trace(TRACE_MASKT, "<- setStateProvince()");
    }
    /**
     * Getter for the <em>StateProvince</em> List field value.
     *
     * @return the value of the <em>StateProvince</em> field.
     */
    public String getStateProvince() {
        return m_sStateProvince;
    }

    /**
     * Setter for the <em>PredefinedNumbersTable</em> Table selection.
     */
    public void setPredefinedNumbersTableSelection(int[] sel)
                     throws IllegalUserDataException {

        if (sel != null && sel.length > 0) {
            Trace.trace(TRACE_MASKT,"-> setPredefinedNumbersTableSelection("+sel[0]+")");
        } else {
            Trace.trace(TRACE_MASKT,"-> setPredefinedNumbersTableSelection(none)");
        }

        // Compare previous and new selections
        if ( !Arrays.equals(this.m_iPredefinedNumbersTableSelection, sel) ) {
            // A selection change has occured.
            this.m_iPredefinedNumbersTableSelection = sel;

            // Get the new selected phone number info and display them
            if ( sel != null && sel.length >= 1 ) {
                // Only the first selected index is used. It indexes availPredefinedNumbers
                // directly, which works because updateDataBeanInfo builds the table rows in the
                // same order as that list.
                PhoneInfo nextNumber = (PhoneInfo)this.availPredefinedNumbers.get(sel[0]);
                // The field takes getPhoneNumber, while the table column shows
                // getPredefinedNumber. The value the user sees in the row and the value copied
                // into the field can differ.
                this.m_sPhoneNumber = nextNumber.getPhoneNumber();   // Reset phone number field
                this.m_sComment = nextNumber.getDescription(); // Reset comment field
                this.lastSelectedPredefinedInfo = nextNumber;   // Instantiate newly selected number
                Trace.trace(TRACE_MASKF, this.lastSelectedPredefinedInfo.toString());
            } else {
                this.m_sPhoneNumber = "";      // Reset phone number field
                this.m_sComment = "";    // Reset comment field
                this.lastSelectedPredefinedInfo = null;   // Reset the selected number

                // Trace
                Trace.trace(TRACE_MASKF, "No phone number selected");
            }

            // Update element refresh
            if ( this.userTaskManager != null ) {
                String uiUniqueElementPrefix = getMountPrefix();

                this.userTaskManager.refreshElement(uiUniqueElementPrefix + "PhoneNumber");
                this.userTaskManager.refreshElement(uiUniqueElementPrefix + "Comment");
            }
        } else {
            // There is no selection change
            Trace.trace(TRACE_MASKF, "No phone number selection change");
        }

        Trace.trace(TRACE_MASKT, "<- setPredefinedNumbersTableSelection()");
    }

    /**
     * Getter for the <em>PredefinedNumbersTable</em> Table selection.
     */
    public int[] getPredefinedNumbersTableSelection() {
        return m_iPredefinedNumbersTableSelection;
    }

    /**
     * Setter for the <em>PredefinedNumbersTable</em> Table row at the given index.
     *
     * <p>The default implementation stores the row in an array of rows.</p>
     *
     * @param index the index of the row to set.
     * @param row the row to set.
     * @see #getPredefinedNumbersTableRowStructure()
     */
    public void setPredefinedNumbersTableRowAt(int index, ItemDescriptor[] row)
                    throws IllegalUserDataException {
        // The table array is never grown here, so index must be below
        // getPredefinedNumbersTableRowCount().
        m_idPredefinedNumbersTable[index] = row;
    }
    /**
     * Getter for the <em>PredefinedNumbersTable</em> Table row at the given index.
     *
     * @param index the index for which the row is needed.
     * @return the corresponding row.
     */
    public ItemDescriptor[] getPredefinedNumbersTableRowAt(int index) {
        return m_idPredefinedNumbersTable[index];
    }
    /**
     * Returns the number of rows in the <em>PredefinedNumbersTable</em> Table.
     *
     * @return the number of rows.
     */
    public int getPredefinedNumbersTableRowCount() {
        return m_idPredefinedNumbersTable.length;
    }
    /**
     * Returns the status of the rows in the <em>PredefinedNumbersTable</em> Table.
     * The same fixed status value is returned for all rows.
     *
     * @return the row status.
     */
    public int getPredefinedNumbersTableRowStatus() {
        return 3;
    }


    /**
     * Returns the column descriptors for the <em>PredefinedNumbersTable</em> Table.
     *
     * <p>A PredefinedNumbersTable table is structured like this:</p>
     * {@mirror
     * <jsp:root><center><jsp:unknownElement jsp:name="table">
     *   <jsp:unknownElement jsp:name="tr"><jsp:unknownElement jsp:name="td">Column 0 Label</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Column 1 Label</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Column 2 Label</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Column n Label</jsp:unknownElement></jsp:unknownElement>
     *   <jsp:unknownElement jsp:name="tr"><jsp:unknownElement jsp:name="td">Row 0 Column 0</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 0 Column 1</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 0 Column 2</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 0 Column n</jsp:unknownElement></jsp:unknownElement>
     *   <jsp:unknownElement jsp:name="tr"><jsp:unknownElement jsp:name="td">Row 1 Column 0</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 1 Column 1</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 1 Column 2</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 1 Column n</jsp:unknownElement></jsp:unknownElement>
     *   <jsp:unknownElement jsp:name="tr"><jsp:unknownElement jsp:name="td">Row 2 Column 0</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 2 Column 1</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 2 Column 2</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row 2 Column n</jsp:unknownElement></jsp:unknownElement>
     *   <jsp:unknownElement jsp:name="tr"><jsp:unknownElement jsp:name="td">Row n Column 0</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row n Column 1</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row n Column 2</jsp:unknownElement>
     *                                     <jsp:unknownElement jsp:name="td">Row n Column n</jsp:unknownElement></jsp:unknownElement>
     * </jsp:unknownElement></center></jsp:root>
     * }</p>
     *
     * @return the column descriptors for the <em>PredefinedNumbersTable</em> Table.
     * @see ColumnDescriptor
     */
    public ColumnDescriptor[] getPredefinedNumbersTableRowStructure() {
        return m_cdPredefinedNumbersTableStructure;
    }


    /**
     * Setter for the <em>DialPrefix</em> Text field.
     *
     * @param newDialPrefix the new value to set.
     */
    public void setDialPrefix(String newDialPrefix)
                    throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,"<> setDialPrefix("+
            newDialPrefix+")");
        m_sDialPrefix = newDialPrefix;
    }
    /**
     * Getter for the <em>DialPrefix</em> Text field value.
     *
     * @return the value of the <em>DialPrefix</em> field.
     */
    public String getDialPrefix() {
        return m_sDialPrefix;
    }

    /**
     * Setter for the <em>PhoneNumber</em> EntryField field.
     *
     * @param newPhNumber the new value to set.
     * @exception IllegalUserDataException if the <code>newPhNumber</code> is 
     *  not made up of only the allowed valid characters.
     */
    public void setPhoneNumber(String newPhNumber)
                    throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,"-> setPhoneNumber("+
            newPhNumber+")");
        // The trimmed value is stored before the characters are checked. A rejected entry stays in
        // m_sPhoneNumber even though the exception is thrown. A null argument throws
        // NullPointerException.
        m_sPhoneNumber = newPhNumber.trim();

        // Only these characters pass, and letters must be upper case. "(555)-1234" is accepted,
        // while "555 1234" fails on the inner space and "w" fails as lower case.
        String validEntryChars = "0123456789ABCD*#(-),@!W";
        for (int i = 0; i < m_sPhoneNumber.length(); i++) {
            char thisChar = m_sPhoneNumber.charAt(i);

            if ( validEntryChars.indexOf(thisChar) == -1 ) {
                Object[] subst = {"'" + validEntryChars + "'"};
                LocalizableText errMsg = new LocalizableText("com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs", "FIELD_MAY_CONTAIN",subst);

                throw new IllegalUserDataException(errMsg.toString());
            }
        }

        Trace.trace(TRACE_MASKT,"<- setPhoneNumber()");
    }
    /**
     * Getter for the <em>PhoneNumber</em> EntryField field value.
     *
     * @return the value of the <em>PhoneNumber</em> field.
     */
    public String getPhoneNumber() {
        return m_sPhoneNumber;
    }
    /**
     * Setter for the <em>Comment</em> EntryField field.
     *
     * @param newComment the new value to set.
     */
    public void setComment(String newComment)
                    throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,"<> setComment("+
            newComment+")");
        // The comment is trimmed. A null argument throws NullPointerException.
        m_sComment = newComment.trim();
    }
    /**
     * Getter for the <em>Comment</em> EntryField field value.
     *
     * @return the value of the <em>Comment</em> field.
     */
    public String getComment() {
        return m_sComment;
    }

    /**
     * Returns the capabilities of the panel; this panel has none.
     *
     * @return <code>null</code>.
     */
    public Capabilities getCapabilities() {
            return null;
    }

    /**
     * Verifies the changes made by the user. Nothing is checked here.
     */
    public void verifyChanges() throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,"-> verifyChanges()");

        Trace.trace(TRACE_MASKT,"<- verifyChanges()");
    }


    /**
     * Loads the data.
     */
    public void load() {
        Trace.trace(TRACE_MASKT,"-> load()");

        // Reset initial field values
        m_sCountryRegion = "";
        m_vdCountryRegion = new ValueDescriptor[0];
        m_sStateProvince = "";
        m_vdStateProvince = new ValueDescriptor[0];
        // An empty table, so getPredefinedNumbersTableRowCount() returns 0 until prepare rebuilds
        // it.
        m_idPredefinedNumbersTable = new ItemDescriptor[0][0];
        m_cdPredefinedNumbersTableStructure = new ColumnDescriptor[0];
        m_iPredefinedNumbersTableSelection = new int[0];
        // A dial prefix set before load survives it. Only a missing one becomes "".
        if ( this.m_sDialPrefix == null ) this.m_sDialPrefix = "";
        m_sPhoneNumber = "";
        m_sComment = "";

        Trace.trace(TRACE_MASKT,"<- load()");
    }

    /**
     * Saves the data.
     */
    public void save() {
        Trace.trace(TRACE_MASKT,"-> save()");

        Trace.trace(TRACE_MASKT,"<- save()");
    }


    public void setAvailCountries(List avCtries) {
        // The size is read for the trace, so a null list throws here.
        Trace.trace(TRACE_MASKT,"<> setAvailCountries("+avCtries.size()+")");
        this.availCountries = avCtries;
    }

    public void setCountryCode(String ctryCode) {
        Trace.trace(TRACE_MASKT,"<> setCountryCode("+ctryCode+")");
        this.countryCode = ctryCode;
    }

    public void setAvailSubdivisions(Map avSubdivs) {
        // The size is read for the trace, so a null map throws here.
        Trace.trace(TRACE_MASKT,"<> setAvailSubdivisions("+avSubdivs.size()+")");
        this.availSubdivisions = avSubdivs;
    }

    public void setSubdivisionCode(String subdivCode) {
        Trace.trace(TRACE_MASKT,"<> setSubdivisionCode("+subdivCode+")");
        this.subdivisionCode = subdivCode;
    }

    public void setAvailPredefinedNumbers(List avNumbers) {
        // The size is read for the trace, so a null list throws here.
        Trace.trace(TRACE_MASKT,"<> setAvailPredefinedNumbers("+
            avNumbers.size()+")");
        this.availPredefinedNumbers = avNumbers;
    }


    //
    // Methods inherited from PanelBean or one of its standard implementations
    //
    /**
     * Prepare this context for display to a user
     */
    public void prepare() {
        Trace.trace(TRACE_MASKT,"-> prepare()");

        // The initial pass builds the country list, subdivision list and predefined numbers table,
        // then refreshes the UI elements. The setAvail methods must have been called first.
        updateDataBeanInfo(true, false, false);
        updateUTMElements();

        Trace.trace(TRACE_MASKT,"<- prepare()");
    }

    /**
     * Notify of an action that occurred on one of the GUI elements handled
     * by this context.
     *
     * @param event the details of the user action
     */
    public void panelAction(TaskActionEvent event) {
        Trace.trace(TRACE_MASKT,"-> panelAction("+event+")");

        try {
            String actElement = event.getElementName();

            // Element names carry the mount prefix, so only the suffix is compared.
            if ( actElement.endsWith("AddButton") ) {
                // This is an upcoming commit. First, publish UI changes if any
                try {
                    String uiUniqueElementPrefix = getMountPrefix();

                    // Storing pushes the entered text back through setPhoneNumber and setComment,
                    // so validation runs before the empty check. If an IllegalUserDataException
                    // escapes the try block, nothing is posted and the exception is discarded.
                    this.userTaskManager.storeElement(uiUniqueElementPrefix + "PhoneNumber");
                    this.userTaskManager.storeElement(uiUniqueElementPrefix + "Comment");


                    // m_sPhoneNumber is known to be non-null past this check, which
                    // createNewPhoneInfo relies on when it trims the field.
                    if (this.m_sPhoneNumber == null || this.m_sPhoneNumber.trim().equals("")) {
                        // A phone number has not been provided. Present feedback message
                        String msgIDRoot = "NO_PHONE_NUMBER";

                        LocalizableText actTitle = new LocalizableText("com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs",msgIDRoot + ".TITLE");
                        MessageText actMsg = new MessageText("com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs",msgIDRoot + ".MSG");

                        CommonMsgApp.showMessageBox(this.userTaskManager,actTitle,actMsg);
                    } else {
                        // Create a PhoneInfo reflecting the relevant new information
                        PhoneInfo newPhoneInfo = createNewPhoneInfo();


                        // Post tasklet request
                        PanelTaskletRequest request = new PanelTaskletRequest();

                        // Commit carries the new PhoneInfo under the key "PhoneInfo" for the
                        // hosting tasklet.
                        request.setSource("AddPhoneNumberBean");
                        request.setData("Source","AddPhoneNumberPanel");
                        request.setData("Command","Commit");
                        // Also add data reflecting the actual operation to perform
                        request.setData("PhoneInfo",newPhoneInfo);

                        postTaskletRequest(request);
                    }

                } catch (IllegalUserDataException iude) {}
                 

            } else if ( actElement.endsWith("CancelButton") ) {
                // This is just a cancel. Just post a cancel request
                PanelTaskletRequest request = new PanelTaskletRequest();

                request.setSource("AddPhoneNumberBean");
                request.setData("Source","AddPhoneNumberPanel");
                request.setData("Command","Cancel");

                postTaskletRequest(request);

            } else {
                Trace.trace(TRACE_MASKF,"Unknown element");
            }

        // Catch possible errors
        } catch ( Exception e ) {
            // Log unexpected error during panel action
            new FrameworkLog(classLogInfo,RcsErrorIds.BEAN_ERROR,e).log();

            dispose();
        }

        Trace.trace(TRACE_MASKT,"<- panelAction()");
    }

    /**
     * Handles new data broadcasted globally in all locally hosted panel beans
     * registered to receive the hosting tasklet updates.
     */
    public void update(Object newData) {
        Trace.trace(TRACE_MASKT,"-> update");

        try {
            // A payload that is not a HashMap throws ClassCastException. This is a
            // RuntimeException, so it is logged and the panel is disposed.
            HashMap newDataMap = (HashMap)newData;

            // According to the commands received
            String command = (String) newDataMap.get("Command");
            // A missing command is treated like an empty one and ignored.
            if (command == null) command = "";
            Trace.trace(TRACE_MASKF,"command="+command);

            if ( command.equals("") ) {    // No command specified
                Trace.trace(TRACE_MASKF,"Unspecified command");
            } else if ( command.equals("GetUpdate") ) {   // Actual update received
                // Handle updated data
                this.availPredefinedNumbers = (List) newDataMap.get("PredefinedNumbers");

                // Update local data bean
                updateDataBeanInfo(false, false, true);

                // Update corresponding UI elements
                updateUTMElements();

            } else {
                Trace.trace(TRACE_MASKF,"Unknown command");
            }
        // Catch possible errors, but allow for tracing
        } catch ( RuntimeException rte ) {
            // Log unexpected error during update
            new FrameworkLog(classLogInfo,RcsErrorIds.BEAN_ERROR,rte).log();
            
            dispose();

        }

        Trace.trace(TRACE_MASKT,"<- update");
    }


    //
    // UTILITY METHODS
    //
    /**
     * Rebuilds the selected parts of the local data: the country list,
     * the subdivision list and the predefined numbers table.
     */
    private void updateDataBeanInfo(boolean init,
                                    boolean ctryRegion,
                                    boolean predefinedNumbers) {
        Trace.trace(TRACE_MASKT,"-> updateDataBeanInfo(" +
                                    init + ", " +
                                    ctryRegion + ", " +
                                    predefinedNumbers + ")" );

        // Country/Region Combo
        if ( init ) {
            // availCountries, availSubdivisions and availPredefinedNumbers must all be set before
            // an init pass, or this throws NullPointerException.
            int numOfCountries = this.availCountries.size();

            Trace.trace(TRACE_MASKF, "countries="+numOfCountries);

            // At least one country?
            if ( numOfCountries > 0 ) {

                // Extract value descriptors
                this.m_vdCountryRegion = new ValueDescriptor[numOfCountries];
                for ( int i = 0; i < numOfCountries; i++ ) {
                    String ctryDesc = ((DisplayableCountry)this.availCountries.get(i)).getDescription();
                    this.m_vdCountryRegion[i] = new ValueDescriptor(null, ctryDesc);
                }

                // Compute/Retrieve the appropriate default country code and description
                if ( this.countryCode.equals("") ) {
                    // No default specified, retrieve first by default
                    DisplayableCountry firstCountry = (DisplayableCountry) this.availCountries.get(0);
                    this.countryCode = firstCountry.getIsoCode();
                    this.m_sCountryRegion = firstCountry.getDescription();

                } else {
                    // A default was specified, retrieve description
                    this.m_sCountryRegion = getCountryDesc(this.countryCode);
                }

            } else {
                // No available countries
                this.countryCode = "";
                this.m_vdCountryRegion = new ValueDescriptor[0];
                this.m_sCountryRegion = "";
            }
        }

        // StateProvince Combo data
        if ( init || ctryRegion ) {
            // if there are subdivisions associated...
            if ( this.availSubdivisions.containsKey(this.countryCode) ) {
                List subdivisions =
                    (List) this.availSubdivisions.get(this.countryCode);

                int numOfSubdivisions = subdivisions.size();

                Trace.trace(TRACE_MASKF, "subdivisions="+numOfSubdivisions);

                // Extract value descriptors
                this.m_vdStateProvince = new ValueDescriptor[numOfSubdivisions];
                for ( int i = 0; i < numOfSubdivisions; i++ ) {
                    String subdivDesc = ((DisplayableSubdivision)subdivisions.get(i)).getDescription();
                        this.m_vdStateProvince[i] = new ValueDescriptor(null, subdivDesc);
                }

                // Compute/Retrieve the appropriate default subdivision code and description
                if ( this.subdivisionCode.equals("") ) {
                    // No default specified, retrieve first by default
                    DisplayableSubdivision firstSubdivision =
                        (DisplayableSubdivision)subdivisions.get(0);
                    this.subdivisionCode = firstSubdivision.getIsoCode();
                    this.m_sStateProvince = firstSubdivision.getDescription();

                } else {
                    // A default was specified, retrieve description
                    this.m_sStateProvince = getSubdivisionDesc(this.countryCode,
                                                               this.subdivisionCode);
                }

            } else {
                // No associated subdivisions
                this.subdivisionCode = "";
                this.m_vdStateProvince = new ValueDescriptor[0];
                this.m_sStateProvince = "";
            }
        }

        // Predefined Numbers table
        if ( init || predefinedNumbers ) {
            int numOfPredefined = this.availPredefinedNumbers.size();

            Trace.trace(TRACE_MASKF, "numbers="+numOfPredefined);

            // Extract value descriptors
            this.m_idPredefinedNumbersTable = new ItemDescriptor[numOfPredefined][2];
            this.m_cdPredefinedNumbersTableStructure = new ColumnDescriptor[0];

            if ( numOfPredefined > 0 ) {
                for ( int i = 0; i < numOfPredefined; i++ ) {
                    PhoneInfo nextPredefined = (PhoneInfo)this.availPredefinedNumbers.get(i);

                    // Phone number
                    String phoneNum = nextPredefined.getPredefinedNumber();
                    this.m_idPredefinedNumbersTable[i][0] = new ItemDescriptor(null, phoneNum);

                    // Description
                    String phoneDes = nextPredefined.getDescription();
                    this.m_idPredefinedNumbersTable[i][1] = new ItemDescriptor(null, phoneDes);
                }
            }

            // Resetting to an empty selection means the next row click differs under
            // Arrays.equals. That click always refills the fields.
            this.m_iPredefinedNumbersTableSelection = new int[0];   // There is no selection yet
        }

        Trace.trace(TRACE_MASKT,"<- updateDataBeanInfo()");
    }

    /**
     * Enables or disables the StateProvince field and refreshes the
     * elements that depend on the local data.
     */
    private void updateUTMElements() {
        Trace.trace(TRACE_MASKT,"-> updateUTMElements()");

        if ( this.userTaskManager != null ) {
            String uiUniqueElementPrefix = getMountPrefix();

            // StateProvince Combo needs a refresh
            if ( this.m_vdStateProvince.length >= 1 ) {
                // There are subdivisions associated, enable field
                this.userTaskManager.setEnabled(uiUniqueElementPrefix + "StateProvince", true);
            } else {
                // There are no subdivisions, disable field
                this.userTaskManager.setEnabled(uiUniqueElementPrefix + "StateProvince", false);
            }
            this.userTaskManager.refreshElement(uiUniqueElementPrefix + "StateProvince");

            // Predefined Numbers Table needs a refresh
            this.userTaskManager.refreshElement(uiUniqueElementPrefix + "PredefinedNumbersTable");
        }
        Trace.trace(TRACE_MASKT,"<- updateUTMElements()");
    }

    /**
     * Returns the <em>countryCode</em> for the country code with the
     *  specified <em>countryDesc</em>.
     *
     * @param countryDesc the country description to retrieve the
     *  country code for.
     * @return the country code.
     */
    private String getCountryCode(String countryDesc) {
        // Returns "" when no description matches. With duplicate descriptions, the first match
        // wins.
        String availCountryCode = "";

        Iterator iterator = this.availCountries.iterator();
        while ( iterator.hasNext() ) {
            DisplayableCountry nextCountry = (DisplayableCountry)iterator.next();

            if ( nextCountry.getDescription().equals(countryDesc) ) {
                availCountryCode = nextCountry.getIsoCode();
                break;
            }
        }

        return availCountryCode;
    }

    /**
     * Returns the <em>countryDesc</em> for the country code with the
     *  specified <em>countryCode</em>.
     *
     * @param countryCode the country code to retrieve the
     *  country description for.
     * @return the country description.
     */
    private String getCountryDesc(String countryCode) {
        // Returns "" when no code matches. With duplicate codes, the first match wins.
        String availCountryDesc = "";

        Iterator iterator = this.availCountries.iterator();
        while ( iterator.hasNext() ) {
            DisplayableCountry nextCountry = (DisplayableCountry)iterator.next();

            if ( nextCountry.getIsoCode().equals(countryCode) ) {
                availCountryDesc = nextCountry.getDescription();
                break;
            }
        }

        return availCountryDesc;
    }

    /**
     * Returns the <em>subdivisionCode</em> for the subdivision with the
     *  specified <em>subdivisionDesc</em>.
     *
     * @param ctryIsoCode the country code that is associated.
     * @param subdivisionDesc the subdivision description to retrieve
     *  the subdivision code for.
     * @return the subdivision code.
     */
    private String getSubdivisionCode(String ctryIsoCode,
                                      String subdivisionDesc) {
        // Returns "" when the country has no subdivisions or none matches.
        String availSubdivisionCode = "";

        if ( this.availSubdivisions.containsKey(ctryIsoCode) ) {
            List subdivisions =
                (List) this.availSubdivisions.get(ctryIsoCode);

            Iterator iterator = subdivisions.iterator();
            while ( iterator.hasNext() ) {
                DisplayableSubdivision nextSubdiv = (DisplayableSubdivision)iterator.next();

                if ( nextSubdiv.getDescription().equals(subdivisionDesc) ) {
                    availSubdivisionCode = nextSubdiv.getIsoCode();
                    break;
                }
            }
        }

        return availSubdivisionCode;
    }

    /**
     * Returns the <em>subdivisionDesc</em> for the subdivision with the
     *  specified <em>subdivisionCode</em>.
     *
     * @param ctryIsoCode the country code that is associated.
     * @param subdivisionCode the subdivision code to retrieve
     *  the subdivision description for.
     * @return the subdivision description.
     */
    private String getSubdivisionDesc(String ctryIsoCode,
                                      String subdivisionCode) {
        // Returns "" when the country has no subdivisions or none matches.
        String availSubdivisionDesc = "";

        if ( this.availSubdivisions.containsKey(ctryIsoCode) ) {
            List subdivisions =
                (List) this.availSubdivisions.get(ctryIsoCode);

            Iterator iterator = subdivisions.iterator();
            while ( iterator.hasNext() ) {
                DisplayableSubdivision nextSubdiv = (DisplayableSubdivision)iterator.next();

                if ( nextSubdiv.getIsoCode().equals(subdivisionCode) ) {
                    availSubdivisionDesc = nextSubdiv.getDescription();
                    break;
                }
            }
        }

        return availSubdivisionDesc;
    }

    /**
     * Creates a new PhoneInfo object reflecting the phone number info
     *  that has been manually entered or selected through the UI elements.
     *
     * @return a new phone number info object.
     */
    private PhoneInfo createNewPhoneInfo() {
        // Where the resulting PhoneInfo is prepared
        PhoneInfo newPhoneInfo = null;

        // Temporarily local descriptive phone object values
        String phoneNum;
        String ctryCode;
        String subdivisionCode;
        String phoneDesc;
        String predefinedNum;

        // Check for corresponding last selected predefined PhoneInfo object
        if ( this.lastSelectedPredefinedInfo != null ) {
            // This is an add of the last selected predefined number
            phoneNum = this.m_sPhoneNumber.trim();
            phoneDesc = this.m_sComment.trim();

            // Get the remaining information from the last selected predefined
            //  phone number info
            predefinedNum = this.lastSelectedPredefinedInfo.getPredefinedNumber();
            ctryCode = this.lastSelectedPredefinedInfo.getIsoCountryCode();
            subdivisionCode = this.lastSelectedPredefinedInfo.getIsoSubdivisionCode();

            // Instantiate the new PhoneInfo object
            newPhoneInfo = new PhoneInfo(phoneNum,
                                         phoneDesc,
                                         ctryCode, subdivisionCode,
                                         predefinedNum);

        // A new phone number is added...
        } else {
            // Set description data
            phoneNum = this.m_sPhoneNumber.trim();
            phoneDesc = this.m_sComment.trim();

            // Set unrecognized values
            predefinedNum = "";
            ctryCode = "";
            subdivisionCode = "";

            // Instantiate the new PhoneInfo object
            newPhoneInfo = new PhoneInfo(phoneNum,
                                         phoneDesc,
                                         ctryCode, subdivisionCode,
                                         predefinedNum);
        }

        return newPhoneInfo;
    }
}
