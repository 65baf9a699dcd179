/*
 * Keeps one mesh as constant short tables and gives them to the ShaderModel base class during
 * createArrays. The three ArrayPart subclasses set a type code and a value array. Type 0 holds 48
 * triples of large signed numbers, type 1 holds small values from -4 to 4, and type 2 holds 68
 * pairs from 0 to 512. The three TriangleArray subclasses hold indices no higher than 67.
 * createArrays builds one of each, appends them to the inherited lists, sets containersScale to
 * 500 and textureScale to 512, and calls the base method only at the end.
 */
package asd.kids_games.baloony.Models.girl;

import app.shader.model.ShaderModel;

/**
 * Every nested class here is an inner class, so it needs an ubka_4_1 as its enclosing instance.
 * createArrays provides that implicitly, and it is the only place in this class that creates them.
 */
public class ubka_4_1 extends ShaderModel
{

    /**
     * Type 0 table of 144 shorts in 16 rows of three triples, 48 triples in all. The first triple
     * is (-10345, 7784, 20100), and the fourth row begins at triple 9, (-4643, 8713, 24571).
     */
    public class Part0 extends ArrayPart
    {
        /**
         * The constructor fills both inherited fields, so the part needs no further setup after
         * createArrays adds it.
         */
        public Part0()
        {
            // Type 0 matches this part's place in containers, since createArrays adds it first.
            type = 0;
            // The third value of every triple stays between 20100 and 27813. The first value is
            // negative in all but two triples, whose first values are 245 and 400. Every value is
            // within the short range, so none needs a cast.
            val = new short[]{
                    - 10345, 7784, 20100, - 9432, 7006, 21737, - 7989, 8421, 22049,
                    - 8309, 9548, 20223, - 9030, 6664, 20343, - 7593, 8082, 20664,
                    - 6324, 9069, 23133, - 6224, 10467, 21682, - 5943, 8742, 21814,
                    - 4643, 8713, 24571, - 4260, 10119, 23763, - 4284, 8404, 23366,
                    - 3032, 7301, 25852, - 2281, 8224, 25456, - 2702, 7019, 24749,
                    - 1732, 5238, 26735, - 646, 5422, 26463, - 1434, 4984, 25694,
                    - 986, 3123, 27290, 245, 2684, 27113, - 717, 2895, 26309,
                    - 857, 1369, 27645, 400, 539, 27620, - 609, 1160, 26717,
                    - 1341, 140, 27773, - 134, - 878, 27813, - 1101, - 62, 26865,
                    - 2441, - 571, 27623, - 1447, - 1642, 27646, - 2193, - 780, 26685,
                    - 4050, - 857, 27119, - 3490, - 1934, 27061, - 3782, - 1084, 26105,
                    - 5867, - 793, 26159, - 5814, - 1935, 25793, - 5570, - 1045, 25045,
                    - 7565, - 289, 24872, - 7900, - 1530, 23946, - 7238, - 568, 23662,
                    - 9008, 907, 23699, - 9742, - 143, 22508, - 8652, 605, 22425,
                    - 10022, 2829, 22831, - 11236, 2412, 21758, - 9642, 2507, 21513,
                    - 10216, 5038, 22129, - 11549, 5323, 20930, - 9820, 4701, 20764,
            };
        }
    }

