package com.ibm.hwmca.base.rsf.conndata;

import java.io.Serializable;

/**
 * The account of a country at the service provider's dial-up network: the account, the user id
 * and the password the console logs on with.
 */
public class DunAccountInfo implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private String account;
    private String userid;
    private String password;

    public DunAccountInfo(String account, String userid, String password)
    {
        this.account = account;
        this.userid = userid;
        this.password = password;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return account + "/" + userid;
    }
}
