/*
 * Stores one mesh as constant short tables and passes them to the ShaderModel base class when
 * createArrays runs. Three ArrayPart subclasses each set a type code and a flat value array. Type
 * 0 holds groups of three large signed numbers, type 1 holds small values from -4 to 4, and type 2
 * holds pairs from 0 to 512. Three TriangleArray subclasses hold index values that never exceed
 * 67, the last index of the type 2 pairs. createArrays builds one of each, appends them to the
 * inherited containers and trianglesContainers, sets containersScale and textureScale, and only
 * then calls the base method.
 */
package asd.kids_games.baloony.Models.girl;

import app.shader.model.ShaderModel;

/**
 * The nested classes are inner, not static, so each can only be built with an ubka_4_0 as its
 * enclosing object, which createArrays supplies implicitly through this. The class keeps no state
 * of its own beyond what createArrays writes into inherited fields.
 */
public class ubka_4_0 extends ShaderModel
{

    /**
     * Type 0 table of 144 shorts laid out as 16 rows of three triples, 48 triples in all, starting
     * with (-4108, 9520, 20696). The //9 after the third row counts the triples finished so far,
     * so the fourth row starts at triple 9, (234, 7904, 23931).
     */
    public class Part0 extends ArrayPart
    {
        /**
         * Both inherited fields are set in the constructor, so the part is complete as soon as
         * createArrays adds it.
         */
        public Part0()
        {
            // Type 0 also equals this part's position in containers, because createArrays adds
            // Part0, Part1 and Part2 in that order.
            type = 0;
            // The third value of every triple lies between 20103 and 24271, while the first two
            // take both signs. All of them fit the short range, so this table needs no casts,
            // unlike Part1.
            val = new short[]{
                    - 4108, 9520, 20696, - 3781, 8621, 21739,- 2213, 9025, 22203,
                    - 1989, 9931, 21015,- 3637, 8225, 20474, - 2070, 8634, 20953,
                    - 797, 8815, 23076,- 178, 9740, 22328,- 660, 8438, 21872,   //9
                    234, 7904, 23931,1051, 8723, 23836,363, 7549, 22798,            //12
                    802, 6291, 24219,1689, 6633, 24187,921, 5965, 23178,            //15
                    891, 4344, 24125,1722, 4043, 23866,998, 4050, 23184,            //18
                    567, 2574, 24107,1249, 1780, 23870,663, 2309, 23260,           //21
                    - 44, 1298, 24216,497, 220, 24139,44, 1054, 23436,            //24
                    - 873, 632, 24271,- 440, - 556, 24270,- 787, 395, 23515,
                    - 1922, 572, 24141,- 1657, - 567, 24131,- 1833, 328, 23361,
                    - 3159, 1011, 23739,- 3197, 37, 23649,- 3062, 746, 22893,
                    - 4406, 1777, 22987,- 4827, 953, 22608,- 4299, 1482, 22047,
                    - 5400, 2805, 22033,- 6140, 2060, 21121,- 5281, 2479, 20992,
                    - 5935, 4223, 21377,- 6886, 3774, 20171,- 5806, 3868, 20245,
                    - 5872, 5974, 21307,- 6900, 6173, 20333,- 5734, 5597, 20103,
                    - 5117, 7579, 21511,- 5936, 8311, 20689,- 4974, 7188, 20261,
            };
        }
    }

