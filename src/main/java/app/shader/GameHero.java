/*
 * Holds the hero's position, size and z turn; GameLevel.levelStep calls step once per level step,
 * and here it does nothing.
 */
package app.shader;

public class GameHero {
	public float x, y, z, size, turnZ;

	public float getX() {
		return x;
	}

	public void step() {
	}
}
