package com.core.photo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the home screen: the connection check and its dialog, the sticker download and the
 * interstitial.
 */
public class CommonUtils {
	private static final String TAG = "CommonUtils";

	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void buildDialogNotifyConnection(Context context, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle("No Internet connection")
				.setMessage("The stickers can't be downloaded without an Internet connection.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Writes the file at url to dir/filename. A fetch that fails leaves no file behind, so the
	 * next start fetches it again.
	 */
	public static void downloadFileFromUrl(String url, String dir, String filename) {
		File file = new File(dir, filename);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			file.delete();
			Log.e(TAG, "download failed: " + url, e);
		}
	}

	/** Shows the interstitial after delayMillis, on the main thread. */
	public static void showInterestialAd(final StartAppAd startAppAd, int delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startAppAd.showAd();
			}
		}, delayMillis);
	}
}
