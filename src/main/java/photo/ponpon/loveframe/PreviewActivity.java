/*
 * Shows one saved image full screen and offers four actions on its file: share, open in another
 * app, set as wallpaper, or delete. The path arrives as the string extra "IMAGE_DATA" and is
 * stored in imageUrl, which every button handler reads again when tapped. onCreate decodes the
 * file once into the bitmap field for display, wires the four buttons, then loads a banner ad.
 * Wallpaper and delete both open a Yes/No dialog first, and only Yes acts on the file.
 */
package photo.ponpon.loveframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

/**
 * This Activity will display an image in greatest resolution in SDCard.
 * User can set this image as wallpaper on device, share, delete.
 */
public class PreviewActivity extends Activity
{
	private ImageView image;
	
	private ImageButton shareBtn;
	private ImageButton viewBtn;
	private ImageButton wallpaperBtn;
	private ImageButton deleteBtn;

	/**
	 * A file system path, not a web address. Each handler requires it to be non-null and non-empty
	 * before acting, so a missing extra leaves the screen empty and every button inert.
	 */
	private String imageUrl;
	private int ranNum = 0;

	/**
	 * Stays null when the path is missing or the file cannot be decoded, since
	 * BitmapFactory.decodeFile returns null rather than throwing.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);

		image = (ImageView) findViewById(R.id.imagePreview);
		shareBtn = (ImageButton) findViewById(R.id.previewShareBtn);
		viewBtn = (ImageButton) findViewById(R.id.previewViewBtn);
		wallpaperBtn = (ImageButton) findViewById(R.id.previewWallpaperBtn);
		deleteBtn = (ImageButton) findViewById(R.id.previewDeleteBtn);

		// getting image path
		Intent intent = getIntent();
		// getStringExtra returns null when the caller set no such extra, which the length checks
		// below guard against.
		imageUrl = intent.getStringExtra("IMAGE_DATA");
		
		// Only a request to the runtime; it may do nothing before the full-size decode that
		// follows.
		System.gc();
		
		/** show the image*/
		if (imageUrl != null && imageUrl.length() > 0) {
			// Decodes at full resolution with no sampling options, so a very large photo costs its
			// full pixel size in memory.
			bitmap = BitmapFactory.decodeFile(imageUrl);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
		
		shareBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					if (imageUrl != null && imageUrl.length() > 0)
					{
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Funny frame");
						// Html.fromHtml turns the anchor into styled text that links to the market
						// page for this app's own package name.
						shareIntent.putExtra(Intent.EXTRA_TEXT, Html
								.fromHtml("<a href='market://details?id="
										+ getPackageName()
										+ "'>CAMERA LOVE FRAME</a>"));
						startActivity(shareIntent);
					}
				}
				catch (Exception e)
				{
					// Failures such as ActivityNotFoundException, when no installed app accepts
					// the share, are printed and dropped, so the tap does nothing.
					e.printStackTrace();
				}
			}
		});

		viewBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					if (imageUrl != null && imageUrl.length() > 0)
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(imageUrl)), "image/*");
						startActivity(intent);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		wallpaperBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					if (imageUrl != null && imageUrl.length() > 0)
					{
						// Nothing changes until Yes is tapped; No only cancels the dialog.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PreviewActivity.this)
								.setIcon(R.drawable.ic_icon)
								.setTitle(getString(R.string.alert))
								.setMessage(getString(R.string.set_wallpaper));
						// set positive button: Yes message
						alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								WallpaperManager wallpaperManager = WallpaperManager.getInstance(PreviewActivity.this);
								try {
									// The file is decoded again when Yes is tapped, rather than
									// reusing the bitmap field. An undecodable file leaves the
									// wallpaper as it is.
									Bitmap wallpaper = BitmapFactory.decodeFile(imageUrl);
									if (wallpaper != null) {
										wallpaperManager.setBitmap(wallpaper);
									}
								} catch (IOException e) {
									// An IOException from setBitmap is logged under the tag
									// COLLECTION and the screen stays open.
									Log.e("COLLECTION", e.getMessage(), e);
								}							
							}
						});
						// set negative button: No message
						alertDialogBuilder.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// cancel dialog
										dialog.cancel();
									}
								});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();						
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					if (imageUrl != null && imageUrl.length() > 0)
					{
						// Confirms before removing the file from storage.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PreviewActivity.this)
								.setIcon(R.drawable.ic_icon)
								.setTitle(getString(R.string.alert))
								.setMessage(getString(R.string.delete));
						// set positive button: Yes message
						alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								File file = new File(imageUrl);
								// The activity finishes and returns to its caller once the
								// file is gone.
								if (file.delete()) {
									// When delete returns false, for instance because the file is
									// already gone, the activity stays open and shows no message.
									finish();
								}
							}
						});
						// set negative button: No message
						alertDialogBuilder.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// cancel dialog
										dialog.cancel();
									}
								});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();						
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		final SharedPreferences sharePrefs = getSharedPreferences("PONPON_LOVE_FRAME_PHOTO", Context.MODE_WORLD_WRITEABLE);
		// getInt returns the default 0 for a key that was never stored.
		int runTime = sharePrefs.getInt("RUN_TIME", 0);
		int isRated = sharePrefs.getInt("RATE_IT", 0);

		/** Initial item of adView*/
		final AdView adView = (AdView)findViewById(R.id.adView_preview);	
		// Built with default settings and loaded on every onCreate, with no check for a network
		// connection first.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
}
