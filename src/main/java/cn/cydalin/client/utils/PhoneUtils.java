/*
 * Reads device, SIM, network, screen, app-version and storage facts from Android system services,
 * and starts install, uninstall and app-launch intents. Several getters (IMEI, Wi-Fi and Bluetooth
 * MAC, model, vendor, screen width, height and density) first check PreferencesUtils under a fixed
 * key and query the system only on a miss, then store what they read. Later calls therefore return
 * the stored value even if the device state has changed. Most getters log through LogUtils and
 * return null, -1 or "unknown" on a null Context or missing service instead of throwing. Storage
 * sizes come from StatFs block counts and are formatted by the platform Formatter.
 */
package cn.cydalin.client.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.File;

public class PhoneUtils {
	public PhoneUtils() {
	}

	/**
	 * Shared scratch object that getScreenWidth, getScreenHeight and getDensity each overwrite
	 * with the default display's metrics before reading one field from it.
	 */
	private static DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * Cache-first: a non-empty "imei" preference is returned as is; otherwise the TelephonyManager
	 * device ID is read and stored. An empty result is stored too, so it is fetched again on the
	 * next call. Any exception during lookup or storage is logged, and the value held so far,
	 * possibly the empty cached one, is returned.
	 */
	public static String getImei(Context ctx) {
		String imei = null;
		// A null Context only logs and returns null; the debug log at the end is skipped in that
		// case.
		if (ctx == null)
			LogUtils.getLogger().e(" Context is null ");
		else {
			try {
				imei = PreferencesUtils.getString(ctx, "imei");
				if (StringUtils.isEmpty(imei)) {
					TelephonyManager tm = (TelephonyManager) ctx
							.getSystemService(Context.TELEPHONY_SERVICE);
					imei = tm.getDeviceId();
					PreferencesUtils.putString(ctx, "imei", imei);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.getLogger().e("getImei error!");
			}
			LogUtils.getLogger().d(" string imei = " + imei);
		}
		return imei;
	}

	/**
	 * Uses the same cache-first scheme under "wlan_mac", with the MAC read from the current Wi-Fi
	 * connection info.
	 */
	public static String getWlanMac(Context ctx) {
		String mac = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return mac;
		}

		mac = PreferencesUtils.getString(ctx, "wlan_mac");
		if (StringUtils.isEmpty(mac)) {
			WifiManager wifiManager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			// When the WifiManager or WifiInfo is missing, the method returns the value read from
			// the cache, which isEmpty has just judged empty. Nothing is stored in that case.
			if (wifiManager == null) {
				LogUtils.getLogger().e(" WifiManager is null ");
				return mac;
			}

			WifiInfo info = wifiManager.getConnectionInfo();
			if (info == null) {
				LogUtils.getLogger().e(" WifiInfo is null ");
				return mac;
			}

			mac = info.getMacAddress();
			PreferencesUtils.putString(ctx, "wlan_mac", mac);
		}
		LogUtils.getLogger().d(" string mac = " + mac);
		return mac;
	}

	/**
	 * Cache-first under "bt_mac", read from the default Bluetooth adapter. getDefaultAdapter gives
	 * null on a device without Bluetooth, and the empty cached value is then returned without
	 * storing anything.
	 */
	public static String getBTMac(Context ctx) {
		String btMac = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return btMac;
		}

