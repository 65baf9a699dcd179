/*
 * Runs one level of a lane-running game. A Random seeded with the level id lays out obstacles and
 * bonus balloons at integer distances in a SparseArray keyed by distance, so the same id gives the
 * same course each time. Each frame the Girl hero advances by stepDist, eases sideways toward the
 * lane set by swipes, and looks up the entry at her rounded distance. If she is not clear of it
 * sideways, that entry's makeDamage clears or restores one presence flag through getpartValue, in
 * a part order chosen by which side she is on, and removes the entry. A hit that finds no flag
 * left to clear ends the game, and running past levelSize wins it.
 */
package asd.kids_games.baloony;

import android.util.Log;
import android.util.SparseArray;

import app.shader.ActivityHolder;
import app.shader.ArrayUtils;
import app.shader.GameHero;
import app.shader.GameLevel;

import java.util.ArrayList;
import java.util.Random;

public class Level extends GameLevel {

	/**
	 * An entry at integer distance y in lane x, which is -1, 0 or 1. The used flag makes
	 * makeDamage act at most once per entry.
	 */
	public abstract class Pregrada {

		public float size;
		public float turnZ;
		public int y;
		public float x;
		public boolean used;

		public Pregrada(int y) {
			this.y = y;
			x = random.nextInt(3) - 1;
			// Size runs from 0.2 up to below 0.4. With the girl's size of 0.5, the side gap needed
			// to pass is therefore above 0.7 and below 0.9.
			size = .2f + random.nextFloat() * .2f;
			turnZ = random.nextFloat() * 360;
		}

		/**
		 * Lanes are one unit apart, so with size 0.3 the gap must exceed 0.8. A hero settled in
		 * the next lane (gap 1) passes, one in the same lane (gap 0) fails, and one partway
		 * through a lane change can still fail. For BonusSharik, failing this test is what
		 * collects it.
		 */
		public boolean isValidPosition() {
			// The hero passes if she is far enough to the side of the obstacle
			if (Math.abs(x - gameHero.getX()) > size + ((Girl) gameHero).size)
				return true;
			return false;
		}

		/**
		 * Does nothing by default, so each subclass decides what a contact does.
		 */
		public void makeDamage() {
		}

		public void update() {
		}
	}

	public class PregradaSboku extends Pregrada {

		public PregradaSboku(int y) {
			super(y);
		}

		@Override
		public void makeDamage() {
			if (used)
				return;
			used = true;
			// nothingLeft stays true only when no listed part was left to lose, and that ends the game.
			boolean nothingLeft = true;
			// Remove the first part still present, top-down from the side of the hit
			for (GirlParts par :
					gameHero.getX() > x ? girlPartsSverhuSpravaVniz : girlPartsSverhuSlevaVniz) {
				if (getpartValue(par)[0]) {
					getpartValue(par)[0] = false;
					nothingLeft = false;
					break;
				}
			}
			// Removing the key makes later frames at the same rounded distance get null in
			// checkStep, so the hit cannot repeat.
			allPregradi.remove(y);
			((GameRenderer) ActivityHolder.getMainActivity().getGlesView().renderer.gameRenderer).removePregrada(y);
			ActivityHolder.getMainActivity().getSound().play(GameActivity.FAIL, .3f, 5);
			// All four part lists hold the same 13 parts. With no bonuses, the first 13 hits each
			// clear one flag and the 14th finds none, which ends the game.
			if (nothingLeft)
				gameOverASD();
		}
	}
	public class PregradaSnizu extends Pregrada {

		public PregradaSnizu(int y) {
			super(y);
		}

