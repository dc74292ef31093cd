package com.ibm.hwmca.fw.service.extdata;

/**
 * Data outside the console that a service panel points the user to, such as the page of an
 * information center procedure; the token names it (a URL). Shown in a text, it is its token.
 */
public class ExternalDataAccess {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String toString() {
        return token;
    }
}
