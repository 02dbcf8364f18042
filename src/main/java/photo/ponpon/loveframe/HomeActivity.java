package photo.ponpon.loveframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.core.constants.CoreConstant;
import com.core.photo.util.CommonUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

/**
 * Home screen. It creates the image folders under external storage's "pictures" folder, starts
 * background downloads for any image set that is incomplete, and wires up the buttons. It
 * implements Runnable so that the activity itself serves as the first download task (angel, beard,
 * troll and lip).
 */
public class HomeActivity extends Activity implements Runnable {

	private File rootDir;
	private File imageFrameDir;
					
	/**
	 * Built in a field initializer with this activity. onResume and onPause below forward to it.
	 */
	private StartAppAd startAppAds = new StartAppAd(this);
	
	private File imageEmotion1Dir;
	private File imageEmotion2Dir;
	private File imageAngelDir;
	private File imageEmotionDir;
	private File onCardDir;
	private File imageTrollDir;
	private File imageBeardDir;
	private File imageGlassesDir;
	private File imageHairDir;
	private File imageHatDir;
	private File imageLipDir;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static ProgressDialog mProgressDialog;      
	
	/**
	 * processDialog run to the end, it will send message handler to dismiss it   
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog may never have been created. The keep-screen-on flag is cleared either
			// way.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // reset default setting for keep the screen bright.
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);				
		setContentView(R.layout.home_activity);
		
		ImageButton editorBtt = (ImageButton)findViewById(R.id.editor_btt);
		ImageButton galleryBtt = (ImageButton)findViewById(R.id.gallery_btt);
		ImageButton more_app_btt = (ImageButton)findViewById(R.id.more_app_btt);
					
		onCardDir = new File(Environment.getExternalStorageDirectory() + "/pictures");
		rootDir = new File(Environment.getExternalStorageDirectory() + "/pictures/" + "ponpon_love_frames");
		imageFrameDir = new File(Environment.getExternalStorageDirectory() + "/pictures/" + "ponpon_love_frames" + "/" + "frames");
		
		imageEmotion1Dir = new File(Environment.getExternalStorageDirectory() + "/pictures/" + "image_emotion1");
		imageEmotion2Dir = new File(Environment.getExternalStorageDirectory() + "/pictures/" + "image_emotion2");
		
		imageAngelDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_angel");
		imageTrollDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_troll");
		imageBeardDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_beard");
		imageEmotionDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_emotion");
		
		imageGlassesDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_glasses");
		imageHairDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_hair");
		imageHatDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_hat");
		imageLipDir = new File(Environment.getExternalStorageDirectory() + "/pictures/"+ "image_lip");


		/** create folders which used to store images, frames... in application*/
		if (!onCardDir.exists()) {
			onCardDir.mkdir();
		}
		if (!rootDir.exists()) {
			rootDir.mkdir();
		}
		if (!imageTrollDir.exists()) {
			imageTrollDir.mkdir();
		}
		if (!imageBeardDir.exists()) {
			imageBeardDir.mkdir();
		}
		if (!imageGlassesDir.exists()) {
			imageGlassesDir.mkdir();
		}
		if (!imageHairDir.exists()) {
			imageHairDir.mkdir();
		}
		if (!imageHatDir.exists()) {
			imageHatDir.mkdir();
		}
		if (!imageLipDir.exists()) {
			imageLipDir.mkdir();
		}
		// Each set downloads when its folder is missing or holds fewer files than its loop writes:
		// 60 for emotion1, 71 for emotion2, 25 for angel, 20 for beard, 25 for troll, 14 for lip,
		// 18 for emotion, 15 for glasses, 20 for hair and 20 for hat. The count includes any file
		// in the folder, not only the numbered ones.
		if (!imageEmotion1Dir.exists()) {
			imageEmotion1Dir.mkdir();
			/** check inventory of app*/
			if (CommonUtils.haveNetworkConnection(this)) {
				startDownloadWithThirdThread();
			} else {
				// With no network, each incomplete set builds its own dialog, so up to four can
				// appear.
				CommonUtils.buildDialogNotifyConnection(this,
						R.drawable.ic_icon);
			}
		} else {
			if (imageEmotion1Dir.listFiles().length < 60) {
				if (CommonUtils.haveNetworkConnection(this)) {
					startDownloadWithThirdThread();
				} else {
					CommonUtils.buildDialogNotifyConnection(this,
							R.drawable.ic_icon);
				}
			}
		}		
		
		if (!imageEmotion2Dir.exists()) {
			imageEmotion2Dir.mkdir();
			/** check inventory of app*/
			if (CommonUtils.haveNetworkConnection(this)) {
				startDownloadWithFourthThread();
			} else {
				CommonUtils.buildDialogNotifyConnection(this,
						R.drawable.ic_icon);
			}
		} else {
			if (imageEmotion2Dir.listFiles().length < 71) {
				if (CommonUtils.haveNetworkConnection(this)) {
					startDownloadWithFourthThread();
				} else {
					CommonUtils.buildDialogNotifyConnection(this,
							R.drawable.ic_icon);
				}
			}
		}		
		
		// The first thread fills the angel, beard, troll and lip folders, so any of their counts
		// starts it.
		if (!imageAngelDir.exists()) {
			imageAngelDir.mkdir();
			/** check inventory of app*/
			if (CommonUtils.haveNetworkConnection(this)) {
				startDownloadWithFirstThread();
			} else {
				CommonUtils.buildDialogNotifyConnection(this,
						R.drawable.ic_icon);
			}
		} else {
			if (imageAngelDir.listFiles().length < 25 || imageBeardDir.listFiles().length < 20
					|| imageTrollDir.listFiles().length < 25 || imageLipDir.listFiles().length < 14) {
				if (CommonUtils.haveNetworkConnection(this)) {
					startDownloadWithFirstThread();
				} else {
					CommonUtils.buildDialogNotifyConnection(this,
							R.drawable.ic_icon);
				}
			}
		}
		
