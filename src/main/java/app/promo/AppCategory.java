/*
 * Names the filters that PromoManager.getAppsByCategory applies when selecting promoted apps.
 */
package app.promo;

public enum  AppCategory {
    All,
    Apps,
    Wallpaper,
    AppsBanner,
    AppsIcon,
    Funny,
    AppsHot,
}
