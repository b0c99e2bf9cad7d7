/*
 * A JUnit rule that starts a ReportServer before each test and builds a Robolectric activity
 * holding an empty FrameLayout with real view animations on. It undoes all three afterwards. Tests
 * call viewer or open to put a MainFrameView with the recording listener into that layout. They
 * drive it with tap, drag and play, and inspect it with all and drawnText. The listener adds one
 * string per callback to events, so tests can check the order of progress, error, page, post and
 * paging calls.
 */
package oz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import oz.api.OZReportAPI;
import oz.api.OZReportCommandListener;
import oz.api.OZReportViewerImpl;
import oz.main.MainFrameView;
import server.ReportServer;

import static org.robolectric.Shadows.shadowOf;

/** The report server stand-in, an activity with a viewer in it, and the listener's events. */
public class ViewerFixture extends ExternalResource {
	public ReportServer server;
	public Activity activity;
	public FrameLayout layout;
	public MainFrameView frame;
	/**
	 * Nothing in the fixture clears this list, so it holds every callback since the viewer was
	 * made.
	 */
	public final List<String> events = new ArrayList<>();
	/** What OZWillChangeIndex_Paging answers. */
	public boolean allowPaging = true;

	public final OZReportCommandListener listener = new OZReportCommandListener() {
		public void OZProgressCommand(String major, String minor, String state) { events.add("progress " + major + "/" + minor + " " + state); }
		public void OZErrorCommand(String major, String minor, String title, String data) { events.add("error " + major + " " + minor); }
		public void OZPageChangeCommand(String value) { events.add("page " + value); }
		public void OZPostCommand(String var, String newvalue) { events.add("post " + var + "=" + newvalue); }
		// Each paging request is recorded before it is answered, for example "will 1->2", even
		// when allowPaging refuses it.
		public boolean OZWillChangeIndex_Paging(int current_page, int next_page) { events.add("will " + current_page + "->" + next_page); return allowPaging; }
	};

	@Override
	protected void before() throws Throwable {
		server = ReportServer.start();
		// Real view animations are turned on so play can advance them; after turns the static
		// setting off again.
		ShadowView.setUseRealViewAnimations(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
	}

	@Override
	protected void after() {
		server.stop();
		ShadowView.setUseRealViewAnimations(false);
		// Tests may set this system property; clearing it here stops it from leaking into later
		// tests.
		System.clearProperty("OZ_HTTP_REQUEST_TIMEOUT");
	}

	/** A viewer in the layout, with the listener set: the state right after the licence check. */
	public MainFrameView viewer() {
		frame = ((OZReportViewerImpl) OZReportAPI.createViewer_NotStart(layout)).getMainFrameView();
		frame.setListener(listener);
		// Runs pending main-looper tasks, so work posted while the viewer was created finishes
		// before the test looks at it.
		idle();
		return frame;
	}

	/** Opens the named report as NewReport does once the licence check has passed. */
	public MainFrameView open(String name, String params) {
		viewer().nativeNewReport(server.url(name), params);
		idle();
		return frame;
	}

	public void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets ms pass as on a device, whose window draws a frame now and then and so steps the animations of the views it draws. */
	public void play(long ms) {
		// Time advances in 50 ms slices, so ms rounds up to a multiple of 50: 120 runs three
		// slices, 150 ms in all.
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			step(activity.getWindow().getDecorView());
		}
	}

	static void step(View view) {
		Animation animation = view.getAnimation();
		if (animation != null) {
			View parent = (View) view.getParent();
			// An uninitialized animation is first sized to the view and its parent, which must be
			// a View.
			if (!animation.isInitialized()) animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
			// Computing the transformation at the current animation clock lets the animation
			// start, progress and end as it would on screen.
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		}
		// Hidden groups are skipped unless they are animating.
		if (view instanceof ViewGroup && (view.getVisibility() == View.VISIBLE || animation != null))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) step(((ViewGroup) view).getChildAt(i));
	}

	/** The views of the type in root and below it, in drawing order. */
	public static <T> List<T> all(View root, Class<T> type) {
		List<T> views = new ArrayList<>();
		// Pre-order: a view comes before its children, and children come in index order.
		if (type.isInstance(root)) views.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return views;
	}

	/** The text drawn when the view draws itself. */
	public static String drawnText(View view) {
		// At least 1x1, because createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder text = new StringBuilder();
		// Robolectric's shadow canvas records drawText calls, and each recorded string becomes one
		// line.
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		return text.toString();
	}

	/** A finger down at (x0, y0) on the view, moved to (x1, y1) and lifted, sent to its window as a finger's touch is. */
	public void drag(View view, float x0, float y0, float x1, float y1) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		// Adding the view's window location turns view coordinates into window coordinates, so the
		// events go through normal dispatch and interception.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
		// The events are down, a midpoint move, the end move and up, 10 ms apart. The midpoint
		// move lets a view pass its touch slop before the final position.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + (x0 + x1) / 2, at[1] + (y0 + y1) / 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, at[0] + x1, at[1] + y1, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
		idle();
	}

	/** A tap as a finger gives it: down and up on the view. */
	public void tap(View view) {
		// A drag that starts and ends at the centre, so both moves cover zero distance.
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
	}
}
