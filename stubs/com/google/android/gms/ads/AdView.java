// Stand-in for the Google Mobile Ads banner view: ad services are not rebuilt here. It is a plain
// View that layouts can hold, and it only logs the request that the app makes of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd");
	}
}
