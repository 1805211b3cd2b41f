package com.huawei.hae.ws.client;

/**
 * Stand-in for the HAE client SDK's token error (see README). Thrown when no dynamic token can be
 * made.
 */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }
}
