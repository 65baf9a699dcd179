/*
 * Runs on the game that GameTest launches before each test. One test checks how createArrays
 * expands one real mesh into flat float arrays. Others drive the ad sources through their own
 * listeners and count their log lines. Robolectric shadows inject a failed ad start or a failed
 * sound load, and each such test ends by drawing a frame to show the game still runs at level 0.
 */
package asd.kids_games.baloony;

import android.content.Context;

import b.c.b.a.e.a.bk2;

import com.chartboost.sdk.Model.CBError;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.shader.model.ShaderModel;
import asd.kids_games.baloony.Models.girl.ubka_4_0;

import static org.junit.Assert.*;

/** Rules of the engine's models, the ads and the sounds. */
public class EngineRulesTest extends GameTest {

	@Test
	public void createArraysUnrollsTheTrianglesReadEndToEnd() {
		// ubka_4_0 carries a real mesh, unlike the placeholder frames, so the counts and values
		// checked here come from its own data.
		ShaderModel m = new ubka_4_0();
		m.createArrays();
		// 288 vertices, three floats each for position and normal and two for texture.
		assertEquals(288 * 3, m.positions.length);
		assertEquals(288 * 3, m.normals.length);
		assertEquals(288 * 2, m.texCoords.length);
		// The first vertex: position triple 0 over 400, texture pair 0 (0, 512) over 512.
		assertArrayEquals(new float[]{-4108 / 400f, 9520 / 400f, 20696 / 400f}, slice(m.positions, 0, 3), 1e-6f);
		assertArrayEquals(new float[]{0, 1}, slice(m.texCoords, 0, 2), 0);
		// Vertex 101 closes the triangle that the first triangle array opens and the second ends.
		assertArrayEquals(new float[]{891 / 400f, 4344 / 400f, 24125 / 400f}, slice(m.positions, 303, 3), 1e-6f);
		// Normals come out unscaled, while positions are divided by 400 and texture values by 512.
		// Vertex 101 sits at float offset 303 (101 × 3) in positions and normals, and at 202 (101
		// × 2) in texCoords.
		assertArrayEquals(new float[]{-3, 0, 3}, slice(m.normals, 303, 3), 0);
		assertArrayEquals(new float[]{170 / 512f, 352 / 512f}, slice(m.texCoords, 202, 2), 1e-6f);
	}

	/**
	 * Copies length values starting at from. System.arraycopy throws if the range runs past the
	 * array's end.
	 */
	private static float[] slice(float[] values, int from, int length) {
		float[] part = new float[length];
		System.arraycopy(values, from, part, 0, length);
		return part;
	}

	@Test
	public void adMobSkipsALoadWhileReady() {
		// ads is looked up by key, not by position: 0 holds AdMob and 3 holds Chartboost, while
		// size() is 2.
		AdMobAds adMob = (AdMobAds) a.ads.get(0);
		// The launch already loaded AdMob, so this load finds it ready and returns true at once.
		// The skip is logged, and "loaded and ready" stays at its single launch entry.
		assertTrue(adMob.load());
		assertEquals(1, logs("AdMobAds", "ready!!! skip load"));
		assertEquals(1, logs("AdMobAds", "loaded and ready"));
	}

	@Test
	public void adMobLoadsAgainAfterAFailedRequest() {
		AdMobAds adMob = (AdMobAds) a.ads.get(0);
		adMob.isReady = false;
		// With isReady cleared, a failed request makes AdMob load again. The assert follows the
		// call directly, so here that reload ends ready before the listener call returns.
		adMob.adListener.onAdFailedToLoad(2);
		assertTrue(adMob.isReady);
	}

	/** The ads service fails to start, as it may on a device. */
	@Implements(bk2.class)
	public static class FailingAdsStart {
		/**
		 * Stands in for bk2's three-argument method a and throws in its place, so AdMob's start
		 * fails on every launch under this shadow.
		 */
		@Implementation
		protected void a(Context context, Object first, Object second) {
			throw new IllegalStateException("no ads service");
		}
	}

	/**
	 * instrumentedPackages lets Robolectric apply the shadow to classes in b.c.b.a.e.a, which it
	 * would not instrument otherwise.
	 */
	@Test
	@Config(shadows = FailingAdsStart.class, instrumentedPackages = "b.c.b.a.e.a")
	public void adMobThatFailedToStartShowsNothingAndTheGameRuns() {
		AdMobAds adMob = (AdMobAds) a.ads.get(0);
		// After a failed start, both load and show report false, and one frame still draws level
		// 0.
		assertFalse(adMob.load());
		assertFalse(adMob.show());
		frames(1);
		assertEquals(0, level().levelId);
	}

	@Test
	public void chartboostStopsLoadingAfter50Failures() {
		ChartBoostAds chartboost = (ChartBoostAds) a.ads.get(3);
		// Each failure goes straight to the delegate, the path a failed Chartboost request takes.
		for (int i = 0; i < 51; i++) chartboost.chartboostDelegate.didFailToLoadInterstitial("Game Over", CBError.CBImpressionError.NO_AD_FOUND);
		// Loads finish on Chartboost's own thread, so the counts are awaited before they are
		// compared. The expected result is 51 started loads and a single refusal logged.
		await(() -> logs("ChartBoostAds", "start load()") >= 51 && logs("ChartBoostAds", "loaded and ready") >= 51);
		assertEquals(51, chartboost.loads);
		assertEquals(51, logs("ChartBoostAds", "start load()"));
		assertEquals(1, logs("ChartBoostAds", "too many loads. Stop!"));
	}

	@Test
	public void aSoundThatFailsToLoadGoesToAnalytics() {
		// failRes is static and read by every Sounds shadow, so the finally block resets it;
		// otherwise later launches in the same run would fail too.
		Sounds.failRes = R.raw.sharik_bad;
		String err;
		try {
			// Launches a second activity while capturing stderr. The error text names the missing
			// resource and GameActivity.onCreate, so the load failure was reported there without
			// stopping the start.
			err = errOf(this::launch);
		} finally {
			Sounds.failRes = 0;
		}
		assertTrue(err.contains("no sound " + R.raw.sharik_bad));
		assertTrue(err.contains("GameActivity.onCreate"));
		frames(1);
		assertEquals(0, level().levelId);
	}
}
