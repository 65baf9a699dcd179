/*
 * Each test drives the launched game through GameTest's helpers, then asserts on level, girl,
 * renderer, sound and log state. Taps and strokes pass through the view's touch listener into the
 * renderer's event queue. frames(n) drains that queue and steps the game n times. Sound checks
 * read the shadow sound pool's playback record, and ad checks count log lines by tag. Most tests
 * must tap before stepping frames, since the run only starts on a click.
 */
package asd.kids_games.baloony;

import android.view.MotionEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shader.DatabaseHelper;
import app.shader.LevelRenderer;
import app.shader.TextureManager;
import app.shader.TouchInput;

import static app.shader.TouchInput.TouchEventType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each thing the game does, from its start to its database. */
public class GameJobsTest extends GameTest {

	@Test
	public void startSetsUpViewLevelSoundsAnalyticsAndAds() {
		assertTrue(a.getApplication() instanceof GameApplication);
		// The content view is the GL view itself, and its renderer wraps a GameRenderer that does
		// the game's drawing.
		assertSame(a.getGlesView(), shadowOf(a).getContentView());
		assertTrue(r.gameRenderer instanceof GameRenderer);
		assertTrue(shadowOf(a.getGlesView()).getOnTouchListener() instanceof MyTouchControl);
		assertEquals(0, level().levelId);
		// The three sounds were loaded by this start, one after another
		// (theLoadedSoundsAreTheGamesSounds checks which they are).
		assertEquals(GameActivity.WIN + 1, GameActivity.BONUS);
		assertEquals(GameActivity.WIN + 2, GameActivity.FAIL);
		assertTrue(a.getMyAnalitics() instanceof MyAnalitics);
		// Two ad sources, under keys 0 and 3 (see adsKeepAnInterstitialReady).
		assertEquals(2, a.ads.size());
		assertTrue(a.ads.get(0) instanceof AdMobAds);
		assertTrue(a.ads.get(3) instanceof ChartBoostAds);
	}

	@Test
	public void framesDrawTheWholeLevelWithNoError() {
		Probe probe = new Probe();
		// Probe replaces the analytics so every error a frame sends is collected; the last assert
		// expects none.
		a.myAnaliticsStack = probe;
		// Two frames let the model loader finish before renderer state is read.
		frames(2);
		GameRenderer g = view();
		Level l = level();
		assertTrue(r.modelLoader.isReady());
		assertNotNull(g.decorRenderer.roadCorners);
		// The ground's far corners stay on the ground ahead of the near ones, and the road keeps its width.
		for (int i = 0; i < 4; i++) {
			assertEquals(0, g.viewCorners.planeCorners[i].getZ(), 0);
			assertEquals(2.5, Math.abs(g.decorRenderer.roadCorners[i].getX()), 0);
		}
		// Both edges of the visible ground band lie ahead of the camera in y.
		assertTrue(g.viewCorners.maxY > g.viewCorners.minY && g.viewCorners.minY > r.cameraPosition.getY());
		assertEquals(16, g.girl.girlNodes.size());
		for (TextureManager.NodeTexture t : g.decorRenderer.flowerTextures) assertNotNull(t.textureId);
		// allPregradi is sorted by row, so the walk stops at the first row past endDraw. Each
		// obstacle shown must sit in the batch its type selects, under its own row as the key.
		for (int i = 0; i < l.allPregradi.size() && l.allPregradi.keyAt(i) <= g.endDraw; i++) {
			Level.Pregrada p = l.allPregradi.valueAt(i);
			LevelRenderer.ModelBatch b = p instanceof Level.BonusSharik ? g.pregradiRenderer.sharikSM
					: p instanceof Level.PregradaSboku ? g.pregradiRenderer.elkaSM : g.pregradiRenderer.dicoobrazSM;
			assertNotNull(b.noTransparent.get(l.allPregradi.keyAt(i)));
		}
		// modelMatrix[13] is the y translation of a column-major 4×4 matrix: 0 before the finish
		// and 300 after it.
		assertEquals(0, g.decorRenderer.finishText.winTextInPosition.modelMatrix[13], 0);
		tap();
		// tapStartsTheRun measures 3 rows in 10 frames, so the 300 rows of level 0 take 1000
		// frames, plus the one that starts the run.
		frames(1001);
		assertTrue(l.isWin);
		assertEquals(300, g.decorRenderer.finishText.winTextInPosition.modelMatrix[13], 0);
		assertNotEquals(0, g.programIskri.programId);
		assertNotEquals(0, g.programForSharik.programId);
		assertNotEquals(0, g.gori.programGori.programId);
		assertEquals(Arrays.asList(), probe.errors);
	}

