package photo.ponpon.loveframe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, against the sticker server of the
 * system property sticker.server (http://localhost:8000/ by default), and waits for its sticker
 * downloads to end. Not part of the test run: mvn -B test -Dtest=StartApp (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		System.out.println("Starting " + info.activityInfo.name);
		App.launch(Class.forName(info.activityInfo.name).asSubclass(Activity.class));
		for (File folder : App.pictures("").listFiles()) {
			System.out.println(folder + ": " + folder.list().length + " files");
		}
	}
}
