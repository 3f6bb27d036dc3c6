package com.tencent.tls;

/**
 * Stand-in for the Tencent login service SDK (TLS, not served). There is no login server and
 * the app signs in to nothing through it, so no user is remembered: the last user identifier is
 * null.
 */
public class TLSService {

    private static final TLSService INSTANCE = new TLSService();

    private String lastUserIdentifier;

    public static TLSService getInstance() {
        return INSTANCE;
    }

    public String getLastUserIdentifier() {
        return lastUserIdentifier;
    }
}
