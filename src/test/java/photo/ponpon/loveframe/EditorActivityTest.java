/*
 * Drives the editor as a user would under Robolectric. Home is started against the loopback
 * sticker server, and the editor is opened from home's button. A photo is picked by answering the
 * chooser intent with a file URI, and red stickers are stamped on a blue photo. The pixels of the
 * saved JPEG are checked, and the frame must then show up in the gallery. A second test checks
 * that saving with no photo is refused.
 */
package photo.ponpon.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import photo.ponpon.loveframe.adapter.GalleryPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	/** Taps the photo shown in image at the photo's point (x, y). */
	private static void tap(ImageView image, float x, float y) {
		float[] point = { x, y };
		image.getImageMatrix().mapPoints(point);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
	}

	/**
	 * Only red and blue are compared, each within 40, because JPEG shifts colours slightly; red
	 * and blue differ by 255 in both channels.
	 */
	private static void assertColor(int expected, int pixel) {
		assertEquals(Color.red(expected), Color.red(pixel), 40);
		assertEquals(Color.blue(expected), Color.blue(pixel), 40);
	}

	@Test
	public void stampsStickersOnAPickedPhotoAndSavesIt() throws Exception {
		HomeActivity home = App.startHome().get();
		home.findViewById(R.id.editor_btt).performClick();
		EditorActivity editor = App.follow(home, EditorActivity.class);
		LinearLayout stickers = (LinearLayout) editor.findViewById(R.id.editorStickers);
		// 288 is the sum of the set sizes: 25+20+15+20+20+14+60+71+25+18.
		assertEquals(288, stickers.getChildCount());

		editor.findViewById(R.id.editorPickBtn).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File photo = new File(editor.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), App.png(100, 100, Color.BLUE));
		// Delivers the chooser's answer to onActivityResult; idle then runs the pending work on
		// the main looper.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		shadowOf(Looper.getMainLooper()).idle();

		// Selects the first sticker of the first set, an 8x8 solid red image.
		stickers.getChildAt(0).performClick();
		ImageView image = (ImageView) editor.findViewById(R.id.editorImage);
		// The taps are 50 pixels apart and each sticker is 8 wide, so the midpoint (50, 50) must
		// stay blue.
		tap(image, 25, 50);
		tap(image, 75, 50);
		editor.findViewById(R.id.editorSaveBtn).performClick();

		PreviewActivity preview = App.follow(editor, PreviewActivity.class);
		File saved = new File(preview.getIntent().getStringExtra("IMAGE_DATA"));
		assertEquals(App.pictures("ponpon_love_frames"), saved.getParentFile());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		assertColor(Color.RED, jpeg.getPixel(25, 50));
		assertColor(Color.RED, jpeg.getPixel(75, 50));
		assertColor(Color.BLUE, jpeg.getPixel(50, 50));

		home.findViewById(R.id.gallery_btt).performClick();
		GalleryActivity gallery = App.follow(home, GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_viewer);
		// The saved frame must appear as the gallery's first page.
		assertEquals(saved, ((GalleryPagerAdapter) pager.getAdapter()).getItemAt(0));
	}

	@Test
	public void savingWithNoPhotoIsRefused() throws Exception {
		HomeActivity home = App.startHome().get();
		home.findViewById(R.id.editor_btt).performClick();
		EditorActivity editor = App.follow(home, EditorActivity.class);

		editor.findViewById(R.id.editorSaveBtn).performClick();

		assertEquals(editor.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		// No file is written to the frames folder.
		assertEquals(0, App.pictures("ponpon_love_frames").list().length);
	}
}
