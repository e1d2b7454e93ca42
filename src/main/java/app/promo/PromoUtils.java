/*
 * Picks the localized text for a promo app and opens the promo dialog when the manager has apps to
 * show.
 */
package app.promo;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 推荐信息 工具类
 *
 */
public class PromoUtils {

    /**
     * 获取本地化的信息
     *
     * @param isTitle true 返回标题 否则返回描述信息
     */
    public static String getLocalizedText(Context context, PromoApp app, boolean isTitle) {
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();

        // For resType 0 the locale is ignored and title or text is returned as stored; only other
        // resTypes switch to the Cn fields under a Chinese locale.
        if (app.resType == 0) {
            return isTitle ? app.title : app.text;
        }

        if (language != null && language.equals(Locale.CHINESE.getLanguage())) {
            return isTitle ? app.titleCn : app.textCn;
        }
        return isTitle ? app.title : app.text;
    }

    /**
     * 显示应用推荐对话框
     */
    public static void showAppsDialog(Context context) {
        PromoManager manager = PromoManager.getInstance();
        ArrayList<PromoApp> apps = manager.getAppsByCategory(AppCategory.All);
        // An empty list shows no dialog, and init must already have run because getInstance is not
        // checked for null.
        if (apps.size() > 0) {
            MoreAppsDialog dlg = new MoreAppsDialog(context);
            dlg.updateApps(apps);
            dlg.show();
        }
    }
}