    /**
     * Type 1 table of 105 single entries, each written as a 16-bit hex pattern rather than a
     * decimal number.
     */
    public class Part1 extends ArrayPart
    {
        public Part1()
        {
            type = 1;
            // (0x0 << 16) is 0 and adds nothing, so each entry is just its low hex value. 0xFFFF
            // is the int 65535, which the (short) cast wraps to -1, and in the same way 0xFFFE,
            // 0xFFFD and 0xFFFC become -2, -3 and -4, giving values from -4 to 4. Without the cast
            // the initializer would not compile, because 65535 does not fit a short.
            val = new short[]{
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFD),

            };
        }
    }

    /**
     * Type 2 table of 68 pairs on a grid. The first value of each pair is 0, 170, 341 or 512, and
     * the second steps down by 32 from 512 to 0. The number after // is the index of the pair on
     * that line.
     */
    public class Part2 extends ArrayPart
    {
        public Part2()
        {
            // Type code 2. The largest value in this table, 512, is the value createArrays gives
            // textureScale.
            type = 2;
            // Pairs 0 to 7 cover the two top rows, 512 and 480, with first values in the order 0,
            // 170, 170, 0, 341, 341, 512, 512. From pair 8 on, each block of four adds one row in
            // the order 170, 0, 341, 512. So for k from 2 to 16, pair 4k is (170, 512 - 32k): k =
            // 2 gives pair 8 = (170, 448), and k = 16 gives pair 64 = (170, 0).
            val = new short[]{
                    0, 512,
                    170, 512,
                    170, 480,
                    0, 480,
                    341, 512,
                    341, 480,
                    512, 512,
                    512, 480,
                    170, 448, // 8
                    0, 448,
                    341, 448,
                    512, 448,
                    170, 416,// 12
                    0, 416,
                    341, 416,
                    512, 416,
                    170, 384,// 16
                    0, 384,
                    341, 384,
                    512, 384,
                    170, 352,// 20
                    0, 352,
                    341, 352,
                    512, 352,
                    170, 320,// 24
                    0, 320,
                    341, 320,
                    512, 320,
                    170, 288,// 28
                    0, 288,
                    341, 288,
                    512, 288,
                    170, 256,// 32
                    0, 256,
                    341, 256,
                    512, 256,
                    170, 224,// 36
                    0, 224,
                    341, 224,
                    512, 224,
                    170, 192,// 40
                    0, 192,
                    341, 192,
                    512, 192,
                    170, 160,// 44
                    0, 160,
                    341, 160,
                    512, 160,
                    170, 128,// 48
                    0, 128,
                    341, 128,
                    512, 128,
                    170, 96,// 52
                    0, 96,
                    341, 96,
                    512, 96,
                    170, 64,// 56
                    0, 64,
                    341, 64,
                    512, 64,
                    170, 32,// 60
                    0, 32,
                    341, 32,
                    512, 32,
                    170, 0,// 64
                    0, 0,
                    341, 0,
                    512, 0
            };

        }
    }

    /**
     * Index table with no type code, holding 300 values as 33 lines of nine and a closing line of
     * three. The opening lines repeat one triple three times, as in 0, 1, 2, 0, 1, 2, 0, 1, 2.
     * Later lines such as 4, 0, 3, 4, 0, 3, 4, 6, 7 show that the three triples of a line can
     * differ.
     */
    public class Triangles0 extends TriangleArray
    {
        public Triangles0()
        {
            // This table stops three values into a line. If the arrays are taken in list order and
            // read nine at a time, that last line is completed by the first six values of
            // Triangles1.
            val = new short[]{
                    0, 1, 2, 0, 1, 2, 0, 1, 2,
                    2, 3, 0, 2, 3, 0, 2, 3, 0,
                    1, 4, 5, 1, 4, 5, 1, 4, 5,
                    5, 2, 1, 5, 2, 1, 5, 2, 1,
                    4, 0, 3, 4, 0, 3, 4, 6, 7,
                    3, 5, 4, 3, 5, 4, 7, 5, 4,
                    3, 2, 6, 3, 2, 6, 3, 2, 8,
                    6, 7, 3, 6, 7, 3, 8, 9, 3,
                    2, 5, 8, 2, 5, 8, 2, 5, 10,
                    8, 6, 2, 8, 6, 2, 10, 8, 2,
                    5, 3, 7, 5, 3, 7, 5, 7, 11,
                    7, 8, 5, 7, 8, 5, 11, 10, 5,
                    7, 6, 9, 7, 6, 6, 9, 8, 12,
                    9, 10, 7, 6, 9, 7, 12, 13, 9,
                    6, 8, 11, 6, 8, 10, 8, 10, 14,
                    11, 9, 6, 10, 6, 6, 14, 12, 8,
                    8, 7, 10, 8, 7, 9, 10, 11, 15,
                    10, 11, 8, 9, 10, 8, 15, 14, 10,
                    10, 9, 12, 9, 6, 6, 13, 12, 16,
                    12, 13, 10, 6, 11, 9, 16, 17, 13,
                    9, 11, 14, 6, 10, 12, 12, 14, 18,
                    14, 12, 9, 12, 6, 6, 18, 16, 12,
                    11, 10, 13, 10, 9, 11, 14, 15, 19,
                    13, 14, 11, 11, 12, 10, 19, 18, 14,
                    13, 12, 15, 11, 6, 6, 17, 16, 20,
                    15, 16, 13, 6, 13, 11, 20, 21, 17,
                    12, 14, 17, 6, 12, 12, 16, 18, 22,
                    17, 15, 12, 12, 6, 6, 22, 20, 16,
                    14, 13, 16, 12, 11, 13, 18, 19, 23,
                    16, 17, 14, 13, 12, 12, 23, 22, 18,
                    16, 15, 18, 13, 6, 14, 21, 20, 24,
                    18, 19, 16, 14, 15, 13, 24, 25, 21,
                    15, 17, 20, 6, 12, 12, 20, 22, 26,
                    20, 18, 15,
            };
        }
    }

    /**
     * Second index table, again 300 values as 33 lines of nine plus three.
     */
    public class Triangles1 extends TriangleArray
    {
        public Triangles1()
        {
            val = new short[]{
                    12, 14, 6, 26, 24, 20, 17, 16, 19,
                    12, 13, 15, 22, 23, 27, 19, 20, 17,
                    15, 12, 12, 27, 26, 22, 19, 18, 21,
                    15, 14, 16, 25, 24, 28, 21, 22, 19,
                    16, 17, 15, 28, 29, 25, 18, 20, 23,
                    14, 12, 18, 24, 26, 30, 23, 21, 18,
                    18, 16, 14, 30, 28, 24, 20, 19, 22,
                    12, 15, 17, 26, 27, 31, 22, 23, 20,
                    17, 18, 12, 31, 30, 26, 22, 21, 24,
                    17, 16, 19, 29, 28, 32, 24, 25, 22,
                    19, 20, 17, 32, 33, 29, 21, 23, 26,
                    16, 18, 18, 28, 30, 34, 26, 24, 21,
                    18, 19, 16, 34, 32, 28, 23, 22, 25,
                    18, 17, 20, 30, 31, 35, 25, 26, 23,
                    20, 18, 18, 35, 34, 30, 25, 24, 27,
                    20, 19, 21, 33, 32, 36, 27, 28, 25,
                    21, 22, 20, 36, 37, 33, 24, 26, 29,
                    19, 18, 23, 32, 34, 38, 29, 27, 24,
                    23, 21, 19, 38, 36, 32, 26, 25, 28,
                    18, 20, 22, 34, 35, 39, 28, 29, 26,
                    22, 23, 18, 39, 38, 34, 28, 27, 30,
                    22, 21, 21, 37, 36, 40, 30, 31, 28,
                    21, 24, 22, 40, 41, 37, 27, 29, 32,
                    21, 23, 25, 36, 38, 42, 32, 30, 27,
                    25, 21, 21, 42, 40, 36, 29, 28, 31,
                    23, 22, 24, 38, 39, 43, 31, 32, 29,
                    24, 25, 23, 43, 42, 38, 31, 30, 33,
                    24, 21, 21, 41, 40, 44, 33, 34, 31,
                    21, 26, 24, 44, 45, 41, 30, 32, 35,
                    21, 25, 27, 40, 42, 46, 35, 33, 30,
                    27, 21, 21, 46, 44, 40, 32, 31, 34,
                    25, 24, 26, 42, 43, 47, 34, 35, 32,
                    26, 27, 25, 47, 46, 42, 34, 33, 36,
                    26, 21, 21,
            };
        }
    }

    /**
     * Third index table, 264 values on lines of uneven length. No single table is a multiple of
     * nine, but the three together hold 300 + 300 + 264 = 864 values, exactly 96 groups of nine.
     */
    public class Triangles2 extends TriangleArray
    {
        public Triangles2()
        {
            // Values above 47 appear only in this table. It is also the only table to reach 64 to
            // 67, the indices of the four Part2 pairs whose second value is 0.
            val = new short[]{
                    45, 44, 48, 36, 37, 34, 21, 28, 26,
                    48, 49, 45, 33, 35, 38, 21, 27, 27,
                    44, 46, 50, 38, 36, 33, 27,
                    21, 21, 50, 48, 44, 35, 34, 37,
                    27, 26, 28, 46, 47, 51, 37, 38,
                    35, 28, 27, 27, 51, 50, 46, 37,
                    36, 39, 28, 21, 29, 49, 48, 52,
                    39, 40, 37, 29, 30, 28, 52, 53,
                    49, 36, 38, 41, 21, 27, 27, 48,
                    50, 54, 41, 39, 36, 27, 29, 21,
                    54, 52, 48, 38, 37, 40, 27, 28,
                    30, 50, 51, 55, 40, 41, 38, 30,
                    27, 27, 55, 54, 50, 40, 39, 42,
                    30, 29, 1, 53, 52, 56, 42, 43,
                    40, 1, 31, 30, 56, 57, 53, 39,
                    41, 44, 29, 27, 27, 52, 54, 58,
                    44, 42, 39, 27, 1, 29, 58, 56,
                    52, 41, 40, 43, 27, 30, 31, 54,
                    55, 59, 43, 44, 41, 31, 27, 27,
                    59, 58, 54, 43, 42, 45, 31, 1,
                    32, 57, 56, 60, 45, 46, 43, 32,
                    33, 31, 60, 61, 57, 42, 44, 47,
                    1, 27, 34, 56, 58, 62, 47, 45,
                    42, 34, 32, 1, 62, 60, 56, 44,
                    43, 46, 27, 31, 33, 58, 59, 63,
                    46, 47, 44, 33, 34, 27, 63, 62,
                    58, 46, 45, 1, 33, 32, 1, 61,
                    60, 64, 1, 0, 46, 1, 0, 33,
                    64, 65, 61, 45, 47, 4, 32, 34,
                    4, 60, 62, 66, 4, 1, 45, 4,
                    1, 32, 66, 64, 60, 47, 46, 0,
                    34, 33, 0, 62, 63, 67, 0, 4,
                    47, 0, 4, 34, 67, 66, 62,

            };
        }
    }

    /**
     * Each call builds fresh instances and appends them; nothing here clears containers or
     * trianglesContainers first.
     */
    @Override
    public void createArrays()
    {
        // Adding the parts in type order keeps each part's list position equal to its type code.
        containers.add(new Part0());
        containers.add(new Part1());
        containers.add(new Part2());

        // The triangle arrays go in as Triangles0, Triangles1, Triangles2, the order in which
        // their 864 values form 96 groups of nine.
        trianglesContainers.add(new Triangles0());
        trianglesContainers.add(new Triangles1());
        trianglesContainers.add(new Triangles2());

        // Set after both lists are filled and before the super call, so anything the base method
        // reads from these fields already holds 400 and 512.
        containersScale = 400;
        textureScale = 512;
        // This call must stay last. If it ran before the add calls, the base method would see
        // lists without these six objects.
        super.createArrays();
    }


}
