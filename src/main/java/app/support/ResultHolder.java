/*
 * Shares one boolean between threads; volatile lets a later reader on another thread see a
 * worker's write.
 */
package app.support;

/**
 * Carries a result from one runnable to the one that runs after it.
 */
public class ResultHolder {
    public volatile boolean value;
}
