/*
 * Collects models from any thread and makes them drawable on the GL thread. add, loadModels and
 * isReady share one lock. loadModels builds the frames of each unready model, uploads each frame
 * into three GL buffers, and only then marks the model ready.
 */
package app.shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Keeps the models made with it and loads them on the GL thread: the Renderer calls loadModels
 * every frame, so a model made later loads on the next frame.
 */
public class ModelLoader {
    private final ArrayList<Model3D> models = new ArrayList<>();

    public ModelLoader() {
    }

    /**
     * Synchronized, so other threads can add models while the GL thread walks the list.
     */
    public synchronized void add(Model3D model) {
        models.add(model);
    }

    /** Builds the frames of every model not yet ready, puts their arrays into GL buffers and marks the model ready. */
    public synchronized void loadModels() {
        for (Model3D model : models) {
            // Ready models are skipped, so each model is built and uploaded once. Renderer's quad
            // starts unready with its frames already filled, so it is uploaded here as well.
            if (model.ready) continue;
            // If this throws, ready stays false, and the model is tried again on the next frame.
            model.createFrames();
            for (ModelFrame frame : model.frames) upload(frame);
            model.ready = true;
        }
    }

    /**
     * Returns true for an empty list.
     */
    public synchronized boolean isReady() {
        for (Model3D model : models) {
            if (!model.ready) return false;
        }
        return true;
    }

    private static void upload(ModelFrame frame) {
        frame.buffers = new int[3];
        // Three ids are made even when normals or texture coordinates are missing; those ids then
        // hold no data.
        GLES20.glGenBuffers(3, frame.buffers, 0);
        bufferData(frame.buffers[0], frame.data);
        if (frame.normals != null) bufferData(frame.buffers[1], ModelFrame.toBuffer(frame.normals));
        if (frame.texCoords != null) bufferData(frame.buffers[2], ModelFrame.toBuffer(frame.texCoords));
        // Unbinds the buffer so later client-side attribute pointers are not read as offsets into
        // the last bound buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // The arrays are dropped to free memory; the positions stay available in data.
        frame.positions = frame.normals = frame.texCoords = null;
    }

    private static void bufferData(int id, FloatBuffer buffer) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id);
        // The size is given in bytes: the capacity in floats times 4.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * Float.BYTES, buffer, GLES20.GL_STATIC_DRAW);
    }
}
