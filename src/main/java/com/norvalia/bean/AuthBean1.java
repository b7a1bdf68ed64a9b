/*
 * Carries two text values, auth_code and auth_imgUrl, in a mutable holder with plain accessors;
 * both stay null until set.
 */
package com.norvalia.bean;

public class AuthBean1 {
    private String auth_code;
    private String auth_imgUrl;

    public String getAuth_imgUrl() {
        return auth_imgUrl;
    }

    public void setAuth_imgUrl(String auth_imgUrl) {
        this.auth_imgUrl = auth_imgUrl;
    }

    public String getAuth_code() {
        return auth_code;
    }
    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