	@Test
	public void tapStartsTheRun() {
		// Without a tap she stays put at y 0, however many frames pass.
		frames(5);
		assertEquals(Level.GirlAction.Stay, girl().girlAction);
		assertEquals(0, girl().y, 0);
		tap();
		frames(1);
		assertEquals(Level.GirlAction.Run, girl().girlAction);
		frames(10);
		// Ten frames of running move her 3 rows, 0.3 per frame.
		assertEquals(3, girl().y, 1e-4);
	}

	@Test
	public void sideSwipesChangeTheLane() {
		// A swipe before the run starts leaves the lane alone.
		stroke(-200, 0);
		assertEquals(0, girl().X);
		tap();
		frames(1);
		// A leftward stroke (dx -200) raises the lane X from 0 to 1. The position x then eases
		// toward it by 0.1 per frame, while she leans with turnZ at -30.
		stroke(-200, 0);
		assertEquals(1, girl().X);
		frames(1);
		assertEquals(.1f, girl().x, 1e-6);
		assertEquals(-30, girl().turnZ, 1e-4);
		// A diagonal with dx 200 and dy 150 still changes the lane. A vertical stroke and a tap do
		// not.
		stroke(200, 150);
		assertEquals(0, girl().X);
		stroke(0, -300);
		tap();
		assertEquals(0, girl().X);
	}

	@Test
	public void obstacleKnocksOffAPartAndEndsTheGameWhenNoneIsLeft() {
		Level l = level();
		// Side and bottom obstacles at rows 5 and 10 are put in her lane.
		inHerWay(l.new PregradaSboku(5));
		inHerWay(l.new PregradaSnizu(10));
		tap();
		// Twenty frames carry her past row 5 only. The hit there knocks off ubka[2][0] and removes
		// the obstacle from allPregradi, but row 5 is kept in the sparkle batch elkaIskriSM. The
		// bad sound plays at volume 0.3.
		frames(20);
		assertFalse(l.ubka[2][0]);
		assertNull(l.allPregradi.get(5));
		assertNotNull(view().pregradiRenderer.elkaIskriSM.noTransparent.get(5));
		assertPlayed(R.raw.sharik_bad, .3f, 5);
		// With every part cleared, the hit at row 10 ends the game. The bad sound then plays at
		// full volume, her steps shorten below 0.2, and the head's iskriSize stays under 150.
		for (Level.GirlParts p : l.girlPartsSnizuSlevaVverh) l.getpartValue(p)[0] = false;
		frames(20);
		assertTrue(l.isGameOver);
		assertFalse(l.isWin);
		assertNotNull(view().pregradiRenderer.dikoobrazIskriSM.noTransparent.get(10));
		assertPlayed(R.raw.sharik_bad, 1, 5);
		assertTrue(girl().stepDist < .2f);
		assertTrue(view().girl.girlNodes.get(Level.GirlParts.head.ordinal()).iskriSize < 150);
	}

	@Test
	public void balloonGivesBackTheFirstMissingPart() {
		Level l = level();
		// Both shoes are missing, and the balloon returns only shoeL, the first missing part in
		// the order, leaving shoeR off.
		l.shoeL[0] = l.shoeR[0] = false;
		inHerWay(l.new BonusSharik(5));
		tap();
		frames(20);
		assertTrue(l.shoeL[0]);
		assertFalse(l.shoeR[0]);
		assertNotNull(view().pregradiRenderer.sharikIskriSM.noTransparent.get(5));
		assertPlayed(R.raw.sharik_good, .3f, 5);
	}

	@Test
	public void finishPlaysWinAndTheNextLevelWaitsForATap() {
		tap();
		// Reaching the finish plays the win sound at 0.5 with priority 10.
		frames(1001);
		assertTrue(level().isWin);
		assertPlayed(R.raw.win, .5f, 10);
		// Thirty frames later level 1 is built with 320 rows, and she waits, standing, for the
		// next tap.
		frames(30);
		assertEquals(1, level().levelId);
		assertEquals(320, level().levelSize);
		frames(5);
		assertEquals(Level.GirlAction.Stay, girl().girlAction);
		assertEquals(0, girl().y, 0);
	}