		@Override
		public void makeDamage() {
			if (used)
				return;
			used = true;
			boolean nothingLeft = true;
			// Remove the first part still present, bottom-up from the side of the hit
			for (GirlParts par :
					gameHero.getX() > x ? girlPartsSnizuSpravaVverh : girlPartsSnizuSlevaVverh) {
				if (getpartValue(par)[0]) {
					getpartValue(par)[0] = false;
					nothingLeft = false;
					break;
				}
			}
			allPregradi.remove(y);
			((GameRenderer) ActivityHolder.getMainActivity().getGlesView().renderer.gameRenderer).removePregrada(y);
			// The fail sound plays at full volume only on the hit that ends the game.
			ActivityHolder.getMainActivity().getSound().play(GameActivity.FAIL, nothingLeft ? 1 : .3f, 5);
			if (nothingLeft)
				gameOverASD();
		}
	}
	/**
	 * Restores the first cleared flag in girlPartsSnizu order for the hero's side. If nothing is
	 * cleared it changes no flag, and it never ends the game.
	 */
	public class BonusSharik extends Pregrada {

		public BonusSharik(int y) {
			super(y);
		}

		@Override
		public void makeDamage() {
			if (used)
				return;
			used = true;
			// Restore the first missing part
			for (GirlParts par :
					gameHero.getX() > x ? girlPartsSnizuSpravaVverh : girlPartsSnizuSlevaVverh) {
				if (!getpartValue(par)[0]) {
					getpartValue(par)[0] = true;
					break;
				}
			}
			allPregradi.remove(y);
			((GameRenderer) ActivityHolder.getMainActivity().getGlesView().renderer.gameRenderer).removePregrada(y);
			ActivityHolder.getMainActivity().getSound().play(GameActivity.BONUS, .3f, 5);
		}
	}

	public enum GirlAction {Run, Stay}
	/**
	 * There are 16 constants. legs, top0 and head appear in none of the four damage orders, so
	 * hits never clear them.
	 */
	public enum GirlParts {shoeL, shoeR, legs, top0, top1, hands,
		ubka0, ubka1, ubka2, ubka3, ubka4, ubka5, ubka6, ubka7,
		head, hair}
	public class Girl extends GameHero {

		/**
		 * Volatile because MyTouchControl reads it from the touch handler. It stays Stay until
		 * play starts, and step then switches it to Run.
		 */
		public volatile GirlAction girlAction = GirlAction.Stay;
		/**
		 * The target lane, kept within -1..1 by horizontal swipes. The float x eases toward it.
		 */
		public int X = 0;
		public float stepDist;

		public Girl() {
			size = .5f;
			x = 0;
			z = 0;
			y = 0;
			// Per-frame advance, for example 0.3 at level 0 and 0.4 at level 20.
			stepDist = .3f + .005f * levelId;
		}

		private void checkStep() {
			// Rounding maps the position to a map key. While stepDist is below 1, consecutive
			// rounded positions differ by at most 1, so no key is skipped.
			Pregrada p = allPregradi.get(Math.round(y));
			if (p == null) return;
			if (!p.isValidPosition())
				p.makeDamage();
		}
		
		@Override
		public void step() {
			// After a loss the stride shrinks by 10% each frame: 0.3, 0.27, 0.243 and so on.
			if (isGameOver && !isWin)
				stepDist *= .9f;
			// Tilt is proportional to the distance from the target lane. For example, x = 0.5 and
			// X = 1 give -15.
			turnZ = (x - X) * 30;
			if (isPlayInProgress() && girlAction != GirlAction.Stay) {
				y += stepDist;
				// Each frame closes 10% of the remaining gap. Moving from 0 toward X = 1, x
				// becomes 0.1, then 0.19, then 0.271.
				x += (X - x) * .1f;
			}
			// The block also runs while Stay. The first in-progress frame therefore flips Stay to
			// Run, but it moved nothing because the check above came first.
			if (isPlayInProgress() || girlAction == GirlAction.Stay) {
				if (girlAction == GirlAction.Stay && isPlayInProgress()) {
					girlAction = GirlAction.Run;
				}
				if (!isGameOver) checkStep();
				if (y > levelSize && !isGameOver) {
					winASD();
				}
			}
		}
	}

