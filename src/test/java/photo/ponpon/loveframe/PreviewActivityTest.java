/*
 * Starts PreviewActivity directly with an IMAGE_DATA extra and no home screen. Each preview() call
 * writes a 30x20 blue PNG to the cache file first, so a width of 30 identifies it. The tests check
 * the shown image, that the buttons do nothing without a path, the share and view intents, the
 * wallpaper after Yes (also when the file no longer decodes), and that Delete removes the file and
 * closes the activity.
 */
package photo.ponpon.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
	/**
	 * JUnit makes a new instance for each test, and each preview() call rewrites this file, so no
	 * test sees bytes left by another.
	 */
	private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");

	private PreviewActivity preview(String path) throws Exception {
		Files.write(file.toPath(), App.png(30, 20, 0xFF0000FF));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("IMAGE_DATA", path);
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	/**
	 * Clicks button, then answers Yes on the dialog it opened and runs the main looper so that
	 * work completes.
	 */
	private void clickAndAnswerYes(PreviewActivity preview, int button) {
		preview.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheImageOfItsPath() throws Exception {
		PreviewActivity preview = preview(file.getPath());

		ImageView image = (ImageView) preview.findViewById(R.id.imagePreview);
		assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The preview's own banner logs one AdView entry; no home screen is started here.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
	}

	@Test
	public void withNoPathTheButtonsDoNothing() throws Exception {
		// A null path: none of the four buttons may start an activity or show a dialog.
		PreviewActivity preview = preview(null);

		for (int button : new int[] { R.id.previewShareBtn, R.id.previewViewBtn, R.id.previewWallpaperBtn, R.id.previewDeleteBtn }) {
			preview.findViewById(button).performClick();
		}

		assertNull(shadowOf(preview).getNextStartedActivity());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void sharesViewsAndSetsTheWallpaper() throws Exception {
		PreviewActivity preview = preview(file.getPath());

		preview.findViewById(R.id.previewShareBtn).performClick();
		Intent share = shadowOf(preview).getNextStartedActivity();
		preview.findViewById(R.id.previewViewBtn).performClick();
		Intent view = shadowOf(preview).getNextStartedActivity();
		clickAndAnswerYes(preview, R.id.previewWallpaperBtn);

		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("image/*", view.getType());
		assertEquals(30, shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

		// From here BitmapFactory returns null for data that is not an image. The file is
		// overwritten with three bytes, and the wallpaper must keep its 30-wide bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		clickAndAnswerYes(preview, R.id.previewWallpaperBtn);
		assertEquals(30, shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
	}

	@Test
	public void deleteAfterYesRemovesTheFileAndCloses() throws Exception {
		PreviewActivity preview = preview(file.getPath());

		clickAndAnswerYes(preview, R.id.previewDeleteBtn);

		assertFalse(file.exists());
		// isFinishing is true once the activity has called finish after the delete.
		assertTrue(preview.isFinishing());
	}
}