    /**
     * Type 1 table of 114 single entries, each written as a hex bit pattern.
     */
    public class Part1 extends ArrayPart
    {
        public Part1()
        {
            // Type code 1, added second in createArrays.
            type = 1;
            // The shift of 0x0 by 16 is zero, so each entry is only its low hex constant. The
            // (short) cast keeps the low 16 bits: 0xFFFF, which is 65535 as an int, becomes -1,
            // and 0xFFFC becomes -4. The table therefore holds values from -4 to 4. The cast is
            // required, because 65535 is outside the short range and would not compile as a plain
            // element.
            val = new short[]{
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0x1),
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
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFE),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x2),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFD),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0x1),
                    (short) ((0x0 << 16) | 0x4),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFC),
                    (short) ((0x0 << 16) | 0x0),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0x3),
                    (short) ((0x0 << 16) | 0xFFFF),
                    (short) ((0x0 << 16) | 0xFFFD),
            };
        }
    }

    /**
     * Type 2 table of 68 pairs. The first values come from 0, 170, 341 and 512, the second values
     * fall by 32 from 512 to 0, and each number after // is the index of the pair on that line.
     */
    public class Part2 extends ArrayPart
    {
        public Part2()
        {
            // Type code 2. Its top value 512 equals the textureScale set in createArrays.
            type = 2;
            // The first eight pairs fill rows 512 and 480 in the first-value order 0, 170, 170, 0,
            // 341, 341, 512, 512. After that, every four pairs add one row ordered 170, 0, 341,
            // 512. So for k = 2 to 16, pair 4k is (170, 512 - 32k): pair 12 is (170, 416), and
            // pair 64 is (170, 0).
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
     * Index table without a type code, holding 300 values in 33 lines of nine and a final three.
     * The first four lines repeat a single triple three times. From the fifth line, 4, 0, 3, 4, 0,
     * 3, 4, 6, 7, the last triple of a line can differ from the other two.
     */
    public class Triangles0 extends TriangleArray
    {
        public Triangles0()
        {
            // The closing three values leave a line unfinished. Read nine at a time across the
            // tables in list order, that line takes the first six values of Triangles1.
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
                    12, 14, 17, 6, 12, 14, 16, 18, 22,
                    17, 15, 12, 14, 6, 6, 22, 20, 16,
                    14, 13, 16, 12, 11, 13, 18, 19, 23,
                    16, 17, 14, 13, 14, 12, 23, 22, 18,
                    16, 15, 18, 13, 6, 6, 21, 20, 24,
                    18, 19, 16, 6, 15, 13, 24, 25, 21,
                    15, 17, 20, 6, 14, 16, 20, 22, 26,
                    20, 18, 15,
            };
        }
    }

    /**
     * Second index table, also 300 values in 33 lines of nine plus three.
     */
    public class Triangles1 extends TriangleArray
    {
        public Triangles1()
        {
            val = new short[]{
                    16, 6, 6, 26, 24, 20, 17, 16, 19,
                    14, 13, 15, 22, 23, 27, 19, 20, 17,
                    15, 16, 14, 27, 26, 22, 19, 18, 21,
                    15, 6, 17, 25, 24, 28, 21, 22, 19,
                    17, 18, 15, 28, 29, 25, 18, 20, 23,
                    6, 16, 19, 24, 26, 30, 23, 21, 18,
                    19, 17, 6, 30, 28, 24, 20, 19, 22,
                    16, 15, 18, 26, 27, 31, 22, 23, 20,
                    18, 19, 16, 31, 30, 26, 22, 21, 24,
                    18, 17, 20, 29, 28, 32, 24, 25, 22,
                    20, 21, 18, 32, 33, 29, 21, 23, 26,
                    17, 19, 22, 28, 30, 34, 26, 24, 21,
                    22, 20, 17, 34, 32, 28, 23, 22, 25,
                    19, 18, 21, 30, 31, 35, 25, 26, 23,
                    21, 22, 19, 35, 34, 30, 25, 24, 27,
                    21, 20, 20, 33, 32, 36, 27, 28, 25,
                    20, 23, 21, 36, 37, 33, 24, 26, 29,
                    20, 22, 24, 32, 34, 38, 29, 27, 24,
                    24, 20, 20, 38, 36, 32, 26, 25, 28,
                    22, 21, 23, 34, 35, 39, 28, 29, 26,
                    23, 24, 22, 39, 38, 34, 28, 27, 30,
                    23, 20, 25, 37, 36, 40, 30, 31, 28,
                    25, 26, 23, 40, 41, 37, 27, 29, 32,
                    20, 24, 27, 36, 38, 42, 32, 30, 27,
                    27, 25, 20, 42, 40, 36, 29, 28, 31,
                    24, 23, 26, 38, 39, 43, 31, 32, 29,
                    26, 27, 24, 43, 42, 38, 31, 30, 33,
                    26, 25, 25, 41, 40, 44, 33, 34, 31,
                    25, 28, 26, 44, 45, 41, 30, 32, 35,
                    25, 27, 29, 40, 42, 46, 35, 33, 30,
                    29, 25, 25, 46, 44, 40, 32, 31, 34,
                    27, 26, 28, 42, 43, 47, 34, 35, 32,
                    28, 29, 27, 47, 46, 42, 34, 33, 36,
                    28, 25, 25,
            };
        }
    }

    /**
     * Third index table, 264 values on lines of differing length. With the two earlier tables the
     * total is 864, which is exactly 96 groups of nine, though none of the three counts alone is a
     * multiple of nine.
     */
    public class Triangles2 extends TriangleArray
    {
        public Triangles2()
        {
            // Only this table has values above 47. It is the one that reaches 64 to 67, matching
            // the indices of the Part2 pairs with second value 0.
            val = new short[]{
                    45, 44, 48, 36, 37, 34, 25, 30, 28,
                    48, 49, 45, 33, 35, 38, 25, 29, 31,
                    44, 46, 50, 38, 36, 33, 31,
                    25, 25, 50, 48, 44, 35, 34, 37,
                    29, 28, 30, 46, 47, 51, 37, 38,
                    35, 30, 31, 29, 51, 50, 46, 37,
                    36, 39, 30, 25, 32, 49, 48, 52,
                    39, 40, 37, 32, 33, 30, 52, 53,
                    49, 36, 38, 41, 25, 31, 31, 48,
                    50, 54, 41, 39, 36, 31, 32, 25,
                    54, 52, 48, 38, 37, 40, 31, 30,
                    33, 50, 51, 55, 40, 41, 38, 33,
                    31, 31, 55, 54, 50, 40, 39, 42,
                    33, 32, 34, 53, 52, 56, 42, 43,
                    40, 34, 35, 33, 56, 57, 53, 39,
                    41, 44, 32, 31, 31, 52, 54, 58,
                    44, 42, 39, 31, 34, 32, 58, 56,
                    52, 41, 40, 43, 31, 33, 35, 54,
                    55, 59, 43, 44, 41, 35, 31, 31,
                    59, 58, 54, 43, 42, 45, 35, 34,
                    1, 57, 56, 60, 45, 46, 43, 1,
                    36, 35, 60, 61, 57, 42, 44, 47,
                    34, 31, 37, 56, 58, 62, 47, 45,
                    42, 37, 1, 34, 62, 60, 56, 44,
                    43, 46, 31, 35, 36, 58, 59, 63,
                    46, 47, 44, 36, 37, 31, 63, 62,
                    58, 46, 45, 1, 36, 1, 1, 61,
                    60, 64, 1, 0, 46, 1, 0, 36,
                    64, 65, 61, 45, 47, 4, 1, 37,
                    4, 60, 62, 66, 4, 1, 45, 4,
                    1, 1, 66, 64, 60, 47, 46, 0,
                    37, 36, 0, 62, 63, 67, 0, 4,
                    47, 0, 4, 37, 67, 66, 62,

            };
        }
    }


    /**
     * Every call creates new instances and appends them; nothing here empties containers or
     * trianglesContainers beforehand.
     */
    @Override
    public void createArrays()
    {
        // The parts go in type order 0, 1, 2, so list position and type code agree.
        containers.add(new Part0());
        containers.add(new Part1());
        containers.add(new Part2());

        // The order Triangles0, Triangles1, Triangles2 is the one in which their 864 values make
        // 96 groups of nine.
        trianglesContainers.add(new Triangles0());
        trianglesContainers.add(new Triangles1());
        trianglesContainers.add(new Triangles2());

        // Assigned after the lists are filled and before the super call, so the base method sees
        // 500 here, not an earlier value.
        containersScale = 500;
        textureScale = 512;
        // This call has to come last. Moved above the add calls, it would run while the lists lack
        // these six objects.
        super.createArrays();
    }


}
