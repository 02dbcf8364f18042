// Stand-in for the StartApp SDK's set-up call: ad services are not rebuilt here. It only logs.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartAppSDK", "init");
	}
}
