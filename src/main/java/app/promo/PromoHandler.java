/*
 * Registers two action codes and routes their messages. One shows the promo dialog; the other
 * pushes a MoreAppsPage, with this handler as its listener, unless one is already on top.
 */
package app.promo;

import app.base.BaseWindowPage;
import app.events.ActionCodes;
import app.stats.StatsManager;

import android.os.Message;

/**
 * 应用推荐消息处理
 */
public class PromoHandler extends BaseWindowPage {

    public PromoHandler() {
        addPageId(ActionCodes.SHOW_APPS_DIALOG);
        addPageId(ActionCodes.OPEN_MORE_APPS);
    }

    @Override
    public void handleMessage(Message msg) {
        int action = msg.what;
        if (action == ActionCodes.SHOW_APPS_DIALOG) {
            PromoUtils.showAppsDialog(this.context);
        } else if (action == ActionCodes.OPEN_MORE_APPS) {
            showMoreApps();
        }
    }

    public final void showMoreApps() {
        // Stops a second page from stacking when the current page is already a MoreAppsPage; no
        // stats event is recorded in that case.
        if (getCurrentPage() instanceof MoreAppsPage) {
            return;
        }
        StatsManager.trackPage("more_app");
        MoreAppsPage page = new MoreAppsPage(context, this);
        pageManager.pushWindow(page);
    }
}
