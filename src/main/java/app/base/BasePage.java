/*
 * Base for handlers that react to dispatcher messages and bus events by driving the PageManager's
 * window stack. The constructor takes the top activity from ContextHolder and the page manager
 * from the AppManager instance, so AppManager.init and ContextHolder.setTopActivity must run
 * before any subclass is built. addPageId registers the page with the dispatcher, and getIds
 * exposes the ids it handles.
 */
package app.base;

import app.events.Event;
import app.events.EventBus;
import app.events.Listener;
import app.events.MsgDispatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class BasePage implements Listener, PageCallback {
	public MsgDispatcher dispatcher;
	public PageManager pageManager;
	public ArrayList<Integer> pageIds;
	public Activity activity;
	public Context context;

	public BasePage() {
		AppManager appManager = AppManager.getInstance();
		activity = ContextHolder.getTopActivity();
		context = ContextHolder.getTopActivity();
		dispatcher = MsgDispatcher.getInstance();
		pageManager = appManager.getPageManager();
	}

	@Override
	public View getWindowContainer(View view) {
		if (view instanceof AdEvent) {
			return pageManager.getContainer((AdEvent) view);
		}
		// Views that are not AdEvent pages have no container.
		return null;
	}

	@Override 
	public boolean onKeyEvent(AdEvent targetPage, int keyCode, KeyEvent keyEvent) {
		// Both the down and up events of back are consumed so neither reaches other handlers; only
		// the release acts, and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			// back key released: close the page unless it intercepts back
			if (AdEvent.backKeyEnabled && !shouldInterceptBack(targetPage)) {
				// hideWindow does nothing unless targetPage is the top window.
				hideWindow(targetPage, true);
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean shouldInterceptBack(AdEvent targetPage) {
		return false;
	}

	@Override
	public void hideWindow(AdEvent window, boolean animated){
		AdEvent currentPage = getCurrentPage();
		if (currentPage == window) {
			// Animates only when the caller asks and the page allows it.
			pageManager.popWindow(animated && currentPage.isAnimationEnabled());
		}
	}

	@Override
	public ArrayList<Integer> getIds() {
		return pageIds;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onEvent(Event event) {

	}

	@Override
    public void onWindowEvent(AdEvent page,int dataId){
    	
    }
	/**
	 * get current page
	 */
	public AdEvent getCurrentPage() {
		return pageManager.getCurrentWindow();
	}

	@Override
	public Object createResult(Message msg) {
		return null;
	}

	public void addPageId(int pageId) {
		// The first id creates the list and registers this page with the dispatcher, so
		// registration happens once; repeated ids are ignored.
		if (pageIds == null) {
			pageIds = new ArrayList<Integer>();
			dispatcher.register(this);
		}
		if (!pageIds.contains(pageId)) {
			pageIds.add(pageId);
		}
	}

	public void registerEvent(int eventId) {
		EventBus.getInstance().register(this, eventId);
	}
}
