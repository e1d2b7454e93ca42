/*
 * Holds direct, native-order float buffers for one textured quad: fixed texture coordinates, plus
 * vertex positions that updateVertices rebuilds from a pixel size through the frustum. The frustum
 * distance is fixed at -0.3, whatever the config's near and far values are. Until updateFrustum
 * has run, the frustum scale is 0, so every vertex is 0.
 */
package app.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class QuadMesh {

    public FloatBuffer texBuffer;
    public FloatBuffer vertexBuffer;
    public Frustum frustum;
    public final float[] coords;
    /**
     * Four u,v pairs, one per vertex in the order updateVertices writes them.
     */
    public static final float[] UV_COORDS = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f};

    public QuadMesh() {
        this.coords = new float[8];
        // 32 bytes hold eight floats; GL reads client arrays from direct, native-ordered storage.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.texBuffer = byteBuffer.asFloatBuffer();
        this.texBuffer.put(UV_COORDS);
        this.texBuffer.position(0);
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(32);
        byteBuffer2.order(ByteOrder.nativeOrder());
        this.vertexBuffer = byteBuffer2.asFloatBuffer();
        this.frustum = new Frustum();
    }

    public Frustum getFrustum() {
        return this.frustum;
    }

    public FloatBuffer getTexBuffer() {
        return this.texBuffer;
    }

    public void updateFrustum(GL10 gl10, int width, int height, PerspectiveConfig perspectiveConfig) {
        this.frustum.setup(perspectiveConfig.fov, -0.3f, width, height);
    }

    // Builds a quad of the given screen size, centred on the origin, in world units
    public FloatBuffer updateVertices(float width, float height) {
        float halfWidth = this.frustum.scale(width) * 0.5f;
        float halfHeight = this.frustum.scale(height) * 0.5f;
        float[] fArr = this.coords;
        // Vertex order is top-left, bottom-left, bottom-right, top-right; a 200x100 quad at scale
        // 0.01 spans ±1 by ±0.5.
        fArr[0] = (-halfWidth);
        fArr[1] = halfHeight;
        fArr[2] = fArr[0];
        fArr[3] = (-halfHeight);
        fArr[4] = halfWidth;
        fArr[5] = fArr[3];
        fArr[6] = halfWidth;
        fArr[7] = halfHeight;
        // Rewinding to position 0 makes GL read from the first float.
        this.vertexBuffer.clear();
        this.vertexBuffer.put(fArr);
        this.vertexBuffer.position(0);
        return this.vertexBuffer;
    }
}
