/*
 * Sets up app-wide state for a host activity and holds it in a static instance. init runs the
 * constructor, which first starts the message dispatcher, event bus and security manager, then
 * configures the window, copies display metrics into Dimens and finally creates the PageManager.
 * release clears the dispatcher and event bus and drops the instance. A static splash flag, set
 * from the launch intent, outlives the instance.
 */
package app.base;

import app.common.AppInfoUtils;
import app.events.EventBus;
import app.events.MsgDispatcher;
import app.support.Dimens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class AppManager {
	public static AppManager instance;
	public PageManager pageManager;
	public static boolean showSplash = true;
	public boolean enabled = true;

	public AppManager(Activity activity) {
		MsgDispatcher.init(activity);
		EventBus.init(activity);
		SecurityManager.init(activity);
		// setupWindow calls requestWindowFeature, which Android accepts only before the activity's
		// content view is set, so the constructor must run before setContentView.
		setupWindow(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Screen and display sizes both get the same raw metrics.
		int width = Dimens.screenWidth = dm.widthPixels;
		int height = Dimens.screenHeight = dm.heightPixels;
		Dimens.displayWidth = width;
		Dimens.displayHeight = height;
		Dimens.density = dm.density;
		Dimens.densityDpi = dm.densityDpi;
		pageManager = new PageManager(activity);
	}

	public static void init(Activity activity) {
		instance = new AppManager(activity);
	}

	/**
	 * The null checks let release run even when a dispatcher or bus instance is absent.
	 */
	public static void release() {
		MsgDispatcher msgDispatcher = MsgDispatcher.getInstance();
		if (msgDispatcher != null) {
			msgDispatcher.clear();
		}

		EventBus bus = EventBus.getInstance();
		if (bus != null) {
			bus.clear();
		}
		instance = null;
	}

	public static AppManager getInstance() {
		return instance;
	}

	//判断是否需要显示启动页
	public static boolean isShowSplash() {
		return showSplash;
	}

	//检查是否显示启动页面
	public static void checkLaunchIntent(Intent intent) {
		// Only the exact extra "launch_from_internal" hides the splash; a missing extra gives
		// null, and the constant-first equals then returns false without throwing, so the splash
		// shows.
		String launchInfo = intent.getStringExtra("launch_info");
		if ("launch_from_internal".equals(launchInfo)) {
			showSplash = false;
		} else {
			showSplash = true;
		}
	}
	
	//下次启动的时候显示启动页
	public static void resetSplash() {
		showSplash = true;
	}

	public final void setupWindow(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = activity.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		window.setFormat(PixelFormat.RGBA_8888);
		AppInfoUtils.enableImmersive(window);
		// Raises the priority of the thread that calls setupWindow, normally the one running the
		// constructor.
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
	}

	public PageManager getPageManager() {
		return pageManager;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
