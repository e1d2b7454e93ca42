/*
 * Callback reporting a changed selection index and a reset request.
 */
package ui.setting;

public interface SelectListener {
    void onIndexChanged(int index);

    void onReset();
}
