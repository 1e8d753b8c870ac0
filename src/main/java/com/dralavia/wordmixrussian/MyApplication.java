/*
 * Application subclass whose onCreate does only the default startup.
 */
package com.dralavia.wordmixrussian;

import android.app.Application;

public class MyApplication extends Application {


	private String API_key = "YOUR_API_KEY" ;


	@Override
	public void onCreate() {
		super.onCreate();
	}


}
