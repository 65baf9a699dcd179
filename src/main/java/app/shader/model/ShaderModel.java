/*
 * Turns indexed, short-encoded mesh data into the flat float arrays that ModelFrame takes.
 * createArrays joins the triangle arrays into one index list. unroll then looks up each vertex's
 * values in the joined parts of the matching type and divides them by a scale. Model3D
 * instantiates subclasses by reflection, calls createArrays and reads the three arrays.
 */
package app.shader.model;

import java.util.ArrayList;

/**
 * Mesh data written as short arrays. Subclasses add their parts and triangle arrays, set both
 * scales and call createArrays last, which unrolls the indexed data into per-vertex arrays.
 */
public class ShaderModel {

    /** type 0 holds xyz positions, 1 xyz normals, 2 uv pairs. */
    public class ArrayPart {
        public int type;
        public short[] val;
    }

    /**
     * Read end to end, the triangle arrays give nine values a triangle: three position indices,
     * three normal indices, three texture indices.
     */
    public class TriangleArray {
        public short[] val;
    }

    public ArrayList<ArrayPart> containers = new ArrayList<>();
    public ArrayList<TriangleArray> trianglesContainers = new ArrayList<>();
    /**
     * Divisors: a value of 1 leaves the data as given.
     */
    public float containersScale = 1, textureScale = 1;

    /** Three floats a vertex for positions and normals, two for texCoords; null when no part has that type. */
    public float[] positions, normals, texCoords;

    /**
     * Positions are divided by containersScale, texture coordinates by textureScale, normals are
     * kept as given. Parts of the same type are read end to end like the triangle arrays.
     */
    public void createArrays() {
        ArrayList<short[]> lists = new ArrayList<>();
        for (TriangleArray triangles : trianglesContainers) lists.add(triangles.val);
        short[] indices = join(lists);
        // Integer division drops an incomplete last triangle. Example: 20 indices hold 2 whole
        // triangles, so vertexCount is 6.
        int vertexCount = indices.length / 9 * 3;
        // Offsets 0, 3 and 6 select the position, normal and texture indices within each
        // triangle's nine values.
        positions = unroll(indices, 0, 3, 0, vertexCount, containersScale);
        normals = unroll(indices, 1, 3, 3, vertexCount, 1);
        texCoords = unroll(indices, 2, 2, 6, vertexCount, textureScale);
    }

    /** Vertex k of triangle t takes the size values at index indices[t * 9 + offset + k] of the parts of this type. */
    private float[] unroll(short[] indices, int type, int size, int offset, int vertexCount, float scale) {
        ArrayList<short[]> lists = new ArrayList<>();
        for (ArrayPart part : containers) if (part.type == type) lists.add(part.val);
        // When no part has this type the result is null, which ModelFrame reads as no normals or
        // no texture coordinates.
        if (lists.isEmpty()) return null;
        short[] values = join(lists);
        float[] result = new float[vertexCount * size];
        for (int v = 0; v < vertexCount; v++) {
            // Example: vertex 4 is the second vertex of triangle 1, so with offset 3 it reads
            // indices[9 + 3 + 1] = indices[13].
            int index = indices[v / 3 * 9 + offset + v % 3];
            // An index counts whole entries, not shorts: index 5 with size 3 reads values 15 to
            // 17, and a value of 250 with containersScale 100 becomes 2.5. Indices are signed
            // shorts, so at most 32767 entries of a type can be reached.
            for (int c = 0; c < size; c++) result[v * size + c] = values[index * size + c] / scale;
        }
        return result;
    }

    /**
     * Concatenates the arrays in list order; an empty list gives an empty array, so a model with
     * no triangles gets vertexCount 0 and zero-length arrays.
     */
    private static short[] join(ArrayList<short[]> lists) {
        int length = 0;
        for (short[] list : lists) length += list.length;
        short[] result = new short[length];
        int position = 0;
        for (short[] list : lists) {
            System.arraycopy(list, 0, result, position, list.length);
            position += list.length;
        }
        return result;
    }
}