	public static final int RUN_LINES = 3;
	/**
	 * Sixteen colors, the same count as the GirlParts constants.
	 */
	public float[][] girlColors = new float[][]{ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(),
			ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(),
			ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(),
			ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor(), ArrayUtils.newColor()};
	/**
	 * Holds at most one entry per integer distance. Entries are removed once touched.
	 */
	public final SparseArray<Pregrada> allPregradi = new SparseArray<>();
	public Random random;
	public int levelSize;

	public Level(int levelID) {
		super(levelID);
		winFramesDelay = 30;
		gameOverFramesDelay = 30;
		Log.e("", "new game"+levelID);
		// The seed must be set before createLevel, because every Pregrada constructor draws from
		// it.
		random = new Random(levelId);
		createLevel(levelId);
		// The hero is created after the layout. Her constructor reads levelId.
		gameHero = new Girl();
		levelScore = 1;
		bonusesCount = 1;

		ArrayList<GirlParts> ubkainverse = new ArrayList<GirlParts>();
		ubkainverse.add(GirlParts.ubka6);
		ubkainverse.add(GirlParts.ubka7);
		ubkainverse.add(GirlParts.ubka5);
		ubkainverse.add(GirlParts.ubka0);
		ubkainverse.add(GirlParts.ubka4);
		ubkainverse.add(GirlParts.ubka1);
		ubkainverse.add(GirlParts.ubka3);
		ubkainverse.add(GirlParts.ubka2);


		// The reverse order: ubka2, 3, 1, 4, 0, 5, 7, 6.
		ArrayList<GirlParts> ubkaInverse1 = new ArrayList<GirlParts>();
		for (int i = ubkainverse.size() - 1; i >= 0; i--) {
			ubkaInverse1.add(ubkainverse.get(i));

		}

		// The Sprava lists are used when gameHero.getX() > x, and the Sleva lists otherwise. Each
		// list holds the same 13 parts in a different order.
		girlPartsSnizuSpravaVverh.add(GirlParts.shoeR);
		girlPartsSnizuSpravaVverh.add(GirlParts.shoeL);
		girlPartsSnizuSpravaVverh.addAll(ubkainverse);
		girlPartsSnizuSpravaVverh.add(GirlParts.top1);
		girlPartsSnizuSpravaVverh.add(GirlParts.hands);
		girlPartsSnizuSpravaVverh.add(GirlParts.hair);


		girlPartsSverhuSpravaVniz.addAll(ubkainverse);
		girlPartsSverhuSpravaVniz.add(GirlParts.top1);
		girlPartsSverhuSpravaVniz.add(GirlParts.shoeR);
		girlPartsSverhuSpravaVniz.add(GirlParts.shoeL);
		girlPartsSverhuSpravaVniz.add(GirlParts.hands);
		girlPartsSverhuSpravaVniz.add(GirlParts.hair);


		girlPartsSnizuSlevaVverh.add(GirlParts.top1);
		girlPartsSnizuSlevaVverh.add(GirlParts.shoeL);
		girlPartsSnizuSlevaVverh.add(GirlParts.shoeR);
		girlPartsSnizuSlevaVverh.addAll(ubkaInverse1);

		girlPartsSnizuSlevaVverh.add(GirlParts.hair);
		girlPartsSnizuSlevaVverh.add(GirlParts.hands);


		girlPartsSverhuSlevaVniz.addAll(ubkaInverse1);
		girlPartsSverhuSlevaVniz.add(GirlParts.top1);
		girlPartsSverhuSlevaVniz.add(GirlParts.shoeL);
		girlPartsSverhuSlevaVniz.add(GirlParts.shoeR);
		girlPartsSverhuSlevaVniz.add(GirlParts.hair);
		girlPartsSverhuSlevaVniz.add(GirlParts.hands);

	}
	/**
	 * These are filled by the constructor. Field initializers run before the constructor body even
	 * though they appear after it, so the lists are not null there.
	 */
	public ArrayList<GirlParts> girlPartsSnizuSpravaVverh = new ArrayList<>();
	public ArrayList<GirlParts> girlPartsSnizuSlevaVverh = new ArrayList<>();
	public ArrayList<GirlParts> girlPartsSverhuSlevaVniz = new ArrayList<>();
	public ArrayList<GirlParts> girlPartsSverhuSpravaVniz = new ArrayList<>();

