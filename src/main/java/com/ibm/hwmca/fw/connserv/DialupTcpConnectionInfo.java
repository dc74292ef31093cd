package com.ibm.hwmca.fw.connserv;

/**
 * An end point connected through dial-up, with the number and login used and the protocol
 * version of the path.
 */
public class DialupTcpConnectionInfo extends TcpConnectionInfo {

    private String phoneNumber;
    private String ispLogin;
    private String version;

    public DialupTcpConnectionInfo(String ipAddress, int port, Object extraInfo, String phoneNumber,
            String ispLogin, String version) {
        super(ipAddress, port, extraInfo);
        this.phoneNumber = phoneNumber;
        this.ispLogin = ispLogin;
        this.version = version;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIspLogin() {
        return ispLogin;
    }

    public String getVersion() {
        return version;
    }
}
