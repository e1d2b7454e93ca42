/*
 * Pops the window stack when the hidden page is the current one.
 */
package app.base;

public class BaseWindowPage extends BasePage implements PageListener {

	@Override
	public void onWindowHidden(AdEvent targetPage) {
		if (getCurrentPage() == targetPage) {
			pageManager.popWindow(true);
		}
	}
}
