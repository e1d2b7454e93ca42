/*
 * Lists the activities that can receive a share like the given intent and turns each one into a
 * ShareTarget. queryTargets can also collect the targets whose package is in packageWhitelist into
 * a second list that the caller supplies.
 */
package app.share;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetFinder {
    public Context context;
    /**
     * Packages listed here are also copied into the recommended list by queryTargets.
     */
    public ArrayList<String> packageWhitelist = new ArrayList<String>();

    public ShareTargetFinder(Context context) {
        this.context = context;

        packageWhitelist.add("com.tencent.mm");
        packageWhitelist.add("com.tencent.mobileqq");
        packageWhitelist.add("com.qzone");

        packageWhitelist.add("com.sina.weibo");

        packageWhitelist.add("com.facebook.katana");
        packageWhitelist.add("com.twitter.android");

        packageWhitelist.add("jp.naver.line.android");

        packageWhitelist.add("com.whatsapp");

        packageWhitelist.add("com.instagram.android");

        packageWhitelist.add("com.yahoo.mobile.client.android.flickr");

        packageWhitelist.add("com.tumblr");
    }

    public ArrayList<ShareTarget> resolveTargets(Intent shareIntent) {
        // A null recommended list means no subset is collected.
        return queryTargets(shareIntent, null);
    }

    public ArrayList<ShareTarget> queryTargets(Intent shareIntent, ArrayList<ShareTarget> recommended) {
        ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
        PackageManager pm = context.getPackageManager();
        // A new intent carrying only action and type is queried, so matching does not depend on
        // the share intent's extras or data.
        Intent intent = new Intent();
        intent.setAction(ShareIntentBuilder.hasMultipleItems(shareIntent) ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        String mimeType = ShareIntentBuilder.getMimeType(shareIntent);
        intent.setType(StringUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which an
        // implicit start requires.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Activities that other apps cannot start are left out.
                if (!activityInfo.exported) continue;
                ShareTarget target = new ShareTarget();
                target.packageName = activityInfo.packageName;
                target.activityName = activityInfo.name;
                target.icon = resolveInfo.loadIcon(pm);
                target.label = String.valueOf(resolveInfo.loadLabel(pm));
                targets.add(target);
                // The recommended list receives the same objects as targets, in query order, so a
                // whitelisted app appears in both lists.
                if (recommended != null && packageWhitelist.contains(target.packageName)) {
                    recommended.add(target);
                }
            }
        }
        return targets;
    }
}
