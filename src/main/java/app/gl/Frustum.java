/*
 * Maps screen pixels to world coordinates on a plane at a set distance from a perspective camera.
 * setup derives the plane's half height from the field of view, the world size of one pixel and
 * the left-edge offset, and toWorldX and toWorldY apply them with y flipped.
 */
package app.gl;

public class Frustum {

    public float distance;

    public float scale;
    public float offset;
    public float halfHeight;

    public int width;
    public int height;

    public float getDistance() {
        return distance;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float scale(float value) {
        return value * scale;
    }

    public void setup(float fov, float distance, int width, int height) {
        double halfFov = fov / 2.0f / 180.0f * Math.PI;
        this.distance = distance;
        // With fov 45 and distance 0.3, halfHeight is 0.3 * tan(22.5°), about 0.124.
        this.halfHeight = Math.abs(distance) * ((float) Math.tan(halfFov));
        this.offset = (width * this.halfHeight) / height;
        // World units per pixel; a height of 0 makes scale infinite.
        this.scale = this.halfHeight / (height / 2f);
        this.width = width;
        this.height = height;
    }

    public float toWorldX(float x) {
        return (x * this.scale) - this.offset;
    }

    public float toWorldY(float y) {
        return this.halfHeight - (this.scale * y);
    }
}