	/**
	 * At level 0, minDist is 25, spacing is 25 to 49 and levelSize is 300. At level 30, minDist is
	 * 15, spacing is 15 to 29 and levelSize is 900. maxDist is always twice minDist, so nextInt
	 * gets at least 5.
	 */
	private void createLevel(int levelId) {
		int minDist = Math.max(5, 25 - levelId/3);
		int maxDist = minDist + Math.max(5, 25 - levelId/3);
		levelSize = Math.min(300 + 20*levelId, 900);
		for (int y = 20; y < levelSize; y += minDist + random.nextInt(maxDist-minDist)) {
			Pregrada p = null;
			// Side obstacle, low obstacle and bonus are equally likely.
			switch (random.nextInt(3)) {
				case 0: p = new PregradaSboku (y); break;
				case 1: p = new PregradaSnizu (y); break;
				case 2: p = new BonusSharik (y); break;
			}
			allPregradi.put(y, p);
		}
	}

	@Override
	public void gameOverASD() {
		super.gameOverASD();
	}

	/**
	 * Each flag is a one-element array, so getpartValue returns a reference that callers change in
	 * place.
	 */
	public Boolean[] shoeL = new Boolean[]{true}, shoeR = new Boolean[]{true}, foots = new Boolean[]{true}, top0 = new Boolean[]{true}, top1 = new Boolean[]{true}, hands = new Boolean[]{true}, head = new Boolean[]{true}, hair = new Boolean[]{true};
	public Boolean[][] ubka = new Boolean[][]{new Boolean[]{true}, new Boolean[]{true}, new Boolean[]{true}, new Boolean[]{true}, new Boolean[]{true}, new Boolean[]{true}, new Boolean[]{true}, new Boolean[]{true}};

	// Returns the one-element presence flag of the given part
	public Boolean[] getpartValue(GirlParts girlParts) {
		// legs maps to foots. Any value without its own case, which here is only hair, falls to
		// the default.
		switch (girlParts) {
			case shoeL:
				return shoeL;
			case shoeR:
				return shoeR;
			case legs:
				return foots;
			case top0:
				return top0;
			case top1:
				return top1;
			case hands:
				return hands;
			case ubka0:
				return ubka[0];
			case ubka1:
				return ubka[1];
			case ubka2:
				return ubka[2];
			case ubka3:
				return ubka[3];
			case ubka4:
				return ubka[4];
			case ubka5:
				return ubka[5];
			case ubka6:
				return ubka[6];
			case ubka7:
				return ubka[7];
			case head:
				return head;
			default:
				return hair;
		}
	}

	@Override
	public boolean levelStep() {
			if (!isGameOver) {
				// Updates entries from 3 units behind the hero out to the renderer's maxDistance
				// ahead. For example, a hero at y = 10.7 starts at key 7.
				int k = (int) (gameHero.y-3);
				int last = (int) (gameHero.y + ActivityHolder.getMainActivity().getGlesView().renderer.maxDistance);
				for (; k <= last; k++) {
					Pregrada p = allPregradi.get(k);
					if (p != null) p.update();
				}
			}
			return super.levelStep();
	}

	@Override
	public void winASD() {
		// The win sound plays before the base class handles the win.
		ActivityHolder.getMainActivity().getSound().play(GameActivity.WIN, .5f, 10);
		super.winASD();
	}
}
