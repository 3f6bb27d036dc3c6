package com.tencent.android.tpush;

import java.io.Serializable;

/**
 * Stand-in for the Tencent XG push SDK (not served): reported to the receivers after a
 * registration.
 */
public class XGPushRegisterResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
