/*
 * Answers device and environment queries by reading Android system services, build constants,
 * storage statistics and the default locale and time zone, with each method standing alone. Every
 * method that needs a Context takes the current activity from LoaderAPI.getActivity(), so that
 * activity must exist when they are called. Yes/no answers come back as 1 and 0 in ints, except
 * IsTablet, which returns a boolean.
 */
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cytelor.ixvitia.LoaderAPI;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class ExtPlAndroidHelper 
{
	public String GetAndroidID()
	{
		Context ctx = LoaderAPI.getActivity();
		String str = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	
		// Fall back to the device ID when there is no Android ID.
		if (str == null)
			str = GetDeviceID();	
		return str;
	}
	
	public String GetDeviceID()
	{
		Context ctx = LoaderAPI.getActivity();
		TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = manager.getDeviceId( );
		// Returns an empty string rather than null when the telephony service has no device ID, so
		// the fallback in GetAndroidID also ends with a non-null value.
		return deviceId != null? deviceId : "";
	}

	public String GetManufacturerName()
	{
		return android.os.Build.MANUFACTURER;
	}

	public String GetModelName()
	{
		return android.os.Build.MODEL;
	}

	public String GetOSVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}

	public String GetClientVersion()
	{
		// The client version is reported as the Wi-Fi MAC address.
		Context ctx = LoaderAPI.getActivity();
		WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress();
		
		return macAddr;
	}

	public String GetLocale()
	{
		Locale locale = Locale.getDefault();
		return locale.toString();
	}
	
	public String GetLanguage()
	{
		final Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public String GetMACAddress()
	{
		Context ctx = LoaderAPI.getActivity();
		WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress();
		
		return macAddr;
	}
	
	public void ScanMedia(String path)
	{
		Context context = LoaderAPI.getActivity();
		// scanFile takes an array of paths, so a one-entry array scans only this path, with no
		// MIME types and no completion callback.
		String [] files = {path};
		MediaScannerConnection.scanFile(context, files, null, null);
	}

	public int GetTimeZoneOffsetForTime(int utctime)
	{
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Multiplying by 1000L promotes to long before the multiply; in int, utctime*1000 would
		// overflow for any time past about 24.8 days after the epoch.
		Date date = new Date(utctime * 1000L);
		long ms= date.getTime();
		// getOffset includes daylight saving for that instant; dividing by 1000 gives seconds,
		// e.g. a zone at UTC+2 gives 7200000 ms and so 7200.
		return tz.getOffset(ms)/1000;
	}

	public int IsAppInstalled(String appName)
	{
		PackageManager pm = LoaderAPI.getActivity().getPackageManager();
		try
		{
			// The PackageInfo is discarded; only whether NameNotFoundException is thrown decides
			// the result.
			pm.getPackageInfo(appName,PackageManager.GET_ACTIVITIES);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return 0;
		}
		return 1;
	}
	
	public void LaunchApp(String appName)
	{
		Context context = LoaderAPI.getActivity();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appName);
		// Nothing starts for a package that is not installed or has no launcher activity.
		if (intent == null)
		{
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK lets the target app start in its own task rather than in the
		// caller's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	// Returns:
	// Number of free megabytes.
	public int GetFreeSpaceExternal()
	{
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			double blockSize = stat.getBlockSize();
			double availableBlocks = stat.getAvailableBlocks();
			// The product is taken in double so large volumes do not overflow int, and 1048576 is
			// bytes per megabyte; e.g. 1,000,000 free blocks of 4096 bytes give 4,096,000,000
			// bytes, 3906.25 MB, truncated to 3906.
			double freeBytes = (availableBlocks * blockSize);
			freeBytes /= 1048576;
			return (int)freeBytes;
		}
	}
	
	// Returns:
	// Number of free megabytes.
	public int GetFreeSpaceInternal()
	{
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			double blockSize = stat.getBlockSize();
			double availableBlocks = stat.getAvailableBlocks();
			// Same arithmetic as GetFreeSpaceExternal, applied to the data partition.
			double freeBytes = (availableBlocks * blockSize);
			freeBytes /= 1048576;
			return (int)freeBytes;
		}
	}
	
	public int IsGooglePlayInstalled()
	{
		PackageManager pm = LoaderAPI.getActivity().getPackageManager();
		try
		{
			PackageInfo pi = pm.getPackageInfo("com.android.vending",PackageManager.GET_ACTIVITIES);
			// Check to make sure this package isn't the old Market app
			String name = (String)pi.applicationInfo.loadLabel(pm);
			if(name==null) return 0;
			// Returns 1 unless the label is exactly "Market"; a missing package gives 0 through
			// the catch below.
			return (name.equals("Market")==false) ? 1 : 0;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}
	
	public boolean IsTablet()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) LoaderAPI.getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		// Dividing pixels by dpi gives physical inches per axis, and the diagonal follows by
		// Pythagoras; e.g. 1080x1920 at 480 dpi gives 2.25 and 4 inches, a diagonal near 4.59, so
		// not a tablet.
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);

		double diagonalInches = Math.sqrt(x + y);

		// minimal diagonal inches to be a tablet
		double minDiagonalInches = 6;

		// Strictly greater: a diagonal of exactly 6.0 inches is reported as not a tablet.
		return diagonalInches > minDiagonalInches;
	}

}