	@Test
	public void gameOverShowsAnAdAndRestartsTheLevel() {
		Level first = level();
		// With no parts left, the first obstacle, at row 3, ends the game within 15 frames. Only
		// the launch's AdMob load is logged at that point.
		for (Level.GirlParts p : first.girlPartsSnizuSlevaVverh) first.getpartValue(p)[0] = false;
		inHerWay(first.new PregradaSnizu(3));
		tap();
		frames(15);
		assertTrue(first.isGameOver && !first.isWin);
		assertEquals(1, logs("AdMobAds", "loaded and ready"));
		// Thirty frames later a fresh Level for level 0 replaces the old one and waits for a tap.
		// The second AdMob "loaded and ready" shows its interstitial was shown, closed and
		// reloaded, while Chartboost displayed nothing.
		frames(30);
		assertNotSame(first, level());
		assertEquals(0, level().levelId);
		assertFalse(level().playStarted);
		// AdMob, the first ready source, showed its interstitial, which closed and loaded the next.
		assertEquals(2, logs("AdMobAds", "loaded and ready"));
		assertEquals(0, logs("CHARTBOOST", "DID DISPLAY INTERSTITIAL"));
	}

	@Test
	public void adsKeepAnInterstitialReady() {
		AdMobAds adMob = (AdMobAds) a.ads.get(0);
		ChartBoostAds chartboost = (ChartBoostAds) a.ads.get(3);
		assertTrue(adMob.isReady);
		// AdMob stays ready after show because closing the ad loads the next one, which makes the
		// second log entry.
		assertTrue(adMob.show());
		assertTrue(adMob.isReady);
		assertEquals(2, logs("AdMobAds", "loaded and ready"));
		assertTrue(chartboost.isReady);
		assertTrue(chartboost.show());
		assertEquals(1, logs("CHARTBOOST", "DID DISPLAY INTERSTITIAL: Game Over"));
		// A back press finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void touchesQueueForTheGlThread() {
		// In the 480×800 view, a touch at (120, 200) queues the normalized point (0.25, 0.25): 120
		// / 480 and 200 / 800.
		touch(MotionEvent.ACTION_DOWN, 120, 200);
		touch(MotionEvent.ACTION_MOVE, 120, 200);
		touch(MotionEvent.ACTION_UP, 120, 200);
		List<TouchInput.TouchEventType> types = new ArrayList<>();
		for (TouchInput.TouchEvent e : r.touchInput.events) types.add(e.type);
		// Down, move and up yield these six events. They wait in the queue until a frame drains
		// it, and it is that frame which starts play.
		assertEquals(Arrays.asList(Select, Drag, Select, Drag, DeselectAll, Click), types);
		assertEquals(.25f, r.touchInput.events.peek().x, 1e-6);
		assertEquals(.25f, r.touchInput.events.peek().y, 1e-6);
		assertFalse(level().playStarted);
		frames(1);
		assertTrue(r.touchInput.events.isEmpty());
		assertTrue(level().playStarted);
	}

	@Test
	public void theLoadedSoundsAreTheGamesSounds() {
		// The ids, which follow each other, map to the three resources in this order. Each play
		// through the game's Sound object is recorded under its resource.
		int[] ids = {GameActivity.WIN, GameActivity.BONUS, GameActivity.FAIL};
		int[] sounds = {R.raw.win, R.raw.sharik_good, R.raw.sharik_bad};
		for (int i = 0; i < 3; i++) {
			assertFalse(sounds().wasResourcePlayed(sounds[i]));
			a.getSound().play(ids[i], .5f, 3);
			assertPlayed(sounds[i], .5f, 3);
		}
	}

	@Test
	public void frameErrorsGoToAnalyticsWhichIsSteppedEachFrame() {
		Probe probe = new Probe();
		a.myAnaliticsStack = probe;
		// An obstacle at row 3 whose update throws, so every frame meets the fault.
		level().allPregradi.put(3, level().new PregradaSboku(3) {
			@Override
			public void update() {
				throw new IllegalStateException("probe fault");
			}
		});
		// Three frames each report an error described as "onDrawFrame" and step the analytics
		// once. Frames go on after the error, and its message reaches stderr.
		String err = errOf(() -> frames(3));
		assertEquals(3, probe.steps);
		assertEquals(Arrays.asList("onDrawFrame", "onDrawFrame", "onDrawFrame"), probe.errors);
		assertTrue(err.contains("probe fault"));
	}

	@Test
	public void databaseIsCreatedOnceAtVersion1() {
		// The database opens at version 1, and a second helper on the same file does not run
		// onCreate again, so the log appears once.
		DatabaseHelper db = new DatabaseHelper(a, "game.db");
		assertEquals(1, db.getWritableDatabase().getVersion());
		db.close();
		new DatabaseHelper(a, "game.db").getReadableDatabase().close();
		assertEquals(1, logs("DBManager", "On create Called:"));
	}
}
