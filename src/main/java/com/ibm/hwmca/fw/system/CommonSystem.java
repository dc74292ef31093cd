package com.ibm.hwmca.fw.system;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What the whole console shares about the process it runs in: its location (1 client, 2 server,
 * 3 unified: client and server in one JVM), its user interface, the host of its manager, and how
 * passwords are hashed.
 */
public class CommonSystem
{
    private static final CommonSystem commonSystem = new CommonSystem();

    private int location = 0;

    private CommonSystem()
    {
    }

    public static CommonSystem getCommonSystem()
    {
        return commonSystem;
    }

    public void setLocation(int location)
    {
        this.location = location;
    }

    public boolean isLocationClient()
    {
        return location == 1;
    }

    public boolean isLocationServer()
    {
        return location == 2;
    }

    public boolean isLocationUnified()
    {
        return location == 3;
    }

    /**
     * The console's user interface is HTML served to browsers.
     */
    public boolean isUsingHTML()
    {
        return true;
    }

    /**
     * The manager runs on this machine.
     */
    public InetAddress getManagerHost() throws UnknownHostException
    {
        return InetAddress.getLocalHost();
    }

    /**
     * The SHA-1 digest of the password's UTF-8 bytes, the form in which passwords are kept and
     * compared.
     */
    public byte[] hashPassword(String password)
    {
        try
        {
            return MessageDigest.getInstance("SHA-1").digest(password.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e.toString());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }

    public boolean isLinux()
    {
        return System.getProperty("os.name", "").startsWith("Linux");
    }
}
