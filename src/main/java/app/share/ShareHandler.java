/*
 * Handles the SHARE and SHARE_APP page messages by finding apps that can receive a share and
 * letting the user pick one. A SHARE message carries a ready source intent, while SHARE_APP builds
 * one holding the app's share text and store link. With several recommended targets a SharePanel
 * shows them, otherwise a ShareDialog lists every target; either reports the choice back through
 * onTargetSelected.
 */
package app.share;

import app.base.BaseWindowPage;
import app.base.ContextHolder;
import app.base.StringIds;
import app.common.ResourceUtils;
import app.events.ActionCodes;
import app.stats.StatsManager;

import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

public class ShareHandler extends BaseWindowPage implements ShareTargetListener {
    public ShareTargetFinder resolver;

    public ShareHandler() {
        addPageId(ActionCodes.SHARE);
        addPageId(ActionCodes.SHARE_APP);
        resolver = new ShareTargetFinder(context);
    }

    @Override
    public void onTargetSelected(ShareTarget target, Intent sourceIntent) {
        // The more entry resolves the full target list for the same source intent and shows it in
        // a dialog with this handler listening again.
        if (target.isMore()) {
            ArrayList<ShareTarget> targets = resolver.resolveTargets(sourceIntent);
            ShareDialog dialog = new ShareDialog(context);
            dialog.setListener(this);
            dialog.setData(sourceIntent, targets);
            dialog.show();
        } else {
            // The source's custom extras become a standard send intent, and the explicit class
            // name routes it to the chosen app.
            Intent launchIntent = ShareIntentBuilder.buildShareIntent(sourceIntent);
            launchIntent.setClassName(target.packageName, target.activityName);
            // A failed launch is only logged.
            try {
                context.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ActionCodes.SHARE) {
            // SHARE messages without an Intent payload are ignored.
            if (msg.obj instanceof Intent) {
                handleShareIntent((Intent) msg.obj);
            }
        } else if (msg.what == ActionCodes.SHARE_APP) {
            shareApp();
        }
    }

    public final void handleShareIntent(Intent sourceIntent) {
        ArrayList<ShareTarget> recShareTargets = new ArrayList<>();
        // queryTargets fills recShareTargets and returns every target.
        ArrayList<ShareTarget> allShareTargets =  resolver.queryTargets(sourceIntent, recShareTargets);
        // The panel is used only with two or more recommended targets; otherwise the dialog lists
        // all targets.
        if (recShareTargets.size() > 1) {
            SharePanel panel = new SharePanel(context);
            panel.setListener(this);
            panel.setShareData(sourceIntent, recShareTargets);
            panel.show();
        } else {
            ShareDialog dialog = new ShareDialog(context);
            dialog.setListener(this);
            dialog.setData(sourceIntent, allShareTargets);
            dialog.show();
        }
    }

    public final void shareApp() {
        StatsManager.trackPage("share_app");
        ShareIntentBuilder builder = ShareIntentBuilder.create();
        // The #app_name# placeholder in the share text becomes the app's name.
        String content = ResourceUtils.getString(StringIds.share_content).replace("#app_name#",ResourceUtils.getString(StringIds.app_name));
        builder.setText(content);
        // A store link for this package; buildShareIntent later appends it to the text after a
        // space.
        builder.setUrl("market://details?id="+ ContextHolder.getAppContext().getPackageName());
        builder.setMimeType("text/plain");
        Intent sourceIntent = builder.toIntent();
        handleShareIntent(sourceIntent);
    }
}
