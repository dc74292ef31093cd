/*
 * Backs the panel that shows the signing certificate as a read-only table. prepare calls
 * initializeTable, which picks a label, shows or hides the table and fills its rows from the
 * certificate through CertMgtPanelUtils. The UI framework then reads the rows, row count,
 * structure and selection through the getters. panelAction turns the view menu item into a tasklet
 * request and the close button into a cancel request. load only traces, and save and verifyChanges
 * are empty.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/*
 *  This is the bean which models the panel showing the signing certificate.
 */

public class SigningCertMgtBean extends PanelBean implements CertMgtConstants
{
    private static final String TRACE_MASKD = "XCRTSCBD";
    private static final String TRACE_MASKF = "XCRTSCBF";
    private static final String TRACE_MASKT = "XCRTSCBT";

    /**
     * May be null, which switches the panel to its no-certificate label and an empty, hidden
     * table.
     */
    private ServerCert certificate = null;
    /**
     * Null until prepare runs, so the row accessors need prepare to have been called first.
     */
    private ItemDescriptor [][] m_idSigningCertTable;
    private ColumnDescriptor [] m_cdSigningCertTableStructure;
    private int [] m_iSigningCertTableSelection;
    private String m_sSigningCertLabel;

    public SigningCertMgtBean( ServerCert certificate, String name )
    {
        this.certificate = certificate;
        setBeanName( name );

        Trace.trace( TRACE_MASKT, "<->SigningCertMgtBean(" + certificate + ", " + name + ")" );
    }

    public void setSigningCertLabel( String s ) throws IllegalUserDataException
    {
        Trace.trace( TRACE_MASKT, "<->setSigningCertLabel(" + s + ")" );
        m_sSigningCertLabel = s;
    }

    public String getSigningCertLabel()
    {
        Trace.trace( TRACE_MASKT, "<->getSigningCertLabel() returning " + m_sSigningCertLabel );
        return m_sSigningCertLabel;
    }

    public void setSigningCertTableSelection( int[] selected ) throws IllegalUserDataException
    {
        Trace.trace( TRACE_MASKT, "<->setSigningCertTableSelection(...)" );
        m_iSigningCertTableSelection = selected;
    }

    public int[] getSigningCertTableSelection()
    {
        Trace.trace( TRACE_MASKT, "<->getSigningCertTableSelection() returning " + m_iSigningCertTableSelection );
        return m_iSigningCertTableSelection;
    }

    public void setSigningCertTableRowAt( int index, ItemDescriptor [] items ) throws IllegalUserDataException
    {
        Trace.trace( TRACE_MASKT, "<->setSigningCertTableRowAt(" + index + ", ...)" );
        // index must lie within the table built by prepare; any other index throws
        // ArrayIndexOutOfBoundsException.
        m_idSigningCertTable[ index ] = items;
    }

    public ItemDescriptor [] getSigningCertTableRowAt( int index )
    {
        Trace.trace( TRACE_MASKT, "<->getSigningCertTableRowAt(" + index + ") returning " + m_idSigningCertTable[index] );
        return m_idSigningCertTable[ index ];
    }

    /**
     * Returns the fixed NUM_CERT_DISPLAYED_PROPERTIES whenever a certificate is set, not the
     * length of the built table, so the framework asks for that many rows through
     * getSigningCertTableRowAt.
     */
    public int getSigningCertTableRowCount()
    {
        if( certificate == null )
        {
            return 0;
        }
        else
        {
            return NUM_CERT_DISPLAYED_PROPERTIES;
        }
    }

    public int getSigningCertTableRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getSigningCertTableRowStructure()
    {
        return m_cdSigningCertTableStructure;
    }

    /** 
     * Obtain this object's <code>Capabilities</code> object.
     * @return This object's <code>Capabilities</code> object.
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
        Trace.trace( TRACE_MASKT, "<->load()" );
    }

    public void prepare()
    {
        Trace.trace( TRACE_MASKT, "->prepare()" );
        // Builds the label, table rows and empty selection that the getters then serve.
        initializeTable( getUserTaskManager() );
        Trace.trace( TRACE_MASKT, "<-prepare()" );
    }

    public void save()
    {
    }

    private void initializeTable( UserTaskManager utm )
    {
        if( certificate == null )
        {
            // The label text comes from the CertMgtText resource under signingCertLabelWhenNone.
            // With a null task manager the table's visibility is left unchanged.
            setSigningCertLabel( ( new LocalizableText( "com/ibm/hwmca/fw/certs/res/CertMgtText", "signingCertLabelWhenNone" ) ).toString() );
            if( utm != null )
            {
                utm.setShown( getMountPrefix() + "SigningCertTable", false );
            }
            // A 0-by-0 table matches the row count of 0 reported when there is no certificate.
            m_idSigningCertTable = new ItemDescriptor[0][0];
        }
        else
        {
            setSigningCertLabel( ( new LocalizableText( "com/ibm/hwmca/fw/certs/res/CertMgtText", "signingCertLabel" ) ).toString() );
            if( utm != null )
            {
                utm.setShown( getMountPrefix() + "SigningCertTable", true );
            }
            // Rows come from CertMgtPanelUtils.createCertTable with its flag argument set to
            // false.
            m_idSigningCertTable = CertMgtPanelUtils.createCertTable( certificate, false );
        }
        // Both arrays are reset to empty on every prepare, so no earlier selection survives.
        m_cdSigningCertTableStructure = new ColumnDescriptor[ 0 ];
        m_iSigningCertTableSelection = new int[ 0 ];
    }

    /**
     * Handle an event resulting from the user interacting with this panel.
     * @param event The event to be handled.
     */
    public void panelAction( TaskActionEvent event )
    {
        String elementName = null;
        String actionCommand = null;
        UserTaskManager utm = null;

        Trace.trace( TRACE_MASKT, "->panelAction(" + event + ")" );

        if( event != null )
        {
            Trace.trace( TRACE_MASKF, 
                        "Bean Name     : " + getBeanName() +
                "\n\tCurrentElement: " + event.getCurrentElement() +
                "\n\tElementName   : " + event.getElementName() + 
                "\n\tActionCommand : " + event.getActionCommand() );

            // The menu choice is matched on the action command and the close button on the element
            // name, with the menu choice checked first.
            elementName = event.getElementName();
            actionCommand = event.getActionCommand();

            // Store the panel's elements, then request viewing the signing certificate.
            if( actionCommand.equals( "SigningCertActionsMenu.ViewSigningCertificateMenuItem" ) )
            {
                utm = getUserTaskManager();
                if( utm != null )
                {
                    // Skipped when no task manager is available; the request below is still sent.
                    utm.storeAllElements();
                }
                // Sends the AdvancedMenu command name, not the panel's own command, with no extra
                // data.
                CertMgtPanelUtils.sendTaskletRequest( "AdvancedMenu.ViewSigningCertificateMenuItem", null, this );
            }
            else if( elementName.equals( "CloseButton" ) )
            {
                CertMgtPanelUtils.sendCancelRequest( this );
            }
            else
            {
                // Any other event is only traced and logged at info level, and the panel stays as
                // it is.
                Trace.trace( TRACE_MASKF, "Unknown event received in panelAction(...)." );
                ( new FrameworkLog( LOG_INFO, ERRID_0007 )).log();
            }       
        }
        Trace.trace( TRACE_MASKT, "<-panelAction(...)" );
    } 
}
