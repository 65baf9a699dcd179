/*
 * Draws one level of the game: a mountain backdrop that follows the camera, grass and road ground
 * quads, per-row obstacle and flower batches, a particle "FINISH" cloud, and a multi-part animated
 * girl. The constructor sets fixed renderer sizes and builds the two shared programs, programIskri
 * and programForSharik, which the inner classes read; createAll then builds those inner renderers
 * only when absent. drawSameModels draws the backdrop and ground before handing the batches to
 * super, and draw renders the girl. removePregrada moves a node out of an obstacle batch into a
 * matching iskri batch, whose update shrinks the node's iskriSize toward zero each call.
 */
package asd.kids_games.baloony;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import app.shader.ActivityHolder;
import app.shader.ArrayUtils;
import app.shader.LevelRenderer;
import app.shader.Model3D;
import app.shader.ModelFrame;
import app.shader.Point3;
import app.shader.Renderer;
import app.shader.RenderNode;
import app.shader.ShaderRenderer;
import app.shader.ShaderRenderer.ShaderProgram;
import app.shader.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;


@SuppressWarnings("CanBeFinal")
public class GameRenderer extends LevelRenderer {




	/**
	 * Both distances are passed, in this order, to every GlowPlugin built in this class, for the
	 * obstacle program and for the flower program.
	 */
	public final float distTransparent = 0.95f;
	public final float distNoTransparent = 0.6f;
	public DecorRenderer decorRenderer;
	public PregradiRenderer pregradiRenderer;
	public Gori gori;
	public TextureManager.Texture iskra;
	/**
	 * Shared by the three iskri batches, the finish text and the girl parts drawn in their fading
	 * state.
	 */
	public ShaderProgram programIskri;
	public GirlToDraw girl;
	/**
	 * Lit, coloured program used for bonus balloons, for the flower snapshot textures and for girl
	 * parts drawn normally.
	 */
	public ShaderProgram programForSharik;


	public GameRenderer(Renderer renderer){
		super(renderer);
		iskra = myRenderer.textureManager.new ResourceTexture(R.drawable.iskra);

		programIskri = renderer.shaderRenderer.new ShaderProgram();
		programIskri.enableFragColor();
		// Each plugin is created only when the program has none yet, so an existing plugin is
		// never replaced.
		if (programIskri.timePlugin == null) programIskri.timePlugin = programIskri.new TimePlugin();
		if (programIskri.discardPlugin == null) programIskri.discardPlugin = programIskri.new DiscardPlugin();
		// Height is forced equal to width before the sizes are derived; scaledSize is baseSize
		// times density, e.g. 40 × 2.0 = 80.
		renderer.screenHeight = renderer.screenWidth;
		renderer.baseSize = 40;
		renderer.zoomSize = renderer.baseSize;
		renderer.scaledSize = renderer.baseSize * renderer.density;
		renderer.maxDistance = 100f;
		zaSpinoyDist = 0;
		renderer.balance.offset = 0;

		programForSharik = renderer.shaderRenderer.new ShaderProgram("programForSharik");
		programForSharik.enableFragColor();
		if (programForSharik.colorPlugin == null) programForSharik.colorPlugin = programForSharik.new ColorPlugin();
		// Normalising (-1,-1,1) gives about (-0.577, -0.577, 0.577), the light direction, with
		// intensity 1.
		Point3 vector = new Point3(-1,-1,1);
		vector.normalize();
		if (programForSharik.lightPlugin == null) programForSharik.lightPlugin = programForSharik.new LightPlugin(vector, 1.0f);
		programForSharik.addLayer();

	}

	@Override
	public void createAll() {
		// Each inner renderer is built only when its field is still null, so repeated calls keep
		// the existing objects and their loaded models and textures.
		if(pregradiRenderer == null) pregradiRenderer = new PregradiRenderer();
		if(decorRenderer == null) decorRenderer = new DecorRenderer();
		if(gori == null)gori = new Gori();
		if(girl == null)girl = new GirlToDraw();

	}

	@Override
	public void draw() {
		// Culling is off only while the girl is drawn, so the back faces of her parts are visible;
		// it is switched back on for everything drawn afterwards.
		GLES20.glDisable ( GLES20.GL_CULL_FACE );
		girl.drawNoTransparent();
		GLES20.glEnable ( GLES20.GL_CULL_FACE );
	}

