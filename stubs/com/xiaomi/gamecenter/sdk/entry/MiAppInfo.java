// Stand-in for the Xiaomi game center SDK's app record (see MiCommplatform); nothing here reads the
// id or the key.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }
}
