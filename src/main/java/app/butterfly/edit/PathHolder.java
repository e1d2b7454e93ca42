/*
 * Carries the path to edit and an optional callback for the result.
 */
package app.butterfly.edit;

public class PathHolder {
    public interface PathCallback {
        void onResult(String path);
    }
    public String path;
    public PathCallback callback;
}
