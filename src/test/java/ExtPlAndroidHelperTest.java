/*
 * Checks ExtPlAndroidHelper's device queries against Robolectric's simulated system services. Each
 * test first shapes a service, such as telephony, Wi-Fi, the package manager, storage statistics
 * or the screen qualifiers, then asserts what the helper returns. The helper is created with the
 * test instance, before launch starts LLActivity, and every call to it comes after the launch.
 * Tests that change the process-wide default locale or time zone restore it in a finally block, so
 * later tests see the usual value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alrero.s3eactivity_extention.LLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ExtPlAndroidHelperTest {
    private LLActivity activity;
    private final ExtPlAndroidHelper helper = new ExtPlAndroidHelper();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
    }

    @Test
    public void androidIdFallsBackToDeviceId() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // When ANDROID_ID is set it is returned. Clearing both it and the device id gives an empty
        // string, not null, and a device id on its own is returned in their place.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", helper.GetAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        shadowOf(telephony).setDeviceId(null);
        assertEquals("", helper.GetAndroidID());
        shadowOf(telephony).setDeviceId("355000");
        assertEquals("355000", helper.GetAndroidID());
    }

    @Test
    public void reportsDeviceAndLocale() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 9");
        ShadowBuild.setVersionRelease("9");
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The test expects the same MAC address from both GetMACAddress and GetClientVersion.
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(wifi).setConnectionInfo(info);
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("fr", "CA"));
        try {
            assertEquals("Acme", helper.GetManufacturerName());
            assertEquals("Phone 9", helper.GetModelName());
            assertEquals("9", helper.GetOSVersion());
            assertEquals("02:00:00:aa:bb:cc", helper.GetMACAddress());
            assertEquals("02:00:00:aa:bb:cc", helper.GetClientVersion());
            // GetLocale follows Locale.toString, with language and country joined by an
            // underscore. GetLanguage keeps only the language code.
            assertEquals("fr_CA", helper.GetLocale());
            assertEquals("fr", helper.GetLanguage());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void timeZoneOffsetIsForTheTimeGiven() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Berlin's offset differs between these two instants, 7200 seconds against 3600. The
            // helper must therefore use the offset in force at the given time, not the current
            // one.
            assertEquals(7200, helper.GetTimeZoneOffsetForTime(1719835200)); // 2024-07-01
            assertEquals(3600, helper.GetTimeZoneOffsetForTime(1705320000)); // 2024-01-15
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void findsAndLaunchesApps() {
        PackageManager pm = activity.getPackageManager();
        // IsAppInstalled returns an int, 0 or 1. With no launcher activity registered, LaunchApp
        // starts nothing.
        assertEquals(0, helper.IsAppInstalled("org.example.other"));
        helper.LaunchApp("org.example.other");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ComponentName main = new ComponentName("org.example.other", "org.example.other.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // After a MAIN/LAUNCHER filter is added on the component, the package counts as installed.
        // Launching it then starts an intent that carries FLAG_ACTIVITY_NEW_TASK.
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        assertEquals(1, helper.IsAppInstalled("org.example.other"));

        helper.LaunchApp("org.example.other");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void recognisesGooglePlayButNotTheOldMarket() {
        assertEquals(0, helper.IsGooglePlayInstalled());
        // The vending package alone is not enough. With the label Market the helper still answers
        // 0, and only the Google Play Store label yields 1.
        installVending("Market");
        assertEquals(0, helper.IsGooglePlayInstalled());
        installVending("Google Play Store");
        assertEquals(1, helper.IsGooglePlayInstalled());
    }

    /**
     * Installing again under the same package name replaces the earlier entry, so only the newest
     * label is seen.
     */
    private void installVending(String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void measuresExternalAndInternalFreeSpaceSeparately() {
        // ShadowStatFs uses 4096-byte blocks. Externally, 1000000 available blocks are 4096000000
        // bytes, which is 3906 MB after integer division by 1048576. Internally, 2560 blocks are
        // 10485760 bytes, exactly 10 MB. The two paths get different figures so that a mix-up
        // between external and internal would show.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 5000, 2560, 2560);
        assertEquals(3906, helper.GetFreeSpaceExternal());
        assertEquals(10, helper.GetFreeSpaceInternal());
    }

    @Test
    public void tellsTabletsFromPhones() {
        assertFalse(helper.IsTablet());
        // The default qualifiers describe a phone-sized screen; a screen of 800 by 1280 dp makes
        // the helper report a tablet.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
        assertTrue(helper.IsTablet());
    }

    @Test
    public void scansMedia() {
        helper.ScanMedia("/sdcard/Pictures/shot.png");
        // ShadowMediaScannerConnection records every path handed to scanFile, so this shows the
        // path reached the media scanner unchanged.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/shot.png"));
    }
}
