package com.huawei.it.authentication.helper;

/**
 * Stand-in for the HAE client SDK's authentication helper (see README). No sign-in service is
 * called, so the authentication address that it is given is not used.
 */
public class AuthenticationDelegate {

    private static final AuthenticationDelegate INSTANCE = new AuthenticationDelegate();

    public static AuthenticationDelegate getInstance() {
        return INSTANCE;
    }

    public void setWsaddr(String wsaddr) {
    }
}
