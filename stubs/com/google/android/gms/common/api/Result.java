// Stand-in for Google Play services' call result (see GoogleApiClient).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
