/*
 * Each call returns a new RGBA array, so callers may change it freely: either opaque white, or
 * opaque with red, green and blue random in 0..1.
 */
package app.shader;

import java.util.Random;

public class ArrayUtils {
	private static final Random random = new Random();

	public static float[] newColor() {
		return new float[]{1, 1, 1, 1};
	}

	public static float[] randomColor() {
		return new float[]{random.nextFloat(), random.nextFloat(), random.nextFloat(), 1};
	}
}
