/*
 * The constructor creates the SceneRenderer and registers itself as its listener, createScene
 * builds the AnimalRenderer around the SceneRenderer's quad, and settings changes and onDrawFrame
 * are passed on to that scene.
 */
package app.butterfly.edit;

import android.content.Context;

import app.animal.model.AnimalRenderer;
import app.gl.QuadMesh;
import app.gl.SceneRenderer;

import com.galreria.funny.model.AnimalInfo;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Connects SceneRenderer callbacks to an AnimalRenderer scene. The scene is null until createScene
 * and after destroy, and every method checks for that, so a second destroy does nothing.
 */
public class WallpaperRenderer implements SceneRenderer.RenderListener {

    public Context context;
    public SceneRenderer glView;
    //Scene
    public AnimalRenderer scene;

    public WallpaperRenderer(Context context) {
        this.context = context;
        glView = new SceneRenderer();
        glView.setListener(this);
    }

    public SceneRenderer getGlView() {
        return glView;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep,
                                float yOffsetStep, int xPixelOffset, int yPixelOffset) {

    }

    public void reloadBackground() {
        if (scene != null) {
            scene.requestReload();
        }
    }

    public void refreshSpawnRate() {
        if (scene != null) {
            scene.refreshSpawnRate();
        }
    }

    public void refreshScale() {
        if (scene != null) {
            scene.refreshScale();
        }
    }

    public void setAnimals(ArrayList<AnimalInfo> animals) {
        if (scene != null) {
            scene.onAnimalsChanged(animals);
        }
    }

    public void createScene() {
        // The scene is built from the quad glView holds at this moment; calling this again
        // replaces the scene reference without calling clearAll on the old one.
        scene = new AnimalRenderer(context, glView.getQuad(), true);
    }

    public void destroy() {
        if (scene != null) {
            scene.clearAll();
        }
        // context is cleared as well, so a createScene after destroy would pass a null context to
        // AnimalRenderer.
        context = null;
        scene = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, QuadMesh quad) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (scene != null) {
            scene.draw(gl);
        }
    }
}
