/*
 * Turns a list of image files into ViewPager pages. instantiateItem decodes the file at a position
 * into a new ImageView and adds it to the container, destroyItem removes that view, and the view
 * itself is the key that isViewFromObject matches.
 */
package photo.ponpon.loveframe.adapter;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery's pages: one ImageView a file, over the very list that GalleryActivity keeps.
 */
public class GalleryPagerAdapter extends PagerAdapter {
	/**
	 * The caller's list is held as given, not copied, so getCount follows changes the caller makes
	 * to it.
	 */
	private ArrayList<File> files;

	public GalleryPagerAdapter(ArrayList<File> files) {
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	/** The file at position, or null outside the list. */
	public File getItemAt(int position) {
		// Lets callers pass the pager's current item even when the list is empty, where position 0
		// gives null.
		if (position < 0 || position >= files.size()) {
			return null;
		}
		return files.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		// A file that does not decode gives a null bitmap and a blank page.
		image.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getPath()));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
