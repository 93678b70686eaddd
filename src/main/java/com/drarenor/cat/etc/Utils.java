/*
 * Static helpers for an Android app: logging, comparing the app version with a server version and
 * launching an upgrade, copying assets and creating folders under the app's external storage
 * directory, storage and network queries, shuffled index lists, a list animation, and two strings
 * kept in shared preferences. The methods share no state; each reads what it needs from the
 * Context or the platform on every call. Path helpers create their folders through mkdir, which
 * does nothing unless external storage is mounted, so callers get a path back even when no folder
 * was made.
 */
package com.drarenor.cat.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Utils {
	private static final String LOG_TAG = Utils.class.getSimpleName();

	public static void logD(String sTag, String sLog) {
		Log.d(sTag, sLog);
	}

	public static void logE(String sTag, String sLog) {
		Log.e(sTag, sLog);
	}

	/**
	 * Returns true only for a strictly newer server version; a null server version or a failed
	 * package lookup gives false. Example: app 2.0 against server 1.9.5 differs at the first part
	 * (2 > 1), so upgrade stays false and the loop stops.
	 */
	public static boolean app_upgrade_check(Context ctx, String serverAppVer) {
		if (serverAppVer == null) {
			logD("APP", "  version is null   ");
			return false;
		}
		boolean upgrade = false;

		try {
			String app_ver = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
			logD("APP", "app version : " + app_ver);
			logD("APP", "server version : " + serverAppVer);
			// The dot-separated parts are compared one by one as numbers, so "1.10.0" is above
			// "1.9.0"; a missing part counts as 0 and a part's text after its leading digits
			// (e.g. "0-beta") is ignored.
			String[] ver_app = app_ver.split("\\.");
			String[] ver_server = serverAppVer.split("\\.");
			// The loop runs to the longer length, so "1.0" against "1.0.1" compares a padded 0
			// with 1 and reports an upgrade.
			for (int i = 0; i < Math.max(ver_app.length, ver_server.length); i++) {
				int app_part = i < ver_app.length ? leadingNumber(ver_app[i]) : 0;
				int server_part = i < ver_server.length ? leadingNumber(ver_server[i]) : 0;
				// Only a strictly higher server version asks for an upgrade; equal versions
				// return false.
				if (app_part != server_part) {
					upgrade = app_part < server_part;
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return upgrade;
	}

	/** The number that a version part starts with, 0 when it starts with no digit. */
	private static int leadingNumber(String part) {
		// After trimming, the regex keeps only the leading digit run: "12rc" gives "12", and "rc1"
		// gives an empty string and so 0.
		String digits = part.trim().replaceAll("^(\\d*).*$", "$1");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/**
	 * Opens the URL with whatever handles ACTION_VIEW, then finishes the calling activity.
	 */
	public static void app_upgrade(Activity main, String downloadUrl) {
		logD("APP", "app_upgrade script func : " + downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		main.startActivity(intent);
		main.finish();
	}

	/**
	 * Copies one asset to sdPath, overwriting any existing file. Any failure is only logged; if it
	 * happens mid-copy, a partial file can remain.
	 */
	public static void copyAssetsResToSD(Context c, String file, String sdPath) {
		int numread = 0;

		try {
			AssetManager assetManager = c.getAssets();
			InputStream in = assetManager.open(file);
			File temp = new File(sdPath);

			logD(LOG_TAG, "copyAssetsResToSD() sdPath : " + sdPath);

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(temp);
				byte[] buf = new byte[1024 * 64];
				// read returns -1 at end of stream; only numread bytes are written, so the last
				// short chunk is copied exactly.
				while ((numread = in.read(buf)) > 0) {
					out.write(buf, 0, numread);
					logD(LOG_TAG, "copyAssetsResToSD() write : " + numread);
				}
			} finally {
				// Closing in finally releases the streams even when a write throws; that exception
				// then reaches the outer catch.
				if (out != null)
					out.close();
				in.close();
			}
		} catch (Exception e) {
			logE(LOG_TAG, e.getMessage());
		}
	}

	// 디렉토리 생성
	public static void createDirectory(String sPath) {
		// Uses File.mkdir, which creates only the last level and fails when the parent is missing,
		// and does not check external storage, unlike mkdir below.
		File f = new File(sPath);
		if (!f.exists())
			f.mkdir();
	}

	public static long getFileSize(String file) {
		File f = new File(file);
		// A missing file returns 0, the same as an empty one.
		if (f.exists() == false)
			return 0;
		return f.length();
	}

	public static boolean isExistFile(String sFile) {
		logD(LOG_TAG, "sFile = " + sFile);

		// A null path returns false instead of throwing; a directory at the path also counts.
		if (sFile != null) {
			File file = new File(sFile);

			if (file.exists()) {
				logD(LOG_TAG, "file.length() = " + file.length());
				return true;
			}
		}

		return false;
	}

	public static String getPhoneNumber(Context ctx) {
		TelephonyManager systemService = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sPhoneNumber = systemService.getLine1Number();
		// getLine1Number can return null, which becomes an empty string here.
		if (sPhoneNumber == null)
			sPhoneNumber = "";
		logD(LOG_TAG, "PhoneNumber = " + sPhoneNumber);
		return sPhoneNumber;
	}

	/** Checks whether external storage is mounted. */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED);
	}

	/**
	 * Block count times block size, multiplied as long values.
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Returns -1 when external storage is not mounted, so callers must check for a negative value.
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return -1;
		}
	}

	/**
	 * The folder to create is everything before the last slash. Example: path "/img/a.png" gives
	 * folder <public path>Resource/img. No slash is added after Resource, so path should start
	 * with one.
	 */
	public static String getResourcePathName(Context c, String path) {
		String sPath = getExternalStoragePublicPath(c) + "Resource" + path + "YOONS";
		int n = sPath.lastIndexOf("/");
		String sDir = sPath.substring(0, n);

		logD("dir", "dir : " + sDir);
		mkdir(getExternalStoragePublicPath(c) + "Resource");
		mkdir(sDir);

		return sPath;
	}

    public static String getPreViewThumnilPathName(Context c, String code) {
        // Each code maps to one fixed file, th_01.jpg, inside a folder named after that code.
        String sPath = getExternalStoragePublicPath(c) + "TextbookPreview/" + code + "/th_01.jpg";
        int n = sPath.lastIndexOf("/");
        String sDir = sPath.substring(0, n);

        logD("dir", "dir : " + sDir);
        mkdir(getExternalStoragePublicPath(c) + "TextbookPreview");
        mkdir(sDir);

        return sPath;
    }

	public static String getExternalStoragePublicPath(Context c) {
		String packageName = c.getPackageName();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/" + packageName + "/files/";
		return path;
	}

	public static String getExternalStorageCachePath(Context c) {
		String packageName = c.getPackageName();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/" + packageName + "/cache/";
		return path;
	}

	public static void mkdir(String path) {
		// mkdirs also creates missing parents.
		if (externalMemoryAvailable()) {
			try {
				File file = new File(path);
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void mkdirExternalStoragePublic(Context c) {
		String path = getExternalStoragePublicPath(c);
		String pathCache = getExternalStorageCachePath(c);

		// Separate try blocks, so a failure on the files folder still lets the cache folder be
		// created.
		if (externalMemoryAvailable()) {
			try {
				File file = new File(path);
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				File file = new File(pathCache);
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** @return whether available or not */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			logD("Util", "couldn't get connectivity manager");
		} else {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				// Only CONNECTED counts; a network still connecting is reported as unavailable,
				// unlike getNetworkType.
				if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
					logD("Util", "network is available");
					return true;
				}
			}
		}
		logD("Util", "network is not available");
		return false;
	}

	/** @return is wifi */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			logD("Util", "couldn't get connectivity manager");
		} else {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				// Only the type of the active network is checked, not its state.
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

	/** @return is mobile network */
	public static boolean isMobile(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			logD("Util", "couldn't get connectivity manager");
		} else {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a random permutation of 0..count-1: each slot keeps drawing until it gets a value
	 * not yet placed. The -1 fill keeps empty slots from matching, since every draw is 0 or more.
	 * A count of 0 gives an empty array.
	 */
	public static int []getRandomList(int count) {
		Random random = new Random();
		int[] tempArray = new int[count];
		
		for (int i = 0; i < count; i++) tempArray[i] = -1; // 초기화
	    
		for (int i = 0; i < count; i++) {
			OUT_WHILE:
			while(true) {
				int x = random.nextInt(count);
                boolean duple = false;
				for (int j = 0; j < count; j++) {
					if (tempArray[j] == x) {
                        duple = true;
						break;
					}
				}
                if (duple == false) {
                    tempArray[i] = x;
                    break OUT_WHILE;
                }
			}
        }
		
		return	tempArray;
	}
	
	
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_3G = 2;
	
	/**
	 * Wi-Fi is checked first, so with both up the result is NETWORK_WIFI; connecting also counts.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo_3G = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo networkInfo_WIFI = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(networkInfo_WIFI != null && networkInfo_WIFI.isConnectedOrConnecting()) {
			return NETWORK_WIFI; // WIFI Activated!
		} else if(networkInfo_3G != null && networkInfo_3G.isConnectedOrConnecting()) {
			return NETWORK_3G; // 3G Activated!
		} else {
			return NETWORK_NONE; // No Network..
		}
	}
	
	public static final String PREF_USER_INFO = "user_information";
	
	public static void putUserInfo(Context context, String userInfo) {
	    // Each value has its own preferences file named like its key; commit writes before
	    // returning.
	    SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putString(PREF_USER_INFO, userInfo);
	    editor.commit();
	}
	 
	public static String getUserInfo(Context context) {
	    SharedPreferences pref = context.getSharedPreferences(PREF_USER_INFO, 0);
	    // Empty string when nothing is stored.
	    String userInfo = pref.getString(PREF_USER_INFO, "");
	    return userInfo;
	}
	
	public static final String PREF_TCODE_INFO = "tcode_information";
	
	public static void putTCode(Context context, String tCode) {
	    SharedPreferences pref = context.getSharedPreferences(PREF_TCODE_INFO, 0);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putString(PREF_TCODE_INFO, tCode);
	    editor.commit();
	}
	 
	public static String getTCode(Context context) {
	    SharedPreferences pref = context.getSharedPreferences(PREF_TCODE_INFO, 0);
	    String tCode = pref.getString(PREF_TCODE_INFO, "");
	    return tCode;
	}
	
	/**
	 * One value drives four things: each row's start offset as a fraction of its own size, the
	 * final alpha, the length in seconds, and the delay between rows as half of that. Example: 0.4
	 * slides rows in from 40% of their size, fading to 0.4 alpha over 400 ms, each starting 0.2 of
	 * a length after the last.
	 */
	public static void setListAnimation(ListView listView, float duration) {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, duration, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, duration, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration((long) (duration * 1000));
		set.addAnimation(animation);

		animation = new AlphaAnimation(0.0f, duration);
		animation.setDuration((long) (duration * 1000));
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, duration/2);
		listView.setLayoutAnimation(controller);
	}

	public static String getDate() {
		Calendar cal = Calendar.getInstance();
		// Today in the default time zone as six digits: year, month and day, two digits each.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		return sdf.format(new Date(cal.getTimeInMillis()));
	}
}
