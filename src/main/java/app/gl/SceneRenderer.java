/*
 * Sets up a fixed-function OpenGL ES 1.0 scene for a GLSurfaceView and leaves the drawing to an
 * optional RenderListener. onSurfaceCreated enables texturing, vertex and texture-coordinate
 * arrays, depth testing and premultiplied-alpha blending. onSurfaceChanged sets a 45-degree
 * perspective and resizes the shared QuadMesh frustum. onDrawFrame clears the buffers, resets the
 * modelview and calls the listener with blending on. Each callback reaches the listener only after
 * the renderer's own GL state is in place.
 */
package app.gl;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {

    public PerspectiveConfig projection;
    public QuadMesh quad;
    public RenderListener listener;

    /**
     * Called from the renderer callbacks on the GL thread, after the renderer's own setup.
     */
    public interface RenderListener {
        void onSurfaceCreated(GL10 gl10);

        void onSurfaceChanged(GL10 gl10, QuadMesh quadMesh);

        void onDrawFrame(GL10 gl10);
    }

    public SceneRenderer() {
        this.projection = new PerspectiveConfig();
        this.quad = new QuadMesh();
    }

    public QuadMesh getQuad() {
        return this.quad;
    }

    public void setListener(RenderListener renderListener) {
        this.listener = renderListener;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl10.glLoadIdentity();
        // Blending is on only while the listener draws and is switched off again afterwards.
        gl10.glEnable(GL10.GL_BLEND);
        if (this.listener != null) {
            this.listener.onDrawFrame(gl10);
        }
        gl10.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        gl10.glViewport(0, 0, width, height);
        gl10.glMatrixMode(GL10.GL_PROJECTION);
        gl10.glLoadIdentity();
        this.projection.fov = 45.0f;
        // Aspect is width over height; a 1080x1920 surface gives 0.5625.
        this.projection.aspect = (1.0f * ((float) width)) / ((float) height);
        this.projection.near = 0.1f;
        this.projection.far = 100.0f;
        GLU.gluPerspective(gl10, 45.0f, this.projection.aspect, 0.1f, 100.0f);
        // The quad frustum is rebuilt before the listener is told, so sizes computed in
        // the listener's onSurfaceChanged use the new surface.
        this.quad.updateFrustum(gl10, width, height, this.projection);
        // After the projection is set, GL_MODELVIEW is made current again so later transforms go
        // to the model matrix.
        gl10.glMatrixMode(GL10.GL_MODELVIEW);
        gl10.glLoadIdentity();
        if (this.listener != null) {
            this.listener.onSurfaceChanged(gl10, this.quad);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        gl10.glEnable(GL10.GL_DITHER);
        gl10.glDisable(GL10.GL_LIGHTING);
        gl10.glEnable(GL10.GL_TEXTURE_2D);
        gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl10.glEnable(GL10.GL_DEPTH_TEST);
        gl10.glDepthFunc(GL10.GL_LEQUAL);
        // A source factor of GL_ONE expects colors already multiplied by their alpha.
        gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl10.glClearDepthf(1.0f);
        if (this.listener != null) {
            this.listener.onSurfaceCreated(gl10);
        }
    }
}
