/*
 * Builds a 20-unit box from indexed data and hands the expansion to ShaderModel. Three attribute
 * arrays go into containers, told apart only by their type values 0, 1 and 2. One triangle index
 * list goes into trianglesContainers. The superclass's createArrays then runs on those lists.
 */
package asd.kids_games.baloony.Models;

import app.shader.model.ShaderModel;

/**
 * Placeholder art: one solid box, 20 units a side around the origin, standing in for every model
 * whose mesh is missing. The frame classes of those models each extend it in one line, so all
 * frames of a model share its 36 vertices.
 */
public class PlaceholderBox extends ShaderModel
{
    @Override
    public void createArrays()
    {
        // Corner i has x = +10 when bit 0 is set, y when bit 1, z when bit 2, else -10.
        ArrayPart corners = new ArrayPart();
        corners.type = 0;
        corners.val = new short[]{
                -10, -10, -10, 10, -10, -10, -10, 10, -10, 10, 10, -10,
                -10, -10, 10, 10, -10, 10, -10, 10, 10, 10, 10, 10,
        };
        // Face normals -x, +x, -y, +y, -z, +z.
        ArrayPart normals = new ArrayPart();
        normals.type = 1;
        normals.val = new short[]{-1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 1, 0, 0, 0, -1, 0, 0, 1};
        ArrayPart uv = new ArrayPart();
        uv.type = 2;
        uv.val = new short[]{0, 0, 1, 0, 1, 1, 0, 1};
        // Two triangles a face, counter-clockwise seen from outside.
        TriangleArray triangles = new TriangleArray();
        // Each row holds the two triangles of one face, nine indices per triangle: three corners,
        // three normals and three texture pairs. For example, the first nine values 0, 4, 6 / 0,
        // 0, 0 / 0, 1, 2 pick corners 0, 4 and 6, which all have x = -10. They also pick normal 0
        // (-x) and texture pairs 0, 1 and 2.
        triangles.val = new short[]{
                0, 4, 6, 0, 0, 0, 0, 1, 2, 0, 6, 2, 0, 0, 0, 0, 2, 3,
                1, 3, 7, 1, 1, 1, 0, 1, 2, 1, 7, 5, 1, 1, 1, 0, 2, 3,
                0, 1, 5, 2, 2, 2, 0, 1, 2, 0, 5, 4, 2, 2, 2, 0, 2, 3,
                2, 6, 7, 3, 3, 3, 0, 1, 2, 2, 7, 3, 3, 3, 3, 0, 2, 3,
                0, 2, 3, 4, 4, 4, 0, 1, 2, 0, 3, 1, 4, 4, 4, 0, 2, 3,
                4, 5, 7, 5, 5, 5, 0, 1, 2, 4, 7, 6, 5, 5, 5, 0, 2, 3,
        };
        containers.add(corners);
        containers.add(normals);
        containers.add(uv);
        trianglesContainers.add(triangles);
        // Called after the four adds, so the superclass finds every part already in its lists.
        super.createArrays();
    }
}
