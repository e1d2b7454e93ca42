/*
 * Builds the fixed list of promoted apps once, on first use, into a static list that getApps
 * returns. The loaded flag lets the body of load run only once per process, so later calls return
 * the same list object.
 */
package app.promo;

import app.base.StringIds;
import app.common.ResourceUtils;

import java.util.ArrayList;

public class PromoRegistry {

    public static ArrayList<PromoApp> apps;
    public static boolean loaded = false;

    static {
        apps = new ArrayList<PromoApp>();
    }

    public static ArrayList<PromoApp> getApps() {
        if (!loaded) {
            load();
        }
        // Callers receive the shared static list itself; PromoManager copies it with addAll rather
        // than keeping this list.
        return apps;
    }

    public static void load() {
        if (loaded) {
            return;
        }
        // The flag is set before the list is filled, so repeated calls return at once and never
        // add the entries twice.
        loaded = true;
        apps.clear();
        // 初始化推荐的应用
        PromoApp app = new PromoApp();
        // Titles are looked up once here, in the language active at the first load, and kept from
        // then on.
        app.title = ResourceUtils.getString(StringIds.app_rec_photocut);
        app.appType = 2; // 娱乐
        app.resType = 0;
        app.packageName = "com.sampledev.photocut";
        app.actionType = 1;
        app.iconPath = "apprec/photocut.png";
        // Location 1 marks each entry as icon only.
        app.location = 1;
        apps.add(app);

        app = new PromoApp();
        app.title = ResourceUtils.getString(StringIds.app_rec_rolling);
        app.appType = 2; // 娱乐
        app.resType = 0;
        app.packageName = "com.sampledev.funny.rollingicon";
        app.actionType = 1;
        app.iconPath = "apprec/funny_rolling.png";
        app.location = 1;
        apps.add(app);

        app = new PromoApp();
        app.title = ResourceUtils.getString(StringIds.app_rec_animals);
        app.appType = 2; // 娱乐
        app.resType = 0;
        app.packageName = "com.sampledev.funny.animals";
        app.actionType = 1;
        app.iconPath = "apprec/funny_animals.png";
        app.location = 1;
        apps.add(app);

        app = new PromoApp();
        app.title = ResourceUtils.getString(StringIds.app_rec_sayyes);
        app.appType = 2; // 娱乐
        app.resType = 0;
        app.packageName = "com.sampledev.funny.sayyes";
        app.actionType = 1;
        app.iconPath = "apprec/funny_sayyes.png";
        app.location = 1;
        apps.add(app);
    }
}
