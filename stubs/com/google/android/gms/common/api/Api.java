// Stand-in for Google Play services' API token (see GoogleApiClient).
package com.google.android.gms.common.api;

public class Api {
}
