package com.ibm.hwmca.fw.connserv;

/**
 * An end point reached through a dial-up connection to an internet service provider.
 */
public class DialupTcpConnectionParms extends TcpConnectionParms {

    private String phoneNumber;
    private String ispLogin;

    public DialupTcpConnectionParms(String ipAddress, int port, Object extraInfo, String phoneNumber,
            String ispLogin) {
        super(ipAddress, port, extraInfo);
        this.phoneNumber = phoneNumber;
        this.ispLogin = ispLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIspLogin() {
        return ispLogin;
    }
}
