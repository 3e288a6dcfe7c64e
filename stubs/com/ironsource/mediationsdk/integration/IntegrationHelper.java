// Stand-in for the IronSource SDK's integration check (see IronSource): counts the checks.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static int validations;

    public static void validateIntegration(Activity activity) {
        validations++;
        Log.d("IntegrationHelper", "integration validated");
    }
}
