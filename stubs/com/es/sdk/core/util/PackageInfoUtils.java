// Stand-in (not the real Tjl SDK): Tjl quick login. It holds no account and refuses, unless a
// test gives it one with setAccount.
package com.es.sdk.core.util;

import android.content.Context;

import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.listener.LoginListening;
import com.es.sdk.core.error.SdkException;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoUtils {
	private static String telephone;
	private static String uid;
	private static String token;

	/** Tests only: the Tjl account on this device; a null telephone removes it. */
	public static void setAccount(String telephone, String uid, String token) {
		PackageInfoUtils.telephone = telephone;
		PackageInfoUtils.uid = uid;
		PackageInfoUtils.token = token;
	}

	public static PackageInfoUtils getInstance(Context context) {
		return new PackageInfoUtils();
	}

	public List<String> getAccounts() throws SdkException {
		List<String> accounts = new ArrayList<String>();
		if (telephone != null) {
			accounts.add(telephone);
		}
		return accounts;
	}

	public void quickLogin(String telephone, LoginListening listener) throws SdkException {
		if (telephone == null || !telephone.equals(PackageInfoUtils.telephone)) {
			throw new SdkException("no Tjl account " + telephone);
		}
		LoginReturn login = new LoginReturn();
		login.setUid(uid);
		login.setUsername(telephone);
		login.setToken(token);
		listener.OnSuccess(login);
	}

	public void release(Context context) {
	}
}
