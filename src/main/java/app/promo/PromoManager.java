/*
 * Keeps one shared instance, created by init and cleared by reset, which copies the registry's
 * apps into its own list. getAppsByCategory returns a new list on each call. For All it is the
 * whole copy; otherwise it holds only apps with resType 0 that match the category's appType, its
 * location bit, or both.
 */
package app.promo;

import android.content.Context;

import java.util.ArrayList;

/**
 * 管理需要推荐的应用列表信息
 */
public class PromoManager {
    public ArrayList<PromoApp> apps;
    public static PromoManager instance;
    public Context context;

    public PromoManager(Context context) {
        apps = new ArrayList<PromoApp>();
        this.context = context;
        apps.addAll(PromoRegistry.getApps());
    }

    /**
     * 重置
     */
    public static void reset() {
        // Leaves PromoRegistry untouched, so a later init reuses the apps the registry already
        // loaded.
        instance = null;
    }


    public static PromoManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new PromoManager(context);
    }

    public ArrayList<PromoApp> getAppsByCategory(AppCategory category) {
        ArrayList<PromoApp> result = new ArrayList<PromoApp>();
        ArrayList<PromoApp> list = new ArrayList<PromoApp>();
        // Because the list is copied, callers can add or remove items without changing this
        // manager's list, though the PromoApp objects themselves are shared.
        list.addAll(this.apps);
        if (category == AppCategory.All) {
            result = list;
        } else {
            // Example: the four registry apps all have appType 2, resType 0 and location 1, so
            // Funny returns all four while Apps, AppsIcon and AppsHot return none.
            for (PromoApp app : list) {
                if (category == AppCategory.Apps) {
                    if (app.appType == 0 && app.resType == 0) {
                        result.add(app);
                    }
                } else if (category == AppCategory.Wallpaper) {
                    if (app.appType == 1 && app.resType == 0) {
                        result.add(app);
                    }
                } else if (category == AppCategory.AppsBanner) {
                    if (app.appType == 0) {
                        if (app.isBanner() && app.resType == 0) {
                            result.add(app);
                        }
                    }
                } else if (category == AppCategory.AppsIcon) {
                    if (app.appType == 0) {
                        if (app.isIcon() && app.resType == 0) {
                            result.add(app);
                        }
                    }
                } else if (category == AppCategory.Funny) {
                    if (app.appType == 2 && app.resType == 0) {
                        result.add(app);
                    }
                } else if (category == AppCategory.AppsHot) {
                    // Only the hot bit is checked, so any appType qualifies.
                    if (app.isHot() && app.resType == 0) {
                        result.add(app);
                    }
                }
            }
        }
        return result;
    }
}
