/*
 * Tests Level's rules directly on new Level objects or on the launched level. They cover
 * repeatable obstacle placement, gap and length rules by level number, the hit distance, and the
 * order in which parts go and come back. They also check the lane limits, the guard on a negative
 * level number and swipes after the game ends. Most call Level's methods without stepping frames,
 * and the swipe tests go through the touch control.
 */
package asd.kids_games.baloony;

import org.junit.Test;

import java.util.EnumSet;

import app.shader.GameLevel;

import static asd.kids_games.baloony.Level.GirlParts.*;
import static org.junit.Assert.*;

/** The rules in Level and the touch control that play rests on. */
public class LevelRulesTest extends GameTest {

	@Test
	public void aLevelIsBuiltTheSameEachTime() {
		// Two Levels with the same number get the same obstacles in the same rows, with the same
		// type, x and size.
		Level one = new Level(3), two = new Level(3);
		assertEquals(one.allPregradi.size(), two.allPregradi.size());
		for (int i = 0; i < one.allPregradi.size(); i++) {
			Level.Pregrada p = one.allPregradi.valueAt(i), q = two.allPregradi.valueAt(i);
			assertEquals(one.allPregradi.keyAt(i), two.allPregradi.keyAt(i));
			assertEquals(p.getClass(), q.getClass());
			assertEquals(p.x, q.x, 0);
			assertEquals(p.size, q.size, 0);
		}
	}

	@Test
	public void gapsShrinkAndLengthGrowsWithTheLevel() {
		// Each case lists level number, least gap, largest gap and level size. For example, level
		// 10 has 500 rows with gaps of 22 to 43. Every level puts its first obstacle at row 20 and
		// its last within one largest gap of the end.
		int[][] cases = {{0, 25, 49, 300}, {10, 22, 43, 500}, {90, 5, 9, 900}};
		for (int[] c : cases) {
			Level l = new Level(c[0]);
			assertEquals(c[3], l.levelSize);
			assertEquals(20, l.allPregradi.keyAt(0));
			for (int i = 1; i < l.allPregradi.size(); i++) {
				int gap = l.allPregradi.keyAt(i) - l.allPregradi.keyAt(i - 1);
				assertTrue(gap >= c[1] && gap <= c[2]);
			}
			int last = l.allPregradi.keyAt(l.allPregradi.size() - 1);
			assertTrue(last < l.levelSize && last + c[2] >= l.levelSize);
		}
	}

	@Test
	public void sheIsHitUnlessFartherThanBothSizesApart() {
		Level.Pregrada p = level().new PregradaSnizu(5);
		p.x = 0;
		p.size = .3f;
		// With size 0.3 the hit reach lies between 0.79 and 0.81 on either side. With size 0.4 it
		// lies between 0.5 and 1.
		girl().x = .79f;
		assertFalse(p.isValidPosition());
		girl().x = -.81f;
		assertTrue(p.isValidPosition());
		p.size = .4f;
		girl().x = 1;
		assertTrue(p.isValidPosition());
		girl().x = .5f;
		assertFalse(p.isValidPosition());
	}

	@Test
	public void partsGoAndComeBackInTheOrderForTheSideOfTheHit() {
		frames(1);
		Level l = level();
		// She is held at x 0.5, so obstacles at x 0 and x 1 hit from opposite sides. Each side
		// takes parts in its own order, and balloons give them back.
		girl().x = .5f;
		hit(l.new PregradaSboku(5), 0);
		hit(l.new PregradaSboku(6), 0);
		hit(l.new PregradaSboku(7), 1);
		hit(l.new PregradaSnizu(8), 0);
		hit(l.new PregradaSnizu(9), 1);
		// Two side hits from x 0 took ubka6 and ubka7, and one from x 1 took ubka2. Bottom hits
		// took shoeR (x 0) and top1 (x 1). The balloons return shoeR, then top1.
		assertEquals(EnumSet.of(ubka6, ubka7, ubka2, shoeR, top1), missing());
		hit(l.new BonusSharik(10), 0);
		assertEquals(EnumSet.of(ubka6, ubka7, ubka2, top1), missing());
		hit(l.new BonusSharik(11), 1);
		assertEquals(EnumSet.of(ubka6, ubka7, ubka2), missing());
		assertFalse(l.isGameOver);
	}

	private void hit(Level.Pregrada p, float x) {
		p.x = x;
		// Applies the damage at once, with no frame and no distance check.
		p.makeDamage();
	}

	private EnumSet<Level.GirlParts> missing() {
		EnumSet<Level.GirlParts> parts = EnumSet.noneOf(Level.GirlParts.class);
		// A part is missing when element 0 of its value array is false.
		for (Level.GirlParts p : Level.GirlParts.values()) if (!level().getpartValue(p)[0]) parts.add(p);
		return parts;
	}

	@Test
	public void theLaneStaysWithinMinusOneToOne() {
		tap();
		frames(1);
		// Three left strokes stop at lane 1, and three right strokes then stop at -1.
		for (int i = 0; i < 3; i++) stroke(-200, 0);
		assertEquals(1, girl().X);
		for (int i = 0; i < 3; i++) stroke(200, 0);
		assertEquals(-1, girl().X);
	}

	@Test
	public void aNegativeLevelNumberKeepsTheLevel() {
		GameLevel l = a.getLevel();
		// A negative number leaves the current Level object in place.
		a.createGame(-1);
		assertSame(l, a.getLevel());
	}

	@Test
	public void aSwipeAfterTheEndMovesNothing() {
		tap();
		frames(1);
		// After the game is ended directly, a stroke moves neither the lane nor the eased x.
		level().gameOverASD();
		stroke(-200, 0);
		frames(5);
		assertEquals(0, girl().X);
		assertEquals(0, girl().x, 0);
	}
}
