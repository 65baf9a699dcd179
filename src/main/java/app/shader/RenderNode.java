/*
 * Describes one thing to draw: which model frames to blend and how far, the texture, the colours
 * and the model matrix. It also holds a typed map of extras such as a shader program. NodeTexture
 * passes these nodes to a program's drawNode.
 */
package app.shader;

import java.util.Arrays;
import java.util.EnumMap;

/**
 * One drawn model: the frame of model3D_0 it starts from, the frame of model3D_1 it blends toward
 * by progressFrom_0_to_1, its texture, colours and model matrix.
 */
public class RenderNode {
	/**
	 * Program is the only key, and the EnumMap holds at most one value per key.
	 */
	public enum ExtraKey { Program }

	public Model3D model3D_0, model3D_1;
	public int frame0, frame1;
	public float progressFrom_0_to_1;
	public TextureManager.Texture texture;
	public float[] color, pelenaColor;
	public float iskriSize;
	public float[] modelMatrix;
	private final EnumMap<ExtraKey, Object> extras = new EnumMap<>(ExtraKey.class);

	/**
	 * Keeps the caller's matrix, so nodes made with one array move together.
	 */
	public RenderNode(Model3D model, int frame, TextureManager.Texture texture, float[] matrix) {
		// Both ends of the blend start on the same model. With frame1 and the progress both still
		// 0, the blend runs from frame0 to frame 0 of that model at progress 0 until a caller
		// changes them.
		model3D_0 = model3D_1 = model;
		frame0 = frame;
		this.texture = texture;
		modelMatrix = matrix;
	}

	public RenderNode(Model3D model, int frame, TextureManager.Texture texture, float x, float y, float z, float scaleX, float scaleY, float scaleZ, float rotX, float rotY, float rotZ) {
		// Makes its own 16-float array, so this node moves on its own.
		this(model, frame, texture, new float[16]);
		setModelMatrix(x, y, z, scaleX, scaleY, scaleZ, rotX, rotY, rotZ);
	}

	public void setModelMatrix(float x, float y, float z, float scaleX, float scaleY, float scaleZ, float rotX, float rotY, float rotZ) {
		// setTransform takes the rotations before the scales, the reverse of this method's
		// parameter order.
		ShaderRenderer.setTransform(modelMatrix, x, y, z, rotX, rotY, rotZ, scaleX, scaleY, scaleZ);
	}

	public void putExtra(ExtraKey key, Object value) {
		extras.put(key, value);
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public Object getExtra(ExtraKey key) {
		return extras.get(key);
	}

	@Override
	public String toString() {
		// Reads model3D_0 only, which must not be null here.
		return "RenderNode{model=" + model3D_0.getName() + ", frames=" + model3D_0.frames.size() + ", ready=" + model3D_0.ready
				+ ", frame0=" + frame0 + ", frame1=" + frame1 + ", matrix=" + Arrays.toString(modelMatrix) + "}";
	}
}
