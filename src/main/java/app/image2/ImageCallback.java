/*
 * A single-method listener, generic over the type of the loaded result.
 */
package app.image2;

/**
 * Result of ImageLoader.loadWithCallback, on the main thread; null when the load failed.
 */
public interface ImageCallback<T> {
    void onLoaded(T result);
}
