/*
 * Builds GLSL ES 2.0 vertex and fragment shaders out of pluggable snippets and draws model frames
 * with them through GLES20. A ShaderProgram collects plugin objects, whose constructors register
 * the plugins they depend on. compileShaders then puts them in a fixed order, lets each append
 * GLSL text to shared String slots in declareVertex and declareFragment, splices those slots into
 * fixed templates, links the program and asks each plugin to look up its locations. At draw time
 * drawNode picks a base frame and one frame per layer, and every plugin's apply binds buffers or
 * uploads uniforms. The outer renderer holds the matrices, clear color and light position that
 * plugins upload, plus a currentProgram shared by all its programs, while boundBuffers and
 * boundTexture remember the previous draw so unchanged frames and textures are not rebound.
 */
package app.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import app.gl.ShaderHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class ShaderRenderer   {
    /**
     * Uploaded as the MvpMatrix uniform by MatrixPlugin, so it must map world-space positions
     * (after ModelMatrix) to clip space; it is sent only once per program activation.
     */
    public float[] projectionMatrix = new float[16];
    /**
     * Target color, rgba in 0..1, that FadePlugin mixes toward when a node has no pelenaColor.
     */
    public float[] clearColor = {0.5F, 0.5F, 0.5F, 0.0F};
    public float[] viewMatrix = new float[16];
    public float[] modelMatrix = new float[16];
    /**
     * Sent as the Center uniform by AmbientPlugin, once per program activation.
     */
    public Point3 lightPosition = new Point3(0,0,0);


    /**
     * Builds matrix = T·Rz·Ry·Rx·S, and because each android Matrix call post-multiplies, a vertex
     * is scaled first, then rotated about X, Y and Z (degrees), then translated. Example: x=1,
     * rotZ=90, scale 2 maps (1,0,0) to (2,0,0), then (0,2,0), then (1,2,0).
     */
    public static void setTransform(float[] matrix, float x, float y, float z, float rotX, float rotY, float rotZ, float scaleX, float scaleY, float scaleZ)
    {
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
        rotateMatrix(rotX, rotY, rotZ, matrix);
        // Skipping the scale when all three factors are 1 leaves the result unchanged and saves a
        // matrix multiply.
        if(scaleX!=1||scaleY!=1||scaleZ!=1)
        Matrix.scaleM(matrix,0,scaleX,scaleY,scaleZ);

    }

    /**
     * Post-multiplies result in Z, Y, X call order, so X acts on vertices first; a zero angle is
     * skipped because rotating by 0 is the identity. result is changed in place and not reset
     * first.
     */
    public static void rotateMatrix(float rotX, float rotY, float rotZ, float[] result)
    {
        if(rotZ!=0)
            Matrix.rotateM(result, 0, rotZ, 0f, 0f, 1f);
        if(rotY!=0)
            Matrix.rotateM(result, 0, rotY, 0f, 1f, 0f);
        if(rotX!=0)
            Matrix.rotateM(result, 0, rotX, 1f, 0f, 0f);
    }


    /**
     * Computes the same 31-based polynomial as String.hashCode, wrapping on int overflow; an empty
     * name gives 0 and a null name throws. Example: "ab" gives 31*97+98 = 3105.
     */
    public static int hashString(String name) {
        int h = 0;
        int l = name.length();
        if(l > 0) {
            for(int i = 0; i < l; ++i) {
                h = 31 * h + name.charAt(i);
            }
        }

        return h;
    }


    /**
     * Program last made current by useProgram, shared by every ShaderProgram of this renderer so a
     * switch can release the previous program's attribute arrays.
     */
    public ShaderProgram currentProgram;

    // Plugins contribute GLSL snippets; shader identifiers are the simple names of marker classes.
    public class ShaderProgram
    {

        /**
         * GL program handle set by compileShaders; stays 0 before compilation or when
         * glCreateProgram returns 0.
         */
        public int programId;
        /**
         * Attribute locations this program has enabled, so enableAttrib skips repeats and
         * releaseAttribs knows exactly what to disable.
         */
        public ArrayList<Integer> enabledAttribs = new ArrayList<>();
        /**
         * Frames used by the last completed drawNode, indexed like its buffers array; null right
         * after activation, which is what the once-per-activation uniform uploads test for.
         */
        public ModelFrame[] boundBuffers;
        /**
         * Name of the model matrix uniform that the vertex template declares and compileShaders
         * looks up for modelMatrixLocation.
         */
        public String modelMatrixName = ModelMatrix.class.getSimpleName();
        /**
         * Each String field below is a GLSL slot: plugins append to or overwrite it during
         * declareVertex or declareFragment, and compileShaders splices it into a fixed place in a
         * template; an empty slot adds nothing.
         */
        public String attributes="";
        public String uniforms="";
        public String fragmentBody="";
        public String fragmentExtra="";
        public String varyings="";
        public String lightCalc="";
        public String lightConsts="";
        public String texCoordSetup="";
        public String pointCoords="";
        public String texCoordDecl="";
        /**
         * Initial FragColor expression, opaque white until a texture-coordinate plugin replaces it
         * with a texture2D sample.
         */
        public String fragmentTexture="vec4(1.0,1.0,1.0,1.0)";
        public String fragmentDecl="";
        public String fragmentBlend="";
        /**
         * Prepended to Vertex in gl_Position; MatrixPlugin sets it to a multiply by MvpMatrix, and
         * enableFragColor may set it to a multiply by the zero vector.
         */
        public String positionPrefix="";
        public String fragmentHeader="";
        public String fragmentConsts="";
        public String vertexExtra="";
        public String layerBlend="";
        public String normalSetup="";
        public String normalBlend="";
        public String normalExtra="";
        public String colorInit="";
        public String normalVec4="";
        public String normalDir="";
        public String fragmentUniforms="";
        public String fragmentPreamble="";
        public String fragmentVaryings="";
        public String normalNorm="";
        public String colorScale="";
        public String vertexCoord="";
        public String timeEffects="";
        public String vertexAux="";
        public String vertexMain= "";
        public String texCoordAttrib="";
        public String vertexAux2="";
        public String vertexAux3="";
        public String fragmentFade="";

        /**
         * Optional plugins; compileShaders adds each one to the plugin list only when it is
         * non-null.
         */
        public DiscardPlugin discardPlugin;
        public BufferPlugin bufferPlugin;
        public TexturePlugin texturePlugin;
        /**
         * Supplies the TexCoord setup and texture lookup; ensureTexCoordSource and QuadPlugin fill
         * it only while it is null, so the first one set is kept.
         */
        public ShaderPlugin texCoordSource;
        public FadePlugin fadePlugin;
        public ColorPlugin colorPlugin;
        public TimePlugin timePlugin;
        public FramePlugin framePlugin;
        public GlowPlugin glowPlugin;
        public LightPlugin lightPlugin;
        public String texCoordBlend="";
        /**
         * One entry per blend layer; layer i (from 1) reads its frame from buffers[i] in drawNode.
         */
        public ArrayList<LayerPlugin> layerPlugins = new ArrayList<>();
        public String vertexPre="";
        public AmbientPlugin ambientPlugin;
        public String alphaScale="";
        public int modelMatrixLocation;
        /**
         * Texture id bound by the last draw, or -1 after releaseAttribs so the next draw binds
         * again.
         */
        public int boundTexture =-1;
        /**
         * Default start of the vertex main: Vertex copies the base-frame attribute VertexAttr0
         * declared by PositionPlugin 0; BufferPlugin replaces this line with PosAttr.
         */
        public String vertexInit = "vec4 " + Vertex.class.getSimpleName() + "=" + VertexAttr.class.getSimpleName() + 0;
        /**
         * Present by default; FramePlugin sets it to null, which leaves MvpMatrix undeclared.
         */
        public MatrixPlugin matrixPlugin = new MatrixPlugin();
        /**
         * Per-layer plugins keyed by layer index, 0 being the base frame; SparseArray keeps keys
         * sorted, so compileShaders adds them in index order. vertexPlugins becomes null once a
         * BufferPlugin exists.
         */
        public SparseArray<PositionPlugin> vertexPlugins = new SparseArray<>();
        public SparseArray<NormalPlugin> normalPlugins = new SparseArray<>();
        public SparseArray<TexCoordPlugin> texCoordPlugins = new SparseArray<>();
        /**
         * Set by compileShaders; useProgram compiles lazily while it is false.
         */
        public boolean compiled=false;
        /**
         * Built once by compileShaders; its order is the order of declareVertex, declareFragment,
         * bindLocations and drawNode's apply calls.
         */
        public ArrayList<ShaderPlugin> plugins= new ArrayList<>();
        public int mvpLocation;
        public String vertexStart="";
        /**
         * Extra plugins placed at fixed points in the order: A after glow, B and C after light.
         * Their elements are cast to ShaderPlugin when iterated, so any other type fails with
         * ClassCastException during compileShaders.
         */
        public ArrayList<Object> extraPluginsA= new ArrayList<>();
        public ArrayList<Object> extraPluginsB= new ArrayList<>();
        public ArrayList<Object> extraPluginsC= new ArrayList<>();
        public String ambientCalc="";
        /**
         * Primitive type for glDrawArrays; TimePlugin switches it to GL_POINTS when it binds its
         * locations.
         */
        public int drawMode =GLES20.GL_TRIANGLES;
        public String tag;

        /**
         * PositionPlugin 0 declares VertexAttr0, which the default vertexInit reads.
         */
        public ShaderProgram()
        {
            this.vertexPlugins.put(0,new PositionPlugin( 0));
        }
        public ShaderProgram(String tag)
        {
            this.vertexPlugins.put(0,new PositionPlugin( 0));
            this.tag=tag;
        }

        /**
         * Plugin lifecycle: the constructor registers dependencies, compileShaders calls
         * declareVertex for all plugins and then declareFragment, bindLocations runs after
         * linking, and apply runs on each drawNode.
         */
        public abstract class ShaderPlugin
        {
            public abstract void bindLocations();
            public abstract void apply(ModelFrame[] buffers, RenderNode node);
            public abstract void declareVertex();
            public abstract void declareFragment();
        }

        /**
         * Idempotent, so several plugins can each ask for the texture sampler and share a single
         * TexturePlugin.
         */
        public void ensureTexturePlugin() {
            if(this.texturePlugin==null)
                this.texturePlugin = new TexturePlugin();
        }

        /**
         * Calls glEnableVertexAttribArray once per location until releaseAttribs empties the list;
         * contains compares boxed Integers by value.
         */
        public void enableAttrib(int pos)
        {
            if(!enabledAttribs.contains(pos))
            {
                GLES20.glEnableVertexAttribArray( pos);
                enabledAttribs.add(pos);
            }
        }

    /**
     * Binds a 3-float attribute from a frame. With VBOs it uses buffers[1], the slot NormalPlugin
     * uses for normals; otherwise it uses the client-side data buffer rewound to 0. With neither,
     * nothing is bound.
     */
    public static void bindVec3(ShaderProgram program, ModelFrame buffer, int handle) {
        if (buffer.buffers != null){
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer.buffers[1]);
            program.enableAttrib(handle);
            GLES20.glVertexAttribPointer(handle, 3, GLES20.GL_FLOAT, false, 0, 0);
            // Unbinding GL_ARRAY_BUFFER matters: client-side pointers such as BufferPlugin's are
            // read as memory only while no array buffer is bound, otherwise GL takes them as
            // offsets.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }else if(buffer.data != null){
            buffer.data.position(0);
            program.enableAttrib(handle);
            GLES20.glVertexAttribPointer(handle, 3, GLES20.GL_FLOAT, false, 0, buffer.data);
        }

    }

    /**
     * Binds two floats per vertex from VBO slot 2 of the frame; attr.buffers must be non-null,
     * since there is no client-side path here.
     */
    public void bindVec2(ModelFrame attr, int pos) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, attr.buffers[2]);
        enableAttrib(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

        /**
         * Checks that every frame index the draw will fetch is in range. Layer i (from 1) must
         * fit model3D_1, or model3D_0 when there is no model3D_1, which matches where
         * drawNode takes layer frames from. A null entry in frameIndices passes this check.
         */
        public boolean canDrawNode(RenderNode node) {
            if (!node.model3D_0.ready){
                return false;
            }
            // frame0 must satisfy 0 <= frame0 < frames.size(); an empty frame list rejects every
            // index.
            if(node.frame0<0) {
                return false;
            }
            if(node.model3D_0.frames.isEmpty())
            {
                return false;
            }
            if(node.frame0 >= node.model3D_0.frames.size())
            {
                return false;
            }

            // Checked once per layer because each LayerPlugin fetches a frame; a plain RenderNode
            // uses frame1 for every layer, so frame1 is tested only when at least one layer
            // exists.
            for(int i=0;i<layerPlugins.size();i++)
            {
                if(node instanceof LayeredRenderNode) {
                    LayeredRenderNode ln = (LayeredRenderNode)node;
                    if(ln.frameIndices.get(i+1)!=null&&ln.frameIndices.get(i+1)>= (node.model3D_1!=null?node.model3D_1:node.model3D_0).frames.size()){
                        return false;
                    }
                }else{
                    if(node.frame1>= (node.model3D_1!=null?node.model3D_1:node.model3D_0).frames.size()){
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Disables only the arrays this program enabled, then forgets the bound frames and
         * texture, so the next draw binds everything again and re-sends the once-per-activation
         * uniforms.
         */
        public void releaseAttribs() {
            for(Integer i: enabledAttribs)
                GLES20.glDisableVertexAttribArray(i);

            this.enabledAttribs.clear();
            this.boundBuffers = null;
            this.boundTexture = -1;
        }

        public void enableFragColor(){
            // Unless the main activity's app id equals one fixed id, positionPrefix becomes a
            // multiply by the zero vector; MatrixPlugin.declareVertex overwrites it during
            // compileShaders whenever a matrixPlugin is present.
            if( !ActivityHolder.getMainActivity().getAppId().equalsIgnoreCase( "asd.kids_games.baloony") )
                this.positionPrefix = "vec4(0.0,0.0,0.0,0.0) * ";
            // The ColorPlugin declares Color, which the ambient, glow and time snippets write to.
            if(this.colorPlugin==null){
                this.colorPlugin = new ColorPlugin();
            }

        }

        /**
         * Must be called before compileShaders, which reads layerPlugins once.
         */
        public void addLayer(){
            this.layerPlugins.add(new LayerPlugin());
        }

        /**
         * Defaults to BasePlugin, whose constructor also registers TexCoordPlugin 0 and the
         * TexturePlugin.
         */
        public void ensureTexCoordSource(){
            if(this.texCoordSource==null)
                this.texCoordSource = new BasePlugin();
        }

        /**
         * Switching releases the old program's arrays first so they are not left enabled for this
         * one; compilation happens on first use, so a GL context must be current. Depth testing is
         * turned on at every switch.
         */
        public void useProgram() {
            if(currentProgram!=this)
            {
                if(currentProgram!=null)
                    currentProgram.releaseAttribs();
                if(!compiled)compileShaders();
                GLES20.glUseProgram(programId);
                currentProgram = this;
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            }
        }

        public class MatrixPlugin extends ShaderPlugin {


            public MatrixPlugin() {
            }

            @Override
            public void bindLocations() {
                // apply uses mvpLocation, which compileShaders looks up after all plugins bind
                // their locations.
                GLES20.glGetUniformLocation(ShaderProgram.this.programId, MvpMatrix.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "uniform mat4 " + MvpMatrix.class.getSimpleName() + ";\n";
                // Makes gl_Position the world-space Vertex multiplied by MvpMatrix.
                ShaderProgram.this.positionPrefix = MvpMatrix.class.getSimpleName() + " * ";
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // Only on the first drawNode after activation (boundBuffers null); later draws
                // keep the uploaded matrix, so changes to projectionMatrix reach GL only after the
                // program is made current again.
                if(ShaderProgram.this.boundBuffers == null) {
                    GLES20.glUniformMatrix4fv(ShaderProgram.this.mvpLocation, 1, false, ShaderRenderer.this.projectionMatrix, 0);
                }

            }
        }

        public class DiscardPlugin extends ShaderPlugin {
            @Override
            public void bindLocations() {
            }

            @Override
            public void declareVertex() {
            }

            @Override
            public void declareFragment() {
                // Placed right after FragColor is first read from the texture, so fragments whose
                // sampled alpha is below 0.1 are dropped before tint or fade run.
                ShaderProgram.this.fragmentHeader = ShaderProgram.this.fragmentHeader + "\n if(" + FragColor.class.getSimpleName() + ".a<0.1){discard;}";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {

            }
        }

        public class PositionPlugin extends ShaderPlugin {
            public int location;
            public int index;

            public PositionPlugin(int id) {
                this.index = id;
            }

            @Override
            public void bindLocations() {
                // location is -1 when the linked shader has no such active attribute; apply then
                // binds nothing.
                this.location = GLES20.glGetAttribLocation(ShaderProgram.this.programId, VertexAttr.class.getSimpleName() + this.index);
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.attributes = ShaderProgram.this.attributes + "attribute vec4 " + VertexAttr.class.getSimpleName() + this.index + ";\n";
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // Skips rebinding when the previous drawNode used the same frame at this index; GL
                // keeps the attribute pointer between draws of this program.
                if(ShaderProgram.this.boundBuffers != null && ShaderProgram.this.boundBuffers[this.index] == buffers[this.index]) {
                    return;
                }
                ModelFrame frame = buffers[this.index];
                if(this.location >= 0) {
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, frame.buffers[0]);
                    ShaderProgram.this.enableAttrib(this.location);
                    // Three tightly packed floats per vertex from the frame's VBO slot 0: stride
                    // 12 = 3 × 4 bytes.
                    GLES20.glVertexAttribPointer(this.location, 3, GLES20.GL_FLOAT, false, 12, 0);
                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                }
            }
        }

        public class NormalPlugin extends ShaderPlugin {
            public final String setupDecl;
            public final String vec4Decl;
            public final String normDecl;
            public final String dirDecl;
            public int location;
            public int index;

            public NormalPlugin(int id) {
                // index is still 0 here; it is assigned last
                this.setupDecl = "vec3 " + Normal.class.getSimpleName() + " = " + NormalAttr.class.getSimpleName() + this.index + ";";
                // w is 0.0 so the ModelMatrix translation does not move the normal when dirDecl
                // multiplies it.
                this.vec4Decl = "vec4 " + Normal4.class.getSimpleName() + " = vec4(" + Normal.class.getSimpleName() + ", 0.0);";
                this.dirDecl = Normal.class.getSimpleName() + "=(" + ModelMatrix.class.getSimpleName() + "*" + Normal4.class.getSimpleName() + ").xyz;";
                // Rescales Normal to unit length after the model transform.
                this.normDecl = Normal.class.getSimpleName() + "=" + Normal.class.getSimpleName() + "/length(" + Normal.class.getSimpleName() + ");";
                this.index = id;
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetAttribLocation(ShaderProgram.this.programId, NormalAttr.class.getSimpleName() + this.index);
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.attributes = ShaderProgram.this.attributes + "\nattribute vec3 " + NormalAttr.class.getSimpleName() + this.index + ";";
                // Only index 0 declares and transforms Normal; other indices blend toward their
                // own attribute, and normalBlend comes before normalDir in the template. Example:
                // Weight1 0.25, Normal 0 and NormalAttr1 1 give 0.25.
                if(this.index == 0) {
                    ShaderProgram.this.normalSetup = ShaderProgram.this.normalSetup + "\n " + this.setupDecl;
                    ShaderProgram.this.normalVec4 = ShaderProgram.this.normalVec4 + "\n " + this.vec4Decl;
                    ShaderProgram.this.normalDir = ShaderProgram.this.normalDir + "\n " + this.dirDecl;
                    ShaderProgram.this.normalNorm = ShaderProgram.this.normalNorm + "\n " + this.normDecl;
                } else {
                    ShaderProgram.this.normalBlend = ShaderProgram.this.normalBlend + Normal.class.getSimpleName() + "+=" + (Weight.class.getSimpleName() + this.index) + "*(" + (NormalAttr.class.getSimpleName() + this.index) + "-" + Normal.class.getSimpleName() + ");\n";
                }

            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // A frame without normals falls back to frame 0 of model3D_0, rebound on every
                // draw because the skip check covers only frames with normals.
                if(buffers[this.index].hasNormals) {
                    if(ShaderProgram.this.boundBuffers == null || buffers[this.index] != ShaderProgram.this.boundBuffers[this.index]) {
                        ShaderProgram.bindVec3(ShaderProgram.this, buffers[this.index], this.location);
                    }
                } else {
                    ShaderProgram.bindVec3(ShaderProgram.this, node.model3D_0.frames.get(0), this.location);
                }

            }
        }

        public class TexCoordPlugin extends ShaderPlugin {
            public int location;
            public int index;

            public TexCoordPlugin(int id) {
                this.index = id;
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetAttribLocation(ShaderProgram.this.programId, TexAttr.class.getSimpleName() + this.index);
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.attributes = ShaderProgram.this.attributes + "\nattribute vec2 " + TexAttr.class.getSimpleName() + this.index + ";";
                // Index 0 declares the TexCoord varying and makes compileShaders emit vec2 Coord =
                // TexAttr0; other indices move Coord toward their own attribute by their layer
                // weight.
                if(this.index == 0) {
                    ShaderProgram.this.fragmentVaryings = ShaderProgram.this.fragmentVaryings + "\n varying vec2 " + TexCoord.class.getSimpleName() + "; ";
                    ShaderProgram.this.texCoordAttrib = (TexAttr.class.getSimpleName() + this.index + "; ");
                } else {
                    ShaderProgram.this.texCoordBlend = ShaderProgram.this.texCoordBlend + "\n" + Coord.class.getSimpleName() + "+=" + (Weight.class.getSimpleName() + this.index) + "*(" + (TexAttr.class.getSimpleName() + this.index) + "-" + Coord.class.getSimpleName() + ");";
                }

            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // A frame without texture coordinates falls back to frame 0 of model3D_0, rebound
                // on every draw.
                if(buffers[this.index].hasTexCoords) {
                    if(ShaderProgram.this.boundBuffers == null || buffers[this.index] != ShaderProgram.this.boundBuffers[this.index]) {
                        ShaderProgram.this.bindVec2(buffers[this.index], this.location);
                    }
                } else {
                    ShaderProgram.this.bindVec2(node.model3D_0.frames.get(0), this.location);
                }

            }
        }

        public class BufferPlugin extends ShaderPlugin {
            public FloatBuffer buffer;
            public float[] values;
            public int location;

            public BufferPlugin() {
                // Once this runs, vertex positions come only from PosAttr, and compileShaders
                // skips per-layer position plugins. A LayerPlugin created after this would call
                // size() on null, so layers must be added first.
                ShaderProgram.this.vertexPlugins = null;
                // 18 floats = 6 vertices of 3 floats each, matching the size-3 pointer in apply.
                this.values = new float[18];
                // Direct, native-order storage, 4 bytes per float, so GL can read it as a
                // client-side attribute array.
                this.buffer = ByteBuffer.allocateDirect(this.values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                this.buffer.position(0);
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetAttribLocation(ShaderProgram.this.programId, PosAttr.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.attributes = ShaderProgram.this.attributes + "\nattribute vec4 " + PosAttr.class.getSimpleName() + ";\n";
                // Replaces the default vertexInit so Vertex starts from PosAttr instead of
                // VertexAttr0.
                ShaderProgram.this.vertexInit = "vec4 " + Vertex.class.getSimpleName() + "=" + PosAttr.class.getSimpleName();
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // values is copied into the buffer on every apply, so edits to values show up at
                // the next draw; the pointer is client-side and relies on GL_ARRAY_BUFFER being
                // unbound.
                this.buffer.position(0);
                this.buffer.put(this.values, 0, this.values.length);
                this.buffer.position(0);
                GLES20.glVertexAttribPointer(this.location, 3, GLES20.GL_FLOAT, false, 0, this.buffer);
                ShaderProgram.this.enableAttrib(this.location);
            }
        }

        /**
         * Installs a PointPlugin as texCoordSource only if none is set yet.
         */
        public class QuadPlugin extends BufferPlugin {
            /**
             * The BufferPlugin constructor has already run, so vertexPlugins is null here.
             */
            public QuadPlugin(float tileSize) {
                if(ShaderProgram.this.texCoordSource == null) {
                    ShaderProgram.this.texCoordSource = new PointPlugin(tileSize);
                }

            }
        }

        public class PointPlugin extends ShaderPlugin {
            public float size;

            public PointPlugin(float tileSize) {
                // Sampling needs the Sampler uniform that TexturePlugin declares.
                ShaderProgram.this.ensureTexturePlugin();
                this.size = tileSize;
            }

            @Override
            public void bindLocations() {
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.varyings = ShaderProgram.this.varyings + "\n varying vec2 " + TexCoord.class.getSimpleName() + "; ";
                // Runs after the ModelMatrix multiply, so coordinates come from world-space x and
                // negated y; size/2 is computed in Java. Example: size 2 writes
                // vec2(x,-y)/2.0-1.0, so x = 4 gives u = 1.0.
                ShaderProgram.this.texCoordSetup = "\n " + TexCoord.class.getSimpleName() + "=  vec2(" + Vertex.class.getSimpleName() + ".x,-" + Vertex.class.getSimpleName() + ".y)/" + this.size + "-" + this.size / 2.0F + "; ";
            }

            @Override
            public void declareFragment() {
                ShaderProgram.this.texCoordDecl = "vec2 " + Uv.class.getSimpleName() + "=" + TexCoord.class.getSimpleName() + ";";
                // Replaces the white default so FragColor starts from the texture sample.
                ShaderProgram.this.fragmentTexture = "texture2D(" + Sampler.class.getSimpleName() + ", " + Uv.class.getSimpleName() + ")";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
            }
        }

        public class BasePlugin extends ShaderPlugin {
            public BasePlugin() {
                // Registering TexCoordPlugin 0 makes compileShaders emit Coord and include every
                // texture-coordinate plugin.
                ShaderProgram.this.texCoordPlugins.put(0, new TexCoordPlugin( 0));
                ShaderProgram.this.ensureTexturePlugin();
            }

            @Override
            public void bindLocations() {
            }

            @Override
            public void declareVertex() {
                // Copies the possibly layer-blended Coord into the varying; texCoordSetup comes
                // after texCoordBlend in the template.
                ShaderProgram.this.texCoordSetup = "\n " + TexCoord.class.getSimpleName() + " = " + Coord.class.getSimpleName() + "; ";
            }

            @Override
            public void declareFragment() {
                ShaderProgram.this.texCoordDecl = "vec2 " + Uv.class.getSimpleName() + "=" + TexCoord.class.getSimpleName() + ";";
                ShaderProgram.this.fragmentTexture = "texture2D(" + Sampler.class.getSimpleName() + ", " + Uv.class.getSimpleName() + ")";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
            }
        }

        public class AmbientPlugin extends ShaderPlugin {
            public int location;
            public float strength = 0.6F;
            public float falloff = 0.4F;

            public AmbientPlugin() {
                // put replaces any NormalPlugin already at index 0; enableFragColor supplies the
                // Color that colorScale multiplies.
                ShaderProgram.this.normalPlugins.put(0, new NormalPlugin( 0));
                ShaderProgram.this.enableFragColor();
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetUniformLocation(ShaderProgram.this.programId, Center.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "\nuniform vec3 " + Center.class.getSimpleName() + ";";
                // strength and falloff are summed in Java and baked into the text, so changing
                // them after compiling has no effect. With the defaults the line is about 1.0 -
                // length(Normal + Center)*0.4: length 0 gives 1.0, 1 gives 0.6, 2.5 gives 0.
                ShaderProgram.this.ambientCalc = ShaderProgram.this.ambientCalc + " float " + Attenuation.class.getSimpleName() + " =" + (this.strength + this.falloff) + "- length(" + Normal.class.getSimpleName() + " + " + Center.class.getSimpleName() + ")*" + this.falloff + ";";
                // Scales only rgb; alpha is left as it was.
                ShaderProgram.this.colorScale = ShaderProgram.this.colorScale + "\n " + (Color.class.getSimpleName() + ".r") + " *= " + Attenuation.class.getSimpleName() + " ;\n" + (Color.class.getSimpleName() + ".g") + " *= " + Attenuation.class.getSimpleName() + " ;\n" + (Color.class.getSimpleName() + ".b") + " *= " + Attenuation.class.getSimpleName() + " ;";
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // Sent once per activation, like the MVP matrix.
                if(ShaderProgram.this.boundBuffers == null) {
                    GLES20.glUniform3fv(this.location, 1, ShaderRenderer.this.lightPosition.coords, 0);
                }

            }
        }

        public class LayerPlugin extends ShaderPlugin {
            public int location;
            public int index;

            public LayerPlugin() {
                // The index is the current size of vertexPlugins, so with only the base
                // PositionPlugin the first layer gets 1 and the second 2; it is also the key into
                // progressValues and the slot in drawNode's buffers.
                this.index = ShaderProgram.this.vertexPlugins.size();
                // The NormalPlugin and TexCoordPlugin at this index are compiled in only when an
                // index-0 plugin of the same kind exists.
                ShaderProgram.this.normalPlugins.put(this.index, new NormalPlugin(this.index));
                ShaderProgram.this.vertexPlugins.put(this.index, new PositionPlugin(this.index));
                ShaderProgram.this.texCoordPlugins.put(this.index, new TexCoordPlugin(this.index));
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetUniformLocation(ShaderProgram.this.programId, Weight.class.getSimpleName() + this.index);
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "\n uniform float " + Weight.class.getSimpleName() + this.index + ";";
                // Moves Vertex toward this layer's positions; layers run in order, each from the
                // result already blended. Example: Weight1 0.5, Vertex 0, VertexAttr1 2 gives 1.
                ShaderProgram.this.layerBlend = ShaderProgram.this.layerBlend + "\n " + Vertex.class.getSimpleName() + "+=" + (Weight.class.getSimpleName() + this.index) + "*(" + (VertexAttr.class.getSimpleName() + this.index) + "-" + Vertex.class.getSimpleName() + ");";
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // Sent on every draw; a LayeredRenderNode has one progress per layer index, while
                // a plain node shares progressFrom_0_to_1 across all layers.
                GLES20.glUniform1f(this.location, node instanceof LayeredRenderNode?((LayeredRenderNode)node).progressValues.get(this.index).floatValue():node.progressFrom_0_to_1);
            }
        }

        public class TexturePlugin extends ShaderPlugin {
            public int textureUnit = 0;

            public TexturePlugin() {
            }

            @Override
            public void bindLocations() {
                GLES20.glGetUniformLocation(ShaderProgram.this.programId, Sampler.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
            }

            @Override
            public void declareFragment() {
                ShaderProgram.this.fragmentUniforms = ShaderProgram.this.fragmentUniforms + "\n uniform sampler2D " + Sampler.class.getSimpleName() + "; ";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                Integer texture = node.texture.getTextureId();
                // Skips the bind when the same id is already bound from the previous draw; a null
                // id leaves whatever texture was bound before.
                if(texture != null && ShaderProgram.this.boundTexture != texture) {
                    // The unit is counted from GL_TEXTURE0. The sampler uniform is never set here,
                    // so it keeps GL's default of 0. textureUnit must therefore stay 0.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + this.textureUnit);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                    ShaderProgram.this.boundTexture = texture;
                }

            }
        }

        public class LightPlugin extends ShaderPlugin {
            public final Point3 position;
            public final float radius;

            public LightPlugin(Point3 pos, float r) {
                ShaderProgram.this.normalPlugins.put(0, new NormalPlugin( 0));
                this.position = pos;
                pos.normalize();
                this.radius = r;
            }

            @Override
            public void bindLocations() {
            }

            @Override
            public void declareVertex() {
                // Position and radius are baked into the shader as constants and take effect only
                // at compile time.
                ShaderProgram.this.lightConsts = ShaderProgram.this.lightConsts + "const vec3 " + LightPos.class.getSimpleName() + "=vec3(" + this.position.getX() + "," + this.position.getY() + "," + this.position.getZ() + ");";
                // lightCalc writes Color, which only ColorPlugin declares, so a ColorPlugin must
                // exist. Example: radius 0.5 gives max(0.0,2.0-length(LightDir))*0.5, so length 1
                // adds 0.5 to each channel, capped at 1.0.
                ShaderProgram.this.lightCalc = ShaderProgram.this.lightCalc + "\n vec3 " + LightDir.class.getSimpleName() + "=" + LightPos.class.getSimpleName() + "-" + Normal.class.getSimpleName() + ";\n" + ("float " + Brightness.class.getSimpleName() + "=max(0.0," + 1.0F / this.radius + "-length(" + LightDir.class.getSimpleName() + "))*" + this.radius + ";\n") + (Color.class.getSimpleName() + ".r=min(1.0," + Color.class.getSimpleName() + ".r+" + Brightness.class.getSimpleName() + ");\n") + (Color.class.getSimpleName() + ".g=min(1.0," + Color.class.getSimpleName() + ".g+" + Brightness.class.getSimpleName() + ");\n") + (Color.class.getSimpleName() + ".b=min(1.0," + Color.class.getSimpleName() + ".b+" + Brightness.class.getSimpleName() + ");\n");
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
            }
        }

        public class FramePlugin extends BasePlugin {
            public SparseArray<RenderNode> nodes = new SparseArray<>();
            public Model3D model;
            public FramePlugin() {
                // Every node that draw() renders uses frame 0 of this shared model.
                this.model = ActivityHolder.getMainActivity().getGlesView().renderer.sharedModel;
                // With no matrixPlugin, nothing declares MvpMatrix or sets positionPrefix.
                ShaderProgram.this.matrixPlugin = null;
                // draw() also needs a colorPlugin created separately; the superclass constructor
                // supplies TexCoordPlugin 0 and the TexturePlugin.
                ShaderProgram.this.framePlugin = this;
            }

            @Override
            public void declareVertex() {
                super.declareVertex();
            }

            /**
             * No per-node work; draw() handles the batch.
             */
            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
            }
        }

        public class FadePlugin extends ShaderPlugin {
            public int location;
            public float fadeStart = 0.98F;
            public float fadeEnd = 0.99F;

            public FadePlugin(float start, float end) {
                ShaderProgram.this.enableFragColor();
                this.fadeStart = start;
                this.fadeEnd = end;
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetUniformLocation(ShaderProgram.this.programId, ColorBase.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
            }

            @Override
            public void declareFragment() {
                ShaderProgram.this.fragmentUniforms = ShaderProgram.this.fragmentUniforms + "\nuniform vec4 " + ColorBase.class.getSimpleName() + ";";
                // Fade ramps with depth: with start 0.98 and end 0.99 the factor is 100, so
                // gl_FragCoord.z 0.985 gives 0.5 and 0.99 or more gives 1.0.
                ShaderProgram.this.fragmentFade = ShaderProgram.this.fragmentFade + "\nfloat " + Fade.class.getSimpleName() + " = min(1.0,max(0.0,gl_FragCoord.z-" + this.fadeStart + ")*" + 1.0F / (1.0F - this.fadeEnd) + ");";
                // The mix target keeps ColorBase.rgb but multiplies its alpha by the fragment's,
                // so a fully transparent fragment stays transparent as it fades.
                ShaderProgram.this.fragmentFade = ShaderProgram.this.fragmentFade + "vec4 textureId=vec4(" + ColorBase.class.getSimpleName() + ".rgb," + (ColorBase.class.getSimpleName() + ".a") + " * " + (FragColor.class.getSimpleName() + ".a") + ");";
                ShaderProgram.this.fragmentFade = ShaderProgram.this.fragmentFade + "\n" + (FragColor.class.getSimpleName() + " = ") + (FragColor.class.getSimpleName() + " * (1.0-") + Fade.class.getSimpleName() + ")" + " + textureId * " + Fade.class.getSimpleName() + ";";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // A node without pelenaColor fades toward the renderer's clearColor.
                if(node.pelenaColor == null) {
                    GLES20.glUniform4fv(this.location, 1, ShaderRenderer.this.clearColor, 0);
                } else {
                    GLES20.glUniform4fv(this.location, 1, node.pelenaColor, 0);
                }

            }
        }

        public class GlowPlugin extends ShaderPlugin {
            public int location;
            public float alphaStart = 0.9F;
            public float alphaEnd = 0.95F;
            public Point3 center;

            public GlowPlugin(float start, float end) {
                ShaderProgram.this.enableFragColor();
                this.alphaStart = start;
                this.alphaEnd = end;
                // Holds the renderer's cameraPosition object, and apply reads its coordinates
                // again on every draw.
                this.center = ActivityHolder.getMainActivity().getGlesView().renderer.cameraPosition;
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetUniformLocation(ShaderProgram.this.programId, Glow.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "uniform vec4 " + Glow.class.getSimpleName() + ";";
                // The line reads Color.a*=min(1.0,(end - d)/(end-start)) with d = distance to
                // Glow.xyz divided by Glow.w. With the defaults, d 0.9 or less keeps alpha, d
                // 0.925 halves it and d 0.95 makes it 0.
                ShaderProgram.this.alphaScale = ShaderProgram.this.alphaScale + "\n" + (Color.class.getSimpleName() + ".a*=min(1.0,(-length(") + Vertex.class.getSimpleName() + ".xyz-" + Glow.class.getSimpleName() + ".xyz)/" + (Glow.class.getSimpleName() + ".w + " + this.alphaEnd + ")/" + "(" + this.alphaEnd + "-" + this.alphaStart + "));");
            }

            @Override
            public void declareFragment() {
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // w carries the renderer's maxDistance, which divides the distance in the shader;
                // uploaded on every draw.
                GLES20.glUniform4f(this.location, this.center.getX(), this.center.getY(), this.center.getZ(), ActivityHolder.getMainActivity().getGlesView().renderer.maxDistance);
            }
        }

        public class ColorPlugin extends ShaderPlugin {
            public final float[] defaultColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
            public int location;

            public ColorPlugin() {
            }

            @Override
            public void bindLocations() {
                this.location = GLES20.glGetUniformLocation(ShaderProgram.this.programId, Tint.class.getSimpleName());
            }

            @Override
            public void declareVertex() {
                // Tint flows into Color, then VaryingColor, then is multiplied into FragColor;
                // colorInit is assigned rather than appended so Color is declared once.
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "\nuniform vec4 " + Tint.class.getSimpleName() + ";";
                ShaderProgram.this.varyings = ShaderProgram.this.varyings + "\nvarying vec4 " + VaryingColor.class.getSimpleName() + ";";
                ShaderProgram.this.colorInit = "\nvec4 " + (Color.class.getSimpleName() + " = ") + Tint.class.getSimpleName() + ";";
                ShaderProgram.this.vertexMain = ShaderProgram.this.vertexMain + "\n" + (VaryingColor.class.getSimpleName() + " = ") + Color.class.getSimpleName() + ";";
            }

            @Override
            public void declareFragment() {
                ShaderProgram.this.fragmentBody = ShaderProgram.this.fragmentBody + "\n" + (FragColor.class.getSimpleName() + "*=") + VaryingColor.class.getSimpleName() + ";";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                // The white default leaves FragColor unchanged.
                if(node.color != null) {
                    GLES20.glUniform4fv(this.location, 1, node.color, 0);
                } else {
                    GLES20.glUniform4fv(this.location, 1, this.defaultColor, 0);
                }

            }
        }

        public class TimePlugin extends ShaderPlugin {
            public int particleSizeLocation;
            public int timeLocation;

            public TimePlugin() {
                ShaderProgram.this.enableFragColor();
                ShaderProgram.this.ensureTexturePlugin();
            }

            @Override
            public void bindLocations() {
                this.particleSizeLocation = GLES20.glGetUniformLocation(ShaderProgram.this.programId, ParticleSize.class.getSimpleName());
                this.timeLocation = GLES20.glGetUniformLocation(ShaderProgram.this.programId, "uTime");
                // Once this runs at compile time, every draw of this program emits points.
                ShaderProgram.this.drawMode = GLES20.GL_POINTS;
            }

            @Override
            public void declareVertex() {
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "\nuniform float " + ParticleSize.class.getSimpleName() + ";";
                ShaderProgram.this.uniforms = ShaderProgram.this.uniforms + "\n uniform float uTime;";
                ShaderProgram.this.varyings = ShaderProgram.this.varyings + "\n varying mat2 " + Rotation.class.getSimpleName() + ";";
                // turn is a triangle wave from 0 to 3.14 radians, shifted per particle by its base
                // position, and builds the rotation passed to the fragment shader.
                ShaderProgram.this.vertexMain = ShaderProgram.this.vertexMain + "\nfloat turn = abs(fract(uTime + (" + (VertexAttr.class.getSimpleName() + "0.x+") + (VertexAttr.class.getSimpleName() + "0.y)*10.0) * 2.0 - 1.0)*3.14;\n") + "float sin_factor = sin(turn);\nfloat cos_factor = cos(turn);\n" + Rotation.class.getSimpleName() + " = mat2(cos_factor, sin_factor, -sin_factor, cos_factor);";
                // Phase is a per-particle triangle wave in 0..1; above 0.75 it brightens rgb, e.g.
                // Phase 0.875 adds 0.5. The point size divides by clip-space w floored at 0.001,
                // and MvpMatrix must be declared by MatrixPlugin.
                ShaderProgram.this.timeEffects = ShaderProgram.this.timeEffects + "\nfloat Phase =abs(fract(uTime + " + VertexAttr.class.getSimpleName() + "0.x*" + VertexAttr.class.getSimpleName() + "0.x+" + VertexAttr.class.getSimpleName() + "0.y*" + VertexAttr.class.getSimpleName() + "0.x*1273.75+" + VertexAttr.class.getSimpleName() + "0.z*947.25) * 2.0 - 1.0);\n" + "if (Phase > 0.75) {\n    " + Color.class.getSimpleName() + " = vec4(" + (Color.class.getSimpleName() + ".rgb+vec3(1.0,1.0,1.0)*((Phase - 0.75) * 4.0)," + Color.class.getSimpleName() + ".a);\n") + "};\n" + "float distKoef =max( (" + MvpMatrix.class.getSimpleName() + " * " + Vertex.class.getSimpleName() + ").w,0.001);\n" + "gl_PointSize = " + ParticleSize.class.getSimpleName() + " * Phase * (1.0/distKoef);";
            }

            @Override
            public void declareFragment() {
                ShaderProgram.this.fragmentTexture = "texture2D(" + Sampler.class.getSimpleName() + ", " + Uv.class.getSimpleName() + ")";
                // Rotates gl_PointCoord about the point center (0.5, 0.5); this texCoordDecl
                // overrides a BasePlugin's because TimePlugin comes later in the plugin order.
                ShaderProgram.this.pointCoords = ShaderProgram.this.pointCoords + "\n vec2 coord  = gl_PointCoord;\n" + "\n" + "coord = (coord - 0.5) * " + Rotation.class.getSimpleName() + ";\n" + "coord += 0.5;\n";
                ShaderProgram.this.texCoordDecl = "\nvec2 " + Uv.class.getSimpleName() + "=coord;";
            }

            @Override
            public void apply(ModelFrame[] buffers, RenderNode node) {
                if(ShaderProgram.this.boundBuffers == null) {
                    // Uptime modulo 1000 ms scaled to 0..0.999, so the animation repeats every
                    // second; e.g. 12345 ms gives 0.345. Sent once per activation.
                    GLES20.glUniform1f(this.timeLocation, (float)(SystemClock.uptimeMillis() % 1000L) / 1000.0F);
                }
                // Particle size goes out on every draw, taken from the node's iskriSize.
                GLES20.glUniform1f(this.particleSizeLocation, node.iskriSize);

            }
        }

        /**
         * Needs a current GL context. plugins is appended to and never cleared, so this must run
         * once per program, which the compiled flag ensures.
         */
        public void compileShaders() {

            // Set before any work, so a failure thrown below is not retried by later useProgram
            // calls.
            compiled=true;
            int error = GLES20.glGetError();
            if(error != GLES20.GL_NO_ERROR) Log.e("GLES","compile start error:"+error);
            // The order below fixes both the order of GLSL text and of apply calls; where two
            // plugins assign the same slot, the later one wins.
            if(this.matrixPlugin != null) {
                this.plugins.add(this.matrixPlugin);
            }

            int i;
            // vertexPlugins is null once a BufferPlugin exists; positions then come only from it.
            if(this.vertexPlugins != null) {
                for(i = 0; i < this.vertexPlugins.size(); ++i) {
                    this.plugins.add(this.vertexPlugins.valueAt(i));
                }
            }

            // Coord is declared in the vertex main only when a TexCoordPlugin exists at index 0.
            // texCoordBlend and BasePlugin's texCoordSetup both reference it.
            if(this.texCoordPlugins.get(0) != null) {
                for(i = 0; i < this.texCoordPlugins.size(); ++i) {
                    this.plugins.add(this.texCoordPlugins.valueAt(i));
                }
            }

            if(this.discardPlugin != null) {
                this.plugins.add(this.discardPlugin);
            }

            if(this.colorPlugin != null) {
                this.plugins.add(this.colorPlugin);
            }

            if(this.glowPlugin != null) {
                this.plugins.add(this.glowPlugin);
            }

            this.plugins.addAll((Collection<? extends ShaderPlugin>) (Collection) this.extraPluginsA);
            // Normal plugins are included only with an index-0 plugin, since only that one
            // declares Normal.
            if(this.normalPlugins.get(0) != null) {
                for(i = 0; i < this.normalPlugins.size(); ++i) {
                    this.plugins.add(this.normalPlugins.valueAt(i));
                }
            }

            if(this.ambientPlugin != null) {
                this.plugins.add(this.ambientPlugin);
            }

            if(this.lightPlugin != null) {
                this.plugins.add(this.lightPlugin);
            }

            this.plugins.addAll((Collection<? extends ShaderPlugin>) (Collection) this.extraPluginsB);
            this.plugins.addAll((Collection<? extends ShaderPlugin>) (Collection) this.extraPluginsC);
            if(this.texturePlugin != null) {
                this.plugins.add(this.texturePlugin);
            }

            if(this.texCoordSource != null) {
                this.plugins.add(this.texCoordSource);
            }

            if(this.framePlugin != null) {
                this.plugins.add(this.framePlugin);
            }

            if(this.timePlugin != null) {
                this.plugins.add(this.timePlugin);
            }

            this.plugins.addAll(this.layerPlugins);
            if(this.bufferPlugin != null) {
                this.plugins.add(this.bufferPlugin);
            }

            if(this.fadePlugin != null) {
                this.plugins.add(this.fadePlugin);
            }
            StringBuilder sb= new StringBuilder("Plugins:");
            for(ShaderPlugin plugin: plugins)
                sb.append(plugin.getClass().getSimpleName()+" ,  ");
            // All vertex snippets are collected before the vertex string is built; TexCoordPlugin
            // fills fragmentVaryings here, and both templates read it.
            for(ShaderPlugin plugin: this.plugins) {
                plugin.declareVertex();
            }

            // Vertex is multiplied by ModelMatrix only after layerBlend and the normal
            // snippets, so layer blending works on model-space positions. Everything after that
            // (ambient, glow, time, light) sees world-space Vertex. gl_Position then prepends
            // positionPrefix, which is "MvpMatrix * " once MatrixPlugin has declared.
            String vertexShaderString = "precision highp float;\n" + this.attributes + "\n" + this.uniforms + "\n" + "uniform mat4 " + this.modelMatrixName + ";\n" + this.varyings + "\n" + this.fragmentVaryings + "\n" + this.lightConsts + "\n" + "void main(){\n" + this.vertexStart + this.vertexInit +  ";\n" + this.layerBlend + "\n" + this.vertexExtra + "\n" + this.normalSetup + "\n" + this.normalBlend + "\n" + this.normalExtra + "\n" + this.normalVec4 + "\n" + this.normalDir + "\n" + this.normalNorm + "\n" + Vertex.class.getSimpleName() + "=" + ModelMatrix.class.getSimpleName() + " * " + Vertex.class.getSimpleName() + ";\n" + this.vertexPre + "\n" + this.vertexAux2 + "\n" + this.vertexAux3 + "\n" + this.vertexCoord + "\n" + this.ambientCalc + "\n" + this.colorInit + "\n" + this.colorScale + "\n" + this.alphaScale + "\n" + this.timeEffects + "\n" + this.vertexAux + "\n" + this.lightCalc + "\n" + this.vertexMain + "\n" + (this.texCoordPlugins.get(0) != null?"vec2 " + Coord.class.getSimpleName() + " = " + this.texCoordAttrib:"") + "\n" + this.texCoordBlend + "\n" + this.texCoordSetup + "\ngl_Position = " + this.positionPrefix + Vertex.class.getSimpleName() + ";\n}\n";
            // Fragment slots are filled only after the vertex string exists; the vertex template
            // reads none of them.
            for(ShaderPlugin plugin: this.plugins) {
                plugin.declareFragment();
            }

            // varyings and fragmentVaryings are repeated here so the fragment declarations match
            // the vertex side.
            String fragmentShaderString = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n" + this.fragmentDecl + "\n" + this.fragmentUniforms + "\n" + this.varyings + "\n" + this.fragmentVaryings + "\n" + this.fragmentConsts + "\n" + "void main(){\n" + this.pointCoords + "\n" + this.texCoordDecl + "\n" + this.fragmentPreamble + "\n" + "vec4 " + FragColor.class.getSimpleName() + "=" + this.fragmentTexture + ";\n" + this.fragmentHeader + "\n" + this.fragmentBlend + "\n" + this.fragmentBody + "\n" + this.fragmentExtra + "\n" + this.fragmentFade + "\n" + "gl_FragColor = " + FragColor.class.getSimpleName() + ";\n}\n";

            if(TexAttr.class.getSimpleName().contains("a_TexCoordinate")){
                Log.i(tag +" Compile", sb.toString());
                Log.i(tag +" VertexSHADER", tag +" VertexSHADER\n" + vertexShaderString);
                Log.i(tag +" FragmentSHADER", tag +" VertexSHADER\n" + fragmentShaderString);
            }
            int vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderString);
            int fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderString);
            int program = GLES20.glCreateProgram();
            // If glCreateProgram returns 0, nothing is linked and programId is stored as 0.
            if (program != 0) {
                GLES20.glAttachShader(program, vertexShader);
                GLES20.glAttachShader(program, fragmentShader);
                GLES20.glLinkProgram(program);
                // Flagged for deletion: GL frees the shaders once the program no longer holds them.
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
                final int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                String logInfo=null;
                // A failed link deletes the program and throws with the info log, while compiled
                // stays true.
                if (linkStatus[0] == 0)
                {
                    logInfo= "Error creating program:" + GLES20.glGetProgramInfoLog(program);
                    Log.e("ShaderHelper", logInfo);
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }
                if (program == 0)
                {
                    throw new RuntimeException(logInfo);
                }
                else
                {
                    // Leaves the new program current.
                    GLES20.glUseProgram(program);

                }
            }
            this.programId = program;

            // Locations can only be queried after a successful link, hence after programId is set.
            for(ShaderPlugin plugin: this.plugins) {
                plugin.bindLocations();
            }

            // Specify Transformation Matrix Uniform

            this.mvpLocation = GLES20.glGetUniformLocation(programId, MvpMatrix.class.getSimpleName());
            // A name missing from the shader gives -1, and GL ignores glUniform calls on -1; this
            // covers MvpMatrix when there is no matrixPlugin.
            this.modelMatrixLocation = GLES20.glGetUniformLocation(programId, this.modelMatrixName);
            // Reports any GL error raised during compilation, linking or the lookups.
            error = GLES20.glGetError();
            if(error != GLES20.GL_NO_ERROR) Log.e("GLES","compile start error:"+error);
        }

        /**
         * Batch path for FramePlugin programs: every node is drawn from frame 0 of the shared
         * model with its own model matrix, texture coordinates, texture and tint. It needs
         * framePlugin, colorPlugin, TexCoordPlugin 0, TexturePlugin and a non-null vertexPlugins.
         */
        public void draw(SparseArray<RenderNode> nodes)
        {
            // An empty batch returns before the program is made current.
            if(nodes.size()==0) return;
            useProgram();
            // Depth test and face culling are off for the batch, and both are turned on afterwards
            // whatever their state was before.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_CULL_FACE);

            RenderNode firstNode = nodes.valueAt(0);
            ModelFrame mNodeBuffer = framePlugin.model.frames.get(0);
            ModelFrame[] buffers={mNodeBuffer};

            // Positions are bound once from the first node because every node shares the same
            // frame.
            this.vertexPlugins.valueAt(0).apply(buffers,firstNode);
            texCoordPlugins.get(0).apply(buffers,firstNode);
            for(int i=0;i<nodes.size();i++){
                RenderNode node = nodes.valueAt(i);
                GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, node.modelMatrix, 0);
                // Bound again for each node, since this path never sets boundBuffers.
                texCoordPlugins.get(0).apply(buffers,node);
                this.texturePlugin.apply(buffers,node);
                this.colorPlugin.apply(buffers,node);

                int count = buffers[0].vertexCount;
                GLES20.glDrawArrays(this.drawMode, 0,count);
            }

            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // The frame nodes map is emptied after each batch, so callers refill it for every
            // frame.
            this.framePlugin.nodes.clear();
        }

        /**
         * Checks the indices, sets the model matrix, collects the base and layer frames, runs
         * every plugin's apply in compile order, then draws buffers[0].vertexCount vertices. Any
         * throwable is reported through the app's analytics with the node's description and not
         * rethrown.
         */
        public void drawNode(RenderNode node) {
            try{
            this.useProgram();

            if (!canDrawNode(node))
            {

                // Rejected nodes are reported only once the renderer's frameCounter passes 500;
                // before that they are dropped silently.
                if(ActivityHolder.getMainActivity().getGlesView().renderer.frameCounter>500) ActivityHolder.getMainActivity().getMyAnalitics().sendError(new Throwable("canDrawThisNode(node) = false. node=" + node.model3D_0.toString()));
                return;
            }

            ModelFrame[] buffers;
            // ModelMatrix goes out on every draw, unlike the once-per-activation uniforms.
            GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, node.modelMatrix, 0);

            ModelFrame mNodeBuffer = node.model3D_0.frames.get(node.frame0);
            // Index 0 is the base frame. Indices 1..n are the layers, in the order their
            // plugins were added.
            buffers=new ModelFrame[this.layerPlugins.size()+1];
            buffers[0]=mNodeBuffer;
            if(!this.layerPlugins.isEmpty()) {


                for(int i=0;i<this.layerPlugins.size();i++) {

                    ArrayList<ModelFrame> currentModel;
                    int frameIndex;
                    if(node instanceof LayeredRenderNode){
                        // Layer frames come from model3D_1 when it exists, otherwise from
                        // model3D_0, matching canDrawNode.
                        currentModel = (node.model3D_1 != null ? node.model3D_1 : node.model3D_0).frames;
                        frameIndex = ((LayeredRenderNode) node).frameIndices.get(i+1);
                    }else{
                        currentModel = (node.model3D_1 != null ? node.model3D_1 : node.model3D_0).frames;
                        frameIndex = node.frame1;
                    }

                    // Example: a LayeredRenderNode with two layers whose frameIndices give 3 for
                    // key 1 and 5 for key 2 fills buffers[1] and buffers[2] with frames 3 and 5.
                    buffers[i+1] = currentModel.get(frameIndex);


                }

            }

            for(ShaderPlugin plugin: this.plugins) {
                plugin.apply(buffers, node);
            }

            // Culling is turned off just for this draw and back on right after.
            if(node.model3D_0.noCull) {
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            }

            try {
                // The vertex count comes from the base frame only; layer frames are read with the
                // same count.
                int count = buffers[0].vertexCount;
                GLES20.glDrawArrays(this.drawMode, 0, count);
            }catch(Throwable e){
                e.printStackTrace();
            }
            if(node.model3D_0.noCull) {
                GLES20.glEnable(GLES20.GL_CULL_FACE);
            }


            // Stored only after a draw that got this far, so the next drawNode skips rebinding
            // identical frames and skips once-per-activation uploads.
            this.boundBuffers = buffers;
            }catch(Throwable e){
                ActivityHolder.getMainActivity().getMyAnalitics().sendError(e, node.toString());
            }


        }
    }



    // The GLSL names: the shaders name their variables after these classes.
    static class ModelMatrix {}
    /**
     * Renaming any of these classes changes the generated GLSL and the location lookups together,
     * since both call getSimpleName; the names must be valid GLSL identifiers that do not clash
     * with each other or with GLSL built-ins.
     */
    static class MvpMatrix {}
    static class VertexAttr {}
    static class Vertex {}
    static class Normal {}
    static class Normal4 {}
    static class NormalAttr {}
    static class Weight {}
    static class TexAttr {}
    static class TexCoord {}
    static class Coord {}
    static class PosAttr {}
    static class Uv {}
    static class Sampler {}
    static class Center {}
    static class Attenuation {}
    static class Color {}
    static class LightPos {}
    static class LightDir {}
    static class Brightness {}
    static class ColorBase {}
    static class Fade {}
    static class FragColor {}
    static class Glow {}
    static class Tint {}
    static class VaryingColor {}
    static class ParticleSize {}
    static class Rotation {}
}
