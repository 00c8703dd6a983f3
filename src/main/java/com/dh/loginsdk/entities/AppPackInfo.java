/*
 * Carries an app's package name, version name and version code, set through setters only.
 */
package com.dh.loginsdk.entities;

import com.google.gson.Gson;

/**
 * 应用包信息
 */
public class AppPackInfo {
	private String packageName;
	private String versionName;
	private int versionCode;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Gson names the JSON keys after the fields, so renaming a field changes the output.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
