/*
 * A mutable 3D vector kept in one three-float array. The copy constructor copies the values, and
 * normalize rescales the vector to length 1 in place.
 */
package app.shader;

/**
 * A point or direction; normalize changes it in place.
 */
public class Point3 {
	public float[] coords = new float[3];

	public Point3(double x, double y, double z) {
		set((float) x, (float) y, (float) z);
	}

	public Point3(Point3 p) {
		this(p.getX(), p.getY(), p.getZ());
	}

	public float getX() {
		return coords[0];
	}

	public float getY() {
		return coords[1];
	}

	public float getZ() {
		return coords[2];
	}

	public void setY(float y) {
		coords[1] = y;
	}

	public void set(float x, float y, float z) {
		coords[0] = x;
		coords[1] = y;
		coords[2] = z;
	}

	public void normalize() {
		float length = (float) Math.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
		// A zero vector is left unchanged to avoid dividing by zero. Example: (3, 0, 4) has length
		// 5 and becomes (0.6, 0, 0.8).
		if (length != 0) set(getX() / length, getY() / length, getZ() / length);
	}
}
