package app.base;

public class BaseWindowPage extends BasePage implements PageListener {

	@Override
	public void onWindowHidden(PageView targetPage) {
		if (getCurrentPage() == targetPage) {
			pageManager.popWindow(true);
		}
	}
}