	@Override
	public void drawSameModels(ArrayList<Object[]> matrixes) {

		// Drawing order is backdrop, then grass at height -0.10 just under the road at 0, then the
		// batches through super, then the finish text on top.
		gori.draw();


		decorRenderer.groundGrass.setQuad(-0.10f, decorRenderer.grassTexture, viewCorners.planeCorners);
		// Road corners are built once from the first plane corners. Their x is fixed at
		// ±roadSize/2 by sign. Only y follows the view afterwards.
		if(decorRenderer.roadCorners == null){
			decorRenderer.roadCorners = new Point3[4];
			for (int i = 0; i < 4; i++) {
				decorRenderer.roadCorners[i] = new Point3(viewCorners.planeCorners[i]);
				// A corner whose x is exactly 0 gets signum 0 and stays at x 0; with roadSize 5
				// the others land at x = ±2.5.
				decorRenderer.roadCorners[i].coords[0] = Math.signum(decorRenderer.roadCorners[i].getX()) * decorRenderer.roadSize / 2;
			}
		}
		// Corners 1 and 3 take the view's minY and corners 0 and 2 its maxY, so the road strip
		// always spans the currently visible y range.
		decorRenderer.roadCorners[1].setY(viewCorners.minY);
		decorRenderer.roadCorners[3].setY(viewCorners.minY);
		decorRenderer.roadCorners[0].setY(viewCorners.maxY);
		decorRenderer.roadCorners[2].setY(viewCorners.maxY);
		decorRenderer.groundRoad.setQuad(0, decorRenderer.roadTexture, decorRenderer.roadCorners);


		super.drawSameModels(matrixes);


		// The finish text appears only once endDraw has passed the level's last row.
		if (endDraw > ((Level) levelToDraw).levelSize) {
			decorRenderer.finishText.draw();
		}


	}




	@Override
	public void newLevelCreated() {

		// Flowers and finish text get new random colours; girl colours are copied by GirlParts
		// ordinal, and only when the nodes already exist, since they are built on the girl's first
		// draw.
		decorRenderer.updateColors();

		if(girl.girlNodes != null)
			for (int i = 0; i < Level.GirlParts.values().length; i++) {
				girl.girlNodes.get(i).color = ((Level) levelToDraw).girlColors[i];
			}

	}





	//сбить забор
	public void removePregrada(int position) {


		// For each of the three obstacle batches, a node found at this row keeps its object and
		// position but takes the iskra texture and a starting iskriSize, is added to the matching
		// iskri batch at the same row, and only then is removed from the original batch.
		if(pregradiRenderer.dicoobrazSM.noTransparent.get(position) != null){
			RenderNode node = pregradiRenderer.dicoobrazSM.noTransparent.get(position);

			node.texture = iskra;
			node.iskriSize = 300;
			pregradiRenderer.dikoobrazIskriSM.addLine(position, node);

			pregradiRenderer.dicoobrazSM.removeLine(position);
		}

		if(pregradiRenderer.elkaSM.noTransparent.get(position) != null){

			RenderNode node = pregradiRenderer.elkaSM.noTransparent.get(position);
			node.texture = iskra;
			// Only the elka spark gets a fixed colour, opaque green; the other two keep the colour
			// they had.
			node.color = new float[]{0,1,0,1};
			node.iskriSize = 300;
			pregradiRenderer.elkaIskriSM.addLine(position, node);
			pregradiRenderer.elkaSM.removeLine(position);
		}

		if(pregradiRenderer.sharikSM.noTransparent.get(position) != null){
			RenderNode node = pregradiRenderer.sharikSM.noTransparent.get(position);
			node.texture = iskra;
			// Balloons start their sparks smaller: 200 against 300 for the other two, so they
			// vanish after 20 updates instead of 30.
			node.iskriSize = 200;
			pregradiRenderer.sharikIskriSM.addLine(position, node);
			pregradiRenderer.sharikSM.removeLine(position);
		}


	}




	public class PregradiRenderer {


