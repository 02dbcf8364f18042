/*
 * Shows the saved frame photos from one folder on external storage as pages in a swipeable pager,
 * with buttons to step between pages, share, open, set as wallpaper or delete the photo on the
 * current page. onCreate builds the file list first, hands it to the pager adapter, and then wires
 * each button; the share, view, wallpaper and delete buttons all look up the current page's file
 * through the adapter. The file list is shared between the adapter and the delete handler, which
 * edits it and rebuilds the adapter. A banner ad loads at the end of onCreate, and an interstitial
 * ad object is tied to back presses and resumes.
 */
package photo.ponpon.loveframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import photo.ponpon.loveframe.adapter.GalleryPagerAdapter;

public class GalleryActivity extends Activity {
	private ViewPager gallery;
	private ImageButton preBtn;
	private ImageButton nextBtn;
	private ImageButton shareBtn;
	private ImageButton viewBtn;
	private ImageButton wallpaperBtn;
	private ImageButton deleteBtn;
	/**
	 * Holds the same list object the adapter pages over; the delete handler removes entries from
	 * it and then builds a fresh adapter from it.
	 */
	private ArrayList<File> listFiles = null;
	private StartAppAd startAppAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_activity);
		// Must run before the adapter is created, since the adapter is built directly from this
		// list.
		listFiles = getListFiles();

		gallery = (ViewPager) findViewById(R.id.gallery_viewer);
		preBtn = (ImageButton) findViewById(R.id.galleryPreBtn);
		nextBtn = (ImageButton) findViewById(R.id.galleryNextBtn);
		shareBtn = (ImageButton) findViewById(R.id.galleryShareBtn);
		viewBtn = (ImageButton) findViewById(R.id.galleryViewBtn);
		wallpaperBtn = (ImageButton) findViewById(R.id.galleryWallpaperBtn);
		deleteBtn = (ImageButton) findViewById(R.id.galleryDeleteBtn);

		GalleryPagerAdapter adapter = new GalleryPagerAdapter(listFiles);
		gallery.setAdapter(adapter);
		gallery.setCurrentItem(0);

		// Kept in a field because onBackPressed and onResume both use it.
		startAppAds = new StartAppAd(GalleryActivity.this);

		// change event
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// prev button
		preBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gallery != null) {

					int i = gallery.getCurrentItem();
					// On the first page (index 0) there is no earlier page, so nothing happens.
					if (i > 0) {
						gallery.setCurrentItem(i - 1, true);
					}
				}
			}
		});
		// next button
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gallery != null) {

					int i = gallery.getCurrentItem();
					if (i < gallery.getAdapter().getCount()) {
						gallery.setCurrentItem(i + 1, true);
					}
				}
			}
		});

		// share button
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (gallery != null) {
						int currentItemIndex = gallery.getCurrentItem();
						// The cast holds because the pager only ever gets a GalleryPagerAdapter,
						// both here and after a delete.
						GalleryPagerAdapter gallerryAdapter = (GalleryPagerAdapter) gallery.getAdapter();
						File fileItem = gallerryAdapter.getItemAt(currentItemIndex);
						if (fileItem != null) {
							// shared item
							Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							// The stream is a file URI for the photo on the current page; any
							// failure in building or starting the share, such as no app to handle
							// it, is caught and printed below.
							shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fileItem));
							shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ghost Troll Photo");
							shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<a href='market://details?id="
									+ getPackageName() + "'>CAMERA LOVE FRAME</a>"));
							startActivity(shareIntent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// view-item button
		viewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (gallery != null) {
						int currentItemIndex = gallery.getCurrentItem();
						GalleryPagerAdapter gallerryAdapter = (GalleryPagerAdapter) gallery.getAdapter();
						File fileItem = gallerryAdapter.getItemAt(currentItemIndex);
						if (fileItem != null) {
							// intent view
							Intent newIntent = new Intent();
							newIntent.setAction(android.content.Intent.ACTION_VIEW);
							// The wildcard image type lets any installed image viewer offer to
							// open the file.
							newIntent.setDataAndType(Uri.fromFile(fileItem), "image/*");
							startActivity(newIntent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// set wall paper button
		wallpaperBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (gallery != null) {
						int currentItemIndex = gallery.getCurrentItem();
						GalleryPagerAdapter gallerryAdapter = (GalleryPagerAdapter) gallery.getAdapter();
						// Declared final so the dialog's listener can still read it when the user
						// answers, after this click handler has returned.
						final File fileItem = gallerryAdapter.getItemAt(currentItemIndex);
						if (fileItem != null) {

							// Asking user if he wants to use that image as
							// wallpaper

							AlertDialog.Builder alert = new AlertDialog.Builder(GalleryActivity.this);
							alert.setIcon(R.drawable.ic_icon);
							alert.setTitle(getString(R.string.alert));
							alert.setMessage(getString(R.string.set_wallpaper));
							alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Making it the wallpaper
									WallpaperManager myWallpaperManager = WallpaperManager.getInstance(GalleryActivity.this);
									try {
										// BitmapFactory.decodeFile returns null when the file
										// cannot be decoded; the wallpaper then stays as it is.
										Bitmap bitmap = BitmapFactory.decodeFile(fileItem.getPath());
										if (bitmap != null) {
											// setBitmap can throw IOException, which is logged
											// below rather than shown to the user.
											myWallpaperManager.setBitmap(bitmap);
										}
									} catch (IOException e) {
										Log.e("COLLECTION", e.getMessage(), e);
									}

								}
							});
							alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Canceled.
									dialog.cancel();
								}
							});
							alert.create().show();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// delete button
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (gallery != null) {
						// The page index is captured when the button is tapped, so the dialog acts
						// on that page even if it is answered later.
						final int currentItemIndex = gallery.getCurrentItem();
						GalleryPagerAdapter gallerryAdapter = (GalleryPagerAdapter) gallery.getAdapter();
						final File fileItem = gallerryAdapter.getItemAt(currentItemIndex);
						if (fileItem != null) {

							// Asking user if really want to del that image

							AlertDialog.Builder alert = new AlertDialog.Builder(GalleryActivity.this);
							alert.setIcon(R.drawable.ic_icon);
							alert.setTitle(getString(R.string.alert));
							alert.setMessage(getString(R.string.delete));
							alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// delete an item
									// and, once it is gone, remove it from adapter
									if (fileItem.delete() && listFiles != null) {
										// Guards against the index being past the end of the list
										// before removing.
										if (listFiles.size() > currentItemIndex) {
											listFiles.remove(currentItemIndex);
											// A new adapter is built over the shortened list, and
											// the position is then set again explicitly below.
											gallery.setAdapter(new GalleryPagerAdapter(listFiles));
											if (listFiles.size() > 0) {
												// Keeps the view near the deleted photo: with 3
												// files, deleting index 2 leaves size 2, so 2 >= 2
												// and page 1 is shown; deleting index 0 leaves size
												// 2 and page 0, now the former second photo, is
												// shown. When the list becomes empty, no page is
												// set.
												if (currentItemIndex >= listFiles.size())
													gallery.setCurrentItem(currentItemIndex - 1);
												else
													gallery.setCurrentItem(currentItemIndex);
											}
										}
									}
								}
							});
							alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Canceled.
									dialog.cancel();
								}
							});
							alert.create().show();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Loads the banner ad placed in the gallery layout with a default request.
		AdView adview = (AdView) findViewById(R.id.adView_gallery);
		AdRequest re = new AdRequest.Builder().build();
		adview.loadAd(re);
	}

	/**
	 * Get list of image files.
	 * 
	 * @return ArrayList<File>
	 */
	private ArrayList<File> getListFiles() {
		ArrayList<File> listFile = new ArrayList<File>();

		// The folder sits under the root of external storage, not under this app's own storage
		// directories.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "pictures" + "/" + "ponpon_love_frames";

		File dir = new File(path);
		// mkdir creates only the last folder of the path; if it fails, listFiles below returns
		// null and an empty list is returned.
		if (!dir.exists()) {
			dir.mkdir();
		}

		// get the created image files
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable directory, which gives an empty
		// gallery instead of a crash.
		if (files == null) {
			return listFile;
		}

		for (int i = 0; i < files.length; i++) {
			// The suffix check is case sensitive, so only all-lowercase or all-uppercase
			// extensions match; a name like "a.Jpg" is skipped. Files keep the order listFiles
			// gives, which is not sorted.
			if (files[i].getName().endsWith(".png") || files[i].getName().endsWith(".PNG") || files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".JPG")
					|| files[i].getName().endsWith(".jpeg") || files[i].getName().endsWith(".JPEG") || files[i].getName().endsWith(".gif") || files[i].getName().endsWith(".GIF")) {

				listFile.add(files[i]);
			}
		}
		return listFile;
	}

	@Override
	public void onBackPressed() {
		// Math.random() is in [0, 1), so this gives 0 to 7 and the ad runs on about one back press
		// in eight; the normal back action follows either way.
		int ranNum = (int) (Math.random() * 8);
		if (ranNum == 0) {
			startAppAds.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override 
	 public void onResume() {
	    super.onResume();
	    // Passes the resume on to the interstitial ad object created in onCreate.
	    startAppAds.onResume();
	}
}
