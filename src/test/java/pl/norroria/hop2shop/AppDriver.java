/*
 * Test helpers that run the app inside its Robolectric host the way a user would. startServer
 * gives the server replacement fresh state, and logIn stores a login and a GPS fix before it
 * launches the main screen. Every action (click, clickItem, tap, later, leaveAndComeBack) ends in
 * settle, which pumps the main looper and waits on the AsyncTask pool until several rounds in a
 * row pass with nothing to do, launching each activity the app starts on the way. Each action
 * returns the activity then on screen, which can differ from the one passed in, so callers must
 * reassign it. text flattens the visible texts into lines for assertions.
 */
package pl.norroria.hop2shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app in its Robolectric host as a person would: the server replacement with fresh state, activities
 * launched as the app starts them, and the main looper and background tasks run until the screen settles.
 */
public final class AppDriver {

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private AppDriver() {
	}

	/** Starts the server replacement on the app's address, or gives the running one fresh state. */
	public static void startServer() throws Exception {
		// Through the JVM's own class loader: a test drawn in native graphics runs in a sandbox of its own, and
		// all sandboxes share the one server on the app's address.
		Class.forName("server.ApiServer", true, ClassLoader.getSystemClassLoader()).getMethod("start", int.class).invoke(null, 8089);
	}

	/** Starts the server replacement with its seed data changed: the first match of a pattern replaced. */
	public static void startServer(String pattern, String replacement) throws Exception {
		// The seed file is copied to a temporary file with the first regex match replaced, so the
		// replacement may use group references such as $1; a pattern that matches nothing leaves
		// the copy unchanged.
		java.nio.file.Path data = java.nio.file.Files.createTempFile("server", ".json");
		java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Paths.get("stubs/data/server.json")).replaceFirst(pattern, replacement));
		// The property names the changed copy only while startServer runs.
		System.setProperty("h2s.server.data", data.toString());
		try {
			startServer();
		} finally {
			// The property and the file are removed even if startup throws, so a later plain
			// startServer call runs without the property set.
			System.clearProperty("h2s.server.data");
			java.nio.file.Files.delete(data);
		}
	}

	/** Launches the app with a saved login, the device in the city centre, and returns the screen it shows. */
	public static Activity logIn(String email, String password) {
		// The login and the fix are in place before the launch, so they already exist when the
		// activity is created.
		app().storeLoginData(true, email, password);
		locate(52.23, 21.01);
		return launch(MainActivity.class);
	}

	/** Puts the device at a GPS fix, with location allowed. */
	public static void locate(double latitude, double longitude) {
		// Permissions come first and then location services and the GPS provider are switched on,
		// so the simulated fix is not reported to a device that has location turned off.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current wall-clock time rather than left at zero.
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	public static H2SApp app() {
		// The cast throws ClassCastException if the host created an application of another class.
		return (H2SApp) RuntimeEnvironment.getApplication();
	}

	/** Launches an activity and returns the one on screen once the app has settled. */
	public static Activity launch(Class<? extends Activity> activityClass) {
		// The device can play the app's sounds (the host has no media of its own).
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		// Animations an earlier test left running would stop new ones: their next frame went with that test's looper.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		// setup() runs create, start, postCreate, resume and visible, and settle then follows any
		// activity that this screen starts.
		return settle(Robolectric.buildActivity(activityClass).setup().get());
	}

	/** Runs the main looper and the background tasks until nothing happens, launching each activity the app starts. */
	public static Activity settle(Activity activity) {
		// quiet counts rounds in a row that began idle; five in a row end the loop, so settle
		// takes at least 5 × 40 = 200 ms of real time, and any busy round or newly launched
		// activity sets the count back to zero.
		for (int quiet = 0; quiet < 5; ) {
			// The real-time pause gives AsyncTask work on the pool's own threads time to finish
			// and post its results to the main looper.
			sleep();
			// idle is sampled before idle() runs, so a round counts as quiet only if nothing was
			// queued on the main looper and no pool thread was busy when the round began.
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			// The host does not bring up started activities on its own, so each one is built here
			// and becomes the activity returned.
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Intents with no component (those meant for other apps) and zxing's screens are taken
			// off the queue without being launched.
			if (next != null && next.getComponent() != null && !next.getComponent().getClassName().startsWith("com.google.zxing")) {
				// The new screen has work of its own, so the quiet count starts over; the earlier
				// activity is not finished here.
				activity = launch(next);
				quiet = 0;
			} else {
				quiet = idle ? quiet + 1 : 0;
			}
		}
		return activity;
	}

	private static Activity launch(Intent intent) {
		try {
			// The intent is passed to the builder so its extras reach the new activity; a class
			// name the classpath lacks is rethrown as IllegalStateException.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks a view of the activity's screen and lets the app settle. */
	public static Activity click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing id is reported with its resource name and the screen's class, instead of
		// failing later on a null view.
		if (view == null)
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity.getClass().getSimpleName());
		// performClick calls the click listener directly and sends no touch events; tap is the
		// path through the window.
		view.performClick();
		return settle(activity);
	}

	/** Taps the row at a position of a list or grid on the screen and lets the app settle. */
	public static Activity clickItem(Activity activity, int id, int position) {
		android.widget.AbsListView list = (android.widget.AbsListView) activity.findViewById(id);
		// getChildAt counts from the first visible row, so the position is shifted: position 5
		// with row 3 at the top is child 2. A row off screen gives a null view, which
		// performItemClick still passes to the listener.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
		return settle(activity);
	}

	/** The dialog last shown (a DialogFragment's too), or null. */
	public static android.app.Dialog dialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Clicks a view of the dialog last shown and lets the app settle. */
	public static Activity clickInDialog(Activity activity, int id) {
		// Throws NullPointerException if no dialog has been shown or the id is not in it.
		dialog().findViewById(id).performClick();
		return settle(activity);
	}

	/** The user leaves the app (home) and comes back to the screen, which then settles. */
	public static Activity leaveAndComeBack(Activity activity) {
		// The callbacks run in the order the system uses when the user goes home and back; the
		// activity is not recreated and no instance state is saved.
		android.app.Instrumentation device = new android.app.Instrumentation();
		device.callActivityOnPause(activity);
		device.callActivityOnStop(activity);
		device.callActivityOnRestart(activity);
		device.callActivityOnStart(activity);
		device.callActivityOnResume(activity);
		return settle(activity);
	}

	/** Lets time pass on the app's clock (its delayed work and animations run) and lets the app settle. */
	public static Activity later(Activity activity, long millis) {
		// idleFor moves the looper's clock forward by millis and runs every message due by then,
		// so delays up to that length fire, and settle handles what they start.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		return settle(activity);
	}

	/** Touches the middle of a view (down, then up) through its window, as a finger does, and lets the app settle. */
	public static Activity tap(Activity activity, View view) {
		int[] at = new int[2];
		// getLocationInWindow gives window coordinates, which dispatch through the root view
		// expects; for example, a 200 × 100 view at (40, 300) is touched at (140, 350).
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		// Both events go through the root view, so parents such as pagers see the touch too; the
		// up is stamped 50 ms after the down in event time, well short of a long press.
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return settle(activity);
	}

	/** The texts the screen shows, one a line. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	public static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE (INVISIBLE as well as GONE) ends the walk for its whole
		// subtree. Empty texts add no line, and the depth-first order means lines follow the view
		// tree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	private static void sleep() {
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			// Only this pause ends early; the interrupt flag is set again so that callers can
			// still see it.
			Thread.currentThread().interrupt();
		}
	}
}