		public Model3D dicoobraz = new Model3D(myRenderer.modelLoader, "pregrada","dikoobraz_", 0.09f, 0);
		public TextureManager.Texture dicoobrazTexture = myRenderer.textureManager.new ResourceTexture(R.drawable.dikoobraz_texture, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
		public ModelBatch dicoobrazSM;


		public Model3D sharik = new Model3D(myRenderer.modelLoader, "pregrada","sharik_", 0.03f, 0);


		public Model3D elka = new Model3D(myRenderer.modelLoader, "pregrada","elka_", 0.009f, 0);
		public TextureManager.Texture elkaTexture = myRenderer.textureManager.new ResourceTexture(R.drawable.elka, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
		public ModelBatch elkaSM;


		public ModelBatch sharikSM;

		public ModelBatch dikoobrazIskriSM;
		public ModelBatch elkaIskriSM;
		public ModelBatch sharikIskriSM;

		public PregradiRenderer(){
			// One textured program with glow is shared by the dicoobraz and elka batches; balloons
			// use programForSharik instead.
			ShaderProgram programPregradiTextured = myRenderer.shaderRenderer.new ShaderProgram();
			programPregradiTextured.enableFragColor();
			programPregradiTextured.ensureTexCoordSource();
			programPregradiTextured.addLayer();
			if (programPregradiTextured.glowPlugin == null) programPregradiTextured.glowPlugin = programPregradiTextured.new GlowPlugin(distNoTransparent, distTransparent);


			dicoobraz.keepLoaded = true;
			dicoobrazSM = new ModelBatch(){
				@Override
				public void createLine(int y) {
					// A node is made only when the level has an obstacle at row y and it is a
					// PregradaSnizu; x is stretched by 1.5, the last argument is drawn from 170 to
					// 189, and frame1 is randomly 1 or 2.
					if (((Level) levelToDraw).allPregradi.get(y) == null) return;
					Level.Pregrada pregrada = ((Level) levelToDraw).allPregradi.get(y);
					if(!(pregrada instanceof Level.PregradaSnizu)) return;
					RenderNode node = new RenderNode(dicoobraz, 0, dicoobrazTexture, 1.5f * pregrada.x, y, 0, 1, 1, 1, 0, 0, 170 + getGameRenderer().random.nextInt(20));
					node.frame1 = getGameRenderer().random.nextInt(2) + 1;
					addLine(y, node);
				}

				@Override
				public ShaderProgram getProgram() {
					return programPregradiTextured;
				}

				@Override
				public void update() {
					for (int i = 0; i < noTransparent.size(); i++) {
						// A 10 s sine cycle, each row shifted by key × 7000 ms; row 1 starts at
						// 0.7 of the cycle, so its value is sin(1.4π) ≈ -0.95. The result ranges
						// from -1 to 1.
						noTransparent.valueAt(i).progressFrom_0_to_1 = (float) Math.sin((System.currentTimeMillis() + noTransparent.keyAt(i)*7000)%10000/10000f * 2f * Math.PI);
					}
				}
			};

			elkaSM = new ModelBatch(){
				@Override
				public void createLine(int y) {
					if (((Level) levelToDraw).allPregradi.get(y) == null) return;
					Level.Pregrada pregrada = ((Level) levelToDraw).allPregradi.get(y);
					// Only PregradaSboku obstacles make an elka node; x is used unscaled and the
					// last argument is drawn from 120 to 139.
					if(!(pregrada instanceof Level.PregradaSboku)) return;
					RenderNode node = new RenderNode(elka, 0, elkaTexture, pregrada.x , y, 0, 1, 1, 1, 0, 0, 120 + getGameRenderer().random.nextInt(20));
					node.frame1 = 1;
					addLine(y, node);
				}

				@Override
				public ShaderProgram getProgram() {
					return programPregradiTextured;
				}

				@Override
				public void update() {
					for (int i = 0; i < noTransparent.size(); i++) {
						noTransparent.valueAt(i).progressFrom_0_to_1 = (float) Math.sin((System.currentTimeMillis() + noTransparent.keyAt(i)*7000)%10000/10000f * 2f * Math.PI);
					}
				}
			};

			sharikSM = new ModelBatch(){
				@Override
				public void createLine(int y) {
					if (((Level) levelToDraw).allPregradi.get(y) == null) return;
					Level.Pregrada pregrada = ((Level) levelToDraw).allPregradi.get(y);
					// Only BonusSharik obstacles make a balloon; it has no texture and gets a
					// random colour instead.
					if(!(pregrada instanceof Level.BonusSharik)) return;
					RenderNode node = new RenderNode(sharik, 0, null, pregrada.x, y, 0, 1, 1, 1, 0, 0, 170 + getGameRenderer().random.nextInt(20));
					node.color = ArrayUtils.randomColor();
					node.frame1 = 1;
					addLine(y, node);
				}

				@Override
				public ShaderProgram getProgram() {
					return programForSharik;
				}

				@Override
				public void update() {
					for (int i = 0; i < noTransparent.size(); i++) {
						// A 1 s loop over the model's frames, offset per row by key × 700 ms. With
						// 4 frames and a loop fraction of 0.6, frame is 2.4, so frame0 = 2,
						// progress = 0.4 and frame1 = 3; at frame0 3, frame1 wraps to 0.
						float frame = (System.currentTimeMillis() + noTransparent.keyAt(i)*700)%1000/1000f * sharik.frames.size();
						noTransparent.valueAt(i).frame0 = (int) frame;
						noTransparent.valueAt(i).progressFrom_0_to_1 = frame -  noTransparent.valueAt(i).frame0;
						// With no frames, frame is 0, so frame0 and progress are already 0;
						// skipping the modulo avoids dividing by a size of zero.
						if(sharik.frames.isEmpty()) continue;
						noTransparent.valueAt(i).frame1 = (noTransparent.valueAt(i).frame0 + 1)%sharik.frames.size();
					}


				}
			};




			// The three iskri batches never build rows themselves; nodes reach them only through
			// removePregrada.
			dikoobrazIskriSM = new ModelBatch(){

				@Override
				public void createLine(int y) {

				}

				@Override
				public ShaderProgram getProgram() {
					return programIskri;
				}


				@Override
				public void update() {



					for (int i = 0; i < noTransparent.size(); i++) {
						// 0.1f/0.01f is 10, so each update shrinks the spark by 10, never below 0:
						// 300 reaches 0 after 30 updates.
						noTransparent.valueAt(i).iskriSize = Math.max(0, noTransparent.valueAt(i).iskriSize - 0.1f/0.01f);
					}
				}
			};


			elkaIskriSM = new ModelBatch(){

				@Override
				public void createLine(int y) {

				}

				@Override
				public ShaderProgram getProgram() {
					return programIskri;
				}


				@Override
				public void update() {



					for (int i = 0; i < noTransparent.size(); i++) {
						noTransparent.valueAt(i).iskriSize = Math.max(0, noTransparent.valueAt(i).iskriSize - 0.1f/0.01f);
					}
				}
			};

			sharikIskriSM = new ModelBatch(){

				@Override
				public void createLine(int y) {

				}


				@Override
				public ShaderProgram getProgram() {
					return programIskri;
				}


				@Override
				public void update() {



					for (int i = 0; i < noTransparent.size(); i++) {
						noTransparent.valueAt(i).iskriSize = Math.max(0, noTransparent.valueAt(i).iskriSize - 0.1f/0.01f);
					}
				}
			};





		}



		/**
		 * Gives the anonymous batches the enclosing renderer, whose random supplies their per-node
		 * variation.
		 */
		final GameRenderer getGameRenderer(){
			return GameRenderer.this;
		}



	}


	/**
	 * No per-row work at this level: each ModelBatch above builds its rows in its own createLine.
	 */
	@Override
	public void createLine(int y) {

	}

	@Override
	public void removeLine(int position) {

	}





	public class DecorRenderer{
		public FINISHText finishText = new FINISHText();
		/**
		 * This single array is given to both ground models below, so a change to its entries
		 * affects grass and road together.
		 */
		public float pelenaColor[] = {0.5f,0.5f,0.5f,0};
		/**
		 * Ten snapshot textures: the first half is built from the flower0 models, the second half
		 * from flower1.
		 */
		public TextureManager.NodeTexture flowerTextures[] = new TextureManager.NodeTexture[10];
		public ModelBatch flower0RenderedSM;
		public int roadSize = 5;
		public Ground groundRoad = new Ground(roadSize);
		public Ground groundGrass = new Ground(3f);
		public TextureManager.Texture grassTexture = myRenderer.textureManager.new ResourceTexture(R.drawable.grass_512, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR);
		public TextureManager.Texture roadTexture = myRenderer.textureManager.new ResourceTexture(R.drawable.road, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
		public Point3[] roadCorners;
		public Model3D[] flower0 = {
				new Model3D(myRenderer.modelLoader, "decor", "flower0_0_",  0.03f, 0),
				new Model3D(myRenderer.modelLoader, "decor", "flower0_1_",  0.03f, 0),
				new Model3D(myRenderer.modelLoader, "decor", "flower0_2_", 0.03f, 0)
				,new Model3D(myRenderer.modelLoader, "decor", "flower0_3_",   0.03f, 0)
		};
		public float flower1Size = 0.4f;
		public Model3D[] flower1 = {
				new Model3D(myRenderer.modelLoader, "decor", "flower1_0_", flower1Size, 0),
				new Model3D(myRenderer.modelLoader, "decor", "flower1_1_", flower1Size, 0),
				new Model3D(myRenderer.modelLoader, "decor", "flower1_2_", flower1Size, 0)
		};


		public DecorRenderer(){


			// Both grounds get the same fade thresholds, added only if their program has none yet.
			if(groundRoad.program.fadePlugin == null) groundRoad.program.fadePlugin = groundRoad.program.new FadePlugin(0.98f,0.99f);
			if(groundGrass.program.fadePlugin == null) groundGrass.program.fadePlugin = groundGrass.program.new FadePlugin(0.98f,0.99f);

			groundRoad.model.pelenaColor = pelenaColor;
			groundGrass.model.pelenaColor = pelenaColor;




			ArrayList<RenderNode> nodes;
			// Each of the first five textures renders all four flower0 parts with one shared
			// matrix, a random 0–359 turn and 0.3 scale, into a 512×512 texture cleared to
			// {0,0,0,0}.
			for (int i = 0; i < flowerTextures.length/2; i++) {
				nodes = new ArrayList<>();
				float matrix[] = new float[16];
				ShaderRenderer.setTransform(matrix, 0, 0, 0, 0, 0, random.nextInt(360), 0.3f, 0.3f, 0.3f);
				for (Model3D model3D : flower0) {
					RenderNode renderNode =  new RenderNode(model3D, 0, null, matrix);
					renderNode.frame1 = 1;
					renderNode.color = ArrayUtils.randomColor();
					nodes.add(renderNode);
				}
				flowerTextures[i] = myRenderer.textureManager.new NodeTexture(nodes, programForSharik, new float[]{0,0,0,0}, new Point3(0, -2.5, 2.5), new Point3( 0, 4, -3), GLES20.GL_LINEAR, GLES20.GL_LINEAR, 512, 512);
			}

			for (int i = flowerTextures.length/2; i < flowerTextures.length; i++) {
				nodes = new ArrayList<>();
				float matrix[] = new float[16];
				// The flower1 textures turn between 160 and 199 instead of a full random turn.
				ShaderRenderer.setTransform(matrix, 0, 0, 0, 0, 0, 180 + random.nextInt(40) - 20, 0.3f, 0.3f, 0.3f);
				for (Model3D model3D : flower1) {
					model3D.keepLoaded = true;
					RenderNode renderNode =  new RenderNode(model3D, 0, null, matrix);
					renderNode.frame1 = 1;
					renderNode.color = ArrayUtils.randomColor();
					nodes.add(renderNode);
				}
				flowerTextures[i] = myRenderer.textureManager.new NodeTexture(nodes, programForSharik, new float[]{0,0,0,0}, new Point3(0, -2.5, 2.5), new Point3( 0, 4, -3), GLES20.GL_LINEAR, GLES20.GL_LINEAR, 512, 512);
			}





			ShaderProgram programGorizontal = myRenderer.shaderRenderer.new ShaderProgram();
			programGorizontal.enableFragColor();
			programGorizontal.ensureTexCoordSource();
			if(programGorizontal.discardPlugin == null) programGorizontal.discardPlugin = programGorizontal.new DiscardPlugin();
			if (programGorizontal.glowPlugin == null) programGorizontal.glowPlugin = programGorizontal.new GlowPlugin(distNoTransparent, distTransparent);
			flower0RenderedSM = new ModelBatch(){

				@Override
				public void createLine(int y) {
					// A flower is added with probability offset + 0.2, which is 20% while offset
					// keeps the 0 set in the constructor.
					if(random.nextFloat() >= myRenderer.balance.offset + 0.2) return;

					// The magnitude lies from 2.5 to 17.5 on either side, so it never overlaps the
					// road, whose half-width is 2.5; a draw of 0.5 gives x = ±10 and a last
					// argument of 180 - 30 = 150.
					float x = (random.nextFloat()*15 + 2.5f) * (random.nextBoolean() ? 1 : -1);

					RenderNode node = new RenderNode(
							myRenderer.flowerModel,
							0,//frame
                            flowerTextures[getGameRenderer().random.nextInt(flowerTextures.length)],
							x,
							y,
							1.5f ,
							3, 3, 3, 90, 0, 180 - 3*x);


					addLine(y, node);


				}




				@Override
				public ShaderProgram getProgram() {
					return programGorizontal;
				}



				@Override
				public void update() {

					// Every update sets a sine phase per texture, a 10 s cycle offset by i × 7000
					// ms, on all its nodes and then calls redraw, so all ten textures are
					// re-rendered on every call.
					for (int i = 0; i < flowerTextures.length; i++) {



						float progressFrom_0_to_1 = (float) Math.sin((System.currentTimeMillis() + i*7000)%10000/10000f * 2f * Math.PI);

						for (RenderNode node: flowerTextures[i].nodes) {
							node.progressFrom_0_to_1 = progressFrom_0_to_1;

						}


						flowerTextures[i].redraw();
					}

				}
			};

		};

		/**
		 * Rasterises "FINISH" into a bitmap, turns its lit pixels into at most 300 points in a
		 * vertex buffer, and draws them as sparks with programIskri.
		 */
		public class FINISHText {

            public Model3D winIscri = new Model3D();
			public WinTextInPosition winTextInPosition;



			public FINISHText() {
				float[] color = new float[]{1,0,1,0.9f};


				// Finds the smallest power of two strictly greater than the width at size 64,
				// checking up to 4096; a width of 200 gives 256. A width of 4096 or more leaves
				// the value at 1.
				float textWidth = Renderer.getTextWidth("FINISH", 64);
				int textHeight = 64;
				int textWidthPowOf2 = 1;
				for (int i = 0; i < 13; i++) {
					if(textWidth < (int)Math.round(Math.pow(2, i))){
						textWidthPowOf2 = (int)Math.round(Math.pow(2, i));
						break;
					}
				}


				// The width is multiplied by the height, so 256 gives a bitmap 16384 pixels wide
				// and 64 tall.
				int bitmapWidth = textWidthPowOf2 * textHeight;
				Bitmap bitmap = ActivityHolder.getMainActivity().utilMetods.createBitmap(bitmapWidth, textHeight, Bitmap.Config.ARGB_8888);







				if(bitmap != null){



					Canvas canvas = new Canvas(bitmap);

					// Black background: later only pixels whose RGB is non-zero become points.
					bitmap.eraseColor(0xFF000000);
					Paint paint = new Paint();

					//calculate text size

					String[] str = "FINISH".split("\n");
					float textTop = 0;
					int[] bounds = new int[str.length];
					int sizeText = 0;
					float textLenghtMax = 0;
					// The size grows by 1 until the widest line reaches the bitmap width or the
					// total line height reaches 60% of 64 (38.4 px). Measuring at sizeText+1 and
					// drawing at sizeText keeps the drawn text one step below the size that
					// stopped the loop.
					while (textLenghtMax < bitmapWidth
							&& textTop < textHeight * 0.6f) {
						sizeText += 1;
						paint.setTextSize(sizeText + 1);

						textTop = 0;
						for (int i = 0; i < str.length; i++) {
							String cur = str[i];
							float textLenghtPix = paint.measureText(cur);
							textLenghtMax = Math.max(textLenghtPix, textLenghtMax);
							Rect rect = new Rect();
							paint.getTextBounds(cur, 0, cur.length(), rect);
							bounds[i] = rect.height();
							textTop += bounds[i];
						}

					}


					paint.setTextSize(sizeText);
					// Without anti-aliasing, text pixels are full white, so no faint edge pixels
					// end up in the point cloud.
					paint.setAntiAlias(false);
					paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);

					paint.setTextAlign(Paint.Align.CENTER);
					paint.setTypeface(Typeface.SANS_SERIF);



					// The start y centres the block vertically; each baseline is placed 0.7 of its
					// line's height below the line's top, and CENTER alignment at bitmapWidth/2
					// centres it horizontally.
					int y =  (int) ((textHeight - textTop)/2 );
					for (int k = 0; k < str.length; k++) {
						canvas.drawText(str[k], bitmapWidth/2, y + bounds[k] * 0.7f, paint);
						y += bounds[k];
					}
				}


				float[] vertices = null;

				if(bitmap != null && !bitmap.isRecycled()){
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
					bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
					// Pixels are copied out first, so the bitmap can be recycled before the scan.
					bitmap.recycle();

					int currentPixel = 0;


					ArrayList<float[]> verticesList = new ArrayList<>();
					for (int y = 0; y < height; y++) {

						for (int x = 0; x < width; x++) {
							int color0 = pixels[currentPixel++];


							if ((color0 & 0xFFFFFF) == 0) continue;


							// x in [0, width) maps to [-P, P), with P the power-of-two width; with
							// P 256 and width 16384, x 8192 maps to 0. Row 0 maps to z = +1 and
							// the bottom row to almost -1, all on the y = 0 plane.
							float xf =  x *1f*textWidthPowOf2/width*2 - textWidthPowOf2;

							float yf = 0;
							float zf =  -(y*1f/height*2 - 1f);
							verticesList.add(new float[]{xf, yf, zf});

						}

					}

					int allSize = verticesList.size();
					int neededSize = Math.min(300, allSize);
					vertices = new float[neededSize*3];
					for (int i = 0; i < neededSize; i++) {
						// Even sampling: 1200 lit pixels give every 4th one. With no lit pixels,
						// neededSize is 0 and the loop never divides.
						int index = i * allSize/neededSize;
						float[] vertex = verticesList.get(index);
						vertices[i*3] = vertex[0];
						vertices[i*3 + 1] = vertex[1];
						vertices[i*3 + 2] = vertex[2];
					}


				} else {
					// Two floats give vertexCount 2/3 = 0, so nothing is drawn.
					vertices = new float[]{0,0};
				}




				ModelFrame part = new ModelFrame();
				FloatBuffer buffer = null;
				try {
					// GL needs a direct buffer in native byte order; on failure the error is
					// reported, buffer stays null, no VBO is made and ready stays false.
					buffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES).order(ByteOrder.nativeOrder())
							.asFloatBuffer();
					buffer.put(vertices);
					buffer.position(0);

				} catch (Exception exception) {
					ActivityHolder.getMainActivity().getMyAnalitics().sendError(exception, "createBuffer(float[] buffer)");
				}
				part.vertexCount = vertices.length / 3;
				part.data = buffer;

				winIscri.frames.add(part);


				if (part.data != null) {
					Log.e("Iskri", "loadFloatBufferToGL");
					part.buffers = new int[1];
					GLES20.glGenBuffers(1, part.buffers, 0); // bind the vbo on the gpu and copy vertex data into it
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, part.buffers[0]);
					// The size passed is in bytes: float count times 4.
					GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, part.data.capacity() * Float.BYTES, part.data, GLES20.GL_STATIC_DRAW);
					int i = GLES20.glGetError();
					if (i != 0) Log.e("GLES", "loadFloatBufferToGL glBufferData.error:" + i);
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

					// The CPU copy is dropped once uploaded; the frame then holds only the buffer
					// id.
					part.data.clear();
					part.data = null;
				}
				// The model is marked ready only when a GL buffer was generated.
				if(part.buffers != null) {
					winIscri.ready = true;
				}






				winTextInPosition = new WinTextInPosition();
				winTextInPosition.iskriSize = 200;
				// This replaces the random colour set in the node's constructor; updateColors
				// later randomises it again.
				winTextInPosition.color = color;


			}