		// The second thread fills the emotion, glasses, hair and hat folders, so any of their
		// counts starts it.
		if (!imageEmotionDir.exists()) {
			imageEmotionDir.mkdir();
			/** check inventory of app*/
			if (CommonUtils.haveNetworkConnection(this)) {
				startDownloadWithSecondThread();
			} else {
				CommonUtils.buildDialogNotifyConnection(this,
						R.drawable.ic_icon);
			}
		} else {
			if (imageEmotionDir.listFiles().length < 18 || imageGlassesDir.listFiles().length < 15
					|| imageHairDir.listFiles().length < 20 || imageHatDir.listFiles().length < 20) {
				if (CommonUtils.haveNetworkConnection(this)) {
					startDownloadWithSecondThread();
				} else {
					CommonUtils.buildDialogNotifyConnection(this,
							R.drawable.ic_icon);
				}
			}
		}
		
		editorBtt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.showInterestialAd(startAppAds, 1000);
				
				Intent intent = new Intent(HomeActivity.this, EditorActivity.class);
				startActivity(intent);
			}
		});
		
		galleryBtt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
				startActivity(intent);
			}
		});
		
		more_app_btt.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.more_app_url);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
		ImageButton rate_btt = (ImageButton)findViewById(R.id.rate_btt);
		rate_btt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + getPackageName()));
				startActivity(browserIntent);
			}
		});
		// The banner is requested only when a connection is present at creation time.
		if (CommonUtils.haveNetworkConnection(this)) {
			final AdView adView = (AdView)findViewById(R.id.adView_home);	
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	
	/**
	 * Run first thread to download data by this activity's run()
	 */
	private void startDownloadWithFirstThread() {
		// Runs this activity's run(), which downloads the thumbs and then signals the handler.
		new Thread(this).start();
	}
	
	/**
	 * Run second thread to download data by class downloadSecondThreadRunnable
	 */
	private void startDownloadWithSecondThread() {
		new Thread(new downloadSecondThreadRunnable()).start();
	}
	
	/**
	 * Run third thread to download data by class downloadThirdThreadRunnable
	 */
	private void startDownloadWithThirdThread() {
		new Thread(new downloadThirdThreadRunnable()).start();
	}
	
	/**
	 * Run fourth thread to download data by class downloadFourthThreadRunnable
	 */
	private void startDownloadWithFourthThread() {
		new Thread(new downloadFourthThreadRunnable()).start();
	}
	
	/**
	 * Download angel, beard, troll and lip images which are not on the SDCard yet
	 */
	private void startDownloadThumbs(ProgressDialog mProgressDialog) {

		// Row i-1, column 2 of each table supplies the URL for file "i.fr". For example, i=1 reads
		// DOWNLOAD_ANGEL_URL[0][2] into image_angel/1.fr. A loop bound must not exceed its table's
		// row count.
		for (int i = 1; i <= 25; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_ANGEL_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageAngelDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			// Existing files are skipped, so a rerun after a partial download fetches only the
			// gaps.
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
		
		for (int i = 1; i <= 20; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_BEARD_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageBeardDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
		
		for (int i = 1; i <= 25; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_TROLL_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageTrollDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
		
		for (int i = 1; i <= 14; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_LIP_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageLipDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
	}
	
	/**
	 * These are inner classes so they can reach the activity's folder fields.
	 */
	class downloadSecondThreadRunnable implements Runnable {
		@Override
		public void run() {
			downloadWithSecondThread();
		}
	}
	
	class downloadThirdThreadRunnable implements Runnable {
		@Override
		public void run() {
			downloadWithThirdThread();
		}
	}
	
	class downloadFourthThreadRunnable implements Runnable {
		@Override
		public void run() {
			downloadWithFourthThread();
		}
	}
	
	/**
	 * Run second thread to download data needed
	 */
	public void downloadWithSecondThread() {
					
		for (int i = 1; i <= 18; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_EMOTION_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageEmotionDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
		
		for (int i = 1; i <= 15; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_GLASSES_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageGlassesDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
		
		for (int i = 1; i <= 20; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_HAIR_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageHairDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
		
		for (int i = 1; i <= 20; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_HAT_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageHatDir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}
	}
	
	/**
	 * Run third thread to download data needed
	 */
	public void downloadWithThirdThread() {
			
		// The bound of 60 must match the threshold checked in onCreate, or the folder is never
		// seen as complete.
		for (int i = 1; i <= 60; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_EMOTION1_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageEmotion1Dir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}	
	}
	
	/**
	 * Run fourth thread to download data needed
	 */
	public void downloadWithFourthThread() {
			
		// The bound of 71 must match the threshold checked in onCreate.
		for (int i = 1; i <= 71; i++) {
			/** Set url image */
			final String imageUrl = CoreConstant.DOWNLOAD_EMOTION2_URL[i - 1][2];
			/** Set folder address which save image into */
			final String dir = imageEmotion2Dir.getPath();
			/** Set filename and extension of image */
			final String filename = i + "." + "fr";
			File f = new File(dir + "/" + filename);
			if (f.exists()) {
			} else {
				CommonUtils.downloadFileFromUrl(imageUrl, dir, filename);
			}
		}	
	}
	
	// Run thread
	@Override
	public void run() {
		startDownloadThumbs(mProgressDialog);
		// Only this first thread posts to the handler. The other three download threads finish
		// without any signal.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    startAppAds.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    startAppAds.onPause();
	}
}
