/*
 * Checks that MiUtils login fails until onUserAgress has been called, by reading the messages
 * logged under the "MiUtils" tag.
 */
package com.beltara;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiUtilsTest {

    @Test
    public void loginSucceedsOnlyOnceTheUserHasAgreed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiUtils.init(activity.getApplication());
        MiUtils.login(activity);
        MiUtils.onUserAgress(activity);
        MiUtils.login(activity);
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiUtils")) {
            logged.add(item.msg);
        }
        // Both setup messages are logged before the first login, then the login before agreement
        // logs the failure message and the one after it logs the success message.
        assertEquals(List.of("finishInitProcess", "onMiSplashEnd", "登录失败！", "登录成功！"), logged);
    }
}
