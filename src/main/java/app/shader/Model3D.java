/*
 * Holds a model's frames plus the loading state shared between the thread that makes the model and
 * the GL thread. The constructor registers the model with a ModelLoader. createFrames fills frames
 * from generated mesh classes. The volatile ready flag tells other threads that the frames and
 * their GL buffers are in place.
 */
package app.shader;

import java.util.ArrayList;

import app.shader.model.ShaderModel;

/**
 * A model made of frames. Built from a folder and name, its frames are the ShaderModel classes
 * asd.kids_games.baloony.Models.folder.name + n for n = firstFrame, firstFrame + 1, ... as long as
 * such a class exists; firstFrame -1 takes the class named name alone. The ModelLoader it is
 * registered with builds and uploads them on the GL thread and then sets ready. A model whose
 * first class does not exist is ready with no frames.
 */
public class Model3D {
    public ArrayList<ModelFrame> frames = new ArrayList<>();
    /**
     * Written on the GL thread after the upload; until it is true, frames may be empty or lack
     * buffers.
     */
    public volatile boolean ready;
    public boolean noCull, keepLoaded;

    String folder, name;
    float scale;
    int firstFrame;

    /** An empty model that its owner fills and marks ready itself. */
    public Model3D() {
    }

    public Model3D(ModelLoader loader, String folder, String name, float scale, int firstFrame) {
        this.folder = folder;
        this.name = name;
        this.scale = scale;
        this.firstFrame = firstFrame;
        // Registering last means the loader only ever sees a model whose fields are set; the
        // loading itself waits for the loader's next loadModels.
        loader.add(this);
    }

    public String getName() {
        return name;
    }

    /** Instantiates the frame classes and turns them into frames, positions multiplied by scale. */
    void createFrames() {
        // Models made with the no-argument constructor have no name, so they keep whatever frames
        // their owner added.
        if (name == null) return;
        ArrayList<ModelFrame> list = new ArrayList<>();
        for (int n = firstFrame; ; n++) {
            ShaderModel model;
            try {
                // Example: folder "a", name "b" and firstFrame 1 try the classes a.b1, a.b2 and so
                // on under the fixed prefix; firstFrame -1 tries only a.b.
                model = (ShaderModel) Class.forName("asd.kids_games.baloony.Models." + folder + "." + name + (firstFrame < 0 ? "" : n)).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // The first missing class ends the list, so the frame numbers must run without
                // gaps.
                break;
            } catch (ReflectiveOperationException e) {
                // A class that exists but cannot be instantiated, for example one without an
                // accessible no-argument constructor, stops loading with an unchecked exception.
                throw new RuntimeException(e);
            }
            model.createArrays();
            // Scaling happens on the positions that createArrays has already unrolled, so every
            // vertex is scaled exactly once.
            for (int i = 0; i < model.positions.length; i++) model.positions[i] *= scale;
            list.add(new ModelFrame(model.positions, model.normals, model.texCoords));
            if (firstFrame < 0) break;
        }
        // The list replaces frames only once it is complete, so this method never exposes a
        // half-filled list.
        frames = list;
    }
}
