/*
 * Declares the accessors that a panel bean offers for a DNS entry and its list box, an IP address
 * entered as four separate byte fields, and an IP address list box, plus access to the panel bean
 * itself.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.ValueDescriptor;

interface DNSAndIPAddrListBoxesInterface {
    String getDNSEntry();
    ValueDescriptor[] getDNSListBoxList();
    void setDNSListBoxList( ValueDescriptor[] vdDNSListBox );
    void setDNSEntry( String sDNSEntry );
    /**
     * Each byte of the IP address is held as its own string, numbered 0 to 3.
     */
    String getIPAddrNetworkByte0();
    String getIPAddrNetworkByte1();
    String getIPAddrNetworkByte2();
    String getIPAddrNetworkByte3();
    
    void setIPAddrNetworkByte0( String sIPByte0 );
    void setIPAddrNetworkByte1( String sIPByte1 );
    void setIPAddrNetworkByte2( String sIPByte2 );
    void setIPAddrNetworkByte3( String sIPByte3 ); 
    
    ValueDescriptor[] getIPAddrListBoxList(); 
    void setIPAddrListBoxList( ValueDescriptor[] vdIPAddrListBox ); 
    String getIPAddrListBox(); 
    String getDNSListBox(); 
    public PanelBean getPanelBean();
}
