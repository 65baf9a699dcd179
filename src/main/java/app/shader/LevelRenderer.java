/*
 * Renders a level as a sliding window of integer Y lines, building lines that enter the window and
 * dropping lines that leave it as the camera moves. Each render call follows a fixed order:
 * subclass setup, a reset if the level changed, the hero position, light, eye and camera, the view
 * corners, line removal and creation, batch updates, then drawing. Every ModelBatch registers
 * itself in allModelsByOne when constructed, so each one takes part in every step. Its transparent
 * nodes are also copied into the shared allTransparent map, which is drawn after all opaque
 * batches. An optional times list collects label and millisecond pairs for profiling.
 */
package app.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

public abstract class LevelRenderer {
	/**
	 * Inclusive range of lines currently built. The pair 0 and -1 is an empty range, so the
	 * removal loop does nothing and every line in the next window is created.
	 */
	public int startDraw=0, endDraw=-1;
	public Renderer myRenderer;
	public int frame;
	public long frameTimeMs;
	public ShaderRenderer.ShaderProgram programForTransparent;
	public Random random = new Random();
	public NearFirstComparator nearFirstComparator=new NearFirstComparator();
	public ViewCorners viewCorners = new ViewCorners();
	/**
	 * zaSpinoyDist is how many Y units behind the camera lines stay built.
	 */
	public float zaSpinoyDist=6;
	public ArrayList<ModelBatch> allModelsByOne=new ArrayList<ModelBatch>();
	public GameLevel levelToDraw;//уровень, к котором привязан renderer, не текущий
	public LevelRenderer(Renderer mRenderer) {
		myRenderer=mRenderer;
	}
	public void render(ArrayList<Object[]> times,int frame,long frameTimeMs) {
		this.frame=frame;
		this.frameTimeMs=frameTimeMs;
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		createAll();
		// This is a reference comparison against the activity's current level. A change clears all
		// stored nodes and empties the window, so the whole new window is built on this same
		// frame.
		if (levelToDraw!=ActivityHolder.getMainActivity().getLevel()) {
			levelToDraw=ActivityHolder.getMainActivity().getLevel();
			allTransparent.clear();
			for (ModelBatch m:allModelsByOne) {
				m.clear();
			}
			startDraw=0;
			endDraw=-1;
			newLevelCreated();
		}
		// With no level, the girl coordinates keep their previous values, which start at 0.
		if (levelToDraw!=null) {
			rememberPositions();
		}
		setLight();
		setEye();
		myRenderer.updateCamera();
		if (times!=null) {
			times.add(new Object[]{"setEye",System.currentTimeMillis()});
		}
		viewCorners.update();
		if (times!=null) {
			times.add(new Object[]{" viewCorners.update()",System.currentTimeMillis()});
		}
		// The window of lines runs from zaSpinoyDist behind the camera's Y to maxDistance ahead.
		// For example, camera Y 10.7 with the defaults gives 4 and, with maxDistance 20, 30. The
		// int cast truncates toward zero.
		int toDrawAfter=(int)(myRenderer.cameraPosition.getY()-zaSpinoyDist);
		int toDrawUntil=(int)(myRenderer.cameraPosition.getY()+myRenderer.maxDistance);
		// drop the lines that left the visible range
		try{
		for (int y=startDraw;y<=endDraw;y++) {
			if (y<toDrawAfter || y>toDrawUntil) {
				removeLine(y);
				allTransparent.remove(y);
				for (ModelBatch m:allModelsByOne) {
					m.removeLine(y);
				}
			}
		}} catch(Exception e) {
			ActivityHolder.getMainActivity().getMyAnalitics().sendError(e);
		}
		if (times!=null) {
			times.add(new Object[]{"Prepare",System.currentTimeMillis()});
		}
		for (int y=toDrawAfter;y<=toDrawUntil;y++) {
			if (y<startDraw || y>endDraw) {
				for (ModelBatch m:allModelsByOne) {
					try{
					m.createLine(y);
					} catch(Throwable e) {
						ActivityHolder.getMainActivity().getMyAnalitics().sendError(e,"createLine in "+m.toString());
					}
				}
				createLine(y);
			}
		}
		if (times!=null) {
			times.add(new Object[]{"CreateLine",System.currentTimeMillis()});
		}
		for (ModelBatch m:allModelsByOne) {
			try{
			m.update();
			} catch(Throwable e) {
				ActivityHolder.getMainActivity().getMyAnalitics().sendError(e,"update in "+m.toString());
			}
		}
		if (times!=null) {
			times.add(new Object[]{"Update",System.currentTimeMillis()});
		}
		drawSameModels(times);
		if (times!=null) {
			times.add(new Object[]{"drawSameModels(times) ends",System.currentTimeMillis()});
		}
		// The window is recorded only after drawing, so the next frame compares against it.
		startDraw=toDrawAfter;
		endDraw=toDrawUntil;
		draw();
		if (times!=null) {
			times.add(new Object[]{"draw() ends",System.currentTimeMillis()});
		}
	}
	public abstract void draw();
	public abstract void newLevelCreated();
	public abstract void createAll();
	public SparseArray<ArrayList<RenderNode>> allTransparent = new SparseArray<ArrayList<RenderNode>>();
	public abstract void removeLine(int y);
	public abstract void createLine(int y);
	/**
	 * Draws opaque nodes batch by batch, then all transparent nodes.
	 */
	public void drawSameModels(ArrayList<Object[]> times) {
		for (ModelBatch m:allModelsByOne) {
			m.drawNoTransparent();
			if (times!=null) {
				StringBuilder sb=new StringBuilder("\n");
				String modelName=m.getClass().getSimpleName();
				int countTriangles=0;
				int countModels=0;
				// The statistics assume every node shares the first node's model and frame. For
				// example, 5 nodes at 120 triangles each count as 600. The size check keeps frame0
				// a valid index.
				if (m.noTransparent.size()>0&&m.noTransparent.valueAt(0).model3D_0.frames.size()>m.noTransparent.valueAt(0).frame0) {
					countTriangles=m.noTransparent.size()*m.noTransparent.valueAt(0).model3D_0.frames.get(m.noTransparent.valueAt(0).frame0).getTrianglesCount();
					countModels=m.noTransparent.size();
					modelName=m.noTransparent.valueAt(0).model3D_0.getName();
				}
				// Counts lines times the first line's node count times the first node's triangles.
				// For example, 3 lines of 4 nodes at 50 triangles give 600 triangles in 12 nodes.
				if (m.noTransparentArrays.size()>0&&m.noTransparentArrays.valueAt(0).size()>0&&m.noTransparentArrays.valueAt(0).get(0).model3D_0.frames.size()>m.noTransparentArrays.valueAt(0).get(0).frame0) {
					countTriangles+=m.noTransparentArrays.size()*(m.noTransparentArrays.valueAt(0).size()*m.noTransparentArrays.valueAt(0).get(0).model3D_0.frames.get(m.noTransparentArrays.valueAt(0).get(0).frame0).getTrianglesCount());
					countModels+=m.noTransparentArrays.size()*m.noTransparentArrays.valueAt(0).size();
					modelName=m.noTransparentArrays.valueAt(0).get(0).model3D_0.getName();
				}
				if (countTriangles>0) {
				times.add(new Object[]{(sb.append(modelName!=null?modelName:"")).append(":").append(countTriangles).append("triangles, in ").append(countModels).append(" nodes").append(" time:"),System.currentTimeMillis()});
				}
			}
		}
		if (allTransparent.size()>0) {
			// SparseArray keys are sorted ascending, so walking indices downward draws the highest
			// Y lines first.
			for (int j=allTransparent.size()-1;j>=0;j--) {
			for (RenderNode renderNode:allTransparent.valueAt(j)) {
				// The program was attached by addLineTransparent.
				ShaderRenderer.ShaderProgram program=(ShaderRenderer.ShaderProgram)renderNode.getExtra(RenderNode.ExtraKey.Program);
				program.drawNode(renderNode);
			}
		}
			if (times!=null) {
				StringBuilder sb=new StringBuilder("\nAllTransparent:");
				int countTriangles=0;
				int countModels=0;
				for (int j=0;j<allTransparent.size();j++) {
				for (RenderNode renderNode:allTransparent.valueAt(j)) {
					countModels++;
					// Multiplies frame 0's triangle count by the number of frames.
					countTriangles+=renderNode.model3D_0.frames.get(0).getTrianglesCount()*renderNode.model3D_0.frames.size();
				}}
				if (countTriangles>0) {
				times.add(new Object[]{sb.append(countTriangles).append("triangles in ").append(countModels).append("nodes."),System.currentTimeMillis()});
				}
			}
		}
	}
	public class NearFirstComparator implements Comparator<float[]> {
		public int referenceY=0;
		@Override
		public int compare(float[] o1, float[] o2) {
			// Orders by distance along Y, element 1, from referenceY, nearest first. For example,
			// with referenceY 10, y=12 (distance 2) sorts before y=5 (distance 5).
			float f1=Math.abs(referenceY-o1[1]);
			float f2=Math.abs(referenceY-o2[1]);
			return  f1==f2?0:(f1>f2?1:-1);
		}}
	public void setLight() {
		// The light sits at a large fixed offset from the hero, so its direction barely changes as
		// the hero moves.
		myRenderer.shaderRenderer.lightPosition.set(girlX-3000,girlY+1000,1000);
		myRenderer.shaderRenderer.lightPosition.normalize();
	}
	public abstract void setEye();
	public float girlX, girlY, girlZ;
	public void rememberPositions() {
		girlX=levelToDraw.gameHero.x;
		girlY=levelToDraw.gameHero.y;
		girlZ=levelToDraw.gameHero.z;
	}
	/**
	 * Projects four screen points onto the plane z=nearZ and keeps the X/Y bounding box of the
	 * hits.
	 */
	public class ViewCorners {
		public float nearZ=0, minX=0, maxX=0, minY=0, maxY=0;
		public Point3[] planeCorners=new Point3[4], screenCorners=new Point3[4];
		public void update() {
			screenCorners[0]=myRenderer.screenToPoint(-0.51f,-0.4f);
			screenCorners[1]=myRenderer.screenToPoint(-0.51f, -0.5f);
			screenCorners[2]=myRenderer.screenToPoint(0.51f,-0.4f);
			screenCorners[3]=myRenderer.screenToPoint(0.51f, -0.5f);
			for (int i=0;i<4;i++) {
				float[] direction=new float[3];
				float[] coords=screenCorners[i].coords;
				direction[0]=coords[0];
				direction[1]=coords[1];
				direction[2]=coords[2];
				// stretch the ray from the camera until it reaches the plane z=nearZ
				float scale=(myRenderer.cameraPosition.getZ()-nearZ)/-direction[2];
				direction[0]*=scale;
				direction[1]*=scale;
				direction[2]*=scale;
				planeCorners[i]=new Point3(myRenderer.cameraPosition.getX()+direction[0],myRenderer.cameraPosition.getY()+direction[1],nearZ);
			}
			// Seeds the bounds from the first corner, so the next loop only widens them.
			for (int i=0;i<4;i++) {
				if (planeCorners[i]!=null) {
					maxX=minX=planeCorners[i].getX();
					maxY=minY=planeCorners[i].getY();
					break;
				}
			}
			for (Point3 p:planeCorners) {
				maxX=p.getX()>maxX?p.getX():maxX;
				minX=p.getX()<minX?p.getX():minX;
				maxY=p.getY()>maxY?p.getY():maxY;
				minY=p.getY()<minY?p.getY():minY;
			}
		}
	}
	/**
	 * Stores a subclass's nodes per line: a single opaque node, a list of opaque nodes, or
	 * transparent nodes.
	 */
	abstract public class ModelBatch{
		public SparseArray<ArrayList<RenderNode>> transparent=new SparseArray<ArrayList<RenderNode>>();//для прозрачных элементов
		public SparseArray<RenderNode> noTransparent=new SparseArray<RenderNode>();//для использования дальше.
		public SparseArray<ArrayList<RenderNode>> noTransparentArrays=new SparseArray<ArrayList<RenderNode>>();
		public abstract ShaderRenderer.ShaderProgram getProgram();
		public ModelBatch() {
			// Registering in the enclosing renderer is what makes render create, update and draw
			// this batch.
			allModelsByOne.add(this);
		}
		public void addLine(int y,RenderNode model) {
			// A second put for the same y replaces the earlier node.
			noTransparent.put(y, model);
		}
		public void addLineArray(int y,ArrayList<RenderNode> nodes) {
			noTransparentArrays.put(y, nodes);
		}
		public void update() {
			
		}
		/**
		 * The node goes into both this batch and the shared map, keyed by the same y. The program
		 * tag is what drawSameModels uses to draw it.
		 */
		public void addLineTransparent(int y, RenderNode model) {
			ArrayList<RenderNode> temp=transparent.get(y);
			if (temp==null) {
				temp=new ArrayList<RenderNode>();
				transparent.put(y, temp);
			}
			temp.add(model);
			ArrayList<RenderNode> temp2=allTransparent.get(y);
			if (temp2==null) {
				temp2=new ArrayList<RenderNode>();
				allTransparent.put(y, temp2);
			}
			temp2.add(model);
			model.putExtra(RenderNode.ExtraKey.Program, getProgram());
		}
		/**
		 * Leaves allTransparent alone; render removes that line itself.
		 */
		public void removeLine(int y) {
			transparent.remove(y);
			noTransparent.remove(y);
			noTransparentArrays.remove(y);
		}
		public void drawNoTransparent() {
			if (noTransparent.size()>0) {
				// Culling is decided by the first node only, and it is re-enabled afterwards so
				// later batches keep it.
				if (noTransparent.valueAt(0).model3D_0.noCull) {
					GLES20.glDisable(GLES20.GL_CULL_FACE);
				}
				ShaderRenderer.ShaderProgram program=getProgram();
				for (int i=0;i<noTransparent.size();i++) {
					program.drawNode(noTransparent.valueAt(i));
				}
				if (noTransparent.valueAt(0).model3D_0.noCull) {
					GLES20.glEnable(GLES20.GL_CULL_FACE);
				}
			}
			// Checks that the first list is non-empty before reading its first node for the cull
			// flag.
			if (noTransparentArrays.size()>0&&!noTransparentArrays.valueAt(0).isEmpty()) {
				if (noTransparentArrays.valueAt(0).get(0).model3D_0.noCull) {
					GLES20.glDisable(GLES20.GL_CULL_FACE);
				}
				ShaderRenderer.ShaderProgram program=getProgram();
				for (int i=0;i<noTransparentArrays.size();i++) {
					for (RenderNode node:noTransparentArrays.valueAt(i)) {
						program.drawNode(node);
					}
				}
				if (noTransparentArrays.valueAt(0).get(0).model3D_0.noCull) {
					GLES20.glEnable(GLES20.GL_CULL_FACE);
				}
			}
		}
		abstract public void createLine(int y);
		/**
		 * Does not touch allTransparent; render clears that map on a level change.
		 */
		public void clear() {
			noTransparent.clear();
			noTransparentArrays.clear();
			transparent.clear();
		}
		@Override
		public String toString() {
			// Used in the analytics messages when createLine or update throws.
			StringBuilder sb=new StringBuilder("SameModelsByOne.");
			if (this.getProgram()!=null) {
				sb.append("\nprogram=").append(getProgram().tag);
			}
			if (transparent.size()>0) {
				sb.append("\nallTransparent=").append(transparent.valueAt(0).toString());
			}
			if (noTransparent.size()>0) {
				sb.append("\nnoTransparent=").append(noTransparent.valueAt(0).toString());
			}
			return sb.toString();
		}
	}
	/**
	 * Draws a single textured quad from four corner points.
	 */
	public class Ground {
		public ShaderRenderer.ShaderProgram program;
		public RenderNode model;
		public Ground(float tileSize) {
			model=new RenderNode(myRenderer.groundMesh, 0, null,new float[16]);
			// The plugin is created only if the program has none yet.
			program=myRenderer.shaderRenderer.new ShaderProgram("groundProgram");
			if (program.bufferPlugin==null) {
				program.bufferPlugin=program.new QuadPlugin(tileSize);
			}
			Matrix.setIdentityM(model.modelMatrix, 0);
			model.model3D_0.noCull=true;// для квада, он растянут
		}
		/**
		 * поставит квадратик земли по 4 точкам, lt, rt, lb, rb
		 * @param groundX
		 * @param texture
		 * @param planeCorners
		 */
		public void setQuad(float groundX, TextureManager.Texture texture,Point3[] planeCorners) {
			// Writes two triangles as 18 floats, using corners 0,1,2 and then 3,2,1, so they share
			// the edge from corner 1 to corner 2. Each vertex takes x and y from its corner and
			// groundX as its third coordinate.
			program.bufferPlugin.values[0]=planeCorners[0].coords[0];
			program.bufferPlugin.values[1]=planeCorners[0].coords[1];
			program.bufferPlugin.values[2]=groundX;
			program.bufferPlugin.values[3]=planeCorners[1].coords[0];
			program.bufferPlugin.values[4]=planeCorners[1].coords[1];
			program.bufferPlugin.values[5]=groundX;
			program.bufferPlugin.values[6]=planeCorners[2].coords[0];
			program.bufferPlugin.values[7]=planeCorners[2].coords[1];
			program.bufferPlugin.values[8]=groundX;
			program.bufferPlugin.values[9]=planeCorners[3].coords[0];
			program.bufferPlugin.values[10]=planeCorners[3].coords[1];
			program.bufferPlugin.values[11]=groundX;
			program.bufferPlugin.values[12]=planeCorners[2].coords[0];
			program.bufferPlugin.values[13]=planeCorners[2].coords[1];
			program.bufferPlugin.values[14]=groundX;
			program.bufferPlugin.values[15]=planeCorners[1].coords[0];
			program.bufferPlugin.values[16]=planeCorners[1].coords[1];
			program.bufferPlugin.values[17]=groundX;
			program.useProgram();
			model.texture=texture;
			program.drawNode(model);
		}
		
	}
}
