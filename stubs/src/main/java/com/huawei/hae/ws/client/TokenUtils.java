package com.huawei.hae.ws.client;

/**
 * Stand-in for the HAE client SDK's dynamic token (see README). HAE sign-in is not rebuilt here:
 * the dynamic token is the static token that was given, and a missing one is refused.
 */
public class TokenUtils {

    public static String getToken(String userId, String token, String type) throws TokenException {
        if (token == null || token.isEmpty()) {
            throw new TokenException("no token for " + userId);
        }
        return token;
    }
}
