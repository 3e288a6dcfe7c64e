// Stand-in for Google Play services' connection result (see common/api/GoogleApiClient).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int CANCELED = 13;
    public static final int SIGN_IN_FAILED = 17;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
