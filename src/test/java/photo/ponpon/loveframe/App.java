package photo.ponpon.loveframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as its users run it, for the tests: HomeActivity started as the launcher would, with a
 * sticker server on loopback, and the screens that its buttons open.
 */
final class App {
	/** The image that the server serves for every sticker: 8x8, solid red. */
	static final byte[] STICKER = png(8, 8, 0xFFFF0000);
	/** Paths that the server has been asked for. */
	static final List<String> requests = new CopyOnWriteArrayList<>();
	/** Paths that the server answers with 404. */
	static final Set<String> refused = new HashSet<>();
	private static HttpServer server;

	/** Serves the stickers on a free port of loopback and points the app's sticker server at it. */
	private static void serve() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				requests.add(path);
				boolean found = !refused.contains(path) && path.matches("/\\w+/\\d+\\.png");
				exchange.sendResponseHeaders(found ? 200 : 404, found ? STICKER.length : -1);
				try (OutputStream out = exchange.getResponseBody()) {
					if (found) {
						out.write(STICKER);
					}
				}
			});
			server.start();
			System.setProperty("sticker.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts HomeActivity against the loopback sticker server. */
	static ActivityController<HomeActivity> startHome() throws InterruptedException {
		serve();
		return launch(HomeActivity.class);
	}

	/** Starts an activity and waits for the download threads that it starts to end. */
	static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<T> activity = Robolectric.buildActivity(activityClass).setup();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(60000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the activity that from has just asked for, which must be of the given class. */
	static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Whether the app logged msg under tag. */
	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
	}

	static File pictures(String folder) {
		return new File(Environment.getExternalStorageDirectory(), "pictures/" + folder);
	}

	/** A PNG of one colour. */
	static byte[] png(int width, int height, int argb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
