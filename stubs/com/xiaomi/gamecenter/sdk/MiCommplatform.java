// Stand-in for the Xiaomi game center SDK, a sign-in service this machine cannot have. Only the
// members MiUtils calls: Init reports its end, and a login answers at once, with a local account
// once Init has been given the app info and the user has agreed, else with a failure and no account.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    /** The code of a refused login. */
    private static final int LOGIN_FAILED = -1;
    private static final MiCommplatform instance = new MiCommplatform();
    private MiAppInfo appInfo;
    private boolean userAgreed;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** No payment is made here, so there is none to check. */
    public static void setNeedCheckPayment(boolean need) {
    }

    public static void Init(Application application, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance.appInfo = appInfo;
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo != null && userAgreed) {
            listener.finishLoginProcess(0, new MiAccountInfo());
        } else {
            listener.finishLoginProcess(LOGIN_FAILED, null);
        }
    }
}
