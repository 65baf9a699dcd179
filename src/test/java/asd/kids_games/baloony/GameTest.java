/*
 * Base of every test. Before each test, launch builds GameActivity through Robolectric and stands
 * in for the GL thread. It calls the renderer's surface callbacks with a 480×800 size, clears the
 * sound record and waits for Chartboost. The helpers then step frames, dispatch touches to the
 * view and read state. Logs come from ShadowLog, plays from the shadow sound pool and errors from
 * captured stderr. time is shared by all touches and advanced by every stroke.
 */
package asd.kids_games.baloony;

import android.content.Context;
import android.media.SoundPool;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.shader.Renderer;
import app.shader.SoundLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches GameActivity as the host does and plays the device's part: the GL thread's renderer
 * calls and a finger's touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.Sounds.class)
public abstract class GameTest {
	/**
	 * Both are replaced by every launch, including one a test makes itself.
	 */
	protected GameActivity a;
	protected Renderer r;
	/**
	 * Event time in milliseconds. Each stroke adds 1000, so no two strokes share a down time.
	 */
	private long time = 1000;

	/** The sound pool's shadow; a load of failRes throws, as a missing sound does on a device. */
	@Implements(SoundPool.class)
	public static class Sounds extends ShadowSoundPool {
		/**
		 * Static and read by every instance, so it stays set across launches until a test resets
		 * it.
		 */
		static int failRes;

		@Implementation
		@Override
		protected int load(Context context, int resId, int priority) {
			// Throws before super is reached, so that sound is never registered with the pool.
			if (resId == failRes) throw new IllegalStateException("no sound " + resId);
			return super.load(context, resId, priority);
		}
	}

	/** Analytics that counts steps and keeps the descriptions of the errors it is sent. */
	public static class Probe extends MyAnalitics {
		int steps;
		List<String> errors = new ArrayList<>();

		Probe() {
			super("probe");
		}

		@Override
		public void sendError(Throwable e, String errorDescription) {
			// Records the description, then passes the error on so the usual handling still runs.
			errors.add(errorDescription);
			super.sendError(e, errorDescription);
		}

		@Override
		public void sendError(Throwable e) {
			// Without a description, the throwable's string form is recorded.
			errors.add(String.valueOf(e));
			super.sendError(e);
		}

		@Override
		public void step() {
			// Counts one step per call before delegating.
			steps++;
			super.step();
		}
	}

	@Before
	public void launch() {
		// setup runs the activity's create, start and resume. No real GL thread runs, so the
		// surface callbacks are called here, created before changed. The 480×800 size is what the
		// touch coordinates in the tests rest on.
		a = Robolectric.buildActivity(GameActivity.class).setup().get();
		r = a.getGlesView().renderer;
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 480, 800);
		// Clears the plays from start-up, so assertPlayed and wasResourcePlayed see only the
		// test's own plays.
		sounds().clearPlayed();
		// Chartboost loads on a thread of its own.
		await(() -> a.ads.get(3).isReady);
	}

	/** Waits up to 5 s for another thread to make done true. */
	static void await(BooleanSupplier done) {
		// Polls every 1 ms and returns quietly on timeout, so the caller's following asserts
		// report the failure.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) LockSupport.parkNanos(1_000_000);
	}

	static long logs(String tag, String text) {
		// Matches on a substring, so one text can count several longer messages under the same
		// tag.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	/** What run prints to System.err. */
	static String errOf(Runnable run) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer before it is read.
		System.setErr(new PrintStream(out, true));
		try {
			run.run();
		} finally {
			// Restored in finally, so stderr comes back even when run throws; the exception still
			// propagates to the caller.
			System.setErr(err);
		}
		return out.toString();
	}

	static ShadowSoundPool sounds() {
		// The shadow of the pool held by SoundLoader's shared Sound object.
		return shadowOf(SoundLoader.getSound().soundPool);
	}

	/** The last play of the sound had this volume on both sides and this priority, once at rate 1. */
	static void assertPlayed(int resId, float volume, int priority) {
		List<ShadowSoundPool.Playback> all = sounds().getResourcePlaybacks(resId);
		assertFalse(all.isEmpty());
		// Only the latest playback of that resource is checked.
		ShadowSoundPool.Playback p = all.get(all.size() - 1);
		assertEquals(volume, p.leftVolume, 1e-6);
		assertEquals(volume, p.rightVolume, 1e-6);
		assertEquals(priority, p.priority);
		// loop 0 means the sound plays once, with no repeats.
		assertEquals(0, p.loop);
		assertEquals(1, p.rate, 0);
	}

	protected void frames(int n) {
		// Each call draws one frame on the test thread, which also drains the queued touches.
		for (int i = 0; i < n; i++) r.onDrawFrame(null);
	}

	protected Level level() {
		return (Level) a.getLevel();
	}

	protected Level.Girl girl() {
		return (Level.Girl) level().gameHero;
	}

	protected GameRenderer view() {
		return (GameRenderer) r.gameRenderer;
	}

	/** Puts an obstacle of the level's own in her lane at its row. */
	protected void inHerWay(Level.Pregrada p) {
		// Uses her lane X, not her eased x. The key is the obstacle's row, so any obstacle already
		// at that row is replaced.
		p.x = girl().X;
		level().allPregradi.put(p.y, p);
	}

	protected void touch(int action, float x, float y) {
		// Down time and event time are both time, so the events of touch share one instant.
		a.getGlesView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	/** A finger down at the middle of the view, moved by dx, dy and lifted 100 ms later. */
	protected void stroke(float dx, float dy) {
		// The finger goes down at the view's centre (240, 400). It is at half the offset after 50
		// ms and lifts at the full offset after 100 ms.
		time += 1000;
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		a.getGlesView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 240 + dx / 2, 400 + dy / 2, 0));
		a.getGlesView().dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 240 + dx, 400 + dy, 0));
	}

	protected void tap() {
		// A stroke with no movement, which the touch control reads as a click.
		stroke(0, 0);
	}
}
