/*
 * Plays the first level to its end on the JVM and prints what happened instead of asserting
 * anything. play() starts the renderer by hand, sends touches through touch(), and then draws
 * frames until the activity holds a different level object. The Level it captured before the loop
 * is then read for the outcome, the hero's position, the parts left and the sounds played.
 */
package asd.kids_games.baloony;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.shader.Renderer;
import app.shader.SoundLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The start command (see README): Robolectric launches GameActivity as a device would, the GL
 * thread's calls are made here, a finger taps and swipes, and frames run until the first level ends.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFirstLevel {
	@Test
	public void play() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		Renderer renderer = activity.getGlesView().renderer;
		// Surface creation, then the size, then frames: the order GLSurfaceView uses. A 480 by 800
		// surface puts its centre at 240, 400.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		// Kept so the loop can detect the level change by identity.
		Level level = (Level) activity.getLevel();
		// Down and up at the same point make a tap at the centre.
		touch(activity, 240, 400, 240, 400);
		renderer.onDrawFrame(null);
		// The finger moves from x 300 to x 100, 200 pixels to the left: the left swipe the summary
		// reports.
		touch(activity, 300, 400, 100, 400);
		float distance = 0;
		int lane = 0, frames = 0;
		// The 5000-frame cap ends the run even if the level never finishes.
		while (activity.getLevel() == level && frames < 5000) {
			// Read before each frame, so these hold the values from the last frame that this level
			// was still current.
			distance = level.gameHero.y;
			lane = ((Level.Girl) level.gameHero).X;
			renderer.onDrawFrame(null);
			frames++;
		}
		int partsLeft = 0;
		for (Level.GirlParts part : Level.GirlParts.values()) {
			// A part counts as still on the girl when element 0 of its array is true.
			if (level.getpartValue(part)[0]) partsLeft++;
		}
		// Robolectric's shadow of the pool records which sound resources were played.
		ShadowSoundPool sounds = shadowOf(SoundLoader.getSound().soundPool);
		System.out.println("Level " + level.levelId + (level.isWin ? " won" : " lost") + " after " + frames + " frames");
		System.out.println("Distance run: " + distance + " of " + level.levelSize + ", lane " + lane + " (after a left swipe)");
		System.out.println("Parts left on the girl: " + partsLeft + " of " + Level.GirlParts.values().length);
		System.out.println("Sounds played: win " + sounds.wasResourcePlayed(R.raw.win) + ", bonus " + sounds.wasResourcePlayed(R.raw.sharik_good) + ", fail " + sounds.wasResourcePlayed(R.raw.sharik_bad));
		System.out.println("Next level: " + activity.getLevel().levelId + ", waiting for a tap: " + !activity.getLevel().playStarted);
	}

	/** A finger goes down at one point and lifts at another 100 ms later. */
	private static void touch(GameActivity activity, float fromX, float fromY, float toX, float toY) {
		// Both events share the same down time, and the up event is stamped 100 ms after it.
		long time = SystemClock.uptimeMillis();
		activity.getGlesView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		activity.getGlesView().dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
