/*
 * Before each test, home is started, five files are written into the frames folder and the gallery
 * is opened from home's button. Each file holds the same 20x10 green PNG, whatever its name.
 * current() reads the file of the pager's current page through the adapter. answer() clicks a
 * button on the latest dialog and runs the main looper so the handler's work completes. The tests
 * cover paging limits, the share and view intents, and that wallpaper and delete act only after
 * the dialog's positive button.
 */
package photo.ponpon.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import photo.ponpon.loveframe.adapter.GalleryPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	private GalleryActivity gallery;
	private ViewPager pager;

	@Before
	public void openGalleryFromHome() throws Exception {
		HomeActivity home = App.startHome().get();
		// The extensions differ in case, and only .txt is not an image extension; four pages are
		// expected from these five files.
		for (String name : new String[] { "a.png", "b.JPG", "c.jpeg", "d.GIF", "notes.txt" }) {
			Files.write(new File(App.pictures("ponpon_love_frames"), name).toPath(), App.png(20, 10, 0xFF00FF00));
		}
		home.findViewById(R.id.gallery_btt).performClick();
		gallery = App.follow(home, GalleryActivity.class);
		pager = (ViewPager) gallery.findViewById(R.id.gallery_viewer);
	}

	private File current() {
		return ((GalleryPagerAdapter) pager.getAdapter()).getItemAt(pager.getCurrentItem());
	}

	private void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheImagesPageByPage() {
		// Home logged one AdView entry when it started, so the gallery's banner makes two.
		assertEquals(4, pager.getAdapter().getCount());
		assertFalse(current().getName().endsWith(".txt"));
		assertEquals(2, ShadowLog.getLogsForTag("AdView").size());

		gallery.findViewById(R.id.galleryNextBtn).performClick();
		assertEquals(1, pager.getCurrentItem());
		gallery.findViewById(R.id.galleryPreBtn).performClick();
		// The second Pre click on page 0 stays on 0, and below five Next clicks from 0 stop at the
		// last page, 3.
		gallery.findViewById(R.id.galleryPreBtn).performClick();
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < 5; i++) {
			gallery.findViewById(R.id.galleryNextBtn).performClick();
		}
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void sharesAndViewsTheCurrentImage() {
		// Moves to page 1, so the intents must name the current file rather than the first one.
		gallery.findViewById(R.id.galleryNextBtn).performClick();

		gallery.findViewById(R.id.galleryShareBtn).performClick();
		Intent share = shadowOf(gallery).getNextStartedActivity();
		gallery.findViewById(R.id.galleryViewBtn).performClick();
		Intent view = shadowOf(gallery).getNextStartedActivity();

		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(current()), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotNull(share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("CAMERA LOVE FRAME"));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(current()), view.getData());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void setsTheWallpaperOnlyAfterYesAndKeepsItForAnUndecodableImage() throws Exception {
		WallpaperManager wallpaper = WallpaperManager.getInstance(gallery);

		gallery.findViewById(R.id.galleryWallpaperBtn).performClick();
		// After No, no system wallpaper has been set, so getBitmap returns null.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

		gallery.findViewById(R.id.galleryWallpaperBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// A width of 20 shows that the wallpaper is the gallery's image.
		assertEquals(20, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		// Makes BitmapFactory return null for bytes that are not an image. The current file then
		// fails to decode, and the wallpaper must keep its earlier 20-wide bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(current().toPath(), new byte[] { 1, 2, 3 });
		gallery.findViewById(R.id.galleryWallpaperBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(20, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
	}

	@Test
	public void deletesTheCurrentImageOnlyAfterYes() {
		// Starts on the last page, so the delete must step back: from 4 pages to 3, and from page
		// 3 to page 2.
		pager.setCurrentItem(3);
		File last = current();

		gallery.findViewById(R.id.galleryDeleteBtn).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(last.exists());

		gallery.findViewById(R.id.galleryDeleteBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(last.exists());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertFalse(current().equals(last));
	}
}
