/*
 * Checks what HomeActivity does on start: it creates the frames folder and downloads every sticker
 * set into pictures/image_<set> as N.fr. A second start fetches only the files that are missing.
 * Without a connection it shows dialogs and sends no requests. The tests also cover the buttons
 * and the ad hooks. App.requests records each path the loopback server is asked for, and
 * App.refused makes it answer 404. Both are static and shared across tests, so requests is cleared
 * before counting, and refused is cleared after each test.
 */
package photo.ponpon.loveframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * SETS[i] holds SIZES[i] stickers, in the order that HomeActivity creates the folders.
	 */
	private static final String[] SETS = { "troll", "beard", "glasses", "hair", "hat", "lip", "emotion1", "emotion2", "angel", "emotion" };
	private static final int[] SIZES = { 25, 20, 15, 20, 20, 14, 60, 71, 25, 18 };

	@Test
	public void startMakesFoldersAndDownloadsEverySet() throws Exception {
		App.startHome();

		assertTrue(App.pictures("ponpon_love_frames").isDirectory());
		for (int i = 0; i < SETS.length; i++) {
			String set = SETS[i];
			File dir = App.pictures("image_" + set);
			// The set name is the failure message. list() counts every file, so no extra files may
			// appear.
			assertEquals(set, SIZES[i], dir.list().length);
			for (int n = 1; n <= SIZES[i]; n++) {
				// Each N.fr must hold exactly the bytes served for /set/N.png.
				assertArrayEquals(App.STICKER, Files.readAllBytes(new File(dir, n + ".fr").toPath()));
				assertTrue(App.requests.contains("/" + set + "/" + n + ".png"));
			}
		}
	}

	@Test
	public void secondStartFetchesOnlyMissingFilesAndAFailedFetchLeavesNone() throws Exception {
		App.startHome();
		new File(App.pictures("image_angel"), "3.fr").delete();
		new File(App.pictures("image_emotion2"), "71.fr").delete();
		new File(App.pictures("image_emotion"), "5.fr").delete();
		// Refusing emotion/5 makes its fetch fail, so downloadFileFromUrl deletes the partly
		// written file.
		App.refused.add("/emotion/5.png");
		App.requests.clear();

		App.startHome();

		// Exactly the three missing paths are requested, sorted here because the downloads may run
		// on different threads. Complete sets cause no requests.
		assertEquals(Arrays.asList("/angel/3.png", "/emotion/5.png", "/emotion2/71.png"), App.requests.stream().sorted().toList());
		assertTrue(new File(App.pictures("image_angel"), "3.fr").exists());
		assertTrue(new File(App.pictures("image_emotion2"), "71.fr").exists());
		// The refused fetch leaves no file, so the next start would try it again.
		assertFalse(new File(App.pictures("image_emotion"), "5.fr").exists());
	}

	@Test
	public void aSetThatSharesAThreadIsFetchedAgainWhenOnlyItIsIncomplete() throws Exception {
		App.startHome();
		new File(App.pictures("image_lip"), "14.fr").delete();
		new File(App.pictures("image_hat"), "20.fr").delete();
		App.requests.clear();

		App.startHome();

		// Only the two deleted files are requested; every other set is already complete.
		assertEquals(Arrays.asList("/hat/20.png", "/lip/14.png"), App.requests.stream().sorted().toList());
	}

	@After
	public void serveEveryStickerAgain() {
		// refused is static, so clearing it keeps one test's 404s from reaching the next test.
		App.refused.clear();
	}

	@Test
	public void noConnectionShowsADialogForEachIncompleteSetAndRequestsNoBanner() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, haveNetworkConnection returns false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		App.requests.clear();

		App.startHome();

		assertEquals(4, ShadowDialog.getShownDialogs().size());
		// No download is attempted, and no banner is requested, since AdView logs nothing.
		assertTrue(App.requests.isEmpty());
		assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
	}

	@Test
	public void editorButtonShowsTheInterstitialAfterASecondAndOpensTheEditor() throws Exception {
		HomeActivity home = App.startHome().get();

		home.findViewById(R.id.editor_btt).performClick();

		App.follow(home, EditorActivity.class);
		assertFalse(App.logged("StartAppAd", "showAd"));
		// Advances the main looper's clock by 1000 ms, which runs the interstitial that
		// showInterestialAd posted with a delay; before that, showAd has not been logged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(App.logged("StartAppAd", "showAd"));
	}

	@Test
	public void moreAppsAndRateButtonsOpenTheirAddresses() throws Exception {
		HomeActivity home = App.startHome().get();

		home.findViewById(R.id.more_app_btt).performClick();
		Intent moreApps = shadowOf(home).getNextStartedActivity();
		home.findViewById(R.id.rate_btt).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();

		assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
		assertEquals(Uri.parse(home.getString(R.string.more_app_url)), moreApps.getData());
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("https://market.android.com/details?id=photo.ponpon.loveframe"), rate.getData());
	}

	@Test
	public void bannerAndStartAppHooks() throws Exception {
		ActivityController<HomeActivity> controller = App.startHome();
		// One AdView entry comes from home's banner; the resume and pause hooks are checked
		// through their log lines.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		assertTrue(App.logged("StartAppAd", "onResume"));

		controller.pause();

		assertTrue(App.logged("StartAppAd", "onPause"));
	}
}
