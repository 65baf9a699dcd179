/*
 * A RenderNode that also holds a frame number and a blend progress for each layer, both in sparse
 * maps keyed by layer index; like RenderNode, it keeps the caller's matrix array.
 */
package app.shader;

import android.util.SparseArray;

/**
 * A node that blends several layers, each with its own frame and progress, keyed by layer index.
 */
public class LayeredRenderNode extends RenderNode {
	/**
	 * The values are boxed, so get on a missing layer returns null, and unboxing that null throws.
	 */
	public SparseArray<Integer> frameIndices = new SparseArray<>();
	public SparseArray<Float> progressValues = new SparseArray<>();

	public LayeredRenderNode(Model3D model, int frame, TextureManager.Texture texture, float[] matrix) {
		super(model, frame, texture, matrix);
	}
}
