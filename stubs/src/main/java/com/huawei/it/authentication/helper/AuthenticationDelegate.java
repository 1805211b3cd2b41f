package com.huawei.it.authentication.helper;

/**
 * Stand-in for the HAE client SDK's authentication helper (see README). It only keeps the
 * authentication address that it is given; no sign-in service is called.
 */
public class AuthenticationDelegate {

    private static final AuthenticationDelegate INSTANCE = new AuthenticationDelegate();

    private String wsaddr;

    public static AuthenticationDelegate getInstance() {
        return INSTANCE;
    }

    public void setWsaddr(String wsaddr) {
        this.wsaddr = wsaddr;
    }
}
