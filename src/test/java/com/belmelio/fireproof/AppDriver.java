package com.belmelio.fireproof;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.start.LoadingActivity;
import com.belmelio.fireproof.ui.start.LogonActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Drives the app under Robolectric against stubs/server, as a user would from the launcher. */
public final class AppDriver {

	private static StubServer server;

	private AppDriver() {
	}

	/** The backend stand-in on 127.0.0.1:9095, where util.Config points every server. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = StubServer.start(9095);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		return server;
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	/** Recreates the activity as a rotation does, through the controller that started it, and returns the new one. */
	public static <T extends Activity> T recreate(T activity) {
		ActivityController<T> c = ReflectionHelpers.getField(shadowOf(activity), "controller");
		c.recreate();
		idle();
		return c.get();
	}

	/** Starts the activity that {@code from} last started, with the intent it was given. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
		}
		return launch(expected, next);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on, as the splash delays need. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds; Volley answers arrive through it. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the activity has started another one, and returns that intent. */
	public static Intent waitForStart(final Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Logs on through the logon and loading screens, as a user does, and returns the main screen. */
	public static MainActivity logOn(String user, String password) {
		server();
		// Click animations keep running ones in static lists; one cut off by an earlier test stalls the next.
		ValueAnimator.clearAllAnimations();
		RuntimeEnvironment.getApplication().getSharedPreferences("users", 0).edit()
				.putString("serverName", "longgang").commit();
		LogonActivity logon = launch(LogonActivity.class, new Intent());
		((EditText) logon.findViewById(R.id.et_logon_usr)).setText(user);
		((EditText) logon.findViewById(R.id.et_logon_pwd)).setText(password);
		logon.findViewById(R.id.btn_logon_logon).performClick();
		LoadingActivity loading = launch(LoadingActivity.class, waitForStart(logon));
		return launch(MainActivity.class, waitForStart(loading));
	}

	/** Taps the 首页 tile with that title and returns the intent it started. */
	public static Intent tileIntent(MainActivity main, String title) {
		tap(main, title);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps the 首页 tile with that title and opens the screen it started. */
	public static <T extends Activity> T tile(MainActivity main, String title, Class<T> cls) {
		tap(main, title);
		return follow(main, cls);
	}

	private static void tap(MainActivity main, String title) {
		GridView grid = (GridView) main.findViewById(R.id.gv_yujing);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Waits until the latest toast shows that text. */
	public static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The ListView inside the screen's PullToRefreshListView lv_universal_list. */
	public static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_universal_list)).getRefreshableView();
	}

	/** How many data rows the list shows (its header and footer bars not counted). */
	public static int rows(Activity a) {
		ListView l = list(a);
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	public static void waitRows(Activity a, int n) {
		waitUntil(() -> rows(a) == n);
	}

	/** The view of data row i (0 is the first row under the header bar). */
	public static View row(Activity a, int i) {
		ListView l = list(a);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** The latest "共N条数据" line the screen added ("" while the last view there is no TextView). */
	public static String banner(Activity a) {
		ViewGroup parent = (ViewGroup) a.findViewById(R.id.parent);
		View v = parent.getChildAt(parent.getChildCount() - 1);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** Saves a PNG of the activity's window (needs @GraphicsMode(NATIVE)). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
