/*
 * Builds a strip of sticker thumbnails from the numbered .fr files in each pictures/image_<set>
 * folder, lets the user pick a photo through a content chooser, and draws the selected sticker
 * into that photo, centred under each tap. The three fields tie these steps together: photo is set
 * only in onActivityResult, and sticker and selectedSticker are set only by a thumbnail click. The
 * touch handler draws only once both photo and sticker are set. Save compresses photo and hands
 * the new file's path to PreviewActivity in the IMAGE_DATA extra.
 */
package photo.ponpon.loveframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Editor. The user picks a photo, selects a sticker from the sets that the home screen downloaded
 * and taps the photo to stamp it there. Save writes the photo as a JPEG into
 * pictures/ponpon_love_frames and opens the preview on it.
 */
public class EditorActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the answer to the chooser started by
	 * the pick button.
	 */
	private static final int PICK_PHOTO = 1;

	/** The sticker folders under pictures/, in the order that HomeActivity creates them. */
	private static final String[] STICKER_SETS = { "troll", "beard", "glasses", "hair", "hat", "lip", "emotion1", "emotion2", "angel", "emotion" };

	/**
	 * Shows photo; its image matrix is what converts a tap on the view into a pixel of the photo.
	 */
	private ImageView image;
	/** A mutable copy of the picked photo; the stickers are drawn into it. */
	private Bitmap photo;
	/**
	 * Bitmap of the selected thumbnail, null until one is clicked, so taps before any selection
	 * draw nothing.
	 */
	private Bitmap sticker;
	/**
	 * The highlighted thumbnail, kept so the next selection can reset its yellow background.
	 */
	private View selectedSticker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);

		image = (ImageView) findViewById(R.id.editorImage);
		Button pickBtn = (Button) findViewById(R.id.editorPickBtn);
		Button saveBtn = (Button) findViewById(R.id.editorSaveBtn);
		LinearLayout stickerStrip = (LinearLayout) findViewById(R.id.editorStickers);

		for (String set : STICKER_SETS) {
			// listFiles returns null when the folder is missing or is not a directory, for example
			// for a set that was never downloaded, and that set is skipped.
			File[] files = new File(Environment.getExternalStorageDirectory() + "/pictures/" + "image_" + set).listFiles();
			if (files == null) {
				continue;
			}
			// N.fr in the order of N
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Sorts by number, not by name: the names 1.fr, 10.fr and 2.fr come out as 1,
					// 2, 10, where a name sort would give 1, 10, 2.
					return Integer.compare(number(a), number(b));
				}
			});
			for (File file : files) {
				// Names that are not N.fr get -1, so they sort first and are dropped here.
				if (number(file) < 0) {
					continue;
				}
				// decodeFile returns null for content it cannot read, and that file gets no
				// thumbnail.
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					continue;
				}
				ImageView stickerView = new ImageView(this);
				stickerView.setImageBitmap(bitmap);
				// The listener keeps its own final bitmap, so each thumbnail selects its own
				// sticker.
				stickerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On the first selection no thumbnail is highlighted yet, so there is
						// nothing to reset.
						if (selectedSticker != null) {
							selectedSticker.setBackgroundColor(Color.TRANSPARENT);
						}
						v.setBackgroundColor(Color.YELLOW);
						selectedSticker = v;
						sticker = bitmap;
					}
				});
				stickerStrip.addView(stickerView);
			}
		}

		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Draws only on release, so a drag stamps once, at the point where it ends.
				// Returning true consumes ACTION_DOWN, and without that the view would not receive
				// the later ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_UP && photo != null && sticker != null) {
					// from the view's coordinates to the photo's
					float[] point = { event.getX(), event.getY() };
					Matrix inverse = new Matrix();
					// The inverted image matrix undoes the view's scaling and offset: with the
					// photo shown at twice its size and shifted by 10, a tap at x=60 maps to
					// (60-10)/2 = 25.
					image.getImageMatrix().invert(inverse);
					inverse.mapPoints(point);
					// Subtracting half the sticker's size centres it on the point, so an 8x8
					// sticker at (25, 50) covers x 21..29 and y 46..54. It draws into photo
					// itself, and invalidate then redraws the view.
					new Canvas(photo).drawBitmap(sticker, point[0] - sticker.getWidth() / 2f, point[1] - sticker.getHeight() / 2f, null);
					image.invalidate();
				}
				return true;
			}
		});

		pickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back to onActivityResult under PICK_PHOTO.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photo == null) {
					Toast.makeText(EditorActivity.this, R.string.no_photo, Toast.LENGTH_SHORT).show();
					return;
				}
				// The timestamp in the name makes each save a new file. FileOutputStream throws if
				// the folder does not exist; the catch then logs the error and no preview opens.
				File file = new File(Environment.getExternalStorageDirectory() + "/pictures/" + "ponpon_love_frames", "frame_" + System.currentTimeMillis() + ".jpg");
				try (OutputStream out = new FileOutputStream(file)) {
					// The stream is closed by the try before PreviewActivity is started, so the
					// preview reads a complete file.
					photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (IOException e) {
					Log.e("EDITOR", e.getMessage(), e);
					return;
				}
				Intent intent = new Intent(EditorActivity.this, PreviewActivity.class);
				intent.putExtra("IMAGE_DATA", file.getPath());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no URI, leaves the current photo as it is.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				// decodeStream returns null for data it cannot read, and then photo is not
				// replaced.
				Bitmap picked = BitmapFactory.decodeStream(in);
				if (picked != null) {
					// Canvas can draw only into a mutable bitmap, so a mutable ARGB_8888 copy is
					// kept. Picking a new photo discards any stickers drawn on the old one.
					photo = picked.copy(Bitmap.Config.ARGB_8888, true);
					image.setImageBitmap(photo);
				}
			} catch (IOException e) {
				Log.e("EDITOR", e.getMessage(), e);
			}
		}
	}

	/** N of a file named N.fr, or -1 for any other name. */
	private static int number(File file) {
		String name = file.getName();
		// "12.fr" gives "12" once the three characters of ".fr" are removed, and so 12. A bare
		// ".fr" leaves an empty string, which parseInt rejects, giving -1.
		if (!name.endsWith(".fr")) {
			return -1;
		}
		try {
			return Integer.parseInt(name.substring(0, name.length() - 3));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
