/*
 * Serializable value for one account: account, user id, password, and the ISO country and
 * subdivision codes it applies to. The constructor sets all of them, and only the account and user
 * id have getters.
 */
package com.ibm.hwmca.fw.rcs.conndata;

import java.io.Serializable;

/**
 * One account of the service provider: account, user id and password, for a country and
 * subdivision.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String account;
    private String userId;
    private String password;
    private String isoCountryCode;
    private String isoSubdivisionCode;

    public AccountInfo(String account, String userId, String password, String isoCountryCode,
                       String isoSubdivisionCode) {
        this.account = account;
        this.userId = userId;
        this.password = password;
        this.isoCountryCode = isoCountryCode;
        this.isoSubdivisionCode = isoSubdivisionCode;
    }

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Shows account, user id, country and subdivision, for example "[AccountInfo: A1.U1 US-NY]";
     * the password is left out.
     */
    public String toString() {
        return "[AccountInfo: " + account + "." + userId + " " + isoCountryCode + "-" + isoSubdivisionCode + "]";
    }
}
