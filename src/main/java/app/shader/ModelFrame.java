/*
 * Holds one frame's vertex data in two stages. The constructor keeps the float arrays and copies
 * the positions into a direct buffer. ModelLoader later uploads the arrays into GL buffers and
 * drops them, leaving only buffers, data and the flags.
 */
package app.shader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One frame of a Model3D: vertexCount vertices drawn as triangles. buffers holds the GL buffer ids
 * (0 positions, 1 normals, 2 texture coordinates) once ModelLoader has uploaded the frame; data
 * keeps the positions on the client side.
 */
public class ModelFrame {
    public int[] buffers;
    public FloatBuffer data;
    public boolean hasNormals, hasTexCoords;
    public int vertexCount;

    // Kept only until ModelLoader puts them into GL buffers.
    float[] positions, normals, texCoords;

    public ModelFrame() {
    }

    public ModelFrame(float[] positions, float[] normals, float[] texCoords) {
        this.positions = positions;
        this.normals = normals;
        this.texCoords = texCoords;
        data = toBuffer(positions);
        // Each vertex takes three floats: 18 position floats give vertexCount 6 and, at three
        // vertices a triangle, getTrianglesCount 2.
        vertexCount = positions.length / 3;
        // The flags are fixed here, so drawing code can still check them after the arrays are
        // dropped.
        hasNormals = normals != null;
        hasTexCoords = texCoords != null;
    }

    public int getTrianglesCount() {
        return vertexCount / 3;
    }

    static FloatBuffer toBuffer(float[] values) {
        // GL calls need a direct buffer in native byte order; resetting the position to 0 makes
        // reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
