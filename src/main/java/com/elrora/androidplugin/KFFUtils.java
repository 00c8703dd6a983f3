/*
 * Static helpers for a Unity plugin: they read version, install time and metadata values from the
 * app's own package info, write and read text files in app-private storage, log, and measure free
 * external storage. The storage-space, logging and instance helpers are the only ones that don't
 * use the static context, so SetContext must be called first; otherwise the manifest helpers throw
 * NullPointerException and the file helpers fail. Handled failures are logged and turned into
 * default return values such as null, 0 or false.
 */
package com.elrora.androidplugin;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class KFFUtils {

	private static KFFUtils m_instance;
	private static Context context;

    //외부 저장소의 여유 공간(바이트)
	public static long getAvailableSpaceInBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The block count is cast to long before multiplying so that large volumes don't overflow
        // int: 2,000,000 blocks of 4096 bytes give 8,192,000,000, above the int maximum of
        // 2,147,483,647.
        return (long)stat.getAvailableBlocks() * stat.getBlockSize();
	}

    //싱글톤을 위한 코드
	public static KFFUtils instance() {
		// Creates the single instance lazily on the first call and returns the same object on
		// every later call.
		if (m_instance == null) {
			m_instance = new KFFUtils();
		}
		return m_instance;
	}

    //-------ANDROIDMANIFEST.xml 관련 시작 --------/
	public static void SetContext(Context newContext)
    {
        context = newContext;
    }
	public static String GetManifestVersionName() {
		String versionName = null;
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays null when the package lookup fails.
		return versionName;
	}

	public static int GetManifestVersionCode() {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String GetManifestKeyString(String Key) {
		String value = null;
		try {
			PackageItemInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Only NameNotFoundException is handled, so the application must declare metadata,
			// since a null bundle makes this line throw; a missing key yields null.
			value = ai.metaData.getString(Key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static String[] GetManifestKeyStrings(String[] Keys) {
		
		// Sized to the key array, so on lookup failure the caller still gets one slot per key, all
		// null.
		String[] result = new String[Keys.length];
		
		try {
			PackageItemInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			for (int keyIdx = 0; keyIdx < Keys.length; keyIdx++) {
				result[keyIdx] = ai.metaData.getString(Keys[keyIdx]);
			}
			return result;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return result;
	}
	
	public static int GetManifestKeyInt(String Key)
    {
        int value = 0;
        try {
            PackageItemInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 for a missing key or a value of another type, the same value
            // returned when the lookup fails.
            value = ai.metaData.getInt(Key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

	public static boolean GetManifestKeyBool(String Key)
	{
		boolean value = false;
		try {
			PackageItemInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing key reads as false, the same as an explicit false.
			value = ai.metaData.getBoolean(Key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	//-------ANDROIDMANIFEST.xml 관련 끝부분-----------------/

	//앱 전용 내부 저장소에 파일을 저장한다
	public static void SavePrivateFileData(String filename, String data) {
		try {
			// MODE_PRIVATE replaces any existing file of that name, so after each call the file
			// holds only the given data.
			FileOutputStream outputStream = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			outputStream.write(data.getBytes());
			outputStream.close();
		} catch (Exception e) {
			Log.e("KFFPlugin", "Writing to " + filename + " failed");
			e.printStackTrace();
		}
	}
	
	public static String ReadPrivateFileData(String filename) {
		try {
			FileInputStream inputStream = context.openFileInput(filename);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			StringBuilder sb = new StringBuilder();
			char[] chars = new char[1024];
			int count;
			// Reads in chunks of up to 1024 chars and appends only count chars per read; for
			// example, 2500 chars may arrive as 1024, 1024 and 452.
			while ((count = bufferedReader.read(chars)) != -1) {
				sb.append(chars, 0, count);
			}
			inputStream.close();
			return sb.toString();

		} catch (Exception e) {
			Log.e("KFFPlugin", "Reading from " + filename + " failed");
			e.printStackTrace();
		}
		// Reached only after an exception, such as a missing file, so null signals failure.
		return null;
	}
	
	//로그출력
	public static void DebugLog(String message)
	{
        Log.d("KFF Debug", message);
	}
	
	//앱등록일자
	public static long GetFirstInstallTime(){
		long installed=0;
		try {
			// firstInstallTime is in milliseconds since the epoch; 0 is returned if the lookup
			// fails.
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}
	
}
