package app.base;

/**
 * Callback of a full page; told when the user swiped the page away.
 */
public interface PageListener extends PageCallback {
    void onWindowHidden(PageView page);
}
