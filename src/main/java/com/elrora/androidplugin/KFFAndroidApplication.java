/*
 * Configures ComScore analytics once, with the application context and app name, when the
 * process's Application is created.
 */
package com.elrora.androidplugin;

import android.app.Application;

import com.comscore.analytics.comScore;

public class KFFAndroidApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		//ComScore 시작
		comScore.setAppContext(this.getApplicationContext());
		comScore.setAppName("CardWars");
		comScore.setCustomerC2("");
		comScore.setPublisherSecret("");
		//ComScore 끝
	}
}