			public void draw() {
				// The second argument, levelSize, fills the same slot Gori fills with the camera's
				// y, which puts the text at the level's end row.
				winTextInPosition.setModelMatrix(0, ((Level) levelToDraw).levelSize, 2f, 1f, 1f, 1f, 0,0,0);
				programIskri.drawNode(winTextInPosition);
			}

			public class WinTextInPosition extends RenderNode {

				public WinTextInPosition() {
					// Each node gets its own zeroed 16-float matrix, filled by setModelMatrix in
					// draw.
					super(winIscri, 0, iskra, new float[16]);

					color = ArrayUtils.randomColor();


				}


			}

		}

		public void updateColors(){
			for (TextureManager.NodeTexture flowerTexture : flowerTextures) {
				if (flowerTexture.nodes != null) {
					for (RenderNode node : flowerTexture.nodes) {
						node.color = ArrayUtils.randomColor();
					}
				}
			}
			finishText.winTextInPosition.color = ArrayUtils.randomColor();
		}



		final GameRenderer getGameRenderer(){
			return GameRenderer.this;
		}
	}








	/**
	 * Mountain backdrop: draw re-places it at the camera's y and scales it by zoomSize, so it
	 * keeps pace with the view; with zoomSize 40 its third coordinate is -1.2.
	 */
	public class Gori {
		public ShaderProgram programGori;
		public Model3D model3D = new Model3D(myRenderer.modelLoader, "nebo_gori_oblaka", "gori",1.1f, -1);
		public TextureManager.Texture texture;
		public RenderNode node;






		public Gori(){
			texture = myRenderer.textureManager.new ResourceTexture(R.drawable.mount);
			node = new RenderNode(model3D, 0, texture, new float[16]);
			programGori = myRenderer.shaderRenderer.new ShaderProgram();
			programGori.ensureTexCoordSource();


			programGori.addLayer();


			// Set once in the constructor; the model is loaded here with a last argument of -1,
			// unlike the other models in this class.
			model3D.keepLoaded = true;


		}



		public void draw(){
			node.setModelMatrix(0, myRenderer.cameraPosition.getY(),  - 0.03f*myRenderer.zoomSize, myRenderer.zoomSize, myRenderer.zoomSize, myRenderer.zoomSize , 0, 0, 30);
			programGori.drawNode(node);
		}



	}






	public class GirlToDraw{

		public float girlMatrix[] = new float[16];
		public float turnZ;
		public float size = 0.02f;
		public ArrayList<RenderNode> girlNodes;
		public Level.GirlAction lastAction;
		public float progress;

		public Model3D legsGood = new Model3D(myRenderer.modelLoader, "girl", "foots_", size, 0);
		public Model3D legsBad = legsGood;
		public Model3D shoeLGood = new Model3D(myRenderer.modelLoader, "girl", "shoe_l_", size, 0);
		public Model3D shoeLBad = new Model3D(myRenderer.modelLoader, "girl", "shoe_l_", size, 40);

		public Model3D shoeRGood = new Model3D(myRenderer.modelLoader, "girl", "shoe_r_", size, 0);
		public Model3D shoeRBad = new Model3D(myRenderer.modelLoader, "girl", "shoe_r_", size, 40);

		public Model3D top0Good = new Model3D(myRenderer.modelLoader, "girl", "top_0_", size, 0);
		public Model3D top0Bad = top0Good;
		public Model3D top1Good = new Model3D(myRenderer.modelLoader, "girl", "top_1_", size, 0);
		public Model3D top1Bad = top1Good;
		public Model3D handsGood = new Model3D(myRenderer.modelLoader, "girl", "hands_", size, 0);
		public Model3D handsBad = handsGood;
		public Model3D headGood = new Model3D(myRenderer.modelLoader, "girl", "head_", size, 0);
		public Model3D headBad = headGood;
		public Model3D hairGood = new Model3D(myRenderer.modelLoader, "girl", "hair_", size, 0);
		public Model3D hairBad = hairGood;
		public Model3D[] ubkaGood = new Model3D[8];
		public Model3D[] ubkaBad = new Model3D[8];
		public TextureManager.Texture sharikTexture = myRenderer.textureManager.new ResourceTexture(R.drawable.sharik);


		public GirlToDraw(){
			for(int i = 0; i < 8; i++) {
				ubkaGood[i] = new Model3D(myRenderer.modelLoader, "girl", "ubka_" + (i + 1) + "_", size, 0);
				ubkaBad[i] = new Model3D(myRenderer.modelLoader, "girl", "ubka_" + (i + 1) + "_", size, 40);
			}
		}

		private void setGirlMatrix() {
			// Moves 10% of the remaining gap each call: from 0 toward 30 it goes 3, then 5.7, then
			// 8.13, so turns ease in at a rate tied to the frame rate.
			turnZ = turnZ + (levelToDraw.gameHero.turnZ - turnZ) * 0.1f;
			Matrix.setIdentityM(girlMatrix, 0);
			// Translation comes first, then the smoothed turn, then a fixed extra 180, so the
			// model's facing is flipped on top of the hero's turn.
			Matrix.translateM(girlMatrix, 0, girlX, girlY, girlZ);
			ShaderRenderer.rotateMatrix(0, 0, turnZ,   girlMatrix);
			ShaderRenderer.rotateMatrix(0, 0, 180, girlMatrix);
		}

		public void drawNoTransparent() {

			// The nodes are built once, after models are ready, in GirlParts enum order, so index
			// i always matches GirlParts.values()[i].
			if(!myRenderer.modelLoader.isReady()) return;
			if(girlNodes == null){
				girlNodes = new ArrayList<>(Level.GirlParts.values().length);
				for (Level.GirlParts part : Level.GirlParts.values()) {
					RenderNode node = new RenderNode(getModel(part), 0, sharikTexture, girlMatrix);
					girlNodes.add(node);
				}
			}

			if(!myRenderer.modelLoader.isReady()) return;

			setGirlMatrix();

			// Any change of action restarts the in-between progress at 0.
			if(lastAction != ((Level.Girl) levelToDraw.gameHero).girlAction){
				progress = 0;
			}
			lastAction = ((Level.Girl) levelToDraw.gameHero).girlAction;
			float frameTime = 150f;
			if(this.lastAction == Level.GirlAction.Run && levelToDraw.isPlayInProgress()){
				// The run cycle advances by frameTimeMs/150 per draw; at 16 ms a keyframe lasts
				// about 9.4 draws. On passing 1, progress keeps only its fraction, 1.07 becomes
				// 0.07, and each node steps forward one of four frames.
				if((progress += frameTimeMs/ frameTime) > 1f){
					progress = progress % 1f;
					for (int i = 0; i < Level.GirlParts.values().length; i++) {
						RenderNode node = girlNodes.get(i);
						node.frame0 = node.frame1;
						node.frame1 = (node.frame1 + 1)%4 ;
						// The previous target model becomes the start model, so the blend begins
						// from what was just shown.
						node.model3D_0 = node.model3D_1;
						node.progressFrom_0_to_1 = progress;
					}
				} else {
					for (int i = 0; i < Level.GirlParts.values().length; i++) {
						girlNodes.get(i).progressFrom_0_to_1 = progress;
					}
				}
			}

			//game lost: the remaining parts fade out as sparks
			if(levelToDraw.isGameOver && !levelToDraw.isWin){


				for (int i1 = 0; i1 < Level.GirlParts.values().length; i1++) {
					// Parts whose flag [0] is true keep the model returned by getModel but shrink
					// by 5 per draw through programIskri while the game is lost.
					if(((Level) levelToDraw).getpartValue(Level.GirlParts.values()[i1])[0]){
						RenderNode node = girlNodes.get(i1);
						node.model3D_1 = getModel(Level.GirlParts.values()[i1]);
						node.iskriSize = Math.max(0, node.iskriSize -5);
						programIskri.drawNode(node);
					}
				}
			} else {
				for (int i1 = 0; i1 < Level.GirlParts.values().length; i1++) {
					if(((Level) levelToDraw).getpartValue(Level.GirlParts.values()[i1])[0]){
						RenderNode node = girlNodes.get(i1);
						node.model3D_1 = getModel(Level.GirlParts.values()[i1]);
						// In normal play these parts use the lit program, and their spark size is
						// reset to 150, so a later fade starts from 150.
						programForSharik.drawNode(node);
						node.iskriSize = 150;
					}
				}


			}

			// Parts whose flag [0] is false always draw as shrinking sparks, whatever the game
			// state; from 150 they reach 0 after 30 draws.
			for (int i1 = 0; i1 < Level.GirlParts.values().length; i1++) {
				if(!((Level) levelToDraw).getpartValue(Level.GirlParts.values()[i1])[0]){
					RenderNode node = girlNodes.get(i1);
					node.model3D_1 = getModel(Level.GirlParts.values()[i1]);
					node.iskriSize = Math.max(0, node.iskriSize -5);
					programIskri.drawNode(node);
				}
			}

		}

		/**
		 * Every part maps to its Good model; hair and any part not listed fall to the default
		 * branch.
		 */
		public Model3D getModel(Level.GirlParts part) {
			switch (part){
				case shoeL:  return shoeLGood;
				case shoeR:  return shoeRGood;

				case legs: return legsGood;
				case top0: return top0Good;
				case top1: return top1Good;
				case hands: return handsGood;
				case head: return headGood;

				case ubka0: return ubkaGood[0];
				case ubka1: return ubkaGood[1];
				case ubka2: return ubkaGood[2];
				case ubka3: return ubkaGood[3];
				case ubka4: return ubkaGood[4];
				case ubka5: return ubkaGood[5];
				case ubka6: return ubkaGood[6];
				case ubka7: return ubkaGood[7];

				default: return hairGood;
			}
		}
	}

	@Override
	public void setEye(){
		// Below zoom 1 the camera trails the girl by 5 units; otherwise by 7, both at height 4.
		if(myRenderer.zoom < 1)
		{
			myRenderer.cameraPosition.set(0, girlY - 5, 4);
			myRenderer.cameraTarget.set(0, 5, -3);
		}
		else
		{
			myRenderer.cameraPosition.set(0, girlY - 7, 4);
			myRenderer.cameraTarget.set(0, 5, -1.5f);
		}
		// (0,5,-3) becomes about (0, 0.857, -0.514), and (0,5,-1.5) about (0, 0.958, -0.287).
		myRenderer.cameraTarget.normalize();
	}

}
