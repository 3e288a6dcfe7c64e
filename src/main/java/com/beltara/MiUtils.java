/*
 * Wraps the Xiaomi game center SDK in static helpers. init builds a MiAppInfo from an app id and
 * key, turns off the payment check, and starts the platform with a listener that only logs its
 * callbacks. onUserAgress and login act on the platform instance returned by getInstance. Login
 * results arrive later in a callback that maps the result code to a log message.
 */
package com.beltara;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiUtils {
    private static String TAG = "MiUtils";

    public static void init(Application application) {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_APP_ID");
        appInfo.setAppKey("YOUR_APP_KEY");
        // This runs before Init, so the setting is already in place when the platform starts.
        MiCommplatform.setNeedCheckPayment(false);
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                Log.e(TAG, "finishInitProcess");
            }

            @Override
            public void onMiSplashEnd() {
                Log.e(TAG, "onMiSplashEnd");
            }
        });
    }

    public static void onUserAgress(Activity activity) {
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    public static void login(Activity activity) {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener(){
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Only 0, -12 and -18006 get their own messages, and every other code is logged as
                // a failure. miAccountInfo is never read, so no account data is kept.
                switch (code) {
                    case 0: // 登陆成功
                        Log.e(TAG, "登录成功！");
                        break;
                    case -12: // 取消登录
                        Log.e(TAG, "登录取消！");
                        break;
                    case -18006: //操作正在进行
                        Log.e(TAG, "登录进行中！");
                        break;
                    default: //登录失败
                        Log.e(TAG, "登录失败！");
                }
            }
        });
    }
}
