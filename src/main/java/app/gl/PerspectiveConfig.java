/*
 * Plain holder for field of view, aspect ratio, and near and far clip distances.
 */
package app.gl;

public class PerspectiveConfig {
    
    public float fov;
    public float aspect;
    public float near;
    public float far;
    
}