		btMac = PreferencesUtils.getString(ctx, "bt_mac");
		if (StringUtils.isEmpty(btMac)) {
			BluetoothAdapter btManager = BluetoothAdapter.getDefaultAdapter();
			if (btManager == null) {
				LogUtils.getLogger().e(" BluetoothAdapter is null ");
				return btMac;
			}

			btMac = btManager.getAddress();
			PreferencesUtils.putString(ctx, "bt_mac", btMac);
		}
		LogUtils.getLogger().d(" string BTMac = " + btMac);
		return btMac;
	}
	
	/**
	 * Unlike the cached getters, the SIM serial, SIM state, line number and IMSI are read from
	 * TelephonyManager on every call. An exception such as a missing-permission SecurityException
	 * is logged and yields null.
	 */
	public static String getSimSerialNumber(Context ctx) {
		String simSerialNumber = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return simSerialNumber;
		}

		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				LogUtils.getLogger().e(" TelephonyManager is null ");
				return simSerialNumber;
			}
			simSerialNumber = telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		LogUtils.getLogger().d(" string simSerialNumber = " + simSerialNumber);
		return simSerialNumber;
	}
	/**
	 * Returns the raw TelephonyManager SIM state code, boxed. It is null when the Context or
	 * service is missing or when the call throws.
	 */
	public static Integer getSimStatus(Context ctx) {
		Integer simStatus = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return simStatus;
		}

		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				LogUtils.getLogger().e(" TelephonyManager is null ");
				return simStatus;
			}
			simStatus = telephonyManager.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		LogUtils.getLogger().d("  Integer simStatus = " + simStatus);
		return simStatus;
	}
	
	/**
	 * The result is whatever getLine1Number reports, which can be null or empty; no other source
	 * is tried.
	 */
	public static String getPhoneNum(Context ctx) {
		String phoneNum = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return phoneNum;
		}

		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				LogUtils.getLogger().e(" TelephonyManager is null ");
				return phoneNum;
			}
			phoneNum = telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		LogUtils.getLogger().d(" string phoneNum = " + phoneNum);
		return phoneNum;
	}

	/**
	 * Build.MODEL is stored under "model" on first use, so the stored value is returned on later
	 * calls.
	 */
	public static String getOsModel(Context ctx) {
		String model = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return model;
		}

		model = PreferencesUtils.getString(ctx, "model");
		if (StringUtils.isEmpty(model)) {
			model = Build.MODEL;
			PreferencesUtils.putString(ctx, "model", model);
		}
		LogUtils.getLogger().d(" string model = " + model);
		return model;
	}

	/**
	 * Same scheme as getOsModel, using Build.MANUFACTURER under "vendor".
	 */
	public static String getPhoneVendor(Context ctx) {
		String vendor = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return vendor;
		}

		vendor = PreferencesUtils.getString(ctx, "vendor");
		if (StringUtils.isEmpty(vendor)) {
			vendor = Build.MANUFACTURER;
			PreferencesUtils.putString(ctx, "vendor", vendor);
		}

		LogUtils.getLogger().d(" string vendor = " + vendor);
		return vendor;
	}

	public static String getImsi(Context ctx) {
		String imsi = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return imsi;
		}

		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				LogUtils.getLogger().e(" TelephonyManager is null ");
				return imsi;
			}

			// getSubscriberId is called twice. A null ID makes trim throw, and the catch turns
			// that into a null return; a blank ID also leaves imsi null. An ID of " 123 " is
			// returned as "123".
			if (!telephonyManager.getSubscriberId().trim().equals(""))
				imsi = telephonyManager.getSubscriberId().trim();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		LogUtils.getLogger().d(" string imsi = " + imsi);
		return imsi;
	}

	/**
	 * Returns true whenever getActiveNetworkInfo gives a non-null object; that object's connected
	 * state is not consulted.
	 */
	public static boolean isNetworkOk(Context ctx) {
		boolean result = false;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return result;
		}

		ConnectivityManager mConnMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr == null) {
			LogUtils.getLogger().e(" ConnectivityManager is null ");
			return result;
		}

		NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
		if (aActiveInfo != null)
			result = true;
		return result;
	}

	/**
	 * Returns "WIFI", "2G", "3G", "4G" or the initial "unknown". CDMA, GPRS and EDGE map to 2G;
	 * UMTS, HSDPA, EVDO_0 and EVDO_A map to 3G; LTE maps to 4G. Any other mobile code, such as
	 * NETWORK_TYPE_HSPA, keeps "unknown".
	 */
	public static String getNetworkType(Context ctx) {
		String type = "unknown";
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return type;
		}

		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connec.getActiveNetworkInfo();
		if (info == null) {
			LogUtils.getLogger().e(" NetworkInfo is null ");
			return type;
		}

		// A Wi-Fi network is reported as "WIFI" without consulting TelephonyManager.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "WIFI";
		} else {
			if (tm == null) {
				LogUtils.getLogger().e(" TelephonyManager is null ");
				return type;
			}

			int id = tm.getNetworkType();
			if ((TelephonyManager.NETWORK_TYPE_CDMA == id) || (TelephonyManager.NETWORK_TYPE_GPRS == id) || (TelephonyManager.NETWORK_TYPE_EDGE == id)) {
				type = "2G";
			} else if ((TelephonyManager.NETWORK_TYPE_UMTS == id) || (TelephonyManager.NETWORK_TYPE_HSDPA == id) || (TelephonyManager.NETWORK_TYPE_EVDO_A == id) || (TelephonyManager.NETWORK_TYPE_EVDO_0 == id)) {
				type = "3G";
			} else if (TelephonyManager.NETWORK_TYPE_LTE == id)
				type = "4G";
		}
		LogUtils.getLogger().d(" string networkType = " + type);
		return type;
	}

	/**
	 * The value is the user-visible release string from Build.VERSION.RELEASE, trimmed, not the
	 * numeric API level.
	 */
	public static String getSDKVersion() {
		String sdkVersion = null;
		try {
			sdkVersion = Build.VERSION.RELEASE.trim();
		} catch (Exception e) {
			LogUtils.getLogger().e(e.toString());
		}
		LogUtils.getLogger().d(" string SDKVersion = " + sdkVersion);
		return sdkVersion;
	}

	/**
	 * Returns the same release string as getSDKVersion, but untrimmed and without a debug log.
	 */
	public static String getDeviceVersion() {
		String info = null;
		try {
			info = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		return info;
	}

	/**
	 * Reads this app's own PackageInfo with flags 0 and returns versionCode as a decimal string.
	 * It returns null if the package lookup fails.
	 */
	public static String getVersionCode(Context ctx) {
		String versionCode = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return versionCode;
		}

		PackageManager pm = ctx.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		return versionCode;
	}

	/**
	 * Same lookup as getVersionCode, returning versionName as declared, or null if the lookup
	 * fails.
	 */
	public static String getVersionName(Context ctx) {
		String versionName = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return versionName;
		}

		PackageManager pm = ctx.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogUtils.getLogger().e(e.toString());
		}
		return versionName;
	}

	/**
	 * Chooses a carrier label from the first five digits of the subscriber ID. 46000 or 46002 give
	 * one label, and 46001 and 46003 give one each; any other prefix leaves null. This method has
	 * no try block, so a failure from TelephonyManager reaches the caller.
	 */
	public static String getOperator(Context ctx) {
		String operator = null;
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return operator;
		}

		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			LogUtils.getLogger().e(" TelephonyManager is null ");
			return operator;
		}

		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			LogUtils.getLogger().e(" SubscriberId is null ");
			return operator;
		}

		if ((imsi.startsWith("46000")) || (imsi.startsWith("46002")))
			operator = "中国移动";
		else if (imsi.startsWith("46001"))
			operator = "中国联通";
		else if (imsi.startsWith("46003")) {
			operator = "中国电信";
		}
		LogUtils.getLogger().d(" string Operator = " + operator);
		return operator;
	}

	/**
	 * Cache-first under "screenWidth", where a stored null or -1 counts as a miss. Only on a miss
	 * is ctx cast to Activity to read the default display, so a non-Activity Context works only
	 * once the value is cached. The width is in pixels for the orientation at the time of that
	 * first read.
	 */
	public static Integer getScreenWidth(Context ctx) {
		Integer screenWidth = Integer.valueOf(-1);
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return screenWidth;
		}

		screenWidth = PreferencesUtils.getInt(ctx, "screenWidth");
		if ((screenWidth == null) || (-1 == screenWidth.intValue())) {
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screenWidth = Integer.valueOf(displayMetrics.widthPixels);
			PreferencesUtils.putInt(ctx, "screenWidth", screenWidth);
		}
		LogUtils.getLogger().d(" Integer screenWidth = " + screenWidth);
		return screenWidth;
	}

	/**
	 * Mirrors getScreenWidth, storing heightPixels under "screenHeight", with the same Activity
	 * requirement on a cache miss.
	 */
	public static Integer getScreenHeight(Context ctx) {
		Integer screenHeight = Integer.valueOf(-1);
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return screenHeight;
		}

		screenHeight = PreferencesUtils.getInt(ctx, "screenHeight");
		if ((screenHeight == null) || (-1 == screenHeight.intValue())) {
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			screenHeight = Integer.valueOf(displayMetrics.heightPixels);
			PreferencesUtils.putInt(ctx, "screenHeight", screenHeight);
		}
		LogUtils.getLogger().d(" Integer screenHeight = " + screenHeight);
		return screenHeight;
	}

	/**
	 * Joins the two dimensions as "width*height", so 1080 and 1920 give "1080*1920". A null
	 * Context yields "-1*-1" because each getter returns its -1 default.
	 */
	public static String getResolution(Context ctx) {
		StringBuffer resolution = new StringBuffer().append(
				getScreenWidth(ctx) + "*").append(getScreenHeight(ctx));
		return resolution.toString();
	}

	/**
	 * Cache-first under "density"; only a stored value of exactly -1.0 triggers a display read,
	 * which needs ctx to be an Activity. Density is the display scale factor, so a 480 dpi screen
	 * gives 3.0.
	 */
	public static Float getDensity(Context ctx) {
		Float density = Float.valueOf(-1.0F);
		if (ctx == null) {
			LogUtils.getLogger().e(" Context is null ");
			return density;
		}

		density = PreferencesUtils.getFloat(ctx, "density");
		if (-1.0F == density.floatValue()) {
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			density = Float.valueOf(displayMetrics.density);
			PreferencesUtils.putFloat(ctx, "density", density);
		}
		LogUtils.getLogger().d(" Float density = " + density);
		return density;
	}

	/**
	 * Compares against "mounted", the value of Environment.MEDIA_MOUNTED. A read-only mount
	 * reports a different state and counts as not ready.
	 */
	public static boolean isSDCardReady() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * Sends the system uninstall request (ACTION_DELETE) for a "package:" URI. The user confirms
	 * it in the system UI, and nothing here reports the outcome.
	 */
	public static void unstallApk(Context context, String pkgName) {
		Uri packageURI = Uri.parse("package:" + pkgName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
				packageURI);
		context.startActivity(uninstallIntent);
	}

	/**
	 * Blocks the calling thread for 500 ms before handing the APK to the package installer. An
	 * interrupt cuts the wait short, but the install is still started.
	 */
	public static void installFile(Context ctx, File file) {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// NEW_TASK lets this start an activity from a non-Activity Context, such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	/**
	 * Starts the package's launcher activity. If that throws, for example when no launch intent
	 * exists, the exception is logged at debug level as not installed and the call returns
	 * normally.
	 */
	public static void startAPP(Context ctx, String appPackageName){
		try{
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(appPackageName);
			ctx.startActivity(intent);
		}catch(Exception e){
			LogUtils.getLogger().d(" is not install ");
		}
	}

	/**
	 * @param ctx
	 * @param connectFolder
	 *            二级目录
	 * @param localFolderName
	 *            扩充的其余目录
	 */
	public static String getLocalSavePath(Context ctx, String connectFolder,
			String localFolderName) {
		// The base is external storage when mounted, otherwise the app's private files directory.
		// Each non-empty segment is appended after a separator, so connectFolder "app" with an
		// empty localFolderName gives base + "/app".
		StringBuffer savePath = new StringBuffer();
		if (isSDCardReady()) {
			savePath.append(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
		} else {
			savePath.append(ctx.getFilesDir().getAbsolutePath());
		}

		if (!StringUtils.isEmpty(connectFolder))
			savePath.append(File.separator + connectFolder);
		if (!StringUtils.isEmpty(localFolderName))
			savePath.append(File.separator + localFolderName);

		return savePath.toString();
	}

	/**
	 * 指定目录可用容量
	 */
	public static String getAvaiableAtDirectory(Context context, String dir) {
		// Returns "" when dir does not exist, so StatFs is built only for an existing path.
		// Otherwise it returns the free space there, formatted.
		return new File(dir).exists() ? formatFileSize(context,
				getAvailable(getStatFs(dir))) : "";
	}

	/**
	 * 格式化ROM总容量
	 */
	public static String getROMTotal(Context context) {
		return formatFileSize(context, getTotal(getRomStatFs()));
	}

	/**
	 * ROM可用容量
	 */
	public static String getROMAvailable(Context context) {
		return formatFileSize(context, getAvailable(getRomStatFs()));
	}

	/**
	 * SD卡总容量
	 */
	public static String getSDTotal(Context context) {
		// Both SD getters return "" unless external storage is mounted, so StatFs is never built
		// for an unmounted path.
		return isSDCardReady() ? formatFileSize(context,
				getTotal(getSDStatFs())) : "";
	}

	/**
	 * SD卡可用容量
	 */
	public static String getSDAvailable(Context context) {
		return isSDCardReady() ? formatFileSize(context,
				getAvailable(getSDStatFs())) : "";
	}

	/**
	 * 格式化fs
	 */
	public static String formatFileSize(Context context, long size) {
		// The platform Formatter scales a byte count into a localized string with a unit such as
		// KB, MB or GB.
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * Cell计算Total
	 */
	public static long getTotal(StatFs statFs) {
		// Both factors are already long, so large volumes don't overflow int. For example,
		// 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes.
		return getBlockCount(statFs) * getBlockCellSize(statFs);
	}

	/**
	 * Cell计算available
	 */
	public static long getAvailable(StatFs statFs) {
		// Counts only blocks available to apps, which can be fewer than the free blocks reported
		// for the whole filesystem.
		return getAvailableBlocksCount(statFs) * getBlockCellSize(statFs);
	}

	/**
	 * 获取可用Cell个数
	 */
	public static long getAvailableBlocksCount(StatFs statFs) {
		return statFs.getAvailableBlocks();
	}

	/**
	 * 获取Cell大小
	 */
	public static long getBlockCellSize(StatFs statFs) {
		return statFs.getBlockSize();
	}

	/**
	 * 获取Cell个数
	 */
	public static long getBlockCount(StatFs statFs) {
		return statFs.getBlockCount();
	}

	public static StatFs getSDStatFs() {
		File path = Environment.getExternalStorageDirectory();
		return getStatFs(path.getPath());
	}

	/**
	 * ROM位置在/system
	 */
	public static StatFs getRomStatFs() {
		File path = Environment.getRootDirectory();
		return getStatFs(path.getPath());
	}

	public static StatFs getStatFs(String dir) {
		// A new StatFs snapshot is taken on every call, and an invalid path makes its constructor
		// throw IllegalArgumentException.
		return new StatFs(dir);
	}

}
