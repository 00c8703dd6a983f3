/*
 * Computes a SHA digest of each signing certificate of the installed package, Base64-encodes it
 * and compares it with a stored value, keeping the outcome in static fields. The static check must
 * run before the instance getters, because they only read those fields.
 */
package com.elrora.androidplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.security.MessageDigest;

public class AppSignCheck {

	public static int result;
	private static final int VALID = 0;
	private static final int INVALID = 1;
	private static final int INVALID2 = 2;
	public static String currentSignature;
	
	public UnityPlayerNativeActivity unityPlayerActivity;
		
	private static String _SIGNATURE ="";

	public AppSignCheck(UnityPlayerNativeActivity UnityActivity) {
		unityPlayerActivity = UnityActivity;
		
	}
	//기존에 허락된 서명인지 확인한다.
	public static void checkAppSignature(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			
			// Each pass overwrites result and currentSignature, so after the loop they describe
			// only the last signature in the array.
			for (Signature signature : packageInfo.signatures) {
				byte[] signatureBytes = signature.toByteArray();
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				currentSignature = Base64.encodeToString(md.digest(),
						Base64.NO_WRAP);
				// compare signatures
				if (_SIGNATURE.equals(currentSignature)) {
					result = VALID;
				} else {
					result = INVALID;
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unknown package or digest algorithm, is reported as code 2
			// rather than 0 or 1.
			result = INVALID2;
		}
	}

	public int GetAppCheckResult()
	{
		return result;
		
	}
	public String GetAndroidString ()
	{
		return currentSignature;
	}
}
